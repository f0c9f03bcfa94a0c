/*
 * Builds a card-payment confirmation dialog that shows bank name, card type, card number ending,
 * phone number and description, with a code field, a send-code button, a commit button and a
 * forgot-password link. It only inflates the layout and exposes the views as public fields; no
 * listener is attached here, so the caller wires every button and fills every text. The owner
 * activity is found by unwrapping the given context, and the keyboard starts hidden with the
 * window resizing when it opens.
 */
package com.velrorio.pay.ui.paycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrorio.pay.R;

public class PwdCardDialog extends Dialog {
	/** The content view. */
	protected View contentView;
	public TextView titleView;
	public TextView inputTimeView;
	public TextView bankNameView;
	public TextView cardTypeView;
	public TextView lastNumView;
	public TextView phoneView;
	public TextView payDesView;
	public TextView forgetPwdView;
	public ImageView dismissView;
	public Button sendCodeButton;
	public EditText codeEdit;
	public Button commitButton;
	public RelativeLayout changeLayout;

	/**
	 * Instantiates a new dialog.
	 * 
	 * @param context
	 *            the context
	 * @param theme
	 *            the theme
	 */
	public PwdCardDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	/**
	 * Inits the views.
	 * @param context 
	 */
	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		// The dialog cannot be closed by tapping outside it.
		this.setCanceledOnTouchOutside(false);
		// The view is inflated with no parent, so the dialog's window supplies its layout.
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_card, null);
		setContentView(contentView);
		commitButton = (Button) contentView.findViewById(R.id.btn_commit_pay);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		bankNameView = (TextView) contentView.findViewById(R.id.tv_BankName);
		cardTypeView = (TextView) contentView.findViewById(R.id.tv_bankCardType);
		lastNumView = (TextView) contentView.findViewById(R.id.tv_lastNum);
		forgetPwdView = (TextView) contentView.findViewById(R.id.tv_forgetPwd);
		inputTimeView = (TextView) contentView.findViewById(R.id.tv_inputTime);
		dismissView = (ImageView) contentView.findViewById(R.id.iv_dismiss);
		phoneView = (TextView) contentView.findViewById(R.id.tv_phoneNum);
		sendCodeButton = (Button) contentView.findViewById(R.id.btn_sendCode);
		codeEdit = (EditText) contentView.findViewById(R.id.et_codeNum);
		payDesView = (TextView) contentView.findViewById(R.id.tv_payDes);
		changeLayout = (RelativeLayout) contentView.findViewById(R.id.rly_change);
		// 设置所属Activity
		this.setOwnerActivity(this.findOwnerActivity(context));
	}

	/**
	 * Unwraps ContextWrapper layers recursively until it reaches an Activity; a null or
	 * non-wrapper context gives null.
	 */
	private Activity findOwnerActivity(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return this.findOwnerActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard does not open when the dialog appears, and the window shrinks to stay above
		// the keyboard once the code field is focused.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
