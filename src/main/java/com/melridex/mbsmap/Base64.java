/*
 * Encodes and decodes strings with standard Base64 using the alphabet A-Z, a-z, 0-9, '+', '/', but
 * with '.' as the pad character. The first static initializer fills the encode alphabet and the
 * second derives the 128-entry reverse table from it, so their order matters. Encoding goes from
 * string to platform-default-charset bytes to chars, and decoding goes the reverse way.
 */
package com.melridex.mbsmap;

/**
 * Base64 variant that pads with '.'
 */
public final class Base64 {

	private static final String	lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Indexed by a 6-bit value: 0-25 are 'A'-'Z', 26-51 are 'a'-'z', 52-61 are '0'-'9', 62 is '+'
	 * and 63 is '/'.
	 */
	private static final char[]	encodeChars = new char[64];
	
	static {
		int i = 'A';
		int j = 0;
		
		for (; i <= 'Z'; i = (char) (i + 1), j++) {
			encodeChars[j] = (char) i;
		}

		for (i = 'a'; i <= 'z'; i = (char) (i + 1), j++) {
			encodeChars[j] = (char) i;
		}

		for (i = '0'; i <= '9'; i = (char) (i + 1), j++) {
			encodeChars[j] = (char) i;
		}

		encodeChars[j] = '+';
		j++;
		encodeChars[j] = '/';
	}
	
	/**
	 * Maps an ASCII char to its 6-bit value, or to -1 for any char outside the alphabet, including
	 * '.'.
	 */
	private static final byte[]	decodeTable = new byte[128];
	
	static {

		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}

		for (int i = 0; i < 64; i++) {
			decodeTable[encodeChars[i]] = (byte) i;
		}

	}
	
	public static String encode(String source) {
		char[] encodedChars;
		byte[] bytes = source.getBytes();
		
		encodedChars = encodeChars(bytes, bytes.length);
		return new String(encodedChars);
	}
	
	private static char[] encodeChars(byte[] bytes, int length) {
		// encodedLength counts the chars that carry data, and the array is rounded up to a
		// multiple of four. Example: 1 byte gives encodedLength 2 and 4 slots, so slots 2 and 3
		// become '.'; 2 bytes give 3 and 4, so only slot 3 is '.'.
		int encodedLength = ((length * 4) + 2) / 3;
		char[] encodedChars = new char[((length + 2) / 3) * 4];

		int i = 0;
		int j = 0;
		
		int end = 0 + length;
		
		while (i < end) {

			int b1 = bytes[i++] & 0xff;
			// Bytes missing from a final short group count as zero; the chars built from them are
			// replaced by '.' below.
			int b2 = (i < end ? bytes[i++] & 0xff : 0);
			int b3 = (i < end ? bytes[i++] & 0xff : 0);

			int c1 = b1 >>> 2;
			int c2 = ((b1 & 0x3) << 4) | (b2 >>> 4);
			int c3 = ((b2 & 0xf) << 2) | (b3 >>> 6);
			int c4 = b3 & 0x3f;

			encodedChars[j++] = encodeChars[c1];
			encodedChars[j++] = encodeChars[c2];
			encodedChars[j] = (j < encodedLength ? encodeChars[c3] : '.');
			j++;
			encodedChars[j] = (j < encodedLength ? encodeChars[c4] : '.');
			j++;
		}
		
		return encodedChars;
	}
	
	private static byte[] decodeBytes(char[] chars, int length) {
		
		// Trailing '.' padding is stripped so only data chars remain; for example "QQ.." leaves
		// length 2, which gives a 1-byte result (2*3/4).
		while (length > 0) {
			if (chars[0 + length - 1] != '.') {
				break;
			}
			
			length--;
		}
		
		byte[] bytes = new byte[length * 3 / 4];		
		
		int i = 0;
		int j = 0;
		
		int end = 0 + length;
		
		while (i < end) {
			char c1 = chars[i++];
			char c2 = chars[i++];
			
			// Chars absent from a final short group default to 'A' (value 0), and the bytes.length
			// checks below keep their zero bits out of the result.
			char c3 = (i < end ? chars[i++] : 'A');
			char c4 = (i < end ? chars[i++] : 'A');

			// Non-ASCII chars are rejected before they could index past the 128-entry table.
			if (c1 > 127 || c2 > 127 || c3 > 127 || c4 > 127) {
				throw new IllegalArgumentException("2.");
			}

			byte d1 = decodeTable[c1];
			byte d2 = decodeTable[c2];
			byte d3 = decodeTable[c3];
			byte d4 = decodeTable[c4];

			if (d1 < 0 || d2 < 0 || d3 < 0 || d4 < 0) {
				throw new IllegalArgumentException("3.");
			}

			int b1 = (d1 << 2) | (d2 >>> 4);
			int b2 = ((d2 & 0xf) << 4) | (d3 >>> 2);
			int b3 = ((d3 & 0x3) << 6) | d4;

			bytes[j++] = (byte) b1;

			if (j < bytes.length) {
				bytes[j++] = (byte) b2;
			}

			if (j < bytes.length) {
				bytes[j++] = (byte) b3;
			}
		}

		return bytes;
	}
	
	public static String decode(String source) {
		char[] decodedChars;
		
		decodedChars = source.toCharArray();
		
		return new String(decodeBytes(decodedChars, decodedChars.length));
	}
}
