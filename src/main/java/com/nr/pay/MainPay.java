/*
 * Process-wide entry point for in-app purchases that holds at most one RechargeApi at a time, plus
 * a StatusDialog shown during a recharge. Each start method, when given a non-null context,
 * destroys any running RechargeApi before building a new one with this object as its MainListener,
 * so a new request replaces the old one. Showing and dismissing the dialog are posted to the main
 * looper, so they happen after the calling method returns. destroy tears down the order and the
 * dialog and clears the singleton.
 */
package com.nr.pay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.nr.pay.listener.MainListener;
import com.nr.pay.listener.RechargeStatusListener;
import com.nr.pay.ui.StatusDialog;
import com.nr.pay.utils.PayLog;
import com.ny.data.Logger;
import com.ny.data.RechargeApi;

import java.util.HashMap;
import java.util.List;

public class MainPay implements MainListener {

    private static MainPay mPay;

    private Handler handler = new Handler(Looper.getMainLooper());

    private RechargeApi mRechargeApi;
    /**
     * Read and written only inside runnables on the main looper, so creating and dismissing the
     * dialog never run at the same time.
     */
    private StatusDialog mDialog;

    private MainPay() {
    }

    /**
     * True until destroy() clears the instance; getInstance afterwards builds a new one.
     */
    public static boolean checkIsLive() {
        return mPay != null;
    }

    private void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            // The dialog's context is unwrapped to reach the Activity it was built
                            // on; dismiss is skipped if that Activity is finishing or destroyed.
                            ContextWrapper contextWrapper = (ContextWrapper) mDialog.getContext();
                            Context baseContext = contextWrapper.getBaseContext();
                            if (baseContext instanceof Activity) {
                                if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                                    mDialog.dismiss();
                                }
                            } else {
                                mDialog.dismiss();
                            }
                        }
                        mDialog = null;
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                    // IllegalArgumentException is swallowed silently above; any other exception is
                    // only logged.
                    PayLog.d(e.getMessage());
                } finally {
                    // The reference is dropped on every outcome, so the next createDialog builds a
                    // new StatusDialog instead of reusing a dismissed one.
                    mDialog = null;
                }
            }
        });
    }

    private void createDialog(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused, and the context passed in is then ignored.
                if (mDialog == null) {
                    mDialog = new StatusDialog(context);
                }
                mDialog.show();
            }
        });

    }

    public static MainPay getInstance() {
        if (mPay == null) {
            synchronized (MainPay.class) {
                if (mPay == null) {
                    mPay = new MainPay();
                }
            }
        }
        return mPay;
    }

    @Override
    public void changeStatus(String status) {
        //状态追踪
    }

    @Override
    public void destroy() {
        // The order is destroyed right away, but the dialog dismissal runs later on the main
        // looper, after mPay has already been cleared.
        if (null != mRechargeApi) mRechargeApi.destroy();
        closeDialog();
        mRechargeApi = null;
        mPay = null;
        Logger.log("[NY-SDK] step: GooglePayHelper destroy!");
    }

    public void startToCheckSkus(Context context, HashMap<String, String> params, List<String> skus,
                                 String source, RechargeStatusListener listener) {
        if (context == null) {
            return;
        }
        // Unlike startToRecharge, this path does not close a dialog left open by an earlier
        // recharge.
        if (mRechargeApi != null) {
            mRechargeApi.destroy();
            mRechargeApi = null;
            Logger.log("[NY-SDK] step: startToCheckSkus,orderDestroy!");
        }
        Logger.log("[NY-SDK] step: startToCheckSkus!");
        // This constructor form also takes the sku list and the source; the other start methods
        // use the four-argument form.
        mRechargeApi = new RechargeApi(context, params, skus, this,listener, source);
        mRechargeApi.start();
    }

    public void startToRecharge(Context context, HashMap<String, String> params, RechargeStatusListener listener) {
        // Teardown runs before the null-context check, so a call with a null context still cancels
        // a running order and closes its dialog.
        if (mRechargeApi != null) {
            mRechargeApi.destroy();
            closeDialog();
            mRechargeApi = null;
            Logger.log("[NY-SDK] step: startToRecharge,orderDestroy!");
        }
        if (context == null) {
            return;
        }
        // Because the dialog is posted, it appears only after this method returns, even though it
        // is requested before the order starts.
        createDialog(context);

        mRechargeApi = new RechargeApi(context, params, this, listener);
        mRechargeApi.start();

    }

    public void startToRestoreOrder(Context context, HashMap<String, String> params, RechargeStatusListener listener) {
        if (context == null) {
            return;
        }
        if (mRechargeApi != null) {
            mRechargeApi.destroy();
            mRechargeApi = null;
            Logger.log("[NY-SDK] step: startToRestoreOrder,orderDestroy!");
        }
        Logger.log("[NY-SDK] step: startToRestoreOrder!");
        // Uses the same RechargeApi constructor as startToRecharge, but shows no dialog.
        mRechargeApi = new RechargeApi(context, params, this, listener);
        mRechargeApi.start();
    }

}
