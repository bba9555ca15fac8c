/*
 * Calls the Baidu open API on a new background thread, adding the session's token to the
 * parameters. send builds the query, makes a GET or POST and reads the whole body, error bodies
 * included. request then routes the outcome to the callback. Every callback method runs on that
 * background thread, not on the main thread.
 */
package com.dramevel.snslib.baiduapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A call of the Baidu open API with the session's token, off the main thread. An answer with
 * error_code is an error; one that can't be fetched is an IO error.
 */
public class BaiduRequest {

	public interface BaiduRequestCallback {
		void onResponse(String response);

		void onError(BaiduException exception);

		void onIOError(IOException exception);
	}

	private final Baidu baidu;

	public BaiduRequest(Baidu baidu) {
		this.baidu = baidu;
	}

	public void request(final String url, final Map<String, String> params, final String method,
			final BaiduRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					// A connection failure goes to onIOError and ends the call here. An HTTP error
					// status does not throw, because send reads the error body instead.
					body = send(url, params, method);
				} catch (IOException e) {
					callback.onIOError(e);
					return;
				}
				try {
					// Only a JSON object with error_code counts as an error. A JSON array or other
					// text fails to parse as an object and reaches onResponse unchanged.
					JSONObject json = new JSONObject(body);
					if (json.has("error_code")) {
						callback.onError(new BaiduException(json.optString("error_msg"), json.getInt("error_code")));
						return;
					}
				} catch (JSONException e) {
					// not an object, so no error answer
				}
				callback.onResponse(body);
			}
		}).start();
	}

	private String send(String url, Map<String, String> params, String method) throws IOException {
		// access_token always comes first, and is empty when not logged in; each param follows,
		// with keys and values form-encoded as UTF-8. For example, params {q: "a b"} give
		// access_token=TOKEN&q=a+b.
		StringBuilder query = new StringBuilder("access_token=")
				.append(URLEncoder.encode(baidu.getSession().getAccessToken(), "UTF-8"));
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		// GET appends the query to url after '?', so url must not already carry a query; POST
		// sends the query as the form body instead.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		// Status 400 and above is read from the error stream, so the API's error JSON still
		// reaches request.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the end of the stream; a null stream gives an empty body.
		for (int n; in != null && (n = in.read(buffer)) > 0; ) {
			data.write(buffer, 0, n);
		}
		conn.disconnect();
		return data.toString("UTF-8");
	}
}
