/*
 * Wraps a list of BankSimple entries; it has a setter but no getter.
 */
package com.velrorio.pay.response;

import com.velrorio.pay.response.bank.BankSimple;

import java.util.ArrayList;

public class BankSimpleList {
    private ArrayList<BankSimple> bankList;

    public void setBankList(ArrayList<BankSimple> bankList) {
        this.bankList = bankList;
    }
}
