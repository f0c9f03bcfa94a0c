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
import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.core.bean.card.BankCardInfo;
import com.velrorio.pay.exception.PayException;
import com.velrorio.pay.model.ModelQryBindCrdInfo;
import com.velrorio.pay.model.ModelUserLogOutFromSdk;
import com.velrorio.pay.ui.activity.SDK_LoginActivity;
import com.velrorio.pay.ui.adapter.holder.AdapterViewHolder;
import com.velrorio.pay.ui.base.BaseListAdapter;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.dialog.TwoButtonDialog;
import com.velrorio.pay.utils.ActivityUtils;
import com.velrorio.pay.utils.ui.ActivityNavigator;
import com.velrorio.pay.utils.ui.ToastUtil;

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
	private ModelUserLogOutFromSdk logoutModel = new ModelUserLogOutFromSdk();;
	private BaseListAdapter<BankCardInfo> cardAdapter; // 已绑定银行卡列表ListView Adapter
	private ArrayList<BankCardInfo> bankCards; // 已绑定银行卡列表数据

	/**
	 * Both requests treat only return code MCA00000 as success. Any other code shows the server's
	 * message.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(String type, JSONObject obj, String tag) {
		switch (type) {
		case "QryBindCrdInfo":
			if ("MCA00000".equals(ApplicationController.responseCommon
					.getRetCode())) {
				try {
					// If parsing fails, the list keeps its previous items and the failure is only
					// logged.
					qryBindCardModel.response.parseResponseParams(obj);
					bankCards = qryBindCardModel.response.responseBindCardList.getCardList();
					cardAdapter.setItems(bankCards);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(context, ApplicationController.responseCommon.getRetMsg());
			}
			break;
		// On a successful logout, every activity is finished and extras are cleared before the
		// login screen opens, so no state from this session carries over.
		case "UserLogOutFromSdk":
			if ("MCA00000".equals(ApplicationController.responseCommon
					.getRetCode())) {
				logoutModel.response.parseResponseParams(obj);
				ActivityUtils.finishAll(context);
				extras.clear(); // 清空extra中数据
				ActivityNavigator.startActivity(context, SDK_LoginActivity.class, true);
			} else {
				ToastUtil.show(context, ApplicationController.responseCommon.getRetMsg());
			}
			break;
		}
	}


	@Override
	public void onError(String type, PayException exception, String tag) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.aty_find_pay_bank);
		titleRightText = findView(R.id.title_right);
		cardListView = (ListView) findViewById(R.id.lv_card);
	}

	@Override
	protected void initTitle() {
		setTitleText("找回支付密码");
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText("注销");
		titleRightText.setTextSize(16);
	}

	/**
	 * The adapter must be set on the list before the query is sent, because the response fills
	 * this adapter.
	 */
	@Override
	protected void initData() {
		qryBindCardModel = new ModelQryBindCrdInfo();
		bankCards = new ArrayList<BankCardInfo>();
		// 已绑定银行卡列表Adapter
		cardAdapter = new BaseListAdapter<BankCardInfo>(bankCards,
				R.layout.item_pay_bankcard) {
			@SuppressLint("DefaultLocale")
			@Override
			public void convertItem(AdapterViewHolder helper, BankCardInfo item) {
				// Each row shows the bank name joined to the card type, and the card number as a
				// masked prefix followed by its last digits.
				helper.setText(R.id.tv_bank_name, item.bankName + item.cardType);
				helper.setText(R.id.tv_bank_card, "* * * *" + item.cardNoLast);
			}
		};
		cardListView.setAdapter(cardAdapter);
		initActivity();
	}

	/**
	 * The logout asks for confirmation first. Only the confirm button sends the request; cancel
	 * just closes the dialog.
	 */
	@Override
	protected void bindListeners() {
		// 注销
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
						logoutDialog.dismiss();
						checkNetwork();
					}
				});
			}
		});
		// 绑定卡列表点击进入下一个画面输入密码
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The chosen card's type, last digits and bank name go into extras for the screens
				// that follow.
				String cardNoLast = cardAdapter.getItem(position).cardNoLast;
				String bankName = cardAdapter.getItem(position).bankName;
				String cardType = cardAdapter.getItem(position).cardType;
				extras.putString("crdTyp", cardType);
				extras.putString("crdNoLast", cardNoLast);
				extras.putString("bnkName", bankName);
				ActivityNavigator.startActivity(context, FindPayPasswordActivity.class,
						"", extras);
			}
		});
	}

	/**
	 * qryTyp is sent empty, and userNo comes from extras.
	 */
	private void initActivity() {
		qryBindCardModel.request.userNo = extras.getString("userNo");
		qryBindCardModel.request.qryTyp = "";
		sendRequest("QryBindCrdInfo", qryBindCardModel.request.toMap());
	}

	TwoButtonDialog logoutDialog;

	/**
	 * 发送注销请求
	 */
	final void checkNetwork() {
		logoutModel.request.mercId = extras.getString("mercId");
		logoutModel.request.mercUserId = extras.getString("mercUserId");
		sendRequest("UserLogOutFromSdk", logoutModel.request.toMap());
	}

	@Override
	protected void handleMessage(Message message) {

	}

	/**
	 * Result code 7 is passed up from the screens after this one, so the whole chain closes
	 * together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 7) {
			setResult(7);
			finish();
		}
	}
}
