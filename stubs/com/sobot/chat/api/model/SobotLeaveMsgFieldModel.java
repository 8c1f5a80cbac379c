package com.sobot.chat.api.model;

/** Stand-in for one extra field of the Sobot leave-message form: its id, value and name. */
public class SobotLeaveMsgFieldModel {

    private final String id;
    private final String value;
    private final String params;

    public SobotLeaveMsgFieldModel(String id, String value, String params) {
        this.id = id;
        this.value = value;
        this.params = params;
    }

    @Override
    public String toString() {
        return params + "(" + id + ")=" + value;
    }
}
