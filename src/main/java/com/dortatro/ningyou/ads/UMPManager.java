/*
 * Runs the Google UMP consent check and starts ad setup afterwards. requestConsent refreshes the
 * consent information, and on success loadConsentForm shows the consent form if one is required.
 * When that form step ends, with or without an error, checkOver is set and NYAdManager is
 * initialised. The Activity and the consent information are captured once, when the singleton is
 * created.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.dortatro.ningyou.manager.NYAdManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class UMPManager {

    public static UMPManager instance;
    public final Activity activity;
    /**
     * Stays null if no Activity was available at construction. canRequestAds and
     * isPrivacyOptionsRequired then return false, and requestConsent and loadConsentForm do
     * nothing.
     */
    public ConsentInformation consentInfo;

    /**
     * Set to true only after the consent form step finishes. It stays false if the information
     * update fails.
     */
    public boolean checkOver;

    public static UMPManager getInstance() {
        if (instance == null) {
            instance = new UMPManager();
        }
        return instance;
    }

    public UMPManager() {
        activity = NYAppConfig.getActivity();
        if (activity == null) {
            return;
        }
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);

    }

    //检查是否可以请求广告
    public boolean canRequestAds() {
        if (consentInfo == null) {
            return false;
        }
        return consentInfo.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        if (consentInfo == null) {
            return false;
        }
        return consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void requestConsent() {
        if (consentInfo == null) {
            return;
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        // The form is loaded only after a successful update. On failure only an error is logged,
        // so NYAdManager is not initialised through this path.
        consentInfo.requestConsentInfoUpdate(activity, params, () -> {
            NYLogHelper.printI("UMPConsent info updated");
            loadConsentForm();
        }, (FormError errors) -> {
            NYLogHelper.printE("UMPConsent info update failed: " + errors.getMessage());
        });
    }

    public void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, errors -> {
            Log.d("UMP", "Privacy options closed");
        });
    }

    //加载隐私同意书
    public final void loadConsentForm() {
        if (consentInfo == null) {
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                NYLogHelper.printE("UMPConsent form error: " + formError.getMessage());
            } else {
                NYLogHelper.printI("UMPConsent form finished");
            }

            // Ad setup starts even after a form error.
            checkOver = true;
            NYAdManager.getInstance().init();
        });
    }

}
