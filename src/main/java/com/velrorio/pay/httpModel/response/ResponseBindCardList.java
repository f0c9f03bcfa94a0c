/*
 * Holds the parsed result of ModelQryBindCrdInfo: the reply's count string and the list of
 * BankCardBinding objects built from its data array.
 */
package com.velrorio.pay.httpModel.response;

import com.velrorio.pay.response.bank.BankCardBinding;

import java.util.ArrayList;

public class ResponseBindCardList {
    private String bindCrdrdNum;
    private ArrayList<BankCardBinding> datas;

    public String getBindCrdrdNum() {
        return bindCrdrdNum;
    }

    public void setBindCrdrdNum(String bindCrdrdNum) {
        this.bindCrdrdNum = bindCrdrdNum;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object. It
     * is null until setDatas is called.
     */
    public ArrayList<BankCardBinding> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<BankCardBinding> datas) {
        this.datas = datas;
    }
}
