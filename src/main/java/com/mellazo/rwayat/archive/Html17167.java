/*
 * Hosts a WebView that shows archive pages, loading either an asset page named by an intent extra
 * or a URL taken from a string resource. onCreate sets up JavaScript, storage, cookies, zoom and
 * downloads, and installs ArchiveChromeClient and ArchiveWebViewClient.
 * ArchiveWebViewClient.handleUrlScheme decides which links stay in the WebView and which go to
 * dial, SMS, mail, map, store or video apps through intents. Page callbacks update isPageLoading,
 * reloadUrl and the refresh item's action view, which the refresh menu and the retry dialog then
 * use. Page location prompts wait in pendingGeoCallback and pendingGeoOrigin until a runtime
 * permission request with code 1 is answered in onRequestPermissionsResult.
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

public class Html17167 extends AndromoActivity {
	/**
	 * Set in onCreate and set to null by onRenderProcessGone, so most users check it for null
	 * first.
	 */
	WebView webView;
	/**
	 * Last URL that started loading other than about:blank. The error handler uses it to spot
	 * main-page failures, and refresh and retry reload it.
	 */
	private String reloadUrl;
	/**
	 * True only between onResume and onPause. The connection-error dialog is shown only while it
	 * is true.
	 */
	private boolean isResumed;
	/**
	 * Both location permissions are requested together, always with request code 1.
	 */
	private static String[] locationPermissions = new String[] {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	/**
	 * -1 means not resolved yet, so onCreate resolves the theme only once.
	 */
	int themeId = -1;
	private int lastRequestCode = -1;
	/**
	 * Fixed at false here. When true, handleUrlScheme skips the SMS branch and sends every non-web
	 * URI out of the app.
	 */
	private boolean openExternallyOnly = false;
	private boolean isPageLoading = false;
	/**
	 * When false, onCreate leaves WebView geolocation off and the chrome client denies every
	 * prompt at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives five zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;
	private static AndromoActivity.ActivityFeatureChecker activityFeatureChecker = new AndromoActivity.ActivityFeatureChecker();
	/**
	 * Holds a prompt callback while a permission dialog or request is open. Cleared once
	 * onRequestPermissionsResult has answered it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	// Calls a no-argument WebView method by reflection, ignoring failures
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod finds only public no-argument methods. A missing one throws
				// NoSuchMethodException, which is swallowed so the lifecycle callback carries on.
				java.lang.reflect.Method method = android.webkit.WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException ignored) {
			} catch (IllegalAccessException ignored) {
			} catch (InvocationTargetException ignored) {
			}
		}
	}

	final class ArchiveChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate, e.g. an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// The third argument false means the answer is not retained, so the WebView asks again
			// on the next request.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			boolean fineGranted = android.support.v4.content.ContextCompat.checkSelfPermission(
					Html17167.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			boolean coarseGranted = android.support.v4.content.ContextCompat.checkSelfPermission(
					Html17167.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			// Both permissions must already be held. If only one is held, the code still goes on
			// to request them.
			if (fineGranted && coarseGranted) {
				callback.invoke(origin, true, false);
				return;
			}
			// Stored before any asynchronous step, because the dialog buttons and
			// onRequestPermissionsResult answer the prompt later through these fields.
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;
			// A rationale is shown if either permission is flagged for one.
			boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
					Html17167.this, Manifest.permission.ACCESS_FINE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					Html17167.this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (shouldShowRationale) {
				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Request code 1 must match the check in
								// onRequestPermissionsResult, or the pending prompt is never
								// answered.
								ActivityCompat.requestPermissions(Html17167.this, locationPermissions, 1);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(Html17167.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
						}
					})
					.create()
					.show();
			} else {
				// With no rationale needed, the system permission dialog is requested directly.
				ActivityCompat.requestPermissions(Html17167.this, locationPermissions, 1);
			}
		}

	}

	/**
	 * Tracks page load state and routes navigation. lastUrl is the last URL this client let load
	 * or sent to another app, and a later about:blank load replays it.
	 */
	final class ArchiveWebViewClient extends WebViewClient {
		String lastUrl = "";

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading indicator by collapsing the refresh action view, then flushes
			// cookies to storage.
			isPageLoading = false;
			if (refreshItem != null) android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				// Clearing history at the blank page means canGoBack in onKeyDown finds no earlier
				// pages.
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so refresh and retry still target the real page after the
			// error page replaces it.
			if (!url.equals("about:blank")) {
				reloadUrl = url;
			}
			isPageLoading = true;
			startLoadingAnimation();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error overloads funnel into handleLoadError with the failing URL.
			handleLoadError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
			// This overload also fires for subresources, but handleLoadError acts only when the
			// URL equals reloadUrl.
			handleLoadError(webView, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Returning true tells the system the app handled the lost renderer, so the app is not
			// killed. The dead view is destroyed and dropped.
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

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrlScheme(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			// A null or empty URL is recorded and cancelled without loading anything.
			if (urlString == null || urlString.equals("")) {
				lastUrl = urlString;
				return true;
			}
			return handleUrlScheme(view, Uri.parse(urlString));
		}

		/**
		 * Records the URI before trying, builds the intent with IntentLauncher.createIntent, and
		 * turns any launch failure into a toast and false. The SMS caller ignores the result.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentLauncher.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception ignored) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Returns true when the WebView must not load the URI itself. The order matters: special
		 * schemes first, then external-only mode, then the asset and blank-page cases, and by
		 * default a load inside the WebView.
		 */
		private boolean handleUrlScheme(final WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String urlString = uri.toString();
			// These URIs are handed to IntentLauncher.launchUri. The link is consumed whether or
			// not that works, and a failure only shows a toast.
			if (UriUtils.isAndromoUri(uri)) {
				if (!IntentLauncher.launchUri(Html17167.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				launchIntentOrToast(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!openExternallyOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(IntentFactory.buildUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				launchIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchIntentOrToast(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (openExternallyOnly) {
				String url = null;
				Uri fallbackUri = null;
				try {
					// In external-only mode, web URIs still load in the WebView, and every other
					// URI is converted and opened outside.
					if (UriUtils.isWebUri(uri)) {
						lastUrl = urlString;
						return false;
					}
					fallbackUri = IntentFactory.toExternalUri(uri);
					url = fallbackUri.toString();
					try {
						IntentLauncher.openUrl(view.getContext(), url);
					} catch (ActivityNotFoundException ignored) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
				} catch (Exception ignored) {
					if (UriUtils.isWebUri(uri)) {
						Toast.makeText(getApplicationContext(), Html17167.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
					} else if (fallbackUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
						lastUrl = url;
						return true;
					} else {
						Toast.makeText(getApplicationContext(), Html17167.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					}
					lastUrl = urlString;
				}
				return true;
			} else if ("file:///android_asset/webkit/".equals(urlString)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(urlString)) {
				// Returning to a blank page after an external scheme: re-handle that scheme, otherwise reload the last url
				Uri lastUri = Uri.parse(lastUrl);
				// Replays the last URL. If its scheme is one handled above, such as a mailto link,
				// it goes through those branches again. Otherwise, such as an https page, it is
				// reloaded in the WebView.
				boolean handleLastUrl = false;
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
					handleLastUrl = "andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}
				if (handleLastUrl) {
					handleUrlScheme(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			// Default case: record the URL and let the WebView load it.
			lastUrl = urlString;
			return false;
		}

		private void handleLoadError(final WebView view, String failingUrl) {
			// Failures for other URLs, such as images or scripts, are ignored, so only a failed
			// main page gets the blank page and the dialog.
			if (reloadUrl != null && reloadUrl.equals(failingUrl)) {
				// Loading the blank page replaces the error page. Since onPageStarted does not
				// store about:blank, reloadUrl keeps the page to retry.
				view.loadUrl("about:blank");
				// The dialog is shown only for an activity in the foreground that is not closing.
				if (isResumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html17167.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (reloadUrl != null) {
								view.loadUrl(reloadUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					android.support.v7.app.AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}

		/**
		 * Records lastUrl before launching so a later about:blank load can send this URI again. An
		 * errorMessageId of 0 fails without a toast.
		 */
		private boolean launchIntentOrToast(String action, Uri uri, int errorMessageId) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception ignored) {
				if (errorMessageId != 0) {
					Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}
	}

	/**
	 * Does nothing before the menu exists. onCreateOptionsMenu replays it if a load is already
	 * running.
	 */
	protected final void startLoadingAnimation() {
		if (refreshItem != null) android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html17167_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityFeatureChecker.isParentReachable(this, "material");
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
		// Resolves the theme only while themeId still holds the -1 sentinel.
		if (themeId == -1) themeId = ThemeResolver.resolveThemeId(this);
		setToolbarTitle(R.string.Html17167_activity_title);
		// The instance must exist before onPageFinished, onResume and onPause call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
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
		// Places WebView databases in the app's own databases folder.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookies are set only on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
		// Offers each download to an app that views its MIME type. If no app matches, the URL goes
		// to IntentLauncher.openUrl instead.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException ignored) {
					IntentLauncher.openUrl(webView.getContext(), url);
				}
			}
		});
		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
		}
		if (navigationPage != null && !navigationPage.equals("")) {
			webView.loadUrl("file:///android_asset/Html17167" + navigationPage);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html17167_webview_content));
			}
		}

		// onDelayedAdLoad repeats this same ad load.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	/**
	 * Stays null until the menu is inflated, which is why the page callbacks check it.
	 */
	MenuItem refreshItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A load that started before the menu existed gets its indicator now.
		if (isPageLoading) startLoadingAnimation();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	@Override
	public void onDestroy() {
		// May be null if the render process died earlier.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history and goes to the activity only when there is no
		// history left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch(itemId) {
			case R.id.refresh:
				if (webView != null) {
					// reloadUrl is preferred so that, after the blank error page, refresh loads
					// the real page. reload() is used only when no page has started yet.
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
	public void onPause() {
		super.onPause();
		// Pauses the WebView by reflection, then stops cookie syncing until onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		isResumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Answers only a code-1 result with a pending prompt. Any other result goes to the
		// superclass.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean granted = false;
			// Allowed only if the results are non-empty and every one is granted. An empty array,
			// as after an interrupted request, denies.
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
			// Cleared so a later result cannot answer the same prompt twice.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		// From here on, load errors may show the retry dialog.
		isResumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// onCreate restores this state only when no navigation page extra is given.
			webView.saveState(outState);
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
		setContentView(R.layout.webview_main);
	}

}
