package com.belnotra.weather.app.view.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;

import java.util.Objects;

/**
 * Internal WebView Screen: loads the given URL, or the remotely configured news URL when none is given.
 */

public class InternalWebViewFragment extends Fragment  implements View.OnKeyListener{
    private WebView mWebView;
    private ProgressDialog mProgressDialog = null;
    private final String TAG =  "InternalWebViewFragment";
    /**
     * Both fields are read in onCreate from the arguments that newInstance sets, so each instance,
     * and one the system recreates, keeps its own page and title.
     */
    private String mUrl;
    private String title="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = requireArguments().getString("url");
        title = requireArguments().getString("title");
        Window window = Objects.requireNonNull(requireActivity().getWindow());
            // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.simple_webview, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");

        mWebView = v.findViewById(R.id.webTraffic);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setOnKeyListener(this);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // The dialog is shown only while the activity is alive and not finishing. Any
                    // exception from show() is logged instead of propagated.
                    if (getActivity() != null && !getActivity().isFinishing() && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                } catch (Exception e) {
                    Log.v(TAG, "activity is null, getActivity() returned null, progressbar will not be visible");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
        TextView toolBarTitle = v.findViewById(R.id.header_title);
        toolBarTitle.setText(title);

        return v;
        }

     @Override
    public void onResume() {
        super.onResume();
        // The URL is loaded again on every resume, so returning to this screen starts back at
        // mUrl.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mUrl);
    }

    public static Fragment newInstance(String url, String toolBarTitle) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // An empty or null url falls back to the remotely configured APP_WEATHER_NEWS_URL.
        if (TextUtils.isEmpty(url))
            args.putString("url", FirebaseRemoteConfig.getInstance().getString("APP_WEATHER_NEWS_URL"));
        args.putString("title", toolBarTitle);
        InternalWebViewFragment fragment = new InternalWebViewFragment();
        fragment.setArguments(args);

        return fragment;
       }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mWebView != null) {
            // An empty page is loaded before the cache is cleared. clearCache(true) also removes
            // the cached files on disk.
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading leaves the dialog showing, and it must not outlive the view.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
            // destroy() comes last because the WebView cannot be used afterwards, so the field
            // is cleared for onDetach.
            mWebView.destroy();
            mWebView = null;
        }
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (mWebView.canGoBack())) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return false;
    }
}
