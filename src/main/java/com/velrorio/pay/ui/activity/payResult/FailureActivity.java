/*
 * Shows a failed payment's amount, card, order number and reason, all read from the launching
 * intent's extras, and hands a result back to the caller. The base class's onCreate calls
 * initView, initTitle, initData and initListener in that order. Views are therefore bound before
 * initData fills them, and resultBundle exists before either exit path uses it. The confirm button
 * and the back key both put payState "1" on the launching intent and finish with result code 4.
 * That payState value is the only difference in the result from SuccessActivity, which sends "0".
 */
package com.velrorio.pay.ui.activity.payResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.pay.R;
import com.velrorio.pay.network.AmountFormatter;
import com.velrorio.pay.ui.base.CommonBaseActivity;

import org.json.JSONObject;

/**
 * 支付失败页面
 */
public class FailureActivity extends CommonBaseActivity {

    private TextView payMoneyView;//付款金额

    private TextView payTypeView;//付款方式

    private TextView orderNumView;//订单编号

    private TextView failReasonView;//失败原因

    private Button sureButton;//确定按键

    private String totalAmount;

    private Bundle resultBundle;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_aty_failure);

        payMoneyView = findView(R.id.tv_payMoney);
        payTypeView = findView(R.id.tv_payType);
        orderNumView = findView(R.id.tv_orderNum);
        failReasonView = findView(R.id.tv_failReason);
        sureButton = findView(R.id.btn_sure);
    }

    @Override
    protected void initTitle() {
        setTitleText("\u652f\u4ed8\u7ed3\u679c");
        // The title bar's back arrow is hidden rather than removed, so the layout keeps its space
        // and the exits that set a result are the confirm button and the back key.
        findView(R.id.action_bar_back).setVisibility(View.INVISIBLE); //隐藏返回键
    }

    @Override
    protected void initData() {
        // extras is never null here because the base class swaps in an empty Bundle when the
        // intent has none; a missing key still yields null.
        totalAmount = extras.getString("totalAmount");
        String moneyStr = AmountFormatter.format(totalAmount, 2);
        payMoneyView.setText(moneyStr + "\u5143");
        String bnkName = extras.getString("bnkName");
        String crdNoLast = extras.getString("crdNoLast");
        // Shown as the bank name followed by the card suffix in parentheses; for example, bank "X"
        // with suffix "1234" gives "X(1234)".
        payTypeView.setText(bnkName + "(" + crdNoLast + ")");
        orderNumView.setText(extras.getString("mercOrdNo"));
        failReasonView.setText(extras.getString("errMsg"));

        // Built once here and reused by both exit paths, so both report the same state.
        resultBundle = new Bundle();
        resultBundle.putString("payState", "1");
    }

    @Override
    protected void initListener() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused, so the extras the screen started with travel
                // back together with payState.
                Intent backIntent = getIntent();
                backIntent.putExtras(resultBundle);
                // setResult must come before finish for the caller to receive code 4 and this
                // intent.
                FailureActivity.this.setResult(4, backIntent);
                FailureActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this path sets the same result as the confirm
        // button instead of finishing without one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //回退键
            Intent backIntent = getIntent();
            backIntent.putExtras(resultBundle);
            FailureActivity.this.setResult(4, backIntent);
            FailureActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onResponse(String serviceName, JSONObject response, String tag) {

    }

    @Override
    public void onErrorResponse(String serviceName, HttpError error, String tag) {

    }
}
