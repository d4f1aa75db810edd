/*
 * Shows bundled HTML pages from the app's asset folder in a WebView, with a toolbar, a refresh
 * menu item and a content ad. onCreate configures the WebView for JavaScript, storage, cookies and
 * zoom, then picks the start page: a navigation page from the intent extra if it stays inside the
 * asset folder, otherwise the saved state, otherwise the default content string.
 * CustomWebViewClient tracks currentUrl and pageLoading, drives the refresh animation, sends
 * special-scheme links to other apps and offers a retry dialog when the current page fails.
 * CustomWebChromeClient answers geolocation prompts, parking the callback and origin in fields
 * until onRequestPermissionsResult receives request code 1. onPause and onResume pause the WebView
 * and cookie sync and set the resumed flag that gates error dialogs.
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
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class Html17170 extends AndromoActivity {
	int themeId = -1;
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Last URL a page started loading, never about:blank; refresh and the error dialog's Retry
	 * reload it, and only failures of this URL raise the error dialog.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; handleLoadError builds its dialog only while this is set.
	 */
	private boolean resumed;

	/**
	 * Both permissions are requested together under request code 1, and onRequestPermissionsResult
	 * treats the request as granted only if every result is granted.
	 */
	private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private static AndromoActivity.ActivityFeatureChecker parentHelper = new AndromoActivity.ActivityFeatureChecker();
	private int pendingRequestCode = -1;
	/**
	 * Never reassigned in this class, so handleUrlOverride always takes the sms branch and skips
	 * the block that hands non-web links to other apps.
	 */
	private boolean externalLinksEnabled = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can still
	 * start the refresh animation.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, the WebView's geolocation setting is left untouched and every geolocation
	 * prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Held together with pendingLocationOrigin between a permission request and its result; both
	 * are cleared once the callback is answered.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;

	/** Returns the title of the activity for use with analytics
	 * @return Activity's title
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		int id = R.string.Html17170_activity_title;
		
		// Falls back to an empty title when the resource id is not positive.
		return (id > 0 ? this.getString(id) : "");
	}

	/** Returns the type of the activity for use with analytics
	 * @return Activity's type
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	// Calls a parameterless WebView method by name, ignoring failures
	private void invokeWebViewMethod(String methodName) {
		if (this.webView != null) {
			try {
				// Looking the method up by name means that a method missing from this WebView, or
				// one that throws, leaves the call undone rather than crashing.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(this.webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	// Checks that a navigation URL does not step out of the asset folder
	private static boolean isAssetPageUrl(String url) {
		// A backslash anywhere in the raw URL rejects it before parsing.
		if (url.indexOf('\\') >= 0) {
			return false;
		}
		// Path segments come back decoded, so an encoded separator is caught too: "/a%2Fb.html"
		// yields the segment "a/b.html" and is rejected, and "/../x" yields ".." and is rejected.
		for (String segment : Uri.parse(url).getPathSegments()) {
			if (segment.equals("..") || (segment.indexOf('/') >= 0) || (segment.indexOf('\\') >= 0)) {
				return false;
			}
		}
		return true;
	}

	protected final void startRefreshAnimation() {
		if (this.refreshItem != null) {
			// Expanding the refresh item's action view shows the loading indicator; onPageFinished
			// collapses it again.
			MenuItemCompat.expandActionView(this.refreshItem);
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** Returns a list of this activity's parents from the currently configured navigation hierarchy
	 * @return String array containing all the parent names
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/** Returns whether this activity is a detail activity
	 * @return True if activity is a detail activity, false otherwise
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/** Indicates if the parent activity is reachable via the app's navigation, or whether it should be disabled
	 * @return True if parent is reachable, false otherwise
	 */
	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
	}

	/** Indicates if the toolbar should be enabled for this activity, or not
	 * @return Yes (true) if the toolbar should be enabled, No (false) otherwise
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// WebView back history is handled earlier in onKeyDown, so this runs only when the WebView
		// could not go back.
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 marks the theme as not yet resolved.
		if (this.themeId == -1) {
			this.themeId = ThemeResolver.resolveThemeId(this);
		}

		this.setToolbarTitle(R.string.Html17170_activity_title);

		// Must run before CookieSyncManager.getInstance() is used in onPause, onResume and
		// onPageFinished.
		CookieSyncManager.createInstance(this);

		this.webView = findViewById(R.id.webView1);

		this.webView.setWebChromeClient(new CustomWebChromeClient());

		// The chrome client checks the same flag, so enabling geolocation needs only this field
		// changed.
		if (this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}

		this.webView.setWebViewClient(new CustomWebViewClient());

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);

		this.webView.getSettings().setDatabaseEnabled(true);
		// Keeps the Web SQL databases in the app's private databases directory.
		this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// Mixed content mode and third-party cookies are only set on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		// Built-in zoom stays on but the on-screen buttons are hidden, leaving pinch zoom only.
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

		// Downloads are offered to another app as a view intent carrying the URL and MIME type; if
		// no app accepts that pair, the bare URL goes to IntentLauncher.openUrl instead.
		this.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					IntentLauncher.openUrl(Html17170.this.webView.getContext(), url);
				}
			}
		});

		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
		}

		if ((navigationPage != null) && (!navigationPage.equals(""))
				&& isAssetPageUrl("file:///android_asset/Html17170" + navigationPage)) {
			String navigationUrl = "file:///android_asset/Html17170";

			navigationUrl += navigationPage;

			this.webView.loadUrl(navigationUrl);
		} else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
		} else {
			this.webView.loadUrl(getString(R.string.Html17170_webview_content));
		}

		// onDelayedAdLoad repeats this call for the same layout and placement.
		AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacements.CONTENT);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// startRefreshAnimation does nothing until this item is captured.
		this.refreshItem = menu.findItem(R.id.refresh);
		if (this.pageLoading) {
			startRefreshAnimation();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacements.CONTENT);
	}

	@Override
	public void onDestroy() {
		// The WebView may already be destroyed and nulled by onRenderProcessGone.
		if (this.webView != null) {
			this.webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only with no history left does the key reach
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && (this.webView.canGoBack())) {
			this.webView.goBack();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (this.webView != null) {
				// A failed load leaves about:blank showing, so reloading the stored currentUrl
				// restores the real page where reload() would reload the blank one.
				if (this.currentUrl != null) {
					this.webView.loadUrl(this.currentUrl);
				} else {
					this.webView.reload();
				}
			}
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.webView != null) {
			invokeWebViewMethod("onPause");
		}

		CookieSyncManager.getInstance().stopSync();

		this.resumed = false;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// Only request code 1 with a parked callback and origin is handled here; every other
    	// result goes to the superclass.
    	if ((requestCode == 1) && (this.pendingLocationCallback != null) && (this.pendingLocationOrigin != null)) {
    		boolean granted = false;
    		
    		// An empty result array counts as denied; for example [GRANTED, DENIED] also yields
    		// false, since any non-granted entry clears the flag.
    		if (grantResults.length > 0) {
    			granted = true;
    			
    			for (int grantResult : grantResults) {
    				if (grantResult != PackageManager.PERMISSION_GRANTED) {
    					granted = false;
    				}
    			}
    		}
    		
	    	// Passing false for retain means the WebView asks again next time rather than
	    	// remembering this answer.
	    	this.pendingLocationCallback.invoke(this.pendingLocationOrigin, granted, false);
	    	this.pendingLocationCallback = null;
	    	this.pendingLocationOrigin = null;
    	} else {
    		// Handle other permission request results
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

	@Override
	public void onResume() {
		super.onResume();
		if (this.webView != null) {
			invokeWebViewMethod("onResume");
		}

		CookieSyncManager.getInstance().startSync();

		this.resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.webView != null) {
			// The saved back and forward list is restored in onCreate only when no valid
			// navigation extra is given.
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

	/**
	 * Sets the contents (layout) to be displayed by the activity
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	final class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; an estimate of 5 MB yields a quota of 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2L);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		    if (!geolocationEnabled) {
		        callback.invoke(origin, false, false);
		        return;
		    }

		    // With both permissions already held, the origin is allowed without parking the
		    // callback.
		    if ((ContextCompat.checkSelfPermission(Html17170.this, Manifest.permission.ACCESS_FINE_LOCATION) == 
		            PackageManager.PERMISSION_GRANTED) && 
		            (ContextCompat.checkSelfPermission(Html17170.this, Manifest.permission.ACCESS_COARSE_LOCATION) == 
		            PackageManager.PERMISSION_GRANTED)) {
		        // Already have permission, so do the thing
		        callback.invoke(origin, true, false);
		        return;
		    }
		    
		    // Parked before any dialog or request so the dialog listeners and
		    // onRequestPermissionsResult can answer it later.
		    pendingLocationCallback = callback;
		    pendingLocationOrigin = origin;
		
		    // Do we need to show a rationale?
		    if (ActivityCompat.shouldShowRequestPermissionRationale(Html17170.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
		            ActivityCompat.shouldShowRequestPermissionRationale(Html17170.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
		    	final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			switch (which) {
		    			case DialogInterface.BUTTON_POSITIVE:
		    				ActivityCompat.requestPermissions(Html17170.this, locationPermissions, 1);
		    				
		    				break;
		    				
		    			case DialogInterface.BUTTON_NEGATIVE:
		    				pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
		    				
		    				break;
		    			}
		    		}
				};
		
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
					}
				};
		        
				String message = getString(R.string.location_permission_request);
		    	
		    	new AlertDialog.Builder(Html17170.this)
		    			.setMessage(message)
	    				.setPositiveButton(android.R.string.ok, listener)
	    				.setNegativeButton(android.R.string.cancel, listener)
	    				.setOnCancelListener(cancelListener)
	    				.create()
	    				.show();
		    } else {
				ActivityCompat.requestPermissions(Html17170.this, locationPermissions, 1);
		    }
		}
	}

	final class CustomWebViewClient extends WebViewClient {
		/**
		 * Most recent URL this client handled or let through; an about:blank navigation replays
		 * it.
		 */
		String lastUrl = "";
		
		// Shows a connection error dialog when the current page fails to load
		private void handleLoadError(final WebView view, String url) {
			// Failures of other URLs, such as subresources, are ignored; the current page is
			// swapped for about:blank while currentUrl keeps the failed address for Retry.
			if ((currentUrl != null) && currentUrl.equals(url)) {
				view.loadUrl("about:blank");
		
				// The dialog is only built while the activity is in the foreground and not
				// finishing.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Html17170.this);
					
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			
			// Flushes cookies from the finished page to storage.
			CookieSyncManager.getInstance().sync();
			
			if (url.equals("about:blank")) {
		        // Clearing history after the blank error page keeps the back key from returning to
		        // it.
		        view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps currentUrl pointing at the page that refresh and Retry
			// should load.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			
			pageLoading = true;
			startRefreshAnimation();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both onReceivedError overloads funnel into handleLoadError with the failing URL.
			handleLoadError(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			handleLoadError(view, request.getUrl().toString());
		}

		/**
		 * Process failure if WebView render process crashes.
		 */
		@Override
		public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail)
		{
			// Other methods check webView for null before use; returning true reports the crash as
			// handled to the system.
			if (webView != null) {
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
		 * Handles a URL requested by the WebView
		 * @return True if the URL was handled here, false to let the WebView load it
		 */
		private boolean handleUrlOverride(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String uriString = uri.toString();
	
			// Handle Intent URIs
			if (UriUtils.isAndromoUri(uri)) {
				if (!IntentLauncher.launchUri(Html17170.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, 
							UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
	
				lastUrl = uri.toString();
	
				return true;
			} else if ("tel".equals(scheme)) {
				// tel links are converted to a dial URI and opened with ACTION_DIAL, so the number
				// is shown rather than called.
				launchActionUri(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri),
						5432), R.string.dialer_not_available);
				return true;
			} else if (!externalLinksEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalUri(IntentFactory.buildUri(uri, 5432),
						scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				launchActionUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri,
						5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchActionUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri,
						5418),
						R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchActionUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri,
						5432),
						R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchActionUri(Intent.ACTION_VIEW, IntentFactory.buildUri(uri,
						5383),
						R.string.no_app_found_to_open_url);
				return true;
			}
	
			// Web addresses stay in the WebView, while any other URI is converted and handed to an
			// outside app.
			if (externalLinksEnabled) {
				Uri externalUri = null;
				String externalUriString = null;

				try {
					if (UriUtils.isWebUri(uri)) {
						lastUrl = uriString;
	
						// Let the WebView load web addresses itself
						return false;
					}
	
					externalUri = IntentFactory.toExternalUri(uri);
					externalUriString = externalUri.toString();
	
					try {
						IntentLauncher.openUrl(view.getContext(), externalUriString);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}
	
					lastUrl = externalUriString;
	
					return true;
				} catch (Exception ex) {
					if (UriUtils.isWebUri(uri)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
								Toast.LENGTH_SHORT).show();
					} else if (externalUri != null) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)),
								Toast.LENGTH_SHORT).show();
	
						lastUrl = externalUriString;
	
						return true;
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url,
										UriUtils.getDisplayUrl(uri)),
								Toast.LENGTH_SHORT).show();
					}
	
					lastUrl = uriString;
	
					return true;
				}
			}
	
			// Just COULD be a URL to an asset
			if ("file:///android_asset/webkit/".equals(uriString)) {
				return false;
			}
	
			// about:blank replays lastUrl: a special scheme such as "tel:123" is dialed again
			// through handleUrlOverride, and any other URL is reloaded in the WebView.
			if ("about:blank".equalsIgnoreCase(uriString)) {
				Uri lastUri = Uri.parse(lastUrl);
				boolean overrideUrl = false;
	
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
	
					overrideUrl = ("andromo".equals(lastScheme) || "tel".equals(lastScheme)
							|| "mailto".equals(lastScheme) || "geo".equals(lastScheme)
							|| "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme) || "smsto".equals(lastScheme));
				}
	
				if (overrideUrl) {
					handleUrlOverride(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
	
				return true;
			}
	
			// Recorded so a later about:blank can return to it, then the WebView loads it
			// normally.
			lastUrl = uriString;
	
			return false;
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload used on newer platforms shares the same routing as the
			// string overload.
			return handleUrlOverride(view, request.getUrl());
		}
		
		/**
		 * Returns true for an empty URL, otherwise lets handleUrlOverride decide
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed so the WebView does not navigate.
			if ((url == null) || (url.equals(""))) {
				lastUrl = url;
	
				return true;
			}
	
			return handleUrlOverride(view, Uri.parse(url));
		}
		
		/** Attempts to launch the specified action with the specified Uri as data and handles the activity start not found exceptions, if any
		 * @param action The action for the intent 
		 * @param uri The data to be supplied in the intent
		 * @param exceptionResourceId Resource Id of the text to be displayed to the user if the activity can't be launched
		 * @return True if the activity was successfully started, or false otherwise
		 */
		private boolean launchActionUri(String action, Uri uri, int exceptionResourceId) {		
			// Recorded before launching so an about:blank that follows can replay this action; the
			// toast only appears for a non-zero resource id.
			lastUrl = uri.toString();
		
			try {
				Intent intent = new Intent(action, uri);
	
				startActivity(intent);
	
				return true;
			} catch (Exception e) {
				if (exceptionResourceId != 0) {
					Toast.makeText(getApplicationContext(), exceptionResourceId, Toast.LENGTH_SHORT).show();
				}
			}
		
			return false;
	    }
	
		/** Attempts to launch the specified Uri with an intent built for its scheme
		 * @param uri The Uri to be launched
		 * @param scheme The scheme of the original Uri
		 * @return True if the activity was successfully started, or false otherwise
		 */
		private boolean launchExternalUri(Uri uri, String scheme) {
			// Recorded before launching, like launchActionUri; any failure to build or start the
			// intent shows a generic toast and returns false.
			lastUrl = uri.toString();
		
			try {
				Intent intent = IntentLauncher.createIntent(uri, scheme);
				
				startActivity(intent);
				
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
			}
			
			return false;
	    }
	}
}
