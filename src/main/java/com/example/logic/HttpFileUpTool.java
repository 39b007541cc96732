/*
 * Sends a multipart/form-data POST of text fields followed by files and returns the reply body
 * decoded as UTF-8. post streams every part straight into the connection through write, which
 * encodes text as UTF-8, and copy, which moves bytes in 8 KB chunks. It then ends the body with
 * the closing boundary, closes the output and reads the whole reply into memory before decoding
 * it.
 */
package com.example.logic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data方式上传参数和文件，返回服务器的应答
 */
public class HttpFileUpTool {
	private static final String BOUNDARY = "----UIImageUploadBoundary";
	/**
	 * Multipart headers and part ends use CRLF line breaks.
	 */
	private static final String LINE = "\r\n";

	/**
	 * Neither map may be null, since both are iterated. Two empty maps send a body holding only
	 * the closing delimiter. Parts go out in each map's iteration order, with all fields before
	 * any file.
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// For the entry packet={...}, this writes the boundary line, the Content-Disposition
			// and Content-Type header lines, a blank line, the value and a CRLF.
			write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE
					+ "Content-Type: text/plain; charset=UTF-8" + LINE + LINE + entry.getValue() + LINE);
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName() + "\"" + LINE
					+ "Content-Type: application/octet-stream" + LINE + LINE);
			// The file is opened only after its header has been written, so a missing file throws
			// FileNotFoundException after earlier parts have already gone out.
			InputStream in = new FileInputStream(entry.getValue());
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The CRLF after the raw bytes ends the part before the next boundary starts.
			write(out, LINE);
		}
		write(out, "--" + BOUNDARY + "--" + LINE);
		// Closing the output stream finishes the request body, so the reply can be read next.
		out.close();
		//错误状态码时getInputStream抛出IOException
		InputStream in = conn.getInputStream();
		try {
			// The reply is buffered whole before decoding, so a multibyte UTF-8 character split
			// across two reads still decodes correctly.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			return body.toString("UTF-8");
		} finally {
			in.close();
			// Runs even when reading fails, so the stream and the connection are released either
			// way.
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	/**
	 * Copies until read returns -1 and closes neither stream; callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
