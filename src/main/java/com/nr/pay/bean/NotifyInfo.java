package com.nr.pay.bean;

/**
 * A payment result notification.
 */
public class NotifyInfo {
}
