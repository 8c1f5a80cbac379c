package com.sobot.chat.api.model;

/** Stand-in for one Sobot reply to a left message: the text of the reply. */
public class SobotLeaveReplyModel {

    private final String content;

    public SobotLeaveReplyModel(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
