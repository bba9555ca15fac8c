/*
 * Runnable that shows a short Toast with a fixed message on the owning WeixinAuth's activity.
 */
package com.dramevel.snslib.auth;

import android.widget.Toast;

class WeixinNotInstalledToast implements Runnable {

	final WeixinAuth owner;

	WeixinNotInstalledToast(WeixinAuth owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.getActivity(), "请先安装微信客户端再操作",
				Toast.LENGTH_SHORT).show();
	}

}
