// Stand-in for a third-party inflater: an InputStream that inflates DEFLATE data, handed on to
// java.util.zip.InflaterInputStream. Data that starts with a zlib header is read as zlib, other
// data as raw DEFLATE.
package com.zip.inflate;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class InflateStream extends InflaterInputStream {

	public InflateStream(InputStream in) throws IOException {
		this(new PushbackInputStream(in, 2));
	}

	private InflateStream(PushbackInputStream in) throws IOException {
		super(in, new Inflater(!startsWithZlibHeader(in)));
	}

	private static boolean startsWithZlibHeader(PushbackInputStream in) throws IOException {
		byte[] head = new byte[2];
		int n = 0;
		while (n < 2) {
			int read = in.read(head, n, 2 - n);
			if (read < 0) {
				break;
			}
			n += read;
		}
		in.unread(head, 0, n);
		// Compression method 8 (deflate) in the low nibble, and the two bytes a multiple of 31.
		return n == 2 && (head[0] & 0x0f) == 8 && (((head[0] & 0xff) << 8) | (head[1] & 0xff)) % 31 == 0;
	}

	@Override
	public void close() throws IOException {
		super.close();
		inf.end();
	}
}
