/*
 * Shows bundled HTML pages in a WebView and sends taps on non-web links to other apps. onCreate
 * sets up the WebView, installs ArchiveChromeClient for geolocation prompts and storage quota, and
 * installs ArchiveWebViewClient for link routing, load progress and the connection error dialog.
 * It then loads a page named by an intent extra, a saved state, or a default page from a string
 * resource. The inner clients and the lifecycle and permission callbacks share currentUrl,
 * pageLoading, resumed and the pending geolocation callback. A location prompt stored by the
 * chrome client is answered later in onRequestPermissionsResult.
 */
package com.mellazo.rwayat.archive;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html17233 extends AndromoActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the location request.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Both permissions are requested together, and a page is granted location at once only when
     * both are already held.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    WebView webView;
    /**
     * -1 means not yet resolved; onCreate asks ThemeResolver only in that case.
     */
    int themeId = -1;
    /**
     * Assigned in onCreateOptionsMenu and null until the menu exists, so every use checks for null
     * first.
     */
    MenuItem refreshItem;
    /**
     * Address of the last page whose load started, other than about:blank; refresh and the error
     * dialog's Retry reload it, and failing URLs are compared against it.
     */
    private String currentUrl;
    private int pendingAction = -1;
    /**
     * When true, routeNavigation opens every non-web link in another app; while false, sms and
     * smsto links take their own branch.
     */
    private boolean externalLinks = false;
    /**
     * True from onPageStarted until onPageFinished, so a menu built mid-load can still start the
     * refresh animation.
     */
    private boolean pageLoading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and every location prompt is refused.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * A location prompt is held here, with geoOrigin, while the rationale dialog or the system
     * permission dialog is open.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * True between onResume and onPause; the connection error dialog is shown only while it is
     * true.
     */
    private boolean resumed;
    private static AndromoActivity.ActivityFeatureChecker parentChecker = new AndromoActivity.ActivityFeatureChecker();

    /**
     * Answers WebView requests for more storage quota and for page geolocation access.
     */
    final class ArchiveChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, leaving headroom; an estimate of 5 MB yields a 10
            // MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Refuses outright when geolocation is off, grants when both permissions are held, and
            // otherwise asks the user first.
            if (geolocationEnabled) {

                if ((ContextCompat.checkSelfPermission(Html17233.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(Html17233.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Location permission is granted... do it
                    callback.invoke(origin, true, false);
                } else {
                    // Kept in fields so the dialog listeners and onRequestPermissionsResult can
                    // answer this same prompt later.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // A rationale for either permission is enough to show the explanatory dialog
                    // before the system request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html17233.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html17233.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String dialogMessage = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        // The user's answer arrives in onRequestPermissionsResult,
                                        // which completes the stored prompt.
                                        ActivityCompat.requestPermissions(Html17233.this,
                                                locationPermissions,
                                                REQUEST_LOCATION);
                                        break;
                                    case Dialog.BUTTON_NEGATIVE:
                                        // The third argument false means WebView does not remember
                                        // this refusal, so the page can ask again.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog by back or an outside tap counts as a
                                // refusal, so the page is not left waiting.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html17233.this)
                                .setMessage(dialogMessage)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        // No rationale is needed, so the system dialog is requested directly.
                        ActivityCompat.requestPermissions(Html17233.this,
                                locationPermissions,
                                REQUEST_LOCATION);
                    }
                }
            } else {
                // Don't allow access
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Routes each navigation, mirrors load progress into the refresh item and cookies, and blanks
     * the page on a main-page load error.
     */
    final class ArchiveWebViewClient extends WebViewClient {
        /**
         * The last link this client routed; when about:blank is navigated it is either
         * re-dispatched or reloaded.
         */
        String lastUrl = "";

        /**
         * Only an error on the main page (the failing URL equals currentUrl) blanks the view;
         * errors for other resources are ignored.
         */
        private void showConnectionErrorDialog(final WebView view, final String failingUrl) {
            if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
                // onPageStarted skips about:blank, so currentUrl keeps the failed address for
                // Retry and refresh.
                view.loadUrl("about:blank");
                // A dialog cannot be shown while the activity is in the background or closing.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html17233.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        // Returns true when the link was handled here and the WebView must not load it.
        private boolean routeNavigation(WebView view, Uri uri) {
            // Branches are tested in order and the first match wins; for example "mailto:x@y"
            // reaches the mailto branch, opens a mail app and returns true, so the WebView never
            // loads it.
            String scheme = uri.getScheme();
            String uriStr = uri.toString();
            // The link is consumed even when the launch fails; the user sees a toast instead.
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17233.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                startActivityForUri(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalUri(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinks) {
                Uri intentUri = null;
                String intentUriStr = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = uriStr;
                        return false;
                    }
                    intentUri = IntentFactory.toExternalUri(uri);
                    intentUriStr = intentUri.toString();
                    try {
                        IntentLauncher.openUrl(view.getContext(), intentUriStr);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = intentUriStr;
                    return true;
                } catch (Exception ex) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else if (intentUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = intentUriStr;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = uriStr;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(uriStr)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriStr)) {
                // Re-dispatch the last special-scheme link, otherwise reload the last page
                Uri lastUri = Uri.parse(lastUrl);
                // The schemes listed must match the special-scheme branches above, or a blanked
                // special link would be loaded as a page instead of re-dispatched.
                if ((lastUri != null) && ("andromo".equals(lastUri.getScheme()) ||
                                                "tel".equals(lastUri.getScheme()) ||
                                                "mailto".equals(lastUri.getScheme()) ||
                                                "geo".equals(lastUri.getScheme()) ||
                                                "market".equals(lastUri.getScheme()) ||
                                                "vnd.youtube".equals(lastUri.getScheme()) ||
                                                "sms".equals(lastUri.getScheme()) ||
                                                "smsto".equals(lastUri.getScheme())))
                {
                    routeNavigation(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                // Either way, this navigation to about:blank is consumed.
                return true;
            } else {
                // Plain links, such as web pages while externalLinks is false, are recorded and
                // loaded by the WebView.
                lastUrl = uriStr;
                return false;
            }
        }

        /**
         * The target is recorded before the launch so an about:blank navigation can re-dispatch
         * it; on any failure, a nonzero errorStringId is shown as a toast and false is returned.
         */
        private boolean startActivityForUri(String action, Uri data, int errorStringId) {
            lastUrl = data.toString();
            try {
                Intent intent = new Intent(action, data);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Builds the intent through IntentLauncher using the scheme as a hint; a failed launch
         * shows a generic toast and returns false.
         */
        private boolean launchExternalUri(Uri uri, String schemeHint) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(uri, schemeHint);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Ends the loading state that onPageStarted began and collapses the refresh item's
            // action view.
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Cookies are flushed after each page, using the instance created in onCreate.
            CookieSyncManager.getInstance().sync();
            // Wiping history once the blank page is shown makes canGoBack false, so the back key
            // leaves the activity instead of returning to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is excluded so refresh and Retry keep the real page address.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshAnimation();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Newer platforms call this overload; both overloads funnel into the same dialog
            // logic.
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showConnectionErrorDialog(view, failingUrl);
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The WebView is destroyed and dropped, and the activity's methods check webView for
            // null. Returning true tells the system the app has handled the crash, so the app is
            // not killed.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer platforms pass a request object; its URI goes straight to the router.
            return routeNavigation(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading anything.
            if ((url == null) || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return routeNavigation(view, Uri.parse(url));
        }
    }

    /**
     * Calls a public no-argument WebView method by name through reflection; it does nothing when
     * webView is null, and a missing method or a failed call is ignored.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Expanding the refresh item's action view shows loading progress; onPageFinished collapses it
     * again.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html17233_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // One static checker is shared by every instance of this activity.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html17233_activity_title);
        // Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ArchiveChromeClient());
        // WebView geolocation is enabled only when the chrome client would also honour prompts.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Storage databases are kept under the app's own databases folder, which is built from the
        // package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content compatibility and third-party cookies exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Built-in pinch zoom is used while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            // A null intent or a missing extra leaves url null, which the check below treats like
            // an empty string.
            url = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });
        // The intent extra takes precedence, then saved WebView state, then the default page from
        // resources.
        if ((url == null) || url.equals("")) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html17233_webview_content));
            }
        } else {
            String newUrl = "file:///android_asset/Html17233" + url;
            webView.loadUrl(newUrl);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The menu can be built after a load has already started, so the loading flag is checked
        // right after the item is found.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while there is any; otherwise the normal key handling
        // runs.
        if (keyCode != KeyEvent.KEYCODE_BACK || webView == null || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (webView != null) {
            // Reloading currentUrl instead of reload() brings back the failed page after the error
            // path has blanked the view.
            if (currentUrl != null) {
                webView.loadUrl(currentUrl);
            } else {
                webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView timers and processing, stops cookie syncing, and suppresses error dialogs
        // until resumed.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers only when a location prompt is pending; any other request goes to the
        // superclass.
        if ((requestCode == REQUEST_LOCATION) && (geoCallback != null) && (geoOrigin != null)) {
            boolean permissionsGranted = false;
            // An empty result array, as from a cancelled request, counts as denied, and every
            // entry must be granted; [GRANTED, DENIED] yields false.
            if (grantResults.length > 0) {
                permissionsGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
            }
            geoCallback.invoke(geoOrigin, permissionsGranted, false);
            // Cleared so a later result cannot answer a finished prompt a second time.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: WebView work and cookie syncing restart, and error dialogs are allowed
        // again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // onCreate restores this state only when no page was named in the intent.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // This layout must provide webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }
}
