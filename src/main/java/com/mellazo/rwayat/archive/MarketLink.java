/*
 * Opens the store page named by the Market42361_sublink string, picking the store from
 * IntentLauncher's market checks and trying a native URL before a web URL.
 */
package com.mellazo.rwayat.archive;

import android.content.Context;
import android.widget.Toast;

public class MarketLink {

    public void runIntent(Context context) {
        String subLink = context.getApplicationContext().getResources().getString(R.string.Market42361_sublink);

        if(IntentLauncher.isAmazonMarket()) {
            String packageName = IntentLauncher.extractPackageName(subLink);
             // An empty extracted package name gets a toast instead of a link.
             if (packageName.length() > 0) {
                String amazonUrl = "amzn://apps/" + packageName;
                String webUrl = "http://www.amazon.com/gp/mas/dl/" + packageName;
                 IntentLauncher.openWithFallback(context, amazonUrl, webUrl);
            } else {
                 Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if(IntentLauncher.isCustomMarket()) {
            String customMarketLink = IntentLauncher.getCustomMarketUrl(context,subLink);
            // A null or empty custom link opens nothing and shows no message.
            if (customMarketLink != null && !customMarketLink.equals("")) {
                 IntentLauncher.openWithFallback(context, customMarketLink, customMarketLink);
            }
        }
        else {
            String url;
            String nativeUrl;

            if(subLink.startsWith("details?") || subLink.startsWith("developer?")) {
                url = "http://play.google.com/store/apps/";
            } else if(subLink.startsWith("dev?")) {
                url = "https://play.google.com/store/apps/";
            } else {
                url = "http://play.google.com/store/";
            }

            nativeUrl = "market://" + subLink;
            url += subLink;
            IntentLauncher.openWithFallback(context, nativeUrl, url);
        }
    }
}
