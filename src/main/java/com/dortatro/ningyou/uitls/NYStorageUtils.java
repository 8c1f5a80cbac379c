package com.dortatro.ningyou.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.manager.NYABTestManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The SDK's key-value store, kept on the device and, with the game's save under UNITY_SAVE_KEY,
 * in the cloud archive. The archive travels encrypted by NYEncrypt.
 */
public class NYStorageUtils {
    public static final String UNITY_SAVE_KEY = "unity_save";
    static final String PREFS = "ny_storage";
    static final float SAVE_DELAY_SECONDS = 2;

    public static class StorageName {
        public static final String AD_REVENUE = "ad_revenue";
        public static final String IAP_REVENUE = "iap_revenue";
        public static final String REWARD_COUNT = "reward_count";
        public static final String INTER_COUNT = "inter_count";
        public static final String SUCCESS_LEVEL = "success_level";
    }

    public static NYStorageUtils instance;

    public static NYStorageUtils getInstance() {
        if (instance == null) {
            instance = new NYStorageUtils();
        }
        return instance;
    }

    public String unitySaveData;
    public JSONObject data = new JSONObject();
    public boolean savePending;

    SharedPreferences prefs() {
        return NYAppConfig.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads the store kept on the device.
     */
    public void init() {
        try {
            data = new JSONObject(prefs().getString(PREFS, "{}"));
        } catch (Exception e) {
            NYLogHelper.printE("storage init fail:" + e.getMessage());
        }
    }

    public Object getData(String key, Object def) {
        Object value = data.opt(key);
        return value == null ? def : value;
    }

    public void setData(String key, Object value) {
        try {
            data.put(key, value);
            prefs().edit().putString(PREFS, data.toString()).apply();
        } catch (Exception e) {
            NYLogHelper.printE("storage setData fail:" + e.getMessage());
        }
    }

    public void setProperty(String key, int value) {
        try {
            SensorsDataAPI.sharedInstance().profileSet(new JSONObject().put(key, value));
        } catch (Exception e) {
            NYLogHelper.printE("setProperty fail:" + e.getMessage());
        }
    }

    /**
     * The archive inside a cloud answer: either the archive text itself or the game server's
     * {"code":..,"data":archive}. null when there is none or it cannot be opened.
     */
    JSONObject openArchive(String raw) {
        try {
            if (raw.trim().startsWith("{")) {
                raw = new JSONObject(raw).getString("data");
            }
            return new JSONObject(NYEncrypt.decrypt(raw));
        } catch (Exception e) {
            NYLogHelper.printI("no cloud archive: " + e.getMessage());
            return null;
        }
    }

    public String parseCloudData(String raw, String key) {
        JSONObject archive = openArchive(raw);
        return archive == null ? "" : archive.optString(key);
    }

    /**
     * Reads the cloud archive and takes the values the device does not hold yet.
     */
    public void readCloudData(NYBooleanResultCB cb) {
        NYHttpClient.DoRequestCloudData(raw -> {
            JSONObject archive = openArchive(raw);
            if (archive != null) {
                Iterator<String> keys = archive.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!data.has(key)) {
                        setData(key, archive.opt(key));
                    }
                }
            }
            cb.OnResult(archive != null);
        });
    }

    /**
     * Uploads the store with unitySaveData after a short wait, or at once; saves asked for while
     * one waits go with it.
     */
    public void saveCloudDataDelay(boolean now) {
        if (savePending) {
            return;
        }
        savePending = true;
        NYGlobalHandler.getInstance().waitForSeconds(now ? 0 : SAVE_DELAY_SECONDS, result -> {
            savePending = false;
            setData(UNITY_SAVE_KEY, unitySaveData);
            try {
                NYABTestManager.getInstance().saveCloudData(NYEncrypt.encrypt(data.toString()),
                        ret -> NYLogHelper.printI("saveCloudData: " + ret));
            } catch (Exception e) {
                NYLogHelper.printE("saveCloudData fail:" + e.getMessage());
            }
        });
    }

    public void clearCloudData() {
        unitySaveData = null;
        setData(UNITY_SAVE_KEY, null);
        NYABTestManager.getInstance().clearCloudData(ret -> NYLogHelper.printI("clearCloudData: " + ret));
    }
}
