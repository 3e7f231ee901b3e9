/*
 * Supplies a SocketHttpRequest body by streaming the file at the constructor's path through write
 * in 2048-byte chunks. It reports the file size as the body length, or 0 when the file is missing.
 */
package vshow.account.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FileRequestBody extends SocketHttpRequest {
	
	private String path = null;

	public FileRequestBody(String url) {
		this.path = url;
	}

	@Override
	protected void writeBody() throws IOException {
		if(path != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(path);
				byte[] buf = new byte[2048];
				int n = 0;
				while ((n = in.read(buf)) > 0) {
					write(buf, n);
				}
			} finally {
				if(in != null) {
					in.close();
				}
			}
		}
	}
	
	@Override
	public int getLength() {
		File file = new File(path);
		return file.exists() ? (int)file.length() : 0;
	}
	
}
