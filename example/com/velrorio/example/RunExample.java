package com.velrorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.stub.PayGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs HostActivity under Robolectric against the gateway stand-in and plays the user's part of a
 * new-card payment: each screen that opens is printed, then the PayResult the host gets.
 * Run with: mvn -B test -P example
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /**
     * Maps each opened screen to the one that started it, so results can be handed back down the
     * stack.
     */
    private final Map<Activity, Activity> parents = new HashMap<>();
    private Activity current;

    @Test
    public void payWithANewCard() throws Exception {
        PayGateway gateway = PayGateway.start(0);
        // Must be set before the host is built, since setup() runs onCreate, which starts the
        // payment.
        ApiConfig.baseUrl = "http://127.0.0.1:" + gateway.port() + "/mhc/";
        Intent start = new Intent().putExtra("token", "EXAMPLE-ORDER-TOKEN-0001");
        HostActivity host = Robolectric.buildActivity(HostActivity.class, start).setup().get();
        current = host;
        next();
        next();
        System.out.println("  merchant: " + text(R.id.tv_mercCnm) + ", amount: " + text(R.id.tv_payMoney));
        type(R.id.et_cardNo, "6222021234567890123");
        current.findViewById(R.id.btn_next).performClick();
        next();
        type(R.id.edt_masterName, "张三");
        type(R.id.edt_masterID, "11010519491231002X");
        type(R.id.edt_masterTel, "13900000009");
        current.findViewById(R.id.cb_agree).performClick();
        current.findViewById(R.id.btn_submit).performClick();
        next();
        System.out.println("  SMS code from the stand-in: " + gateway.lastSms());
        type(R.id.et_msgCode, gateway.lastSms());
        current.findViewById(R.id.btn_sure).performClick();
        next();
        System.out.println("  " + text(R.id.tv_failReason));
        current.findViewById(R.id.btn_sure).performClick();
        // Each finished screen hands its result to the one below it, as the system does.
        for (Activity a = current; a != host && a.isFinishing(); a = parents.get(a)) {
            shadowOf(parents.get(a)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                    shadowOf(a).getResultIntent());
        }
        // Idled until the host's callback has set result, which marks the end of the payment.
        while (host.result == null) {
            idle();
        }
        gateway.stop();
    }

    /** Waits for the current screen to open the next one, builds it and prints its name. */
    private void next() throws Exception {
        // peek leaves the intent queued; getNextStartedActivity below removes it, so the same
        // start is never built twice.
        while (shadowOf(current).peekNextStartedActivity() == null) {
            idle();
        }
        Intent intent = shadowOf(current).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Recorded so the loop after the last click can pass each finished screen's result to its
        // parent.
        parents.put(opened, current);
        current = opened;
        System.out.println("opened " + opened.getClass().getSimpleName());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Gives worker threads time to finish their HTTP calls and post outcomes to the main
        // looper before the next idle.
        Thread.sleep(20);
    }

    private String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) current.findViewById(id)).setText(value);
    }
}
