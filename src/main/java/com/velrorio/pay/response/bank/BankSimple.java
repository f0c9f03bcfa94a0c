/*
 * Holds a bank's number and name, either left empty or parsed from a JSON string.
 */
package com.velrorio.pay.response.bank;

import org.json.JSONException;
import org.json.JSONObject;

public class BankSimple {

    public String bnkNo;
    public String bnkName;

    public BankSimple() {
    }

    /**
     * Unparseable JSON is caught and printed, leaving both fields null.
     */
    public BankSimple(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            bnkNo = jsonObject.optString("bnkNo");
            bnkName = jsonObject.optString("bnkName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
