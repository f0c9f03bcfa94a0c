package com.velrorio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.pay.ui.activity.SDK_MercNameActivity;
import com.velrorio.pay.ui.activity.SDK_MsgLoginActivity;
import com.velrorio.pay.ui.activity.SDK_StartJarActivity;
import com.velrorio.pay.ui.activity.cardPay.BindCardActivity;
import com.velrorio.pay.ui.activity.cardPay.HtmlProtocolActivity;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.activity.cardPay.InputMessageCodeActivity;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.stub.PayGateway;
import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The quick-pay flow from PaymaxSDK.pay with an LKLAPP charge, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayFlowTest {
    /**
     * One gateway for the whole class, so state carries over. Hence the users counter and
     * approve(false) in setUp.
     */
    private static PayGateway gateway;
    /**
     * Keeps merchant user numbers unique across tests that share the gateway.
     */
    private static int users;
    private final List<PayResult> results = new ArrayList<>();
    private Activity host;

    @BeforeClass
    public static void startGateway() {
        gateway = PayGateway.start(0);
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void setUp() {
        // Reset each test, because the last test points it at port 1.
        ApiConfig.baseUrl = "http://127.0.0.1:" + gateway.port() + "/mhc/";
        gateway.approve(false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String charge(String merchantId, String mercUserNo) {
        // nanoTime keeps order numbers and tokens unique. The token always ends in
        // "ABCDEFGHIJKLMNOP". totalAmount 100 shows as "100.00".
        return "{\"channel\":\"LKLAPP\",\"credential\":{\"LKLAPP\":{\"merchantOrderNo\":\"O" + System.nanoTime()
                + "\",\"token\":\"TK" + System.nanoTime() + "ABCDEFGHIJKLMNOP\",\"totalAmount\":100,"
                + "\"orderTime\":\"20261213010101\",\"merchantName\":\"shop\",\"merchantId\":\"" + merchantId
                + "\",\"merchantUserNo\":\"" + mercUserNo + "\"}}}";
    }

    static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s, idling the looper before each check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until parent starts cls and builds that screen from the started intent. */
    static <T extends Activity> T open(final Activity parent, Class<? extends T> cls) throws Exception {
        await(() -> shadowOf(parent).peekNextStartedActivity() != null);
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands each finished screen's result to the screen below it, as the system does. */
    static void unwind(Activity... chain) {
        // Walks from the top screen down. A screen that finishes on a result passes its own result
        // on in the next step, so the order matters.
        for (int i = chain.length - 1; i > 0; i--) {
            if (chain[i].isFinishing()) {
                shadowOf(chain[i - 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(),
                        shadowOf(chain[i]).getResultIntent());
            }
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs action and waits until the stand-in has issued a new SMS code. */
    static String newSms(Runnable action) throws Exception {
        // The old code is taken before action runs. If the gateway issued the same code again,
        // this would time out.
        final String old = gateway.lastSms();
        action.run();
        await(() -> gateway.lastSms() != null && !gateway.lastSms().equals(old));
        return gateway.lastSms();
    }

    private int pay(String merchantId, String mercUserNo) {
        // The callback only appends. The size returned is the index this payment's result will
        // get.
        PaymaxSDK.pay(host, charge(merchantId, mercUserNo), r -> results.add(r));
        return results.size();
    }

    private int awaitResult(final int before) throws Exception {
        await(() -> results.size() > before);
        // Exactly one new result: a second report for one payment fails here.
        assertEquals(before + 1, results.size());
        return results.get(before).getCode();
    }

    /** New card from card number to result screen; returns the host's result code. */
    private int payWithNewCard(String mercUserNo, String phone, boolean approved) throws Exception {
        int before = pay("M1", mercUserNo);
        SDK_StartJarActivity start = open(host, SDK_StartJarActivity.class);
        InputCardNoActivity cardNo = open(start, InputCardNoActivity.class);
        assertEquals("示例商户M1", ((TextView) cardNo.findViewById(R.id.tv_mercCnm)).getText().toString());
        assertEquals("100.00", ((TextView) cardNo.findViewById(R.id.tv_payMoney)).getText().toString());
        type(cardNo, R.id.et_cardNo, "6225880212345678");
        click(cardNo, R.id.btn_next);
        BindCardActivity bind = open(cardNo, BindCardActivity.class);
        // The bank's protocol link appears once a reply arrives; wait for it before using the
        // screen.
        await(() -> bind.findViewById(R.id.tv_bankProtocol).getVisibility() == View.VISIBLE);
        click(bind, R.id.tv_lklProtocol);
        HtmlProtocolActivity page = open(bind, HtmlProtocolActivity.class);
        assertEquals(ApiConfig.baseUrl + "page/quickpay.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
        type(bind, R.id.edt_masterName, "张三");
        type(bind, R.id.edt_masterID, "11010519491231002X");
        type(bind, R.id.et_card_expdate, "1230");
        type(bind, R.id.et_cvn2, "123");
        type(bind, R.id.edt_masterTel, phone);
        // performClick toggles the box, so it must start unchecked.
        bind.findViewById(R.id.cb_agree).performClick();
        click(bind, R.id.btn_submit);
        InputMessageCodeActivity code = open(bind, InputMessageCodeActivity.class);
        type(code, R.id.et_msgCode, gateway.lastSms());
        // Approval is set right before the tap that pays.
        gateway.approve(approved);
        click(code, R.id.btn_sure);
        Activity result = open(code, approved ? SuccessActivity.class : FailureActivity.class);
        // The success screen closes with rb_next and the failure screen with btn_sure.
        click(result, approved ? R.id.rb_next : R.id.btn_sure);
        unwind(host, start, cardNo, bind, code, result);
        return awaitResult(before);
    }

    @Test
    public void newCardIsDeclinedWhileUnpaidAndPaysOnceApproved() throws Exception {
        assertEquals(PaymaxSDK.CODE_ERROR_FAIL, payWithNewCard("new" + ++users, "13900000001", false));
        assertEquals(PaymaxSDK.CODE_SUCCESS, payWithNewCard("new" + ++users, "13900000002", true));
    }

    @Test
    public void boundCardPaysFromTheDialogAndAWrongCodeKeepsItOpen() throws Exception {
        String user = "bound" + ++users;
        // Even unapproved, this leaves one card bound for the user, which the list below shows.
        payWithNewCard(user, "13900000003", false);
        int before = pay("M1", user);
        SDK_StartJarActivity start = open(host, SDK_StartJarActivity.class);
        final ListView list = start.findViewById(R.id.lv_payWay);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        String sms = newSms(() -> sheet.findViewById(R.id.btn_sendCode).performClick());
        ((EditText) sheet.findViewById(R.id.et_codeNum)).setText(sms.equals("000000") ? "111111" : "000000");
        sheet.findViewById(R.id.btn_commit_pay).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_withdraw_money2) != null);
        assertEquals("短信验证码错误",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_withdraw_money2)).getText().toString());
        // A wrong code keeps the sheet open, so the same sheet pays once approved.
        assertTrue(sheet.isShowing());
        gateway.approve(true);
        ((EditText) sheet.findViewById(R.id.et_codeNum)).setText(sms);
        sheet.findViewById(R.id.btn_commit_pay).performClick();
        Activity success = open(start, SuccessActivity.class);
        click(success, R.id.rb_next);
        unwind(host, start, success);
        assertEquals(PaymaxSDK.CODE_SUCCESS, awaitResult(before));
    }

    @Test
    public void smsLoginShowsTheUsersCardsAndLogoutCancels() throws Exception {
        // A guest logs in by SMS with the owner's phone and then sees the owner's one card.
        payWithNewCard("owner" + ++users, "13900000004", false);
        int before = pay("M1", "guest" + ++users);
        SDK_StartJarActivity start = open(host, SDK_StartJarActivity.class);
        InputCardNoActivity cardNo = open(start, InputCardNoActivity.class);
        click(cardNo, R.id.tv_toLogin);
        SDK_MsgLoginActivity login = open(cardNo, SDK_MsgLoginActivity.class);
        type(login, R.id.et_userName, "13900000004");
        type(login, R.id.et_msgCode, newSms(() -> click(login, R.id.tv_getCode)));
        click(login, R.id.btn_login);
        await(login::isFinishing);
        unwind(host, start, cardNo, login);
        final ListView list = start.findViewById(R.id.lv_payWay);
        // The adapter is null until the card list loads.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(start, R.id.btn_addCard);
        InputCardNoActivity again = open(start, InputCardNoActivity.class);
        click(again, R.id.title_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(again::isFinishing);
        unwind(host, start, again);
        assertEquals(PaymaxSDK.CODE_FAIL_CANCEL, awaitResult(before));
    }

    @Test
    public void backOnTheFirstScreenCancelsAndTheMerchantRowShowsTheName() throws Exception {
        int before = pay("M1", "back" + ++users);
        SDK_StartJarActivity start = open(host, SDK_StartJarActivity.class);
        InputCardNoActivity cardNo = open(start, InputCardNoActivity.class);
        click(cardNo, R.id.rly_mercCnm);
        SDK_MercNameActivity name = open(cardNo, SDK_MercNameActivity.class);
        assertEquals("示例商户M1", ((TextView) name.findViewById(R.id.tv_mercName)).getText().toString());
        // Back on the first screen, even with the merchant name screen opened, ends the payment as
        // cancelled.
        click(cardNo, R.id.action_bar_back);
        unwind(host, start, cardNo);
        assertEquals(PaymaxSDK.CODE_FAIL_CANCEL, awaitResult(before));
    }

    @Test
    public void missingMerchantOrServerDownFailsAndABadChargeReportsOnce() throws Exception {
        // An empty merchantId fails with no screen opened; pay's return value is the index of the
        // result.
        assertEquals(PaymaxSDK.CODE_ERROR_FAIL, awaitResult(pay("", "u")));
        ApiConfig.baseUrl = "http://127.0.0.1:1/mhc/";
        assertEquals(PaymaxSDK.CODE_ERROR_FAIL, awaitResult(pay("M1", "u")));
        // Malformed JSON answers at once. The sleep and idle leave room for any extra report, and
        // the count checks there is exactly one.
        PaymaxSDK.pay(host, "{not json", r -> results.add(r));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        assertEquals(PaymaxSDK.CODE_ERROR_CHARGE_JSON, results.get(2).getCode());
    }
}
