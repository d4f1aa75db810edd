/*
 * Shows a bundled HTML archive inside a WebView and routes its links. onCreate configures the
 * WebView with JavaScript, storage, cookies and zoom, then loads a page taken from the launching
 * intent, the saved state or a string resource. PageWebViewClient decides for each navigation
 * whether the WebView loads it or an outside app gets an intent, and it remembers the last target
 * in lastUrl so a later about:blank navigation can replay it. It also tracks currentUrl and the
 * loading flag, which drive the refresh menu item and the retry dialog. ChromeClient answers
 * geolocation prompts, keeping the WebView callback in shared fields until
 * onRequestPermissionsResult or the rationale dialog settles it.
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
import android.support.v4.view.MenuItemCompat;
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

public class Html17165 extends AndromoActivity {

    /**
     * Set in onCreate and set to null in onRenderProcessGone, which is why later methods check it
     * for null before use.
     */
    WebView webView;

    /**
     * -1 means no theme has been chosen yet, and onCreate resolves it only in that case.
     */
    int themeId = -1;
    /**
     * Holds the last real page that started loading. Only onPageStarted assigns it, and it skips
     * about:blank, so refresh and retry return to real content.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause. showRetryDialog reads it so that its dialog appears only
     * while the activity is in the foreground.
     */
    private boolean resumed;

    private int requestCode = -1;
    private boolean externalSchemesEnabled = false;
    /**
     * Set when a page starts and cleared when it finishes. onCreateOptionsMenu reads it to restore
     * the indicator if the menu is built while a page is loading.
     */
    private boolean loading = false;

    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Holds the pending WebView geolocation callback and its origin while a runtime permission
     * request is open. onRequestPermissionsResult answers the callback and clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Both location permissions are requested together under request code 1.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Holds the refresh item from the options menu. It stays null until onCreateOptionsMenu runs,
     * so every indicator call checks it first.
     */
    MenuItem refreshItem;
    private static AndromoActivity.ActivityFeatureChecker activityHelper = new AndromoActivity.ActivityFeatureChecker();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the code ChromeClient passes to requestPermissions. Other codes, and results
        // that arrive with no pending callback, go to the superclass.
        if (requestCode == 1 && this.geoCallback != null && this.geoOrigin != null) {
            boolean allowed = false;
            // An empty result array, as when the request is interrupted, leaves allowed false.
            if (grantResults.length > 0) {
                allowed = true;
                for (int result : grantResults) {
                    // A single value other than PERMISSION_GRANTED denies the whole request.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            }

            // The final false tells WebView not to retain the decision, so the next request from
            // this origin prompts again.
            this.geoCallback.invoke(this.geoOrigin, allowed, false);
            // Clearing both fields keeps a later result from answering a callback that has already
            // been used.
            this.geoCallback = null;
            this.geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The expanded action view of the refresh item marks the loading state, and onPageFinished
     * collapses it.
     */
    protected final void showLoadingIndicator() {
        if (this.refreshItem != null) {
            MenuItemCompat.expandActionView(this.refreshItem);
        }

    }

    // Returns whether the page path stays inside the archive's asset folder.
    private static boolean isAssetPage(String page) {
        String path = page;
        // The query and fragment are cut off first, so characters after '?' or '#' cannot affect
        // the check.
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            end = Math.min(end, fragment);
        }
        // Decoding before the split also catches escaped dots. For "/docs/%2E%2E/x.html?q=1", the
        // path cut at '?' decodes to "/docs/../x.html". Splitting on slashes and backslashes gives
        // "", "docs", "..", "x.html", and the ".." segment makes the method return false.
        path = Uri.decode(path.substring(0, end));
        for (String segment : path.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    // Calls a no-argument WebView method by reflection, ignoring any failure.
    private void invokeWebViewMethod(String name) {
        if (this.webView != null) {
            try {
                // Used for WebView.onPause and onResume, so the WebView pauses and resumes with
                // the activity. A missing method or one that throws is ignored.
                WebView.class.getMethod(name).invoke(this.webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Both analytics values describe this activity: its title resource and a fixed type label.
        return this.getString(R.string.Html17165_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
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
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }

        this.setToolbarTitle(R.string.Html17165_activity_title);
        // CookieSyncManager.getInstance, called later in onPause, onResume and onPageFinished,
        // needs this instance to exist first.
        CookieSyncManager.createInstance(this);
        // The layout set by setContentView must contain webView1. The view is fully configured
        // before any page is loaded below.
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }

        // The page client handles link routing, the loading state and load errors.
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Database storage goes under the app's private databases directory.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // The mixed content and third-party cookie settings exist only from Lollipop onward, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives pinch zoom, overview mode and wide viewport together. The on-screen zoom
        // buttons stay hidden either way.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);

        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // The WebView does not save downloads itself. Instead the URL goes to an app that can view
        // its MIME type.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    Html17165.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // When no app handles that type, the URL is opened through IntentLauncher
                    // instead.
                    IntentLauncher.openUrl(Html17165.this.webView.getContext(), url);
                }

            }
        });
        // The start page is chosen in this order: a page path from the intent extra, then the
        // saved WebView state, then the default content URL from resources.
        String page = "";
        Intent i = this.getIntent();
        if (i != null) {
            page = i.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("") && isAssetPage(page)) {
            page = "file:///android_asset/Html17165" + page;
            this.webView.loadUrl(page);
        } else if (savedInstanceState != null) {
            // Restores the history that onSaveInstanceState wrote, for example after a rotation.
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(this.getString(R.string.Html17165_webview_content));
        }

        // onDelayedAdLoad fills the same content ad slot again.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The menu can be created after a load has started, so the stored loading flag replays the
        // indicator.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            this.showLoadingIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            // The WebView is destroyed before the superclass teardown. It may already be null
            // after a renderer crash.
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the activity only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (this.webView != null) {
                // currentUrl is preferred over reload because after a failed load the WebView
                // shows about:blank, and reload would only repeat that page.
                if (this.currentUrl != null) {
                    this.webView.loadUrl(this.currentUrl);
                } else {
                    this.webView.reload();
                }
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie sync while the activity is hidden, and onResume
        // reverses both.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // The WebView writes its back/forward list into the same bundle that onCreate may pass
            // to restoreState.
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
        this.setContentView(R.layout.webview_main);
    }

    /**
     * Handles storage quota requests and geolocation prompts for the WebView set up in onCreate.
     */
    final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size. For example, an estimate of 1048576 bytes yields a
            // quota of 2097152 bytes.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // There are three outcomes. If the feature is off, the prompt is denied. If both
            // permissions are already held, it is allowed. Otherwise the answer waits until the
            // user decides.
            if (Html17165.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Html17165.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Html17165.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The callback is stored before any request is made, so
                    // onRequestPermissionsResult or the dialog can answer it later.
                    Html17165.this.geoCallback = callback;
                    Html17165.this.geoOrigin = origin;
                    // When no rationale needs to be shown, the system request starts at once with
                    // request code 1.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html17165.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html17165.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            ActivityCompat.requestPermissions(Html17165.this, Html17165.locationPermissions, 1);
                    } else {
                        String messageText = Html17165.this.getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // OK starts the system request, whose result arrives in
                                // onRequestPermissionsResult. Cancel denies the prompt right away.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Html17165.this.geoCallback.invoke(Html17165.this.geoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html17165.this, Html17165.locationPermissions, 1);
                                }

                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without pressing a button counts as a
                                // denial.
                                Html17165.this.geoCallback.invoke(Html17165.this.geoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html17165.this).setMessage(messageText).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(cancelListener).create().show();
                    }
                } else {
                    // The permissions are already held, so the prompt is allowed without retaining
                    // the decision, and WebView asks again next time.
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }

        }
    }

    /**
     * Routes navigations and tracks page state. lastUrl holds the most recent navigation target,
     * whether web or external, so an about:blank navigation can replay it.
     */
    final class PageWebViewClient extends WebViewClient {
        String lastUrl;

        private PageWebViewClient() {
            this.lastUrl = "";
        }

        private void showRetryDialog(final WebView view, final String url) {
            // Only a failure of the page in currentUrl matters here. Errors reported for any other
            // URL are ignored.
            if (Html17165.this.currentUrl != null && Html17165.this.currentUrl.equals(url)) {
                // The blank page replaces the WebView's error page. onPageStarted does not store
                // it, so currentUrl still points at the failed page for Retry.
                view.loadUrl("about:blank");
                // The dialog is shown only while the activity is resumed and not finishing, so it
                // is never attached to a window that is off screen or closing.
                if (Html17165.this.resumed && !Html17165.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html17165.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Html17165.this.currentUrl != null) {
                                // Retry loads whatever currentUrl holds when the button is tapped.
                                // That is the failed page unless another page has started since.
                                view.loadUrl(Html17165.this.currentUrl);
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

        private boolean launchExternalIntent(Uri uri, String scheme) {
            // lastUrl is updated before the launch, so it records the attempt even when no app is
            // found.
            this.lastUrl = uri.toString();

            try {
                Intent intent = IntentLauncher.createIntent(uri, scheme);
                Html17165.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Html17165.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean handleUrlOverride(WebView view, Uri uri) {
            // Returning true keeps the WebView from loading the URI, and false lets it load
            // normally. Branches are checked in order, and sms and smsto links are handled here
            // only while externalSchemesEnabled is false.
            String scheme = uri.getScheme();
            String url = uri.toString();
            Uri redirectedUri;
            String redirectedUrl;
            // App-specific URIs are launched through IntentLauncher. A failure shows a toast, but
            // the URI is still consumed and recorded.
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17165.this, uri)) {
                    Toast.makeText(Html17165.this.getApplicationContext(), Html17165.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }

                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing a
                // call.
                this.launchIntent(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html17165.this.externalSchemesEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.launchExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else {
                if (Html17165.this.externalSchemesEnabled) {
                    redirectedUrl = null;
                    redirectedUri = null;

                    try {
                        // Web URIs stay in the WebView. URIs with other schemes are converted and
                        // handed to an outside app.
                        if (UriUtils.isWebUri(uri)) {
                            this.lastUrl = url;
                            return false;
                        } else {
                            redirectedUri = IntentFactory.toExternalUri(uri);
                            redirectedUrl = redirectedUri.toString();

                            try {
                                // A missing handler only shows a toast, and the navigation is
                                // still consumed.
                                IntentLauncher.openUrl(view.getContext(), redirectedUrl);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(Html17165.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                            }

                            this.lastUrl = redirectedUrl;
                            return true;
                        }
                    } catch (Exception e) {
                        // On any other exception the toast names one of three URIs: the original
                        // if it is a web URI, the converted one if conversion succeeded, and
                        // otherwise the original.
                        if (UriUtils.isWebUri(uri)) {
                            Toast.makeText(Html17165.this.getApplicationContext(), Html17165.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        } else if (redirectedUri != null) {
                            Toast.makeText(Html17165.this.getApplicationContext(), Html17165.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(redirectedUri)), Toast.LENGTH_SHORT).show();
                            this.lastUrl = redirectedUrl;
                            return true;
                        } else {
                            Toast.makeText(Html17165.this.getApplicationContext(), Html17165.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        }

                        this.lastUrl = url;
                        return true;
                    }
                } else {
                    // This internal WebView asset URL loads as is and leaves lastUrl unchanged.
                    if ("file:///android_asset/webkit/".equals(url)) {
                        return false;
                    }

                    // An about:blank navigation is replaced. If the last target used one of the
                    // special schemes above, that intent is launched again; otherwise the last URL
                    // is reloaded in the WebView.
                    if ("about:blank".equalsIgnoreCase(url)) {
                        String lastScheme = null;
                        Uri lastUri = Uri.parse(this.lastUrl);
                        if (lastUri != null) {
                            lastScheme = lastUri.getScheme();
                        }

                        boolean handleLastUrl = false;
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            handleLastUrl = true;
                        }

                        if (handleLastUrl) {
                            // The scheme of lastUri is not "about", so this recursive call cannot
                            // reach this branch again.
                            this.handleUrlOverride(view, lastUri);
                        } else {
                            view.loadUrl(this.lastUrl);
                        }

                        return true;
                    } else {
                        // Any other URL is recorded and left for the WebView to load.
                        this.lastUrl = url;
                        return false;
                    }
                }
            }
        }

        private boolean launchIntent(String action, Uri uri, int errorText) {
            // As in launchExternalIntent, lastUrl is set before the attempt. An errorText of 0
            // suppresses the toast.
            this.lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                Html17165.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorText != 0) {
                    Toast.makeText(Html17165.this.getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the loading state that onPageStarted set and collapses the refresh indicator.
            Html17165.this.loading = false;
            if (Html17165.this.refreshItem != null) {
                MenuItemCompat.collapseActionView(Html17165.this.refreshItem);
            }

            // Syncs cookies to storage after each page finishes.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Once the blank page from a failed load finishes, the back/forward list is wiped.
                // The Back key then leaves the activity instead of walking WebView history.
                view.clearHistory();
            }

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank starts the loading indicator like any other page but does not replace
            // currentUrl.
            if (!url.equals("about:blank")) {
                Html17165.this.currentUrl = url;
            }

            Html17165.this.loading = true;
            Html17165.this.showLoadingIndicator();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback passes the failing URL as a string. Both overloads end in
            // showRetryDialog.
            this.showRetryDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            this.showRetryDialog(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // A WebView whose renderer is gone cannot be used again, so it is destroyed and set to
            // null. Returning true reports the crash as handled, so the app process keeps running.
            if (Html17165.this.webView != null) {
                Html17165.this.webView.destroy();
                Html17165.this.webView = null;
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
            // In this newer callback the URI comes straight from the request.
            return this.handleUrlOverride(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded as it is and consumed, so nothing loads.
            if (url != null && !url.equals("")) {
                return this.handleUrlOverride(view, Uri.parse(url));
            } else {
                this.lastUrl = url;
                return true;
            }
        }
    }
}
