/*
 * Adds a QQ scene to the shared content, which QQShareAction reads to choose between QQ and Qzone.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.ShareTypes.ShareType;

public class QQShareListener extends ShareListener {
    private QQShareScene scene;
    public QQShareListener(QQShareScene scene,ShareType shareType) {
        super(shareType);
        this.scene = scene;
    }

    public QQShareScene getScene(){
        return scene;
    }
}
