/*
 * Maps the toolbar menu's item ids to actions on the held activity. One item clears the WebView
 * cache, including disk files, and two items share the current page through a Weixin share action
 * built with the stored app id.
 */
package com.drararia.browser;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dramevel.snslib.ShareTypes;
import com.dramevel.snslib.share.ShareAction;
import com.dramevel.snslib.share.ShareFactory;
import com.dramevel.snslib.share.SharePlatform;

/**
 * The toolbar menu: clean the page cache, or share the page to a WeChat chat or the moments.
 */
class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    final BrowerseActivity activity;
    final String wxAppId;

    MenuItemListener(BrowerseActivity activity, String wxAppId) {
        this.activity = activity;
        this.wxAppId = wxAppId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clean_webview) {
            activity.webView.clearCache(true);
        } else if (id == R.id.menu_share) {
            share(SharePlatform.WEIXIN);
        } else if (id == R.id.menu_sharefrinds) {
            share(SharePlatform.WEIXIN_FRIENDS);
        } else {
            // Unknown items return false, so the menu click is not consumed and other handlers can
            // still act on it.
            return false;
        }
        return true;
    }

    private void share(SharePlatform platform) {
        // The action is always created for the Weixin platform. The chat-or-moments choice travels
        // only in the content that buildShareContent makes from the SharePlatform argument.
        ShareAction action = ShareFactory.create(ShareTypes.Platform.WEIXIN);
        action.setWxAppId(wxAppId);
        action.setActivity(activity);
        action.share(activity.buildShareContent(platform));
    }
}
