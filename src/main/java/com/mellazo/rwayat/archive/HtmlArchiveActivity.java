/*
 * Shows an HTML page in a WebView: onCreate configures scripting, storage, cookies and zoom, then
 * loads an asset page named by an intent extra, a restored WebView state, or a default URL from
 * resources, in that order of preference. Navigation passes through
 * ArchiveWebViewClient.handleUrlScheme, which sends known schemes to other apps and lets the rest
 * load in place. Page start and finish update lastUrl and loading, which drive the refresh item
 * and the retry dialog shown on load errors. Geolocation prompts park their callback in
 * geoCallback and geoOrigin until a dialog or onRequestPermissionsResult answers them. Lifecycle
 * calls are forwarded to the WebView and the cookie sync manager.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HtmlArchiveActivity extends AndromoActivity {
	WebView webView;
	MenuItem refreshItem;
	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it still holds
	 * -1.
	 */
	int themeResId = -1;
    private int savedPosition = -1;

    /**
     * Last URL seen by onPageStarted other than about:blank; refresh and the retry dialog reload
     * it, so they return to the real page rather than the blank page loaded after an error.
     */
    private String lastUrl;
    private boolean openExternally = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it because the menu
     * may be built while a page is already loading.
     */
    private boolean loading = false;
    /**
     * Index 0 is the fine and index 1 the coarse permission; the geolocation prompt is allowed at
     * once only when both are held.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Private and never set elsewhere here, so as initialized the WebView geolocation setting
     * keeps its default and every prompt is denied by the else branch of
     * onGeolocationPermissionsShowPrompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all four zoom-related settings in onCreate at once; the on-screen zoom buttons stay
     * hidden either way.
     */
    private boolean zoomEnabled = true;

    /**
     * Set by onResume and cleared by onPause; showRetryDialog shows its dialog only while this is
     * true.
     */
    private boolean resumed;

    /**
     * Pending geolocation request, held from the prompt until a dialog button or the permission
     * result answers it; onRequestPermissionsResult clears both after invoking the callback.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Shared by all instances; isParentReachable asks it whether the parent activity can be
     * reached.
     */
    private static AndromoActivity.ActivityFeatureChecker parentChecker = new AndromoActivity.ActivityFeatureChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html17865_activity_title);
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
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(themeResId == -1) {
            themeResId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html17865_activity_title);

        // Creates the sync manager before onResume, onPause and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        // The layout from setContentView() must contain webView1; all the settings below are
        // applied before the first load at the end of this method.
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ArchiveChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database storage goes under the app's own data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted globally, including for file: URLs such as the asset pages.
        cookieManager.setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // On Lollipop and later, mixed HTTP content on HTTPS pages loads in compatibility mode and
        // third-party cookies are accepted for this WebView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Downloads go to an app that can view the URL with its MIME type; if none exists,
        // IntentLauncher.openUrl gets the bare URL instead.
        webView.setDownloadListener(new DownloadListener() {
        	@Override
        	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setDataAndType(Uri.parse(url), mimetype);
        		try {
        			startActivity(intent);
        		}
        		catch(ActivityNotFoundException e) {
        			IntentLauncher.openUrl(webView.getContext(), url);
        		}
        	}
        });

        String pageUrl = "";

        Intent intent = this.getIntent();
        if(intent != null) {
            // Null when the extra is absent, which the check below treats like an empty value.
            pageUrl = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
        }

        if(pageUrl != null && !pageUrl.equals("") && isWithinAssetFolder(pageUrl)) {
            String url = "file:///android_asset/Html17865" + pageUrl;
            webView.loadUrl(url);
        }
        else if(savedInstanceState != null) {
            // Restore the state of the WebView
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(this.getString(R.string.Html17865_webview_content));
        }

        // Requests a content ad into the layout's ad container; onDelayedAdLoad repeats the same
        // request.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
	}
	
    /**
     * Returns false when the asset URL built from pageUrl has no path or when any of its path
     * segments is "..". Tabs, newlines and carriage returns are removed and backslashes become
     * slashes before splitting, so ".\n." or "a\..\b" still yield a ".." segment and are rejected.
     */
    private static boolean isWithinAssetFolder(String pageUrl) {
        String path = Uri.parse("file:///android_asset/Html17865" + pageUrl).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.replaceAll("[\\t\\n\\r]", "").replace('\\', '/').split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Calls the public no-argument WebView method of the given name by reflection; a missing or
	 * failing method is skipped without notice, and nothing happens when webView is null, as after
	 * onRenderProcessGone.
	 */
	private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            }
            catch (NoSuchMethodException e) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
            }
        }
        
    }

    /**
     * Expands the refresh item's action view as a loading indicator, which onPageFinished
     * collapses; does nothing before the menu exists.
     */
    protected final void refreshMenuItemState() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
	}

    @Override
    public void onDestroy() {
        // Destroys the WebView before the superclass teardown; webView is already null here if the
        // render process died earlier.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and reaches the activity's default
        // handling only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Loads lastUrl rather than reloading the current page, because after a load
                    // error the view shows about:blank, which lastUrl never holds; reload() is
                    // used when no page has started yet.
                    if (lastUrl != null) {
                        webView.loadUrl(lastUrl);
                    }
                    else {
                        webView.reload();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPause() {
        super.onPause();
        // Pauses WebView work and cookie syncing; clearing resumed then keeps the retry dialog
        // from opening while the activity is in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Mirrors onPause, resuming WebView work and cookie syncing and allowing the retry dialog
        // again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Save the state of the WebView
		if (webView != null) {
			// Stores the WebView's back/forward history in the bundle; onCreate restores it only
			// when the intent names no valid asset page.
			webView.saveState(outState);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);

	    // Keeps the refresh item for refreshMenuItemState and onPageFinished; a load already in
	    // progress gets its indicator right away.
	    refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            refreshMenuItemState();
        }

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setContentView() {
        // Supplies the layout that onCreate searches for webView1 and contentAdLayout.
        setContentView(R.layout.webview_main);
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
     * Chrome client that grows storage quotas and answers geolocation prompts from the activity's
     * permission state.
     */
    final class ArchiveChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, e.g. 3 MB for an estimate of 1.5 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(HtmlArchiveActivity.this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(HtmlArchiveActivity.this, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions held: allow at once, without asking the WebView to remember
                    // the decision.
                    callback.invoke(origin, true, false);
                }
                else {
                    // Kept so the dialog listeners or onRequestPermissionsResult can answer the
                    // prompt later.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When a rationale is due for either permission, a dialog explains first: OK
                    // requests both permissions with code 1, while Cancel or dismissing the dialog
                    // denies the prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HtmlArchiveActivity.this, locationPermissions[0]) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(HtmlArchiveActivity.this, locationPermissions[1])) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HtmlArchiveActivity.this);
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(HtmlArchiveActivity.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, clickListener)
                                .setNegativeButton(android.R.string.cancel, clickListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                    else {
                        // No rationale needed, so both permissions are requested directly; the
                        // answer arrives in onRequestPermissionsResult under code 1.
                        ActivityCompat.requestPermissions(HtmlArchiveActivity.this, locationPermissions, 1);
                    }
                }
            }
            else {
                // Geolocation is off for this screen: deny without retaining the decision.
                callback.invoke(origin, false, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the location request made by the chrome client.
        switch (requestCode) {
            case 1:
                if (geoCallback != null && geoOrigin != null) {
                    boolean allow = false;
                    // allow starts false, so an empty result array, as when the request is
                    // interrupted, denies; otherwise a single non-granted entry is enough to deny.
                    if (grantResults.length > 0) {
                        allow = true;
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                allow = false;
                                break;
                            }
                        }
                    }
                    geoCallback.invoke(geoOrigin, allow, false);
                    // Clearing the pending request keeps a later result from invoking the same
                    // callback twice.
                    geoCallback = null;
                    geoOrigin = null;
                    // This break lies inside the if, so code 1 with no pending callback continues
                    // into default and goes to the superclass.
                    break;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Routes every navigation through handleUrlScheme and turns load errors for the current page
     * into a retry dialog.
     */
    final class ArchiveWebViewClient extends WebViewClient {
        /**
         * Most recent URI this client handled or let load; the about:blank branch of
         * handleUrlScheme uses it to repeat that navigation.
         */
        String        lastRequestedUrl = "";
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and blocked by returning true; anything else is
            // decided by handleUrlScheme.
            if(url != null && !url.equals("")) {
                return handleUrlScheme(view, Uri.parse(url));
            }
            else {
                lastRequestedUrl = url;
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback can also fire for resources other than the page; showRetryDialog
            // ignores any failing URL other than lastUrl.
            String url = request.getUrl().toString();
            showRetryDialog(view, url);
        }

        /**
         * Records the URI, then starts an activity for it; any failure to start returns false and
         * shows errorResId as a toast unless it is 0.
         */
        private boolean startIntentForUri(String action, Uri uri, int errorResId) {
            lastRequestedUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch(Exception e) {
                if(errorResId != 0) {
                    Toast.makeText(getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Same pattern as startIntentForUri, but the intent comes from IntentLauncher.createIntent
         * with the original scheme, and a failure always shows the no-app toast.
         */
        private boolean launchExternalIntent(Uri intentUri, String scheme) {
            lastRequestedUrl = intentUri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(intentUri, scheme);
                startActivity(intent);
                return true;
            }
            catch(Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns false to let the WebView load the URI, and true when it is handled here.
         * Internal URIs and known schemes come first. When openExternally is true, its branch
         * returns for every remaining URI, so the asset-webkit and about:blank checks run only
         * when it is false.
         */
        private boolean handleUrlScheme(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // App-internal URIs go to IntentLauncher.launchUri and are never loaded by the
            // WebView, even when launching fails.
            if(UriUtils.isAndromoUri(uri)) {
                if(!IntentLauncher.launchUri(HtmlArchiveActivity.this, uri)) {
                    Toast.makeText(HtmlArchiveActivity.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastRequestedUrl = uri.toString();
                return true;
            }
            else if("tel".equals(scheme)) {
                // Phone links are converted to a dial URI and opened with ACTION_DIAL, which only
                // fills in the number.
                startIntentForUri(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if(!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
                return true;
            }
            else if("mailto".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if("geo".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if("market".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if("vnd.youtube".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if(openExternally) {
                Uri intentUri = null;
                String intentUrl = null;
                try {
                    if(UriUtils.isWebUri(uri)) {
                        lastRequestedUrl = url;
                        return false;
                    }
                    intentUri = IntentFactory.toExternalUri(uri);
                    intentUrl = intentUri.toString();
                    try {
                        IntentLauncher.openUrl(view.getContext(), intentUrl);
                    }
                    catch(ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastRequestedUrl = intentUrl;
                    return true;
                }
                catch(Exception e) {
                    if(UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastRequestedUrl = url;
                        return true;
                    }
                    else if(intentUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
                        lastRequestedUrl = intentUrl;
                        return true;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastRequestedUrl = url;
                        return true;
                    }
                }
            }
            else if("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            else if("about:blank".equalsIgnoreCase(url)) {
                boolean handled = false;
                Uri lastUri = Uri.parse(lastRequestedUrl);
                if(lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if( ("andromo".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme)) ) {
                        handled = true;
                    }
                }

                if(handled) {
                    handleUrlScheme(view, lastUri);
                }
                else {
                    view.loadUrl(lastRequestedUrl);
                }
                return true;
            }


            // Any URI no branch above claimed is recorded and loaded by the WebView.
            lastRequestedUrl = url;
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank, which showRetryDialog loads after an error, never replaces lastUrl.
            if (!url.equals("about:blank")) {
                lastUrl = url;
            }
            loading = true;
            refreshMenuItemState();
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the loading indicator and flushes cookies for every finished page.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank page leaves nothing to go back to, so the back key
            // then leaves the activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Drops the dead WebView; returning true tells the system the app handled the loss so
            // the process keeps running, and the null checks elsewhere then skip the missing view.
            if(webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void showRetryDialog(WebView view, String url) {
            // Acts only for the page in lastUrl; errors on other URLs are ignored. The page is
            // replaced with about:blank, and the dialog appears only while the activity is resumed
            // and not finishing.
            if (lastUrl != null && lastUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HtmlArchiveActivity.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads lastUrl when Retry is pressed, so the page recorded at that
                            // moment is the one reloaded.
                            if (lastUrl != null) {
                                view.loadUrl(lastUrl);
                            }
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
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrlScheme(view, uri);
        }
    }
}
