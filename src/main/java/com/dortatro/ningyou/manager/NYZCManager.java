/*
 * Sets up the Sobot customer support SDK, opens its leave-message form and fetches the last reply
 * to a message. init reads the app key from the manifest meta-data zc_app_key, stores it, and
 * starts the SDK with the uid from NYAppConfig.getThirdUid(). openLeave reuses the stored key, so
 * init needs to run first. The form is filled with device, app and user fields plus guide and
 * template text from string resources.
 */
package com.dortatro.ningyou.manager;

import android.os.Build;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.R;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveMsgFieldModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NYZCManager {
    public static NYZCManager instance = null;
    public String appKey;

    public static NYZCManager getInstance() {
        if (instance == null) {
            instance = new NYZCManager();
        }
        return instance;
    }

    /**
     * Replies arrive at a new LeaveReplyNotifier, looked up by the same uid that init uses.
     */
    public void getLastLeaveReplyMessage() {
        ZCSobotApi.getLastLeaveReplyMessage(NYAppConfig.getContext(),
                NYAppConfig.getThirdUid(),
                new LeaveReplyNotifier());
    }

    /**
     * 初始化智齿
     */
    public void init() {

        String zc_app_key = NYUtils.getMetaDataValue(NYAppConfig.getContext(), "zc_app_key");
        // appKey is assigned before the check, so it holds whatever was read even when init stops
        // early.
        appKey = zc_app_key;
        if (zc_app_key == null || zc_app_key.isEmpty()) {
            NYLogHelper.printI("智齿appkey为空");
            return;
        }
        // The host is set and the SDK started only when a key exists. Debug output follows
        // NYDataAPI.isDebug.
        SobotBaseUrl.setApi_Host("https://www.soboten.com");

        ZCSobotApi.initSobotSDK(NYAppConfig.getContext(), appKey, NYAppConfig.getThirdUid());
        ZCSobotApi.setShowDebug(NYDataAPI.isDebug);
    }


    public void openLeave() {
        Information info = new Information();
        info.setApp_key(appKey);
        info.setPartnerid(NYAppConfig.getThirdUid());

        ArrayList<SobotLeaveMsgFieldModel> leaveFields = new ArrayList<>();

        // Each extra field pairs a fixed id string with a value and a name. brand is set to the
        // literal android and user_id to the uid.
        leaveFields.add(new SobotLeaveMsgFieldModel("5085b01b403e485898e12a724c8594f4", "android", "brand"));
        leaveFields.add(new SobotLeaveMsgFieldModel("fc4afc6597df48de8e9c5654e1a96784", NYAppConfig.getThirdUid(), "user_id"));
        try {
            // Needs user info containing pubParams and customData. Missing user info throws and
            // missing keys return, so the form never opens.
            JSONObject pubParams = NYAppConfig.getNRUserInfo().getJSONObject("pubParams");
            JSONObject customData = NYAppConfig.getNRUserInfo().getJSONObject("customData");

            // The app version goes into the remark instead of a separate field.
            info.setRemark(customData.getString("appVersion"));
            leaveFields.add(new SobotLeaveMsgFieldModel("7a8fb39e59a6405fab8ded521839316e", Build.DEVICE, "sys_model"));
            leaveFields.add(new SobotLeaveMsgFieldModel("ec1682e6ea914de28a9e44fcf16cb91e", Build.MODEL, "model"));
            leaveFields.add(new SobotLeaveMsgFieldModel("68c6f77e6d4d444eb7b9ffdf8371dd6a", Build.VERSION.RELEASE, "sys_version"));
            leaveFields.add(new SobotLeaveMsgFieldModel("877d3a83037948318eb42efe48432229", customData.getString("appPackName"), "source_app"));
            leaveFields.add(new SobotLeaveMsgFieldModel("3c9a3e9171d5472bb3f71bcf3d7294af", pubParams.getString("deviceId"), "device_id"));

        } catch (JSONException e) {
            return;
        }
        // Reached only when every JSON lookup succeeded, so the form always carries all seven
        // fields.
        info.setLeaveParamsExtends(leaveFields);

        // Both texts come from the app's string resources, so they follow the device's locale.
        String GuideContent = NYAppConfig.getContext().getString(R.string.GuideContent_ZC);
        info.setLeaveMsgGuideContent(GuideContent);

        String TemplateContent = NYAppConfig.getContext().getString(R.string.ContentPlaceholder_ZC);
        info.setLeaveMsgTemplateContent(TemplateContent);

        ZCSobotApi.openLeave(NYAppConfig.getContext(), info, false);
    }
}
