/*
 * Keeps token type, id and number in static fields, so one value of each is shared process-wide;
 * every setter overwrites the previous value.
 */
package com.velrorio.pay.response;

public class SessionHolder {

    private static String tokenType;

    private static String tokenId;

    private static String tokenNo;

    public static void setTokenType(String tokenType) {
        SessionHolder.tokenType = tokenType;
    }

    public static void setTokenId(String tokenId) {
        SessionHolder.tokenId = tokenId;
    }

    public static void setTokenNo(String tokenNo) {
        SessionHolder.tokenNo = tokenNo;
    }
}
