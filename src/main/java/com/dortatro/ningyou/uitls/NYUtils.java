/*
 * Static helpers that read app and device facts through the context from NYAppConfig: version code
 * and name, free bytes on external and internal storage, and a manifest meta-data value as a
 * string. Failures are caught, and each helper returns a fallback value (0, "0.0.0", -1 or an
 * empty string) instead of throwing.
 */
package com.dortatro.ningyou.uitls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class NYUtils {


    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getAppVersionCode() {
        try {
            return NYAppConfig.getContext().getPackageManager().
                    getPackageInfo(NYAppConfig.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "0.0.0" if the package lookup fails.
     */
    public static String getAppVersionName() {
        try {
            return NYAppConfig.getContext().getPackageManager().
                    getPackageInfo(NYAppConfig.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    /**
     * Returns -1 when storage is not mounted or the query fails, which callers can tell apart from
     * 0 free bytes.
     */
    public static long getExternalAvailableSpace(){
        try {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) return -1;

            File parent = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(parent.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Free bytes are available blocks times block size, so 1,000 blocks of 4096 bytes give
            // 4,096,000.
            return stat.getAvailableBlocksLong() * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Measures the data partition, with -1 on failure.
     */
    public static long getInternalAvailableSpace() {
        try {
            File parent = Environment.getDataDirectory();
            StatFs stat = new StatFs(parent.getPath());
            long blockSize = stat.getBlockSizeLong();
            return stat.getAvailableBlocksLong() * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Values of any type are converted with toString, so an integer 5 gives "5". A missing key or
     * a failed lookup gives an empty string. A null context throws, because getPackageManager runs
     * before the try.
     */
    public static String getMetaDataValue(Context context,String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (Exception e) {
            value = null;
        }

        if (value == null)
            value = new String();
        return value.toString();
    }
}
