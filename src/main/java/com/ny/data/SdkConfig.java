package com.ny.data;

/**
 * The process state under the name the event log and the bootstrap use; see AppState.
 */
public final class SdkConfig extends AppState {
}
