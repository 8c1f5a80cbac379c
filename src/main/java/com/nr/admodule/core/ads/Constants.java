/*
 * Holds the string keys and integer codes shared by the ad code and has no behavior of its own.
 * Position keys come in two families: lowercase ones such as "video_task" and uppercase codes such
 * as "AD_READER_BANNER". AdPositionUtil switches on both families and returns values from the
 * other string groups. Further groups hold event-type integers, attribution type names, a
 * character set and ad style names.
 */
package com.nr.admodule.core.ads;

public class Constants {
    // 包账广告
    public static final String INTER_VIDEO = "inter_video";
    /**
     * Each cache_ key is handled together with one plain key in both AdPositionUtil lookups:
     * cache_inter_video with inter_video, cache_task with video_task, cache_inter_ad_video with
     * inter_ad_video and cache_sign with sign_btn.
     */
    public static final String CACHE_INTER_VIDEO = "cache_inter_video";
    public static final String VIDEO_TASK = "video_task";
    public static final String CACHE_TASK = "cache_task";
    public static final String TASK_GB_LAYER = "gb_layer";
    public static final String SIGN_TASK_LIST_LAYER = "sign_tasklist_layer";
    public static final String INTER_AD_VIDEO = "inter_ad_video";
    public static final String CACHE_INTER_AD_VIDEO = "cache_inter_ad_video";
    public static final String SIGN_LAYER = "sign_layer";
    public static final String WEB_INTER_DAILY = "inter_daily";
    public static final String WEB_REWARDED_DAILY = "reward_daily";
    public static final String SIGN_BTN = "sign_btn";
    public static final String CACHE_SIGN = "cache_sign";
    public static final String INTER_TASKCENTER = "inter_taskcenter";
    public static final String INTER_CENTER = "inter_center";
    public static final String INTER_CHAPTER_END = "inter_chapter_end";
    public static final String INTER_HOT_START_CACHE = "inter_hot_start_cache";
    public static final String INTER_CHAPTER_END_INTER = "inter_chapter_end_inter";
    public static final String INTER_MY = "inter_my";
    public static final String INTER_EXCHANGE = "inter_exchange";
    public static final String INTER_EXIT_READER = "inter_exit_reader";
    public static final String NATIVE_CHAPTER = "native_chapter";
    public static final String NATIVE_EXCHANGE = "native_exchange";
    public static final String BANNER_READER = "banner";


    // 新渠道广告位
    public static final String REWARDED_INFO_PAGE = "AD_INFO_REWARD";
    public static final String REWARDED_CHECK_IN_PAGE = "rewarded_check_in_page";
    public static final String REWARDED_RESULTS_PAGE = "rewarded_results_page";
    public static final String REWARDED_CHECK_IN = "rewarded_check_in";
    public static final String REWARDED_WATCH_AD = "rewarded_watch_ad";
    public static final String REWARDED_WATCH_AD_CLOSE = "rewarded_close";
    public static final String REWARDED_CHAPTER_UNLOCK_PROMPT = "rewarded_chapter_unlock_prompt";
    public static final String REWARDED_CHAPTER_UNLOCK_CONFIRM = "rewarded_chapter_unlock_confirm";
    public static final String REWARDED_CHAPTER_UNLOCK = "rewarded_chapter_unlock";

    // 包账广告弹窗位置信息
    public static final String AD_WATCH_VIDEO = "AD_WATCH_VIDEO"; // 福利中心领取任务
    public static final String AD_WATCH_VIDEO_DIALOG = "AD_WATCH_VIDEO_DIALOG";
    public static final String AD_SIGN_BTN_REWARD = "AD_SIGN_BTN_REWARD"; // 签到
    /**
     * This shares the value "AD_INFO_REWARD" with REWARDED_INFO_PAGE, so the two compare equal.
     * They cannot both be case labels in one switch, and the string alone does not show which one
     * was meant.
     */
    public static final String AD_WATCH_VIDEO_INFO_DIALOG = "AD_INFO_REWARD"; //福利中心推荐浮层广告
    /**
     * This and the AD_ codes below it are mostly case labels in getMaxPlacementInfo, for example
     * "AD_CHAPTER_END_INTER" maps to "inter_chapter_end". Any value used as a label there must
     * differ from every other label, or that switch fails to compile.
     */
    public static final String AD_CHAPTER_END_INTER = "AD_CHAPTER_END_INTER";     //阅读页结束页插屏

    public static final String AD_HOT_START_CACHE_INTER = "AD_HOT_START_CACHE_INTER";   //流回插屏防打断 出口插屏
    public static final String AD_READER_EXIT_INTER = "AD_READER_EXIT_INTER";   //阅读页退出弹窗
    public static final String AD_READER_BANNER = "AD_READER_BANNER";   //阅读页banner

    /**
     * AD_INTER_WEB_DAILY and AD_REWARDED_WEB_DAILY are what getPositionInfo returns for
     * inter_video and inter_ad_video. For the same keys, getMaxPlacementInfo returns
     * WEB_INTER_DAILY and WEB_REWARDED_DAILY.
     */
    public static final String AD_INTER_WEB_DAILY = "AD_DAILY_INTER"; // 插屏
    public static final String AD_REWARDED_WEB_DAILY = "AD_DAILY_REWARD"; // 激励视频
    public static final String AD_SIGN_DIALOG_REWARD = "AD_SIGN_REWARD_DIALOG"; //签到领金币弹窗播放广告
    public static final String AD_PREMIUM_REWARD = "AD_PREMIUM_REWARD"; // 领取金币
    public static final String AD_WATCH_AD_CLOSE = "AD_CLOSE";

    public static final String AD_MY_INTER = "AD_MY_INTER";
    public static final String AD_CENTER_INTER = "AD_CENTER_INTER";
    public static final String AD_EXCHANGE_INTER = "AD_EXCHANGE_INTER";
    public static final String AD_TASKCENTER_INTER = "AD_TASKCENTER_INTER";
    public static final String AD_CHAPTER_NATIVE = "AD_CHAPTER_NATIVE";
    public static final String AD_EXCHANGE_NATIVE = "AD_EXCHANGE_NATIVE";
    public static final String AD_CHAPTER_UNLOCK_PROMPT = "AD_CHAPTER_UNLOCK_PROMPT";//章节页自动解锁提示弹窗
    public static final String AD_CHAPTER_UNLOCK_CONFIRM = "AD_CHAPTER_UNLOCK_CONFIRM";//章节页自动解锁弹窗
    public static final String AD_CHAPTER_UNLOCK = "AD_CHAPTER_UNLOCK";//阅读页自动解锁弹窗

    /**
     * The event codes are not declared in numeric order; AD_TYPE_OPEN = 2 comes after 10. Go by
     * the values, not by their place in the list.
     */
    public static final int AD_TYPE_LOAD_CACHE = 0; // 广告缓存成功
    public static final int AD_TYPE_LOAD = 1; // 广告加载
    public static final int AD_TYPE_CLICK = 3; // 广告点击
    public static final int AD_TYPE_CLOSE = 4; // 广告关闭
    public static final int AD_TYPE_COMPLETE = 5; // 广告播放完成
    public static final int AD_TYPE_EARNED_REWARD = 7; // 奖励视频广告播放完成发放奖励
    public static final int AD_TYPE_LOAD_SUCCESS = 8; // 广告加载成功
    public static final int AD_TYPE_LOAD_EXPOSURE = 9; // 广告展示
    public static final int AD_TYPE_LOAD_FAIL = 10; // 广告加载失败
    public static final int AD_TYPE_OPEN = 2; // 广告打开

    /**
     * AD_TYPE_OFW_START and AD_TYPE_OFW_SHOW reuse 1 and 2, the values of AD_TYPE_LOAD and
     * AD_TYPE_OPEN, so an int alone cannot tell the two groups apart. AD_TYPE_OFW_ERROR stands
     * apart at 1401.
     */
    public static final int AD_TYPE_OFW_START = 1;
    public static final int AD_TYPE_OFW_SHOW = 2;
    public static final int AD_TYPE_OFW_ERROR = 1401;
    public static final int AD_TYPE_OPEN_FAIL = 11; // 广告展示失败
    public static final int AD_TYPE_EARN_SUCCESS = 12; // 广告领取成功
    public static final int AD_TYPE_LOAD_EXPIRED = 13; // 广告加载失效


    public static final int AD_TYPE_OFW_CLOSE = 14; //海外原生广告关闭
    public static final String ACTIVITY_POP_ALL = "ACTIVITY_POP_ALL"; // 广告类型全部
    public static final String ACTIVITY_ALL = "ACTIVITY_ALL"; // 广告类型全部

    /**
     * These names are capitalised, and String.equals is case-sensitive, so "deeplink" would not
     * match TYPE_DEEPLINK.
     */
    public static final String TYPE_DEEPLINK = "Deeplink";
    public static final String TYPE_CONVERSION = "Conversion";
    public static final String TYPE_OPEN_ATTRIBUTION = "OpenAttribution";

    /**
     * Holds the 26 lowercase letters, the 26 uppercase letters and the 10 digits, 62 characters in
     * all.
     */
    public final static String MAX_RANDOM_VALUE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public final static String AD_STYLE_BANNER = "BNANER";
    public final static String AD_STYLE_INTER = "INTER";
    public final static String AD_STYLE_REWARD = "REWARD";
    public final static String AD_STYLE_NATIVE = "NATIVE";

}
