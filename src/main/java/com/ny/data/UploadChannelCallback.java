/*
 * Handles the channel upload reply. Only success acts: it sets two preference flags that stop
 * uploadChannelInfo from sending again. Start, finish and error do nothing.
 */
package com.ny.data;

public final class UploadChannelCallback implements RequestCallback {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError(int code, String msg) {

    }

    @Override
    public final void onSuccess(String result) {
        AppSettings.getPreferences().putBoolean("sp.need.upload.chid", false, true);//表示不需要重新覆盖ChannelCode
        AppSettings.putBoolean("channel.code.bind", true);
    }
}
