// Stand-in for xUtils 2's RequestParams (xUtils is not served by any registry): the form fields
// of a POST. HttpUtils sends them url-encoded (UTF-8), or as multipart/form-data when a file or
// a stream is among them.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps form fields in the order added and writes them url-encoded, or as multipart once any file
 * or stream part is among them. The length passed with a stream part is ignored here, unlike
 * xUtils 2, which uses it for that part's size; writeTo reads the stream to its end and closes it.
 */
public class RequestParams {
	private List<Part> parts = new ArrayList<Part>();
	private boolean multipart;
	private String boundary = UUID.randomUUID().toString().replace("-", "");

	private static class Part {
		String name;
		String value;
		File file;
		InputStream stream;
		String fileName;
		String mimeType;
	}

	public void addBodyParameter(String name, String value) {
		Part part = new Part();
		part.name = name;
		part.value = value;
		parts.add(part);
	}

	public void addBodyParameter(String name, File file) {
		Part part = new Part();
		part.name = name;
		part.file = file;
		part.fileName = file.getName();
		part.mimeType = "application/octet-stream";
		parts.add(part);
		multipart = true;
	}

	public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
		Part part = new Part();
		part.name = name;
		part.stream = stream;
		part.fileName = fileName;
		part.mimeType = mimeType;
		parts.add(part);
		multipart = true;
	}

	// Used by HttpUtils: the Content-Type header of the body that writeTo writes.
	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	// Used by HttpUtils: writes the body.
	public void writeTo(OutputStream out) throws IOException {
		if (!multipart) {
			StringBuilder body = new StringBuilder();
			for (Part part : parts) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(part.value == null ? "" : part.value, "UTF-8"));
			}
			out.write(body.toString().getBytes("UTF-8"));
			return;
		}
		for (Part part : parts) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
			if (part.file == null && part.stream == null) {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				head.append(part.value == null ? "" : part.value).append("\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				continue;
			}
			head.append("; filename=\"").append(part.fileName).append("\"\r\n");
			head.append("Content-Type: ").append(part.mimeType).append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
