/*
 * Records the canvas's maximum bitmap width and height in TextureLimits the first time it draws
 * with hardware acceleration, then turns its own drawing off.
 */
package com.mellazo.rwayat.archive;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, so drawing is switched on to let onDraw run.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A software canvas leaves the limits unchanged and drawing enabled, so each later
            // draw checks again.
            if(canvas.isHardwareAccelerated()) {
                // Update static values only if drawing is
                // hardware accelerated
                TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
                // Drawing is switched back off once the limits are recorded.
                setWillNotDraw(true);
            }
        }
    }
}
