/*
 * Builds a static RSA private key once, during class initialisation: an embedded Base64 text is
 * stripped of whitespace, decoded by a hand-written decoder using Base64Codec's lookup table, and
 * passed as PKCS#8 bytes to the RSA KeyFactory. Every failure is swallowed, so the only outcome
 * visible to callers is whether privateKey is null.
 */
package com.ny.data;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaKeyLoader {

    /**
     * Null unless the whole static block succeeds, so callers must check it before use.
     */
    public static PrivateKey privateKey;

    static {
        byte[] table = Base64Codec.decodeTable;
        char[] b64 = "YOUR_RSA_PRIVATE_KEY_BASE64".toCharArray();

        // strip whitespace in place
        int length = 0;
        // Compacts in place: kept characters shift left and length counts them, so entries at
        // index length and beyond are leftovers that are never read.
        for (char ch : b64) {
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t') {
                b64[length] = ch;
                length++;
            }
        }

        // Base64 decode; any malformed input leaves keyBytes null
        byte[] keyBytes = null;
        // A stripped length not divisible by 4 leaves keyBytes null; a length of zero gives an
        // empty array.
        if (length % 4 == 0) {
            int quadCount = length / 4;
            if (quadCount == 0) {
                keyBytes = new byte[0];
            } else {
                // Sized for full groups, three bytes per four characters; padded endings copy into
                // a shorter array.
                byte[] decoded = new byte[quadCount * 3];
                int quad = 0;
                int pos = 0;
                int out = 0;
                while (true) {
                    // The last group is decoded apart from the rest because only it may end in
                    // padding.
                    if (quad >= quadCount - 1) {
                        // the last group may end with padding
                        char first = b64[pos];
                        char second = b64[pos + 1];
                        if (!Base64Codec.isBase64Char(first, first, second)) {
                            break;
                        }
                        byte b0 = table[first];
                        byte b1 = table[second];
                        char third = b64[pos + 2];
                        char fourth = b64[pos + 3];
                        if (!Base64Codec.isBase64Char(third, third, fourth)) {
                            if (Base64Codec.isPaddingChar(third, third, fourth)) {
                                // One output byte here, so the second character's low four bits
                                // must be zero; e.g. after 8 full groups done is 24 and keyBytes
                                // has 25 bytes.
                                if ((b1 & 0xf) != 0) {
                                    break;
                                }
                                int done = quad * 3;
                                keyBytes = new byte[done + 1];
                                System.arraycopy(decoded, 0, keyBytes, 0, done);
                                keyBytes[out] = (byte) (b0 << 2 | b1 >> 4);
                                break;
                            }
                            if (!Base64Codec.isPaddingChar(third) && Base64Codec.isPaddingChar(fourth)) {
                                byte b2 = table[third];
                                // Two output bytes here, so the third character's low two bits
                                // must be zero.
                                if ((b2 & 3) != 0) {
                                    break;
                                }
                                int done = quad * 3;
                                keyBytes = new byte[done + 2];
                                System.arraycopy(decoded, 0, keyBytes, 0, done);
                                keyBytes[out] = (byte) (b0 << 2 | b1 >> 4);
                                keyBytes[out + 1] = (byte) (b2 >> 2 & 0xf | (b1 & 0xf) << 4);
                                break;
                            }
                            break;
                        }
                        byte b2 = table[third];
                        byte b3 = table[fourth];
                        decoded[out] = (byte) (b0 << 2 | b1 >> 4);
                        decoded[out + 1] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                        decoded[out + 2] = (byte) (b3 | b2 << 6);
                        // An unpadded last group fills the final three bytes, so the whole buffer
                        // is the result.
                        keyBytes = decoded;
                        break;
                    }
                    char first = b64[pos];
                    char second = b64[pos + 1];
                    char third = b64[pos + 2];
                    char fourth = b64[pos + 3];
                    pos += 4;
                    // A group failing the check stops decoding and leaves keyBytes null.
                    if (!Base64Codec.isBase64Char(first, first, second, third, fourth)) {
                        break;
                    }
                    byte b0 = table[first];
                    byte b1 = table[second];
                    byte b2 = table[third];
                    byte b3 = table[fourth];
                    // Four 6-bit values make three bytes: the first with the top 2 bits of the
                    // second, its low 4 with the top 4 of the third, its low 2 with the fourth.
                    decoded[out] = (byte) (b0 << 2 | b1 >> 4);
                    decoded[out + 1] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                    decoded[out + 2] = (byte) (b2 << 6 | b3);
                    out += 3;
                    quad++;
                }
            }
        }

        privateKey = null;
        try {
            // A null keyBytes makes this constructor throw, and the empty catch leaves privateKey
            // null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            "cYLJIxueLooEJ4RDKchGXXJubGLHXtzrtmyFWFwFsUjlQiEdodDFNpNUwrcI2xznBosLFmNo7lSX0lkfweDylXfkrrmw83jvCbRkvKVH27EZ7DIIM28R569dVDgHcd4iFCf6CbYtABeDtGR6UgTkT1oE4p2Rom7CDEH3ysOvDKzjWB3RreXNEJE28af5bumzH2lRXxPv9WASwq4KCYPWPEZvtr5rq18eF6450M0JJ6fd1DimWgvS4dpobQ4lkRTo"
                    .getBytes("UTF-8");
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // Bytes that are not a valid PKCS#8 RSA key make this throw, with the same null
            // result.
            privateKey = factory.generatePrivate(keySpec);
        } catch (Exception ignored) {}
    }
}
