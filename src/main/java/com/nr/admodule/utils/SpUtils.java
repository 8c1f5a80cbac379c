/*
 * Wraps one private SharedPreferences file, with the prefs handle, its editor and the context kept
 * in static fields shared by a single instance. getInstance stores an application context and
 * opens the file lazily under double-checked locking. Most getters and putters also open it lazily
 * if it is still null. Writes use apply() unless isCommit is true, then commit(). Until a context
 * is supplied through SetContext or getInstance(Context), reads return their defaults and writes
 * do nothing.
 */
package com.nr.admodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * One editor is reused by every write once created.
     */
    private static SharedPreferences.Editor editor;
    private static final String sharedPreferencesInfo = "business.sp";
    /**
     * Volatile so the double-checked locking in getInstance never hands a thread a half-published
     * reference.
     */
    private static volatile SharedPreferences prefs;
    private static Context mContext;
    /**
     * Created eagerly; all state is static, so this instance only carries the methods.
     */
    private static SpUtils sharedPreferencesUtil = new SpUtils();

    /**
     * Passing the stored context back turns a context set by SetContext into its application
     * context on the first call.
     */
    protected static SpUtils getInstance() {
        return getInstance(mContext);
    }

    public static void SetContext(Context context) {
        mContext = context;
    }
    protected static SpUtils getInstance(Context context) {
        // A null argument keeps the previously stored context.
        if (context != null) mContext = context.getApplicationContext();
        if (prefs == null) {
            synchronized (SpUtils.class) {
                // Rechecked inside the lock so two threads cannot both open the file. The editor
                // is assigned before the volatile prefs write, so a thread that sees prefs
                // non-null also sees the editor.
                if (prefs == null && mContext != null) {
                    SharedPreferences preferences = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    prefs = preferences;
                }
            }
        }
        return sharedPreferencesUtil;
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean isCommit) {
        // Opens an editor on demand when getInstance has not yet created one.
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE).edit();
        }
        if (editor != null) {
            // commit() writes synchronously and blocks the caller; apply() updates memory at once
            // and writes to disk in the background.
            if (isCommit) editor.putString(key, value).commit();
            else editor.putString(key, value).apply();
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // Reads open the file without the lock and do not create the editor.
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(String key, int value, boolean isCommit) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE).edit();
        }
        if (editor != null) {
            if (isCommit) editor.putInt(key, value).commit();
            else editor.putInt(key, value).apply();
        }
    }

    public int getInt(String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from an absent one.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public void putLong(String key, long value) {
        putLong(key, value, false);
    }

    public void putLong(String key, long value, boolean isCommit) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE).edit();
        }
        if (editor != null) {
            if (isCommit) editor.putLong(key, value).commit();
            else editor.putLong(key, value).apply();
        }
    }

    public long getLong(String key) {
        // As with getInt, -1 marks a missing key.
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(String key, boolean value, boolean isCommit) {
        if (editor == null && mContext != null) {
            editor = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE).edit();
        }
        if (editor != null) {
            if (isCommit) editor.putBoolean(key, value).commit();
            else editor.putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null && mContext != null) {
            prefs = mContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public void putFloat(String key, float values) {
        // Writes only if an editor already exists, and always commits synchronously.
        if (editor != null) editor.putFloat(key, values).commit();
    }

    public float getFloat(String key, float def) {
        // No lazy open here, so a read before any other call returns def.
        if (prefs != null) {
            return prefs.getFloat(key, def);
        }
        return def;
    }

    public boolean contains(String key) {
        // Precondition: the file must already be open, since prefs is used directly.
        return prefs.contains(key);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean isCommit) {
        // Precondition: an editor must already exist.
        if (isCommit) editor.remove(key).commit();
        else editor.remove(key).apply();
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean isCommit) {
        // Removes every key in the file, the revenue strings from SpData included.
        if (isCommit) editor.clear().commit();
        else editor.clear().apply();

    }
    /**
     * Returns true for null or a string with no non-whitespace character, and false at the first
     * non-whitespace character.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
