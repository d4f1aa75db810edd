/*
 * The fields are static and process-wide, so every view and test shares them and may reset them.
 */
package com.mellazo.rwayat.archive;

/**
 * The largest bitmap a hardware-accelerated canvas takes, as MaxTextureSizeLinearLayout records
 * it; 0 until it is recorded.
 */
public class TextureLimits {

    public static int maxBitmapWidth;
    public static int maxBitmapHeight;
}
