/*
 * Shows the merchant name from the "mercCnm" extra in a single text view, with a back button that
 * closes the screen. It sends no requests, so its message and response callbacks are left empty.
 */
package com.velrorio.pay.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.pay.R;
import com.velrorio.pay.ui.base.CommonBaseActivity;

import org.json.JSONObject;

/**
 * 商户名称
 */
public class SDK_MercNameActivity extends CommonBaseActivity {
    private TextView mercNameView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_merc_name);
        mercNameView = findView(R.id.tv_mercName);
    }

    @Override
    protected void initTitle() {
        setTitleText("\u5546\u6237\u540d\u79f0");
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The extras are read here, after initView, so the text view already exists when it is
        // filled.
        String mercName = extras.getString("mercCnm");
        mercNameView.setText(mercName);
    }

    /**
     * This screen has no inputs, so no listeners are attached beyond the back button set up in
     * initTitle.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected void processMessage(Message msg) {

    }

    /**
     * No request is sent from this screen, so neither response callback has any work to do.
     */
    @Override
    public void onResponse(String serviceName, JSONObject response, String tag) {

    }

    @Override
    public void onErrorResponse(String serviceName, HttpError error, String tag) {

    }
}
