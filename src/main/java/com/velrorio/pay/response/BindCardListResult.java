/*
 * Holds bindCrdrdNum and a list of BankCardBinding entries from a bound-card query.
 */
package com.velrorio.pay.response;

import com.velrorio.pay.response.bank.BankCardBinding;

import java.util.ArrayList;

/**
 * @Title: BindCardListResult.java
 * @Description:绑卡信息返回
 */
public class BindCardListResult {
    private String bindCrdrdNum;
    private ArrayList<BankCardBinding> bindings;

    public void setBindCrdrdNum(String bindCrdrdNum) {
        this.bindCrdrdNum = bindCrdrdNum;
    }

    /**
     * Returns the list itself, so a caller changing it changes this result; null until setBindings
     * runs.
     */
    public ArrayList<BankCardBinding> getBindings() {
        return bindings;
    }

    public void setBindings(ArrayList<BankCardBinding> bindings) {
        this.bindings = bindings;
    }
}
