/*
 * Shows bundled HTML pages in a WebView inside an activity and decides, link by link, whether each
 * URL loads in place or goes to another app. ArchiveWebViewClient sends navigations through
 * routeUrl, which stores the last routed URL in lastUrl so that an about:blank navigation can
 * replay it. Page start and finish events update currentUrl, the loading flag and the refresh
 * item's animation. ArchiveChromeClient grants or asks for location access, holding the WebView's
 * callback in pendingGeoCallback and pendingGeoOrigin until the user's answer arrives. Lifecycle
 * methods pause and resume the WebView and cookie syncing, save and restore its state, and set the
 * resumed flag that gates the retry dialog.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
 * Fields below are shared between the activity and its two inner client classes, which read and
 * write them directly.
 */
public class Html17159 extends AndromoActivity {

    WebView webView;
    MenuItem refreshItem;
    /**
     * Theme resource id, with -1 as the unset marker that onCreate checks.
     */
    int themeId = -1;
    private int pendingIndex = -1;
    /**
     * URL of the last page started other than about:blank; the refresh action and the retry dialog
     * reload it, and load errors for any other URL are ignored.
     */
    private String currentUrl;
    /**
     * When true, web links go to an external app instead of the WebView, and sms links skip their
     * messaging branch.
     */
    private boolean openExternally = false;
    /**
     * True between onPageStarted and onPageFinished; onCreateOptionsMenu reads it so that a menu
     * built during a load still shows the refresh animation.
     */
    private boolean loading = false;
    /**
     * Set in onResume and cleared in onPause; the retry dialog is shown only while it is true.
     */
    private boolean resumed;
    /**
     * Gates both the WebView geolocation setting in onCreate and every prompt in
     * ArchiveChromeClient; when false, each origin is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Callback and origin of the location prompt that is waiting for a permission result; they are
     * set together and cleared together, and a newer prompt overwrites an older one before it is
     * answered.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Requested together under request code 1, which onRequestPermissionsResult matches to answer
     * the waiting prompt.
     */
    private static String[] LOCATION_PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Shared by all instances of the activity; isParentReachable queries it.
     */
    private static ActivityFeatureChecker parentChecker = new ActivityFeatureChecker();

    /**
     * Decides for each navigation whether the WebView loads it, and reports page progress and load
     * errors back to the activity.
     */
    final class ArchiveWebViewClient extends WebViewClient {

        /**
         * Starts empty; routeUrl and both launch helpers update it, and an about:blank navigation
         * replays it.
         */
        String lastUrl = "";

        /**
         * Returns true when the navigation is handled here (launched elsewhere, replayed or
         * dropped) and false when the WebView should load it. Branches are checked in order:
         * in-app URIs, then tel, sms/smsto (only when not opening externally), mailto, geo, market
         * and the video scheme, then the open-externally case, then about:blank replay. For
         * example, an https link with openExternally false reaches the last branch, is stored in
         * lastUrl and returns false, so the WebView loads it.
         */
        private boolean routeUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();

            String url = uri.toString();

            // Checked before any scheme test; the URI is recorded even when the launch fails, so a
            // later about:blank can replay it.
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17159.this, uri)) {

                    // Could not launch! Show error toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();

                }
                lastUrl = uri.toString();
                return true;
            }

            // Check for specials first
            if ("tel".equals(scheme)) {
                // Phone calls. Always use the dialer. Don't actually place the call, just open the dialer.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // SMS messages. Use the messaging app if we are opening this WebView internally. Otherwise fall through.
                launchExternalUri(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                // Emails. Always use email app. Don't actually send the email, just open the compose view.
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                // Map locations open with ACTION_VIEW; if no app can open them, a specific message
                // is shown and the WebView never loads them.
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                // Market links.
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                // YouTube video playback. Play the video using the appropriate app.
                launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (openExternally) {
                // Open the URL with an external app
                Uri externalUri = null;
                // Declared outside the try so that the catch can tell whether conversion reached
                // an external URI and report that form.
                String externalUrl = null;
                try {

                    if (!UriUtils.isWebUri(uri)) {
                        // Local URIs are loaded in the WebView
                        lastUrl = url;
                        return false;
                    }

                    // If this throws, externalUri stays null and the catch falls through to the
                    // generic toast below.
                    externalUri = IntentFactory.toExternalUri(uri);

                    externalUrl = externalUri.toString();

                    try {
                        // See if we can open it using an app on the system.
                        IntentLauncher.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        // No app available to open URL
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    // Recorded in its converted form, whether or not an app opened it, because the
                    // inner catch only covers a missing handler.
                    lastUrl = externalUrl;
                    return true;


                } catch (Exception e) {
                    // Failed to launch URL. Show error toast.
                    if (!UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    }
                    // A URI that was converted before the failure is reported in its external
                    // form.
                    if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                        return true;
                    }
                }

                // Reached when the catch finds a web URI that was never converted, so the original
                // URI is shown.
                Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = url;
                return true;

            } else if (!"file:///android_asset/webkit/".equals(url)) {

                // about:blank is never loaded this way; it replays lastUrl instead. For example,
                // if lastUrl holds a tel: link, the scheme matches the list below and routeUrl
                // opens the dialer again; if it holds an http page, the WebView loads that page.
                if ("about:blank".equalsIgnoreCase(url)) {

                    boolean useRouting = false;

                    Uri parsed = Uri.parse(lastUrl);

                    // Was the last URL one of the special schemes?
                    if (parsed != null) {

                        String lastScheme = parsed.getScheme();

                        // The same schemes that routeUrl handles itself, so replaying them goes
                        // back through routeUrl and not into the WebView.
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {

                            useRouting = true;
                        }

                    }

                    if (useRouting) {
                        routeUrl(view, Uri.parse(lastUrl));
                    } else {
                        view.loadUrl(lastUrl);
                    }

                    // Returning true keeps the WebView from showing the blank page itself.
                    return true;
                }

                // Ordinary in-WebView navigation is stored for about:blank replay and left for the
                // WebView to load.
                lastUrl = url;
                return false;

            }

            return false;

        }

        /**
         * Used for sms/smsto; IntentLauncher builds the intent from the URI and scheme. lastUrl is
         * set before the launch, so a failed launch still leaves this URI to be replayed, and
         * routeUrl returns true whatever this returns.
         */
        private boolean launchExternalUri(Uri uri, String scheme) {

            lastUrl = uri.toString();
            try {

                // Launch URI in external app
                Intent i = IntentLauncher.createIntent(uri, scheme);
                startActivity(i);

                return true;
            } catch (Exception e) {
                // Failed to launch URL. Show error toast.
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }


        }

        /**
         * Starts action on uri and shows errorResId on any failure; passing 0 suppresses the
         * toast. lastUrl becomes the built URI, not the link as clicked.
         */
        private boolean launchIntent(String action, Uri uri, int errorResId) {

            lastUrl = uri.toString();
            try {

                // Launch URI using the specified action
                Intent i = new Intent(action, uri);
                startActivity(i);

                return true;
            } catch (Exception e) {
                // Failed to launch intent. Show error toast.
                if (errorResId != 0)
                    Toast.makeText(getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
                return false;
            }


        }

        /**
         * Entry point before API 24; a null or empty URL is dropped (returns true) and recorded as
         * lastUrl before any parsing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);

            return routeUrl(view, uri);

        }

        /**
         * API 24+ entry point; the request already carries a parsed Uri, so it goes straight to
         * routeUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return routeUrl(view, request.getUrl());

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returning true claims the renderer crash as handled, so the app process is not killed.
         * The dead WebView is destroyed and the field is set to null, which is why other methods
         * check webView for null.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            if(Html17159.this.webView != null) {

                // Destroy the existing webView instance
                Html17159.this.webView.destroy();
                Html17159.this.webView = null;

            }

            return true;

        }

        /**
         * Skipping about:blank keeps currentUrl on the real page, because the error path loads
         * about:blank and Retry must reload the page that failed.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank"))
                Html17159.this.currentUrl = url;

            Html17159.this.loading = true;

            animateRefresh();

        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Ends the refresh animation and syncs cookies to storage, and clears history after
            // about:blank so that Back does not land on the blank page.
            Html17159.this.loading = false;

            if (Html17159.this.refreshItem != null)
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);

            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank"))
                view.clearHistory();
        }

        /**
         * Acts only on errors for the page in currentUrl, so errors for other URLs, such as
         * subresources, are ignored. The page is blanked first; then, if the activity is resumed
         * and not finishing, a dialog offers to reload currentUrl.
         */
        private void showRetryDialog(WebView view, String url) {

            if (Html17159.this.currentUrl == null || !Html17159.this.currentUrl.equals(url)) {
                return;
            }

            // Loaded even when no dialog can be shown, so the WebView's error page is never left
            // on screen.
            view.loadUrl("about:blank");

            if (Html17159.this.resumed && !isFinishing()) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html17159.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads currentUrl at click time; the blank load above does not change it,
                        // because onPageStarted skips about:blank.
                        if (Html17159.this.currentUrl != null)
                            view.loadUrl(Html17159.this.currentUrl);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        }

        /**
         * Error callback for versions before API 24, called for main-frame failures; both
         * overloads share showRetryDialog.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showRetryDialog(view, request.getUrl().toString());
        }

    }

    /**
     * Handles storage quota requests and location prompts raised by page scripts.
     */
    final class ArchiveChromeClient extends WebChromeClient {

        /**
         * Grants twice the page's estimated size; for example, an estimate of 5 MB gives a 10 MB
         * quota.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Database quota exceeded, increase limit
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Answers at once when location is off or both permissions are already held. Otherwise the
         * callback waits in the pending fields until a dialog button, a cancel, or
         * onRequestPermissionsResult answers it. The final false argument means the answer is not
         * kept for later prompts.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {

            if (geolocationEnabled) {

                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17159.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Html17159.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    callback.invoke(origin, true, false);

                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // Check whether we should show an explanation first
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html17159.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html17159.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        String rationale = Html17159.this.getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                // OK requests the permissions, which are answered later in
                                // onRequestPermissionsResult; Cancel denies the origin at once.
                                switch (button) {
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html17159.this, LOCATION_PERMISSIONS, 1);
                                        break;

                                    case Dialog.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog without pressing a button also denies, so the
                        // page's prompt is not left unanswered.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(Html17159.this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();

                    } else {

                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(Html17159.this, LOCATION_PERMISSIONS, 1);

                    }
                }

            } else {

                callback.invoke(origin, false, false);

            }

        }

    }

    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing if
     * webView is null or the lookup or call throws one of the three caught exceptions; onPause and
     * onResume use it with their own method names.
     */
    private void invokeWebViewMethod(String method) {

        if (Html17159.this.webView != null) {
            try {
                Method m = WebView.class.getMethod(method);
                m.invoke(Html17159.this.webView);
                return;
            } catch (NoSuchMethodException e_webview) {
            } catch (IllegalAccessException e_webview) {
            } catch (InvocationTargetException e_webview) {
            }
        }

    }

    /**
     * Expands the refresh item's action view as the loading indicator, which onPageFinished
     * collapses again; does nothing before the menu exists.
     */
    protected final void animateRefresh() {
        if (refreshItem != null)
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html17159_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Names the activities that can act as parent, read from a string array resource.
     */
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

    /**
     * Sets up the WebView's clients and settings before anything loads, so the first page is
     * routed and rendered with them. The first page is then chosen in this order: a
     * NAVIGATION_PAGE extra, saved state, and finally the default content URL resource.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved only while themeId still holds its initial -1.
        if (themeId == -1)
            themeId = ThemeResolver.resolveThemeId(this);

        setToolbarTitle(R.string.Html17159_activity_title);

        // Must exist before onPageFinished, onPause and onResume call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ArchiveChromeClient());
        // Pages also need geolocationEnabled in the prompt handler; this setting only lets them
        // ask.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's own data folder, built from its package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Compatibility mode lets secure pages load some insecure content; third-party cookies
            // are also accepted on API 21+.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);

        // When zoomEnabled is true, pinch zoom stays available but the on-screen zoom buttons stay
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);

        // Zoom settings
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads go to an app that can view the MIME type; only when no such activity exists
        // does IntentLauncher open the URL instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Open downloaded files in external apps
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });


        // Load URL into WebView
        String page = "";

        Intent i = getIntent();

        if(i != null) {
            // Returns null when the extra is absent; the check below treats null the same as an
            // empty string.
            page = i.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        if(page != null && !page.equals("")) {
            // Page filter supplied, load single page
            String url = "file:///android_asset/Html17159" + page;

            webView.loadUrl(url);

        } else if (savedInstanceState != null) {
            // Restores the history and current page saved in onSaveInstanceState instead of
            // loading the default page.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html17159_webview_content));
        }

        // Places the content ad; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);

    }

    /**
     * The menu can be built after a load has started, so the refresh animation is started again
     * when a page is already loading.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);

        if (loading)
            animateRefresh();

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);

    }

    @Override
    public void onDestroy() {
        // webView is null after a renderer crash, so only a live WebView is destroyed.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first; the activity handles the key only when there is
        // no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();

        // Loading currentUrl instead of calling reload() returns to the real page when a failure
        // has left about:blank showing; reload() is used only before any page has started.
        if (menuId == R.id.refresh) {
            if (Html17159.this.webView != null) {
                if (Html17159.this.currentUrl != null)
                    Html17159.this.webView.loadUrl(Html17159.this.currentUrl);
                else
                    Html17159.this.webView.reload();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses WebView work and stops cookie syncing; clearing resumed keeps retry dialogs from
        // appearing while paused.
        super.onPause();

        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();

        resumed = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1: {

                // Only a waiting location prompt is answered here; without one, the result falls
                // through to the base class.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {

                    // If request is cancelled, the result arrays are empty.
                    boolean granted = true;

                    // Granted only if every result is granted; for example, fine location denied
                    // and coarse granted gives false, and an empty array also counts as denied.
                    if (grantResults.length > 0) {
                        for (int code : grantResults) {
                            if (code != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }

                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
                    // Cleared after answering so that a later result cannot answer the same prompt
                    // twice.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    return;

                }

            }

        }

        // other 'case' lines to check for other permissions this app might request
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Mirrors onPause: resumes WebView work, restarts cookie syncing and allows retry dialogs
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        Html17159.this.resumed = true;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the WebView's history for the restoreState branch in onCreate.
        if (webView != null)
            webView.saveState(outState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Supplies the layout whose webView1 and contentAdLayout views onCreate and the ad calls look
     * up.
     */
    @Override
    protected void setContentView() {

        // Inflate the main view for this Activity
        setContentView(R.layout.webview_main);

    }
}
