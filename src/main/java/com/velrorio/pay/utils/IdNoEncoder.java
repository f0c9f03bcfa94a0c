package com.velrorio.pay.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one-way form of an ID number that the gateway stores and returns: lowercase hex MD5 of the
 * UTF-8 bytes.
 */
public class IdNoEncoder {

    public static String encode(String idNo) {
        try {
            // A null idNo throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(idNo.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
                // characters; a byte of -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
