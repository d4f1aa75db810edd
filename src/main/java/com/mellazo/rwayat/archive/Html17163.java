/*
 * Shows bundled HTML pages or a configured default page in a WebView, with JavaScript, DOM
 * storage, databases, cookies and zoom set up in onCreate. ArchiveWebViewClient sends each
 * navigation through handleUrlLoading, which hands dial, mail, map, store, SMS and
 * UriUtils-flagged links to other activities by intent and lets ordinary links load in place. A
 * load error on the current page swaps in about:blank and, while the activity is resumed, offers a
 * Retry dialog. ArchiveWebChromeClient holds a geolocation prompt's callback in pendingGeoCallback
 * and pendingGeoOrigin until onRequestPermissionsResult answers it, and the lifecycle methods
 * pause and resume the WebView and cookie sync and set the resumed flag.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html17163 extends AndromoActivity {
   /**
    * Last non-blank URL whose load started. The error dialog uses it to ignore failures of other
    * resources, and Retry and the refresh item use it to reload the page.
    */
   private String currentUrl;
   /**
    * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
    */
   private static final int PERMISSIONS_REQUEST_GEOLOCATION = 1;
   /**
    * -1 means no theme has been resolved yet; onCreate resolves it only while it is still -1.
    */
   int themeId = -1;
   /**
    * True between onResume and onPause; showConnectionErrorDialog only builds its dialog while
    * this is set.
    */
   private boolean resumed;
   WebView webView;
   /**
    * Static, so one checker serves every instance of this activity.
    */
   private static ActivityFeatureChecker reachabilityChecker = new ActivityFeatureChecker();
   
   private int pendingRequestCode = -1;
   /**
    * Set to false here, so handleUrlLoading skips its openExternally branch and sends sms and
    * smsto links to launchExternalIntent.
    */
   private boolean openExternally = false;
   /**
    * Callback and origin from the last geolocation prompt. onRequestPermissionsResult routes a
    * result to the page only while both are set, and clears them once it answers.
    */
   private GeolocationPermissions.Callback pendingGeoCallback = null;
   private String pendingGeoOrigin = null;
   
   // Permissions requested for geolocation
   private static String[] locationPermissions = new String[] {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
   };
   
   /**
    * Chrome client that grows storage quotas and answers page geolocation prompts.
    */
   final class ArchiveWebChromeClient extends WebChromeClient
   {
      @Override
      public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater)
      {
         // Grants twice the estimated size on each overflow, e.g. an estimate of 5 MB yields a
         // quota of 10 MB.
         quotaUpdater.updateQuota(estimatedSize * 2);
      }

      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
         if (geolocationEnabled) {
            // Both fine and coarse location must already be granted to allow the origin at once;
            // if either is missing, the callback is kept and permission is requested.
            if (ContextCompat.checkSelfPermission(Html17163.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                  || ContextCompat.checkSelfPermission(Html17163.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
               // Preserve callback
               pendingGeoCallback = callback;
               pendingGeoOrigin = origin;
               // When the system asks for a rationale, a dialog explains the request first;
               // otherwise the permissions are requested directly.
               if (ActivityCompat.shouldShowRequestPermissionRationale(Html17163.this, Manifest.permission.ACCESS_FINE_LOCATION)
                     || ActivityCompat.shouldShowRequestPermissionRationale(Html17163.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                  String message = getString(R.string.location_permission_request);
                  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                        // OK starts the permission request, whose outcome arrives in
                        // onRequestPermissionsResult; Cancel refuses the origin at once.
                        switch (i) {
                           case DialogInterface.BUTTON_POSITIVE: {
                              // Request permission
                              ActivityCompat.requestPermissions(
                                    Html17163.this,
                                    locationPermissions,
                                    Html17163.PERMISSIONS_REQUEST_GEOLOCATION);
                              break;
                           }
                           case DialogInterface.BUTTON_NEGATIVE: {
                              // Deny geolocation
                              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                              break;
                           }
                        }
                     }
                  };
                  // Dismissing the dialog by back or an outside tap also refuses, so the page
                  // still gets an answer.
                  DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                     @Override
                     public void onCancel(DialogInterface dialogInterface) {
                        // Deny geolocation
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                     }
                  };
                  new AlertDialog.Builder(Html17163.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .setOnCancelListener(cancelListener)
                        .create()
                        .show();
               } else {
                  // No rationale needed - request the permissions directly
                  ActivityCompat.requestPermissions(
                        Html17163.this,
                        locationPermissions,
                        Html17163.PERMISSIONS_REQUEST_GEOLOCATION);
               }
            } else {
               // Both location permissions are granted - allow geolocation
               callback.invoke(origin, true, false);
            }
         } else {
            // Geolocation disabled - deny
            callback.invoke(origin, false, false);
         }
      }
   }
   
   /**
    * Class inheriting from WebViewClient
    * Used to intercept any urls that we don't want the webview to handle
    * For example, if URL starts with 'market:' it will launch the market
    * application rather than trying to load it with the webview.
    */
   final class ArchiveWebViewClient extends WebViewClient {
      /**
       * Last URL this client handled or handed off. It starts empty, and about:blank navigations
       * replay it.
       */
      String lastUrl = "";
      
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         // The blank page loaded after an error must not overwrite currentUrl, so Retry and
         // refresh still target the page that failed.
         if (!url.equals("about:blank")) {
            currentUrl = url;
         }
         pageLoading = true;
         startRefreshAnimation();
      }
      
      @Override
      public void onPageFinished(WebView view, String url) {
         // Cleared here and set in onPageStarted, so a menu created mid-load can restart the
         // animation.
         pageLoading = false;
         // Do this when all pages load, even about:blank
         if (refreshItem != null) {
            // Collapsing the refresh item's action view ends the loading animation started in
            // onPageStarted.
            MenuItemCompat.collapseActionView(refreshItem);
         }
         // Flushes cookies to storage after each page.
         CookieSyncManager.getInstance().sync();
         // Removes history so Back never returns to the blank page left after a load error.
         if (url.equals("about:blank")) {
            // Clear navigation history when about:blank is encountered - we don't want to leave this in history
            view.clearHistory();
         }
      }
      
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // Non-empty URLs are routed through handleUrlLoading; null or empty ones are consumed
         // here, so the WebView never loads them.
         if (url != null && !url.equals("")) {
            return handleUrlLoading(view, Uri.parse(url));
         }
         lastUrl = url;
         return true;
      }
      
      @TargetApi(Build.VERSION_CODES.N)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
         // API 24+ variant; it passes the request's URI to the same routing as the string variant.
         return handleUrlLoading(view, request.getUrl());
      }
      
      @Override
      public void onLoadResource(WebView view, String url) {
      }
      
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         // Pre-API 23 error callback; it passes the failing URL string straight on.
         showConnectionErrorDialog(view, failingUrl);
      }
      
      @Override
      @TargetApi(Build.VERSION_CODES.N)
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
         showConnectionErrorDialog(view, request.getUrl().toString());
      }
      
      /**
       * Destroys the web view when its renderer is gone and reports the crash as handled.
       */
      @Override
      public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
         // Destroying and nulling webView makes the null checks in the other methods skip it.
         // Returning true tells the WebView the renderer loss was handled, so the app process is
         // not ended with it.
         if (webView != null) {
            // Destroy the WebView
            webView.destroy();
            webView = null;
         }
         return true;
      }
      
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
         return super.shouldInterceptRequest(view, url);
      }
      /**
       * Returns true when the link was consumed (sent to another app, or reloaded by hand) and
       * false to let the WebView load it. Checks run in order: UriUtils-flagged links, tel,
       * sms/smsto (only when openExternally is off), mailto, geo, market, the video scheme, then
       * the openExternally branch, the asset path, about:blank and the default.
       */
      private boolean handleUrlLoading(WebView view, Uri uri) {
         String scheme = uri.getScheme();
         String url = uri.toString();
         if (UriUtils.isAndromoUri(uri)) {
            // A link that cannot be opened only shows a toast; it is still consumed and recorded
            // in lastUrl.
            if (!IntentLauncher.launchUri(Html17163.this, uri)) {
               Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
            }
            // Save last URL
            lastUrl = uri.toString();
            return true;
         }
         
         if ("tel".equals(scheme)) {
            // The link becomes a dial URI sent with ACTION_DIAL, so the dialer opens with the
            // number filled in rather than placing the call.
            Uri targetUri = IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432);
            launchIntentWithFallback(Intent.ACTION_DIAL, targetUri, R.string.dialer_not_available);
            return true;
         }
         
         // SMS links are only handed to an SMS app here when external handling below is off
         if (!openExternally) {
            if ("sms".equals(scheme) || "smsto".equals(scheme)) {
               Uri targetUri = IntentFactory.buildUri(uri, 5432);
               launchExternalIntent(targetUri, scheme);
               return true;
            }
         }
         
         // This scheme and the three below each open with ACTION_VIEW and their own fallback
         // message. They are consumed even when no app can take them.
         if ("mailto".equals(scheme)) {
            Uri targetUri = IntentFactory.buildUri(uri, 5418);
            launchIntentWithFallback(Intent.ACTION_VIEW, targetUri, R.string.no_email_clients_configured);
            return true;
         }
         
         if ("geo".equals(scheme)) {
            Uri targetUri = IntentFactory.buildUri(uri, 5418);
            launchIntentWithFallback(Intent.ACTION_VIEW, targetUri, R.string.no_app_found_to_open_map_location);
            return true;
         }
         
         if ("market".equals(scheme)) {
            Uri targetUri = IntentFactory.buildUri(uri, 5432);
            launchIntentWithFallback(Intent.ACTION_VIEW, targetUri, R.string.no_app_found_to_open_market_link);
            return true;
         }
         
         if ("vnd.youtube".equals(scheme)) {
            Uri targetUri = IntentFactory.buildUri(uri, 5383);
            launchIntentWithFallback(Intent.ACTION_VIEW, targetUri, R.string.no_app_found_to_open_url);
            return true;
         }
         
         // Web URIs return false so the WebView loads them. Any other URI is turned into an
         // external URI and opened; a missing handler shows a toast but still consumes the link.
         if (openExternally) {
            // Links the web view can load stay in it - anything else is handed to another app
            String intentUrl = null;
            Uri intentUri = null;
            try {
               if (UriUtils.isWebUri(uri)) {
                  lastUrl = url;
                  return false;
               }
               intentUri = IntentFactory.toExternalUri(uri);
               intentUrl = intentUri.toString();
               try {
                  IntentLauncher.openUrl(view.getContext(), intentUrl);
               }
               catch (ActivityNotFoundException anfe) {
                  Toast.makeText(Html17163.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
               }
               lastUrl = intentUrl;
               return true;
            } catch (Exception e) {
            }
            if (UriUtils.isWebUri(uri)) {
               Toast.makeText(Html17163.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
            } else if (intentUri != null) {
               Toast.makeText(Html17163.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
               lastUrl = intentUrl;
               return true;
            } else {
               Toast.makeText(Html17163.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
            }
            lastUrl = url;
            return true;
         }
         
         // Allow blank pages in iframes, etc
         if ("file:///android_asset/webkit/".equals(url)) {
            return false;
         }
         
         // An about:blank navigation replays lastUrl: e.g. a lastUrl of "tel:123" relaunches the
         // dialer, while an http lastUrl is loaded into the view instead of the blank page.
         if ("about:blank".equalsIgnoreCase(url)) {
            // Re-handle the last URL if it had a scheme handled above, otherwise reload it in the web view
            boolean hasSupportedScheme = false;
            Uri lastUri = Uri.parse(lastUrl);
            if (lastUri != null) {
               String lastUrlScheme = lastUri.getScheme();
               hasSupportedScheme = "andromo".equals(lastUrlScheme)
                     || "tel".equals(lastUrlScheme)
                     || "mailto".equals(lastUrlScheme)
                     || "geo".equals(lastUrlScheme)
                     || "market".equals(lastUrlScheme) 
                     || "vnd.youtube".equals(lastUrlScheme)
                     || "sms".equals(lastUrlScheme)
                     || "smsto".equals(lastUrlScheme);
            }
            
            if (hasSupportedScheme) {
               handleUrlLoading(view, lastUri);
            } else {
               view.loadUrl(lastUrl);
            }
            return true;
         }
         // Default case: record the URL and let the WebView load it.
         lastUrl = url;
         return false;
      }
      /**
       * Records the URI in lastUrl before trying. It returns false with a toast when startActivity
       * throws, and the sms caller returns true either way.
       */
      private boolean launchExternalIntent(Uri uri, String scheme) {
         lastUrl = uri.toString();
         try {
            Intent intent = IntentLauncher.createIntent(uri, scheme);
            startActivity(intent);
            return true;
         }
         catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
         }
      }
      /**
       * Same pattern as launchExternalIntent, but it builds a plain intent from the action and
       * URI. The fallback toast is skipped when the resource id is 0.
       */
      private boolean launchIntentWithFallback(String action, Uri uri, int fallbackErrorResID) {
         lastUrl = uri.toString();
         try {
            Intent intent = new Intent(action, uri);
            startActivity(intent);
            return true;
         } catch (Exception e) {
            if (fallbackErrorResID != 0) {
               Toast.makeText(getApplicationContext(), fallbackErrorResID, Toast.LENGTH_SHORT).show();
            }
         }
         return false;
      }
      
      /**
       * Only a failure whose URL equals currentUrl counts, so a failing image or script from
       * another URL is ignored. The failed page is then swapped for about:blank, and a dialog
       * follows only while resumed and not finishing.
       */
      private void showConnectionErrorDialog(final WebView view, String failingUrl) {
         // Only react to errors of the page currently being loaded
         if (currentUrl == null || !currentUrl.equals(failingUrl)) {
            return;
         }
         
         // Replace the failed page with a blank one
         view.loadUrl("about:blank");
         
         if (!resumed) {
            // Not in the foreground - no dialog
            return;
         }
         
         if (!Html17163.this.isFinishing()) {
            // Application is in the foreground - safe to show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(Html17163.this);
            builder.setTitle("No Internet connection");
            builder.setMessage("Please check your connection and try again.");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                  // Reload URL
                  if (currentUrl != null) {
                     // currentUrl still holds the failed URL, because onPageStarted skips
                     // about:blank, so this retries the original page.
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
      }
   }

/**
 * Calls a no-argument public WebView method by name through reflection. It does nothing when
 * webView is null (e.g. after onRenderProcessGone) and quietly ignores a missing or throwing
 * method.
 */
private void invokeWebViewMethod(String methodName) {
  if (this.webView != null) {
    try {
      Method m = WebView.class.getMethod(methodName);
      m.invoke(webView);
    } catch (NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
    }
  }
}

@Override
protected boolean isToolbarEnabled() {
  return true;
}

@Override
protected void setContentView() {
  this.setContentView(R.layout.webview_main);
}
@Override
protected boolean isParentReachable() {
   // Delegates to the shared checker with the "material" key.
   return reachabilityChecker.isParentReachable(this, "material");
}
@Override
protected boolean isDetailActivity() {
  return false;
}

@Override
protected boolean getHandleCustomWindowColor() {
  return false;
}

@Override
protected String getActivityTitleForAnalytics() {
   return getString(R.string.Html17163_activity_title);
}

@Override
protected String getActivityTypeForAnalytics() {
   return "HTML Archive";
}

MenuItem refreshItem;

/**
 * The refresh item's expanded action view serves as the loading indicator; nothing happens until
 * onCreateOptionsMenu has stored the item.
 */
protected final void startRefreshAnimation() {
   if (refreshItem != null) {
      MenuItemCompat.expandActionView(refreshItem);
   }
}
/**
 * Lets onCreateOptionsMenu start the animation when the menu is created while a page is still
 * loading.
 */
private boolean pageLoading = false;
@Override
public boolean onCreateOptionsMenu(Menu menu)
{
   getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    
   refreshItem = menu.findItem(R.id.refresh);
   if (pageLoading) {
      startRefreshAnimation();
   }
   
   return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
   switch (item.getItemId())
   {
       // Loads currentUrl rather than calling reload(): after an error the view shows about:blank,
       // which reload() would reload. reload() is used only when no page has started yet.
       case R.id.refresh:
           if (webView != null) {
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
 * False here, so onCreate leaves WebView geolocation off and the chrome client refuses every
 * prompt.
 */
private boolean geolocationEnabled = false;
/**
 * Drives all four zoom-related settings in onCreate.
 */
private boolean zoomEnabled = true;

@Override
public String[] getParentClassNamesArray() {
   return getResources().getStringArray(R.array.activity_000_classes);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }
    
    setToolbarTitle(R.string.Html17163_activity_title);
    
    // The sync manager must exist before the getInstance calls in onPageFinished, onPause and
    // onResume.
    CookieSyncManager.createInstance(Html17163.this);
    
    webView = findViewById(R.id.webView1);
    // The chrome client is attached before any load, so quota and geolocation callbacks reach it
    // from the first page.
    webView.setWebChromeClient(new ArchiveWebChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new ArchiveWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Stores web databases under the app's own data directory, which is built from the package
    // name.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    // Enable cookie setting (for installed HTML assets)
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    // Mixed content mode and third-party cookie settings only exist from API 21 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Allow mixed (http/https) content and third-party cookies
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      // Enable plugins
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    
    // Apply the zoom setting
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    // Hide the +/- zoom controls
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    
    // Set property to allow the page to force zoom (if zoom enabled)
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    
    // Downloads open with an app that handles their MIME type; if none exists, the URL itself is
    // opened.
    webView.setDownloadListener(new DownloadListener() {
         @Override
         public void onDownloadStart(String url, String userAgent,
                 String contentDisposition, String mimetype,
                 long contentLength) {
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setDataAndType(Uri.parse(url), mimetype);
           try {
              startActivity(intent);
           } catch (android.content.ActivityNotFoundException anfe) {
              // No app handles this type - open the URL instead
              IntentLauncher.openUrl(webView.getContext(), url);
           }
        }
    });
    
    // Navigate to the given page name (if left empty, will load default)
    String pageName = "";
    Intent intent = getIntent();
    if (intent != null) {
      pageName = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
    }
    
    // Precedence is the requested page, then the saved WebView state, then the default page from
    // resources.
    if (pageName != null && !pageName.equals("")) {
      // Load the given HTML page
      String fullPath = "file:///android_asset/Html17163" + pageName;
      webView.loadUrl(fullPath);
    } else {
      // No page was passed: check if we're re-initializing the activity (state passed in)
      if (savedInstanceState != null) {
        // Just resume the state of the web view
        webView.restoreState(savedInstanceState);
      } else {
        // Load the default HTML (home page)
        webView.loadUrl(getString(R.string.Html17163_webview_content));
      }
    }

    // Loads the content ad into its layout; onDelayedAdLoad repeats this call.
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    
}
@Override
public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // Save state of the web view
  if (webView != null) {
    // Pairs with restoreState in onCreate, which uses this state only when no page extra was
    // passed.
    webView.saveState(outState);
  } 
}
@Override
public void onStart() {
    super.onStart();
}
@Override
public void onPause() {
    super.onPause();
    
    // Pause media playback (etc) in the web view
    invokeWebViewMethod("onPause");
    
    // Prevent cookies from syncing
    CookieSyncManager.getInstance().stopSync();
    
    // Connection error dialogs are only shown while resumed
    resumed = false;
}
@Override
public void onResume() {
    super.onResume();
    
    // Resume media playback (etc) in the web view
    invokeWebViewMethod("onResume");
    
    // Resume cookie sync
    CookieSyncManager.getInstance().startSync();
    
    // Connection error dialogs may be shown again
    resumed = true;
}

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
   // Only the geolocation request code with a pending callback and origin is handled here;
   // anything else goes to the superclass.
   if (requestCode != PERMISSIONS_REQUEST_GEOLOCATION || pendingGeoCallback == null || pendingGeoOrigin == null) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   } else {
      // Every result must be granted, e.g. [GRANTED, DENIED] refuses the origin. An empty result,
      // as when the request is interrupted, also refuses it.
      if (grantResults.length > 0) {
         boolean allowed = true;
         for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
               allowed = false;
               break;
            }
         }
         pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
         // Cleared so a later result cannot reuse this callback.
         pendingGeoCallback = null;
         pendingGeoOrigin = null;
      } else {
         // Denied geolocation
         pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
         pendingGeoCallback = null;
         pendingGeoOrigin = null;
      }

   }
}

@Override
public void onStop() {
    super.onStop();
}

@Override
public void onDestroy() {
   
   // Skipped when the renderer-gone handler has already destroyed and nulled the view.
   if (webView != null) {
      webView.destroy();
   }
   super.onDestroy();
}

@Override
public void onDelayedAdLoad() {
   super.onDelayedAdLoad();
   // Force ad to load
   LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
   AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Check if the key event was the Back button and if there's history
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to the default
    // system behavior (probably exit the activity)
    return super.onKeyDown(keyCode, event);
}

@Override
public void onBackPressed() {
   super.onBackPressed();
}

}
