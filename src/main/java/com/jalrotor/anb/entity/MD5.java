/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, through one shared instance.
 */
package com.jalrotor.anb.entity;

import java.nio.charset.Charset;
import java.security.MessageDigest;

// MD5 摘要，32 位小写十六进制（请求签名和密码）
public class MD5 {
    private static final MD5 INSTANCE = new MD5();

    private MD5() {
    }

    public static MD5 getInstance() {
        return INSTANCE;
    }

    public String getMD5ofStr(String in) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(in.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; 10
                // prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
