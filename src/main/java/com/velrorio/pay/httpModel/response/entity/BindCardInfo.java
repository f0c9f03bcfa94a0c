/*
 * Holds one bound card's agreement number, bank, card type, last card digits, per-transaction and
 * daily limits and bound phone, all kept as strings parsed from JSON.
 */
package com.velrorio.pay.httpModel.response.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定卡信息
 */
public class BindCardInfo {

    public String agrNo;//协议号
    public String bnkNo;//银行行号
    public String bnkName;//银行名称
    public String crdTyp;//卡类型
    public String crdNoLast;//银行卡号后几位
    public String stokAmtLimit;//单笔限额
    public String dayAmtLimit;//日限额
    public String bnkPhone;//卡绑定手机号

    public BindCardInfo(){}

    /**
     * Each field is read with optString, so a missing key gives an empty string. Invalid JSON is
     * caught and printed, and the object is left with every field null.
     */
    public BindCardInfo(String bindCardInfo) {
        try {
            JSONObject JO = new JSONObject(bindCardInfo);
            this.agrNo = JO.optString("agrNo");
            this.bnkNo = JO.optString("bnkNo");
            this.bnkName = JO.optString("bnkName");
            this.crdTyp = JO.optString("crdTyp");
            this.crdNoLast = JO.optString("crdNoLast");
            this.stokAmtLimit = JO.optString("stokAmtLimit");
            this.dayAmtLimit = JO.optString("dayAmtLimit");
            this.bnkPhone = JO.optString("bnkPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
