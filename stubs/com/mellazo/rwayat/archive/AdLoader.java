/*
 * Stand-in for the ad network's loader: no ad service is reached. loadAd shows one plain
 * placeholder where the ad would be, and interstitial events are not reported anywhere.
 */
package com.mellazo.rwayat.archive;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdLoader {

    /** Puts one placeholder into the layout, replacing what an earlier call put there. */
    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.AdPlacements placement) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        layout.addView(placeholder);
    }

    public static void onInterstitialEvent() {
    }
}
