/*
 * Checks that MaxTextureSizeLinearLayout records the canvas limits in TextureLimits only from an
 * accelerated draw, and stops drawing afterwards.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {

    /** A canvas as a hardware-accelerated window hands to onDraw. */
    static class AcceleratedCanvas extends Canvas {
        /**
         * Fixed limits of 4096 by 2048 make the recorded values easy to check.
         */
        @Override public boolean isHardwareAccelerated() { return true; }
        @Override public int getMaximumBitmapWidth() { return 4096; }
        @Override public int getMaximumBitmapHeight() { return 2048; }
    }

    @Test
    public void anAcceleratedDrawRecordsTheLimitsEvenAfterASoftwareDraw() {
        // The limits are static, so they are zeroed first to keep earlier tests from leaking in.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);

        // A software canvas records nothing, and the layout keeps drawing so that a later
        // accelerated pass can still record.
        layout.onDraw(new Canvas());
        assertEquals(0, TextureLimits.maxBitmapWidth);
        assertFalse(layout.willNotDraw());

        layout.onDraw(new AcceleratedCanvas());
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
        // After recording, willNotDraw is true, so the view system skips onDraw from then on.
        assertTrue(layout.willNotDraw());
    }
}
