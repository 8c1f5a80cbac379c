package com.ny.data;

/**
 * The preference store under the name the analytics use; see PrefsStore.
 */
public final class PrefStore extends PrefsStore {
}
