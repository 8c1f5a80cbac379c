/*
 * Turns ad position keys into two kinds of names and builds tracking payloads from a TracksBean.
 * getPositionInfo and getMaxPlacementInfo are separate switch lookups that return an empty string
 * for unknown keys. getMaxCustomData and getTracksData copy the same seven match fields and the
 * not-match list, one into a JSON string and one into a map. Every method is static and keeps no
 * state, so calls can come in any order.
 */
package com.nr.admodule.core.ads;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPositionUtil {
    /**
     * 根据广告取带回传的参数
     */
    public static String getPositionInfo(String position) {
        // Because the result starts as the empty string, a key with no case here, such as
        // "AD_READER_BANNER", returns "" rather than null.
        String positionInfo = "";
        // A String switch calls position.hashCode(), so a null position throws
        // NullPointerException. Each cache_ key falls through to its plain key:
        // "cache_inter_video" and "inter_video" both give "AD_DAILY_INTER".
        switch (position) {
            case Constants.INTER_VIDEO:
            case Constants.CACHE_INTER_VIDEO:
                positionInfo = Constants.AD_INTER_WEB_DAILY;
                break;
            case Constants.VIDEO_TASK:
            case Constants.CACHE_TASK:
                positionInfo = Constants.AD_WATCH_VIDEO;
                break;
            case Constants.SIGN_TASK_LIST_LAYER:
                positionInfo = Constants.AD_WATCH_VIDEO_DIALOG;
                break;
            case Constants.INTER_AD_VIDEO:
            case Constants.CACHE_INTER_AD_VIDEO:
                positionInfo = Constants.AD_REWARDED_WEB_DAILY;
                break;
            // TASK_GB_LAYER gives "AD_INFO_REWARD". getMaxPlacementInfo returns the same string
            // for it, because REWARDED_INFO_PAGE has that value too.
            case Constants.TASK_GB_LAYER:
                positionInfo = Constants.AD_WATCH_VIDEO_INFO_DIALOG;
                break;
            case Constants.SIGN_LAYER:
                positionInfo = Constants.AD_SIGN_DIALOG_REWARD;
                break;
            case Constants.SIGN_BTN:
            case Constants.CACHE_SIGN:
                positionInfo = Constants.AD_SIGN_BTN_REWARD;
                break;
        }
        return positionInfo;

    }



    /**
     * 获取Max广告位名称
     */
    public static String getMaxPlacementInfo(String position) {
        String positionInfo = "";
        // The labels mix lowercase keys and uppercase AD_ codes, so callers may pass either
        // family. Java rejects duplicate case values at compile time, so no constant whose value
        // equals an existing label can be added here. Example: "AD_READER_BANNER" returns
        // "banner"; an unmatched key returns "" and null throws.
        switch (position) {
            case Constants.SIGN_TASK_LIST_LAYER:
                positionInfo = Constants.REWARDED_RESULTS_PAGE;
                break;
            case Constants.SIGN_BTN:
            case Constants.CACHE_SIGN:
                positionInfo = Constants.REWARDED_CHECK_IN;
                break;
            case Constants.VIDEO_TASK:
            case Constants.CACHE_TASK:
                positionInfo = Constants.REWARDED_WATCH_AD;
                break;
            case Constants.SIGN_LAYER:
                positionInfo = Constants.REWARDED_CHECK_IN_PAGE;
                break;
            case Constants.TASK_GB_LAYER:
                positionInfo = Constants.REWARDED_INFO_PAGE;
                break;
            case Constants.AD_CHAPTER_END_INTER:
                positionInfo = Constants.INTER_CHAPTER_END;
                break;
            case Constants.AD_HOT_START_CACHE_INTER:
                positionInfo = Constants.INTER_HOT_START_CACHE;
                break;
            case Constants.AD_WATCH_AD_CLOSE:
                positionInfo = Constants.REWARDED_WATCH_AD_CLOSE;
                break;
            case Constants.AD_READER_BANNER://阅读页banner
                positionInfo = Constants.BANNER_READER;
                break;
            case Constants.AD_READER_EXIT_INTER://阅读页退出弹窗
                positionInfo = Constants.INTER_EXIT_READER;
                break;
            case Constants.INTER_VIDEO:
            case Constants.CACHE_INTER_VIDEO:
                positionInfo = Constants.WEB_INTER_DAILY;
                break;
            case Constants.AD_MY_INTER:
                positionInfo = Constants.INTER_MY;
                break;
            case Constants.AD_CENTER_INTER:
                positionInfo = Constants.INTER_CENTER;
                break;
            case Constants.AD_EXCHANGE_INTER:
                positionInfo = Constants.INTER_EXCHANGE;
                break;
            case Constants.AD_TASKCENTER_INTER://福利中心弹窗
                positionInfo = Constants.INTER_TASKCENTER;
                break;
            case Constants.INTER_AD_VIDEO:
            case Constants.CACHE_INTER_AD_VIDEO:
                positionInfo = Constants.WEB_REWARDED_DAILY;
                break;
            case Constants.AD_CHAPTER_NATIVE://阅读页原生广告
                positionInfo = Constants.NATIVE_CHAPTER;
                break;
            case Constants.AD_EXCHANGE_NATIVE://兑换页原生广告
                positionInfo = Constants.NATIVE_EXCHANGE;
                break;
            case Constants.AD_CHAPTER_UNLOCK_CONFIRM:       //章节页自动解锁弹窗
                positionInfo = Constants.REWARDED_CHAPTER_UNLOCK_CONFIRM;
                break;

            case Constants.AD_CHAPTER_UNLOCK_PROMPT:       //章节页自动解锁提示弹窗
                positionInfo = Constants.REWARDED_CHAPTER_UNLOCK_PROMPT;
                break;
            case Constants.AD_CHAPTER_UNLOCK:     //阅读页解锁弹窗
                positionInfo = Constants.REWARDED_CHAPTER_UNLOCK;
                break;
        }
        return positionInfo;

    }

    /**
     * With a null tracksBean, or one that has no match and no not-match list, this returns "{}".
     */
    public static String getMaxCustomData(String adSpaceCode, TracksBean tracksBean, String adType) {
        JSONObject customData = new JSONObject();
        if (tracksBean != null ) {
            try {
                TracksBean.MatchBean apiMatchBean = tracksBean.getMatch();
                if (apiMatchBean!=null){
                    customData.put("conf_id", apiMatchBean.getConfId());
                    customData.put("group_name", apiMatchBean.getGroupName());
                    customData.put("group_id", apiMatchBean.getGroupId());
                    customData.put("user_set_name", apiMatchBean.getUserSetName());
                    customData.put("user_set_id", apiMatchBean.getUserSetId());
                    customData.put("resource_id", apiMatchBean.getResourceId());
                    customData.put("resource_name", apiMatchBean.getResourceName());
                }
                if (tracksBean.getNotMatchList() != null) {
                    // The list is serialized with Gson first and stored as a string value, so
                    // not_match_list arrives as quoted JSON text inside the object, not as a
                    // nested array.
                    customData.put("not_match_list", GsonUtils.toJson(tracksBean.getNotMatchList()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customData.toString();
    }


    /**
     * 构造埋点数据
     */
    public static HashMap<String, Object> getTracksData(String adSpaceCode, TracksBean tracksBean) {
        // This fills the same seven match keys and not_match_list as getMaxCustomData, so keep the
        // two key sets in step. HashMap accepts null values, so a getter that returns null still
        // leaves its key in the map.
        HashMap<String, Object> map = new HashMap<>();
        if (tracksBean != null) {
            TracksBean.MatchBean apiMatchBean = tracksBean.getMatch();
            if (apiMatchBean!=null){
                map.put("conf_id", apiMatchBean.getConfId());
                map.put("group_name", apiMatchBean.getGroupName());
                map.put("group_id", apiMatchBean.getGroupId());
                map.put("user_set_name", apiMatchBean.getUserSetName());
                map.put("user_set_id", apiMatchBean.getUserSetId());
                map.put("resource_id", apiMatchBean.getResourceId());
                map.put("resource_name", apiMatchBean.getResourceName());
            }
            if (tracksBean.getNotMatchList() != null) {
                map.put("not_match_list", GsonUtils.toJson(tracksBean.getNotMatchList()));
            }
        }
        // bonus is written outside the null check, so a null tracksBean still yields one entry:
        // bonus mapped to adSpaceCode.
        map.put("bonus",adSpaceCode);
        return map;
    }

    /**
     * 获取AdEid
     *
     */
    public static String getAdEId() {
        // Returns the empty string no matter what the input or state is.
        return "";
    }

}
