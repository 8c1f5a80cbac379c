package com.sobot.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sobot customer-service SDK's entry point. There is no Sobot service here: every
 * call is recorded in {@link #calls} and printed, and the leave replies it hands back are the ones
 * a test put in {@link #replies} for the partner id, plus the text of the system property
 * ny.sobot.reply.
 */
public class ZCSobotApi {

    /** Every call, as "name arguments", in the order made. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** Unread leave replies per partner id, as a test hands them. */
    public static final Map<String, List<SobotLeaveReplyModel>> replies = new HashMap<>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("[Sobot] " + call);
    }

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        record("initSobotSDK " + appkey + " " + partnerid);
    }

    public static void setShowDebug(Boolean show) {
        record("setShowDebug " + show);
    }

    public static void openLeave(Context context, Information info, boolean isOnlyShowTicket) {
        record("openLeave " + info + " " + isOnlyShowTicket);
    }

    /** Hands the partner's unread replies to the listener on the main thread. */
    public static void getLastLeaveReplyMessage(Context context, String partnerId,
                                                SobotNoReadLeaveReplyListener listener) {
        record("getLastLeaveReplyMessage " + partnerId);
        List<SobotLeaveReplyModel> unread = new ArrayList<>();
        synchronized (replies) {
            List<SobotLeaveReplyModel> handed = replies.get(partnerId);
            if (handed != null) {
                unread.addAll(handed);
            }
        }
        String text = System.getProperty("ny.sobot.reply");
        if (text != null) {
            unread.add(new SobotLeaveReplyModel(text));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoReadLeaveReplyListener(unread));
    }

    public static void sendLeaveReplyNotification(Context context, SobotLeaveReplyModel reply,
                                                  int smallIcon, int largeIcon) {
        record("sendLeaveReplyNotification " + reply + " " + smallIcon + " " + largeIcon);
    }
}
