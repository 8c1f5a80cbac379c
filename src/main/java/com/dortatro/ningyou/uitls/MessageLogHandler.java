/*
 * Android Handler bound to the given Looper. It only logs each message's what code, at error
 * level, under the "Unity" tag.
 */
package com.dortatro.ningyou.uitls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class MessageLogHandler extends Handler {
    public MessageLogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message currentMsg) {
        Log.e("Unity","handleMessage:"+currentMsg.what);
    }

}
