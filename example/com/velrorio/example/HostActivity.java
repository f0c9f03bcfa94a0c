package com.velrorio.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxSDK;

/**
 * The host's part: an app screen that pays an LKLAPP charge with PaymaxSDK and shows the result.
 * The charge comes from the host's own server; here it is made up from the intent's extras.
 */
public class HostActivity extends Activity {
    public TextView status;
    public PayResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single TextView is the whole screen; the callback below rewrites its text.
        status = new TextView(this);
        status.setText("paying...");
        setContentView(status);
        // getStringExtra returns null when the extra is absent, and concatenation then writes the
        // word null inside the quotes.
        String charge = "{\"channel\":\"LKLAPP\",\"credential\":{\"LKLAPP\":{"
                + "\"merchantOrderNo\":\"ORDER0001\",\"token\":\"" + getIntent().getStringExtra("token") + "\","
                + "\"totalAmount\":100,\"orderTime\":\"20261213100000\",\"merchantName\":\"Example shop\","
                + "\"merchantId\":\"M100\",\"merchantUserNo\":\"host-user-1\"}}}";
        PaymaxSDK.pay(this, charge, new PaymaxCallback() {
            @Override
            public void onPayFinished(PayResult payResult) {
                // Set before the text so this field alone signals completion; RunExample polls it
                // to know the payment finished.
                result = payResult;
                status.setText("PayResult code=" + payResult.getCode() + " channel=" + payResult.getChannel()
                        + " desc=" + payResult.getDesc());
                System.out.println(status.getText());
            }
        });
    }
}
