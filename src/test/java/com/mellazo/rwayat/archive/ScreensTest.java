/*
 * Robolectric tests that loop over Screens.ALL and start a fresh activity for each screen. They
 * check the action bar title and the loaded page, Up navigation back to the launcher screen, and
 * the single ad placeholder. Each failure message carries the screen's class name.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpensWithItsTitleAndPage() throws Exception {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            AppCompatActivity activity = Screens.start(screen);
            // getIdentifier finds the title string by its name, Html<number>_activity_title, and
            // returns 0 when it is missing; getString(0) then throws, failing the test.
            int title = activity.getResources().getIdentifier("Html" + Screens.number(screen) + "_activity_title", "string", activity.getPackageName());
            assertEquals(screen.getName(), activity.getString(title), activity.getSupportActionBar().getTitle().toString());
            assertEquals(screen.getName(), Screens.page(screen), Screens.loadedUrl(activity));
            // Opening and closing the asset proves that index.html is packaged; open throws
            // IOException if it is not.
            activity.getAssets().open("Html" + Screens.number(screen) + "/index.html").close();
        }
    }

    @Test
    public void upLeadsFromEveryScreenToTheLauncher() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            AppCompatActivity activity = Screens.start(screen);
            boolean up = (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            // The launcher screen is top level, so it must not show Up, and the navigation checks
            // below are skipped for it.
            if (screen == HtmlArchiveActivity.class) {
                assertFalse(up);
                continue;
            }
            assertTrue(screen.getName(), up);
            // Selecting Home must be reported as handled, must start HtmlArchiveActivity with
            // CLEAR_TOP so the existing launcher instance is reused, and must finish the current
            // screen.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            // If nothing was started, this is null and the next line fails with a
            // NullPointerException.
            Intent parent = shadowOf(activity).getNextStartedActivity();
            assertEquals(HtmlArchiveActivity.class.getName(), parent.getComponent().getClassName());
            assertTrue((parent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void everyScreenHoldsOneAdPlaceholder() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            AndromoActivity activity = Screens.start(screen);
            LinearLayout ads = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
            assertEquals(screen.getName(), 1, ads.getChildCount());
            // Loading again after setup checks that a repeated load replaces the placeholder
            // rather than adding a second one: the count stays 1 and the child reads "Ad".
            activity.onDelayedAdLoad();
            assertEquals(1, ads.getChildCount());
            assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
        }
    }
}
