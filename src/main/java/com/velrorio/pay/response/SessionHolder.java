package com.velrorio.pay.response;

/**
 * Process-wide static session values, shared by every caller and only writable from here; a later
 * set replaces the earlier value for all users.
 */
public class SessionHolder {

    private static String token;

    private static String userNo;

    private static String merchantId;

    public static void setToken(String token) {
        SessionHolder.token = token;
    }

    public static void setUserNo(String userNo) {
        SessionHolder.userNo = userNo;
    }

    public static void setMerchantId(String merchantId) {
        SessionHolder.merchantId = merchantId;
    }
}
