/*
 * Runnable that opens its URL by starting an ACTION_VIEW intent from the app context, letting the
 * system choose the handling app.
 */
package com.dortatro.ningyou.module;

import android.content.Intent;
import android.net.Uri;

import com.dortatro.ningyou.uitls.NYAppConfig;

public final class UrlOpenTask implements Runnable {
    public final String url;
    public UrlOpenTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        NYAppConfig.getContext().startActivity(intent);
    }
}
