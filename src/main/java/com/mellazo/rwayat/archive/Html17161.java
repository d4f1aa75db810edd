/*
 * Shows an HTML page (from the app's assets, a saved state or a configured string resource) in a
 * WebView inside a toolbar activity with a content ad. Link clicks go through a WebViewClient that
 * sends app-internal, phone, SMS, mail, map, market and video links to other apps and lets
 * ordinary pages load in place. The start URL of each main page is kept in reloadUrl, which the
 * refresh menu item and the retry dialog for load errors both reuse. Geolocation prompts from
 * pages are parked in two fields while the runtime permission request runs, and
 * onRequestPermissionsResult answers them later. Lifecycle callbacks pause and resume the WebView
 * and cookie syncing.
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

public class Html17161 extends AndromoActivity {
	/**
	 * -1 means the theme is not resolved yet; onCreate resolves it only while it is still -1.
	 */
	int themeId = -1;
	private int unusedId = -1;
	
	/**
	 * Both permissions are requested together with request code 1, and onRequestPermissionsResult
	 * treats only code 1 as a location answer.
	 */
	private static String[] locationPermissions = {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static AndromoActivity.ActivityFeatureChecker parentHelper =
		new AndromoActivity.ActivityFeatureChecker();
	
	/**
	 * When true, web links open in another app instead of in this WebView, and sms links skip
	 * their own branch in handleUrl.
	 */
	private boolean externalLinksOnly = false;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu created during a load can
	 * still show the indicator.
	 */
	private boolean pageLoading = false;
	
	/**
	 * While false, every geolocation prompt is denied at once and the WebView's geolocation
	 * setting is never switched on.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Holds the page's geolocation request while the permission flow runs;
	 * onRequestPermissionsResult answers and clears both fields, and the rationale dialog's cancel
	 * paths answer with a denial. A second prompt before the answer replaces the earlier pair.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it through reflection; lookup
	 * and call failures are swallowed, and nothing happens while webView is null.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	/**
	 * Null until onCreateOptionsMenu runs, so every user checks it first.
	 */
	MenuItem refreshItem;
	/**
	 * Start URL of the last main-page load other than about:blank; refresh reloads it, and
	 * handleLoadError compares against it.
	 */
	private String reloadUrl;
	/**
	 * True between onResume and onPause; the error dialog is shown only while it is set.
	 */
	private boolean resumed;
	
	
	/**
	 * Expanding the refresh item's action view acts as the loading indicator, and onPageFinished
	 * collapses it again.
	 */
	protected final void showLoadingIndicator() {
		if (refreshItem != null) MenuItemCompat.expandActionView(refreshItem);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html17161_activity_title);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Loads the content ad into the same layout slot that onCreate uses.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdLoader.loadAd(this,
			findViewById(R.id.contentAdLayout),
			AdConfig.AdPlacements.CONTENT);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

    /**
     * Assigned in onCreate; onRenderProcessGone destroys it and sets it to null, which is why
     * later users check for null.
     */
    WebView webView;
    
    final class LocationWebChromeClient extends WebChromeClient {
    	@Override
    	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)  {
    	    // The new quota is twice the estimated size, e.g. 3 MB estimated gives 6 MB; the
    	    // current quota and total quota are not used.
    	    long newQuota = estimatedDatabaseSize * 2;

    	    // Set the new quota to be the new size.
    	    quotaUpdater.updateQuota(newQuota);
    	}

    	@Override
    	public void onGeolocationPermissionsShowPrompt(final String origin,
    			final GeolocationPermissions.Callback callback) {

    		// The third argument false means the decision is not retained, so the WebView asks
    		// again on the next request.
    		if (!geolocationEnabled) {
    			callback.invoke(origin, false, false);
    			return;
    		}

    		// Both fine and coarse location must be granted; missing either one leads to the
    		// request path.
    		if (ContextCompat.checkSelfPermission(Html17161.this, Manifest.permission.ACCESS_FINE_LOCATION)
    				!= PackageManager.PERMISSION_GRANTED ||
    				ContextCompat.checkSelfPermission(Html17161.this, Manifest.permission.ACCESS_COARSE_LOCATION)
    				!= PackageManager.PERMISSION_GRANTED) {

    			pendingGeoCallback = callback;
    			pendingGeoOrigin = origin;

    			// With no rationale needed, the system request goes out directly and its answer
    			// arrives in onRequestPermissionsResult.
    			boolean needsRationale = ActivityCompat.shouldShowRequestPermissionRationale(Html17161.this,
    					Manifest.permission.ACCESS_FINE_LOCATION) ||
    					ActivityCompat.shouldShowRequestPermissionRationale(Html17161.this,
    							Manifest.permission.ACCESS_COARSE_LOCATION);

    			if (!needsRationale) {
    				ActivityCompat.requestPermissions(Html17161.this,
    						locationPermissions, 1);
    				return;
    			}

    			String rationaleMessage = getString(R.string.location_permission_request);

    			// OK hands over to the system request, Cancel denies at once; the listener reads
    			// the pending fields at click time, not the captured parameters.
    			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					switch (which) {
    					case Dialog.BUTTON_POSITIVE:
    						ActivityCompat.requestPermissions(Html17161.this,
    								locationPermissions, 1);
    						break;
    					case Dialog.BUTTON_NEGATIVE:
    						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
    						break;
    					}
    				}
    			};

    			// Dismissing the dialog with Back or a tap outside counts as a denial.
    			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    				@Override
    				public void onCancel(DialogInterface dialog) {
    					pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
    				}
    			};

    			new AlertDialog.Builder(Html17161.this)
    			.setMessage(rationaleMessage)
    			.setPositiveButton(android.R.string.ok, listener)
    			.setNegativeButton(android.R.string.cancel, listener)
    			.setOnCancelListener(cancelListener)
    			.create()
    			.show();
    		} else {
    			// Both permissions are already held, so the origin is allowed for this request
    			// only.
    			callback.invoke(origin, true, false);
    		}
    	}
    }
    
    final class UrlHandlingWebViewClient extends WebViewClient {
    	/**
    	 * The most recent URL that was handled or allowed; an about:blank navigation uses it to
    	 * replay that link or page.
    	 */
    	String lastUrl = "";

    	/**
    	 * Acts only when the failing URL is the main page in reloadUrl, so subresource errors are
    	 * ignored; it blanks the view and offers Retry only while the activity is resumed and not
    	 * finishing.
    	 */
    	private void handleLoadError(WebView view, String failedUrl) {
    		if (reloadUrl != null && reloadUrl.equals(failedUrl)) {

    			// onPageStarted skips about:blank, so reloadUrl keeps the failed URL and Retry can
    			// load it again.
    			view.loadUrl("about:blank");

    			if (resumed && !isFinishing()) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(Html17161.this);
    				builder.setTitle("No Internet connection");
    				builder.setMessage("Please check your connection and try again.");
    				builder.setPositiveButton("Retry",
    						new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						if (reloadUrl != null) {
    							view.loadUrl(reloadUrl);
    						}
    					}
    				});
    				builder.setNegativeButton("Cancel",
    						new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    				AlertDialog dialog = builder.create();
    				dialog.show();
    			}
    		}
    	}

    	/**
    	 * Records the link in lastUrl, then starts an intent for the action and URI. Any
    	 * exception, such as no app matching, shows the given message unless it is 0 and returns
    	 * false.
    	 */
    	private boolean launchIntentWithFallback(final String action, final Uri uri, int errorMsgId) {
    		lastUrl = uri.toString();
    		try {
    			final Intent intent = new Intent(action, uri);
    			Html17161.this.startActivity(intent);
    			return true;
    		} catch (Exception e) {
    			if (errorMsgId != 0) {
    				Toast.makeText(Html17161.this.getApplicationContext(),
    						errorMsgId, Toast.LENGTH_SHORT).show();
    			}
    			return false;
    		}
    	}

    	/**
    	 * Like launchIntentWithFallback, but IntentLauncher builds the intent for the scheme and
    	 * the failure message is fixed.
    	 */
    	private boolean launchExternalIntent(final Uri uri, final String scheme) {
    		lastUrl = uri.toString();
    		try {
    			final Intent intent = IntentLauncher.createIntent(uri, scheme);
    			Html17161.this.startActivity(intent);
    			return true;
    		} catch (Exception e) {
    			Toast.makeText(Html17161.this.getApplicationContext(),
    					R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
    			return false;
    		}
    	}

    	/**
    	 * Returns true when the WebView must not load the URI itself. Checks run in order: app
    	 * URIs, tel, sms/smsto, mailto, geo, market, vnd.youtube, external-only handling, then the
    	 * asset and blank-page cases. For example, "mailto:x@y" starts an ACTION_VIEW intent and
    	 * returns true.
    	 */
    	private boolean handleUrl(final WebView view, final Uri uri) {
    		final String scheme = uri.getScheme();
    		final String url = uri.toString();

    		// App-internal URIs are always consumed, with a toast when IntentLauncher cannot open
    		// them.
    		if (UriUtils.isAndromoUri(uri)) {
    			if (!IntentLauncher.launchUri(Html17161.this, uri)) {
    				Toast.makeText(Html17161.this.getApplicationContext(),
    						getString(R.string.failed_to_open_url,
    								UriUtils.getDisplayUrl(uri)),
    								Toast.LENGTH_SHORT).show();
    			}
    			lastUrl = uri.toString();
    			return true;
    		}

    		if ("tel".equals(scheme)) {
    			// ACTION_DIAL only opens the dialer with the number filled in; it does not place
    			// the call.
    			launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432),
    					R.string.dialer_not_available);
    			return true;
    		}

    		// In external-only mode, sms links skip this branch and reach the external block,
    		// where isWebUri decides.
    		if (!externalLinksOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
    			launchExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
    			return true;
    		}

    		if ("mailto".equals(scheme)) {
    			launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418),
    					R.string.no_email_clients_configured);
    			return true;
    		}

    		if ("geo".equals(scheme)) {
    			launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418),
    					R.string.no_app_found_to_open_map_location);
    			return true;
    		}

    		if ("market".equals(scheme)) {
    			launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432),
    					R.string.no_app_found_to_open_market_link);
    			return true;
    		}

    		if ("vnd.youtube".equals(scheme)) {
    			launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383),
    					R.string.no_app_found_to_open_url);
    			return true;
    		}

    		if (externalLinksOnly) {
    			String targetUrl = null;
    			Uri normalized = null;
    			try {
    				// Non-web URIs return false and load inside the WebView even in external-only
    				// mode.
    				if (!UriUtils.isWebUri(uri)) {
    					lastUrl = url;
    					return false;
    				}

    				// If the conversion throws, normalized stays null, and the catch below uses
    				// that to pick its message.
    				normalized = IntentFactory.toExternalUri(uri);
    				targetUrl = normalized.toString();
    				// A missing browser only produces a toast; the link is still consumed.
    				try {
    					IntentLauncher.openUrl(view.getContext(), targetUrl);
    				} catch (ActivityNotFoundException e) {
    					Toast.makeText(Html17161.this.getApplicationContext(),
    							R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
    				}
    				lastUrl = targetUrl;
    				return true;
    			} catch (Exception e) {
    				// The catch picks the message by progress. A non-web URI shows the formatted
    				// display URL; a set normalized value means conversion worked, so the
    				// converted URL is shown. Otherwise the original is shown, and each case
    				// consumes the link.
    				if (!UriUtils.isWebUri(uri)) {
    					Toast.makeText(Html17161.this.getApplicationContext(),
    							getString(R.string.failed_to_open_url,
    									UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
    									Toast.LENGTH_SHORT).show();
    					lastUrl = url;
    					return true;
    				}

    				if (normalized != null) {
    					Toast.makeText(Html17161.this.getApplicationContext(),
    							getString(R.string.failed_to_open_url,
    									UriUtils.getDisplayUrl(normalized)),
    									Toast.LENGTH_SHORT).show();
    					lastUrl = targetUrl;
    					return true;
    				}

    				Toast.makeText(Html17161.this.getApplicationContext(),
    						getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
    						Toast.LENGTH_SHORT).show();
    				lastUrl = url;
    				return true;
    			}
    		}

    		// The asset webkit folder URL loads in place and leaves lastUrl unchanged.
    		if ("file:///android_asset/webkit/".equals(url)) {
    			return false;
    		} else if ("about:blank".equalsIgnoreCase(url)) {

    			// A blank page after a handled link: replay the last URL instead
    			boolean handleBlankUrl = false;
    			Uri blankUri = Uri.parse(lastUrl);

    			if (blankUri != null) {
    				final String blankUrlScheme = blankUri.getScheme();
    				// These are the schemes handleUrl sends to other apps. For example, after a
    				// tap on "tel:123" set lastUrl to the dial URI, a move to about:blank opens
    				// the dialer again instead of loading a page.
    				handleBlankUrl = "andromo".equals(blankUrlScheme) ||
    						"tel".equals(blankUrlScheme) ||
    						"mailto".equals(blankUrlScheme) ||
    						"geo".equals(blankUrlScheme) ||
    						"market".equals(blankUrlScheme) ||
    						"vnd.youtube".equals(blankUrlScheme) ||
    						"sms".equals(blankUrlScheme) ||
    						"smsto".equals(blankUrlScheme);
    			}

    			if (!handleBlankUrl) {
    				view.loadUrl(lastUrl);
    			} else {
    				handleUrl(view, blankUri);
    			}
    			return true;
    		} else {
    			// Every other URL loads in the WebView and becomes lastUrl.
    			lastUrl = url;
    			return false;
    		}
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    		// A null or empty URL is consumed, so the WebView loads nothing.
    		if (url == null || url.equals("")) {
    			lastUrl = url;
    			return true;
    		}

    		return handleUrl(view, Uri.parse(url));
    	}

    	/**
    	 * On API level 24 and up the request already carries a Uri; both overloads share
    	 * handleUrl.
    	 */
    	@TargetApi(Build.VERSION_CODES.N)
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

    		Uri uri = request.getUrl();

    		return handleUrl(view, uri);
    	}

    	@Override
    	public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
    		return super.shouldInterceptRequest(view, url);
    	}

    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// about:blank is excluded so that blanking the view after an error keeps the real page
    		// as the refresh and retry target.
    		if (!url.equals("about:blank")) reloadUrl = url;
    		pageLoading = true;
    		showLoadingIndicator();
    	}

    	@Override
    	public void onPageFinished(WebView view, String url) {
    		pageLoading = false;
    		if (refreshItem != null) MenuItemCompat.collapseActionView(refreshItem);

    		// Flushes cookies to storage after each finished page.
    		CookieSyncManager.getInstance().sync();

    		// Clearing history on the blank page makes canGoBack false, so Back then leaves the
    		// activity instead of stepping through old pages.
    		if (url.equals("about:blank")) {
    			view.clearHistory();
    		}
    	}

    	@Override
    	public void onLoadResource(WebView view, String url) {
    	}

    	/**
    	 * This overload also fires for subresources; handleLoadError filters them out by comparing
    	 * against reloadUrl.
    	 */
    	@TargetApi(Build.VERSION_CODES.N)
    	@Override
    	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    		String failedUrl = request.getUrl().toString();

    		handleLoadError(view, failedUrl);
    	}

    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		handleLoadError(view, failingUrl);
    	}

    	@Override
    	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    		if (webView != null) {
    			webView.destroy();
    			webView = null;
    		}
    		return true;
    	}
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) themeId = ThemeResolver.resolveThemeId(this);
        
        setToolbarTitle(R.string.Html17161_activity_title);
        // The CookieSyncManager instance must exist before getInstance is used in onPageFinished,
        // onPause and onResume.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        // Each WebView setting below is applied before the first loadUrl further down.
        webView.setWebChromeClient(new LocationWebChromeClient());
       	if (geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }        
        webView.setWebViewClient(new UrlHandlingWebViewClient());
       	
        webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	webView.getSettings().setLightTouchEnabled(true);
    	webView.getSettings().setDatabaseEnabled(true);
    	webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
    	webView.getSettings().setDomStorageEnabled(true);
    	CookieManager.getInstance().setAcceptCookie(true);
    	CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    	// Mixed-content mode and third-party cookies use APIs that exist only from Lollipop on.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    	}
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
       	// The one zoomEnabled flag drives all the zoom and viewport settings; pinch zoom works
       	// without the on-screen buttons.
       	webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download first tries a view intent typed with the server's MIME type; if no app
        // matches, the URL is opened through IntentLauncher.
        webView.setDownloadListener(new DownloadListener() 
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
            {
        		Intent i = new Intent(Intent.ACTION_VIEW);
        		i.setDataAndType(Uri.parse(url), mimetype);
        		try {
        			Html17161.this.startActivity(i);
        		} catch (ActivityNotFoundException e2) {
        			IntentLauncher.openUrl(webView.getContext(), url);
        		}
           }
        });
        
        String url = "";
        
        Intent intent = getIntent();
        if (intent != null) url = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE"); 
        if (url != null && !url.equals("")) {
	        url = "file:///android_asset/Html17161" + url;
        	webView.loadUrl(url);
        } else {
        	// Restoring the saved WebView state brings back its history without loading the start
        	// page again.
        	if (savedInstanceState != null) {
	    		webView.restoreState(savedInstanceState);
        	} else {
	            webView.loadUrl(getString(R.string.Html17161_webview_content));
        	}
        }

        AdLoader.loadAd(this,
        	findViewById(R.id.contentAdLayout),
        	AdConfig.AdPlacements.CONTENT);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// If a load began before the menu existed, onPageStarted found no item, so the indicator
		// is shown here.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) showLoadingIndicator();
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:				
		    if (webView != null) {
		    	// Loading reloadUrl also works after an error, when the current page is
		    	// about:blank; reload() is only the fallback before any page has started.
		    	if (reloadUrl != null) {
		    		webView.loadUrl(reloadUrl);
		    	} else {
		    		webView.reload();
		    	}
		    }
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    
    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	// webView may already be null after onRenderProcessGone destroyed it.
    	if (webView != null) {
    		webView.destroy();
    	}
    	super.onDestroy();	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The WebView and cookie syncing are paused while hidden, and clearing resumed stops error
    	// dialogs from showing.
    	invokeWebViewMethod("onPause");
    	CookieSyncManager.getInstance().stopSync();
    	resumed = false;
    }	

    @Override
    public void onResume() {
    	super.onResume();
    	invokeWebViewMethod("onResume");
    	CookieSyncManager.getInstance().startSync();
    	resumed = true;
    }	
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stores the WebView history that onCreate restores when no navigation extra is given.
    	if (webView != null)
    		webView.saveState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Results for other request codes, or with no pending page request, go to the parent.
		if (requestCode != 1 || pendingGeoCallback == null ||
				pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean granted = false;
		// An empty result array, as with an interrupted request, counts as denied, and every entry
		// must be granted. For example, [GRANTED, DENIED] gives false.
		if (grantResults.length > 0) {
			granted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}

		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
		// Clearing both fields means the callback is answered only once, and later results fall
		// through to the parent.
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}
}
