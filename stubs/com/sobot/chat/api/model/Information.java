/*
 * Holds the leave-form settings only so that toString can show them in the text
 * ZCSobotApi.openLeave records and prints.
 */
package com.sobot.chat.api.model;

import java.util.List;

/** Stand-in for the Sobot SDK's form settings for the leave-message screen: it keeps them. */
public class Information {

    private String appKey;
    private String partnerId;
    private String remark;
    private List<SobotLeaveMsgFieldModel> leaveParams;
    private String guideContent;
    private String templateContent;

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setPartnerid(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLeaveParamsExtends(List<SobotLeaveMsgFieldModel> leaveParams) {
        this.leaveParams = leaveParams;
    }

    public void setLeaveMsgGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    public void setLeaveMsgTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    @Override
    public String toString() {
        return "{app_key=" + appKey + ", partnerid=" + partnerId + ", remark=" + remark
                + ", fields=" + leaveParams + ", guide=" + guideContent + ", template=" + templateContent + "}";
    }
}
