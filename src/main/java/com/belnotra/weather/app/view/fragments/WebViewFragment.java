package com.belnotra.weather.app.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

/**
 * Shows a web page in a WebView.
 */
public class WebViewFragment extends Fragment {

  /**
   * Set by newInstance and shared by every instance, so a recreated fragment uses the listener set
   * last. The link and the browser flag travel in each instance's arguments.
   */
  private static onWebViewFragmentListener webViewFragmentListener;
  private ProgressDialog mProgressDialog = null;
  private String mUrl;
  private boolean mExternalBrowser;
  private final String TAG = "WebViewFragment";

  public WebViewFragment() {

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.simple_webview, container, false);
    mUrl = requireArguments().getString("url");
    mExternalBrowser = requireArguments().getBoolean("external_browser");

    mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAppCompatAlertDialogStyle);
    mProgressDialog.setMessage("Loading");
    WebView myWebView;
    myWebView = view.findViewById(R.id.webTraffic);
    View dummyView;
    dummyView = view.findViewById(R.id.dummy);

    myWebView.getSettings().setJavaScriptEnabled(true);

    myWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog is shown only while the activity is present and not finishing.
        try {
          Activity activity = getActivity();
          if (activity != null && !activity.isFinishing()) {
            if (!mProgressDialog.isShowing()) {
              mProgressDialog.show();
            }
          }
        } catch (Exception ex) {
          Log.v(TAG, "activity is null, getActivity() returned null, progressbar will not be visible");
        }
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        if (null != mProgressDialog) {
          if (mProgressDialog.isShowing())
           mProgressDialog.dismiss();
        }
        super.onPageFinished(view, url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When true, links tapped on the page open in the browser instead of the WebView. The
        // initial loadUrl does not pass through here.
        if (mExternalBrowser) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return mExternalBrowser;
      }
    });

    myWebView.setWebChromeClient(new WebChromeClient() {
      // Permission requests are denied; the user is offered to open the page in the browser
      @Override
      public void onPermissionRequest(final PermissionRequest request) {
        request.deny();
        WebViewFragment.this.showDialog();
      }

      // File choosers are not supported here; the user is offered to open the page in the browser
      @Override
      public boolean onShowFileChooser(
        WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
        WebViewFragment.this.showDialog();
        // Returning true claims the request, so the WebView shows no chooser of its own; the
        // callback is answered with no files so later requests can still come.
        filePathCallback.onReceiveValue(null);
        return true;
      }
    });
    myWebView.loadUrl(mUrl);

    // Taps on the dummy view go to the listener, if one was given.
    dummyView.setOnClickListener(v -> {
      if (null != webViewFragmentListener)
        webViewFragmentListener.onClick();
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    // A page still loading leaves the dialog showing; it goes with the view.
    if (mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    super.onDestroyView();
  }

  private void showDialog() {
    WeatherUtility.showDialog(getContext(), "",
      getString(R.string.open_browser),
      getString(R.string.in_chrome), getString(R.string.cancel_1), new WeatherUtility.LocalDialogListener() {
        @Override
        public void onPositive() {
          // Opens the URL given to newInstance, not the page currently shown.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
          startActivity(browserIntent);
        }

        @Override
        public void onNegative() {
        }
      });
  }


  /**
   * Stores the listener in a static field, and the link and browser flag in the arguments.
   */
  public static WebViewFragment newInstance(onWebViewFragmentListener listener, String lnk, boolean externalBrowser) {
    Bundle args = new Bundle();
    webViewFragmentListener = listener;
    args.putString("url", lnk);
    args.putBoolean("external_browser", externalBrowser);
    WebViewFragment instance = new WebViewFragment();
    instance.setArguments(args);
    return instance;
  }

  public interface onWebViewFragmentListener {
    void onClick();
  }
}
