package com.ny.data;

/**
 * The app and device values under the name the event log uses; see AppConfig.
 */
public final class DeviceInfo extends AppConfig {
}
