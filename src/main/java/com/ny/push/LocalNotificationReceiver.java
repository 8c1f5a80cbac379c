package com.ny.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dortatro.ningyou.uitls.NYAppConfig;

/**
 * Local notifications that Unity schedules: at their time the alarm reaches this receiver, which
 * shows them through PushHelper as plain notifications under their own id. The ids are kept so
 * that they can be cleared, waiting or shown.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String PREFS = "ny_local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        NoticationBean bean = new NoticationBean();
        bean.setMessageId(String.valueOf(id));
        bean.setNotiTitle(intent.getStringExtra("title"));
        bean.setContent(intent.getStringExtra("content"));
        PushHelper.showNotify(bean, id);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static PendingIntent pending(Context context, int id, String title, String content) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra("id", id).putExtra("title", title).putExtra("content", content);
        // The same id replaces an earlier notification that is still waiting.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the notification once, delay seconds from now.
     */
    public static void schedule(int id, String title, String content, int delay) {
        Context context = NYAppConfig.getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L,
                pending(context, id, title, content));
        prefs(context).edit().putBoolean(String.valueOf(id), true).apply();
    }

    /**
     * Cancels every local notification, waiting or shown.
     */
    public static void clear() {
        Context context = NYAppConfig.getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager shown = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : prefs(context).getAll().keySet()) {
            alarms.cancel(pending(context, Integer.parseInt(id), null, null));
            shown.cancel(Integer.parseInt(id));
        }
        prefs(context).edit().clear().apply();
    }
}
