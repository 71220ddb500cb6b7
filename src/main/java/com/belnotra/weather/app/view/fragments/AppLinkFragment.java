/*
 * Shows a screen that promotes another app: onCreate reads the app name and package from the
 * arguments built by newInstance, onCreateView inflates the layout and fills it, and the download
 * button passes the package name to WeatherUtility.navigateToPlayStore before going back. mContext
 * is set in onAttach, which runs before onCreateView, so setValuesToViews can use it.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class AppLinkFragment extends Fragment {

    private ImageView mImageView;
    private TextView mDataTextView;
    private LinearLayout mAppLinkBtn;
    private String mAppName;
    private String mPackageName;
    private Context mContext;

    /**
     * Values go in a Bundle rather than fields because arguments are kept when the system
     * recreates the fragment.
     */
    public static AppLinkFragment newInstance(String appName, String packageName, String installPreview) {
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("appName", appName);
        args.putString("installPreview", installPreview);
        AppLinkFragment fragment = new AppLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAppName = arguments.getString("appName");
            mPackageName = arguments.getString("packageName");
        } else {
            // Without arguments both values become a single space, so the null checks in
            // setValuesToViews pass and the message and button still work with that value.
            mAppName = " ";
            mPackageName = " ";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applink, container, false);
        findViewsInMainLayout(view);
        setValuesToViews();
        return view;
    }
    private void findViewsInMainLayout(View view) {
        mDataTextView = view.findViewById(R.id.data_text);
        mAppLinkBtn = view.findViewById(R.id.btn_download);
        mImageView = view.findViewById(R.id.app_image);
    }
    private void setValuesToViews() {
        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.hurricane_icon));
        if (mAppName != null) {
            SpannableStringBuilder str = new SpannableStringBuilder(mContext.getString(R.string.applink_data_msg1) + " "
                    + mAppName + " " + mContext.getString(R.string.applink_data_msg2));
            // The bold span starts at fixed index 36 and covers the name's length; for example, a
            // 5-character name bolds indices 36 to 41. It marks only the name while the first
            // message plus its space is exactly 36 characters, and setSpan needs the text to reach
            // 36 plus the name length.
            str.setSpan(new StyleSpan(Typeface.BOLD), 36, (36 + mAppName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDataTextView.setText(str);
        }
        mAppLinkBtn.setOnClickListener(v -> {
            if (mPackageName != null) {
                WeatherUtility.navigateToPlayStore(getActivity(), mPackageName);
                // onBackPressed follows the store request so the host leaves this screen.
                requireActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
