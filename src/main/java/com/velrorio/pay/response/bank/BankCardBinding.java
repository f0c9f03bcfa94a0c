/*
 * Builds one bound-card record from a JSON string, copying nine keys into public string fields.
 */
package com.velrorio.pay.response.bank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BankCardBinding.java
 * @Description: 银行卡绑定信息
 */
public class BankCardBinding {
    public String agrNo;
    public String bnkNo;
    public String bnkName;
    public String crdTyp;
    public String crdNoLast;
    public String bindTyp;
    public String stokAmtLimit;
    public String dayAmtLimit;
    public String bnkPhone;

    /**
     * A malformed string makes the JSONObject constructor throw; the exception is caught and
     * printed, leaving every field null instead of failing the caller.
     */
    public BankCardBinding(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for a missing key, so valid JSON lacking agrNo yields "" here,
            // not null.
            agrNo = jsonObject.optString("agrNo");
            bnkNo = jsonObject.optString("bnkNo");
            bnkName = jsonObject.optString("bnkName");
            crdTyp = jsonObject.optString("crdTyp");
            crdNoLast = jsonObject.optString("crdNoLast");
            bindTyp = jsonObject.optString("bindTyp");
            stokAmtLimit = jsonObject.optString("stokAmtLimit");
            dayAmtLimit = jsonObject.optString("dayAmtLimit");
            bnkPhone = jsonObject.optString("bnkPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
