/*
 * Converts bytes to standard Base64 text using the '+' and '/' alphabet with '=' padding, and
 * tests whether characters belong to that alphabet or are padding. The static initializer fills
 * both lookup tables when the class loads, so they are ready before any method runs. encode reads
 * encodeTable, and the two predicates read decodeTable, where -1 marks a character outside the
 * alphabet.
 */
package com.ny.data;

public final class Base64Codec {
    /**
     * Indexed by ASCII code: holds the 6-bit value 0–63 for alphabet characters and -1 for every
     * other code. The array is public and mutable, so a write anywhere changes every later lookup.
     */
    public static final byte[] decodeTable = new byte[128];
    public static final char[] encodeTable = new char[64];

    /**
     * When cSeq is empty only c is tested. Otherwise c is ignored and every char of cSeq must be
     * in the alphabet. The < 128 checks keep the table index in range.
     */
    public static boolean isBase64Char(char c, char... cSeq) {
        if (cSeq.length == 0) {
            return c < 128 && decodeTable[c] != -1;
        }
        for (char lookUpChar : cSeq) {
            if (lookUpChar >= 128 || decodeTable[lookUpChar] == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same shape as isBase64Char: c is tested alone when cSeq is empty; otherwise c is ignored and
     * the result is true only if every cSeq char is '='.
     */
    public static boolean isPaddingChar(char c, char... cSeq) {
        if (cSeq.length == 0) {
            return c == '=';
        }
        for (char lookUpChar : cSeq) {
            if (lookUpChar != '=') {
                return false;
            }
        }
        return true;
    }

    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }
        int extraChunk;
        int secondShifted;
        int bitsEndLength = in.length * 8;
        if (bitsEndLength == 0) {
            return "";
        }
        // endLength is 0, 8 or 16, the bits left after whole 3-byte groups. Example: 5 bytes are
        // 40 bits, giving one full chunk and endLength 16, so output holds (1 + 1) * 4 = 8 chars.
        int endLength = bitsEndLength % 24;
        int chunkLength = bitsEndLength / 24;
        if (endLength != 0) {
            extraChunk = 1;
        } else {
            extraChunk = 0;
        }
        char[] output = new char[((chunkLength + extraChunk) * 4)];
        int outIndex = 0;
        int inIndex = 0;
        int chunk = 0;
        while (chunk < chunkLength) {
            int chunkIndex = inIndex + 1;
            byte first = in[inIndex];
            int chunkIndex2 = chunkIndex + 1;
            byte second = in[chunkIndex];
            inIndex = chunkIndex2 + 1;
            byte third = in[chunkIndex2];
            byte firstLow = (byte) (first & 3);
            byte secondLow = (byte) (second & 15);
            // Java's >> copies the sign bit, so for a negative byte the XOR clears the two copied
            // bits and the byte cast keeps the low 8 bits. Example: 0x80 >> 2 is 0xFFFFFFE0, ^ 192
            // gives 0xFFFFFF20, and the cast yields 32.
            byte firstHigh = (byte) ((first & -128) == 0 ? first >> 2 : (first >> 2) ^ 192);
            if ((second & -128) == 0) {
                secondShifted = second >> 4;
            } else {
                // Same sign-bit clean-up for a 4-bit shift. Example: 0xFF >> 4 is -1, and -1 ^ 240
                // cast to byte gives 15.
                secondShifted = (second >> 4) ^ 240;
            }
            byte secondHigh = (byte) secondShifted;
            byte thirdHigh = (byte) ((third & -128) == 0 ? third >> 6 : (third >> 6) ^ 252);
            int outIndex2 = outIndex + 1;
            // The four chars hold: the top 6 bits of first; the low 2 bits of first and the top 4
            // of second; the low 4 bits of second and the top 2 of third; the low 6 bits of third.
            output[outIndex] = encodeTable[firstHigh];
            int outIndex3 = outIndex2 + 1;
            output[outIndex2] = encodeTable[(firstLow << 4) | secondHigh];
            int outIndex4 = outIndex3 + 1;
            output[outIndex3] = encodeTable[(secondLow << 2) | thirdHigh];
            outIndex = outIndex4 + 1;
            output[outIndex4] = encodeTable[third & 63];
            chunk++;
        }
        // One leftover byte gives two data chars plus "==". Two leftover bytes, in the next
        // branch, give three data chars plus "=".
        if (endLength == 8) {
            byte first = in[inIndex];
            byte firstLow = (byte) (first & 3);
            output[outIndex] = encodeTable[(byte) ((first & -128) == 0 ? first >> 2 : (first >> 2) ^ 192)];
            output[outIndex + 1] = encodeTable[firstLow << 4];
            output[outIndex + 2] = '=';
            output[outIndex + 3] = '=';
        } else if (endLength == 16) {
            byte first = in[inIndex];
            byte second = in[inIndex + 1];
            byte secondLow = (byte) (second & 15);
            byte firstLow = (byte) (first & 3);
            byte secondHigh = (byte) ((second & -128) == 0 ? second >> 4 : (second >> 4) ^ 240);
            output[outIndex] = encodeTable[(byte) ((first & -128) == 0 ? first >> 2 : (first >> 2) ^ 192)];
            output[outIndex + 1] = encodeTable[secondHigh | (firstLow << 4)];
            output[outIndex + 2] = encodeTable[secondLow << 2];
            output[outIndex + 3] = '=';
        }
        return new String(output);
    }

    static {
        // Every entry starts at -1 so that unmapped codes stay invalid. Then 'A'–'Z' map to 0–25,
        // 'a'–'z' to 26–51, '0'–'9' to 52–61, '+' to 62 and '/' to 63.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 90; i >= 65; i--) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            decodeTable[i] = (byte) ((26 + i) - 97);
        }
        for (int i = 57; i >= 48; i--) {
            decodeTable[i] = (byte) ((52 + i) - 48);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        // encodeTable is the inverse of decodeTable: it maps each index 0–63 back to its
        // character.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (i + 65);
        }
        int letter = 0;
        for (int i = 26; i <= 51; i++) {
            encodeTable[i] = (char) (letter + 97);
            letter++;
        }
        int digit = 0;
        for (int i = 52; i <= 61; i++) {
            encodeTable[i] = (char) (digit + 48);
            digit++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
