/*
 * Runs the launch path: it resolves a MAIN/LAUNCHER intent limited to the app's package through
 * the package manager built from the manifest and checks that it picks HtmlArchiveActivity. It
 * then starts that class by reflection with the same intent. It asserts the title, the loaded URL
 * and the asset against the Html17865 resources, then prints the screen name, title, page and
 * options-menu item titles to standard output.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the MAIN/LAUNCHER activity of the app's package, run by
 * Robolectric. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity gives null when no activity in the package declares this filter, which
        // the next assert reports.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity", launcher);
        assertEquals(HtmlArchiveActivity.class.getName(), launcher.activityInfo.name);

        // setClassName makes the intent explicit, so the activity's getIntent() carries the same
        // action and category a launcher would send.
        launch.setClassName(context, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        String url = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.Html17865_activity_title), title.toString());
        // The URL the screen loads must equal the Html17865_webview_content string, so the page
        // comes from that resource.
        assertEquals(activity.getString(R.string.Html17865_webview_content), url);
        activity.getAssets().open("Html17865/index.html").close();

        System.out.println("Screen: " + launcher.activityInfo.name);
        System.out.println("Title:  " + title);
        System.out.println("Page:   " + url);
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu:   " + menu.getItem(i).getTitle());
        }
    }
}
