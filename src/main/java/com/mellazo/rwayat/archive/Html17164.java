/*
 * Shows an HTML page in a WebView whose start page is one of three: a bundled asset named by an
 * intent extra, the saved WebView history, or a default URL from resources. ArchiveWebViewClient
 * decides per navigation whether the WebView loads a URL or an external activity handles it. It
 * also tracks the current page for the refresh item and the retry dialog. ArchiveChromeClient
 * answers geolocation prompts, parking the WebView callback in fields that
 * onRequestPermissionsResult completes after the asynchronous system request. The lifecycle
 * methods pause and resume the WebView and cookie syncing and keep the resumed flag that gates the
 * retry dialog.
 */
package com.mellazo.rwayat.archive;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.lang.reflect.Method;

/**
 * Activity that owns one WebView, found by id in onCreate and set to null if its renderer dies, so
 * later callbacks check it for null.
 */
public class Html17164 extends AndromoActivity {
    /** Whether the screen shows its toolbar. */
    static final boolean SHOW_TITLE_BAR = true;
    /**
     * Shared by every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.ActivityFeatureChecker navHelper = new AndromoActivity.ActivityFeatureChecker();
    /**
     * Constant false, so onPause always pauses the WebView and stops cookie syncing.
     */
    private static final boolean ENABLE_REMOTE_DEBUG = false;
    WebView webView;
    /**
     * -1 means not yet resolved; onCreate fills it in once from ThemeResolver.
     */
    int themeId = -1;
    /**
     * Stays null until onCreateOptionsMenu runs, which can be after the first page has started
     * loading, so every use checks for null.
     */
    MenuItem refreshItem;
    /**
     * Last URL whose load started, other than about:blank; the refresh item and the retry dialog
     * reload it.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause; showRetryDialog reads it so no dialog is built while
     * the activity is in the background.
     */
    private boolean resumed;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can show the
     * loading state at once.
     */
    private boolean loading = false;
    /**
     * When false, onCreate leaves WebView geolocation off and every page prompt is answered with a
     * denial.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for the five zoom settings in onCreate: built-in controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;
    /**
     * When true, handleUrl skips its sms branch and, after the fixed scheme checks, lets the
     * WebView load only web URIs and sends every other URI outside.
     */
    private boolean externalAppsOnly = false;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the geolocation request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private static String[] LOCATION_PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Callback and origin of a geolocation prompt waiting for the user; both are set together and
     * cleared together once a result arrives.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    private int pendingLevel = -1;

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from a string array resource, not from code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html17164_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return SHOW_TITLE_BAR;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared checker with the fixed key "material".
        return navHelper.isParentReachable(this, "material");
    }

    private static boolean isAssetPage(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || !path.startsWith("/android_asset/")) {
            return false;
        }
        // The pattern splits on both forward and back slashes, so a ".." between backslashes is
        // caught too.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. It does nothing when the
     * WebView is gone, and it drops any lookup or invocation failure without notice.
     */
    private void callWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolve the theme, if necessary
        if (themeId == -1) {
            // Only an unresolved theme (-1) triggers resolution.
            themeId = ThemeResolver.resolveThemeId(this);
        }

        // The toolbar title comes from the same string used as the analytics title.
        setToolbarTitle(R.string.Html17164_activity_title);

        // Start cookiesync so webview cookies work
        CookieSyncManager.createInstance(this);

        // Create our WebView instance
        webView = findViewById(R.id.webView1);

        // Set our WebChrome and Client implementations
        webView.setWebChromeClient(new ArchiveChromeClient());
        // Geolocation is switched on only when the flag is set; the chrome client still checks the
        // flag again on each prompt.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ArchiveWebViewClient());

        // Enable features
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages may open windows from script, and those navigations also pass through
        // shouldOverrideUrlLoading.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        // Enable database storage
        webView.getSettings().setDatabaseEnabled(true);
        // Web database files go under the app's own databases folder, built from the package name.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        // Enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);

        // Enable Cookies
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookies exist only from API 21, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Enable PlugIns
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // The plugin setting is applied only above API 7.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Set zoom behavior
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // The on-screen zoom buttons stay hidden even when built-in zoom is on, so zoom is by
        // pinch only.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Download Listener
        webView.setDownloadListener(new DownloadListener() {
            // Downloads are passed to whatever activity views the URL with its MIME type. If no
            // activity matches, it falls back to IntentLauncher.openUrl, and other exceptions are
            // not caught here.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });

        // Determine the URL to load
        String pageToLoad = "";
        Intent i = getIntent();
        if (i != null) {
            // The extra can be absent, which gives null here; the check below treats null and
            // empty the same.
            pageToLoad = i.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        // If a page was specified, load the local asset
        if (pageToLoad != null && !pageToLoad.equals("") && isAssetPage("file:///android_asset/Html17164" + pageToLoad)) {
            String local = "file:///android_asset/Html17164";
            local += pageToLoad;
            webView.loadUrl(local);
        }
        // If the activity was restored, restore the webview
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            // With no asset page and no saved state, the default URL comes from a string resource.
            webView.loadUrl(getString(R.string.Html17164_webview_content));
        }

        // Load an ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // If onPageStarted ran before the menu existed, its icon update found no item, so the
        // loading state is applied here instead.
        if (loading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Expanding the refresh item's action view serves as the loading indicator; onPageFinished
     * collapses it.
     */
    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Loading currentUrl rather than calling reload() matters after an error: the
                // WebView then shows about:blank, but currentUrl still holds the failed page, so
                // refresh retries that page.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes each navigation and tracks load state; every override returns true when it consumed
     * the URL and false when the WebView should load it.
     */
    final class ArchiveWebViewClient extends WebViewClient {

        // Last URI handled, reloaded when the page falls back to about:blank
        String lastUri = "";

        /**
         * Records the URI before trying, so an about:blank replay can repeat it. A failure to
         * start shows a toast and returns false, but every caller returns true regardless.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            lastUri = uri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * The branch order sets precedence: app URIs, then tel, sms (only when externalAppsOnly is
         * off), mailto, geo, market and vnd.youtube. After those come the externalAppsOnly
         * handling, the webkit asset page, the about:blank replay, and finally plain loading. Each
         * fixed scheme is consumed even if no app could open it.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String originalUrl = uri.toString();

            // Handle URIs that are apps
            if (UriUtils.isAndromoUri(uri)) {
                // A URI recognised by UriUtils is started inside the app; failure only shows a
                // toast, and the URL is still consumed.
                if (!IntentLauncher.launchUri(Html17164.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUri = uri.toString();
                return true;
            }

            // Handle tel: links
            if ("tel".equals(scheme)) {
                // The tel URI is turned into a dial URI and sent with ACTION_DIAL, which opens the
                // dialer without placing the call.
                startIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            // Handle sms: links with external apps
            if (!externalAppsOnly) {
                // With externalAppsOnly on, sms and smsto skip this branch and reach the
                // externalAppsOnly block instead.
                if ("sms".equals(scheme) || "smsto".equals(scheme)) {
                    openExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
                    return true;
                }
            }

            // Handle mailto: links
            if ("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            // Handle geo: links
            if ("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            // Handle market: links
            if ("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            // Handle vnd.youtube (YouTube apps links) specifically
            if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // Web URIs return false so the WebView loads them. Any other URI is converted and
            // opened outside, and a missing handler only produces a toast. If anything throws, the
            // outer catch leads to the toast choice below, and the URI is still consumed.
            if (externalAppsOnly) {
                Uri useUri = null;
                String fallbackUrl = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUri = originalUrl;
                        return false;
                    }
                    useUri = IntentFactory.toExternalUri(uri);
                    fallbackUrl = useUri.toString();
                    try {
                        IntentLauncher.openUrl(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUri = fallbackUrl;
                    return true;
                } catch (Exception e) {
                }
                // Toast choice after a failure: a web URI shows its formatted display URL. A
                // non-null useUri means conversion succeeded before the failure, so its display
                // URL is shown and lastUri keeps the converted form. Otherwise the original URI is
                // shown.
                if (UriUtils.isWebUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                } else if (useUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(useUri)), Toast.LENGTH_SHORT).show();
                    lastUri = fallbackUrl;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUri = originalUrl;
                return true;
            } else if ("file:///android_asset/webkit/".equals(originalUrl)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(originalUrl)) {
                Uri last = Uri.parse(lastUri);
                boolean handle = last != null && ("andromo".equals(last.getScheme()) || "tel".equals(last.getScheme()) || "mailto".equals(last.getScheme()) || "geo".equals(last.getScheme()) || "market".equals(last.getScheme()) || "vnd.youtube".equals(last.getScheme()) || "sms".equals(last.getScheme()) || "smsto".equals(last.getScheme()));
                if (handle) {
                    handleUrl(view, last);
                } else {
                    view.loadUrl(lastUri);
                }
                return true;
            }
            // Any other URL is remembered and loaded by the WebView itself.
            lastUri = originalUrl;
            return false;
        }

        /**
         * Sets lastUri before the attempt so an about:blank replay can retry it. On any failure it
         * shows the given message unless the id is 0, and callers ignore the boolean it returns.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int messageResValue) {
            lastUri = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (messageResValue != 0) {
                    Toast.makeText(getApplicationContext(), messageResValue, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading anything, and lastUri takes that
            // value.
            if (url == null || url.equals("")) {
                lastUri = url;
                return true;
            } else {
                return handleUrl(view, Uri.parse(url));
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From API 24 the request already carries a Uri; both overloads end in handleUrl.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Offer a retry if the failing URL is the current page
            showRetryDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also reports subresource failures, but showRetryDialog acts only when
            // the failing URL equals the current page.
            String failingUrl = request.getUrl().toString();
            // Offer a retry if the failing URL is the current page
            showRetryDialog(view, failingUrl);
        }

        private void showRetryDialog(final WebView view, final String failingUrl) {
            // Replacing the error page with about:blank leaves currentUrl untouched, because
            // onPageStarted skips about:blank. That is why both Retry and the refresh item reload
            // the failed page.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // Stop loading the current url
                view.loadUrl("about:blank");

                // Only show the dialog while the activity is resumed and not finishing
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Html17164.this);
                    dialog.setTitle("No Internet connection");
                    dialog.setMessage("Please check your connection and try again.");
                    dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // Reads currentUrl when clicked, not when the dialog was built, so
                                // a newer page started meanwhile is the one reloaded.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Show the dialog
                    dialog.create().show();
                }
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through to the default handling, so no response is replaced.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // about:blank is excluded so that, after an error, currentUrl keeps naming the page
            // that failed.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            updateRefreshIcon();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clearing the flag before collapsing keeps a later onCreateOptionsMenu from showing a
            // stale loading state.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            // Sync cookies
            CookieSyncManager.getInstance().sync();

            // Clear history on about:blank
            if (url.equals("about:blank")) {
                // Wiping history on the blank error page makes canGoBack false, so Back in
                // onKeyDown leaves the activity instead of stepping into the failed page.
                view.clearHistory();
            }

        }

        @Override
        public final void onLoadResource(WebView view, String url) {

        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The dead WebView is destroyed and dropped, and returning true tells the system the
            // app handled the loss so the process is not killed. After this, the null checks in
            // refresh, Back, lifecycle and state saving skip the WebView.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

    }

    final class ArchiveChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Denies at once when the flag is off and grants at once when both location permissions
         * are already held. Otherwise it stores the callback and either explains with a dialog or
         * requests the permissions directly; the answer arrives in onRequestPermissionsResult.
         */
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Determine if geolocation is enabled
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            // Ensure permissions are granted
            if (ContextCompat.checkSelfPermission(Html17164.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html17164.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }

            // Store off our callback (will invoke later)
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // Prompt the user if required
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html17164.this, Manifest.permission.ACCESS_FINE_LOCATION) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html17164.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // OK starts the system request and Cancel denies the prompt; dismissing the dialog
                // with Back goes through the cancel listener below, which also denies.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Html17164.this, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Html17164.this)
                        .setMessage(getString(R.string.location_permission_request))
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialogInterface) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false); // treat as deny
                            }
                        });

                builder.create().show();
            } else {
                // Request permissions explicitly
                ActivityCompat.requestPermissions(Html17164.this, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Handles only its own request code and only while a prompt is pending; anything else goes
        // to the superclass. An empty result array, as when the request is interrupted, counts as
        // a denial, and every entry must be granted: [GRANTED, DENIED] gives false. The last
        // argument false means the answer is not remembered, and the pending fields are cleared so
        // a later result cannot reuse them.
        if (requestCode == LOCATION_PERMISSION_REQUEST && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean granted = true;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default Back handling; WebView history is handled in onKeyDown.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back button; return to previous Webview
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // Return other keys than back
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the WebView and cookie syncing that onPause stopped, then marks the activity as
        // able to show the retry dialog.
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ENABLE_REMOTE_DEBUG) {
            // Paused through reflection like onResume, so a missing method is ignored.
            callWebViewMethod("onPause");
            CookieSyncManager.getInstance().stopSync();
        }
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy; after a renderer loss the field is already null and
        // this step is skipped.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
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
        // The layout must contain webView1 and contentAdLayout, since onCreate looks both up by
        // id.
        this.setContentView(R.layout.webview_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the content ad load from onCreate once the delayed load is signalled.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Saves the back/forward history for restoreState in onCreate. No history is saved after the
     * renderer was lost.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // If the webview is still around, save it
        if (webView != null) {
            // Writes into the same bundle that onCreate later receives, where it is restored only
            // when no asset page extra is present.
            webView.saveState(outstate);

            // Restore can just use the state passed back in
        }
    }
}
