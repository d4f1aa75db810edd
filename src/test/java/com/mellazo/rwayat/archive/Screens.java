/*
 * Helpers shared by the Robolectric screen tests: the list of the sixteen activity classes, a
 * mapping from each class to its asset page URL, and shortcuts to start an activity and read its
 * WebView (id webView1) through the shadow. follow hands a made-up GET request to the WebView's
 * own client, so a test can see whether a link is taken over or left to the WebView.
 * onlyInstalledAppsStart and installBrowser work together on the shadow application and package
 * manager: once checking is on, starting an intent fails unless a registered activity, such as the
 * fake browser, matches it.
 */
package com.mellazo.rwayat.archive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellazo.rwayat.alflylahwlylah.Html17168;
import com.mellazo.rwayat.alflylahwlylah.Html17173;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The app's 16 screens, and the ways the tests reach into one. */
final class Screens {

    /**
     * The tests loop over this list, so a screen left out here escapes every check in ScreensTest;
     * HtmlArchiveActivity is the launcher screen.
     */
    static final List<Class<? extends AndromoActivity>> ALL = Arrays.asList(
            HtmlArchiveActivity.class, Html17159.class, Html17160.class, Html17161.class,
            Html17162.class, Html17163.class, Html17164.class, Html17165.class, Html17166.class,
            Html17167.class, Html17168.class, Html17169.class, Html17170.class, Html17172.class,
            Html17173.class, Html17233.class);

    static final String NAVIGATION_PAGE = "com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE";

    private Screens() {
    }

    /** The number of the screen's asset folder: HtmlN. */
    static String number(Class<?> screen) {
        // HtmlArchiveActivity gets the fixed folder 17865; any other class drops the first four
        // characters of its simple name, so Html17168 gives "17168".
        return screen == HtmlArchiveActivity.class ? "17865" : screen.getSimpleName().substring(4);
    }

    static String page(Class<?> screen) {
        return "file:///android_asset/Html" + number(screen) + "/index.html";
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and its page load has been recorded before a test reads them.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Same, but the activity receives the given intent from getIntent().
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        // This relies on every screen's layout holding a WebView with id webView1; without one,
        // findViewById gives null.
        return (WebView) activity.findViewById(R.id.webView1);
    }

    static String loadedUrl(Activity activity) {
        // The shadow records the last URL passed to loadUrl; no page is actually fetched or
        // rendered.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /** Follows a link on the screen's page as the WebView does: through its WebViewClient. */
    static boolean follow(Activity activity, String url) {
        // Per the WebViewClient contract, true means the client handled the URL itself, for
        // example by starting an intent, and false means the WebView should load it.
        return client(activity).shouldOverrideUrlLoading(webView(activity), request(url));
    }

    static WebResourceRequest request(final String url) {
        // Describes a user-tapped, main-frame GET with no headers that is not a redirect, so a
        // client that checks any of these sees an ordinary link click.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** From now on, only intents that an app takes start; others throw ActivityNotFoundException. */
    static void onlyInstalledAppsStart() {
        // checkActivities(true) makes startActivity resolve each intent against the shadow package
        // manager instead of accepting every intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs a browser: an app that views http links, and no other type of content. */
    static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches only ACTION_VIEW with the http scheme, so https or mailto links still
        // find no activity. The DEFAULT category is needed because startActivity resolves implicit
        // intents with CATEGORY_DEFAULT.
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
    }
}
