/*
 * Static helpers with no state. The scheme checks ignore case, and the display helpers decode and
 * shorten link text.
 */
package com.mellazo.rwayat.archive;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Tells the kinds of link apart and turns links into text for messages.
 */
public class UriUtils {

    /** Longest link text that a message shows whole. */
    private static final int MAX_DISPLAY_LENGTH = 60;

    /** An app link, andromo://ITEM[/page], names a screen or item of this app. */
    public static boolean isAndromoUri(Uri uri) {
        return "andromo".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A tel: URI whose number keeps only the characters a dialer takes. */
    public static Uri toDialUri(Uri uri) {
        // For tel:+1 (555) 123-4567, stripSeparators leaves +15551234567, and fromParts encodes
        // that back as the scheme-specific part.
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    /** The link as a person reads it, with its escapes decoded. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A long text cut short with an ellipsis. */
    public static String formatForDisplay(String text) {
        if (text == null || text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // A 61-character text keeps its first 59 characters plus the ellipsis, 60 in all. Null and
        // texts of 60 characters or fewer come back unchanged.
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
