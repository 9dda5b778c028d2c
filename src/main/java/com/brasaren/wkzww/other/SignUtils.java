/*
 * Builds an MD5 request signature: parameters are joined in sorted key order, the secret key is
 * appended, and the hex digest is returned in upper case.
 */
package com.brasaren.wkzww.other;

import com.blankj.utilcode.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class SignUtils {

    /**
     * MD5加密
     */
    public static String signParams(TreeMap<String, Object> trees, String key) {
        // TreeMap iteration is in ascending key order, so the same parameters always produce the
        // same string.
        StringBuffer sb = new StringBuffer();
        Set es = trees.keySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            if("sign".equals(k)){
                continue;
            }
            // Null or empty values and the sign entry are left out. Example: {b=2, a=1, c=""}
            // becomes "a=1&b=2&key=" before the key is appended.
            if (trees.get(k) != null && !StringUtils.isEmpty(String.valueOf(trees.get(k)))) {
                sb.append(k + "=" + trees.get(k) + "&");
            }
        }
        sb.append("key=");
        String sign = md5Hex(sb.toString()+key);
        return sign.toUpperCase();
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or an empty string if MD5 or
     * UTF-8 is unavailable.
     */
    public static String md5Hex (String sourceString){
        byte[] res;
        try {
            res = java.security.MessageDigest.getInstance("MD5").digest(sourceString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder hexSb = new StringBuilder(res.length * 2);
        String part;
        for (byte re : res) {
            // Masking with 0xFF reads the byte as unsigned; a one-digit result such as "a" for
            // 0x0A is padded to "0a".
            part = Integer.toHexString(re & 0xFF);
            if (part.length() < 2)
                hexSb.append("0");
            hexSb.append(part);
        }
        return hexSb.toString();
    }

}
