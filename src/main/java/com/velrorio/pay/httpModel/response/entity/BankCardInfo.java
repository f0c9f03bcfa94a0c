/*
 * Holds the issuing bank's number and name, read from a JSON string; a parse failure is logged and
 * leaves both fields null.
 */
package com.velrorio.pay.httpModel.response.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发卡行信息
 */
public class BankCardInfo {

    public String bnkNo;//银行号
    public String bnkName;//发卡行行名

    public BankCardInfo(){}

    /**
     * optString yields an empty string when a key is absent, so only malformed JSON leaves fields
     * null.
     */
    public BankCardInfo(String bankCardInfo) {
        try {
            JSONObject JO = new JSONObject(bankCardInfo);
            this.bnkNo = JO.optString("bnkNo");
            this.bnkName = JO.optString("bnkName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
