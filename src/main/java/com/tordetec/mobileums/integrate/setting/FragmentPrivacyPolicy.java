/*
 * Shows the privacy policy page inside a WebView, loading the address chosen by the hosting
 * ActPrivacyPolicy, and wires the title bar's menu button to open that activity's navigation
 * drawer. onAttach keeps the activity; onCreateView inflates the layout and sets the title and
 * listener, then initialize configures the web view and loads the page. Two inner clients drive
 * the progress bar: one feeds it the load percentage, and the other shows it when a page starts
 * and hides it when the page finishes.
 */
package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;

public class FragmentPrivacyPolicy extends Fragment implements InterfaceFra {
	@SuppressWarnings("unused")
	private static final String TAG = "FragmentPrivacyPolicy";

	// 메인화면 레이아웃
	private View mView;

	// act의 context 를 보관하기 위한 변수
	private ActPrivacyPolicy mAct;
	private LayoutInflater mInflater;
	private View.OnClickListener listenerMenu;		// top menu button - menu

	//---application context
	private IumsApp mIumsApp;

	private WebView webview;

	private ProgressBar progressBar;

	/**
	 * 최초로 프래그먼트내에서 사용하는 act의 context를 보관
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to ActPrivacyPolicy; attaching it to any other activity
		// throws a ClassCastException.
		mAct = (ActPrivacyPolicy) activity;
	}

	/**
	 * 프래그먼트 레이아웃
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView =  inflater.inflate(R.layout.fra_privacypolicy, null);
		this.mInflater = inflater;
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		// Runs after onAttach, so mAct is set and its title view, assigned before the activity
		// added this fragment, is available.
		mAct.mViewTitleTop.setTitle(R.string.title_privacy_policy);
		setBtListener();
		initialize();
		return mView;
	}

	/**
	 * 레이아웃 아이디 얻기
	 */
	@Override
	public void initialize() {
		webview = (WebView) mView.findViewById(R.id.privacy_web_view);
		progressBar = (ProgressBar) mView.findViewById(R.id.privacy_web_view_progress);

		webview.getSettings().setBuiltInZoomControls(false);
		webview.setWebChromeClient(new SmartWebViewChromeClient());
		// Because a WebViewClient is set, links followed in the page load inside this WebView
		// rather than in an outside browser, and each load drives the progress bar.
		webview.setWebViewClient(new SmartWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.loadUrl(mAct.url);
	}





	/**
	 * 최상위 메뉴의 버튼 리스너 추가
	 */
	private void setBtListener() {
		listenerMenu = new View.OnClickListener() {
			/**
			 * 내비게이션 보임
			 * 
			 * @param v
			 */
			@Override
			public void onClick(View v) {
				mAct.mNavigationDrawerFragment.open();
			}
		};

		mAct.setBtListenerDeviceAddVisibleInvisible(mAct.mViewTitleTop, listenerMenu);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 페이지 로딩 진행률을 프로그레스바에 표시
	 */
	private class SmartWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100 as the page loads.
			progressBar.setProgress(newProgress);
		}
	}

	/**
	 * 페이지 로딩 시작/종료에 따라 프로그레스바 표시/숨김
	 */
	private class SmartWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar is shown again on every page start, including links followed within the
			// page, after onPageFinished hid it.
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
