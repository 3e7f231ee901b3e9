/*
 * Sends the file's bytes twice in a row as an octet-stream body. The length is fixed at
 * construction to twice the file size, so 1500 bytes become 3000.
 */
package vshow.account.http;

import java.io.IOException;

public final class RepeatedFileBody extends FileRequestBody {
	
	private int doubledLength = 0;
	
	public RepeatedFileBody(String path) {
		super(path);
		doubledLength = super.getLength() << 1;
	}

	@Override
	protected final void writeBody() throws IOException {
		super.writeBody();
		super.writeBody();
	}

	@Override
	public final String getContentType() {
		return "application/octet-stream";
	}

	@Override
	public final int getLength() {
		return doubledLength;
	}

}
