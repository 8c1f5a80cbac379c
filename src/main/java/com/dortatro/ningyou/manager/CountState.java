package com.dortatro.ningyou.manager;

/**
 * Mutable holder shared by reference. Defaults are count 0, index 0 and ratio 1.
 */
public final class CountState {
    public int count = 0;
    public int index = 0;
    public double ratio = 1;
}
