/*
 * Stand-in for the chat app's "send a message" request.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		public WXMediaMessage message;
	}
}
