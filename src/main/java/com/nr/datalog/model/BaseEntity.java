package com.nr.datalog.model;

import com.google.gson.JsonElement;

/**
 * Envelope of every data hub reply. status 0 is success; data is kept as JSON.
 */
public class BaseEntity {
    private int status;
    private String msg;
    private JsonElement data;
    private String ip;
    private String prov;

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * null when the reply has no data (or a JSON null).
     */
    public JsonElement getData() {
        return data == null || data.isJsonNull() ? null : data;
    }

    public String getIp() {
        return ip;
    }

    public String getProv() {
        return prov;
    }
}
