package com.ny.data;

/**
 * The preference facade under the name the event log and the bootstrap use; see AppSettings.
 */
public final class SpUtils extends AppSettings {
}
