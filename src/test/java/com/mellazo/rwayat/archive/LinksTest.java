/*
 * Follows links from every screen in Screens.ALL and checks one of three results: the intent each
 * link starts, the page it loads, or the toast shown when no app takes it.
 * Screens.onlyInstalledAppsStart makes unhandled intents fail, which brings out the no-app
 * messages, and installBrowser then adds a handler for web links. IntentLauncher.market is static,
 * so the @After method sets it back to GOOGLE_PLAY for later tests.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /** Each scheme link, the intent it starts, and the message shown when no app takes it. */
    private static final Object[][] SCHEME_LINKS = {
            {"tel:+1 (555) 123-4567", Intent.ACTION_DIAL, "tel:+15551234567", R.string.dialer_not_available},
            {"sms:5551234", Intent.ACTION_VIEW, "sms:5551234", R.string.no_app_found_to_open_url},
            {"smsto:5551234", Intent.ACTION_SENDTO, "smsto:5551234", R.string.no_app_found_to_open_url},
            {"mailto:someone@example.com", Intent.ACTION_VIEW, "mailto:someone@example.com", R.string.no_email_clients_configured},
            {"geo:0,0?q=Cairo", Intent.ACTION_VIEW, "geo:0,0?q=Cairo", R.string.no_app_found_to_open_map_location},
            {"market://details?id=a.b", Intent.ACTION_VIEW, "market://details?id=a.b", R.string.no_app_found_to_open_market_link},
            {"vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123", R.string.no_app_found_to_open_url},
    };

    /**
     * The store's web page, which opens when no store app is present but a browser is.
     */
    private static final String PLAY_PAGE = "http://play.google.com/store/apps/details?id=com.mellazo.rwayat.alflylahwlylah";

    @After
    public void publishOnGooglePlay() {
        IntentLauncher.market = IntentLauncher.Market.GOOGLE_PLAY;
    }

    @Test
    public void appLinksOpenTheNamedScreenAtItsPage() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            assertTrue(Screens.follow(activity, "andromo://Html17159/index.html"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), Html17159.class.getName(), next.getComponent().getClassName());
            assertEquals("/index.html", next.getStringExtra(Screens.NAVIGATION_PAGE));
            assertEquals("file:///android_asset/Html17159/index.html", Screens.loadedUrl(Screens.start(Html17159.class, next)));

            // A link without a path passes no page extra.
            Screens.follow(activity, "andromo://Html17160");
            assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Screens.NAVIGATION_PAGE));

            ShadowToast.reset();
            // An unknown screen name still counts as handled: follow returns true, and a
            // failed_to_open_url toast shows the link.
            assertTrue(Screens.follow(activity, "andromo://NoSuchScreen"));
            assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://NoSuchScreen"), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void schemeLinksStartTheirAppOrSayThereIsNone() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            for (Object[] link : SCHEME_LINKS) {
                assertTrue(Screens.follow(activity, (String) link[0]));
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screen.getName() + " " + link[0], link[1], started.getAction());
                // fromParts escapes the plus in the tel number, so the data string is decoded
                // before it is compared.
                assertEquals(screen.getName() + " " + link[0], link[2], Uri.decode(started.getDataString()));
            }
        }
        // From here unhandled intents fail, so each row must produce its own toast instead of an
        // intent.
        Screens.onlyInstalledAppsStart();
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            for (Object[] link : SCHEME_LINKS) {
                ShadowToast.reset();
                assertTrue(Screens.follow(activity, (String) link[0]));
                assertEquals(screen.getName() + " " + link[0], activity.getString((Integer) link[3]), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void blankPageReplaysTheLastLinkOrReloadsTheLastPage() {
        for (Class<? extends AndromoActivity> screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            Screens.follow(activity, "mailto:someone@example.com");
            // Takes the mailto intent off the list, so the next check sees only what about:blank
            // starts.
            shadowOf(activity).getNextStartedActivity();
            assertTrue(Screens.follow(activity, "about:blank"));
            // With an external link as the last link, about:blank starts that link again instead
            // of loading a page.
            assertEquals(screen.getName(), "mailto:someone@example.com", shadowOf(activity).getNextStartedActivity().getDataString());

            // A web page loads inside the screen, so follow returns false.
            assertFalse(Screens.follow(activity, "http://example.com/page.html"));
            assertTrue(Screens.follow(activity, "about:blank"));
            // Now the last link is a page, so about:blank loads that page again.
            assertEquals(screen.getName(), "http://example.com/page.html", Screens.loadedUrl(activity));
        }
    }

    @Test
    public void aPagePathOutOfTheAssetFolderLoadsTheDefaultPage() {
        // /../x.html would climb out of the asset folder; each listed screen ignores it and loads
        // its own default page.
        Intent intent = new Intent().putExtra(Screens.NAVIGATION_PAGE, "/../x.html");
        for (Class<? extends AndromoActivity> screen : Arrays.asList(HtmlArchiveActivity.class, Html17160.class,
                Html17164.class, Html17165.class, Html17166.class, Html17169.class, Html17170.class)) {
            assertEquals(screen.getName(), Screens.page(screen), Screens.loadedUrl(Screens.start(screen, intent)));
        }
    }

    @Test
    public void storeLinkOpensTheStoreAppOrItsWebPage() throws Exception {
        Activity launcher = Screens.start(HtmlArchiveActivity.class);
        // The store item starts the Google Play market URI for this app's package.
        assertTrue(Screens.follow(launcher, "andromo://Market42361"));
        assertEquals("market://details?id=com.mellazo.rwayat.alflylahwlylah", shadowOf(launcher).getNextStartedActivity().getDataString());

        IntentLauncher.market = IntentLauncher.Market.AMAZON;
        // With the Amazon market, the same link becomes an amzn URI.
        new MarketLink().runIntent(launcher);
        assertEquals("amzn://apps/com.mellazo.rwayat.alflylahwlylah", shadowOf(launcher).getNextStartedActivity().getDataString());

        IntentLauncher.market = IntentLauncher.Market.GOOGLE_PLAY;
        Screens.onlyInstalledAppsStart();
        new MarketLink().runIntent(launcher);
        // With no app able to start, both the market URI and the web link fail, which leaves the
        // toast.
        assertEquals(launcher.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        Screens.installBrowser();
        new MarketLink().runIntent(launcher);
        // Once a browser is present, the market URI still fails, and the browser takes PLAY_PAGE.
        assertEquals(PLAY_PAGE, shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
