/*
 * Debug logging helpers for the push code: isDebuggable reads two NYDataAPI flags, and d forwards
 * text to NYLogHelper.printI.
 */
package com.ny.push;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class LogUtils {

    /**
     * 白名单和内部包 开启log
     */
    public static boolean isDebuggable() {
        return  NYDataAPI.isWhite|| NYDataAPI.isDebug;
    }

    public static void d(String msg){
        NYLogHelper.printI(msg);
    }
}
