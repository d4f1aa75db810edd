/*
 * Shows a page in a WebView, choosing either a bundled asset page, saved WebView state, or a
 * configured start URL, with JavaScript, DOM storage, cookies and zoom turned on. onCreate sets up
 * the view and attaches HtmlChromeClient, which answers database-quota and geolocation prompts,
 * and HtmlWebViewClient, which tracks page state, sends special-scheme links to other apps and
 * replaces failed main pages with a blank page and a retry dialog. A geolocation prompt that needs
 * runtime permission is parked in geoCallback and geoOrigin until onRequestPermissionsResult or
 * the rationale dialog answers it. Pause and resume are passed to the WebView through reflection
 * and start or stop cookie syncing, and the isResumed flag they set decides whether error dialogs
 * may be shown.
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

public class Html17172 extends AndromoActivity {

    /**
     * Assigned in onCreate and set to null by onRenderProcessGone, so every later use checks it
     * for null first.
     */
    WebView webView;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it only in that case.
     */
    int themeResId = -1;
    /**
     * Null until onCreateOptionsMenu runs; page callbacks expand and collapse its action view
     * while a load is in progress.
     */
    MenuItem refreshItem;

    /**
     * Expands the refresh item's action view; onPageFinished collapses it again. It does nothing
     * before the menu exists, which is why onCreateOptionsMenu checks loading and calls this
     * itself.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }
    /**
     * URL of the last page started other than about:blank; refresh reloads it, and handleErrorUrl
     * compares failing URLs against it.
     */
    private String currentUrl;
    private int pageIndex = -1;
    /**
     * When true, handleUrl keeps web URIs in the WebView, converts other URIs for outside
     * handlers, and sms links fall into that branch instead of their own.
     */
    private boolean openExternally = false;
    /**
     * True from onPageStarted until onPageFinished.
     */
    private boolean loading = false;
    /**
     * When false, the WebView's geolocation setting is left unchanged and every geolocation prompt
     * is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
     * onCreate.
     */
    private boolean zoomSupported = true;

    /**
     * True only between onResume and onPause; the connection error dialog is shown only while it
     * is true.
     */
    private boolean isResumed;

    /**
     * Requested together under request code 1, the same code onRequestPermissionsResult checks
     * for.
     */
    private static String[] LOCATION_PERMISSIONS = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * geoCallback and geoOrigin together hold a geolocation prompt waiting on a permission answer;
     * onRequestPermissionsResult handles code 1 only when both are non-null.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or a
     * failed access or call is silently ignored, so this is a no-op on WebView versions without
     * that method.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {/*Do nothing*/} catch (IllegalAccessException e) {/*Do nothing*/} catch (InvocationTargetException e) {/*Do nothing*/}
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {

        return getString(R.string.Html17172_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is resolved only once, and only if no value has been set yet.
        if (themeResId==-1) {
            themeResId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html17172_activity_title);

        // The cookie sync manager must be created here before onResume, onPause and onPageFinished
        // call CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new HtmlChromeClient());
        // The WebView setting is only switched on here; onGeolocationPermissionsShowPrompt checks
        // the same flag again before granting anything.
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new HtmlWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);

        this.webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookie settings only exist from Lollipop onward, so
        // older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        this.webView.getSettings().setBuiltInZoomControls(this.zoomSupported);
        // Pinch zoom stays available through the built-in controls, but their on-screen buttons
        // are hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomSupported);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomSupported);
        this.webView.getSettings().setUseWideViewPort(this.zoomSupported);

        // Downloads are handed to another app with ACTION_VIEW using the URL and its MIME type; if
        // no activity accepts that, the bare URL is passed to IntentLauncher.openUrl.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html17172.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentLauncher.openUrl(Html17172.this.webView.getContext(), url);
                }
            }
        });

        // The start page is chosen in this order: a NAVIGATION_PAGE extra, then saved WebView
        // state, then the configured content URL.
        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            page = "file:///android_asset/Html17172" + page;
            this.webView.loadUrl(page);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(getString(R.string.Html17172_webview_content));
        }

        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // If a page started loading before the menu existed, updateRefreshItem found no item then,
        // so it is expanded here.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            updateRefreshItem();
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
        // Checked because onRenderProcessGone may already have destroyed the view and cleared the
        // field.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is nothing to go back to
        // does it fall through to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refresh) {
            if (this.webView != null) {
                // currentUrl is reloaded instead of calling reload(), because after a load error
                // the view is showing about:blank and reload() would only reload that blank page.
                if (this.currentUrl != null) {
                    this.webView.loadUrl(this.currentUrl);
                } else {
                    this.webView.reload();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The WebView is paused by reflection and cookie syncing stops; onResume reverses both
        // steps.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

        this.isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending prompt is handled here; anything else goes to the
        // superclass.
        if (requestCode != 1 || this.geoCallback == null || this.geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Access is allowed only if there is at least one result and every result is granted;
            // for example [GRANTED, DENIED] gives false, and an empty array such as a cancelled
            // request also gives false.
            boolean allow = false;
            if (grantResults.length > 0) {
                allow = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                }
            }
            // The answer is passed with retain set to false, so the WebView asks again next time.
            // The pending fields are cleared so a later result cannot answer the same prompt
            // twice.
            this.geoCallback.invoke(this.geoOrigin, allow, false);
            this.geoCallback = null;
            this.geoOrigin = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        this.isResumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // Pairs with restoreState in onCreate, which uses this state only when no page extra
            // is given.
            this.webView.saveState(outState);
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
        // The layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    final class HtmlChromeClient extends WebChromeClient {
        HtmlChromeClient() {
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The database quota is raised to twice the size the page estimates it needs; for
            // example an estimate of 5 MB gives a 10 MB quota.
            quotaUpdater.updateQuota(2L * estimatedSize);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Html17172.this.geolocationEnabled) {
                boolean allowed = true;
                // Both fine and coarse location must already be granted to allow access at once;
                // if either is missing, the permission flow starts.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17172.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                } else if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17172.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                }
                if (allowed) {
                    callback.invoke(origin, true, false);
                } else {
                    // The prompt is stored before permissions are requested so
                    // onRequestPermissionsResult can answer it later.
                    Html17172.this.geoCallback = callback;
                    Html17172.this.geoOrigin = origin;
                    boolean needRationale = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html17172.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        needRationale = true;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(Html17172.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        needRationale = true;
                    }
                    // The system dialog is requested directly unless a rationale should be shown
                    // for either permission. In that case the message is shown first: OK requests
                    // the permissions, while Cancel or dismissing the dialog denies the origin.
                    if (!needRationale) {
                        ActivityCompat.requestPermissions(Html17172.this, Html17172.LOCATION_PERMISSIONS, 1);
                    } else {
                        String message = Html17172.this.getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html17172.this, Html17172.LOCATION_PERMISSIONS, 1);
                                        return;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Html17172.this.geoCallback.invoke(Html17172.this.geoOrigin, false, false);
                                        return;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                Html17172.this.geoCallback.invoke(Html17172.this.geoOrigin, false, false);
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(Html17172.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
                    }
                }
            } else {
                // With geolocation off, the origin is denied and nothing is stored.
                callback.invoke(origin, false, false);
            }
        }
    }

    final class HtmlWebViewClient extends WebViewClient {
        /**
         * Last URL this client acted on or let through, whether loaded, launched externally or
         * swallowed; handleUrl uses it to recover when a navigation to about:blank arrives.
         */
        String lastUrl = "";

        HtmlWebViewClient() {
        }

        /**
         * Reacts only when the failing URL is the page in currentUrl, so errors for other URLs,
         * such as subresources, leave the page alone.
         */
        private void handleErrorUrl(final WebView view, String errorUrl) {
            if (Html17172.this.currentUrl != null && Html17172.this.currentUrl.equals(errorUrl)) {
                // about:blank replaces the error page. onPageStarted does not record about:blank,
                // so currentUrl still holds the failed URL for Retry, and onPageFinished clears
                // history so Back does not land on the blank page.
                view.loadUrl("about:blank");
                if (Html17172.this.isResumed && !Html17172.this.isFinishing()) {
                    // Cannot show dialogs if the activity is not visible
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html17172.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (Html17172.this.currentUrl != null) {
                                view.loadUrl(Html17172.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the loading state that onPageStarted set and writes cookies to storage.
            Html17172.this.loading = false;
            if (Html17172.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html17172.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped here so an error replacement never overwrites the URL that
            // refresh and Retry need.
            if (!url.equals("about:blank")) {
                Html17172.this.currentUrl = url;
            }
            Html17172.this.loading = true;
            updateRefreshItem();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback and the request-based one below both send the failing URL to
            // handleErrorUrl.
            handleErrorUrl(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleErrorUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Release the WebView whose renderer is gone
            if (Html17172.this.webView != null) {
                // The WebView cannot be used once its renderer is gone, so it is destroyed and the
                // field cleared; returning true tells the system the app handled the loss, so the
                // app process is not killed.
                Html17172.this.webView.destroy();
                Html17172.this.webView = null;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            // Both overloads lead to handleUrl; returning true means the WebView does not load the
            // URL itself.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String urlString) {
            // A null or empty URL is swallowed: it is recorded as lastUrl and never loaded.
            if (urlString != null && !urlString.equals("")) { // Ensure we have a URL
                Uri uri = Uri.parse(urlString);
                return handleUrl(view, uri);
            } else {
                this.lastUrl = urlString;
                return true;
            }
        }

        /**
         * Checks in order: URIs that UriUtils.isAndromoUri accepts, tel, sms or smsto unless
         * openExternally is set, mailto, geo, market, vnd.youtube, the openExternally branch, the
         * exact webkit asset URL, and about:blank recovery; anything else is recorded and loaded
         * in place. Every special scheme returns true even if launching fails.
         */
        private boolean handleUrl(final WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            final String urlString = uri.toString();
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17172.this, uri)) {
                    Toast.makeText(Html17172.this.getApplicationContext(), Html17172.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true; // No need to do anything else
            } else if ("tel".equals(scheme)) {
                // Phone links open the dialer after UriUtils.toDialUri converts them; if no dialer
                // exists, a toast is shown.
                launchAction(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html17172.this.openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchWithScheme(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html17172.this.openExternally) {
                Uri handlerUri = null;
                String handlerUrl = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        this.lastUrl = urlString;
                        return false;
                    }

                    handlerUri = IntentFactory.toExternalUri(uri);
                    handlerUrl = handlerUri.toString();
                    try {
                        IntentLauncher.openUrl(view.getContext(), handlerUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Html17172.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = handlerUrl;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(Html17172.this.getApplicationContext(), Html17172.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = urlString;
                        return true;
                    } else if (handlerUri != null) {
                        Toast.makeText(Html17172.this.getApplicationContext(), Html17172.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(handlerUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = handlerUrl;
                        return true;
                    } else {
                        Toast.makeText(Html17172.this.getApplicationContext(), Html17172.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = urlString;
                        return true;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            } else {
                // A navigation to about:blank re-runs the last action instead. For example, if
                // lastUrl is "tel:123" it is sent through handleUrl again and the dialer opens; if
                // lastUrl is an http page, that page is loaded again.
                if ("about:blank".equalsIgnoreCase(urlString)) {
                    Uri lastUri = Uri.parse(this.lastUrl);
                    boolean isSchemeUri = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        isSchemeUri = "andromo".equals(lastScheme) ||
                                "tel".equals(lastScheme) ||
                                "mailto".equals(lastScheme) ||
                                "geo".equals(lastScheme) ||
                                "market".equals(lastScheme) ||
                                "vnd.youtube".equals(lastScheme) ||
                                "sms".equals(lastScheme) ||
                                "smsto".equals(lastScheme);
                    }
                    if (isSchemeUri) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(this.lastUrl);
                    }
                    return true;
                } else {
                    this.lastUrl = urlString;
                    return false;
                }
            }
        }

        /**
         * lastUrl is recorded before the launch is tried so about:blank recovery can repeat it. It
         * returns false on failure, and an errorResId of 0 suppresses the toast; callers in
         * handleUrl return true whatever the result.
         */
        private boolean launchAction(String action, Uri uri, int errorResId) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Html17172.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorResId != 0) {
                    Toast.makeText(Html17172.this.getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Works like launchAction, but IntentLauncher.createIntent builds the intent from the URI
         * and its scheme, and failure always shows the generic toast.
         */
        private boolean launchWithScheme(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(uri, scheme);
                Html17172.this.startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(Html17172.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * One static checker is shared by every instance for the parent-reachability check.
     */
    private static AndromoActivity.ActivityFeatureChecker reachabilityChecker = new AndromoActivity.ActivityFeatureChecker();
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    @Override
    protected boolean isParentReachable() {
        // Reachability is checked against the "material" feature value.
        return reachabilityChecker.isParentReachable(this, "material");
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
