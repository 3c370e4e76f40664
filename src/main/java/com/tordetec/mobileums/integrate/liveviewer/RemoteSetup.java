/*
 * Activity that loads the URL passed under INTENT_KEY_URL in a WebView with JavaScript enabled,
 * and finishes at once when that extra is missing. Two inner clients drive a progress bar. The
 * chrome client feeds it load progress, and the view client shows it when a page starts and hides
 * it when the page finishes.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;

public class RemoteSetup  extends ActBasis {
	public static final String INTENT_KEY_URL = "REMOTE_URL";
	
	private WebView webview;
	private String url = "";
	
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.remotesetup);
		
		Bundle extras = getIntent().getExtras();
		// Missing extras and a missing key both give null, which closes the screen before any view
		// is bound.
		String intent_url = extras != null ? extras.getString(INTENT_KEY_URL) : null;
		
		Log.i("remote_set", "INTENT_REMOTE_URL : "+intent_url);
		
		if(intent_url == null)
		{
			finish();
			return;
		}	
		
		webview = (WebView) this.findViewById(R.id.WEB_VEIW);
		progressBar = (ProgressBar) this.findViewById(R.id.WEB_VIEW_PROGRESS);
		
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setWebChromeClient(new SmartWebViewChromeClient());
		webview.setWebViewClient(new SmartWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.loadUrl(intent_url);
	}

	private class SmartWebViewChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100, which matches the bar's default maximum.
			progressBar.setProgress(newProgress);
		}
	}
	
	private class SmartWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
