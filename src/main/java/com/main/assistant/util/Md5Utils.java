/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if MD5 is unavailable.
 */
package com.main.assistant.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across devices; null content throws.
            digest.update(content.getBytes());
            StringBuffer hexString = new StringBuffer();
            byte[] hash = digest.digest();
            for (int i = 0; i < hash.length; i++) {
                int number = hash[i];
                // Java bytes are signed: -1 becomes 255 and prints as "ff".
                if (number < 0) {
                    number += 256;
                }
                // Pads values below 16 so every byte takes two characters; 10 prints as "0a".
                if (number < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(number));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
