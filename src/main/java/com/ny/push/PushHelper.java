/*
 * Builds and posts Android notifications for NoticationBean objects. showNotify takes the context
 * from NYAppConfig, stores the NotificationManager in the static nm, makes sure the "activity"
 * channel exists, and dispatches on strategyShowStyle. The default style posts text at once, while
 * styles 1 and 3 fetch one image and style 2 fetches two on a cached thread pool, posting only
 * when every needed image arrives. Each notification's tap opens MainActivity through a
 * PendingIntent carrying the bean. The image callbacks read nm and reuse the builder after
 * showNotify has returned.
 */
package com.ny.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ny.sdk.MainActivity;
import com.ny.sdk.R;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushHelper {

    public static final String NOTIFY_ID_ACTIVITY_FULL = "activity_full";
    /**
     * Used both as the channel id and as its user-visible name.
     */
    private static final String NOTIFY_ID_ACTIVITY = "activity";
    /**
     * Each image-style notification runs its image loading as one task here; idle threads are
     * reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Reassigned on every showNotify; createNotificationBuilder and the posting code read it,
     * including from worker threads.
     */
    private static NotificationManager nm = null;

    /**
     * Gets null when there is no URL or the image could not be loaded.
     */
    private interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }

    private PushHelper() {
    }

    public static void showNotify(NoticationBean noticationBean) {
        // A random id from 0 to 99999 keeps messages apart; if two messages draw the same id, the
        // later one replaces the earlier.
        showNotify(noticationBean, new Random().nextInt(100000));
    }

    /**
     * Posts the notification under notifyId: a later one with the same id replaces it.
     */
    public static void showNotify(NoticationBean noticationBean, int notifyId) {

        if (noticationBean == null) {
            return;
        }
        NYLogHelper.printInfo("showNotify:" + noticationBean.getMsgType());
        NYLogHelper.printInfo("showNotify:" + noticationBean.toString());

        Context context = NYAppConfig.getContext();
        if (context == null) {
            return;
        }
        NYLogHelper.printInfo("showNotify:" + context);
        // Must come before createNotificationBuilder, which reads nm to set up the channel.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = createNotificationBuilder(context);

        if (null == builder || null == nm) {
            return;
        }
        // On systems with notification channels the channel's sound applies; this call matters
        // only on older ones.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Integer showStyle = noticationBean.getStrategyShowStyle();
        // A null style unboxes to 0 instead of throwing, and falls to the default text
        // notification.
        switch (showStyle == null ? 0 : showStyle) {
            case 1:
                showNewNormal(context, noticationBean, builder, notifyId);
                break;
            case 2:
                showCustom(context, noticationBean, builder, notifyId);
                break;
            case 3:

                showBigImg(context, noticationBean, builder, notifyId);
                break;
            default:
                showNormal(context, noticationBean, builder, null, false, notifyId);
                break;
        }
    }

    private static NotificationCompat.Builder createNotificationBuilder(Context context) {
        NotificationCompat.Builder builder;
        if (null != nm) {
            // The channel is created once; later calls find it and keep its settings, since
            // Android does not let an app change the importance, vibration or sound of an existing
            // channel.
            NotificationChannel normalChannel = nm.getNotificationChannel(NOTIFY_ID_ACTIVITY);
            if (null == normalChannel) {
                normalChannel = new NotificationChannel(NOTIFY_ID_ACTIVITY, "activity",
                        NotificationManager.IMPORTANCE_HIGH);
                normalChannel.enableVibration(true);
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                normalChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
                nm.createNotificationChannel(normalChannel);
            }

            builder = new NotificationCompat.Builder(context, NOTIFY_ID_ACTIVITY);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    private static void getBitmapForUrl(final String url, final String analyticsLabel, int cornerRadius, BitmapCallback callback) {
        // Every outcome calls the callback: the bitmap on success, and null for an empty URL, a
        // failed load or an exception while starting the request.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(null);
            return;
        }
        try {
            ImageLoaderUtils.with(NYAppConfig.getContext())
                    .loadImageBitmap(url, cornerRadius, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            callback.onResult(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            callback.onResult(null);
                            NYLogHelper.printE("pushHelper 加载图片失败 " + url);

                        }
                    });
        } catch (Exception ignored) {
            callback.onResult(null);
        }
    }

    private static void showBigImg(Context context, NoticationBean noticationBean, NotificationCompat.Builder builder, int notifyId) {
        // Without a banner URL, style 3 posts nothing, not even a text notification.
        if (TextUtils.isEmpty(noticationBean.getBanner())) return;
        // Corner radius 0 loads the banner unchanged; a null bitmap drops the notification.
        EXECUTOR.execute(() -> getBitmapForUrl(noticationBean.getBanner(), noticationBean.getAnalyticsLabel(), 0, bitmap -> {
            if (null == bitmap) return;
            showNormal(context, noticationBean, builder, bitmap, true, notifyId);

        }));
    }

    private static void showNewNormal(Context context, NoticationBean noticationBean, NotificationCompat.Builder builder, int notifyId) {
        if (TextUtils.isEmpty(noticationBean.getThumbnail())) return;

        EXECUTOR.execute(() -> getBitmapForUrl(noticationBean.getThumbnail(), noticationBean.getAnalyticsLabel(), 0, bitmap -> {
            if (null == bitmap) return;
            // false selects the large-icon layout with expanded text instead of a big picture.
            showNormal(context, noticationBean, builder, bitmap, false, notifyId);
        }));
    }

    private static void showNormal(Context context, NoticationBean noticationBean,
                                   NotificationCompat.Builder builder, Bitmap bitmap, boolean isBigImg, int notifyId) {
        // PendingIntents that differ only in extras count as the same, and FLAG_UPDATE_CURRENT
        // would overwrite an earlier notification's bean; a random request code usually keeps each
        // tap pointing at its own bean.
        int requestCode = new Random().nextInt(100000);
        context.getPackageManager().getApplicationIcon(context.getApplicationInfo());

        builder.setContentTitle(noticationBean.getNotiTitle())
                .setContentText(noticationBean.getContent())
                .setSmallIcon(R.drawable.ic_notification)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(getIntent(context, requestCode, noticationBean))
                .setGroup("Group")
                .setGroupSummary(false);
        // A bitmap with isBigImg gives BigPictureStyle; a bitmap alone gives a large icon and
        // expanded text; no bitmap gives expanded text only.
        if (null != bitmap) {
            if (isBigImg) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } else {
                builder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(noticationBean.getContent()));
            }

        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(noticationBean.getContent()));
        }
        // Posted on the calling thread, which for image styles is an executor thread.
        nm.notify(notifyId, builder.build());
    }

    /**
     * 转换Dp为对应的Px
     *
     * @param context 上下文对象
     * @param dpValue Dp值
     * @return px
     */
    public static int dip2px(Context context, float dpValue) {

        // Without a context, the dp value is truncated and returned as if the density were 1.
        if (context == null) return (int) dpValue;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float scale = displayMetrics.density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, plus 0.5 is 18.0,
        // giving 18 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private static void showCustom(Context context, NoticationBean noticationBean,
                                   NotificationCompat.Builder builder, int notifyId) {

        // The guide picture is fetched first, and the thumbnail only after it succeeds; if either
        // is missing or fails, nothing is posted.
        EXECUTOR.execute(
                () -> getBitmapForUrl(noticationBean.getGuidePic(), noticationBean.getAnalyticsLabel(), 0,
                        bitmapGuide -> {

                            if (null == bitmapGuide) {
                                return;
                            }
                            getBitmapForUrl(noticationBean.getThumbnail(),
                                    noticationBean.getAnalyticsLabel(), dip2px(context, 16), bitmapContent -> {
                                        if (null == bitmapContent) {
                                            return;
                                        }
                                        int requestCode = new Random().nextInt(100000);


                                        builder.setSmallIcon(R.drawable.ic_notification);
                                        // Collapsed view: title, content in tv_sub_title, and the
                                        // thumbnail.
                                        RemoteViews smallRemoteViews = new RemoteViews(context.getPackageName(),
                                                R.layout.view_push_content_headsup);
                                        smallRemoteViews.setTextViewText(R.id.tv_title, noticationBean.getNotiTitle());
                                        smallRemoteViews.setTextViewText(R.id.tv_sub_title,
                                                noticationBean.getContent());
                                        smallRemoteViews.setImageViewBitmap(R.id.img_content_pic,
                                                bitmapContent);

                                        // The expanded view adds the guide picture in iv_watch_now
                                        // and shows the content in tv_content.
                                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                                                R.layout.view_push_content);
                                        remoteViews.setTextViewText(R.id.tv_title, noticationBean.getNotiTitle());
                                        remoteViews.setTextViewText(R.id.tv_content, noticationBean.getContent());

                                        remoteViews.setImageViewBitmap(R.id.iv_watch_now, bitmapGuide);
                                        remoteViews.setImageViewBitmap(R.id.img_content_pic, bitmapContent);


                                        builder.setCustomContentView(smallRemoteViews)
                                                .setCustomBigContentView(remoteViews)
                                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                                .setContentIntent(getIntent(context, requestCode, noticationBean))
                                                .setAutoCancel(true);
                                        nm.notify(notifyId, builder.build());

                                    });

                        }));

    }


    private static PendingIntent getIntent(Context context, int requestCode, NoticationBean bean) {

        // The bean travels serialized in a Bundle under "FCM" with key "notification";
        // FCMService.dealMessageClick reads the same keys, so rename both together.
        Intent mainIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notification", bean);
        mainIntent.putExtra("FCM", bundle);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
        // activities above an existing MainActivity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require an explicit mutability flag on PendingIntents; this one is
        // immutable, so the intent is sent exactly as built.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(context, requestCode, mainIntent, flag);
    }
}
