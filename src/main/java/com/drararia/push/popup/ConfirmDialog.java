/*
 * Confirm dialog built on BasePopup. The constructor inflates a fixed layout, binds the title,
 * message and two buttons, and hides the cancel button when asked. Either button dismisses the
 * popup and then reports to the optional OnConfirmListener.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drararia.push.R;

public class ConfirmDialog extends BasePopup implements View.OnClickListener {
	private TextView titleText;
	private TextView contentText;
	private Button sureButton;
	private Button cancelButton;
	private OnConfirmListener listener = null;

	public ConfirmDialog(Activity context, String title, String content, boolean showCancel) {
		super(context);
		this.setAnimStyle(R.style.dialog_anim_style);
		// The layout must be inflated before createView, which looks up its views in it.
		this.setContentLayout(R.layout.dialog_base_layout);
		this.createView();
		// Null or empty text leaves whatever text the layout defines.
		if (title != null && !title.equals("")) {
			this.titleText.setText(title);
		}
		if (content != null && !content.equals("")) {
			this.contentText.setText(content);
		}
		// GONE means the hidden cancel button takes no space in the layout.
		if (!showCancel) {
			this.cancelButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	public View createView() {
		titleText = (TextView) this.findView(R.id.tv_title);
		contentText = (TextView) this.findView(R.id.tv_content);
		sureButton = (Button) this.findView(R.id.btn_sure);
		cancelButton = (Button) this.findView(R.id.btn_cancel);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		return contentView;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getSureButton() {
		return sureButton;
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public TextView getContentText() {
		return contentText;
	}


	public interface OnConfirmListener {
		public void onConfirm();

		public void onCancel();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by id; clicks on any other view do nothing.
		int id = v.getId();				
		if (id == R.id.btn_cancel) {
			this.dismiss();
			if (listener != null)
				listener.onCancel();

		} else if (id == R.id.btn_sure) {
			// Dismiss comes first, so the listener sees the popup already hidden.
			this.dismiss();
			if (listener != null)
				listener.onConfirm();
		}
	}
}
