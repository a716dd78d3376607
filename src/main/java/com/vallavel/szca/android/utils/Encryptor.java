/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding, under a 16-byte key built into the
 * class. It returns the ciphertext as URL-safe Base64 on one line. Any cipher failure is rethrown
 * unchecked as IllegalStateException, so callers see no checked exception.
 */
package com.vallavel.szca.android.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密，结果以 URL 安全的 Base64 文本返回，可放入 cookie
 */
public class Encryptor {
    private static final byte[] KEY = "szca.cookie.key!".getBytes();

    public String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
