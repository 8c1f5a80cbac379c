/*
 * Acts as the public entry point of the SDK: startDataSDK builds one process-wide instance, which
 * runs the BaseDataApi setup, and then asks the server for the user bootstrap. Event methods write
 * each event to both NRLogger and the Sensors helper. Ad revenue is also sent through
 * OrderReporter, but only within 24 hours of the install time stamp saved in preferences. The
 * attribution entry points read the clipboard, the install referrer, the launch intent and
 * conversion data and hand any matching deep link or campaign to AttributeHelper. The account
 * calls post JSON through HttpRequester with the current AppState headers and report through
 * callback objects.
 */
package com.nr.datalog.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.global.NRConfig;
import com.nr.datalog.utils.NRThread;
import com.nr.login.LoginDispatchActivity;
import com.ny.data.AppSettings;
import com.ny.data.AppState;
import com.ny.data.AttributeHelper;
import com.ny.data.BootstrapSuccessCallback;
import com.ny.data.FacebookLoginHolder;
import com.ny.data.GoogleLoginHelper;
import com.ny.data.GsonUtils;
import com.ny.data.HttpClientHolder;
import com.ny.data.HttpRequester;
import com.ny.data.InstallReferrerTask;
import com.ny.data.Logger;
import com.ny.data.LogoutCallback;
import com.ny.data.NRLogger;
import com.ny.data.NoOpDataApi;
import com.ny.data.EventReporter;
import com.ny.data.OrderReporter;
import com.ny.data.PageViewTask;
import com.ny.data.PrefsStore;
import com.ny.data.PushIdCallback;
import com.ny.data.ReferrerStateHandler;
import com.ny.data.SensorsHelper;
import com.ny.data.SessionManager;
import com.ny.data.UnregisterCallback;
import com.ny.data.UserBootstrapCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NRDataApi extends BaseDataApi {

    /**
     * Holds the context passed to the constructor; getInstance(context, config, callback) passes
     * the application context here.
     */
    private Context mContext;

    public NRDataApi() {
    }

    /**
     * 上报 advirtspot 事件
     */
    public static void adVirtSpot(int type, String adStyle) {
        // The same payload goes to both sinks, and ad_id carries adStyle only when it is
        // non-empty; for example adVirtSpot(3, "") sends only type=3.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        if (!TextUtils.isEmpty(adStyle))
            params.put("ad_id", adStyle);
        NRLogger.getInstance().logEvent("advirtspot", params);
        //神策上报
        JSONObject props = new JSONObject();
        try {
            props.put("type", type);
            if (!TextUtils.isEmpty(adStyle)) {
                props.put("ad_id", adStyle);
            }
            // If building the JSON throws, only the Sensors event is skipped; the NRLogger event
            // above has already been sent.
            SensorsHelper.getInstance().trackEvent("advirtspot", props);
        } catch (JSONException e) {

        }
    }

    /**
     * Set once by getInstance(context, config, callback) under the class lock; getInstance() reads
     * it without the lock.
     */
    private static NRDataApi nrDataApi;

    public NRDataApi(Context context, NRConfig config, InitListener callback) {
        super(context, config, callback);
        mContext = context;
    }

    public void checkClip(Activity activity) {
        // Does nothing until AttributeHelper's delayElapsed flag is true.
        if (!AttributeHelper.getInstance().delayElapsed) {
            return;
        }
        Logger.debug("[NY-SDK] step: checkClip");
        Logger.debug("[NY-SDK]  set bookOpened = false");
        AttributeHelper.bookOpened = false;
        // On Android 10 and newer the read is posted to the decor view, so it runs on a later pass
        // of the UI thread once the window is set up; older versions read at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getWindow().getDecorView().post(() -> AttributeHelper.getInstance().getClipData(activity));
            return;
        }
        AttributeHelper.getInstance().getClipData(activity);
    }

    public void checkAttribution(Activity activity, Intent intent) {
        Logger.debug("[NY-SDK] step: checkAttribution");
        Logger.debug("[NY-SDK]  set bookOpened = false");
        // bookOpened is cleared on every call, before any attribution source is read.
        AttributeHelper.bookOpened = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getWindow().getDecorView().post(() -> checkHWDBS(intent, activity));
            return;
        }
        checkHWDBS(intent, activity);
    }
    /**
     * Order: arm the delay flag, read the clipboard, start the install referrer once, handle the
     * launch intent's deep link, queue the delayed referrer task, then schedule the Applovin
     * retries.
     */
    private void checkHWDBS(Intent intent, Activity activity) {

        AttributeHelper.getInstance().scheduleDelayFlag();
        AttributeHelper.getInstance().getClipData(activity);
        // Query the install referrer only once, on the first install
        AttributeHelper referrerHelper = AttributeHelper.getInstance();
        if (AppSettings.isFirstInstall()) {
            // The "sp.ref.check" flag is saved before the connection starts, so a later call never
            // opens a second referrer connection, even if this one fails; a null activity skips
            // the query without setting the flag.
            if (!AppSettings.getPreferences().getBoolean("sp.ref.check", false) && activity != null) {
                AppSettings.putBoolean("sp.ref.check", true);
                InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
                referrerClient.startConnection(new ReferrerStateHandler(referrerHelper, referrerClient));
            }
        }
        AttributeHelper.getInstance().handleDeeplinkIntent(intent);
        AttributeHelper installHelper = AttributeHelper.getInstance();
        NRThread workerThread = installHelper.worker;
        // Without a worker thread the delayed InstallReferrerTask is skipped; otherwise it runs
        // 2000 ms later on that worker.
        if (workerThread != null) {
            workerThread.postDelayOnWorker(new InstallReferrerTask(installHelper, activity), 2000L);
        }
        AttributeHelper.getInstance().scheduleApplovinRetries();
    }

    private static NRDataApi getInstance(Context context, NRConfig config, InitListener callback) {
        // A null context or config returns a fresh NoOpDataApi that is not stored, so a later
        // getInstance() still has no real instance.
        if (context == null || config == null) {
            return new NoOpDataApi();
        }

        synchronized (NRDataApi.class) {
            final Context appContext = context.getApplicationContext();
            // Only the first successful call builds the instance, so the config and callback of
            // any later call are ignored.
            if (nrDataApi == null) {
                nrDataApi = new NRDataApi(appContext, config, callback);
            }
        }

        return nrDataApi;
    }
    public static void logAdVirt(int type, String adStyle, String adSubject, String adId, String adChannel, String position, boolean isVideo, String state, String errorMsg, HashMap<String, Object> extrasMap, int beginTime, int completeTime) {
        // Revenue is fixed at 0 and currency at "", but the begin and complete times are passed
        // through.
        EventReporter.reportAdInfo(type, adStyle, adSubject, adId, adChannel, position, isVideo, state, errorMsg, extrasMap, 0, "", beginTime, completeTime);
    }
    public static void logAd(int type, String adStyle, String adSubject, String adId, String adChannel, String position, boolean isVideo, String state, String errorMsg, HashMap<String, Object> extrasMap) {
        // Zero revenue, empty currency and zero begin and complete times.
        EventReporter.reportAdInfo(type, adStyle, adSubject, adId, adChannel, position, isVideo, state, errorMsg, extrasMap, 0, "", 0, 0);
    }

    public static void logAd(int type, String adStyle, String adSubject, String adId, String adChannel, String position, boolean isVideo, String state, String errorMsg, HashMap<String, Object> extrasMap, double revenue, String currency) {
        EventReporter.reportAdInfo(type, adStyle, adSubject, adId, adChannel, position, isVideo, state, errorMsg, extrasMap, revenue, currency, 0, 0);
        // Only type 9 also reports revenue, scaled down by 1000 first: revenue 2500 becomes 2.5.
        if (type == 9) {
            try {
                double rev = revenue / 1000.0;
                // Revenue events are only reported within 24 hours after install
                boolean withinFirstDay;
                // A missing or unparseable install time stamp counts as outside the first day;
                // 86400000 ms is 24 hours, so an install 23 hours ago reports and one 25 hours ago
                // does not.
                if (!TextUtils.isEmpty(AppSettings.getPreferences().getString("sp.app.install.time.stamp", ""))) {
                    try {
                        long installTime = Long.parseLong(AppSettings.getPreferences().getString("sp.app.install.time.stamp", ""));
                        withinFirstDay = System.currentTimeMillis() - installTime < 86400000L;
                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                        withinFirstDay = false;
                    }
                } else {
                    withinFirstDay = false;
                }
                if (withinFirstDay) {
                    // event1 and event3 each receive the same scaled value, ad id and ad subject.
                    OrderReporter.reportRevenueEvent("event1", rev, adId, adSubject);
                    OrderReporter.reportRevenueEvent("event3", rev, adId, adSubject);
                }
            } catch (Exception e) {
            }
        }
    }

    public void conversionDataSuccess(Map<String, Object> conversionData) {
        // Returns early when the map is null, af_status is missing or not exactly "Non-organic",
        // or is_first_launch is missing.
        if (conversionData == null) {
            return;
        }
        try {
            String json = GsonUtils.createGson().toJson(conversionData);
            Logger.debug("AttributeHelper::: Conversion attribute: " + json);
            Object status = conversionData.get("af_status");
            if (status == null) {
                Logger.debug("AttributeHelper::: Conversion: af_status is null");
                return;
            }
            String statusText = status.toString();
            Logger.debug("AttributeHelper::: Conversion: status is " + statusText);
            if (!statusText.equals("Non-organic")) {
                Logger.debug("AttributeHelper::: Conversion: This is an organic install.");
                return;
            }
            Object firstLaunch = conversionData.get("is_first_launch");
            if (firstLaunch == null) {
                Logger.debug("AttributeHelper::: Conversion: is_first_launch is null");
                return;
            }
            AttributeHelper helper = AttributeHelper.getInstance();
            String deepLink = "";
            // On a first launch the data is always handled and its hash saved; on later launches
            // it is handled only when its hash differs from the saved one.
            if (firstLaunch.toString().equals("true")) {
                Object campaignValue = conversionData.get("campaign");
                String campaign = campaignValue != null ? campaignValue.toString() : "";
                Logger.debug("AttributeHelper::: Conversion: First Launch");
                // The first argument to afCallback is "1" on the first launch and "10" for changed
                // data on later launches.
                EventReporter.afCallback("1", "Conversion", json, "");
                Object afDp = conversionData.get("af_dp");
                Object deepLinkValue = conversionData.get("deep_link_value");
                // af_dp is preferred over deep_link_value, and either counts only if it starts
                // with helper.scheme, which comes from config.mScheme; with no match, only the
                // campaign is handled.
                if (afDp != null && !TextUtils.isEmpty(afDp.toString()) && afDp.toString().startsWith(helper.scheme)) {
                    deepLink = afDp.toString();
                } else if (deepLinkValue != null && !TextUtils.isEmpty(deepLinkValue.toString()) && deepLinkValue.toString().startsWith(helper.scheme)) {
                    deepLink = deepLinkValue.toString();
                }
                if (!TextUtils.isEmpty(deepLink)) {
                    helper.handleReceivedUri(Uri.parse(deepLink), campaign);
                } else {
                    helper.handleCampaign(campaign);
                }
                // is_first_launch is removed from the caller's own map before hashing, so the same
                // data hashes equally on first and later launches.
                conversionData.remove("is_first_launch");
                int hashCode = conversionData.hashCode();
                Logger.debug("AttributeHelper::: Conversion hashCode: " + hashCode);
                AppSettings.getPreferences().putInt(hashCode, "af.conversion.hash");
            } else {
                Logger.debug("AttributeHelper::: Conversion: Not First Launch");
                conversionData.remove("is_first_launch");
                int hashCode = conversionData.hashCode();
                Logger.debug("AttributeHelper::: Conversion hashCode: " + hashCode);
                // getPreferences() is called only for its side effect. If the store is still
                // missing, "dataApi.sp" is opened directly in private mode (0).
                AppSettings.getPreferences();
                if (PrefsStore.prefs == null) {
                    Context prefsContext = PrefsStore.context;
                    if (prefsContext != null) {
                        PrefsStore.prefs = prefsContext.getSharedPreferences("dataApi.sp", 0);
                    }
                }
                // When the store cannot be opened or has no saved hash, 0 is used, so any nonzero
                // hash counts as new data.
                int savedHash = PrefsStore.prefs != null ? PrefsStore.prefs.getInt("af.conversion.hash", 0) : 0;
                // Only handle conversion data that differs from the last one seen
                if (savedHash != hashCode) {
                    // Reported before the new hash is saved and before the deep link or campaign
                    // is handled.
                    EventReporter.afCallback("10", "Conversion", json, "");
                    AppSettings.getPreferences().putInt(hashCode, "af.conversion.hash");
                    Object campaignValue = conversionData.get("campaign");
                    String campaign = campaignValue != null ? campaignValue.toString() : "";
                    Object afDp = conversionData.get("af_dp");
                    Object deepLinkValue = conversionData.get("deep_link_value");
                    if (afDp != null && !TextUtils.isEmpty(afDp.toString()) && afDp.toString().startsWith(helper.scheme)) {
                        deepLink = afDp.toString();
                    } else if (deepLinkValue != null && !TextUtils.isEmpty(deepLinkValue.toString()) && deepLinkValue.toString().startsWith(helper.scheme)) {
                        deepLink = deepLinkValue.toString();
                    }
                    if (!TextUtils.isEmpty(deepLink)) {
                        helper.handleReceivedUri(Uri.parse(deepLink), campaign);
                    } else {
                        helper.handleCampaign(campaign);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Exception: onConversionDataSuccess");
        }
    }

    /**
     * 记录广告相关信息
     */
    public void logAd(int type, String adStyle, String adSubject, String adId, String adChannel, String position, String state, double rev, String errorMsg) {
        // The keys do not match the parameter names: adStyle goes under position, adSubject under
        // ad_style, position under network_placement and state under creative_identifier; each
        // string passes through EventReporter.orEmpty.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("position", EventReporter.orEmpty(adStyle));
        params.put("ad_style", EventReporter.orEmpty(adSubject));
        params.put("ad_id", EventReporter.orEmpty(adId));
        params.put("ad_source", EventReporter.orEmpty(adChannel));
        params.put("network_placement", EventReporter.orEmpty(position));
        params.put("creative_identifier", EventReporter.orEmpty(state));
        params.put("revenue", rev);
        params.put("error_code", EventReporter.orEmpty(errorMsg));
        NRLogger.getInstance().logEvent("adinfosj", params);
        //神策上报
        JSONObject props = new JSONObject();
        try {
            props.put("type", type);
            props.put("position", EventReporter.orEmpty(adStyle));
            props.put("ad_style", EventReporter.orEmpty(adSubject));
            props.put("ad_id", EventReporter.orEmpty(adId));
            props.put("ad_source", EventReporter.orEmpty(adChannel));
            props.put("network_placement", EventReporter.orEmpty(position));
            props.put("creative_identifier", EventReporter.orEmpty(state));
            props.put("revenue", rev);
            props.put("error_code", EventReporter.orEmpty(errorMsg));
            SensorsHelper.getInstance().trackEvent("adinfosj", props);
        } catch (JSONException e) {
            Logger.debug("JSONException");
        }

        // Here type 4 triggers the revenue events and rev is sent unscaled, unlike the static
        // overload, which uses type 9 and divides by 1000; the same 24-hour install window
        // applies.
        if (type == 4) {
            // Revenue events are only reported within 24 hours after install
            boolean withinFirstDay = false;
            if (!TextUtils.isEmpty(AppSettings.getPreferences().getString("sp.app.install.time.stamp", ""))) {
                try {
                    long installTime = Long.parseLong(AppSettings.getPreferences().getString("sp.app.install.time.stamp", ""));
                    if (System.currentTimeMillis() - installTime < 86400000L) {
                        withinFirstDay = true;
                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
            }
            if (withinFirstDay) {
                OrderReporter.reportRevenueEvent("event1", rev, adId, adSubject);
                OrderReporter.reportRevenueEvent("event3", rev, adId, adSubject);
            }
        }
    }

    public void logEvent(String eventName, HashMap<String, Object> params) {
        // The NRLogger event is always sent; the Sensors copy is skipped if the JSON conversion
        // fails.
        NRLogger.getInstance().logEvent(eventName, params);
        //神策上报
        JSONObject props = null;
        try {
            // Null params become an empty JSON object; otherwise the map is turned into JSON with
            // Gson and parsed back into a JSONObject.
            if (params == null) {
                props = new JSONObject();
            } else {
                String js = GsonUtils.createGson().toJson(params);
                props = new JSONObject(js);
            }

            SensorsHelper.getInstance().trackEvent(eventName, props);
        } catch (JSONException e) {
            Logger.debug("JSONException");
        }
    }
    /**
     * 生命周期-页面-页面查看
     */
    public void logPV(String page, HashMap<String, Object> customData) {
        NRLogger logger = NRLogger.getInstance();
        // The NRLogger page view runs later on NRLogger's worker thread, while the Sensors event
        // is built and sent right away on the calling thread.
        logger.worker.postOnWorker(new PageViewTask(logger, page, customData));
        //神策上报
        JSONObject props = new JSONObject();
        try {
            if (customData != null) {
                for (Map.Entry<String, Object> entry : customData.entrySet()) {
                    props.put(entry.getKey(), entry.getValue());
                }
            }
            // "page" is put after the custom entries, so it replaces any "page" key in customData.
            props.put("page", page);
        } catch (Exception e) {
        }
        // Sent even if copying the entries failed, carrying whatever was added before the failure.
        SensorsHelper.getInstance().trackEvent("pageView", props);
    }

    /**
     * 用户信息
     */
    public void setupUserInfo() {
        AttributeHelper attributeHelper = AttributeHelper.getInstance();
        // On first install without a GAID nothing is sent here: AppSettings.load sends the
        // bootstrap once the GAID is known.
        if (AppSettings.isFirstInstall() && TextUtils.isEmpty(AppSettings.getGaid())) {
            Logger.debug("首次启动，GAID为空，等待初始化用户信息");
        } else {
            // The session listener is installed before the bootstrap request goes out.
            HttpClientHolder.getInstance().sessionListener = SessionManager.sessionListener;
            try {
                // The body holds the first-install flag, the Sensors anonymous and distinct ids,
                // the OS release and the device model.
                String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
                String anId = SensorsDataAPI.sharedInstance().getAnonymousId();
                boolean firstLaunch = AppSettings.isFirstInstall();
                JSONObject postJson = new JSONObject();
                postJson.put("firstInstall", firstLaunch);
                postJson.put("anonymousId", anId);
                postJson.put("distinctId", distinctId);
                String osVersion = "";
                try {
                    osVersion = Build.VERSION.RELEASE;
                } catch (Exception ex) {
                }
                postJson.put("os", osVersion);
                postJson.put("sysModel", Build.MODEL);

                HttpRequester requester = new HttpRequester().
                        withPath("hwycclient/app/bootstrap").
                        withJsonBody(postJson.toString());
                requester.headers = AppState.getHeaders();
                // BootstrapSuccessCallback receives the AttributeHelper that handles the response.
                requester.buildRequest().execute(new BootstrapSuccessCallback(attributeHelper));
            } catch (Exception e) {
                Logger.debug("Exception:: msg = " + e.getMessage());
            }
        }
    }

    /**
     * 用户信息
     */
    public void resetUserInfo() {
        // Clears the saved and in-memory user id and token before the request below reads
        // AppState.getHeaders().
        AppSettings.saveUserId("");
        AppSettings.saveToken("");
        AppState.setUserId("");
        AppState.setAuthorization("");
        try {
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            String anId = SensorsDataAPI.sharedInstance().getAnonymousId();
            // Unlike setupUserInfo, there is no wait for a GAID and no session listener setup, and
            // UserBootstrapCallback handles the response.
            boolean firstLaunch = AppSettings.isFirstInstall();
            JSONObject postJson = new JSONObject();
            postJson.put("firstInstall", firstLaunch);
            postJson.put("anonymousId", anId);
            postJson.put("distinctId", distinctId);
            String osVersion = "";
            try {
                osVersion = Build.VERSION.RELEASE;
            } catch (Exception ex) {
            }
            postJson.put("os", osVersion);
            postJson.put("sysModel", Build.MODEL);

            HttpRequester requester = new HttpRequester().
                    withPath("hwycclient/app/bootstrap").
                    withJsonBody(postJson.toString());
            requester.headers = AppState.getHeaders();
            requester.buildRequest().execute(new UserBootstrapCallback());
        } catch (Exception e) {
            Logger.debug("Exception:: msg = " + e.getMessage());
        }
    }

    public static NRDataApi getInstance() {
        // Before startDataSDK succeeds, each call returns a new NoOpDataApi, which is never
        // cached.
        if (nrDataApi == null) {
            return new NoOpDataApi();
        }
        return nrDataApi;
    }

    public static void startDataSDK(Context context, NRConfig config, InitListener callback) {
        // The instance, and with it all the BaseDataApi setup, must exist before setupUserInfo
        // runs; if context or config was null, setupUserInfo runs on a NoOpDataApi.
        getInstance(context, config, callback);
        getInstance().setupUserInfo();
    }

    /**
     * 上报推送ID
     *
     * @param regId
     */
    public void bindPushId(String regId) {
        try {
            JSONObject postJson = new JSONObject();
            // Posts {"pushId": regId} to the device update path with the current headers.
            postJson.put("pushId", regId);
            HttpRequester requester = new HttpRequester().
                    withPath("hwycclient/app/device/update").
                    withJsonBody(postJson.toString());
            requester.headers = AppState.getHeaders();
            requester.buildRequest().execute(new PushIdCallback());
        } catch (Exception e) {
            Logger.debug("Exception:: msg = " + e.getMessage());
        }
    }


    public void login(Activity activity, int type, LoginListener callback) {
        LoginCallbackAdapter targetAdapter = new LoginCallbackAdapter(callback);
        // Type 1 goes through the Facebook holder and type 2 through the Google helper; each
        // starts LoginDispatchActivity with launchType set to the type, and any other type does
        // nothing, so the callback is never called.
        switch (type) {
            case 1: {
                // Double-checked creation under the class lock, so only one FacebookLoginHolder is
                // made; its callback is replaced on every login.
                if (FacebookLoginHolder.instance == null) {
                    synchronized (FacebookLoginHolder.class) {
                        if (FacebookLoginHolder.instance == null) {
                            FacebookLoginHolder.instance = new FacebookLoginHolder();
                        }
                    }
                }
                FacebookLoginHolder.instance.callback = targetAdapter;
                Intent intent = new Intent(activity, LoginDispatchActivity.class);
                intent.putExtra("launchType", 1);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                GoogleLoginHelper.getInstance(activity).callback = targetAdapter;
                Intent intent = new Intent(activity, LoginDispatchActivity.class);
                intent.putExtra("launchType", 2);
                activity.startActivity(intent);
                break;
            }

        }
    }

    public void logout(LoginListener callback) {
        try {
            // Sends an empty "{}" body; the user is identified only through the AppState headers.
            JSONObject postJson = new JSONObject();
            HttpRequester requester = new HttpRequester().
                    withPath("hwycclient/user/logout").
                    withJsonBody(postJson.toString());
            requester.headers = AppState.getHeaders();
            requester.buildRequest().execute(new LogoutCallback(callback));
        } catch (Exception e) {
            Logger.debug("Exception:: msg = " + e.getMessage());
        }
    }

    public void unregister(LoginListener callback) {
        try {
            // Same empty-body request as logout but on the unregister path, with
            // UnregisterCallback reporting to the listener.
            JSONObject postJson = new JSONObject();
            HttpRequester requester = new HttpRequester().
                    withPath("hwycclient/user/unregister").
                    withJsonBody(postJson.toString());
            requester.headers = AppState.getHeaders();
            requester.buildRequest().execute(new UnregisterCallback(callback));
        } catch (Exception e) {
            Logger.debug("Exception:: msg = " + e.getMessage());
        }
    }

    public void czlb(String cz_action, int result, double amount, String product_id, String orderid, String currency_code,
                     String error_code, String error_desc, double real_recharge) {
        // All nine values are stored under their parameter names, and the Sensors copy is built
        // from this same map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cz_action", cz_action);
        params.put("result", result);
        params.put("amount", amount);
        params.put("orderid", orderid);
        params.put("error_code", error_code);
        params.put("error_desc", error_desc);
        params.put("real_recharge", real_recharge);
        params.put("currency_code", currency_code);
        params.put("product_id", product_id);
        NRLogger.getInstance().logEvent("czlb", params);
        //神策上报
        JSONObject props = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                props.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // If copying an entry fails, the Sensors event is still sent with the entries copied
            // so far.
            e.printStackTrace();
        }
        SensorsHelper.getInstance().trackEvent("czlb", props);
    }
}
