/*
 * Wraps one shared static Gson instance for parsing and serializing JSON, and recreates it
 * whenever the field is found null.
 */
package com.nr.admodule.core.ads;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nr.admodule.utils.AdLog;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    private static Gson gson = new Gson();

    /**
     * Returns null for null or empty input and for any exception during parsing, logging only the
     * exception message. Callers therefore cannot tell malformed JSON from empty input.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            if (gson == null) {
                gson = new Gson();
            }
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            AdLog.e(e.getMessage());
        } catch (Exception e) {
            AdLog.e(e.getMessage());
        }

        return null;
    }

    /**
     * A JSON array as a list of cls, with fromJson's null for null, empty or unparsable input.
     */
    public static <T> List<T> getList(String json, Class<T> cls) {
        return fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String toJson(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        // Gson writes a null obj as the text "null".
        return gson.toJson(obj);
    }


}
