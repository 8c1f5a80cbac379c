package com.ny.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {
    /**
     * Create a Gson instance with null serialization enabled.
     *
     * @return The created Gson instance.
     */
    public static Gson createGson() {
        // Returns a new Gson on each call. Null fields are written as explicit nulls instead of
        // being left out.
        return new GsonBuilder()
                .serializeNulls()
                .create();
    }

    /**
     * Convert a JSON string to an object of the given class.
     *
     * @param <T>     the type of object to return
     * @param gsonStr the JSON string to convert
     * @param clazz   the class of the object to return
     * @return the converted object, or null if parsing fails
     */
    public static <T> T fromJson(String gsonStr, Class<T> clazz) {
        // Returns null when parsing throws, and also when gsonStr is null.
        T t = null;
        Gson gson = createGson();
        try {
            t = gson.fromJson(gsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }


}
