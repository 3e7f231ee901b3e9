/*
 * Wraps a file as a single-part multipart/form-data upload under the field name Files. The
 * constructor builds the part header and closing boundary once. writeBody sends the header, the
 * file bytes and the footer in that order, and getLength reports their combined size for
 * Content-Length.
 */
package vshow.account.http;

import java.io.IOException;

import vshow.util.AppUtil;

public final class ImageUploadBody extends FileRequestBody {
	
	private String lineEnd2 = "\r\n";
	private String dashes = "--";
	private String boundary = "---------------------------7dd2619460792";
	
	private String footer;
	private StringBuffer headerBuffer = new StringBuffer();
	private int totalLength = 0;
	
	public ImageUploadBody(String path) {
		super(path);
		
		// The uploaded name is AppUtil.md5 of the local path with .jpg appended.
		String imgName = new StringBuilder(String.valueOf(AppUtil.md5(path))).append(".jpg").toString();
		String fileField = "Files";
		String contentType = "image/pjpeg";
		
		headerBuffer.append(String.format("%s%s%s", dashes, boundary, lineEnd2));
		headerBuffer.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s",
				fileField, imgName, lineEnd2));
		headerBuffer.append(String.format("Content-Type: %s%s%s", contentType, lineEnd2, lineEnd2));
		
		footer = new StringBuilder(lineEnd2)
		.append(dashes).append(boundary).append(dashes).append(lineEnd2).toString();
		
		// The total is computed once here, so the file's size must not change before the upload;
		// getLength returns this fixed value.
		totalLength = headerBuffer.length() + footer.length();
		totalLength += super.getLength();
	}

	@Override
	protected final void writeBody() throws IOException {
		write(headerBuffer.toString().getBytes());
		super.writeBody();
		write(footer.getBytes());
	}

	@Override
	public final String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public final int getLength() {
		return totalLength;
	}
	
}
