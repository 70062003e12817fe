/*
 * Stand-in for the chat app's shared message: a web page with a title, a description and a
 * thumbnail image (encoded bytes).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
