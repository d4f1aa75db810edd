/*
 * Shows bundled HTML pages in a WebView inside a toolbar activity, picking the start page from an
 * intent extra checked against the asset folder, from saved state, or from a string resource.
 * onCreate configures the view and attaches two inner clients. PageClient routes each link by
 * scheme, either to the WebView or to an outside app; it tracks the current and last URIs and
 * offers a retry dialog when the current page fails. ChromeClient grants storage quota and answers
 * location prompts, parking a prompt's callback in two fields until onRequestPermissionsResult
 * settles it under request code 1. The lifecycle methods pause, resume, save and destroy the
 * WebView and keep cookie syncing in step.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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

public class Html17160 extends AndromoActivity {
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ActivityFeatureChecker parentChecker = new AndromoActivity.ActivityFeatureChecker();
    /**
     * Both location permissions are requested together, and the result handler allows location
     * only when both come back granted.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    WebView webView;
    MenuItem refreshItem;
    /**
     * The last URL whose load started, excluding about:blank; refresh, error matching and Retry
     * all read it.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause; the error dialog is shown only while this holds.
     */
    private boolean resumed;
    int themeId = -1;
    private int placeholderId = -1;
    /**
     * When true, sms and smsto links skip their own branch, and every non-web link is converted
     * and handed to an outside app.
     */
    private boolean externalSchemesOnly = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can show the
     * refresh item as busy.
     */
    private boolean loading = false;
    /**
     * When false, onCreate leaves WebView geolocation off and ChromeClient refuses every location
     * prompt at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives zoom support, built-in zoom, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds a location prompt while a permission dialog or system request is open;
     * onRequestPermissionsResult answers it and resets both fields to null.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Expands the refresh item's action view to show loading; does nothing before the menu exists,
     * and onPageFinished collapses it again.
     */
    protected final void updateRefreshItem() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html17160_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than from code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }



    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no theme has been resolved yet; it is resolved once.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        this.setToolbarTitle(R.string.Html17160_activity_title);
        // The sync manager must exist before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }

        this.webView.setWebViewClient(new PageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, so a package p gives
        // /data/data/p/databases/.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        android.webkit.CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookies are set only from API 21, where these calls
        // exist.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden either way.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

        // Downloads are offered to an app that views the URL with its MIME type; if none exists,
        // the URL goes to IntentLauncher.openUrl.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html17160.this.startActivity(intent);
                }catch (ActivityNotFoundException ignored){
                    IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });

        // The start page comes from one of three sources: a non-empty extra gives an asset page,
        // otherwise saved state is restored, otherwise the default page from resources loads.
        String url = "";
        Intent i = this.getIntent();
        if (i != null) {
            url = i.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        if (url == null || url.equals("")) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(this.getString(R.string.Html17160_webview_content));
            }
        } else {
            String newUrl = "file:///android_asset/Html17160" + url;
            if (isInsideAssetFolder(newUrl)) {
                this.webView.loadUrl(newUrl);
            } else {
                this.webView.loadUrl(this.getString(R.string.Html17160_webview_content));
            }
        }

        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so page callbacks can expand or collapse it; if a load began before the menu was
        // built, the loading flag expands it now.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            this.updateRefreshItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    public void onDestroy() {
        if (this.webView != null) {
            // The WebView is destroyed before the superclass teardown; it may already be null
            // after a renderer crash.
            this.webView.destroy();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through the page history before leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    // Loading currentUrl instead of calling reload matters after an error, because
                    // the view then shows about:blank while currentUrl still holds the failed
                    // page.
                    if (this.currentUrl != null) {
                        this.webView.loadUrl(this.currentUrl);
                    } else {
                        this.webView.reload();
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
        // The WebView's own pause and resume are reached through reflection, so a missing or
        // failing method is silently skipped.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a parked prompt is handled here; any other result goes to the
        // superclass.
        if (requestCode == 1 && this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
            // Location is allowed only if every requested permission was granted
            boolean allow = true;
            // An empty result array, as for an interrupted request, counts as a denial.
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    // Any value other than PERMISSION_GRANTED denies location.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                }
            } else {
                allow = false;
            }

            // The last argument false means WebView does not retain this decision for later
            // prompts.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allow, false);
            // Cleared so a later permission result cannot answer an already settled prompt.
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // Stores the WebView history, which onCreate restores only when no page extra is
            // given.
            this.webView.saveState(outState);
        }

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.webview_main);
    }

    // Whether the page lies within this activity's asset folder, with no parent-directory steps
    private static boolean isInsideAssetFolder(String fileUrl) {
        String path = Uri.parse(fileUrl).getPath();
        if (path == null || !path.startsWith("/android_asset/Html17160")) {
            return false;
        }
        // Splits on both forward and back slashes, and trims each segment, so " .. " also counts
        // as a parent step.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    // Calls a public no-argument WebView method by reflection, ignoring any failure
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                // getMethod finds public methods only.
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }

    }

    final class PageClient extends WebViewClient {
        /**
         * The last URI this client handed to an app or let load; an about:blank page uses it to
         * decide what to reopen.
         */
        String lastUri;

        private PageClient() {
            this.lastUri = "";
        }

        /**
         * Records the URI before trying, so it is remembered even when the launch fails; any
         * exception shows the given message unless its id is 0, and returns false.
         */
        private boolean launchIntentWithError(String action, Uri data, int errorMessageResId) {
            this.lastUri = data.toString();

            try {
                Intent intent = new Intent(action, data);
                Html17160.this.startActivity(intent);
                return true;
            } catch (Exception ignored) {
                if (errorMessageResId != 0) {
                    Toast.makeText(Html17160.this.getApplicationContext(), errorMessageResId, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        /**
         * Like launchIntentWithError, but IntentLauncher builds the intent from the scheme, and
         * failure always shows the no-app message.
         */
        private boolean launchUriIntent(Uri uri, String schemeName) {
            this.lastUri = uri.toString();

            try {
                Intent intent = IntentLauncher.createIntent(uri, schemeName);
                Html17160.this.startActivity(intent);
                return true;
            } catch (Exception ignored) {
                Toast.makeText(Html17160.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Acts only when the failing URL is the current page, so failed sub-resources are ignored.
         * The page is swapped for about:blank, and the dialog appears only while the activity is
         * resumed and not finishing.
         */
        private void handleErrorUrl(final WebView view, String failingUrl){
            final String retryUrl = Html17160.this.currentUrl;
            if (retryUrl != null && retryUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                if (Html17160.this.resumed && !Html17160.this.isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html17160.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Html17160.this.currentUrl != null) {
                                // currentUrl is read when Retry is tapped, not when the dialog was
                                // built.
                                view.loadUrl(Html17160.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
        /**
         * Returns true when the WebView must not load the URI itself. Branches are tried in order:
         * app-internal URIs, then tel, sms, mailto, geo, market and vnd.youtube, then the
         * external-only mode, then the webkit asset and about:blank cases, and finally a normal
         * load.
         */
        private boolean shouldOpenUri(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17160.this, uri)) {
                    // A failed internal launch only shows a message; the link is still treated as
                    // handled.
                    Toast.makeText(Html17160.this.getApplicationContext(), Html17160.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }

                this.lastUri = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The tel URI is first converted by UriUtils.toDialUri and then opened with the
                // dial action, not called directly.
                this.launchIntentWithError(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html17160.this.externalSchemesOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.launchUriIntent(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                this.launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                this.launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                this.launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                this.launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html17160.this.externalSchemesOnly) {
                // Web URIs load in the WebView and every other URI is converted and opened
                // outside; both outcomes update lastUri.
                Uri externalUri = null;
                String externalUrl = null;

                try {
                    if (!UriUtils.isWebUri(uri)) {
                        externalUri = IntentFactory.toExternalUri(uri);
                        externalUrl = externalUri.toString();

                        try {
                            // A missing app is caught here, so lastUri is still set and true
                            // returned.
                            IntentLauncher.openUrl(view.getContext(), externalUrl);
                        } catch (ActivityNotFoundException notFound) {
                            Toast.makeText(Html17160.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                        this.lastUri = externalUrl;
                        return true;
                    }

                    this.lastUri = url;
                    return false;
                } catch (Exception ignored) {
                    // If anything else throws, the load is blocked in every case. The message
                    // shows the web URI, the converted URI if conversion got that far, or else the
                    // raw URI.
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(Html17160.this.getApplicationContext(), Html17160.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        Toast.makeText(Html17160.this.getApplicationContext(), Html17160.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUri = externalUrl;
                        return true;
                    } else {
                        Toast.makeText(Html17160.this.getApplicationContext(), Html17160.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }

                    this.lastUri = url;
                }

                return true;
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // A blank page after an external link: reopen that link, or reload the last page
                Uri previousUri = Uri.parse(this.lastUri);
                boolean externalScheme = false;
                if (previousUri != null) {
                    String previousScheme = previousUri.getScheme();
                    // These are the schemes that the branches above hand to outside apps.
                    if ("andromo".equals(previousScheme) || "tel".equals(previousScheme) || "mailto".equals(previousScheme) || "geo".equals(previousScheme) || "market".equals(previousScheme) || "vnd.youtube".equals(previousScheme) || "sms".equals(previousScheme) || "smsto".equals(previousScheme)) {
                        externalScheme = true;
                    }
                }

                if (externalScheme) {
                    // The result is ignored because the blank page is blocked either way.
                    this.shouldOpenUri(view, previousUri);
                } else {
                    view.loadUrl(this.lastUri);
                }
                return true;
            } else {
                // Every other URI is remembered and loaded by the WebView.
                this.lastUri = url;
                return false;
            }
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onPageFinished(WebView view, String url) {
            Html17160.this.loading = false;
            if (Html17160.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html17160.this.refreshItem);
            }

            // Cookies are flushed after each finished page.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // After the blank error page, the history is cleared so canGoBack is false and the
                // back key leaves the activity.
                view.clearHistory();
            }

        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so currentUrl keeps the failed page for Retry and
            // refresh.
            if (!url.equals("about:blank")) {
                Html17160.this.currentUrl = url;
            }

            Html17160.this.loading = true;
            Html17160.this.updateRefreshItem();
        }

        /**
         * Both error callbacks pass only the failing URL, and handleErrorUrl filters out any URL
         * that is not the current page.
         */
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            this.handleErrorUrl(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            this.handleErrorUrl(view, failingUrl);
        }

        /**
         * Destroys and nulls the crashed view, so the null checks elsewhere skip it; returning
         * true tells the system the app handled the loss.
         */
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Html17160.this.webView != null) {
                Html17160.this.webView.destroy();
                Html17160.this.webView = null;
            }

            return true;
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.shouldOpenUri(view, request.getUrl());
        }

        /**
         * A null or empty URL is blocked and stored as lastUri.
         */
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !url.equals("")) {
                return this.shouldOpenUri(view, Uri.parse(url));
            } else {
                this.lastUri = url;
                return true;
            }
        }

    }

    final class ChromeClient extends WebChromeClient {

        private ChromeClient() { }

        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2L);
        }

        /**
         * There are three paths: geolocation off means an immediate denial; both permissions
         * already held mean an immediate grant; otherwise the prompt is parked and permission is
         * requested, with an explanation dialog first when the system asks for one.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!Html17160.this.geolocationEnabled) {
                callback.invoke(origin, false, false);
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17160.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Html17160.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                // Parked before any dialog, since the listeners and onRequestPermissionsResult
                // read these fields.
                Html17160.this.pendingGeoCallback = callback;
                Html17160.this.pendingGeoOrigin = origin;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(Html17160.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html17160.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (showRationale) {
                    String message = Html17160.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which) {
                                // The negative button refuses; the positive button asks the
                                // system, whose answer arrives in onRequestPermissionsResult
                                // under request code 1.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html17160.this.pendingGeoCallback.invoke(Html17160.this.pendingGeoOrigin, false, false);
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html17160.this, Html17160.locationPermissions, 1);
                                    return;
                                default:
                                    break;
                            }
                        }
                    };
                    // Dismissing the explanation dialog without a button denies the prompt.
                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            Html17160.this.pendingGeoCallback.invoke(Html17160.this.pendingGeoOrigin, false, false);
                        }
                    };
                    // Both buttons share one listener, which tells them apart by the button
                    // constant.
                    new android.support.v7.app.AlertDialog.Builder(Html17160.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
                } else {
                    // No explanation is needed, so the system request goes out straight away.
                    ActivityCompat.requestPermissions(Html17160.this, Html17160.locationPermissions, 1);
                }
            }
        }

    }
}
