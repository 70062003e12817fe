package com.melridex.sns.sina.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Sends one API request. The connection keeps the platform's certificate checks.
 */
final class WeiboHttpClient {
	private static final int TIMEOUT = 20000;

	/**
	 * GET puts the parameters in the query. POST sends them as a form or, when file is given, as
	 * multipart with the file as the pic part. Returns the body of a 200 answer; any other answer
	 * throws with its body as the message, and a request that fails on the way throws with the
	 * reason.
	 */
	static String request(String url, String method, RequestParams params, String file)
			throws WeiboDialogError {
		try {
			if ("GET".equals(method)) {
				String query = encodeUrl(params);
				return read(open(query.length() == 0 ? url : url + "?" + query, method));
			}
			HttpURLConnection connection = open(url, method);
			connection.setDoOutput(true);
			byte[] body;
			if (file != null) {
				if (!ImageFileChecker.isImageFile(file)) {
					throw new WeiboDialogError("not a picture: " + file);
				}
				String boundary = "----" + Long.toHexString(System.currentTimeMillis());
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = encodeMultipart(params, file, boundary);
			} else {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				body = encodeUrl(params).getBytes("UTF-8");
			}
			// Not in fixed-length streaming mode: there the JDK's connection drops the body of a 401
			// answer, and with it the error code (21301).
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			return read(connection);
		} catch (IOException e) {
			throw new WeiboDialogError(e.toString());
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException, WeiboDialogError {
		try {
			int code = connection.getResponseCode();
			InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream();
			String body = in == null ? "" : new String(readAll(in), "UTF-8");
			if (code != HttpURLConnection.HTTP_OK) {
				throw new WeiboDialogError(body);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** key=value pairs joined by &amp;, UTF-8 URL-encoded; null values are left out. */
	private static String encodeUrl(RequestParams params) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (params.getValue(i) == null) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(params.getValue(i), "UTF-8"));
		}
		return text.toString();
	}

	/** Every parameter but pic as a text part, then the file as the pic part. */
	private static byte[] encodeMultipart(RequestParams params, String file, String boundary)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < params.size(); i++) {
			if (params.getValue(i) == null || "pic".equals(params.getKey(i))) {
				continue;
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.getKey(i)
					+ "\"\r\n\r\n" + params.getValue(i) + "\r\n").getBytes("UTF-8"));
		}
		String name = new File(file).getName();
		String type = URLConnection.guessContentTypeFromName(name);
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + name
				+ "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
				.getBytes("UTF-8"));
		out.write(readAll(new FileInputStream(file)));
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
