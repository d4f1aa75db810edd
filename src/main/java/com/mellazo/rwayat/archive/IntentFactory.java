/*
 * Both methods only normalize the scheme, which lowercases it. An uppercase HTTP link then matches
 * handlers registered for http.
 */
package com.mellazo.rwayat.archive;

import android.net.Uri;

/**
 * Prepares the URIs that the screens hand to other apps.
 */
public class IntentFactory {

    /**
     * The URI with its scheme normalized. The code names the kind of intent the URI is for; it is
     * passed on as the screens give it.
     */
    public static Uri buildUri(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /** The URI with its scheme normalized, for opening in another app. */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
