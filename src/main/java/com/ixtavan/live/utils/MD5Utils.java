/*
 * Computes the MD5 digest of UTF-8 text and returns it as 32 lowercase hex characters; getMD5Str
 * first joins its arguments' toString values and hashes the result.
 */
package com.ixtavan.live.utils;

import com.baijiahulian.android.base.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /*
     * 获取字符串的md5字符表示。
     */
    public static String getMD5(String val) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(val.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Utils.checkNotNull(md5);
        byte[] digest = md5.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Masking maps a signed byte to 0 through 255, so -16 becomes 240 and prints as f0.
            // Single-digit values get a leading zero, so 10 prints as 0a.
            int unpacked = b & 0xFF;
            if (Integer.toHexString(unpacked).length() == 1) {
                builder.append("0").append(Integer.toHexString(unpacked));
            } else {
                builder.append(Integer.toHexString(unpacked));
            }
        }
        return builder.toString();
    }

    public static String getMD5Str(Object... objs) {
        StringBuilder builder = new StringBuilder();
        // Parts are joined without a separator, so ("ab", "c") and ("a", "bc") hash the same.
        for (Object obj : objs) {
            builder.append(obj.toString());
        }
        return getMD5(builder.toString());
    }
}
