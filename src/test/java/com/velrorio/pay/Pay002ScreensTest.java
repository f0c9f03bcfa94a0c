/*
 * Starts each payment screen directly with hand-built extras and drives it by typing into fields
 * and clicking buttons, against a local PayGateway. Every step waits through next or await, which
 * pump the Robolectric main looper because replies arrive on a worker thread first. Users and
 * bound cards that a test needs are seeded by posting JSON straight to the gateway through
 * register and bindCard. The gateway's lastSms and approve let a test read the code it sent and
 * decide whether a payment is approved. Most flows end by unwinding the screens and checking the
 * result code and payState on the first one.
 */
package com.velrorio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.pay.ui.activity.SDK_LoginActivity;
import com.velrorio.pay.ui.activity.SDK_PayClass;
import com.velrorio.pay.ui.activity.SDK_StartJarActivity;
import com.velrorio.pay.ui.activity.cardPay.BindCardActivity;
import com.velrorio.pay.ui.activity.cardPay.BindCreditCardActivity;
import com.velrorio.pay.ui.activity.cardPay.BindDebitCardActivity;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.activity.cardPay.HtmlProtocolActivity;
import com.velrorio.pay.ui.activity.cardPay.InputMessageCodeActivity;
import com.velrorio.pay.ui.activity.forget.FindLoginPwdActivity;
import com.velrorio.pay.ui.activity.forget.FindPayBinkActivity;
import com.velrorio.pay.ui.activity.forget.FindPayPasswordActivity;
import com.velrorio.pay.ui.activity.forget.SetLoginPwdActivity;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.activity.register.RegisterPayConfirmActivity;
import com.velrorio.pay.ui.activity.register.RegisterPayPwdActivity;
import com.velrorio.pay.ui.activity.register.SetPayPwdActivity;
import com.velrorio.pay.utils.IdNoEncoder;
import com.velrorio.stub.PayGateway;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The jobs of 002's screens, each started directly by a host, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Pay002ScreensTest {
    /**
     * The order token that every pay screen receives in its extras.
     */
    private static final String TOKEN = "order-token-0123456789abcdef";
    /**
     * The debit card number used by the card-number screen and by bindCard, and typed again to
     * prove ownership when the pay password is reset.
     */
    private static final String DEBIT = "6222020000001234";
    /** 002's SMS code screen, which its bind screens open (001's has the same simple name). */
    private static final Class<com.velrorio.pay.ui.activity.register.InputMessageCodeActivity> SMS_CODE =
            com.velrorio.pay.ui.activity.register.InputMessageCodeActivity.class;
    /**
     * A new gateway for each test, started on a free port and stopped in tearDown.
     */
    private PayGateway g;

    @Before
    public void setUp() {
        g = PayGateway.start(0);
        // Both base URLs point at the gateway, one for each service family (/mca/mrpay/ and
        // /mhc/). The seed posts use the same paths.
        AppConfig.baseUrl = "http://127.0.0.1:" + g.port() + "/mca/mrpay/";
        ApiConfig.baseUrl = "http://127.0.0.1:" + g.port() + "/mhc/";
    }

    @After
    public void tearDown() {
        g.stop();
    }

    @Test
    public void payClassBindsANewCardAndReportsPaidAfterApproval() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] got = new Object[2];
        // The handler stores what and obj of the message that SDK_PayClass sends when the flow
        // ends.
        Handler handler = new Handler(Looper.getMainLooper(), m -> {
            got[0] = m.what;
            got[1] = m.obj;
            return true;
        });
        // SDK_PayClass opens SDK_StartJarActivity from the host, and the flow is then followed
        // screen by screen through next.
        new SDK_PayClass().start(host, extras("merchantId", "MX2", "mercUserNo", "pc-new", "token", TOKEN,
                "totalAmount", "7", "mercOrdNo", "PC2").getExtras(), handler);
        SDK_StartJarActivity start = build(SDK_StartJarActivity.class, next(host, SDK_StartJarActivity.class));
        InputCardNoActivity cardNo = build(InputCardNoActivity.class, next(start, InputCardNoActivity.class));
        type(cardNo, R.id.et_cardNo, DEBIT);
        cardNo.findViewById(R.id.btn_next).performClick();
        BindCardActivity bind = build(BindCardActivity.class, next(cardNo, BindCardActivity.class));
        fill(bind, "440305198505050039", "13655557777");
        InputMessageCodeActivity code = build(InputMessageCodeActivity.class,
                next(bind, InputMessageCodeActivity.class));
        // lastSms is the code that the gateway sent for the bind request just made.
        type(code, R.id.et_msgCode, g.lastSms());
        // Approval is switched on before confirming; setPayPwdPaysOnlyAfterApproval shows that
        // without it the payment goes to FailureActivity.
        g.approve(true);
        code.findViewById(R.id.btn_sure).performClick();
        Activity success = build(SuccessActivity.class, next(code, SuccessActivity.class));
        success.findViewById(R.id.rb_next).performClick();
        // The screens are passed to QuickPayFlowTest.unwind in order, from the host to the success
        // screen.
        QuickPayFlowTest.unwind(host, start, cardNo, bind, code, success);
        await(() -> got[0] != null);
        // what is 8 and payState is "0", the same 8 that the bind screens get as their result code
        // after a payment.
        assertEquals(8, got[0]);
        assertEquals("0", ((Bundle) got[1]).getString("payState"));
    }

    @Test
    public void payClassReportsFailedUserLookup() throws Exception {
        // no mercUserNo: GetPaySysUserNo fails, and the waiting thread still gets payState "1"
        payClassFails("merchantId", "M1", "token", TOKEN);

        // with no network the waiting thread gets payState "1" too
        network(false);
        // Without an active network the lookup does not reach the gateway, and the handler still
        // gets payState "1".
        payClassFails("merchantId", "M1", "mercUserNo", "u1", "token", TOKEN);

        // a server that cannot be reached gives payState "1" as well
        network(true);
        // Binding and closing a ServerSocket leaves a port that nothing listens on.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Only AppConfig is moved to the dead port, so the /mca/mrpay/ user lookup fails while
        // ApiConfig still points at the gateway. setUp resets both URLs for the next test.
        AppConfig.baseUrl = "http://127.0.0.1:" + closed + "/mca/mrpay/";
        payClassFails("merchantId", "M1", "mercUserNo", "u1", "token", TOKEN);
    }

    /** SDK_PayClass started with these extras answers its handler with payState "1". */
    private static void payClassFails(String... kv) throws Exception {
        // A one-element array, so that the handler lambda can store the message object.
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper(), m -> {
            got[0] = m.obj;
            return true;
        });
        new SDK_PayClass().start(Robolectric.buildActivity(Activity.class).setup().get(),
                extras(kv).getExtras(), handler);
        await(() -> got[0] != null);
        assertEquals("1", ((Bundle) got[0]).getString("payState"));
    }

    @Test
    public void passwordLoginReturnsLoginExtras() throws Exception {
        // register seeds a user with no login password; findLoginPwd and setLoginPwd then give it
        // one.
        String userNo = register("u2", "13800000002", "110101199001011232");
        setLoginPwd(findLoginPwd("13800000002"), "abcd1234");
        SDK_LoginActivity login = build(SDK_LoginActivity.class, extras("merchantId", "M1", "mercUserNo", "u2"));
        type(login, R.id.et_userName, "13800000002");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty password is refused with a toast, and login can still be tapped.
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_passWord, "abcd1234");
        // with no network the key fetch fails, and login can be tapped again
        network(false);
        // With the network off, the key fetch fails and the button is enabled again, so login can
        // be retried.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        network(true);
        login.findViewById(R.id.btn_login).performClick();
        // After a successful login the screen finishes with result code 2 and extras for userNo,
        // mobileNo and isLogin.
        await(login::isFinishing);
        assertEquals(2, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(userNo, result.getStringExtra("userNo"));
        assertEquals("13800000002", result.getStringExtra("mobileNo"));
        assertTrue(result.getBooleanExtra("isLogin", false));

        // Opened with no mercUserNo, the title's right button gives result code 5.
        SDK_LoginActivity other = build(SDK_LoginActivity.class, extras("merchantId", "M1"));
        other.findViewById(R.id.title_right).performClick();
        assertEquals(5, shadowOf(other).getResultCode());
    }

    @Test
    public void findLoginPwdResetsItWithSmsCode() throws Exception {
        register("u3", "13800000003", "110101199001011233");
        SetLoginPwdActivity set = findLoginPwd("13800000003");
        type(set, R.id.et_inputOne, "abcd1234");
        // The second entry does not match the first, so the screen shows the mismatch toast and
        // stays.
        type(set, R.id.et_inputTwo, "abcd12345");
        set.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
        // The same screen then accepts two matching passwords.
        setLoginPwd(set, "abcd1234");
    }

    @Test
    public void bindCreditCardSetsPayPwdAndPaysForANewUser() throws Exception {
        // A new user (isExist "0") with a credit card, who pays 5 while setting a pay password.
        BindCreditCardActivity credit = build(BindCreditCardActivity.class, extras("setPayPwdType", "set", "isExist", "0",
                "merchantId", "M1", "mercUserNo", "u5", "bnkName", "招商银行", "bnkNo", "308", "crdNo", "6225880000005678",
                "crdTyp", "1", "token", TOKEN, "totalAmount", "5"));
        // The protocol link opens HtmlProtocolActivity with a fixed title and loads
        // page/RegisterAgreement.html under ApiConfig.baseUrl.
        credit.findViewById(R.id.tv_protocol).performClick();
        HtmlProtocolActivity page = build(HtmlProtocolActivity.class, next(credit, HtmlProtocolActivity.class));
        assertEquals("示例服务协议", ((TextView) page.findViewById(R.id.title_content)).getText().toString());
        assertEquals(ApiConfig.baseUrl + "page/RegisterAgreement.html",
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // The card's CVN2 and expiry are typed before fill, because fill submits the form.
        type(credit, R.id.et_cvn2, "123");
        type(credit, R.id.et_card_expdate, "1228");
        fill(credit, "110101199001011235", "13800000005");
        // Submitting opens the register package's SMS screen, which has a different field id
        // (et_msgcode) from the cardPay one.
        Activity code = build(SMS_CODE, next(credit, SMS_CODE));
        // Waiting for the sent-code toast makes sure that lastSms holds the code for this request.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(code, R.id.et_msgcode, g.lastSms());
        code.findViewById(R.id.btn_sure).performClick();
        SetPayPwdActivity set = build(SetPayPwdActivity.class, next(code, SetPayPwdActivity.class));
        type(set, R.id.et_inputOne, "246810");
        type(set, R.id.et_inputTwo, "246810");
        // Approval is turned on before the pay password is confirmed, because confirming it pays
        // straight away.
        g.approve(true);
        set.findViewById(R.id.btn_sure).performClick();
        Activity success = build(SuccessActivity.class, next(set, SuccessActivity.class));
        success.findViewById(R.id.rb_next).performClick();
        QuickPayFlowTest.unwind(credit, code, set, success);
        // The first screen receives 8 and payState "0" once the flow has unwound.
        assertEquals(8, shadowOf(credit).getResultCode());
        assertEquals("0", shadowOf(credit).getResultIntent().getStringExtra("payState"));
    }

    @Test
    public void bindDebitCardPaysForAnExistingUserWithTheSmsCode() throws Exception {
        register("u4", "13800000004", "110101199001011234");
        // The merchant user u4b differs from the registered u4, but the ID and phone match the
        // user registered above.
        BindDebitCardActivity debit = build(BindDebitCardActivity.class, extras("setPayPwdType", "set", "isExist", "0",
                "merchantId", "M1", "mercUserNo", "u4b", "bnkName", "工商银行", "bnkNo", "102", "crdNo", DEBIT,
                "crdTyp", "0", "token", TOKEN, "totalAmount", "4"));
        // A wrong ID number and phone are refused with the 认证未通过 toast. The form stays open and is
        // filled again with the registered values.
        fill(debit, "11010119900101123A", "13800000014");
        await(() -> "认证未通过".equals(ShadowToast.getTextOfLatestToast()));
        fill(debit, "110101199001011234", "13800000004");
        Activity code = build(SMS_CODE, next(debit, SMS_CODE));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong five-digit code gives the 短信验证码错误 toast; confirm stays enabled and no screen is
        // started.
        type(code, R.id.et_msgcode, "12345");
        code.findViewById(R.id.btn_sure).performClick();
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.findViewById(R.id.btn_sure).isEnabled());
        assertEquals(null, shadowOf(code).peekNextStartedActivity());
        paysWithTheSmsCode(debit, code);
    }

    @Test
    public void bindModePaysAnExistingUsersNewCardWithTheSmsCode() throws Exception {
        // bindCard returns {userNo, agrNo} for a user who already has DEBIT bound.
        String[] user = bindCard("u7", "13800000007", "110101199001011237");
        // Bind mode for an existing user (isExist "1") with an encoded ID number, adding a second
        // debit card.
        BindDebitCardActivity debit = build(BindDebitCardActivity.class, extras("setPayPwdType", "bind", "isExist", "1",
                "merchantId", "M1", "mercUserNo", "u7", "userNo", user[0], "userName", "张三",
                "idNo", IdNoEncoder.encode("110101199001011237"), "mobileNo", "13800000007", "bnkName", "工商银行",
                "bnkNo", "102", "crdNo", "6222020000009876", "crdTyp", "0", "token", TOKEN, "totalAmount", "6"));
        fill(debit, "110101199001011237", "13800000007");
        Activity code = build(SMS_CODE, next(debit, SMS_CODE));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        paysWithTheSmsCode(debit, code);
    }

    @Test
    public void setPayPwdPaysOnlyAfterApproval() throws Exception {
        String[] user = bindCard("u6", "13800000006", "110101199001011236");
        SetPayPwdActivity set = build(SetPayPwdActivity.class, extras("setPayPwdType", "set", "crdTyp", "0",
                "merchantId", "M1", "mercUserNo", "u6", "userNo", user[0], "agrNo", user[1], "token", TOKEN,
                "totalAmount", "100"));
        type(set, R.id.et_inputOne, "123456");
        type(set, R.id.et_inputTwo, "123456");
        // Without approval, paying opens FailureActivity with errMsg 支付未获批准.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("支付未获批准", next(set, FailureActivity.class).getStringExtra("errMsg"));
        // The same screen, tapped again after approval, reaches SuccessActivity.
        g.approve(true);
        set.findViewById(R.id.btn_sure).performClick();
        Activity success = build(SuccessActivity.class, next(set, SuccessActivity.class));
        success.findViewById(R.id.rb_next).performClick();
        QuickPayFlowTest.unwind(set, success);
        assertEquals(8, shadowOf(set).getResultCode());
    }

    @Test
    public void findPayPasswordResetsItWithSmsCodeAndLogsOut() throws Exception {
        String idNo = "110101199001011237";
        String[] user = bindCard("u7", "13800000007", idNo);
        // start is used again for a second launch later, so the first launch gets a copy; build
        // calls setClass on the intent it is given.
        Intent start = extras("userNo", user[0], "merchantId", "M1", "mercUserNo", "u7", "isExist", "1",
                "userName", "张三", "idNo", IdNoEncoder.encode(idNo), "mobileNo", "13800000007");
        FindPayBinkActivity find = build(FindPayBinkActivity.class, new Intent(start));
        ListView cards = find.findViewById(R.id.lv_card);
        // The bound card list loads asynchronously, so the test waits for the one card that
        // bindCard added.
        await(() -> cards.getAdapter().getCount() == 1);
        cards.performItemClick(null, 0, 0);
        FindPayPasswordActivity pwd = build(FindPayPasswordActivity.class, next(find, FindPayPasswordActivity.class));
        // The full number of the bound card is typed to pass the check. The screen then opens the
        // bind screen in "reSet" mode.
        type(pwd, R.id.et_userName, DEBIT);
        pwd.findViewById(R.id.rb_next).performClick();
        Intent bindIntent = next(pwd, BindDebitCardActivity.class);
        assertEquals("reSet", bindIntent.getStringExtra("setPayPwdType"));
        BindDebitCardActivity bind = build(BindDebitCardActivity.class, bindIntent);
        fill(bind, idNo, "13800000007");
        Intent codeIntent = next(bind, SMS_CODE);
        // The card number is carried on to the SMS screen.
        assertEquals(DEBIT, codeIntent.getStringExtra("crdNo"));
        Activity code = build(SMS_CODE, codeIntent);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS screen shows the phone masked, with the first three and last four digits kept.
        assertTrue(((TextView) code.findViewById(R.id.tv_phoneNum)).getText().toString().contains("138****0007"));
        type(code, R.id.et_msgcode, g.lastSms());
        code.findViewById(R.id.btn_sure).performClick();
        SetPayPwdActivity set = build(SetPayPwdActivity.class, next(code, SetPayPwdActivity.class));
        // back on the code screen, 确定 can be tapped again
        assertTrue(code.findViewById(R.id.btn_sure).isEnabled());
        type(set, R.id.et_inputOne, "246810");
        type(set, R.id.et_inputTwo, "246810");
        set.findViewById(R.id.btn_sure).performClick();
        // After the reset a dialog appears; its btn_commit_pay button closes the chain, and the
        // first screen ends with result code 7.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit_pay).performClick();
        QuickPayFlowTest.unwind(find, pwd, bind, code, set);
        assertEquals(7, shadowOf(find).getResultCode());

        // A second launch from the original intent, this time to log out through the title button.
        find = build(FindPayBinkActivity.class, start);
        find.findViewById(R.id.title_right).performClick();
        // Confirming the dialog opens SDK_LoginActivity and finishes the screen; the gateway then
        // reports loginChk "1" for u7.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        next(find, SDK_LoginActivity.class);
        assertTrue(find.isFinishing());
        assertEquals("1", post("/mca/mrpay/GetPaySysUserNo.xhtml", null, "merchantId", "M1", "mercUserNo", "u7")
                .getString("loginChk"));
    }

    @Test
    public void registerPayPwdConfirmsAndPays() throws Exception {
        String[] user = bindCard("u8", "13800000008", "110101199001011238");
        // The same order extras feed both the SetPayPwd attempt and the RegisterPayPwd screen.
        Intent order = extras("setPayPwdType", "set", "crdTyp", "0", "userNo", user[0], "agrNo", user[1],
                "token", TOKEN, "totalAmount", "9", "merchantId", "M1", "mercUserNo", "u8", "mercOrdNo", "O8");
        SetPayPwdActivity set = build(SetPayPwdActivity.class, new Intent(order));
        type(set, R.id.et_inputOne, "135790");
        type(set, R.id.et_inputTwo, "135790");
        set.findViewById(R.id.btn_sure).performClick();
        // Without approval this attempt ends on FailureActivity.
        next(set, FailureActivity.class);
        g.approve(true);
        // After approval the RegisterPayPwd pair takes the password twice; the first screen passes
        // userNo on to the confirm screen.
        RegisterPayPwdActivity first = build(RegisterPayPwdActivity.class, order);
        // No button is clicked: typing the password is enough to open the confirm screen.
        type(first, R.id.et_pwd, "135790");
        Intent confirm = next(first, RegisterPayConfirmActivity.class);
        assertEquals(user[0], confirm.getStringExtra("userNo"));
        RegisterPayConfirmActivity second = build(RegisterPayConfirmActivity.class, confirm);
        type(second, R.id.et_pwd, "135790");
        Activity success = build(SuccessActivity.class, next(second, SuccessActivity.class));
        success.findViewById(R.id.rb_next).performClick();
        QuickPayFlowTest.unwind(first, second, success);
        assertEquals(8, shadowOf(first).getResultCode());
    }

    /** FindLoginPwd: phone, SMS code, next; returns the SetLoginPwd screen it opened. */
    private SetLoginPwdActivity findLoginPwd(String phone) throws Exception {
        // extras() with no pairs gives an empty intent.
        FindLoginPwdActivity find = build(FindLoginPwdActivity.class, extras());
        type(find, R.id.et_phoneNum, phone);
        // Sending the code and waiting for its toast makes lastSms hold the code for this phone.
        find.findViewById(R.id.btn_sendCode).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_codeNum, g.lastSms());
        find.findViewById(R.id.btn_next).performClick();
        return build(SetLoginPwdActivity.class, next(find, SetLoginPwdActivity.class));
    }

    private void setLoginPwd(SetLoginPwdActivity set, String pwd) throws Exception {
        type(set, R.id.et_inputOne, pwd);
        type(set, R.id.et_inputTwo, pwd);
        set.findViewById(R.id.btn_sure).performClick();
        // Setting the password shows a dialog; pressing its button closes the screen with result
        // code 9.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit_pay).performClick();
        assertEquals(9, shadowOf(set).getResultCode());
    }

    /**
     * Fills the holder form shared by the bind screens (name, ID, phone), ticks the agreement and
     * submits. Callers type any card-specific fields before calling it.
     */
    private void fill(Activity a, String idNo, String phone) throws Exception {
        type(a, R.id.edt_masterName, "张三");
        type(a, R.id.edt_masterID, idNo);
        type(a, R.id.edt_masterTel, phone);
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.btn_submit).performClick();
    }

    /** With approval on, the sent code pays on SuccessActivity; 完成 answers the bind screen 8, paid. */
    private void paysWithTheSmsCode(Activity bind, Activity code) throws Exception {
        // Sets the code and turns on approval before confirm, so one tap both checks the code and
        // pays.
        type(code, R.id.et_msgcode, g.lastSms());
        g.approve(true);
        code.findViewById(R.id.btn_sure).performClick();
        Activity success = build(SuccessActivity.class, next(code, SuccessActivity.class));
        success.findViewById(R.id.rb_next).performClick();
        QuickPayFlowTest.unwind(bind, code, success);
        assertEquals(8, shadowOf(bind).getResultCode());
        assertEquals("0", shadowOf(bind).getResultIntent().getStringExtra("payState"));
    }

    /** A user bound to merchant user mu, through the gateway's services. */
    private String register(String mu, String phone, String idNo) throws Exception {
        // Registers through the gateway directly, not through the screens, and returns the new
        // userNo.
        return post("/mca/mrpay/RegWhitOutLogPwd.xhtml", null, "merchantId", "M1", "mercUserNo", mu, "userId", phone,
                "idNo", idNo, "capCrdName", "张三").getString("userNo");
    }

    /** A logged-in user of merchant user mu with the debit card bound (001 services); {userNo, agrNo}. */
    private String[] bindCard(String mu, String phone, String idNo) throws Exception {
        // A token for each user; its last 16 characters become the AES key for the encrypted
        // fields.
        String t = "seed-" + mu + "-0123456789abcdef";
        // Card number, phone and ID go out encrypted by aes under the same token that is sent in
        // the header.
        post("/mhc/BindQuickCrdSendSms.do", t, "merchantId", "M1", "mercUserNo", mu, "usrName", "张三",
                "crdNo", aes(t, DEBIT), "bnkPhone", aes(t, phone), "idNo", aes(t, idNo));
        // The SMS code that was just issued confirms the binding.
        post("/mhc/BindQuickCrdPayBySdk.do", t, "merchantId", "M1", "mercUserNo", mu, "payType", "1",
                "smsCode", g.lastSms());
        // Looks up the userNo, then the agrNo of the first bound card in QryBindCrdInfo's data
        // array.
        String userNo = post("/mca/mrpay/GetPaySysUserNo.xhtml", null, "merchantId", "M1", "mercUserNo", mu)
                .getString("userNo");
        return new String[]{userNo, post("/mca/mrpay/QryBindCrdInfo.xhtml", null, "userNo", userNo)
                .getJSONArray("data").getJSONObject(0).getString("agrNo")};
    }

    /**
     * Uses AES/CBC with PKCS5 padding. The key is the UTF-8 bytes of the token's last 16
     * characters and the IV is fixed; the result is Base64. A token shorter than 16 characters
     * makes substring throw.
     */
    private static String aes(String token, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(token.substring(token.length() - 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec("1111111111111111".getBytes("UTF-8")));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
    }

    private JSONObject post(String path, String token, String... kv) throws Exception {
        JSONObject body = new JSONObject();
        // The values are read in key/value pairs; an odd count runs past the end of the array and
        // throws.
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + g.port() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole response as a single token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Static, so it lasts across tests. Turning the network on restores whatever was saved last,
     * and that is null if it was never turned off.
     */
    private static NetworkInfo connected;

    /** Takes the active network away, or gives it back. */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            connected = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    private static Intent extras(String... kv) {
        Intent intent = new Intent();
        // All values go in as String extras.
        for (int i = 0; i < kv.length; i += 2) intent.putExtra(kv[i], kv[i + 1]);
        return intent;
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setClass points the intent at cls and changes it in place; setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next screen a started (waiting for the reply that opens it), checked to be cls. */
    private static Intent next(Activity a, Class<?> cls) throws Exception {
        // The screen is started only after a reply arrives, so the test waits until the start is
        // recorded.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The class name is compared, so the two InputMessageCodeActivity classes with the same
        // simple name are told apart.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Replies come on a worker thread and then the main looper: run it until cond holds (10 s at most). */
    private static void await(BooleanSupplier cond) throws Exception {
        // Checks cond between looper runs, up to 1000 rounds of 10 ms.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted during the final check, then the assert fails the
        // test if cond still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cond.getAsBoolean());
    }
}
