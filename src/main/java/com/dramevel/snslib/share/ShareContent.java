/*
 * Share content tagged with a Weixin target; WeixinShareAction requires this type and reads the
 * platform to pick the message scene.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.ShareTypes.ShareType;

public class ShareContent extends ShareListener {
    private SharePlatform sharePlatform;

    public ShareContent(SharePlatform sharePlatform, ShareType shareType) {
        super(shareType);
        this.sharePlatform = sharePlatform;
    }

    public SharePlatform getSharePlatform() {
        return sharePlatform;
    }

}
