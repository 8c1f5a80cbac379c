/*
 * Encrypts and decrypts strings with AES in GCM mode, keyed by the MD5 string of the current user
 * id from NYAppConfig. encrypt and decrypt share one format: Base64 of a 12-byte nonce followed by
 * the ciphertext and its 128-bit tag. Text can only be decrypted while the same user id is set.
 * Both methods first call initialize, which adds the BouncyCastle provider once.
 */
package com.dortatro.ningyou.uitls;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class NYEncrypt {
    public static boolean initialized = false;
    public static final Base64.Decoder decoder = Base64.getDecoder();
    public static final Base64.Encoder encoder = Base64.getEncoder();

    /**
     * Registers BouncyCastle the first time; later calls return at once.
     */
    public static void initialize() {
        // 检查是否已经初始化过，防止重复执行
        if (initialized) {
            return;
        }

        Security.addProvider(new BouncyCastleProvider());

        // 标记为已初始化，防止重复执行
        initialized = true;
    }


    // 解密方法
    public static String decrypt(String encryptedText) throws Exception {
        initialize();

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        String encryptKey = NYMD5Util.md5(NYAppConfig.getUserId());
        SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes(), "AES");

        // Input must decode to at least 12 bytes. A 40-byte payload splits into a 12-byte nonce
        // and 28 bytes of ciphertext, 16 of which are the tag, giving 12 plaintext bytes. A
        // different key or altered bytes make doFinal throw.
        byte[] encodeData = decoder.decode(encryptedText);
        byte[] nonce = new byte[12];
        System.arraycopy(encodeData, 0, nonce, 0, nonce.length);

        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, nonce);
        byte[] encryptedData = new byte[encodeData.length - nonce.length];
        System.arraycopy(encodeData, nonce.length, encryptedData, 0, encryptedData.length);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmParameterSpec);
        byte[] decryptedData = cipher.doFinal(encryptedData);

        return new String(decryptedData, StandardCharsets.UTF_8);
    }

    // 加密方法
    public static String encrypt(String plainText) throws Exception {
        initialize();

        // 以用户id的MD5作为密钥
        String encryptKey = NYMD5Util.md5(NYAppConfig.getUserId());

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes(), "AES");
        byte[] nonce = new byte[12];
        // Each call draws a fresh random nonce, so equal plaintexts encrypt to different outputs.
        new SecureRandom().nextBytes(nonce);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(128, nonce));
        byte[] encryptedData = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        // The nonce comes first, then the ciphertext with its tag, matching the split that decrypt
        // performs.
        byte[] combinedData = new byte[nonce.length + encryptedData.length];
        System.arraycopy(nonce, 0, combinedData, 0, nonce.length);
        System.arraycopy(encryptedData, 0, combinedData, nonce.length, encryptedData.length);

        return encoder.encodeToString(combinedData);
    }


}
