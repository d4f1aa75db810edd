/*
 * Plain int codes compared by value; a helper's getState returns one of them.
 */
package com.mellazo.rwayat.archive;

/**
 * When InterstitialHelperBase runs the action handed to show().
 */
public final class InterstitialState {

    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_STOP = 2;
    public static final int ON_DESTROY = 3;

    private InterstitialState() {
    }
}
