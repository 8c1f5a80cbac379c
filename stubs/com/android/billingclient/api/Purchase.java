package com.android.billingclient.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Play Billing purchase. Its JSON holds the product, a new token and the ids the
 * flow was given; its signature is the Base64 SHA-256 of that JSON. Nothing here acknowledges a
 * purchase, so each stays unacknowledged until it is consumed.
 */
public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;

    Purchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
        JsonObject json = new JsonObject();
        json.addProperty("productId", productId);
        json.addProperty("purchaseToken", purchaseToken);
        json.addProperty("obfuscatedAccountId", obfuscatedAccountId);
        json.addProperty("obfuscatedProfileId", obfuscatedProfileId);
        this.originalJson = json.toString();
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
