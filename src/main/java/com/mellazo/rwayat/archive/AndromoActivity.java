/*
 * Holds the setup shared by all screens. Subclasses answer the abstract questions about layout,
 * toolbar, parent and detail status, and onCreate asks them after the superclass has run. The
 * title and Up handling work through the same support action bar, so each step is skipped when the
 * theme gives no bar. ActivityFeatureChecker reads a yes-or-no flag from the screen's manifest
 * meta-data, and gives false when the flag is absent or cannot be read.
 */
package com.mellazo.rwayat.archive;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate lays out the screen through setContentView() and then sets up
 * the action bar, with the Up arrow when the parent screen is reachable. Up finishes a detail
 * screen, or else returns to the first parent class named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the action bar is read, so whatever the layout sets up is in place when the
        // bar is configured.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // The bar stays visible either way; only the Up arrow depends on whether the
                // parent is reachable.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isDetailActivity()) {
                Intent intent = new Intent();
                // Needs getParentClassNamesArray to hold at least one name, and only the first is
                // used. CLEAR_TOP brings back an existing parent and drops the screens above it,
                // instead of stacking a new parent.
                intent.setClassName(this, getParentClassNamesArray()[0]);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Runs in both cases, so a detail screen simply closes back to whatever started it.
            finish();
            return true;
        }
        // Other menu items go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a screen's features from the meta-data of its manifest entry.
     */
    public static class ActivityFeatureChecker {

        /**
         * True when the activity's manifest entry has the meta-data named feature set to true.
         */
        public boolean isParentReachable(Activity activity, String feature) {
            try {
                ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                // The false default also covers a key that is present but holds no boolean.
                return info.metaData != null && info.metaData.getBoolean(feature, false);
            } catch (PackageManager.NameNotFoundException e) {
                // A component that cannot be found counts as the feature being off.
                return false;
            }
        }
    }
}
