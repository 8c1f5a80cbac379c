/*
 * Captures the HashMap<String, Object> type so Gson can parse JSON objects into it.
 */
package com.ny.data;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class MapTypeToken extends TypeToken<HashMap<String, Object>> {}
