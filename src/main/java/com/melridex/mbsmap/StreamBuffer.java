/*
 * Reads a whole InputStream into memory when constructed, so its content can be replayed. Each
 * call to toInputStream returns a new stream over a copy of the bytes, so it can be called more
 * than once.
 */
package com.melridex.mbsmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamBuffer {

	private InputStream			source;
	private ByteArrayOutputStream buffer;
	
	public int length = 0;

	public StreamBuffer(InputStream stream) {
		
		buffer = new ByteArrayOutputStream();
		source = stream;

		try {
			// If reading fails, length stays 0, yet the buffer keeps whatever bytes were read
			// before the failure.
			length = readAll();
		} catch (IOException e) {

		}
	}

	private int readAll() throws IOException {
		
		// The source is read in 1024-byte chunks until read() returns -1; only nRead bytes from
		// each chunk are copied.
		byte[] cache = new byte[1024];
		int total = 0;
		while (true) {
			
			/* read to buf */
			int nRead = source.read(cache);
			
			if (-1 == nRead) {
				break;
			}
			
			total += nRead;
			
			/* write to buffer */
			buffer.write(cache, 0, nRead);
		}
		
		return total;

	}

	public final InputStream toInputStream() {
		return new ByteArrayInputStream(buffer.toByteArray());
	}

	public final void close() {
		try {
			// If closing the source throws, the buffer is not closed.
			source.close();
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
