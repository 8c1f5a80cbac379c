package com.nr.datalog.model;

import com.google.gson.JsonElement;

/**
 * A data hub user: id, token and the user's JSON (user_json for the game layer).
 */
public class UserInfo {
    private String uid;
    private String token;
    private JsonElement userInfo;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * The user's JSON as text, whether the reply holds it as an object or as a string.
     */
    public String getUserInfo() {
        return jsonText(userInfo);
    }

    static String jsonText(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        return json.isJsonPrimitive() ? json.getAsString() : json.toString();
    }
}
