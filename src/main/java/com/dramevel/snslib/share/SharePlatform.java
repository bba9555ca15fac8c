/*
 * WEIXIN_FRIENDS sends to the Weixin timeline; WEIXIN sends to a chat session.
 */
package com.dramevel.snslib.share;

public enum SharePlatform {
    WEIXIN, WEIXIN_FRIENDS
}
