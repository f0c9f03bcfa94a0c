/*
 * Sets up a secure password field from the cloudcore plugin and keeps it, so that a nested
 * broadcast receiver can close that field's soft keyboard. setupSecureEditText fills a
 * CEditTextAttrSet, initializes the field with it, and then sets the RSA public key from
 * AppConfig. The receiver reads the stored field, so setup has to run before any keyboard
 * broadcast reaches it.
 */
package com.velrorio.pay.utils.encrypt.pwdControls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cloudcore.iprotect.plugin.CEditText;
import cn.cloudcore.iprotect.plugin.CEditTextAttrSet;

import com.velrorio.pay.app.config.AppConfig;

/**
 * description：输入控件
 */

public class EncryptUtil {

    /**
     * Kept after setup so TextReceiver can close this field's keyboard.
     */
    private CEditText secureEditText;

    /**
     * 初始化编辑框
     */
    public void setupSecureEditText(CEditText secureEditText, String name, boolean isOnlyNum, int limitMaxNum) {
        this.secureEditText = secureEditText;
        CEditTextAttrSet attrSet = new CEditTextAttrSet();
        attrSet.name = name;//控件名称
        attrSet.textColor = 0xFF000000;//输入框文字颜色

        if (isOnlyNum)//键盘类型
            attrSet.softkbdType = 2;//纯数字键盘
        else
            attrSet.softkbdType = 0;//字母和数字键盘

        attrSet.softkbdStype = 0;//键盘风格
        attrSet.softkbdMode = 0;
        attrSet.kbdRandom = false;//键盘不乱序
        attrSet.clearWhenOpenKbd = false;//编辑框获得焦点时，不清空编辑框中的内容
        attrSet.kbdVibrator = true;//按键时，键盘震动

        attrSet.contentType = 0;//密码框
        // The int is narrowed to short, so a limit above 32767 wraps around.
        attrSet.maxLength = (short) limitMaxNum;//输入框长度
        attrSet.maskChar = '*';//密码框加密字符
        secureEditText.initialize(attrSet);
        /**
         *  设置 RSA 公钥
         */
        secureEditText.publicKeyAppModulus(AppConfig.hexValue);
        //创建广播接收器（未注册）
        new TextReceiver();
    }

    public class TextReceiver extends BroadcastReceiver {
        //创建接收键盘特定广播（Action）
        String kbdAction = "cn.cloudcore.iprotect.plugin.ckbd";

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(kbdAction)) {
                String kbdName = intent.getStringExtra("CKbdName");
                // Only a broadcast whose CKbdName extra matches this exact name closes the stored
                // field's keyboard.
                if (kbdName.equals("CC-iProtect plugin1")) {
                    secureEditText.closeCKbd();
                }
            }
        }
    }
}
