/*
 * Runs each page job on every screen in Screens.ALL by calling the WebViewClient, WebChromeClient,
 * key and menu callbacks directly. Each loop puts the screen name into the assertion message, so a
 * failure names the screen. The Screens helpers start screens, fetch their WebView and clients,
 * and read the last loaded URL. The two private helpers supply the chrome client and a host-lookup
 * error.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs that every screen's own copy of the page logic does, driven as WebView and Android do. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    /**
     * A real page, used where a test needs a page other than about:blank.
     */
    private static final String PAGE = "http://example.com/page.html";

    @Test
    public void refreshShowsLoadingAndReloadsTheLastRealPage() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            WebView webView = Screens.webView(activity);
            WebViewClient client = Screens.client(activity);
            MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);

            // Before any page has started, refresh asks the WebView to reload.
            activity.onOptionsItemSelected(refresh);
            assertEquals(screen.getName(), 1, shadowOf(webView).getReloadInvocations());

            client.onPageStarted(webView, PAGE, null);
            // The expanded refresh action view is the loading indicator, shown from page start
            // until page finish.
            assertTrue(screen.getName(), refresh.isActionViewExpanded());
            client.onPageFinished(webView, PAGE);
            assertFalse(screen.getName(), refresh.isActionViewExpanded());

            client.onPageStarted(webView, "about:blank", null);
            webView.loadUrl("about:blank");
            // After about:blank has started and loaded, refresh skips the blank page and loads
            // PAGE, the last real page.
            activity.onOptionsItemSelected(refresh);
            assertEquals(screen.getName(), PAGE, Screens.loadedUrl(activity));
        }
    }

    @Test
    public void backStepsThroughHistoryBeforeLeavingTheScreen() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            WebView webView = Screens.webView(activity);
            shadowOf(webView).setCanGoBack(true);
            // With history, back goes one page back, is consumed and leaves the screen open.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(screen.getName(), 1, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            shadowOf(webView).setCanGoBack(false);
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // The up event carries FLAG_TRACKING because Activity.onKeyUp finishes only on a
            // tracked, uncancelled back. goBack is not called again.
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    public void aFailedPageIsBlankedAndOffersRetryWhileResumed() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            // The controller is kept so that the screen can be paused later in the test.
            ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            WebView webView = Screens.webView(activity);
            WebViewClient client = Screens.client(activity);
            client.onPageStarted(webView, PAGE, null);

            ShadowDialog.reset();
            // An error for a resource other than the started page leaves the screen's default page
            // loaded and shows no dialog.
            client.onReceivedError(webView, Screens.request("http://example.com/style.css"), error());
            assertEquals(screen.getName(), Screens.page(screen), Screens.loadedUrl(activity));
            assertNull(ShadowDialog.getLatestDialog());

            // An error for the started page blanks the WebView and opens a retry dialog.
            client.onReceivedError(webView, Screens.request(PAGE), error());
            assertEquals(screen.getName(), "about:blank", Screens.loadedUrl(activity));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("No Internet connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog delivers the button click through a handler message, so the main looper
            // is idled before the test checks that PAGE loads again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getName(), PAGE, Screens.loadedUrl(activity));

            ShadowDialog.reset();
            // Once the screen is paused, the page is still blanked but no dialog is shown.
            controller.pause();
            client.onReceivedError(webView, Screens.request(PAGE), error());
            assertEquals("about:blank", Screens.loadedUrl(activity));
            assertNull(screen.getName(), ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void downloadsOpenInAViewerOrAsAPlainLink() throws Exception {
        String file = "http://example.com/book.pdf";
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            // A PDF download starts a viewer with the file as data and application/pdf as type.
            shadowOf(Screens.webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 100);
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(file, viewer.getDataString());
            assertEquals("application/pdf", viewer.getType());
        }
        Screens.onlyInstalledAppsStart();
        Screens.installBrowser();
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            shadowOf(Screens.webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 100);
            // With only installed apps able to start and a browser present, the typed intent finds
            // no viewer, so the file opens as a plain link with no type. It is started from the
            // application, so the application's shadow records it.
            Intent link = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(screen.getName(), file, link.getDataString());
            assertNull(link.getType());
        }
    }

    @Test
    public void locationPromptsAreDeniedAndLaterResultsGoToTheSuperclass() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            final List<String> answers = new ArrayList<>();
            GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    answers.add(origin + " " + allow + " " + retain);
                }
            };
            chrome(activity).onGeolocationPermissionsShowPrompt("http://example.com", callback);
            // The prompt is answered at once: denied, and not remembered.
            assertEquals(screen.getName(), Arrays.asList("http://example.com false false"), answers);

            activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED});
            // A later permission result with request code 1 does not reach the callback again.
            assertEquals(screen.getName(), 1, answers.size());
        }
    }

    @Test
    public void aRecreatedScreenRestoresItsSavedPage() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen).setup();
            // A page pushed into the history is saved with the instance state.
            shadowOf(Screens.webView(controller.get())).pushEntryToHistory(PAGE);
            Bundle state = new Bundle();
            controller.saveInstanceState(state);

            Activity recreated = Robolectric.buildActivity(screen).setup(state).get();
            // A fresh screen built from that bundle shows the same URL.
            assertEquals(screen.getName(), PAGE, Screens.webView(recreated).getUrl());
        }
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            final long[] granted = new long[1];
            chrome(Screens.start(screen)).onExceededDatabaseQuota("http://example.com", "db", 0, 5000000, 0, new WebStorage.QuotaUpdater() {
                @Override
                public void updateQuota(long newQuota) {
                    granted[0] = newQuota;
                }
            });
            // The estimated size of 5000000 is doubled, and 10000000 goes to the updater.
            assertEquals(screen.getName(), 10000000, granted[0]);
        }
    }

    @Test
    public void aGoneRendererDestroysTheWebViewAndBackThenLeavesTheScreen() throws Exception {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            WebView webView = Screens.webView(activity);
            // Returning true tells WebView that the loss was handled, so the app process is not
            // killed.
            assertTrue(Screens.client(activity).onRenderProcessGone(webView, new RenderProcessGoneDetail() {
                @Override
                public boolean didCrash() {
                    return true;
                }

                @Override
                public int rendererPriorityAtExit() {
                    return 0;
                }
            }));
            assertTrue(screen.getName(), shadowOf(webView).wasDestroyCalled());
            // Each screen class declares its own webView field, read here by reflection. Null
            // shows that the screen dropped its reference after destroying the WebView.
            Field field = screen.getDeclaredField("webView");
            field.setAccessible(true);
            assertNull(screen.getName(), field.get(activity));

            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // With no WebView left there is no history to step through, so back finishes the
            // screen.
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    /**
     * Reads, through the WebView's shadow, the chrome client that the screen installed.
     */
    private static WebChromeClient chrome(Activity activity) {
        return shadowOf(Screens.webView(activity)).getWebChromeClient();
    }

    private static WebResourceError error() {
        // ERROR_HOST_LOOKUP with the matching net error text, as a device without a connection
        // reports it.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}
