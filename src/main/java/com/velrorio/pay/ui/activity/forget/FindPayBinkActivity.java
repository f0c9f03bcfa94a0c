/*
 * Shows the user's bound bank cards so one can be picked to reset the pay password, and turns the
 * title bar's right text into a logout button. initData builds the list adapter around an empty
 * list and sends the QryBindCrdInfo request with the userNo from extras. onResponse fills the list
 * when the shared return code is MCA00000, and shows the server message otherwise. Tapping a card
 * copies its type, last digits and bank name into the shared extras bundle and opens
 * FindPayPasswordActivity. Logout goes through a confirm dialog, then UserLogOutFromSdk; on
 * success it finishes every stacked activity, clears extras and opens the login screen.
 */
package com.velrorio.pay.ui.activity.forget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.component.widget.adapter.ViewHolder;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.model.ModelQryBindCrdInfo;
import com.velrorio.pay.model.ModelLogoff;
import com.velrorio.pay.ui.activity.SDK_LoginActivity;
import com.velrorio.pay.ui.base.BaseListAdapter;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.dialog.TwoButtonDialog;
import com.velrorio.pay.network.AppActivityStack;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付绑定银行画面
 */
public class FindPayBinkActivity extends CommonBaseActivity {
	private TextView titleRightText;
	private ListView cardListView;
	private ModelQryBindCrdInfo qryBindCardModel;
	/**
	 * Created when the field is set, unlike qryBindCardModel, which is created in initData.
	 */
	private ModelLogoff logoutModel = new ModelLogoff();
	private BaseListAdapter<BankCardBinding> cardAdapter; // 已绑定银行卡列表ListView Adapter
	/**
	 * Starts empty in initData and is then replaced by the list parsed from the card query
	 * response.
	 */
	private ArrayList<BankCardBinding> bankCards; // 已绑定银行卡列表数据

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(String type, JSONObject obj, String tag) {
		// type is the request name passed to sendAppRequest, and success is judged from the shared
		// responseCommon, not from obj.
		switch (type) {
		case "QryBindCrdInfo":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon
					.getReturnCode())) {
				try {
					qryBindCardModel.response.parseResponseParams(obj);
					// The field is reassigned, so the adapter only shows the parsed cards because
					// they are handed over through setItems.
					bankCards = qryBindCardModel.response.responseBindCardList.getBindings();
					cardAdapter.setItems(bankCards);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "UserLogOutFromSdk":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon
					.getReturnCode())) {
				logoutModel.response.parseResponseParams(obj);
				// Extras are cleared after the stack is finished, so the userNo, merchantId and
				// mercUserNo read by the requests here are gone before the login screen starts.
				AppActivityStack.getInstance().finishAll();
				extras.clear(); // 清空extra中数据
				ActivityLauncher.startActivity(context, SDK_LoginActivity.class);
			} else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
	}


	/**
	 * Network errors give the user no feedback on this screen.
	 */
	@Override
	public void onErrorResponse(String type, HttpError exception, String tag) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.aty_find_pay_bank);
		titleRightText = findView(R.id.title_right);
		cardListView = findViewById(R.id.lv_card);
	}

	@Override
	protected void initTitle() {
		setTitleText("找回支付密码");
		// initTitle uses a view found in initView, so initView must run first.
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText("注销");
		titleRightText.setTextSize(16);
	}

	@Override
	protected void initData() {
		qryBindCardModel = new ModelQryBindCrdInfo();
		bankCards = new ArrayList<BankCardBinding>();
		// 已绑定银行卡列表Adapter
		cardAdapter = new BaseListAdapter<BankCardBinding>(bankCards,
				R.layout.item_pay_bankcard) {
			@SuppressLint("DefaultLocale")
			@Override
			public void bindView(ViewHolder helper, BankCardBinding item) {
				// Bank name and card type are joined with no separator between them.
				helper.setText(R.id.tv_bank_name, item.bnkName + item.crdTyp);
				// For example, crdNoLast "1234" is shown as "* * * *1234".
				helper.setText(R.id.tv_bank_card, "* * * *" + item.crdNoLast);
			}
		};
		cardListView.setAdapter(cardAdapter);
		queryBoundCards();
	}

	@Override
	protected void initListener() {
		// 注销
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and kept in a field so the button listeners
				// below can dismiss it.
				logoutDialog = new TwoButtonDialog(FindPayBinkActivity.this,
						R.style.toast_dialog);
				logoutDialog.messageText.setText("确定要注销账号吗？");
				logoutDialog.titleText.setText("提示");
				logoutDialog.cancelButton.setText("取消");
				logoutDialog.confirmButton.setText("确定");
				logoutDialog.show();
				logoutDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logoutDialog.dismiss();
					}
				});
				logoutDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, and the request is sent after it.
						logoutDialog.dismiss();
						requestLogout();
					}
				});
			}
		});
		// 绑定卡列表点击进入下一个画面输入密码
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String cardNoLast = cardAdapter.getItem(position).crdNoLast;
				String bankName = cardAdapter.getItem(position).bnkName;
				String cardType = cardAdapter.getItem(position).crdTyp;
				// FindPayPasswordActivity reads these keys: crdNoLast for its input hint and
				// crdTyp to choose between debit and credit binding.
				extras.putString("crdTyp", cardType);
				extras.putString("crdNoLast", cardNoLast);
				extras.putString("bnkName", bankName);
				ActivityLauncher.startActivityWithExtra(context, FindPayPasswordActivity.class,
						"", extras);
			}
		});
	}

	private void queryBoundCards() {
		// userNo must already be in extras when this screen starts, because the query sends
		// whatever value is found there.
		qryBindCardModel.request.userNo = extras.getString("userNo");
		qryBindCardModel.request.qryTyp = "";
		sendAppRequest("QryBindCrdInfo", qryBindCardModel.request.toMap());
	}

	TwoButtonDialog logoutDialog;

	/**
	 * 发送注销请求
	 */
	final void requestLogout() {
		logoutModel.request.merchantId = extras.getString("merchantId");
		logoutModel.request.mercUserNo = extras.getString("mercUserNo");
		sendAppRequest("UserLogOutFromSdk", logoutModel.request.toMap());
	}

	@Override
	protected void processMessage(Message message) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen returns result code 7, the same code is passed back up and this screen
		// closes.
		if (resultCode == 7) {
			setResult(7);
			finish();
		}
	}
}
