package com.dortatro.ningyou.manager;

import android.content.Context;

import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.uitls.NYGlobalHandler;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

import java.util.Map;

/**
 * Receives the data SDK's init results for NYNRDataManager.init, carrying the same arguments for
 * retries.
 */
public final class NRInitListener implements InitListener {
    public static final float RETRY_DELAY_SECONDS = 5;
    public final NYLoginCallback loginCallback;
    public final Context context;
    public final NRConfig config;
    public final NYBooleanResultCB resultCallback;

    public NRInitListener(Context context, NRConfig config, NYLoginCallback loginCallback, NYBooleanResultCB resultCallback) {
        this.loginCallback = loginCallback;
        this.context = context;
        this.config = config;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void registerFail() {
        // Retries with the same arguments after RETRY_DELAY_SECONDS, with no limit, so persistent
        // failure keeps re-initialising at that pace.
        NYLogHelper.printInfo(" 初始化失败,重试");
        NYGlobalHandler.getInstance().waitForSeconds(RETRY_DELAY_SECONDS,
                result -> NYNRDataManager.init(context, this.config, this.loginCallback, this.resultCallback));
    }


    @Override
    public final void forceOffline() {
        NYLogHelper.printInfo(" 其它设备已经登录，需要走互踢流程");
        // Another device holds the session. Only resultCallback hears of it, with true;
        // loginCallback is not called.
        this.resultCallback.OnResult(true);
    }

    @Override
    public final void initSuccess(Map map) {
        // Only the first success sends sdk_init_suc and user info. The flag is set afterwards, so
        // a throw there lets a later success run again. A later success answers an account change
        // once, if one was asked for.
        if(NYNRDataManager.initialized) {
            NYLoginCallback changeAccount = NYNRDataManager.changeAccountCallback;
            NYNRDataManager.changeAccountCallback = null;
            if (changeAccount != null) {
                NYNRDataManager.onUserInfoReceived(map, changeAccount);
            }
            return;
        }
        NYDataAPI.getInstance().sendEvent("sdk_init_suc", null,NYAnalyticsManager.reportType_Sensors);
        NYLogHelper.printInfo("NRDataApi 初始化回调成功!!!");
        NYNRDataManager.onUserInfoReceived(map, this.loginCallback);
        NYNRDataManager.initialized = true;
    }
}
