/*
 * Stand-in for the speech SDK's settings: the sample rates a recognizer records at.
 */
package com.iflytek.speech;

public final class SpeechConfig {

	private SpeechConfig() {
	}

	public enum RATE {
		rate16k
	}
}
