/*
 * Collects SDK analytics events into JSON payloads and posts them to a log server. logEvent and
 * PageViewTask wrap an event map with the common device, user and attribution fields from
 * buildCommonParams, tag it, and call enqueue. enqueue serialises the payload with Gson and places
 * it in a priority queue. Three sender threads, started on first use, drain that queue in
 * ascending priority, post each payload as the form field json, and retry a failed payload once
 * against a backup host. currentPage is shared with PageViewTask to fill the previous-page field.
 */
package com.ny.data;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.nr.datalog.utils.NRThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class NRLogger {
    public static volatile NRLogger instance;
    /**
     * This is a separate client from HttpClientHolder's, with longer timeouts and no interceptor
     * or custom DNS.
     */
    public final OkHttpClient httpClient;
    public final TaskQueue queue = new TaskQueue();
    public String currentPage;
    public final NRThread worker;

    public NRLogger() {
        this.httpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();
        // The worker runs logEvent's payload building off the caller's thread.
        this.worker = NRThread.getByTag("NRLog");
    }

    /**
     * This static helper mirrors the hwdbs event that BootstrapSuccessCallback also sends to
     * SensorsHelper; for paramType "15" it adds the referrer fields held in SdkConfig.
     */
    public static void reportHwdbs(String bid, String type, String paramType, String timeDif, String deeplink) {
        HashMap params = new HashMap();
        params.put("bid", bid);
        params.put("type", type);
        params.put("paramType", paramType);
        params.put("timeDif", timeDif);
        params.put("pixelId", SdkConfig.pixelId);
        params.put("deeplink", deeplink);
        if (TextUtils.equals(paramType, "15")) {
            params.put("is_ct", SdkConfig.isCt);
            params.put("actual_timestamp", SdkConfig.actualTimestamp);
        }
        getInstance().logEvent("hwdbs", params);
    }

    public static NRLogger getInstance() {
        if (instance == null) {
            synchronized (NRLogger.class) {
                if (instance == null) {
                    instance = new NRLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. buildCommonParams and enqueue run later on the worker, so the common fields
     * reflect state at that moment, not at the time of the call.
     */
    public void logEvent(String eventName, HashMap params) {
        worker.postOnWorker(new Runnable() {
            @Override
            public void run() {
                SdkLog.info("NRLog s-logEvent event:" + eventName + " map:" + params);
                HashMap payload = buildCommonParams();
                // Tag 103 is also the queue priority passed to enqueue.
                payload.put("tag", Integer.valueOf(103));
                payload.put("ltime", Long.valueOf(System.currentTimeMillis() / 1000));
                payload.put("event", eventName);
                payload.put("map", params);
                enqueue(payload, 103);
            }
        });
    }

    /**
     * Reads stored preferences and DeviceInfo on every call, turning null or empty strings into
     * empty strings for most top-level fields. Attribution and campaign values are nested under
     * pubmap, and several of them may be null because they are put without nullToEmpty.
     */
    public static HashMap buildCommonParams() {
        String str;
        long time;
        HashMap params = new HashMap();
        params.put("app", "ANDROID");
        params.put("product", SdkConfig.getProductName());
        params.put("device_product", SpUtils.getDeviceId() + "_" + SdkConfig.getProductName());
        params.put("uid", nullToEmpty(SpUtils.getString("sp.user.id")));
        str = DeviceInfo.cachedInfo;
        str = SpUtils.getString("sp.channel.code");
        // Falls back to the default channel code NY0000001 when none is stored.
        params.put("chid", nullToEmpty(TextUtils.isEmpty(str) ? "NY0000001" : str));
        str = DeviceInfo.getValue("app_pkg");
        params.put("pkna", nullToEmpty(str));
        str = DeviceInfo.getValue("app_version");
        params.put("vn", nullToEmpty(str));
        String deviceId = SpUtils.getDeviceId();
        // A device id of "-1" is sent as an empty string.
        params.put("deviceid", nullToEmpty(TextUtils.equals(deviceId, "-1") ? "" : deviceId));
        str = DeviceInfo.getValue("app_aid");
        params.put("androidid", nullToEmpty(str));
        str = Build.BRAND;
        params.put("brand", nullToEmpty(str));
        str = Build.MODEL;
        params.put("model", nullToEmpty(str));
        str = DeviceInfo.getOsVersion();
        params.put("os", nullToEmpty(str));
        // ih is the number of whole hours since the first recorded hour. With the stored hour at
        // 480,000 and now at 480,005, ih is 5. A missing value (read as -1), or one ahead of the
        // current hour, is replaced by the current hour, which makes ih 0.
        long hours = System.currentTimeMillis() / 3600000;
        time = SpUtils.getLong(-1, "sp.app.install.hour");
        if (time < 0 || time > hours) {
            SpStore.putLong("sp.app.install.hour", hours);
        }
        time = hours - SpUtils.getLong(-1, "sp.app.install.hour");
        params.put("ih", String.valueOf(time));
        str = SpStore.getString("sp.app.data.iday", "");
        params.put("iday", str);
        str = SpStore.getString("sp.app.data.idt", "");
        params.put("idt", str);
        str = SpStore.getString("sp.prov", "");
        params.put("prov", nullToEmpty(str));
        str = SpStore.getString("sp.ip", "");
        params.put("ip", nullToEmpty(str));
        str = null;
        // sessionid is always sent as an empty string.
        params.put("sessionid", nullToEmpty(str));

        HashMap pubParams = new HashMap();
        pubParams.put("mbid", SpStore.getString("sp.tf.bid", ""));
        pubParams.put("mchid", SpStore.getString("sp.variable.channel.code", ""));
        str = SpUtils.getString("sp.clip.cam");
        pubParams.put("campaign", str);
        str = SpUtils.getString("sp.clip.cam.va");
        pubParams.put("mCampaign", str);
        str = SpUtils.getString("sp.s2s.groupname");
        pubParams.put("groupName", str);
        str = SpUtils.getString("sp.s2s.groupid");
        pubParams.put("groupId", str);
        str = SpUtils.getString("sp.clip.media");
        pubParams.put("media", str);
        pubParams.put("lastPkg", null);
        str = DeviceInfo.getValue("app_language");
        pubParams.put("language", nullToEmpty(str));
        pubParams.put("isLogin", SpStore.getBoolean("sp.login.status", false));
        pubParams.put("campaignInfo", SpStore.getString("sp.campaign.info", ""));
        // The user agent is resolved once and cached in DeviceInfo; if the http.agent property is
        // also empty, "-1" is cached so the lookup is not repeated.
        str = DeviceInfo.userAgent;
        if (TextUtils.isEmpty(str)) {
            str = System.getProperty("http.agent");
            DeviceInfo.userAgent = str;
            if (TextUtils.isEmpty(str)) {
                DeviceInfo.userAgent = "-1";
            }
            SdkLog.debug("UA-" + DeviceInfo.userAgent);
            str = DeviceInfo.userAgent;
        }
        pubParams.put("phoneUA", str);
        pubParams.put("gclid", SpStore.getString("sp.gclid.id", ""));
        pubParams.put("originalChid", SpStore.getString("sp.original.channel", ""));
        pubParams.put("supportRef", SpStore.getBoolean("sp.and.ref", false));
        pubParams.put("isFirst", SpUtils.isFirstInstall());
        str = SpUtils.getString("sp.first.attribution");
        pubParams.put("attribution", str);
        str = SpUtils.getString("sp.m.attribution");
        pubParams.put("mAttribution", str);
        str = DeviceInfo.getValue("app_install_time");
        pubParams.put("firstInstallTime", str);
        str = DeviceInfo.getValue("app_update_time");
        pubParams.put("lastUpdateTime", str);
        str = SdkConfig.getProductName();
        pubParams.put("product", str);
        str = SpUtils.getDeviceId() + "_" + SdkConfig.getProductName();
        pubParams.put("device_product", str);
        // Cached as 1 when notifications are enabled and 2 when they are disabled. A cached value
        // of 0 or less triggers a fresh check, which needs SdkConfig.appContext to be set.
        int sw = DeviceInfo.notifySwitch;
        if (sw <= 0) {
            sw = NotificationManagerCompat.from(SdkConfig.appContext).areNotificationsEnabled() ? 1 : 2;
            DeviceInfo.notifySwitch = sw;
        }
        pubParams.put("notifySwitch", Integer.valueOf(sw));
        str = SpStore.getString("sp.appsflyer.id", "");
        pubParams.put("afid", str);
        params.put("pubmap", pubParams);
        return params;
    }

    /**
     * Logs a dbsnr event through logEvent and sends the same fields to SensorsHelper; type "15"
     * adds the referrer fields from SdkConfig to both.
     */
    public void reportDeeplink(String deeplink, String paramType) {
        HashMap params = new HashMap();
        params.put("deeplink", deeplink);
        params.put("paramType", paramType);
        params.put("isFirst", SpUtils.isFirstInstall());
        if (TextUtils.equals(paramType, "15")) {
            params.put("is_ct", SdkConfig.isCt);
            params.put("actual_timestamp", SdkConfig.actualTimestamp);
        }
        logEvent("dbsnr", params);

        SensorsHelper.getInstance();
        boolean isFirst = SpUtils.isFirstInstall();
        JSONObject sensorsParams = new JSONObject();
        try {
            sensorsParams.put("deeplink", deeplink);
            sensorsParams.put("paramType", paramType);
            sensorsParams.put("isFirst", isFirst);
            if (TextUtils.equals(paramType, "15")) {
                sensorsParams.put("is_ct", SdkConfig.isCt);
                sensorsParams.put("actual_timestamp", SdkConfig.actualTimestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsHelper.trackEvent("dbsnr", sensorsParams);
    }

    /**
     * Maps null and empty to empty; every other string passes through unchanged.
     */
    public static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Sender threads start lazily. Each one not yet running is started under the queue lock, with
     * a second check so two concurrent callers cannot start the same sender twice. The type serves
     * as both the priority and the endpoint selector.
     */
    public void enqueue(HashMap payload, int type) {
        String json = new Gson().toJson(payload);
        TaskQueue queue = this.queue;
        for (int i = 0; i < 3; i++) {
            TaskQueue.LogSender sender = queue.senders[i];
            if (!sender.running) {
                synchronized (queue) {
                    if (!sender.running) {
                        new Thread(sender).start();
                        sender.running = true;
                    }
                }
            }
        }
        LogTask task = new LogTask(type, json, type);
        queue.pendingTasks.put(task);
    }

    /**
     * One queued payload; retryCount chooses the host and caps attempts at two.
     */
    public final class LogTask implements Comparable<LogTask> {
        public final String content;
        public int retryCount;
        public final int priority;
        public final int type;

        public LogTask(int priority, String content, int type) {
            this.retryCount = 0;
            this.priority = priority;
            this.content = content;
            this.type = type;
        }

        /**
         * Lower priority values are taken first: a page view (101) comes before an event (103)
         * because 101 - 103 is negative. PriorityBlockingQueue gives no guaranteed order between
         * equal priorities.
         */
        @Override
        public int compareTo(LogTask other) {
            return this.priority - other.priority;
        }
    }

    /**
     * Shared by all three senders; pendingTasks is thread-safe, and take blocks while it is empty.
     */
    public final class TaskQueue {
        public final PriorityBlockingQueue<LogTask> pendingTasks = new PriorityBlockingQueue<>();
        public final LogSender[] senders;

        public TaskQueue() {
            senders = new LogSender[3];
            for (int i = 0; i < 3; i++) {
                senders[i] = new LogSender("work:" + i);
            }
        }

        public final class LogSender implements Runnable {
            public final String name;
            /**
             * Volatile so enqueue can see that a sender has started without taking the lock.
             */
            public volatile boolean running;

            public LogSender(String name) {
                this.name = name;
            }

            @Override
            public void run() {
                try {
                    while (true) {
                        // Blocks until a task arrives; an interruption ends the loop through the
                        // catch below.
                        LogTask task = TaskQueue.this.pendingTasks.take();
                        if (task == null) {
                            return;
                        }
                        // retried tasks go to the backup host
                        String baseUrl = System.getProperty("ny.server", task.retryCount > 0 ? "https://log-backup.datahub.example/" : "https://log.datahub.example/");
                        String endpoint;
                        // Types 104 and 106 have their own endpoints; every other type, including
                        // 101 and 103, goes to clientlogpd.php.
                        switch (task.type) {
                            case 104:
                                endpoint = "clientlog_bgdj.php";
                                break;
                            case 106:
                                endpoint = "oversea_clt_standard_log.php";
                                break;
                            default:
                                endpoint = "clientlogpd.php";
                                break;
                        }
                        String url = baseUrl + endpoint;
                        try {
                            FormBody body = new FormBody.Builder()
                                .add("json", task.content)
                                .build();
                            Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                            Response response = NRLogger.this.httpClient.newCall(request).execute();
                            response.close();
                            // On success the sender moves to the next task; a non-2xx status or an
                            // IOException falls through to the retry step.
                            if (response.isSuccessful()) {
                                SdkLog.info("NRLog post log success:(" + name + ")  LogUrl：" + url + "  +LogContent：： " + task.content);
                                continue;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        SdkLog.info("NRLog post log failure:(" + name + ")[" + task.retryCount + "]  LogUrl：" + url + "  +LogContent：： " + task.content);
                        // A task is attempted at most twice. The first failure requeues it with
                        // retryCount 1, which sends it to the backup host unless ny.server is set;
                        // a second failure drops it.
                        task.retryCount++;
                        if (task.retryCount < 2) {
                            TaskQueue.this.pendingTasks.put(task);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Clearing running lets a later enqueue start this sender again.
                    synchronized (this) {
                        running = false;
                    }
                }
            }
        }
    }
}
