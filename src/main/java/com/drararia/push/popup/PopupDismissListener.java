/*
 * Forwards each dismissal of the PopupWindow to the held popup's onDismiss, so the popup's cleanup
 * runs however the window was closed.
 */
package com.drararia.push.popup;

import android.widget.PopupWindow;

/**
 * Hands the PopupWindow's dismiss to the popup's onDismiss hook.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BasePopup popup;

	PopupDismissListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.onDismiss();
	}
}
