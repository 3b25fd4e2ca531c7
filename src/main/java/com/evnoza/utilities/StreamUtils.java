/*
 * Helpers that read an input stream to its end, either into another stream or into a UTF-8 string.
 */
package com.evnoza.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
	private StreamUtils() {}

	/** Copies all of in to out and closes both; a failed copy is logged and stops there. */
	public static void copyStream(InputStream in, OutputStream out) {
		try {
			// Only count bytes are written each pass, since the last read usually fills just part
			// of the buffer.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String asString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		// Because copyStream logs read errors instead of throwing, a failed read yields the bytes
		// read so far rather than an exception.
		return out.toString("UTF-8");
	}
}
