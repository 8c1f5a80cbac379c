/*
 * Plain attribution record: each field is set one by one, and toString turns the whole record into
 * JSON through Gson. Gson reads the private fields directly, so chapterId, cIndex, token and ext
 * appear in the output even though they have no getter. For example, a record with only
 * setBookId("b1") gives an object holding bookId "b1", cIndex 0 and andRef false.
 */
package com.nr.datalog.model;

import com.google.gson.Gson;

/**
 * Attribution read from the clipboard, the install referrer or the bootstrap's bizInfo.
 */
public class ClipInfo {
    /**
     * No defaults are set here, so every String field starts as null.
     */
    private String bookId;
    private String chapterId;
    /**
     * Written under the key cIndex, the field's own name, since neither a naming policy nor an
     * annotation is given.
     */
    private int cIndex;
    private String channelCode;
    private String token;
    private String url;
    private String fbp;
    private String fbc;
    private String shareCode;
    private String campaign;
    private String pixelId;
    private String media;
    private String ua;
    private String ip;
    private String gclid;
    /**
     * A primitive, so it is always written, as false when never set.
     */
    private boolean andRef;
    private String ext;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setcIndex(int cIndex) {
        this.cIndex = cIndex;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFbp() {
        return fbp;
    }

    public void setFbp(String fbp) {
        this.fbp = fbp;
    }

    public String getFbc() {
        return fbc;
    }

    public void setFbc(String fbc) {
        this.fbc = fbc;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getPixelId() {
        return pixelId;
    }

    public void setPixelId(String pixelId) {
        this.pixelId = pixelId;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGclid() {
        return gclid;
    }

    public void setGclid(String gclid) {
        this.gclid = gclid;
    }

    public boolean isAndRef() {
        return andRef;
    }

    public void setAndRef(boolean andRef) {
        this.andRef = andRef;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * The clip as JSON; reported as the deep link of a clip attribution.
     */
    @Override
    public String toString() {
        // A new Gson each call; String fields that are null are left out of the text, while cIndex
        // and andRef always appear because primitives are never null.
        return new Gson().toJson(this);
    }
}
