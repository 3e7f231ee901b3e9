/*
 * Streams an HttpUrlRequest's 200 response straight into the file at the given path, then
 * isComplete closes the file and checks its size against the announced length. The file is opened
 * only once the status is known, so other statuses write nothing.
 */
package vshow.account.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import vshow.exception.NetworkException;

public final class FileDownload extends HttpUrlRequest {
	
	private FileOutputStream output = null;
	private String path = null;
	
	public FileDownload(String path) {
		this.path = path;
	}

	@Override
	protected final void prepare()throws NetworkException {
		if(statusCode == HttpURLConnection.HTTP_OK) {
			try {
				output = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				throw new NetworkException("打开文件失败!");
			}
		}
	}

	@Override
	protected final void writeChunk(byte[] buf, int n)throws NetworkException {
		if(output != null) {
			try {
				output.write(buf, 0, n);
			} catch (IOException e) {
				throw new NetworkException("写文件失败!");
			}
		}
	}
	
	/**
	 * Call after fetch: it closes the output stream before measuring the file.
	 */
	public final boolean isComplete() {
		boolean result = false;
		if(output != null) {
			try {
				output.close();
			} catch (IOException e) {
			}
			output = null;
		}
		File file = new File(path);
		if(file.exists()) {
			// An unknown length (-1) accepts any existing file. Otherwise a mismatch, such as 900
			// bytes against a Content-Length of 1000, deletes the partial file and returns false.
			if(contentLength < 0 || file.length() == contentLength) {
				result = true;
			}else {
				file.delete();
			}
		}
		return result;
	}

}
