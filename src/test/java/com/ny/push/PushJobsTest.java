/*
 * Drives the game's analytics, push, local notification and attribution entry points on a launched
 * app, and checks what each recording service received. Class setup clears the static topic and
 * Sensors records and sets the install referrer property before the first launch; class teardown
 * removes it again. Each test then starts from launch(). Checks read Sensors events through
 * tracked, notifications through the shadow NotificationManager, and data-hub bodies through
 * DataHubRoutes.
 */
package com.ny.push;

import static com.nr.datalog.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYStrategyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ny.sdk.DortaTro;
import com.ny.sdk.GameTestHost;
import com.ny.sdk.MainActivity;
import com.ny.standin.DataHubRoutes;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The analytics, push and attribution jobs as Unity and Android call them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends GameTestHost {

    /**
     * Runs once before any launch, so the referrer property is already set when the first launch
     * reads it.
     */
    @BeforeClass
    public static void newInstall() {
        FirebaseMessaging.topics.clear();
        SensorsDataAPI.tracked.clear();
        // the install's Play referrer, read on the first launch
        System.setProperty("ny.install.referrer", "gn_CH5_55_tok5");
    }

    @AfterClass
    public static void dropInstall() {
        System.clearProperty("ny.install.referrer");
        // Clears the common report info that analyticsReachTheirServices sets, so it is not left
        // set after this class.
        NYAnalyticsManager.reportCommonInfo = null;
    }

    @Before
    public void launchApp() throws Exception {
        launch();
    }

    /** The properties of each event of that name that Sensors tracked. */
    private static List<JSONObject> tracked(String event) {
        // Keeps the events whose "event" field equals the name and returns their "properties"
        // objects in tracking order. An event without properties gives a null entry.
        return SensorsDataAPI.tracked.stream().filter(e -> event.equals(e.optString("event")))
                .map(e -> e.optJSONObject("properties")).collect(Collectors.toList());
    }

    private static ShadowNotificationManager notifications() {
        // Reads the NotificationManager through the context NYAppConfig holds, wrapped in its
        // Robolectric shadow.
        return shadowOf((NotificationManager) NYAppConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void analyticsReachTheirServices() throws Exception {
        // The common info set first is merged into events logged later: the level_up record
        // checked below carries server s1 next to level 3.
        DortaTro.setCommonReportInfo("{\"server\":\"s1\"}");
        DortaTro.getInstance().sendEvent("level_up", "{\"level\":3}", 7);
        DortaTro.getInstance().sendUIChangeEvent("shop");
        DortaTro.setSensorsIntProperty("vip", 2);
        DortaTro.firebaseLog("pay", "failed");
        DortaTro.firebaseRecordException("boot", "npe");
        // recordSuccessLevel runs three times, and only after the strategy has loaded. The checks
        // below expect a success_level_1 event in Firebase.
        await(() -> NYStrategyUtils.getInstance().strategyLoaded);
        for (int level = 0; level < 3; level++) {
            DortaTro.recordSuccessLevel();
        }
        // Waits for both the level_up log record and a log event carrying ptype, which the UI
        // change to shop produced.
        await(() -> !logged("level_up").isEmpty() && DataHubRoutes.logEvents.stream().anyMatch(e -> e.has("ptype")));
        assertEquals(3, logged("level_up").get(0).get("level").getAsInt());
        assertEquals("s1", logged("level_up").get(0).get("server").getAsString());
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("level_up {") && e.contains("level=3")));
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("success_level_1 {")));
        assertEquals("shop", DataHubRoutes.logEvents.stream().filter(e -> e.has("ptype")).findFirst().get().get("ptype").getAsString());
        // The screen view that Sensors tracked names the launched MainActivity class.
        assertEquals(MainActivity.class.getName(), tracked("AppViewScreen").get(0).optString("screen_name"));
        assertEquals(2, SensorsDataAPI.sharedInstance().profile.getInt("vip"));
        // Crashlytics records join the tag and the text with a newline. An exception is recorded
        // as a Throwable whose message is the tag.
        assertTrue(FirebaseCrashlytics.records.containsAll(List.of("log pay\nfailed", "exception java.lang.Throwable: boot\nnpe")));
    }

    @Test
    public void pushesShowInEachStyleAndAClickReportsItsOwnPush() throws Exception {
        // Every image URL under img/ answers "image", so the thumbnail, banner and guide picture
        // fetches all get a body.
        server.route("img/", (path, body, query) -> "image");
        // Built through Robolectric, so the service is created the way Android would create it
        // before a message is delivered.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        // styles 1 thumbnail, 2 custom layout, 3 big picture, then a plain one
        for (int style = 1; style <= 4; style++) {
            JSONObject push = new JSONObject().put("actionType", "open").put("messageId", "m" + style)
                    .put("notiTitle", "T" + style).put("content", "text").put("strategyShowStyle", style)
                    .put("thumbnail", server.url() + "img/t").put("banner", server.url() + "img/b")
                    .put("guidePic", server.url() + "img/g");
            // The push JSON travels as the payload data entry of the remote message, with message
            // ids m1 to m4.
            service.onMessageReceived(new RemoteMessage("sender", Map.of("payload", push.toString()), null));
        }
        // All four pushes must both show and be tracked as received before their styles are
        // checked.
        await(() -> notifications().size() == 4 && tracked("PushMessageReceived").size() == 4);
        Notification thumbnail = notification("T1");
        assertNotNull(thumbnail.getLargeIcon());
        // Style 2 is checked only by requiring some notification to hold a custom view; its title
        // is not asserted.
        assertTrue(notifications().getAllNotifications().stream().anyMatch(n -> n.extras.getBoolean(Notification.EXTRA_CONTAINS_CUSTOM_VIEW)));
        assertEquals("android.app.Notification$BigPictureStyle", notification("T3").extras.getString(Notification.EXTRA_TEMPLATE));
        // The plain fourth push has no large icon, unlike the thumbnail style.
        assertNull(notification("T4").getLargeIcon());

        // The saved intent is what tapping the first notification delivers. Launching MainActivity
        // with it must report m1, not another push's id.
        Intent click = shadowOf(thumbnail.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, click).setup();
        await(() -> !tracked("PushMessageClick").isEmpty());
        assertEquals("m1", tracked("PushMessageClick").get(0).optString("push_id"));
    }

    private static Notification notification(String title) {
        return notifications().getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
    }

    @Test
    public void tokenReachesUnityAndTheDataHubAndTopicsAreSubscribed() throws Exception {
        // The token answered under OnGetFirebaseMsgToken must reach the data hub's device update
        // as pushId, and the three topics must be subscribed.
        String token = unity("OnGetFirebaseMsgToken");
        await(() -> DataHubRoutes.stored.containsKey("hwycclient/app/device/update"));
        assertEquals(token, DataHubRoutes.stored.get("hwycclient/app/device/update").get(0).get("pushId").getAsString());
        assertTrue(FirebaseMessaging.topics.containsAll(List.of("topic_all", "topic_android", "topic_android_origin")));
    }

    @Test
    public void localNotificationShowsAfterItsDelayUntilCleared() throws Exception {
        // Schedules id 5, with title Energy and text Full, after 60 seconds. Its alarm must fire
        // about 60 000 ms from now, within 1 s of slack, and nothing may show before the alarm
        // fires.
        DortaTro.scheduleOnceNormalNotification(5, "Energy", "Full", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) NYAppConfig.getContext().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60_000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
        assertEquals(0, notifications().size());
        alarms.fireAlarm(alarm);
        await(() -> notifications().getNotification(5) != null);
        assertEquals("Full", notifications().getNotification(5).extras.getString(Notification.EXTRA_TEXT));

        // Clearing after id 6 has been scheduled removes the shown id 5 notification and leaves no
        // alarm scheduled.
        DortaTro.scheduleOnceNormalNotification(6, "Gift", "Ready", 30);
        DortaTro.clearLocalNotification();
        assertNull(notifications().getNotification(5));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void referrerClipboardAndDeepLinkSetTheChannel() throws Exception {
        // The channel update from the first launch carries CH5, the channel in the referrer set
        // before that launch.
        await(() -> DataHubRoutes.stored.containsKey("hwycclient/user/channel/update"));
        assertEquals("CH5", DataHubRoutes.stored.get("hwycclient/user/channel/update").get(0).get("channelCode").getAsString());
        ClipboardManager clipboard = (ClipboardManager) NYAppConfig.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Builds the clipboard text as nygm_ followed by each character of the JSON, its code plus
        // 2, written as two uppercase hex digits. For example, { (0x7B) becomes 7D.
        StringBuilder clip = new StringBuilder("nygm_");
        for (char c : "{\"bookId\":\"66\",\"channelCode\":\"CH6\"}".toCharArray()) {
            clip.append(String.format("%02X", c + 2));
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("", clip));
        // A new MainActivity launch reads the clipboard and logs an hwdbs record with bid 66.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> logged("hwdbs").stream().anyMatch(e -> e.get("bid").getAsString().equals("66")));
        // The deep link's bid 77 and channel CH9 arrive through the launch intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dortatro://open?bid=77&channelCode=CH9&token=t1"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        await(() -> logged("hwdbs").stream().anyMatch(e -> e.get("bid").getAsString().equals("77")));
        // Each source leaves its own paramType:bid pair: 4:66 from the clipboard, 2:77 from the
        // link, and 14:55 as the remaining one from the first launch.
        assertTrue(logged("hwdbs").stream().map(e -> e.get("paramType").getAsString() + ":" + e.get("bid").getAsString())
                .collect(Collectors.toList()).containsAll(List.of("14:55", "4:66", "2:77")));
    }
}
