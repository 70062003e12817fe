/*
 * Stand-in for the speech SDK's recognition result: its text, in the SDK's plain-result JSON.
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;
}
