package com.ny.data;

/**
 * The payment requests' holder; GooglePayHelper makes the one instance before its first order
 * report.
 */
public final class PayApi {

    public static PayApi instance;
}
