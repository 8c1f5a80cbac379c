package com.ny.data;

/**
 * The preference store under the name the event log uses; see PrefsStore.
 */
public final class SpStore extends PrefsStore {
}
