/*
 * Loads the "mbsutils" native library when the class initializes, then delegates verification to
 * it.
 */
package com.melridex.mbsmap;

public class NativeVerifier {
	static {
		System.loadLibrary("mbsutils");
	}
	public static boolean verify(String s1, String s2) {
		return bJNI(s1, s2);
	}
	
	private native static boolean bJNI(String s1, String s2);
}
