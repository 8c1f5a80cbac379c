package com.google.android.ump;

/** Stand-in for Google UMP: the consent form. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
