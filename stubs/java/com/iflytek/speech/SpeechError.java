/*
 * Stand-in for the speech SDK's error; the typed-text dialog never fails, so it ends with none.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
}
