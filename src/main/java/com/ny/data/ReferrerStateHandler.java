/*
 * Receives the Play install referrer after the InstallReferrerClient finishes setup and routes it
 * by prefix. A "clr_" referrer holds hex-encoded JSON that is decoded with ClipboardUtils, may
 * record its media, and is dispatched as clip data and reported; a "gn_" referrer is split on
 * underscores and dispatched as an attribution; any other referrer is stored in
 * AppState.referrerUrl and reported raw. The client connection is ended once handling finishes or
 * returns early.
 */
package com.ny.data;

import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.Gson;
import com.nr.datalog.model.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReferrerStateHandler implements InstallReferrerStateListener {

    public final AttributeHelper helper;
    public final InstallReferrerClient client;

    public ReferrerStateHandler(AttributeHelper helper, InstallReferrerClient client) {
        this.helper = helper;
        this.client = client;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        Logger.debug("====> onInstallReferrerServiceDisconnected");
    }

    /**
     * Only InstallReferrerResponse.OK reads the referrer; every other code goes straight to
     * endConnection.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        try {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    // Connection established
                    ReferrerDetails response = client.getInstallReferrer();
                    // Early returns must end the connection themselves, since they skip the
                    // endConnection call after the switch.
                    if (response == null) {
                        client.endConnection();
                        return;
                    }

                    String referrer = response.getInstallReferrer();
                    long clickTime = response.getReferrerClickTimestampSeconds();
                    Logger.debug("referrer referrerClickTime=" + clickTime);
                    if (TextUtils.isEmpty(referrer)) {
                        client.endConnection();
                        return;
                    }

                    String clickTimeStr = "";
                    // A zero or negative timestamp leaves clickTimeStr empty; otherwise seconds
                    // are scaled to milliseconds and formatted as a 14-digit stamp in the device's
                    // default time zone.
                    if (clickTime > 0) {
                        clickTimeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                           .format(new Date(clickTime * 1000));
                    }

                    if (referrer.startsWith("clr_")) {
                        // replace drops every "clr_" in the string, not just the prefix; an empty
                        // remainder skips decoding and reporting altogether.
                        String encoded = referrer.replace("clr_", "");

                        if (!TextUtils.isEmpty(encoded)) {
                            // Output that is empty or not a JSON object makes the constructor
                            // throw JSONException, which is reported below as type 3 with the raw
                            // referrer.
                            String decoded = ClipboardUtils.decodeClipboard(encoded);
                            try {
                                JSONObject jObject = new JSONObject(decoded);
                                String bookId = jObject.optString("bookId");
                                String token = jObject.optString("token");
                                String campaign = jObject.optString("campaign");
                                String channelCode = jObject.optString("channelCode");
                                String media = jObject.optString("media");
                                String pixel = jObject.optString("pixelId");
                                // Without a channelCode nothing is dispatched or reported.
                                if (TextUtils.isEmpty(channelCode)) {
                                    client.endConnection();
                                    return;
                                }
                                // media is saved and added to the Sensors super properties only
                                // while no book has been opened.
                                if (!AttributeHelper.bookOpened
                                    && !TextUtils.isEmpty(media)) {
                                    AppSettings.putString(
                                        "sp.clip.media", media);
                                    // The return value is unused; superProperties is read from the
                                    // static field instead.
                                    SensorsHelper.getInstance();
                                    JSONObject superProperties = SensorsHelper.superProperties;
                                    if (superProperties != null) {
                                        try {
                                            superProperties.put("media", media);
                                            SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsHelper.superProperties);
                                            Logger.info("SensorLog_pub json=" + SensorsHelper.superProperties.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                ClipInfo clipInfo = new ClipInfo();
                                clipInfo.setBookId(bookId);
                                clipInfo.setToken(token);
                                clipInfo.setCampaign(campaign);
                                clipInfo.setChannelCode(channelCode);
                                clipInfo.setMedia(media);
                                clipInfo.setPixelId(pixel);

                                // The same JSON string fills both of the first two arguments, with
                                // "9" as the fixed third.
                                Gson gson = GsonUtils.createGson();
                                String clipInfoString = gson.toJson(clipInfo);
                                helper.dispatchClip(clipInfoString, clipInfoString, "9");
                                // Report types: 1 for a decoded clr_ payload, 2 for a plain
                                // referrer and 3 for a clr_ payload that fails to parse.
                                AttributeHelper.reportReferrer(
                                    helper, bookId, campaign, channelCode, "",
                                    clickTimeStr, 1);
                            } catch (JSONException ex) {
                                Logger.debug("Exp: " + ex.getMessage());
                                AttributeHelper.reportReferrer(
                                    helper, "", "", "", referrer, clickTimeStr, 3);
                            }
                        }
                    } else if (referrer.startsWith("gn_")) {
                        // Needs at least four parts: "gn_a_b_c" dispatches a, b, "0", c with "14",
                        // three empty strings and the referrer twice; a shorter one ends the
                        // connection unreported.
                        String[] array = referrer.split("_");
                        if (array.length < 4) {
                            client.endConnection();
                            return;
                        }
                        Logger.debug("adjust  onAttributionChangedResult:: " + referrer);
                        helper.dispatchAttribution(
                            array[1], array[2], "0", array[3], "14", "", "", "", referrer, referrer);
                    } else {
                        // store data
                        AppState.referrerUrl = referrer;
                        // Plain referrers are reported raw with empty book, campaign and channel
                        // fields.
                        AttributeHelper.reportReferrer(
                            helper, "", "", "", referrer, clickTimeStr, 2);
                    }
                    break;
                default:
                    break;
            }
            // Reached on every path that does not return early, including non-OK codes, so the
            // client is released once.
            client.endConnection();
            Logger.debug("====> endConnection");
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("====> RemoteException：" + e.getMessage());
        } catch (Exception e) {
            Logger.debug("====> Exception：" + e.getMessage());
        }
    }
}
