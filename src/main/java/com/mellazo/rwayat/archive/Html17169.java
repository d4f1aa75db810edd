/*
 * Shows web content in a WebView, either a bundled asset page chosen by an intent extra, a
 * restored state, or a default URL from resources, and keeps navigation inside the app except for
 * special schemes. onCreate configures JavaScript, storage, cookies, zoom and a download listener,
 * then installs MyWebChromeClient and MyWebViewClient. MyWebViewClient tracks the page being shown
 * in currentUrl and the last handled link in lastUrl, sends tel, sms, mailto, geo, market and
 * similar links to other apps, and replaces failed pages with a retry dialog. Geolocation prompts
 * that need runtime permission park their callback in pendingGeoCallback and pendingGeoOrigin
 * until onRequestPermissionsResult answers them. Lifecycle methods pause and resume the WebView
 * and cookie syncing together, and the refresh menu item animates while a page loads.
 */
package com.mellazo.rwayat.archive;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class Html17169 extends AndromoActivity {
  /**
   * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
   */
  int themeId = -1;
  private int unusedState = -1;
  WebView webView;
  /**
   * When true, handleUrl opens web links outside the app and lets SMS links fall through to that
   * path instead of the SMS intent.
   */
  private boolean useExternalHandler = false;
  /**
   * Set by onPageStarted and cleared by onPageFinished, so a menu created in the middle of a load
   * still starts with the refresh animation.
   */
  private boolean pageLoading = false;
  MenuItem refreshItem;
  /**
   * Gates both the WebView geolocation setting and the prompt handler; while false, every origin
   * that asks for location is denied.
   */
  private boolean geolocationEnabled = false;
  /**
   * One switch for all zoom and viewport settings in onCreate, so they always agree.
   */
  private boolean zoomEnabled = true;
  /**
   * Last non-blank page that began loading; refresh, the error check and the Retry button all use
   * it.
   */
  private String currentUrl;
  /**
   * True only between onResume and onPause; the connection error dialog is shown only in that
   * window.
   */
  private boolean resumed;
  /**
   * Held while a location prompt waits for the runtime permission answer, then invoked and cleared
   * in onRequestPermissionsResult.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  /**
   * Requested together under request code 1, which onRequestPermissionsResult matches.
   */
  private static final String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }

    setToolbarTitle(R.string.Html17169_activity_title);
    // The sync manager must exist before onPause, onResume and onPageFinished call getInstance on
    // it.
    CookieSyncManager.createInstance(this);

    webView = findViewById(R.id.webView1);
    webView.setWebChromeClient(new MyWebChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new MyWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Database files go under the app's own data directory, built from the package name.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    // Mixed content mode and third-party cookies need API 21 or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    // Downloads are handed to any app that can view the URL with its MIME type; if none exists,
    // the URL is opened through IntentLauncher instead.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse(url), mimetype);
        try {
          Html17169.this.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
          final Context context = webView.getContext();
          IntentLauncher.openUrl(context, url);
        }
      }
    });

    String android_asset = "file:///android_asset/";

    // Stays empty when there is no intent, and becomes null when the extra is absent; both cases
    // skip the asset branch.
    String filename = "";
    Intent intent = getIntent();
    if (intent != null) {
      filename = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
    }
    if (filename != null && !filename.equals("") && isInsideAssetFolder(android_asset + "Html17169" + filename)) {
      String url = android_asset + "Html17169" + filename;
      webView.loadUrl(url);
    } else {
      // Saved state is restored only when no asset page was asked for; an explicit page always
      // wins over restored history.
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      } else {
        webView.loadUrl(getString(R.string.Html17169_webview_content));
      }
    }

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Repeats the content ad request made in onCreate, for the deferred load path.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Called by name through reflection, so a missing method is quietly skipped.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    // Cleared here so a load error arriving while paused replaces the page without trying to show
    // a dialog.
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }

  private static boolean isInsideAssetFolder(String url) {
    String path = Uri.parse(url).getPath();
    if (path == null) {
      return false;
    }
    for (String segment : path.split("[/\\\\]")) {
      if (segment.equals("..")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Looks up a public no-argument WebView method by name and invokes it; the three reflection
   * exceptions are swallowed, and a null webView, after its render process is gone, is skipped.
   */
  private void invokeWebViewMethod(String name) {
    if (webView != null) {
      try {
        Method method = WebView.class.getMethod(name);
        method.invoke(webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  @Override
  public void onDestroy() {
    // The WebView is destroyed before the activity tears down, and only if onRenderProcessGone has
    // not already released it.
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
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();

    // Loading currentUrl rather than calling reload matters after an error: the view then shows
    // about:blank, and reload would only reload the blank page.
    if (i == R.id.refresh) {
      if (webView != null) {
        if (currentUrl != null) {
          webView.loadUrl(currentUrl);
        } else {
          webView.reload();
        }
      }
      return true;
    } else {
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.webview_options_menu, menu);
    // Kept so that onPageStarted and onPageFinished can start and stop the refresh animation
    // later.
    refreshItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      animateRefreshItem();
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Expanding the action view shows the loading indicator; onPageFinished collapses it again.
   */
  protected final void animateRefreshItem() {
    if (refreshItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pairs with restoreState in onCreate so back history survives recreation.
    if (webView != null) {
      webView.saveState(outState);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first walks the WebView's own history and reaches the activity only when there is
    // nothing left to go back to.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  final class MyWebChromeClient extends WebChromeClient {
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
          long currentQuota, long estimatedSize, long totalUsedQuota,
          WebStorage.QuotaUpdater quotaUpdater) {
      // Always grants twice the estimated size, for example 10 MB for an estimate of 5 MB,
      // whatever the current quota.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      if (geolocationEnabled) {
        // Both fine and coarse location must already be granted to answer the prompt right away.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17169.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.content.ContextCompat.checkSelfPermission(Html17169.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          // We already have permissions, so handle as normal
          callback.invoke(origin, true, false);
        } else {
          // Save the callback data
          pendingGeoCallback = callback;
          // Kept so the answer can be delivered after the asynchronous permission request or
          // dialog returns.
          pendingGeoOrigin = origin;

          // Show permission request popup
          // Should we show an explanation?
          if (ActivityCompat.shouldShowRequestPermissionRationale(Html17169.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                  ActivityCompat.shouldShowRequestPermissionRationale(Html17169.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Show an explanation to the user; the positive button
            // requests the permission again.

            String message = getString(R.string.location_permission_request);

            // OK asks for the permissions again, and the answer then arrives in
            // onRequestPermissionsResult; Cancel denies the origin at once.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int result) {
                switch (result) {
                case DialogInterface.BUTTON_POSITIVE:
                  ActivityCompat.requestPermissions(Html17169.this, locationPermissions, 1);
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                  break;
                }
              }
            };

            // Dismissing the dialog by back or an outside tap also denies, so the page is not left
            // waiting for an answer.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              }
            };

            new android.support.v7.app.AlertDialog.Builder(Html17169.this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .setOnCancelListener(cancelListener)
            .create()
            .show();
          } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(Html17169.this,
                    locationPermissions,
                    1);
          }
        }
      } else {
        // Denied without being remembered (the last argument false), so the page may ask again
        // later.
        callback.invoke(origin, false, false);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
          String permissions[], int[] grantResults) {
    // Code 1 is the only code this activity uses, for the location request.
    switch (requestCode) {
    case 1: {
      // Results with no parked prompt fall through to the superclass call below.
      if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                // If request is cancelled, the result arrays are empty.
              boolean granted = false;
              // An empty result array means the request was cancelled, so granted stays false.
              if (grantResults.length > 0) {
                  // we have to consider both permissions when one is granted
                  granted = true;
                  // Every requested permission must be granted; for example [GRANTED, DENIED]
                  // yields false.
                  for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                      granted = false;
                      break;
                    }
                  }
              }
              // The callback is answered once and then cleared, so a later result cannot reuse it.
              pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
              pendingGeoCallback = null;
              pendingGeoOrigin = null;
              // Leaves the switch, skipping the superclass call meant for results with nothing
              // parked.
              break;
      }
      // No pending geolocation request, let Android handle
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
      default:
        // Let Android handle
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  final class MyWebViewClient extends WebViewClient {
    /**
     * Starts empty; each branch of handleUrl records the link it handled, and the about:blank
     * branch reopens it.
     */
    String lastUrl = "";

    private void showConnectionErrorDialog(final WebView view, String url) {
      // Ignore errors that aren't for the main URL
      if (currentUrl == null || !currentUrl.equals(url)) {
        return;
      }

      // Replace the failed page with a blank one
      view.loadUrl("about:blank");

      // A dialog cannot be shown while paused or finishing; the blank page alone remains.
      if (!resumed || isFinishing()) {
        // The dialog can't be shown currently
        return;
      }

      final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html17169.this);
      builder.setTitle("No Internet connection");
      builder.setMessage("Please check your connection and try again.");
      builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          // currentUrl still holds the failed URL, so Retry loads the same page again.
          if (currentUrl != null) {
            view.loadUrl(currentUrl);
          }
        }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          dialogInterface.dismiss();
        }
      });
      builder.create().show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Both onReceivedError overloads feed the same check, so old and new WebView versions behave
      // alike.
      showConnectionErrorDialog(view, request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      showConnectionErrorDialog(view, failingUrl);
    }

    /**
     * Returning true keeps the app alive after the renderer dies; nulling webView makes the other
     * methods skip the dead view.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // Release the WebView whose render process is gone
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }

    /**
     * Records the link before launching; any failure to build or start the intent shows a toast
     * and returns false.
     */
    private boolean launchIntentForUri(Uri uri, String scheme) {
      lastUrl = uri.toString();

      try {
        Intent intent = IntentLauncher.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * A messageResource of 0 turns the failure toast off.
     */
    private boolean startIntentForAction(String action, Uri uri, int messageResource) {
      lastUrl = uri.toString();

      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        if (messageResource != 0) {
          Toast.makeText(getApplicationContext(), messageResource, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    }

    /**
     * Returns true when the link was handled here and the WebView must not load it, and false to
     * let the WebView load it. The checks run in order: app links, tel, sms or smsto, mailto, geo,
     * market and vnd.youtube, then either the external branch or the in-app branch.
     */
    private boolean handleUrl(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String url = uri.toString();

      // App links are launched directly; a failed launch shows a toast, and the WebView never
      // loads them.
      if (UriUtils.isAndromoUri(uri)) {
        if (!IntentLauncher.launchUri(Html17169.this, uri)) {
          Toast.makeText(getApplicationContext(),
                         getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                         Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }

      if ("tel".equals(scheme)) {
        // Phone links are turned into a dial URI and open the dialer; nothing is dialled
        // automatically.
        Uri newUri = IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432);
        startIntentForAction(Intent.ACTION_DIAL, newUri, R.string.dialer_not_available);
        return true;
      }

      // SMS links are handled here only while useExternalHandler is false.
      if (!useExternalHandler &&
           ("sms".equals(scheme) || "smsto".equals(scheme))) {
        Uri newUri = IntentFactory.buildUri(uri, 5432);
        launchIntentForUri(newUri, scheme);
        return true;
      }

      if ("mailto".equals(scheme)) {
        Uri newUri = IntentFactory.buildUri(uri, 5418);
        startIntentForAction(Intent.ACTION_VIEW, newUri, R.string.no_email_clients_configured);
        return true;
      }

      if ("geo".equals(scheme)) {
        Uri newUri = IntentFactory.buildUri(uri, 5418);
        startIntentForAction(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_map_location);
        return true;
      }

      if ("market".equals(scheme)) {
        Uri newUri = IntentFactory.buildUri(uri, 5432);
        startIntentForAction(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_market_link);
        return true;
      }

      if ("vnd.youtube".equals(scheme)) {
        Uri newUri = IntentFactory.buildUri(uri, 5383);
        startIntentForAction(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_url);
        return true;
      }

      // Non-web links return false so the WebView tries them; web links are converted and opened
      // outside the app.
      if (useExternalHandler) {
        Uri newUri = null;
        String newUrl = null;
        try {
          if (!UriUtils.isWebUri(uri)) {
            lastUrl = url;
            return false;
          }

          newUri = IntentFactory.toExternalUri(uri);
          newUrl = newUri.toString();

          try {
            final Context context = view.getContext();
            IntentLauncher.openUrl(context, newUrl);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                           R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          lastUrl = newUrl;
          return true;
        } catch (Exception e) {
          // fall through to the error message below
        }
        // Reached only after an exception in the try block; the toast shows the converted URI when
        // conversion had finished and otherwise the original one.
        if (!UriUtils.isWebUri(uri)) {
          Toast.makeText(getApplicationContext(),
                         getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                         Toast.LENGTH_SHORT).show();
        } else if (newUri != null) {
          Toast.makeText(getApplicationContext(),
                         getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(newUri)),
                         Toast.LENGTH_SHORT).show();
          lastUrl = newUrl;
          return true;
        } else {
          Toast.makeText(getApplicationContext(),
                         getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                         Toast.LENGTH_SHORT).show();
        }

        lastUrl = url;
        return true;
      } else {
        // This branch keeps web pages inside the WebView.
        if ("file:///android_asset/webkit/".equals(url)) {
          // let the WebView load the asset base URL itself
          return false;
        } else if ("about:blank".equalsIgnoreCase(url)) {
          // reopen the last URL: hand it to the scheme handling above if it has one of its schemes
          boolean useLastUrl = false;
          // A blank page reopens lastUrl: for example a lastUrl of "geo:0,0" goes back through
          // handleUrl to the map intent, while an ordinary page is loaded in the WebView.
          Uri lastUri = Uri.parse(lastUrl);
          if (lastUri != null) {
            String lastScheme = lastUri.getScheme();
            useLastUrl =
              "andromo".equals(lastScheme) ||
              "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) ||
              "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
          }
          if (useLastUrl) {
            handleUrl(view, lastUri);
          } else {
            view.loadUrl(lastUrl);
          }
          return true;
        } else {
          // Ordinary links are recorded and left to the WebView to load.
          lastUrl = url;
          return false;
        }
      }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // The request-based overload shares handleUrl with the string overload.
      return handleUrl(view, request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Null or empty URLs are swallowed, so nothing loads.
      if (url == null || url.equals("")) {
        lastUrl = url;
        return true;
      }

      return handleUrl(view, Uri.parse(url));
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      // Stops the loading state and animation and flushes cookies to storage once the page is
      // done.
      pageLoading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      
      CookieSyncManager.getInstance().sync();

      // After an error, the failed page and the blank one share one place in history, so clearing
      // it keeps back from landing on the error page.
      if (url.equals("about:blank")) {
        // Clear history to avoid going back to an error page, that points to the same URL
        webView.clearHistory();
      }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      // Skipping about:blank keeps currentUrl on the failed page, so refresh and Retry reload it.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      
      pageLoading = true;

      animateRefreshItem();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      return super.shouldInterceptRequest(webView, url);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    // Analytics uses the same title as the toolbar.
    return getString(R.string.Html17169_activity_title);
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
  public String[] getParentClassNamesArray() {
    // Parent activity class names come from a resource array.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
    
  /**
   * One static checker is shared by every instance of this activity.
   */
  private static ActivityFeatureChecker parentChecker = new ActivityFeatureChecker();

  @Override
  protected boolean isParentReachable() {
    // Parent reachability is checked against the "material" feature.
    return parentChecker.isParentReachable(this, "material");
  }
  
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
      return true;
  }

}
