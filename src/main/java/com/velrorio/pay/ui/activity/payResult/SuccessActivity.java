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
 * 支付成功页面
 */
public class SuccessActivity extends CommonBaseActivity {

    private TextView payMoneyView;//付款金额

    private TextView payTypeView;//付款方式

    private TextView orderNumView;//订单编号

    private Button nextButton;//下一步按钮

    private String totalAmount;

    private Bundle resultBundle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_aty_success);

        payMoneyView = findView(R.id.tv_payMoney);
        payTypeView = findView(R.id.tv_payType);
        orderNumView = findView(R.id.tv_orderNum);
        nextButton = findView(R.id.rb_next);

    }

    @Override
    protected void initTitle() {
        setTitleText("\u652f\u4ed8\u7ed3\u679c");
        // Hidden, so the screen is left through the next button or the back key, both of which set
        // a result.
        findView(R.id.action_bar_back).setVisibility(View.INVISIBLE); //隐藏返回键
    }

    @Override
    protected void initData() {
        // The base class guarantees a non-null extras Bundle; absent keys return null.
        totalAmount = extras.getString("totalAmount");
        String moneyStr = AmountFormatter.format(totalAmount, 2);
        payMoneyView.setText(moneyStr + "\u5143");
        String bnkName = extras.getString("bnkName");
        String crdNoLast = extras.getString("crdNoLast");
        // For example, bank "X" and suffix "1234" are rendered as "X(1234)".
        payTypeView.setText(bnkName + "(" + crdNoLast + ")");
        orderNumView.setText(extras.getString("mercOrdNo"));

        // Holds payState "0"; the same instance is attached by both exit paths.
        resultBundle = new Bundle();
        resultBundle.putString("payState", "0");

    }

    @Override
    protected void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused, so the caller also gets back the extras this
                // screen was started with.
                Intent backIntent = getIntent();
                backIntent.putExtras(resultBundle);
                // Set before finish so the caller receives code 4 along with the intent.
                SuccessActivity.this.setResult(4, backIntent);
                SuccessActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps it from finishing without the result set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //回退键
            Intent backIntent = getIntent();
            backIntent.putExtras(resultBundle);
            SuccessActivity.this.setResult(4, backIntent);
            SuccessActivity.this.finish();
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
