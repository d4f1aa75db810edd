/*
 * Shows bundled HTML pages and linked web content inside a WebView and sends links with special
 * schemes to other apps. onCreate configures the WebView, attaches the page client and chrome
 * client, then picks the start page: an asset page named by an intent extra, saved WebView state,
 * or a default URL from resources. The page client and the activity share currentUrl, pageLoading,
 * refreshItem and resumed, which drive the refresh action, the loading indicator and the
 * connection-error dialog. Location requests from pages move through pendingGeoCallback and
 * pendingGeoOrigin, which hold a prompt open until onRequestPermissionsResult answers it.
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

public class Html17162 extends AndromoActivity {
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it only while the value is still
     * -1.
     */
    int themeId = -1;
    private int pendingIndex = -1;
    /**
     * While false, handleUrl passes sms and smsto links to launchExternalApp and skips its
     * externalLinks branch, so web links and unknown schemes fall through to loading inside the
     * WebView.
     */
    private boolean externalLinks = false;
    private boolean pageLoading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and the location prompt handler denies
     * every origin at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport, so all four are
     * on or off together.
     */
    private boolean zoomEnabled = true;
    /**
     * Set when a location prompt has to wait for a runtime permission answer;
     * onRequestPermissionsResult answers it and then sets both fields back to null.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Requested together under request code 1, the same code onRequestPermissionsResult checks
     * before it answers a pending location prompt.
     */
    private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public String[] getParentClassNamesArray() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it on
     * webView. Lookup, access and invocation failures are all swallowed, so onPause and onResume
     * carry on either way. Does nothing while webView is null, for example after the render
     * process is gone.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // No such method - ignore
            } catch (IllegalAccessException e) {
                // Isn't allowed to execute method - ignore
            } catch (InvocationTargetException e) {
                // Execution failed
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the theme ID
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }


        setToolbarTitle(R.string.Html17162_activity_title);

		// Must run before any CookieSyncManager.getInstance call in onPageFinished, onPause or
		// onResume, because getInstance throws IllegalStateException until an instance exists.
		CookieSyncManager.createInstance(this);
        // Every later use of webView checks for null, because onRenderProcessGone can destroy and
        // clear it.
        webView = findViewById(R.id.webView1);
        // Both clients are attached before any loadUrl call below, so the first navigation already
        // passes through them.
        webView.setWebChromeClient(new ChromeWebClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        // Enable local storage
        webView.getSettings().setDatabaseEnabled(true);
        String dbPath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setDomStorageEnabled(true);
        // Enable local cookie storage
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Allow mixed content from HTTP and HTTPS on Android L and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        //Enable plugins
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Off, so pinch zoom works when zoomEnabled is true but no on-screen zoom buttons appear.
        webView.getSettings().setDisplayZoomControls(
                false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Handle file downloads
        webView.setDownloadListener(new DownloadListener()
        {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				// Hands the download URL and its MIME type to any app that can view it; when no
				// activity matches, the raw URL goes to IntentLauncher.openUrl instead.
				Uri source = Uri.parse(url);

				// Make a new request to view the downloaded url
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(source, mimetype);

				try {
					// Start the Intent
					startActivity(intent);
				} catch(ActivityNotFoundException ex) {
					IntentLauncher.openUrl(webView.getContext(), url);
				}

			}
		});

		// Check if we have a URL to load in the intent
		String url = "";
		Intent in = getIntent();
		if (in != null) {
			// getIntent can return null, so url stays "" and the default page or saved state is
			// used.
			url = in.getStringExtra("com.mellazo.rwayat.alflylahwlylah.NAVIGATION_PAGE");
		}

		// If we have a URL to load from the intent
		if (url != null && !url.equals("")) {

			// Build the asset URI
			url = "file:///android_asset/Html17162"+url;

			// Load the HTML URL
			webView.loadUrl(url);
        } else {
			// Check if we have state to restore
			if (savedInstanceState != null) {
				// Saved state is restored only when no page extra is present; an extra always wins
				// over earlier history.
				webView.restoreState(savedInstanceState);
			} else {
				// Otherwise, build the URL
				url = getString(R.string.Html17162_webview_content);
				// Load the HTML URL
				webView.loadUrl(url);
			}
		}
		// Add ad to layout
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	/**
	 * Main-frame URL of the last page that started, never about:blank; refresh and the error
	 * dialog's Retry both reload it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; showConnectionError shows its dialog only while this is
	 * true.
	 */
	private boolean resumed;
	MenuItem refreshItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A page may start before the menu exists, when updateRefreshItem found refreshItem null;
		// this catches up so the loading view still shows.
		if (pageLoading) {
			updateRefreshItem();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Expands the refresh item's action view as a loading indicator; onPageFinished collapses it
	 * again.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
			if (webView != null) {
                // After a connection error the WebView sits on about:blank, so reload would only
                // reload the blank page; loading currentUrl retries the real page.
                if (this.currentUrl != null) {
                    webView.loadUrl(this.currentUrl);
                } else {
                    webView.reload();
                }
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    final class PageWebViewClient extends WebViewClient {
		String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, final String url) {
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Writes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();

            // Drop the history if we loaded a blank page
            if (url.equals("about:blank")) {
		    	// clearHistory drops the whole back/forward list, so Back cannot return to pages
		    	// from before the blank error page.
		    	view.clearHistory();
			}
		}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Don't remember about:blank as the current URL
            if (!url.equals("about:blank")) {
                // Keeping about:blank out lets a Retry after an error reload the page that failed.
                currentUrl = url;
            }

            pageLoading = true;
            updateRefreshItem();
        }

		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older callback, given the failing URL directly.
			showConnectionError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
        @Override
	    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Newer callback, also fired for subresources; showConnectionError compares the URL
            // with currentUrl, so only a failed main page reacts.
            showConnectionError(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,  String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // release the WebView whose render process is gone
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

		/**
		 * Records the URI in lastUrl before trying, so a later about:blank navigation can replay
		 * it. Any exception while building or starting the intent shows a toast and returns false;
		 * callers here ignore the result.
		 */
		private boolean launchExternalApp(Uri uri, String urlScheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(uri, urlScheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

		/**
		 * An errorMessage of 0 suppresses the toast when no activity can handle the intent.
		 */
		private boolean launchIntent(String intentAction, Uri uri, int errorMessage) {
		    lastUrl = uri.toString();
			try {
				Intent intent = new Intent(intentAction, uri);
		    
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMessage != 0) {
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}
	    
		/**
		 * Returns true when the navigation is consumed here and the WebView must not load it,
		 * false to let the WebView load it. Checks run in a fixed order, so the special in-app
		 * URIs and the fixed schemes are settled before the externalLinks branch ever sees them.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
            boolean handleLastUrl = false;
			String urlScheme = uri.getScheme();
			String url = uri.toString();

			// handle Andromo intents
			if (UriUtils.isAndromoUri(uri)) {
				boolean success = IntentLauncher.launchUri(Html17162.this, uri);
				if (!success) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
    			lastUrl = uri.toString();
		    	return true;
			} else if ("tel".equals(urlScheme)) {
				// ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
				// call permission is needed.
				launchIntent(Intent.ACTION_DIAL, IntentFactory.buildUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!externalLinks && ("sms".equals(urlScheme) || "smsto".equals(urlScheme))) {
				launchExternalApp(IntentFactory.buildUri(uri, 5432), urlScheme);
				return true;
			} else if ("mailto".equals(urlScheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(urlScheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(urlScheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(urlScheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (externalLinks) {
                String unknownSchemeUrl = null;
                Uri unknownSchemeUri = null;

	            try {
                    if (UriUtils.isWebUri(uri)) {
                        // let the WebView load it
        		        lastUrl = url;
                        return false;
                    }
                    unknownSchemeUri = IntentFactory.toExternalUri(uri);
                    unknownSchemeUrl = unknownSchemeUri.toString();

                    try {
                        IntentLauncher.openUrl(view.getContext(), unknownSchemeUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = unknownSchemeUrl;
			        return true;
	            } catch (Exception e) {
                    // unknownSchemeUri being non-null means the conversion worked and a later step
                    // failed, so the toast names the converted URI.
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
	                } else if (unknownSchemeUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(unknownSchemeUri)), Toast.LENGTH_SHORT).show();
		                // cancel loading and leave the page as is
				        lastUrl = unknownSchemeUrl;
			            return true;
				    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = url;
			        return true;
				}
            } else if ("file:///android_asset/webkit/".equals(url)) {
				// Let this one go through
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// about:blank replays the previous navigation. If lastUrl used a scheme this
				// method sends to an app, for example a "mailto:" link, it is dispatched again;
				// otherwise lastUrl is loaded in the WebView.
				uri = Uri.parse(lastUrl);
				if (uri != null) {
					String scheme = uri.getScheme();
					if ("andromo".equals(scheme) || "tel".equals(scheme) ||
							"mailto".equals(scheme) || "geo".equals(scheme) ||
							"market".equals(scheme) || "vnd.youtube".equals(scheme) ||
							"sms".equals(scheme) || "smsto".equals(scheme)
							) {
						handleLastUrl = true;
					}
				}
				if (handleLastUrl) {
					handleUrl(view, uri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}

    		// Any other URL is remembered and loaded normally.
    		lastUrl = url;
			return false;
		}

		/**
		 * Reacts only when the failing URL is the current main page, so a failed image or script
		 * leaves the page alone. Loading about:blank clears the broken content, and because
		 * onPageStarted never stores about:blank, currentUrl still points at the failed page for
		 * Retry.
		 */
		private void showConnectionError(WebView view, String url) {
            if (currentUrl != null && currentUrl.equals(url)) {

                view.loadUrl("about:blank");

                // Skips the dialog when the activity is not in the foreground or is closing.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(Html17162.this);

                    b.setTitle("No Internet connection");
                    b.setMessage("Please check your connection and try again.");
                    b.setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    b.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    b.create().show();
                }

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are blocked outright and never parsed.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);

			return handleUrl(view, uri);
		}

        @TargetApi(Build.VERSION_CODES.N)
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer overload feeds the request URI into the same handler, so both API levels
            // route links the same way.
            return handleUrl(view, request.getUrl());
        }
	}

    final class ChromeWebClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                // The third argument false means the decision is not remembered, so the page is
                // asked again next time.
                callback.invoke(origin, false, false);
            } else {
                // Both permissions must be granted; if either is missing, the callback is parked
                // until the user answers.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html17162.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || android.support.v4.content.ContextCompat.checkSelfPermission(Html17162.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // With no rationale needed the system request goes out at once; otherwise a
                    // dialog explains first, where OK requests the permissions and Cancel or
                    // dismissing the dialog denies the page.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html17162.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Html17162.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Html17162.this, locationPermissions, 1);
                    } else {
                        final String rationale = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html17162.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(Html17162.this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                } else {
                    // Both permissions are already held, so the origin is allowed without being
                    // remembered.
                    callback.invoke(origin, true, false);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as denied; any single
        // denial also denies, so {GRANTED, DENIED} gives false.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean allGranted = true;
            if (grantResults.length > 0) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            } else {
                allGranted = false;
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
            // Cleared so a later result cannot answer the same prompt twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            // Other request codes, or results with no prompt waiting, go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shared by the activity and both inner clients; null before onCreate and after the render
     * process is lost.
     */
    WebView webView;

    @Override
    protected void setContentView() {
        // This layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html17162_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    /**
     * One static checker serves every instance of this activity.
     */
    private static AndromoActivity.ActivityFeatureChecker parentChecker = new AndromoActivity.ActivityFeatureChecker();

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onRenderProcessGone already destroyed the WebView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

		// Add ad to layout
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

	@Override
	public void onPause() {
		super.onPause();

        // Pauses WebView work through reflection, stops cookie syncing and marks the activity as
        // not resumed, which turns off the error dialog.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();

		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

        // Mirrors onPause: resumes the WebView, restarts cookie syncing and lets error dialogs
        // show again.
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

		resumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Have the web view save its state
        if (webView != null) {
		    // Lets onCreate call restoreState later when it is started without a page extra.
		    webView.saveState(outState);
        }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Here is handle the key event for the WebView
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			// Back walks the WebView history first; only with no history left does the key reach
			// the default handling.
			webView.goBack();
			return true;
		}

		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
