package com.zaltedex.paymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.stub.PayGateway;
import com.zaltedex.paymax.channel.AlipayResultChannel;
import com.zaltedex.paymax.channel.WechatPayHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PaymaxSDK's ALIPAYAPP and WECHATAPP channels, payWithWxId, payWithAliToken and parseResult. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayChannelsTest.ShadowWxApi.class)
public class PayChannelsTest {
    private final List<PayResult> results = new ArrayList<>();
    private final PaymaxCallback callback = r -> results.add(r);
    private Activity host;

    /** Hands out the real WeChat API, keeping each request the code gives it. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWxApi {
        static Object sent;

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent = args[0];
                        }
                        return method.invoke(api, args);
                    });
        }
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (PayResult r : results) {
            codes.add(r.getCode());
        }
        return codes;
    }

    private void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(host.getPackageManager()).installPackage(alipay);
    }

    @Test
    public void alipayAppOpensAlipayOnTheQrUrl() {
        String charge = "{\"channel\":\"ALIPAYAPP\",\"credential\":{\"separate_alipay_app\":\"https%3A%2F%2Fqr.example%2F1\"}}";
        PaymaxSDK.pay(host, charge, callback);
        installAlipay();
        PaymaxSDK.pay(host, charge, callback);
        PaymaxSDK.pay(host, "{\"channel\":\"ALIPAYAPP\",\"credential\":{}}", callback);
        assertEquals(Arrays.asList(4203, 2000, 4001), codes());
        Intent alipay = shadowOf(host).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
        assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.example%2F1%3F_s%3Dweb-other",
                alipay.getDataString());
    }

    @Test
    public void wechatAppSendsPayReqAndReportsWeChatsAnswer() {
        String charge = "{\"channel\":\"WECHATAPP\",\"credential\":{\"WECHATAPP\":{\"appId\":\"wxA\",\"package\":"
                + "\"prepay_id=P1\",\"nonceStr\":\"N1\",\"timeStamp\":1700000000,\"paySign\":\"S1\"}}}";
        PaymaxSDK.pay(host, charge, callback);
        Intent entry = shadowOf(host).getNextStartedActivity();
        assertEquals(host.getPackageName() + ".wxapi.WXEntryActivity", entry.getComponent().getClassName());
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class, entry).setup();
        PayReq req = (PayReq) ShadowWxApi.sent;
        assertEquals(Arrays.asList("wxA", "P1", "prepay_id=P1", "N1", "1700000000", "S1"),
                Arrays.asList(req.appId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        // No WeChat app here, so the SDK's sendReq fails.
        assertEquals(Arrays.asList(4103), codes());
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("detach"));

        // WeChat's answer arrives at PaymentActivity (WXPayEntryActivity) and reaches onResp.
        for (int errCode : new int[] {0, -2, -3}) {
            WechatPayHandler handler = new WechatPayHandler(callback, charge);
            PaymaxSDK.mPay = handler;
            PaymentActivity answer = Robolectric.buildActivity(PaymentActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            handler.onResp(resp);
            assertTrue(answer.isFinishing());
        }
        assertEquals(Arrays.asList(4103, 2000, 4004, 4005), codes());
    }

    @Test
    public void miniProgramCarriesDecodedNameAndPathAndReportsExtMsg() {
        PaymaxSDK.payWithWxId("wxB", "{\"tradeType\":\"WECHATAPP\",\"token\":\"T1\",\"xcxUsername\":\"Z2hfMQ==\","
                + "\"xcxReqpath\":\"cGFnZXMvcGF5\"}", host, callback);
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) ShadowWxApi.sent;
        assertEquals("gh_1", req.userName);
        assertEquals("pages/pay?token=T1&appid=wxB", req.path);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "2000";
        ((WechatPayHandler) PaymaxSDK.mPay).onResp(resp);
        assertTrue(screen.isFinishing());
        PaymaxSDK.payWithWxId("wxB", "{\"tradeType\":\"ALIPAYAPP\",\"token\":\"T1\"}", host, callback);
        PaymaxSDK.payWithWxId("wxB", "not json", host, callback);
        assertEquals(Arrays.asList(2000, 4003, 4001), codes());
    }

    private void payWithAliToken(String token) throws InterruptedException {
        int before = results.size();
        PaymaxSDK.payWithAliToken("{\"tradeType\":\"ALIPAYAPP\",\"token\":\"" + token + "\"}", host, callback);
        for (int i = 0; i < 250 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aliTokenFetchesTheQrUrlAndOpensAlipay() throws Exception {
        PayGateway gateway = PayGateway.start(0);
        AppConfig.aliQrUrl = "http://127.0.0.1:" + gateway.port() + "/aliqr/getQrUrl";
        installAlipay();
        payWithAliToken("T1");
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString()
                .contains("qrcode=https%3A%2F%2Fqr.payments.example%2F"));
        payWithAliToken("");
        gateway.stop();
        payWithAliToken("T1");
        assertEquals(Arrays.asList(2000, 4005, 4202), codes());
        assertEquals("token为空", results.get(1).getDesc());
    }

    @Test
    public void parseResultMapsAlipayStatuses() {
        String[] statuses = {"9000", "8000", "6001", "4000", "7777"};
        int[] codes = {2000, 4201, 4004, 4005, 4202};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(codes[i], AlipayResultChannel.parseResult("resultStatus={" + statuses[i] + "};memo={m}").getCode());
        }
        assertEquals(4005, AlipayResultChannel.parseResult("no status").getCode());
    }

    @Test
    public void unknownChannelIsReportedOnce() {
        PaymaxSDK.pay(host, "{\"channel\":\"UNIONPAY\"}", callback);
        assertEquals(Arrays.asList(4003), codes());
        // With no WeChat payment under way, PaymentActivity closes at once.
        assertTrue(Robolectric.buildActivity(PaymentActivity.class).setup().get().isFinishing());
    }
}
