// Stand-in for the Weibo SDK's multi-message (the SDK is not served): a text and a web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
