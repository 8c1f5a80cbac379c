/*
 * Turns unread leave-message replies reported by the Sobot customer-service SDK into a system
 * notification, built from the app context, with the notification icon passed as both icon
 * arguments.
 */
package com.dortatro.ningyou.manager;

import android.content.Context;

import com.dortatro.ningyou.R;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;

import java.util.List;

public final class LeaveReplyNotifier implements SobotNoReadLeaveReplyListener {
    @Override
    public void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> leaveReplyList) {
        if (leaveReplyList != null && leaveReplyList.size() > 0) {
            Context context = NYAppConfig.getContext();
            // Only the first reply in the list is notified; any further replies in the same
            // callback are not passed on.
            SobotLeaveReplyModel currLeaveReplyModel = leaveReplyList.get(0);
            ZCSobotApi.sendLeaveReplyNotification(
                    context,
                    currLeaveReplyModel,
                    R.drawable.ic_notification,
                    R.drawable.ic_notification
            );
        }
    }
}
