/*
 * Builds a Weibo multi-message from a share's fields: the summary as the text object, and the page
 * as a web-page object with an optional JPEG thumbnail.
 */
package com.dramevel.snslib.weibo;

import android.graphics.Bitmap;

import com.dramevel.snslib.share.ShareListener;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Turns a share's web page into the Weibo multi-message: the summary as text, and the page.
 */
public class WeiboMessageConverter {

	public static WeiboMultiMessage convert(ShareListener listener) {
		TextObject text = new TextObject();
		text.text = listener.getSummary();
		WebpageObject page = new WebpageObject();
		// Each message gets a fresh random identify, so no two messages share one, even for the
		// same page.
		page.identify = UUID.randomUUID().toString();
		page.title = listener.getTitle();
		page.description = listener.getDescription();
		page.actionUrl = listener.getTargetUrl();
		page.defaultText = listener.getSummary();
		if (listener.getThumbnail() != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 85, as is, with no scaling and no size limit.
			listener.getThumbnail().compress(Bitmap.CompressFormat.JPEG, 85, out);
			page.thumbData = out.toByteArray();
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = text;
		message.mediaObject = page;
		return message;
	}
}
