/*
 * Empty marker interface; LoginFlow expects its callback to be a LoginCallbackAdapter.
 */
package com.ny.data;

public interface LoginTarget { }
