package com.ny.data;

/**
 * The log printer under the name the event log and the bootstrap use; see Logger.
 */
public final class SdkLog extends Logger {
}
