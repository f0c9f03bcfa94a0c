/*
 * Shows a centered notice with a title, a message and one button that only dismisses the dialog.
 * The caller sets titleView and messageView text; the Activity passed in becomes the owner
 * directly, with no context unwrapping.
 */
package com.velrorio.pay.ui.paycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.pay.R;

@SuppressLint("Instantiatable")
public class RegisterToastDialog extends Dialog {
	public TextView titleView;
	public TextView messageView;
	public Button commitButton;

	/**
	 * Instantiates a new dialog.
	 * 
	 * @param context
	 *            the context
	 * @param theme
	 *            the theme
	 */
	public RegisterToastDialog(Activity context, int theme) {
		super(context, theme);
		initViews(context);
	}

	/**
	 * Inits the views.
	 * 
	 * @param context
	 */
	private void initViews(Activity context) {
		this.setCanceledOnTouchOutside(false);
		// The layout is set by resource id, so findViewById below infers each view type without a
		// cast.
		setContentView(R.layout.activity_register_toast);
		commitButton = findViewById(R.id.btn_commit_pay);
		titleView = findViewById(R.id.title_content);
		messageView = findViewById(R.id.text_withdraw_money2);
		// The button's only action is to dismiss the dialog; the caller may replace this listener.
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置所属Activity
		this.setOwnerActivity(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Center gravity is written into the window's attributes object obtained from getWindow().
		lp.gravity = Gravity.CENTER;
	}
}
