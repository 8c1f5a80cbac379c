/*
 * Parses the test-config JSON into static NYDataAPI flags. It turns on AdLog debug output for
 * white-listed users or a test server, then stores the test-device flag as 1 or 0 under
 * "ny_test_user".
 */
package com.dortatro.ningyou.uitls;

import com.nr.admodule.utils.AdLog;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.callback.NYStringResultCB;

import org.json.JSONException;
import org.json.JSONObject;

public final class TestConfigResultCallback implements NYStringResultCB {

    @Override
    public void OnResult(String result) {
        NYLogHelper.printInfo(result);
        try {
            JSONObject data = new JSONObject(result);
            NYDataAPI.isWhite = data.getBoolean("testWhite");
            NYDataAPI.isTestDevice = data.getBoolean("whiteDevice");
            if(NYDataAPI.isWhite || NYDataAPI.isTestServer) {
                AdLog.setDebug(true);
            }
            NYStorageUtils.getInstance().setProperty("ny_test_user", NYDataAPI.isTestDevice ? 1 : 0);
        } catch (JSONException e) {
            // A missing key or malformed JSON skips the remaining steps, so flags set before it
            // stay as they are and nothing is stored.
            NYLogHelper.printE(e.getMessage());
        }
    }
}
