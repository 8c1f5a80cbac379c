package com.sobot.chat.listener;

import com.sobot.chat.api.model.SobotLeaveReplyModel;

import java.util.List;

/** Stand-in for the Sobot SDK's listener that receives the unread replies to left messages. */
public interface SobotNoReadLeaveReplyListener {
    void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> leaveReplyList);
}
