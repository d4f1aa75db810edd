/*
 * Turns links into started activities. launchUri sends an app link's host either to the store item
 * or, through findActivityClass, to a screen declared in this package, and passes the path on as
 * an extra. The static market and customMarketUrl fields are global settings that the store
 * helpers read. openWithFallback tries openUrl twice and ends in a toast.
 */
package com.mellazo.rwayat.archive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Starts the apps and screens that links lead to: web pages, messaging, this app's own screens
 * through app links andromo://ITEM[/page], and the store link.
 */
public class IntentLauncher {

    /** The stores this app can be published in. */
    public enum Market {
        GOOGLE_PLAY, AMAZON, CUSTOM
    }

    /** The store this build is published in. */
    public static Market market = Market.GOOGLE_PLAY;

    /** The custom store's link, to which a store sub-link is appended; null when none is set. */
    public static String customMarketUrl = null;

    /**
     * The extra key under which launchUri passes the link's path to the started screen.
     */
    static final String NAVIGATION_PAGE = "com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE";

    /**
     * The app link host that opens the store listing instead of a screen.
     */
    static final String MARKET_ITEM = "Market42361";

    /** Opens the URL in the app that views it; ActivityNotFoundException when there is none. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK there; an activity starts in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The messaging intent for an sms or smsto URI. */
    public static Intent createIntent(Uri uri, String scheme) {
        // smsto gets SENDTO, which opens a compose screen; sms and any other scheme get VIEW.
        if ("smsto".equals(scheme)) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens an app link: ITEM is the simple class name of one of this app's screens, started with
     * the link's path as its page, or the store link. False when ITEM names nothing here.
     */
    public static boolean launchUri(Activity activity, Uri uri) {
        String item = uri.getHost();
        if (MARKET_ITEM.equals(item)) {
            new MarketLink().runIntent(activity);
            return true;
        }
        String className = findActivityClass(activity, item);
        if (className == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        String page = uri.getPath();
        if (page != null && page.length() > 0) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        activity.startActivity(intent);
        return true;
    }

    private static String findActivityClass(Context context, String simpleName) {
        if (simpleName == null) {
            return null;
        }
        try {
            // Scans only the activities declared in this app's own package, so a link cannot start
            // another app's screen.
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    // Compares the part after the last dot. A name with no dot is compared whole,
                    // because lastIndexOf gives -1. The first match in manifest order wins.
                    if (info.name.substring(info.name.lastIndexOf('.') + 1).equals(simpleName)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package, no screens
        }
        // Null also covers an empty activity list and a package that cannot be found.
        return null;
    }

    public static boolean isAmazonMarket() {
        return market == Market.AMAZON;
    }

    public static boolean isCustomMarket() {
        return market == Market.CUSTOM;
    }

    /** The id parameter of a store sub-link such as details?id=P, or "" when it has none. */
    public static String extractPackageName(String subLink) {
        String id = Uri.parse("market://" + subLink).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /** The custom store's link for the sub-link, or null when no custom store is set. */
    public static String getCustomMarketUrl(Context context, String subLink) {
        // Plain concatenation: the sub-link is appended with no separator.
        return customMarketUrl == null ? null : customMarketUrl + subLink;
    }

    /** Opens nativeUrl, or webUrl when no app takes nativeUrl. */
    public static void openWithFallback(Context context, String nativeUrl, String webUrl) {
        try {
            openUrl(context, nativeUrl);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException leads to the web link; other failures propagate.
            try {
                openUrl(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                // Both attempts have failed, and a short toast is the only feedback.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
