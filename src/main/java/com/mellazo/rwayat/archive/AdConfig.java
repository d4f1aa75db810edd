/*
 * Names the ad positions a screen can use; CONTENT is the only one.
 */
package com.mellazo.rwayat.archive;

/**
 * Where on a screen an ad is shown.
 */
public class AdConfig {

    public enum AdPlacements {
        CONTENT
    }
}
