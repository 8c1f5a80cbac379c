/*
 * Serializable holder of business tags for a book and an ad campaign, group and single item. Every
 * field is a plain String with a matching getter and setter and no validation, so any value,
 * including null, is stored as given.
 */
package com.nr.datalog.model;

import java.io.Serializable;

// 业务TAG
public class BizInfo implements Serializable {

    /**
     * A fixed serial version keeps earlier serialized instances readable after fields change, as
     * long as this value stays the same.
     */
    private static final long serialVersionUID = -7248219955239083331L;

    private String bookId;              // 书籍ID
    private String campaign;            // 广告编号
    private String campaignName;        // 广告名称
    private String cid;                 // 单条ID
    private String groupId;             // 组ID
    private String groupName;           // 组名称

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public BizInfo() {

    }

    /**
     * 书籍ID
     */
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 广告编号
     */
    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    /**
     * 广告名称
     */
    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    /**
     * CID
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 组ID
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 分组名称
     */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
