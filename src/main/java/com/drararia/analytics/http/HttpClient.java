/*
 * Sends plain HTTP requests through HttpURLConnection for the analytics code. get and post both
 * form-encode their params with encode and share send. send sets the timeouts, writes a POST body,
 * reads the whole response and always disconnects.
 */
package com.drararia.analytics.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP: params go as the query string of a GET or the form body of a POST. A server that
 * can't be reached throws IOException; any answer, errors included, comes back as HttpResponse.
 */
public class HttpClient {

	/**
	 * The limit applies to connecting and to each read separately, so a slow answer can take
	 * longer than 5 seconds overall.
	 */
	private static final int TIMEOUT_MS = 5000;

	public static class HttpResponse {
		public int code;
		public String body;
	}

	public static HttpResponse get(String url, Map<String, Object> params) throws IOException {
		String query = encode(params);
		// Joins with '&' when url already has a query, otherwise with '?'; an empty param map
		// leaves url unchanged. For example, url a?x=1 with {y: 2} gives a?x=1&y=2.
		return send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	public static HttpResponse post(String url, Map<String, Object> params) throws IOException {
		// An empty map still makes a POST with an empty body, because encode returns the empty
		// string and only a null form means GET.
		return send(url, encode(params));
	}

	private static HttpResponse send(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			// A null form means GET: the request method stays the default.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			HttpResponse response = new HttpResponse();
			response.code = conn.getResponseCode();
			// Error statuses are read from the error stream, which can be null; the body is then
			// empty.
			InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			response.body = body.toString("UTF-8");
			return response;
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
