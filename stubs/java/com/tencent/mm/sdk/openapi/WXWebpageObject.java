/*
 * Stand-in for the chat app's shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
