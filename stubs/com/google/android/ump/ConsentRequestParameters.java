package com.google.android.ump;

/** Stand-in for Google UMP: parameters of a consent request (the code sets none). */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
