/*
 * Builds the pay-method dialog: a list of bank cards with swipe panels, an add-card area, a commit
 * button and a close icon. The views are public fields, so the caller fills their text and
 * attaches their handlers. The constructor inflates the layout, creates a BankCardAdapter with the
 * list's side-panel width, and makes a row tap toggle that row's single selection. The cards list
 * passed in is kept in cards, while the adapter starts empty and is filled through
 * adapter.addCards.
 */
package com.velrorio.pay.ui.paycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.utils.ui.SwipeListView;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class PayWayDialog extends Dialog {
	/** The context. */
	private Context context;
	/** The content view. */
	protected View contentView;
	public TextView titleView;
	public TextView footView;
	public ImageView dismissView;
	public SwipeListView payWayList;
	public RelativeLayout addCardLayout;
	public Button commitButton;
	public ArrayList<BankCardBinding> cards;
	public BankCardAdapter adapter;

	/**
	 * Instantiates a new dialog.
	 * 
	 * @param context
	 *            the context
	 * @param theme
	 *            the theme
	 */
	public PayWayDialog(Context context, ArrayList<BankCardBinding> cards,
			int theme) {
		super(context, theme);
		this.context = context;
		this.cards = cards;
		initViews();
	}

	/**
	 * Inits the views.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		// The dialog cannot be closed by tapping outside it.
		this.setCanceledOnTouchOutside(false);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_pay_way, null);
		setContentView(contentView);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		footView = (TextView) contentView.findViewById(R.id.tv_foot);
		dismissView = (ImageView) contentView.findViewById(R.id.iv_dismiss);
		payWayList = (SwipeListView) contentView
				.findViewById(R.id.lv_payWay);
		commitButton = (Button) contentView
				.findViewById(R.id.btn_commit_pay);
		addCardLayout = (RelativeLayout) contentView.findViewById(R.id.rly_addCard);
		// 设置滑动菜单项
		adapter = new BankCardAdapter(context, payWayList.getRightViewWidth());
		payWayList.setAdapter(adapter);
		// 设置所属Activity
		this.setOwnerActivity(this.findOwnerActivity(context));
		bindListeners();
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap selects that row, or clears it if it is already selected, through the
				// adapter's single-choice rule.
				adapter.toggleSelection(position);
			}
		});
	}

	/**
	 * Walks down the chain of wrapped contexts: a ContextThemeWrapper around an Activity returns
	 * that Activity after one step, and an application context ends in null.
	 */
	private Activity findOwnerActivity(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return this.findOwnerActivity(((ContextWrapper) context)
					.getBaseContext());
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Center gravity is written into the window's attributes object obtained from getWindow().
		lp.gravity = Gravity.CENTER;
	}
}
