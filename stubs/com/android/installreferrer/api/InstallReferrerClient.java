package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play install referrer client. A connection is set up at once (OK, on the main
 * looper); the referrer is the one the run supplies in the system property
 * {@code ny.install.referrer}, empty when it is unset.
 */
public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;

        private InstallReferrerResponse() {
        }
    }

    public static final class Builder {
        Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    private volatile boolean connected;

    InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return new ReferrerDetails(System.getProperty("ny.install.referrer", ""));
    }

    public void endConnection() {
        connected = false;
    }
}
