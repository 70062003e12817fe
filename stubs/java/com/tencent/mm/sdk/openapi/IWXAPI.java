/*
 * Stand-in for the chat app's share API handle (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
