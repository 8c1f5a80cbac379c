/*
 * Hashes text to its MD5 digest written as lower-case hex.
 */
package com.dortatro.ningyou.uitls;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class NYMD5Util {

    /**
     * Lower-case hex MD5 of the text (32 characters); null counts as "".
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and prints negative bytes unsigned, so 0x0a gives
                // "0a" and -1 gives "ff"; 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new RuntimeException(e);
        }
    }
}
