/*
 * Static facade that forwards every typed read and write to the one SpUtils instance, so callers
 * need no object, and adds two fixed string slots for reward and interstitial revenue. Each call
 * resolves the instance again through getDefaultSPUtils, which reopens the store if a context has
 * arrived since the last call. Values land in the shared preferences file that SpUtils opens.
 */
package com.nr.admodule.utils;

public class SpData {
    /**
     * Both revenue values are stored as strings under their own keys, so a generic putString with
     * the same key would overwrite them.
     */
    private static final String SP_REWARD_REV = "sp.max.rev";
    private static final String SP_INTER_REV = "sp.inter.rev";
    /**
     * Without a commit flag the write goes through SpUtils with isCommit false, that is an
     * asynchronous apply().
     */
    public static void putString(String key, String value) { getDefaultSPUtils().putString(key, value); }
    public static void putString(String key, String value, boolean isCommit) { getDefaultSPUtils().putString(key, value, isCommit); }
    public static String getString(String key) { return getDefaultSPUtils().getString(key); }
    public static String getString(String key, String defaultValue) { return getDefaultSPUtils().getString(key, defaultValue); }
    public static void putInt(String key, int values) { getDefaultSPUtils().putInt(key, values); }
    /**
     * Missing keys yield -1 here and in getLong(key); getString(key) yields "" and getBoolean(key)
     * false.
     */
    public static int getInt(String key) { return getDefaultSPUtils().getInt(key); }
    public static int getInt(String key, int defaultValue) { return getDefaultSPUtils().getInt(key, defaultValue); }
    public static void putBoolean(String key, boolean value) { getDefaultSPUtils().putBoolean(key, value); }
    public static void putBoolean(String key, boolean value, boolean commit) { getDefaultSPUtils().putBoolean(key, value, commit); }
    public static boolean getBoolean(String key) { return getDefaultSPUtils().getBoolean(key); }
    public static boolean getBoolean(String key, boolean defaultValue) { return getDefaultSPUtils().getBoolean(key, defaultValue); }
    public static void putLong(String key, long values) { getDefaultSPUtils().putLong(key, values); }
    public static long getLong(String key) { return getDefaultSPUtils().getLong(key); }
    /**
     * The int default is widened to long before it reaches SpUtils.
     */
    public static long getLong(String key, int defaultValue) { return getDefaultSPUtils().getLong(key, defaultValue); }
    public static void putFloat(String key, float values) { getDefaultSPUtils().putFloat(key,values); }
    /**
     * Returns def unless another call has already opened the store.
     */
    public static float getFloat(String key, float def) { return getDefaultSPUtils().getFloat(key , def); }
    private static SpUtils getDefaultSPUtils() { return SpUtils.getInstance(); }

    public static void setRewardRev(String val){
        putString(SP_REWARD_REV,val);
    }
    public static String getRewardRev(){
        // Returns "" when nothing was stored, so callers must parse and handle the empty case
        // themselves.
        return getString(SP_REWARD_REV, "");
    }
    public static void setInterRev(String val){
        putString(SP_INTER_REV,val);
    }
    public static String getInterRev(){
        return getString(SP_INTER_REV, "");
    }
}
