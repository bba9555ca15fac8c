/*
 * Shares to Weibo. share() creates and registers a Weibo API with the activity and app key, then
 * converts the listener's content into a multi-message. It sends that message with auth info and
 * any stored access token, and results go to a WeiboRequestListener built from this action.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.weibo.WeiboMessageConverter;
import com.dramevel.snslib.TokenHelper.WeiboTokenStore;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboShareAction extends ShareAction {

    private IWeiboShareAPI weiboApi;

    @Override
    public void share(ShareListener listener) {

        weiboApi = WeiboShareSDK.createWeiboAPI(getActivity(), getAppKey());
        weiboApi.registerApp();

        sendMultiMessage(WeiboMessageConverter.convert(listener));
    }

    private void sendMultiMessage(WeiboMultiMessage weiboMultiMessage) {

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        // The transaction ID is the current time in milliseconds, so two requests in the same
        // millisecond get the same ID.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMultiMessage;

        AuthInfo authInfo = new AuthInfo(getActivity(), getAppKey(), "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = WeiboTokenStore.read(getActivity());
        // When no token is stored, an empty string is sent instead of null.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboApi.sendRequest(getActivity(), request, authInfo, token, new WeiboRequestListener(this));
    }


}
