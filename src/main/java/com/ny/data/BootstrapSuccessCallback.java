/*
 * Handles a successful bootstrap response. It stores the returned user id and bearer token, binds
 * the id to AppsFlyer once, and passes the id to NRDataApi. On a bootstrap where no user id was
 * saved before, it reports the deferred launch bundle held by the AttributeHelper to both NRLogger
 * and SensorsHelper. It then saves the login flag, uploads channel info, routes any returned clip
 * info, and schedules the helper's referrer fetch and UA check. A failure while no user id is
 * saved is reported to NRDataApi as a registration failure.
 */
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

public final class BootstrapSuccessCallback
  implements RequestCallback
{
  public final AttributeHelper helper;

  public BootstrapSuccessCallback(AttributeHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void onStart() {  }

  @Override
  public final void onSuccess(String responseText) {
    SdkLog.debug(responseText);
    BootstrapModel response = GsonUtils.fromJson(responseText, BootstrapModel.class);
    // A response without a user skips everything below, including the scheduled referrer fetch and
    // UA check.
    if ((response == null) || (response.getUser() == null)) {
      return;
    }
    // This is read before the uid from this response is saved below, so it reflects whether a user
    // id existed before this call; it gates the one-time bundle report.
    boolean noSavedUserId = TextUtils.isEmpty(SpUtils.getString("sp.user.id"));
    UserInfo user = response.getUser();
    if ((user != null) && (!TextUtils.isEmpty(user.getUid()))) {
      SdkConfig.setUserId(user.getUid());
      SpUtils.saveUserId(user.getUid());
      // The stored flag means the AppsFlyer customer id is set only once, even if later bootstraps
      // return a different uid.
      if (!SpStore.getBoolean("sp.appsflyer.bind.uid", false)) {
        SpUtils.putBoolean("sp.appsflyer.bind.uid", true);
        AppsFlyerLib.getInstance().setCustomerUserId(user.getUid());
      }
      HashMap param = new HashMap();
      param.put("user_id", response.getUser().getUid());
      param.put("user_json", response.getUserInfo());
      NRDataApi.getInstance().setCallBack(param);
    }

    if ((user != null) && (!TextUtils.isEmpty(user.getToken()))) {
      SpUtils.saveToken(user.getToken());
      SdkConfig.setAuthorization("Bearer " + user.getToken());
    }

    if (noSavedUserId) {
      Bundle bundle = helper.pendingBundle;
      if (bundle != null) {
        String bid = bundle.getString("bid");
        String paramType = helper.pendingBundle.getString("paramType");
        String deeplink = helper.pendingBundle.getString("deeplink");
        // This defaults to an empty string when the key is absent; the other three values may be
        // null.
        String timeDif = helper.pendingBundle.getString("timeDef", "");
        NRLogger.reportHwdbs(bid, "101", paramType ,timeDif, deeplink);
        JSONObject hwdbsJson = new JSONObject();
        try {
          hwdbsJson.put("bid", bid);
          hwdbsJson.put("type", "101");
          hwdbsJson.put("paramType", paramType);
          hwdbsJson.put("pixelId", SdkConfig.pixelId);
          hwdbsJson.put("deeplink", deeplink);
          // For paramType "15" the two extra fields come from SdkConfig, which InstallReferrerTask
          // fills just before it hands over a campaign with that type.
          if (TextUtils.equals(paramType, "15")) {
            hwdbsJson.put("is_ct", SdkConfig.isCt);
            hwdbsJson.put("actual_timestamp", SdkConfig.actualTimestamp);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        SensorsHelper.trackEvent("hwdbs", hwdbsJson);
        // Clearing it means the pending bundle is reported at most once.
        helper.pendingBundle = null;
      }
    }

    SpUtils.putBoolean("sp.login.status", response.isBindLogin());
    helper.uploadChannelInfo(helper.pendingClipInfo);

    // Clip info goes to the singleton from getInstance, which need not be the helper passed to the
    // constructor.
    AttributeHelper attributeHelper = AttributeHelper.getInstance();
    ClipInfo clipInfo = response.getBizInfo();
    attributeHelper.clipInfo = clipInfo;
    if ((attributeHelper.pendingUaCheck) && (clipInfo != null)) {
      try {
        SdkLog.debug("[NY-SDK] step: checkUAInfo");
        // If a book was already opened, the clip is only reported as a deeplink of type "5" and
        // then cleared; otherwise it is dispatched with the same type.
        if (attributeHelper.bookOpenedFlag) {
          String clipInfoString = GsonUtils.createGson().toJson(clipInfo);
          NRLogger.getInstance().reportDeeplink(clipInfoString ,"5");
          attributeHelper.clipInfo = null;
        } else {
          attributeHelper.dispatchClip(GsonUtils.createGson().toJson(clipInfo), clipInfo.toString(), "5");
        }
      } catch (Exception e) {
        SdkLog.debug("Exception: " + e.getMessage());
      }
    }
    helper.scheduleReferrerFetch();
    helper.scheduleUaCheck();
  }

  @Override
  public final void onError(int code, String msg) {
    // Only a failure that happens before any user id is stored counts as a registration failure;
    // later failures do nothing.
    if (TextUtils.isEmpty(SpUtils.getString("sp.user.id")))
      NRDataApi.getInstance().setRegisterFail();
  }

  @Override
  public final void onFinish()
  {
  }
}
