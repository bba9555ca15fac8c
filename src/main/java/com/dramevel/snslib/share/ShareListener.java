/*
 * Holds the content of one share: a share type fixed at construction plus mutable title, summary,
 * description, thumbnail, image URL, target URL and extra text. The platform actions and message
 * converters read these fields.
 */
package com.dramevel.snslib.share;

import android.graphics.Bitmap;

import com.dramevel.snslib.ShareTypes.ShareType;

public class ShareListener {
    /**
     * There is no setter, so the type is fixed for each instance.
     */
    private ShareType shareType;

    /**
     * Text fields default to empty strings rather than null, so QQ bundles get empty values when a
     * field is left unset.
     */
    private String title = "";

    private String summary = "";

    private String description = "";

    /**
     * Only the thumbnail defaults to null; readers must handle its absence.
     */
    private Bitmap thumbnail = null;

    private String imageUrl = "";

    private String targetUrl = "";

    private String extra = "";


    public ShareListener(ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
