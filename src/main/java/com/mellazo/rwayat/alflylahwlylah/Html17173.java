/*
 * Shows bundled or remote HTML in a WebView inside a toolbar activity, configuring scripting,
 * storage, cookies, zoom and downloads in onCreate and choosing the first page from an intent
 * extra, saved state or a string resource. A chrome client answers page geolocation prompts. When
 * the system must be asked, it parks the pending callback and origin in activity fields until
 * onRequestPermissionsResult or a rationale dialog answers them. A page client sends each
 * navigation through handleUrl, which hands special schemes to other apps, records the last
 * address in lastUrl and retries it when a blank page is requested. The page client also tracks
 * pageUrl and the loading flag, which drive the refresh indicator, the Retry dialog and the
 * refresh action.
 */
package com.mellazo.rwayat.alflylahwlylah;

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

import com.mellazo.rwayat.archive.*;

import java.lang.reflect.InvocationTargetException;

public class Html17173 extends AndromoActivity
{
    /**
     * Request code used by both requestPermissions calls; onRequestPermissionsResult treats only
     * results carrying this code as answers to a pending geolocation prompt.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static AndromoActivity.ActivityFeatureChecker navigationChecker = new AndromoActivity.ActivityFeatureChecker();
    /**
     * Both location permissions are requested together, and the result handler grants location
     * only if every returned entry is granted.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Assigned when the options menu is created, so it is null before then; every use checks for
     * null.
     */
    MenuItem refreshItem;
    /**
     * Origin and callback of a geolocation prompt waiting for the system permission result; set
     * only on that path and cleared after onRequestPermissionsResult answers it.
     */
    private String geoOrigin = null;
    private GeolocationPermissions.Callback geoCallback = null;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so a load that
     * began before the menu existed still shows the refresh indicator.
     */
    private boolean loading = false;
    /**
     * When false, onCreate leaves WebView geolocation off and the chrome client denies every page
     * prompt at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch drives built-in zoom, zoom support, overview mode and wide viewport together; the
     * on-screen zoom buttons stay hidden either way.
     */
    private boolean zoomEnabled = true;
    /**
     * Last started URL other than about:blank; refresh and Retry load it, and showErrorDialog
     * reacts only to failures of this exact URL.
     */
    private String pageUrl;
    /**
     * True between onResume and onPause; the connection dialog is shown only while it is true.
     */
    private boolean resumed;
    /**
     * When true, handleUrl lets web links load in place and converts other links with
     * toExternalUri, and sms or smsto links take that path instead of launchIntentForUri.
     */
    private boolean handleExternally = false;
    WebView webView;
    int themeId = -1;
    private int requestCode = -1;
    
    /**
     * Looks up the named public no-argument WebView method and invokes it by reflection, so
     * onPause and onResume reach the WebView's own pause and resume. Does nothing while webView is
     * null, for example after the render process is gone.
     */
    private void callWebViewMethod(final String name) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(name).invoke(this.webView);
            }
            // The method may be missing on older platform versions; ignore.
            catch (NoSuchMethodException ex) {}
            catch (IllegalAccessException ex2) {}
            catch (InvocationTargetException ex3) {}
        }
    }
    
    /**
     * Expands the refresh item's action view as a busy indicator; onPageFinished collapses it.
     * Does nothing until the menu exists.
     */
    protected final void startRefreshing() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html17173_activity_title);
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
    
    /**
     * Delegates to the shared static checker, passing the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return Html17173.navigationChecker.isParentReachable(this, "material");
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
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means the theme has not been resolved yet.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        this.setToolbarTitle(R.string.Html17173_activity_title);
        // The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
        // call getInstance on it.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new GeolocationChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Database storage goes under the app's private databases directory, built from the
        // package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and the third-party cookie setting exist only from Lollipop on, so
        // older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // A download is handed to any app that views that URL with its MIME type; if none is
        // found, the bare URL is opened through IntentLauncher instead.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    Html17173.this.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    IntentLauncher.openUrl(Html17173.this.webView.getContext(), url);
                }
            }
        });
        String pageName = "";
        final Intent intent = this.getIntent();
        if (intent != null) {
            pageName = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }
        if (pageName != null && !pageName.equals("")) {
            this.webView.loadUrl("file:///android_asset/Html17173" + pageName);
        }
        else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        }
        else {
            this.webView.loadUrl(this.getString(R.string.Html17173_webview_content));
        }
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // If a page is already loading when the menu is built, the refresh indicator is shown at
        // once, because onPageStarted ran before refreshItem existed.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            this.startRefreshing();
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
            // Releases the WebView before the superclass teardown; the null check covers a view
            // already destroyed in onRenderProcessGone.
            this.webView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back walks the WebView history first and leaves the screen only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Prefers loading pageUrl over reload. After an error the view shows about:blank, and a
        // plain reload would only reload the blank page.
        if (this.webView != null) {
            if (this.pageUrl != null) {
                this.webView.loadUrl(this.pageUrl);
            }
            else {
                this.webView.reload();
            }
        }
        // The refresh item counts as consumed even when there is no WebView.
        return true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        this.callWebViewMethod("onPause");
        // Cookie syncing is stopped while paused and restarted in onResume.
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results with another code, or with no parked prompt, go to the superclass.
        if (requestCode != Html17173.PERMISSION_REQUEST_CODE || this.geoCallback == null || this.geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else {
            boolean granted = false;
            // Location is allowed only if every entry is granted. An empty array, as when the
            // request is interrupted, leaves it denied.
            if (grantResults.length > 0) {
                granted = true;
                for (final int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // The answer is not retained (third argument false). Clearing the fields afterwards
            // makes the next prompt start a new request.
            this.geoCallback.invoke(this.geoOrigin, granted, false);
            this.geoCallback = null;
            this.geoOrigin = null;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.webView != null) {
            // Writes the WebView history into the bundle that onCreate later passes to
            // restoreState when no page extra is given.
            this.webView.saveState(bundle);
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
     * Answers storage-quota and geolocation requests from pages on behalf of the activity.
     */
    final class GeolocationChromeClient extends WebChromeClient
    {
        @Override
        public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota, final long estimatedDatabaseSize, final long totalQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so a 1 MB estimate yields a 2 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }
        
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String geoOrigin, final GeolocationPermissions.Callback callback) {
            // Geolocation off: deny without retaining, so the page may ask again later.
            if (!Html17173.this.geolocationEnabled) {
                callback.invoke(geoOrigin, false, false);
                return;
            }
            // Both permissions already held: allow immediately and store nothing.
            if (ContextCompat.checkSelfPermission(Html17173.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html17173.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(geoOrigin, true, false);
                return;
            }
            // Keep the request so the permission result can answer it later
            Html17173.this.geoCallback = callback;
            Html17173.this.geoOrigin = geoOrigin;
            // If the system asks for a rationale for either permission, a dialog explains first.
            // Otherwise the permission request is made directly below.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html17173.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html17173.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                final String message = Html17173.this.getString(R.string.location_permission_request);
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            // Only the positive button asks the system; the negative button
                            // answers the page right away.
                            case DialogInterface.BUTTON_NEGATIVE: {
                                Html17173.this.geoCallback.invoke(Html17173.this.geoOrigin, false, false);
                                break;
                            }
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Html17173.this, Html17173.locationPermissions, Html17173.PERMISSION_REQUEST_CODE);
                                break;
                            }
                        }
                    }
                };
                // Dismissing the dialog without a button, such as with back, denies the page just
                // like the negative button.
                new AlertDialog.Builder(Html17173.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        Html17173.this.geoCallback.invoke(Html17173.this.geoOrigin, false, false);
                    }
                }).create().show();
                return;
            }
            ActivityCompat.requestPermissions(Html17173.this, Html17173.locationPermissions, Html17173.PERMISSION_REQUEST_CODE);
        }
    }
    
    /**
     * Decides which navigations the WebView loads itself and which are sent to other apps, and
     * tracks page state for the activity.
     */
    final class PageWebViewClient extends WebViewClient
    {
        /**
         * Address most recently handled or launched; starts empty and is what a later about:blank
         * request retries.
         */
        String lastUrl;
        
        private PageWebViewClient() {
            this.lastUrl = "";
        }
        
        /**
         * Handles a failure only when it is for the main page in pageUrl, so failures of other
         * resources are ignored.
         */
        private void showErrorDialog(final WebView webView, final String failingUrl) {
            if (Html17173.this.pageUrl != null && Html17173.this.pageUrl.equals(failingUrl)) {
                // The blank page replaces the error page. onPageStarted skips about:blank, so
                // pageUrl still holds the failed address for Retry.
                webView.loadUrl("about:blank");
                // No dialog is built while the activity is paused or finishing.
                if (Html17173.this.resumed && !Html17173.this.isFinishing()) {
                    new AlertDialog.Builder(Html17173.this).setTitle("No Internet connection").setMessage("Please check your connection and try again.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            if (Html17173.this.pageUrl != null) {
                                webView.loadUrl(Html17173.this.pageUrl);
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            }
        }
        
        /**
         * Records the URI before launching, so a later blank-page retry can dispatch it again. The
         * intent comes from createIntent for the scheme. Any exception shows a toast and returns
         * false.
         */
        private boolean launchIntentForUri(final Uri uri, final String scheme) {
            boolean success = true;
            this.lastUrl = uri.toString();
            try {
                final Intent intent = IntentLauncher.createIntent(uri, scheme);
                Html17173.this.startActivity(intent);
            }
            catch (Exception ex) {
                success = false;
                Toast.makeText(Html17173.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return success;
        }
        
        /**
         * Returns true when the link is dealt with here and the WebView must not load it, and
         * false to let the WebView load it. Checks run in order: app-internal links, then the
         * listed schemes, then external handling, then the webkit asset, then about:blank.
         */
        private boolean handleUrl(final WebView webView, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            // App-internal links are launched through IntentLauncher; lastUrl is updated even when
            // the launch fails.
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentLauncher.launchUri(Html17173.this, uri)) {
                    Toast.makeText(Html17173.this.getApplicationContext(), Html17173.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            // Phone links open the dialer with the number instead of placing a call.
            if ("tel".equals(scheme)) {
                this.launchIntent(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            if (!Html17173.this.handleExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.launchIntentForUri(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                this.launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // In external mode, web links load in place. Other links are converted and opened
            // outside, and any exception along the way sets failed.
            if (Html17173.this.handleExternally) {
                boolean failed = false;
                Uri actionUri = null;
                String actionUrl = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    actionUri = IntentFactory.toExternalUri(uri);
                    actionUrl = actionUri.toString();
                    try {
                        // A missing handler shows only a toast; the link still counts as handled.
                        IntentLauncher.openUrl(webView.getContext(), actionUrl);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(Html17173.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = actionUrl;
                    return true;
                }
                catch (Exception ex2) {
                    failed = true;
                }
                // The failure toast shows the converted address if conversion succeeded, and the
                // original otherwise; web links are formatted for display first.
                if (failed) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(Html17173.this.getApplicationContext(), Html17173.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                    }
                    else if (actionUri != null) {
                        Toast.makeText(Html17173.this.getApplicationContext(), Html17173.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(actionUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = actionUrl;
                    }
                    else {
                        Toast.makeText(Html17173.this.getApplicationContext(), Html17173.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                    }
                }
                return true;
            }
            // The webkit asset URL loads in place and does not update lastUrl.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            // A blank page replaces a link the WebView could not load; retry the previous address
            if ("about:blank".equalsIgnoreCase(url)) {
                // If lastUrl holds, say, a mailto address, its scheme is in the list, so it is
                // dispatched again through handleUrl to reopen the mail app. An ordinary http
                // address is reloaded in the WebView instead.
                boolean isSpecialAddress = false;
                final Uri previousUri = Uri.parse(this.lastUrl);
                if (previousUri != null) {
                    final String previousScheme = previousUri.getScheme();
                    isSpecialAddress = ("andromo".equals(previousScheme) || "tel".equals(previousScheme) || "mailto".equals(previousScheme) || "geo".equals(previousScheme) || "market".equals(previousScheme) || "vnd.youtube".equals(previousScheme) || "sms".equals(previousScheme) || "smsto".equals(previousScheme));
                }
                if (isSpecialAddress) {
                    this.handleUrl(webView, previousUri);
                }
                else {
                    webView.loadUrl(this.lastUrl);
                }
                return true;
            }
            // Any other URL is recorded and left for the WebView to load.
            this.lastUrl = url;
            return false;
        }
        
        /**
         * Same as launchIntentForUri, but builds the intent from an explicit action. The toast
         * appears only when a non-zero message resource is given.
         */
        private boolean launchIntent(final String action, final Uri uri, final int message) {
            boolean success = true;
            this.lastUrl = uri.toString();
            try {
                final Intent intent = new Intent(action, uri);
                Html17173.this.startActivity(intent);
            }
            catch (Exception ex) {
                success = false;
                if (message != 0) {
                    Toast.makeText(Html17173.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
            return success;
        }
        
        @Override
        public final void onLoadResource(final WebView webView, final String url) {
        }
        
        @Override
        public final void onPageFinished(final WebView webView, final String url) {
            // Ends the loading state, hides the refresh indicator and flushes cookies to storage.
            Html17173.this.loading = false;
            if (Html17173.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html17173.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history after the error page means the back key finds nothing to step back
            // to and leaves the screen.
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }
        
        @Override
        public final void onPageStarted(final WebView webView, final String pageUrl, final Bitmap favicon) {
            // about:blank is not recorded, so refresh and Retry keep aiming at the real page.
            if (!pageUrl.equals("about:blank")) {
                Html17173.this.pageUrl = pageUrl;
            }
            // Marks a load in progress and shows the refresh indicator; onCreateOptionsMenu uses
            // the flag if the menu is built later.
            Html17173.this.loading = true;
            Html17173.this.startRefreshing();
        }
        
        @Override
        public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
            // Older error callback; both error callbacks funnel into showErrorDialog, whose
            // pageUrl check decides whether anything happens.
            this.showErrorDialog(webView, failingUrl);
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
            // From Nougat on, the failing URL comes from the request, which may be a subresource;
            // showErrorDialog ignores those.
            this.showErrorDialog(webView, webResourceRequest.getUrl().toString());
        }
        
        @Override
        public final boolean onRenderProcessGone(final WebView webView, final RenderProcessGoneDetail renderProcessGoneDetail) {
            // Destroys the dead view and nulls the field so the activity's null checks skip it.
            // Returning true tells the platform the app handled the crash, so the process keeps
            // running.
            if (Html17173.this.webView != null) {
                Html17173.this.webView.destroy();
                Html17173.this.webView = null;
            }
            return true;
        }
        
        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
            return super.shouldInterceptRequest(webView, url);
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
            // Request-based variant used from Nougat on; both variants share handleUrl.
            return this.handleUrl(webView, webResourceRequest.getUrl());
        }
        
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            // A null or empty URL is swallowed without loading and is stored in lastUrl.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return this.handleUrl(webView, Uri.parse(url));
        }
    }
}
