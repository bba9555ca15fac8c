/*
 * The single entry point each share action implements to send the given content.
 */
package com.dramevel.snslib.share;

public interface ShareHandler {
    void share(ShareListener listener);
}
