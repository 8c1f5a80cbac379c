/*
 * Serializable record of one push message. FCMService.handleMsg fills it from the JSON payload,
 * and sendMessage copies its fields into analytics events; PushHelper reads it to build the
 * notification and puts it into the tap PendingIntent, from which FCMService.dealMessageClick
 * reads it back. Most String fields start as an empty string, while actionType, action, content,
 * notiTitle, messageId, actionParam and recommendSource start as null.
 */
package com.ny.push;

import java.io.Serializable;

public class NoticationBean implements Serializable {

    /**
     * Java serialization checks this value when reading a bean back from a Bundle; a mismatch
     * fails the read, so keep it unchanged across compatible edits.
     */
    private static final long serialVersionUID = 1593094559314551290L;
    /**
     * handleMsg drops any message whose actionType is null or empty.
     */
    private String actionType;
    private String action;
    private String content;
    private String notiTitle;
    /**
     * Null by default, and a null value leaves push_id out of the event sent by sendMessage.
     */
    private String messageId;
    private String actionParam;
    /**
     * Unlike the null defaults, these empty strings survive JSONObject.put, so sendMessage
     * includes their keys even when they were never set.
     */
    private String pushTime = "";
    private String userType = "";
    private String msgType = "";
    private String parentId = ""; //上级消息 id（如果有）
    private String analyticsLabel = ""; //统计标签
    private String experimentId = "";
    //拉新模板id
    private String moduleId = "";
    private String sessionId = "";
    private String ext = "";
    /**
     * Boxed so that an absent style stays null; showNotify treats null like any unlisted value.
     */
    private Integer strategyShowStyle; //通知样式：1 缩略图 2 自定义布局 3 大图，其他为普通样式
    /**
     * Needed by styles 1 and 2; if it is empty or fails to load, no notification is posted.
     */
    private String thumbnail = ""; //封面
    /**
     * Style 3 posts nothing when this is empty or cannot be loaded.
     */
    private String banner = ""; //banner 图
    /**
     * Loaded first for style 2 and shown in the expanded layout; without it, style 2 posts
     * nothing.
     */
    private String guidePic = ""; //引导图
    private String recommendSource;
    /**
     * Plain ints, so sendMessage includes them in every event, as 0 when unset.
     */
    private int groupId = 0;
    private int userSetId = 0;

    public NoticationBean() {
    }

    /**
     * Fourteen String parameters in a fixed order, so swapped arguments still compile; messageType
     * goes into msgType, while messageId, actionParam, userType, thumbnail, banner, the style and
     * both ints keep their defaults.
     */
    public NoticationBean(String actionType, String action, String content, String notiTitle, String parentId, String pushTime, String messageType, String guidePic, String analyticsLabel, String moduleId, String recommendSource, String sessionId, String experimentId, String ext) {
        this.actionType = actionType;
        this.action = action;
        this.content = content;
        this.notiTitle = notiTitle;
        this.parentId = parentId;
        this.pushTime = pushTime;
        this.msgType = messageType;
        this.guidePic = guidePic;
        this.analyticsLabel = analyticsLabel;
        this.moduleId = moduleId;
        this.recommendSource = recommendSource;
        this.sessionId = sessionId;
        this.experimentId = experimentId;
        this.ext = ext;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserSetId() {
        return userSetId;
    }

    public void setUserSetId(int userSetId) {
        this.userSetId = userSetId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotiTitle() {
        return notiTitle;
    }

    public void setNotiTitle(String notiTitle) {
        this.notiTitle = notiTitle;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAnalyticsLabel() {
        return analyticsLabel;
    }

    public void setAnalyticsLabel(String analyticsLabel) {
        this.analyticsLabel = analyticsLabel;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * May return null, so callers must not unbox it directly.
     */
    public Integer getStrategyShowStyle() {
        return strategyShowStyle;
    }

    public void setStrategyShowStyle(Integer strategyShowStyle) {
        this.strategyShowStyle = strategyShowStyle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getGuidePic() {
        return guidePic;
    }

    public void setGuidePic(String guidePic) {
        this.guidePic = guidePic;
    }

    @Override
    public String toString() {
        // Covers only the first nine declared fields; parentId, images, style and tracking fields
        // are left out of the showNotify log.
        return "NoticationBean{" +
                "actionType='" + actionType + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                ", notiTitle='" + notiTitle + '\'' +
                ", messageId='" + messageId + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", userType='" + userType + '\'' +
                ", msgType='" + msgType + '\'' +
                '}';
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
