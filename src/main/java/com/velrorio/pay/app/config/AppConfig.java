package com.velrorio.pay.app.config;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    /**
     * RSA public key modulus (hex) that EncryptUtil gives each secure field; it is public and
     * mutable, so any code can replace it.
     */
    public static String hexValue =
            "ae0f9e842e6d9556db501a4780d16adb1db1212b1f36c2296fabe6ccb" +
            "b9c401fdcff2f6fa544226dc305ac9aee0f2847a1b88955aa98767d1" +
            "80e9528c187b20e784ada4496a3165427db7e1476ef5b5a81ef8182e" +
            "24b526f421a7c57ad6e56b29ca19e8539a5f9525a9daeb5aa1ac90db" +
            "0cc155c747ed20eae5729480385fa3d";

    /**
     * Resolved once, when the class is loaded.
     */
    public static File storageDir = Environment.getExternalStorageDirectory();

    /**
     * Base address of 002's server; requests go to baseUrl + service name + pageSuffix.
     */
    public static String baseUrl = "https://payments.example/mca/mrpay/";

    public static String pageSuffix = ".xhtml";

    /**
     * Alipay mini-program QR service.
     */
    public static String aliQrUrl = "https://payments.example/aliqr/getQrUrl";


}
