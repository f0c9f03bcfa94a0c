package com.velrorio.pay.common.config;

/**
 * The 001 server: services are posted to baseUrl + service + suffix, protocol pages are read from
 * baseUrl + pagePath + page.
 */
public class ApiConfig {

    public static String baseUrl = "https://payments.example/mhc/";

    public static String suffix = ".do";

    /**
     * Relative to baseUrl, which already ends with a slash, so this must not start with one.
     */
    public static String pagePath = "page/";
}
