/*
 * QQ selects chat sharing; QQ_ZONE routes QQShareAction to Qzone.
 */
package com.dramevel.snslib.share;

public enum QQShareScene {
    QQ, QQ_ZONE
}
