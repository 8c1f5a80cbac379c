package com.google.android.ump;

/** Stand-in for Google UMP: why a consent request or form failed. */
public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
