/*
 * Stand-in for the video service's channel key generator: the key is an HmacSHA1 signature, keyed
 * by the app certificate, over the app id, time, random value, channel, uid and expiry, followed by
 * the app id, time, random value (8 hex digits) and expiry.
 */
package com.media.key.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DynamicKeyGenerator {

    public static String generateChannelKey(String appId, String appCertificate, String channelName,
            int unixTs, int randomInt, long uid, int expiredTs) throws Exception {
        String random = String.format("%08x", randomInt);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appCertificate.getBytes("UTF-8"), "HmacSHA1"));
        byte[] signature = mac.doFinal((appId + unixTs + random + channelName + uid + expiredTs)
                .getBytes("UTF-8"));
        StringBuilder key = new StringBuilder();
        for (byte b : signature) {
            key.append(String.format("%02x", b));
        }
        return key.append(appId).append(unixTs).append(random).append(expiredTs).toString();
    }
}
