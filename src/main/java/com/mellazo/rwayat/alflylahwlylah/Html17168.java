/*
 * Hosts a WebView that shows pages from the app's assets or a start URL taken from resources, and
 * routes each link either into the view or out to another app through an intent. onCreate
 * configures the view and installs two clients: ArchiveViewClient decides per URL whether to load
 * it, dispatch it or retry it, and ArchiveChromeClient answers storage quota and geolocation
 * prompts. The clients and the activity share currentUrl, pageLoading, refreshItem and resumed.
 * Page callbacks set these fields, while the refresh menu, the retry dialog and the lifecycle
 * methods read them. A geolocation prompt that needs a runtime permission parks its callback in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers it.
 */
package com.mellazo.rwayat.alflylahwlylah;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellazo.rwayat.archive.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Web view activity that shows the bundled HTML archive. It handles refreshing, retrying when
 * a page fails to load, downloads, location permission prompts and external URL schemes
 * such as tel, sms, mailto, geo, market and vnd.youtube.
 */
public class Html17168 extends AndromoActivity {

	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it still holds
	 * -1.
	 */
	int themeId = -1;
	/**
	 * Last URL other than about:blank that began loading. Refresh and Retry reload it, and
	 * showRetryDialog reacts only to errors for exactly this URL.
	 */
	private String currentUrl;
	WebView webView;

	private int fallbackId = -1;
	/**
	 * When true, sms links skip their own branch and every non-web URL goes through
	 * IntentFactory.toExternalUri in handleUrlScheme.
	 */
	private boolean externalSchemes = false;
	/**
	 * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so a menu built
	 * mid-load still shows the refresh item expanded.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both setGeolocationEnabled in onCreate and the chrome client's prompt handler; while
	 * false, every geolocation request is denied without asking.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Null until onCreateOptionsMenu runs, so every use checks for null first.
	 */
	MenuItem refreshItem;
	/**
	 * Set together with pendingGeoOrigin while a permission request is in flight;
	 * onRequestPermissionsResult needs both non-null before it answers and then clears them.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	/**
	 * Requested together under request code 1, the code onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	/**
	 * Grants web storage quota and resolves geolocation prompts, asking for the runtime location
	 * permissions when they are missing.
	 */
	final class ArchiveChromeClient extends WebChromeClient {
		private ArchiveChromeClient() {
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate whatever the current quota is; an estimate of 5 MB
			// yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                // The final false tells WebView not to remember the answer, so the next request
                // prompts again.
                callback.invoke(origin, false, false);
                return;
            }
            // Both permissions must already be held; then the origin is allowed at once without a
            // system request.
            if (ContextCompat.checkSelfPermission(Html17168.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(Html17168.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                callback.invoke(origin, true, false);
                return;
            }
            // Stored before any dialog or request so the later answer, arriving in another
            // callback, can reach the page.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;
            // A rationale dialog comes first when the system says an explanation is due for either
            // permission; otherwise the system request goes out directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html17168.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(Html17168.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                String rationale = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The system's answer arrives in onRequestPermissionsResult under
                                // code 1.
                                ActivityCompat.requestPermissions(Html17168.this, locationPermissions, 1);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Html17168.this);
                // Covers Back or a touch outside the dialog, so the page still receives a denial.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                };
                alertDialog.setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setOnCancelListener(cancelListener)
                    .create().show();
            } else {
                ActivityCompat.requestPermissions(Html17168.this, locationPermissions, 1);
            }
        }
	}

	/**
	 * Decides for each navigation whether the WebView loads it. lastUrl holds the last URL it
	 * handled, which lets an about:blank navigation repeat that action.
	 */
	final class ArchiveViewClient extends WebViewClient {
		String lastUrl = "";
		
		private ArchiveViewClient() {
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webRequest) {
				// Same dispatch as the string overload, fed the request's URI.
				return handleUrlScheme(view, webRequest.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is claimed as handled so nothing loads, and lastUrl records it.
			if ( url == null || url.equals("") ) {
				lastUrl = url;
				return true;
			} else {
				return handleUrlScheme(view, Uri.parse(url));
			}
		}

		/**
		 * Returns true when it took over the URL (intent, toast or reload) and false when the
		 * WebView should load it. The dedicated scheme checks come before the externalSchemes
		 * branch, so tel, mailto, geo, market and vnd.youtube keep their own intents either way;
		 * tel:555 becomes an ACTION_DIAL intent.
		 */
		private boolean handleUrlScheme(WebView view, Uri url) {
			String scheme = url.getScheme();
			String urlString = url.toString();

			if (UriUtils.isAndromoUri(url)) {
			    // A failed launch only shows a toast; lastUrl is still updated below.
			    if (! IntentLauncher.launchUri(Html17168.this, url)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(url)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = url.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// The tel URI is reshaped by UriUtils.toDialUri and IntentFactory.buildUri before
				// the dial intent is started.
				startIntentForUri(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(url), 5432), R.string.dialer_not_available);
				return true;
			} else if (! externalSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				url = IntentFactory.buildUri(url, 5432);
				openExternalIntent(url, scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, IntentFactory.buildUri(url, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (externalSchemes) {
				String externalUrl = null;
				Uri externalUri = null;
				try {
					if (UriUtils.isWebUri(url)) {
						lastUrl = urlString;
						return false;
					}

					externalUri = IntentFactory.toExternalUri(url);
					externalUrl = externalUri.toString();
					try {
						IntentLauncher.openUrl(view.getContext(), externalUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = externalUrl;
					return true;
				} catch (Exception e) {
					if (UriUtils.isWebUri(url)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(url))), Toast.LENGTH_SHORT).show();
						lastUrl = urlString;
					} else if (externalUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
						lastUrl = externalUrl;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(url)), Toast.LENGTH_SHORT).show();
						lastUrl = urlString;
					}
					return true;
				}
			} else {
                // This asset URL is let through to the WebView without updating lastUrl.
                if ("file:///android_asset/webkit/".equals(urlString)) {
                    // ignore this load
                    return false;
                } else if ("about:blank".equalsIgnoreCase(urlString)) {
                    // A link resolved to about:blank: retry the last URL that was handled
                    Uri lastUri = Uri.parse(lastUrl);
                    // If the previous URL used a scheme dispatched above, it is sent through this
                    // method again; for example lastUrl mailto:a@b reopens the mail intent. Any
                    // other previous URL is reloaded in the view.
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        boolean handleLastUrl = "andromo".equals(lastScheme) ||
                                "tel".equals(lastScheme) ||
                                "mailto".equals(lastScheme) ||
                                "geo".equals(lastScheme) ||
                                "market".equals(lastScheme) ||
                                "vnd.youtube".equals(lastScheme) ||
                                "sms".equals(lastScheme) ||
                                "smsto".equals(lastScheme);
                        if (handleLastUrl) {
                            // a scheme handled above, dispatch it again
                            handleUrlScheme(view, lastUri);
                            return true;
                        }
                    }

                    // otherwise reload the previous URL
                    view.loadUrl(lastUrl);
                    return true;
                } else {
					// let the page load
                    lastUrl = urlString;
					// With externalSchemes false, every remaining URL loads in the view, unknown
					// schemes included.
					return false;
				}
			}
		}

		/**
		 * Records lastUrl before trying so an about:blank navigation can repeat it. Any exception
		 * gives a toast only when errorIdentifier is nonzero, and the result is false.
		 */
		private boolean startIntentForUri(String action, Uri url, int errorIdentifier) {
			String urlString = url.toString();
			lastUrl = urlString;
			try {
				Intent intent = new Intent(action, url);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorIdentifier != 0) {
					Toast.makeText(getApplicationContext(), errorIdentifier, Toast.LENGTH_SHORT).show();
				}

				return false;
			}
		}

		/**
		 * The intent comes from IntentLauncher.createIntent using both the URI and its original
		 * scheme; failure shows the generic no-app toast.
		 */
		private boolean openExternalIntent(Uri url, String scheme) {
			lastUrl = url.toString();
			try {
				Intent intent = IntentLauncher.createIntent(url, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// don't set the current URL if it's the 'about:blank' case
			if (! url.equals("about:blank")) {
				// about:blank is skipped because showRetryDialog loads it after a failure;
				// currentUrl keeps the failed page so Retry and refresh can reload it.
				currentUrl = url;
			}

			pageLoading = true;
			// Expands the refresh item as a loading indicator.
			showRefreshItem();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

			// Flushes cookies set during the load to storage.
			CookieSyncManager.getInstance().sync();

			if (url.equals("about:blank")) {
				// Clears the back history once the placeholder finishes, so canGoBack in onKeyDown
				// is false and Back leaves the activity instead of stepping into the failed page.
				view.clearHistory();
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Both error callbacks funnel into showRetryDialog with the failing URL.
			showRetryDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showRetryDialog(view, request.getUrl().toString());
		}

		private void showRetryDialog(final WebView view, String failingUrl) {
			// Only a failure of the page itself counts; with currentUrl …/a.html, a failing
			// …/img.png is ignored and the page stays.
			if ((currentUrl != null) && (currentUrl.equals(failingUrl))) {
				view.loadUrl("about:blank");

				// The page goes blank either way, but the dialog is built only while the activity
				// is in the foreground and not closing.
				if (resumed && (! Html17168.this.isFinishing())) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Html17168.this);
					alert.setTitle("No Internet connection");
					alert.setMessage("Please check your connection and try again.");
					alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								// currentUrl still names the failed page because onPageStarted
								// skipped the about:blank placeholder.
								view.loadUrl(currentUrl);
							}
						}
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.create().show();			
				}
			}
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys and drops the view; later uses such as onKeyDown, refresh, saveState and
            // invokeWebViewMethod skip it through their null checks. Returning true reports the
            // crash as handled.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
			return true;
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    /**
     * Calls a public no-argument WebView method by name via reflection; a missing method or a
     * failed call is ignored, and nothing happens while webView is null.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
                // fine, we'll live
            } catch (IllegalAccessException e) {
                // fine, we'll live
            } catch (InvocationTargetException e) {
                // fine, we'll live
            }
        }
    }

	/**
	 * True between onResume and onPause; the retry dialog reads it.
	 */
	private boolean resumed;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html17168_activity_title);

		// The CookieSyncManager instance must exist before onPageFinished, onPause and onResume
		// call getInstance.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ArchiveChromeClient());
		// Only enable geolocation if permission is set
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new ArchiveViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Database files go under the app's own data directory, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		// Lollipop and later allow mixed content in compatibility mode and third-party cookies for
		// this view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Hands a download to an app that views its URL and MIME type; if none exists,
		// IntentLauncher.openUrl opens the URL instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (android.content.ActivityNotFoundException anf) {
					IntentLauncher.openUrl(webView.getContext(), url);
				}
			}
		});

		// read action-url from navigation params
		String initURL = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent, which the check below treats
			// like an empty string.
			initURL = intent.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
		}

		// load webview content based on given url page
		if ( (initURL != null) && (! initURL.equals("")) ) {
			// found given url
			String fileURL = "file:///android_asset/Html17168" + initURL;
			webView.loadUrl(fileURL);
		} else {
			// check if restored from previous state
			if (savedInstanceState != null) {
				// Saved state is used only when no page was requested, so an explicit page always
				// wins over restoration.
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html17168_webview_content));
			}
		}

		// onDelayedAdLoad repeats this load into the same layout.
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, ad, AdConfig.AdPlacements.CONTENT);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Returns the names of all classes that can be referenced with an Intent as
	 * the parent activity of this one.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private static ActivityFeatureChecker parentChecker = new ActivityFeatureChecker();
    /**
     * Expanding the item's action view is how loading is shown; onPageFinished collapses it.
     */
    protected final void showRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// The menu can be created after a load has begun, so the loading state is applied here
		// too.
		refreshItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            this.showRefreshItem();
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			// ** perform reload/refresh **
			if (webView != null) {
				if (currentUrl != null) {
					// currentUrl is preferred because after an error the view shows about:blank,
					// and reload would only repeat the blank page.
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html17168_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, ad, AdConfig.AdPlacements.CONTENT);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when no history
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// The saved view state is what onCreate restores when no page is requested.
			webView.saveState(outState);
		}
	}

	@Override
	public void onPause() {
        super.onPause();
		invokeWebViewMethod("onPause");  // Pause the WebView where the method is available.
		// Cookie syncing stops while paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

    @Override
    public void onResume(){
        super.onResume();
        invokeWebViewMethod("onResume"); // Resume the WebView where the method is available.
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result that arrives after the pending callback was cleared goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean allow = false;
            // Every entry must be granted; an empty array, as from an interrupted request, denies.
            // Results of GRANTED and DENIED give false.
            if (grantResults.length > 0) {
                allow = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
            // Cleared so a later result cannot answer the same prompt twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
