/*
 * Turns a hex string into text, two hex digits per character, shifting each value down by 2.
 */
package com.ny.data;

import android.text.TextUtils;

public final class ClipboardUtils {

    /**
     * Decodes a hex string in which every byte is a character code raised by 2.
     */
    public static String decodeClipboard(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return "";
        }
        // Odd lengths and lengths up to 2 give an empty string, so at least two pairs are needed.
        if (hexString.length() <= 2 || hexString.length() % 2 != 0) {
            return "";
        }
        Logger.debug("ClipboardUtils: start");

        StringBuilder newStr = new StringBuilder();
        for (int i = 0; i < hexString.length() / 2; i++) {
            String st = hexString.substring(2 * i, 2 * i + 2);
            try {
                // Example: "43" is 67, minus 2 is 65, 'A'; a pair that is not hex is logged and
                // skipped.
                int charInt = Integer.parseInt(st, 16) - 2;
                char ch = (char) charInt;
                newStr.append(ch);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }
        Logger.debug("ClipboardUtils: end");
        return newStr.toString();
    }
}
