/*
 * Shows an HTML page from the app's assets, or a default page named in resources, inside a
 * WebView, and handles links, errors, downloads and location prompts for it. onCreate configures
 * the WebView, attaches ArchiveChromeClient and ArchiveWebViewClient, then picks the page to load
 * from an intent extra or from saved state. ArchiveWebViewClient records currentUrl and lastUrl as
 * pages start and links are followed. Those fields drive refresh, the retry dialog and the replay
 * of links when the WebView lands on about:blank. Non-web schemes are sent to other apps through
 * intents. A location prompt parks its callback in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult answers request code 1, and the resumed flag, set by onResume and
 * cleared by onPause, decides whether the retry dialog may appear.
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
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html17166  extends AndromoActivity {
	/**
	 * Both location permissions are requested together under request code 1, and
	 * onRequestPermissionsResult treats the prompt as granted only if every entry in the result is
	 * granted.
	 */
	private static String [] locationPermissions = new String [] {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Set in onPageStarted for every URL except about:blank, so it keeps the last real page while
	 * an error placeholder is shown. Refresh and Retry reload it, and showRetryDialog compares it
	 * with the failing URL.
	 */
	private String currentUrl;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * -1 marks the theme as not yet resolved, so onCreate looks it up only once.
	 */
	int themeId = -1;
	private int pendingIndex = -1;
	/**
	 * When true, handleUrl sends web links to an outside app instead of the WebView, and sms links
	 * skip their own branch and reach that final branch instead.
	 */
	private boolean externalOpenEnabled = false;
	/**
	 * Lets onCreateOptionsMenu show the refresh indicator when the menu is built while a page is
	 * already loading.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt handler. When false, every page
	 * request for location is answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Applied to five zoom and viewport settings at once in onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * The retry dialog is built only while this is true.
	 */
	private boolean resumed;

	private static ActivityFeatureChecker reachabilityChecker = new ActivityFeatureChecker();
	/**
	 * Holds the page's location request between a permission request and its result. Both this
	 * field and pendingGeoOrigin must be non-null for onRequestPermissionsResult to answer the
	 * page.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	@Override
	protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html17166_activity_title);
    }

	@Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}
		
		setToolbarTitle(R.string.Html17166_activity_title);
		
		// CookieSyncManager.getInstance throws IllegalStateException unless createInstance has run
		// first, and onResume, onPause and onPageFinished all call getInstance.
		android.webkit.CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		// Both clients are attached before any loadUrl call, so the first page's start, finish and
		// error events reach them.
		webView.setWebChromeClient(new ArchiveChromeClient());
		if (geolocationEnabled) {webView.getSettings().setGeolocationEnabled(true);}
		webView.setWebViewClient(new ArchiveWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        android.webkit.CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // The mixed content and third-party cookie APIs exist only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
		}
		
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Hides the on-screen zoom buttons while leaving pinch zoom to follow zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // A download is offered to an app that can view its MIME type. If no app can, openUrl is
        // called with the same URL instead.
        webView.setDownloadListener(new DownloadListener() {
           
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
               
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                	startActivity(i);
                } catch (ActivityNotFoundException e) {
                	IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });

		String page = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			page = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
		}

		// With no page extra, a recreated activity restores the WebView's saved history, and a
		// fresh start loads the default content string.
		if ((page == null) || page.equals(""))
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Html17166_webview_content));
			}
		}
		else
		{
			page = "file:///android_asset/Html17166" + page;
			if (isInsideAssetFolder(page))
			{
				webView.loadUrl(page);
			}
			else
			{
				webView.loadUrl(getString(R.string.Html17166_webview_content));
			}
		}
		// onDelayedAdLoad repeats this same call for the content ad slot.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacements.CONTENT);
	}
	
	/**
	 * Rejects a URL if any segment of its path is exactly "..". Tabs and line breaks are removed
	 * and backslashes are turned into slashes first. For example, a path of
	 * "/android_asset/Html17166/a\..\b" becomes "/android_asset/Html17166/a/../b" and is rejected.
	 * A URL with no path also returns false.
	 */
	private static boolean isInsideAssetFolder(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		path = path.replaceAll("[\\t\\n\\r]", "").replace('\\', '/');
		for (String segment : path.split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the WebView's back and forward list so onCreate can hand it to restoreState. The null
	 * check covers the case where onRenderProcessGone has released the WebView.
	 */
	@Override
	 public void onSaveInstanceState(Bundle savedInstance) {
			super.onSaveInstanceState(savedInstance);
			if (webView != null) {
				webView.saveState(savedInstance);
			}
	    }

	@Override 
	protected boolean isDetailActivity() { return false;}

	@Override
	protected boolean isToolbarEnabled() {return true;}

	@Override protected boolean isParentReachable() {
		return reachabilityChecker.isParentReachable(this, "material");
	}
	
	@Override	 
	protected boolean getHandleCustomWindowColor() { return false;}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * refreshItem is kept so that startRefreshing and onPageFinished can expand and collapse it as
	 * an indicator.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {startRefreshing();}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Loading currentUrl instead of calling reload() returns to the last real page even when the
	 * WebView is showing about:blank after an error.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.refresh:
			handled = true;
			if (webView != null) {
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
		
	/**
	 * The back key first steps back through the WebView's history, and only an empty history
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
	
		return super.onKeyDown(keyCode, event);	
	}
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it. If the method is missing,
	 * inaccessible or throws, the call silently does nothing.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method =	WebView.class.getMethod(methodName); 
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		android.webkit.CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	
	/**
	 * An empty result array, as when the request is interrupted, counts as a denial. Clearing the
	 * pending fields afterwards means each parked prompt is answered once, and any other request
	 * code goes to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
			boolean granted = true;
			
			if (grantResults.length > 0) {
				for (int result: grantResults) {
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
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		android.webkit.CookieSyncManager.getInstance().startSync();
		resumed = true;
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
	public void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, and the null check covers a
		// renderer crash that has already released it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();	
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacements.CONTENT);
	}
	
	/**
	 * Does nothing before the menu exists; onCreateOptionsMenu catches up through pageLoading.
	 */
	protected final void startRefreshing() {
		if (refreshItem != null) {android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);}
	}

	final class ArchiveChromeClient extends WebChromeClient {
		private ArchiveChromeClient() {
		}
		
		/**
		 * currentQuota and totalUsedQuota are ignored. For example, an estimatedSize of 5,000,000
		 * bytes grants a quota of 10,000,000.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Allow twice the estimated database size
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		/**
		 * If both permissions are already held, the page is allowed at once; the final false means
		 * WebView does not remember the choice. Otherwise the callback is parked, and either a
		 * rationale dialog is shown or the permissions are requested straight away.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html17166.this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
					(android.support.v4.content.ContextCompat.checkSelfPermission(Html17166.this,
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html17166.this,
							Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(Html17166.this,
								Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						// OK returns right after requesting, leaving the callback parked for
						// onRequestPermissionsResult, while Cancel denies the page at once.
						DialogInterface.OnClickListener alertDialogListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								default:
									break;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Html17166.this, locationPermissions, 1);
									return;
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								}
							}
						};
						// Covers dismissal by back press or by tapping outside the dialog, so the
						// page still gets an answer.
						DialogInterface.OnCancelListener cancelListener =
								new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
				        new android.support.v7.app.AlertDialog.Builder(Html17166.this)
				        	.setMessage(message)
				        	.setPositiveButton(android.R.string.ok, alertDialogListener)
				        	.setNegativeButton(android.R.string.cancel, alertDialogListener)
				        	.setOnCancelListener(cancelListener)
				        	.create()
				        	.show();
					} else {
						ActivityCompat.requestPermissions(Html17166.this, locationPermissions, 1);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
	
	final class ArchiveWebViewClient extends WebViewClient {
		/**
		 * The last URL handled here or allowed to load, starting empty. It is replayed when
		 * navigation lands on about:blank.
		 */
		String lastUrl = "";

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, final int errorCode, String description, final String failingUrl) {
			showRetryDialog(view, failingUrl);
		}
		
		/**
		 * This variant also reports failures of subresources, which showRetryDialog ignores unless
		 * the URL matches currentUrl.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
			String failingUrl = request.getUrl().toString();
			showRetryDialog(view, failingUrl);
		}
		
		/**
		 * Acts only when the main page failed. Loading about:blank hides the error page without
		 * changing currentUrl, so Retry reloads the original page, and the dialog is skipped if
		 * the activity is paused or finishing.
		 */
		private void showRetryDialog(final WebView view, String failingUrl) {
			if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");
				
				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Html17166.this);
					alertBuilder.setTitle("No Internet connection");
					alertBuilder.setMessage("Please check your connection and try again.");
					alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertBuilder.create().show();
				}
			}
		}

		@Override 
		public void onLoadResource(WebView view, String url) {
			// Nothing to do now
		}
		
		/**
		 * Returning true tells the system the crash was handled, so the app keeps running. Nulling
		 * webView makes the activity's null checks skip the dead view.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view,
				android.webkit.RenderProcessGoneDetail detail) {
			// The renderer is gone; release the WebView.
			if (webView != null) {webView.destroy();webView = null;}
			return true;
		}
		
		/**
		 * Stops the loading indicator and flushes cookies. After the about:blank placeholder the
		 * history is cleared, so back navigation cannot land on it.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
		    if (refreshItem != null) {
		    	android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
		    }
		    android.webkit.CookieSyncManager.getInstance().sync();
		    if (url.equals("about:blank")) {view.clearHistory();}
		}
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	if (!url.equals("about:blank")) {
	    		currentUrl = url;
	    	}
	    	pageLoading = true;
	    	startRefreshing();
	    }
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view,
				android.webkit.WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}
		
		@SuppressWarnings("deprecation")
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: returning true keeps the WebView from loading it.
			if (url == null || url.equals("")) {lastUrl = url; return true;}
			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}
		
		/**
		 * Returns true when the link was dealt with here and the WebView must not load it, and
		 * false to let the WebView load it. The scheme checks run in a fixed order, and the first
		 * match wins.
		 */
		@SuppressWarnings("deprecation")
		private boolean handleUrl(final WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			if (UriUtils.isAndromoUri(uri))
			{
				if (!IntentLauncher.launchUri(Html17166.this, uri))
				{
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url,  
							UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT).show();
				}
				this.lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme))
			{
				// The tel link is converted to a dial URI and sent with ACTION_DIAL, which opens
				// the dialer rather than placing the call.
				launchIntent(
						Intent.ACTION_DIAL, 
					IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), 
						R.string.dialer_not_available);
				return true;
			}
			else if (!externalOpenEnabled && 
					("sms".equals(scheme) || "smsto".equals(scheme)))
			{
				Uri smsUri = IntentFactory.buildUri(uri, 5432);
				launchExternalIntent(smsUri, scheme);
				return true;
			}
			else if ("mailto".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.buildUri(uri, 5418),
					R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.buildUri(uri, 5418),
					R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, 
						IntentFactory.buildUri(uri, 5432),
						R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, 
						IntentFactory.buildUri(uri, 5383),
						R.string.no_app_found_to_open_url);
				return true;
			}
			else
			{
				// Non-web URIs go back to the WebView. Web URIs are converted and opened outside,
				// and any exception falls through to the toast handling below.
				if (externalOpenEnabled)
				{
					String normalizedUrl = null;
					Uri normalizedUri = null;
					try
					{
						if (!UriUtils.isWebUri(uri)) {lastUrl = url; return false;}
						normalizedUri = IntentFactory.toExternalUri(uri);
						normalizedUrl = normalizedUri.toString();
						try {
							IntentLauncher.openUrl(view.getContext(), normalizedUrl);
						}
						catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),  
									R.string.no_app_found_to_open_url,
									Toast.LENGTH_SHORT).show();
						}
						lastUrl = normalizedUrl;
						return true;
					}
					catch (Exception e)
					{
						// Continue
					}
					// Which URL the toast shows depends on how far the conversion got before the
					// exception: the converted one if it exists, otherwise the original.
					if (!UriUtils.isWebUri(uri)) {
						Toast.makeText(getApplicationContext(),  
								getString(R.string.failed_to_open_url,
										UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), 
								Toast.LENGTH_SHORT).show();
					} else {
						if (normalizedUri != null) {
							Toast.makeText(getApplicationContext(),  
									getString(R.string.failed_to_open_url,
											UriUtils.getDisplayUrl(normalizedUri)), 
									Toast.LENGTH_SHORT).show();
							lastUrl = normalizedUrl;
							return true;
						} else {
							Toast.makeText(getApplicationContext(),  
									getString(R.string.failed_to_open_url,  
											UriUtils.getDisplayUrl(uri)), 
											Toast.LENGTH_SHORT).show();
						}
					}
					lastUrl = url;
					return true;
				}
				else if ("file:///android_asset/webkit/".equals(url))
				{
					return false;
				}
				else if (url.equalsIgnoreCase("about:blank"))
				{
					uri = Uri.parse(lastUrl);
					if (uri != null)
					{
						scheme = uri.getScheme();
						
						boolean handleLastUrl = "andromo".equals(scheme) ||
							"tel".equals(scheme) ||
							"mailto".equals(scheme) ||
							"geo".equals(scheme) ||
							"market".equals(scheme) ||
							"vnd.youtube".equals(scheme) ||
							"sms".equals(scheme) ||
							"smsto".equals(scheme);
						if (handleLastUrl)
						{
							handleUrl(view, uri);
						}
						else
						{
							view.loadUrl(lastUrl);
						}
					}
					return true;
				}
				else
				{
					// Recorded so a later about:blank navigation can return to it.
					lastUrl = url;
					return false;
				}
			}
		}
		
		/**
		 * lastUrl is recorded before launching, so an about:blank replay can retry the link even
		 * if no app took it. Any failure shows a toast and returns false.
		 */
		private boolean launchExternalIntent(Uri uri, String schemeName) {
			lastUrl = uri.toString();
			
			try
			{
				Intent intent = IntentLauncher.createIntent(uri, schemeName);
				startActivity(intent);
				return true;
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(),
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		/**
		 * lastUrl is recorded before launching, for the same replay reason. A noActivityMessage of
		 * 0 suppresses the toast when no activity accepts the intent.
		 */
		private boolean launchIntent(String action, Uri uri, int noActivityMessage) {
			lastUrl = uri.toString();

			
			try
			{
				startActivity(new Intent(action, uri));
				return true;
			}
			catch (Exception e)
			{
				if (noActivityMessage != 0)
				{
					Toast.makeText(getApplicationContext(),
							noActivityMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Returning the default response lets WebView fetch every request itself.
			return super.shouldInterceptRequest(view, url);
		}
	}
}
