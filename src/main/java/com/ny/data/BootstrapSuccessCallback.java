package com.ny.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.model.BootstrapModel;
import com.nr.datalog.model.ClipInfo;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the bootstrap response. It stores the user id and token and reports a pending deep link
 * once for a new user. It then uploads channel info, checks UA clip info and schedules the
 * referrer and UA tasks.
 */
public final class BootstrapSuccessCallback
  implements RequestCallback
{
  public final AttributeHelper sdk;

  public BootstrapSuccessCallback(AttributeHelper paramAttributeHelper)
  {
    sdk = paramAttributeHelper;
  }

  @Override
  public final void onStart() {  }

  @Override
  public final void onSuccess(String paramString) {
    SdkLog.debug(paramString);
    BootstrapModel localBootStrpModel = GsonUtils2.fromJson(paramString, BootstrapModel.class);
    if ((localBootStrpModel == null) || (localBootStrpModel.getUser() == null)) {
      return;
    }
    // This is read before saveUserId below, so it is true only when this device had no user id
    // yet.
    boolean bool = TextUtils.isEmpty(SpUtils.getString("sp.user.id"));
    UserInfo localUserInfo = localBootStrpModel.getUser();
    if ((localUserInfo != null) && (!TextUtils.isEmpty(localUserInfo.getUid()))) {
      SdkConfig.setUserId(localUserInfo.getUid());
      SpUtils.saveUserId(localUserInfo.getUid());
      // The flag is persisted, so AppsFlyer receives the customer user id only once, even if a
      // later response carries a different uid.
      SpUtils.getInstance().getClass(); if (!SpStore.getBoolean("sp.appsflyer.bind.uid", false)) {
        SpUtils.putBoolean("sp.appsflyer.bind.uid", true);
        AppsFlyerLib.getInstance().setCustomerUserId(localUserInfo.getUid());
      }
      HashMap localHashMap = new HashMap();
      localHashMap.put("user_id", localBootStrpModel.getUser().getUid());
      localHashMap.put("user_json", localBootStrpModel.getUserInfo());
      NRDataApi.getInstance().setCallBack(localHashMap);
    }

    if ((localUserInfo != null) && (!TextUtils.isEmpty(localUserInfo.getToken()))) {
      SpUtils.saveToken(localUserInfo.getToken());
      SdkConfig.setAuthorization("Bearer " + localUserInfo.getToken());
    }

    // The pending deep link is reported only for a first user id. It is then cleared so it is sent
    // only once.
    if (bool) {
      Bundle localBundle = sdk.pendingBundle;
      if (localBundle != null) {
        String str1 = localBundle.getString("bid");
        String str2 = sdk.pendingBundle.getString("paramType");
        String str3 = sdk.pendingBundle.getString("deeplink");
        String timeDif = sdk.pendingBundle.getString("timeDef", "");
        NRLogger.getInstance().getClass(); NRLogger.reportHwdbs(str1, "101", str2 ,timeDif, str3);
        SensorsHelper.getInstance().getClass(); JSONObject localJSONObject = new JSONObject();
        try {
          localJSONObject.put("bid", str1);
          localJSONObject.put("type", "101");
          localJSONObject.put("paramType", str2);
          localJSONObject.put("pixelId", SdkConfig.pixelId);
          localJSONObject.put("deeplink", str3);
          // is_ct and actual_timestamp are added only for paramType "15", the value used by the
          // Meta referrer path.
          if (TextUtils.equals(str2, "15")) {
            localJSONObject.put("is_ct", SdkConfig.isCt);
            localJSONObject.put("actual_timestamp", SdkConfig.actualTimestamp);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        SensorsHelper.trackEvent("hwdbs", localJSONObject);
        sdk.pendingBundle = null;
      }
    }

    SpUtils.putBoolean("sp.login.status", localBootStrpModel.isBindLogin());
    sdk.uploadChannelInfo(sdk.pendingClipInfo);

    AttributeHelper localAttributeHelper = AttributeHelper.getInstance();
    ClipInfo localClipInfo = localBootStrpModel.getBizInfo();
    localAttributeHelper.clipInfo = localClipInfo;
    if ((localAttributeHelper.pendingUaCheck) && (localClipInfo != null)) {
      try {
        SdkLog.debug("[NY-SDK] step: checkUAInfo");
        // When a book is already open, the clip is only reported and then dropped; otherwise it is
        // dispatched.
        if (localAttributeHelper.bookOpenedFlag) {
          String str = GsonUtils2.createGson().toJson(localClipInfo);
          NRLogger.getInstance().reportDeeplink(str ,"5");
          localAttributeHelper.clipInfo = null;
        } else {
          localAttributeHelper.dispatchClip(GsonUtils2.createGson().toJson(localClipInfo), localClipInfo.toString(), "5");
        }
      } catch (Exception e) {
        SdkLog.debug("Exception: " + e.getMessage());
      }
    }
    // These run last, after the user id and token have been stored.
    sdk.scheduleReferrerFetch();
    sdk.scheduleUaCheck();
  }

  @Override
  public final void onError(int paramInt, String paramString) {
    // Registration failure is signalled only when no user id has ever been saved.
    if (TextUtils.isEmpty(SpUtils.getString("sp.user.id")))
      NRDataApi.getInstance().setRegisterFail();
  }

  @Override
  public final void onFinish()
  {
  }
}
