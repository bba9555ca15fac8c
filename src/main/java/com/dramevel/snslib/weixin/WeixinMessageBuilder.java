/*
 * Builds the WeChat web-page message of a share, with a thumbnail scaled and compressed to fit
 * WeChat's size limit. build falls back to the app icon when the share has no thumbnail, and
 * toThumbData lowers the JPEG quality until the data fits.
 */
package com.dramevel.snslib.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dramevel.snslib.share.ShareContent;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Builds the WeChat web-page message of a share; without a thumbnail the app icon is sent.
 */
public class WeixinMessageBuilder {

	/**
	 * WeChat refuses a thumbnail of more than 32 KB.
	 */
	private static final int THUMB_LIMIT = 32 * 1024;
	/**
	 * Edge in pixels of the square the thumbnail is scaled to; the source's aspect ratio is not
	 * kept.
	 */
	private static final int THUMB_SIZE = 150;

	public static WXMediaMessage build(Activity activity, ShareContent content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getTargetUrl();
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = content.getTitle();
		message.description = content.getDescription();
		Bitmap thumb = content.getThumbnail();
		if (thumb == null) {
			// decodeResource can return null, for example for a vector icon; the message then goes
			// out without a thumbnail.
			thumb = BitmapFactory.decodeResource(activity.getResources(), activity.getApplicationInfo().icon);
		}
		if (thumb != null) {
			message.thumbData = toThumbData(thumb);
		}
		return message;
	}

	private static byte[] toThumbData(Bitmap bitmap) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		byte[] data;
		int quality = 90;
		// Tries qualities 90, 70, 50, 30 and 10 and stops at the first result that fits 32 KB.
		// After the try at 10, quality becomes -10 and the loop ends, so the quality-10 data is
		// returned even when it is still too large.
		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			quality -= 20;
		} while (data.length > THUMB_LIMIT && quality > 0);
		return data;
	}
}
