/*
 * Shows the authorize page in a WebView dialog and watches its navigations for the redirect URL.
 * When the redirect appears, the dialog closes and the parameters after the first '#' or '?'
 * become a Bundle. The callback then gets an error response, or success after the token is saved
 * to the session. A page load error or a cancelled dialog also ends the flow through the callback.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The authorize page in a WebView dialog. Its redirect to redirectUrl carries the token (or the
 * error) after '#' or '?'; closing the dialog cancels.
 */
public class BaiduLogin extends Dialog implements DialogInterface.OnCancelListener {

	public interface BaiduAuthCallback {
		void onSuccess(Bundle values);

		void onError(BaiduException exception);

		void onError(BaiduResponse response);

		void onCancel();
	}

	private final String redirectUrl;
	private final Baidu.Session session;
	private final BaiduAuthCallback callback;

	BaiduLogin(Activity activity, String url, String redirectUrl, Baidu.Session session,
			BaiduAuthCallback callback) {
		super(activity);
		this.redirectUrl = redirectUrl;
		this.session = session;
		this.callback = callback;
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthorizeClient());
		setContentView(webView);
		setOnCancelListener(this);
		webView.loadUrl(url);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancel();
	}

	private class AuthorizeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Pages on the way to the redirect, such as the sign-in form, load normally.
			if (!url.startsWith(redirectUrl)) {
				return false;
			}
			Bundle values = new Bundle();
			// Drops everything up to and including the first '#' or '?'. For example, with
			// redirectUrl R, the url R#access_token=abc&expires_in=60 gives
			// access_token=abc&expires_in=60. With neither separator, the whole remainder is kept
			// as the query.
			String query = url.substring(redirectUrl.length()).replaceFirst("^[^#?]*[#?]", "");
			for (String pair : query.split("&")) {
				// Splits at the first '=' only, so a value containing '=' stays whole; a pair
				// without '=' is skipped.
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					values.putString(kv[0], android.net.Uri.decode(kv[1]));
				}
			}
			// The dialog closes in both outcomes. dismiss does not fire the cancel listener, so
			// the callback gets only one answer.
			dismiss();
			if (values.containsKey("error")) {
				callback.onError(new BaiduResponse(values.getString("error"), values.getString("error_description")));
			} else {
				// A success without access_token saves the empty string, which the session reads
				// the same as logged out.
				session.save(values.getString("access_token", ""));
				callback.onSuccess(values);
			}
			// Returning true keeps the WebView from loading the redirect target itself.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			dismiss();
			callback.onError(new BaiduException(description, errorCode));
		}
	}
}
