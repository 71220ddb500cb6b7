/*
 * Loads Google Ad Manager custom-format native ads into a layout supplied by the caller, and works
 * out an inline adaptive banner size from a display's width. loadCustomNativeAds reads the ad unit
 * and an optional content URL from Firebase Remote Config. It tags the request with a position
 * keyword, and a loaded ad goes to populateCustomNativeTemplateAds, which fills an image view and
 * a label view. The public strings are position keywords that callers can pass. getAdSize is
 * static and does not touch the loading path.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppConstants;

public class WeatherAdUtil {

    /**
     * Position keyword values, sent as custom targeting under the POSITION key.
     */
    public static String NATIVE_RADAR = "native-radar";

    public static String NATIVE_HOME_METUPDATE = "native-home-metupdate";
    public static String NATIVE_HOME_RADAR = "native-home-radar";
    public static String NATIVE_HOME_DAYPART = "native-home-daypart";
    public static String NATIVE_HOME_CURRENT = "native-home-currents";
    public static String NATIVE_HOME_STORMPINS = "native-stormpins";

    /**
     * Custom targeting key that carries the caller's position keyword.
     */
    private String POSITION = "pos";

    private String TAG = "WeatherAdUtil";

    public void loadCustomNativeAds(final Context context, String positionKeyWord, final View nativeAdLayout) {
        // The ad unit comes from the Remote Config key "AD_TAG", so the result depends on whatever
        // config values have been fetched and activated.
        String adTag = FirebaseRemoteConfig.getInstance().getString("AD_TAG");

        Log.d(TAG, "loadNativeAds() called with: positionKeyWord = [" + positionKeyWord + "]], adTag = [" + adTag + "]");
        // Passing null as the click handler leaves click reporting to the image view's listener,
        // which calls performClick on the ad.
        AdLoader adLoader = new AdLoader.Builder(context, adTag)
                .forCustomFormatAd("11868584",
                        new NativeCustomFormatAd.OnCustomFormatAdLoadedListener() {
                            @Override
                            public void onCustomFormatAdLoaded(
                                    NativeCustomFormatAd nativeCustomFormatAd) {
                                populateCustomNativeTemplateAds(nativeAdLayout, nativeCustomFormatAd, context);
                                Log.d(TAG, "forCustomTemplateAd called: ");
                            }
                        }, null).withAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load is only logged, and the layout is left as it was.
                        if (loadAdError != null && !TextUtils.isEmpty(loadAdError.getMessage())) {
                            Log.d(TAG, "onAdFailedToLoad: error code: " + loadAdError.getMessage());
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build()).build();

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // A content URL is attached only when the Remote Config value is non-empty.
        if(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString(WeatherAppConstants.AD_CONTENT_URL_TAG))) {
            builder.setContentUrl(FirebaseRemoteConfig.getInstance().getString(WeatherAppConstants.AD_CONTENT_URL_TAG));
        }

        // Loading is asynchronous, so the listeners above run later, after this method has
        // returned.
        adLoader.loadAd(builder.addCustomTargeting(POSITION,positionKeyWord).build());
    }

    private void populateCustomNativeTemplateAds(View nativeAdLayout, final NativeCustomFormatAd nativeCustomTemplateAd, final Context context) {
        // The names "Image" and "Label" must match the variable names defined in the custom
        // format.
        NativeAd.Image image = nativeCustomTemplateAd.getImage("Image");
        // Unlike the text view, this view is not null-checked, so the layout must contain
        // adImageView.
        NetworkImageView imageView = nativeAdLayout.findViewById(R.id.adImageView);
        if(image != null){
            String urlImage = String.valueOf(image.getUri());
            imageView.setImageUrl(urlImage, VolleyHelper.getInstance(context).getImageLoader());
            // A tap records an impression again and then reports a click on the "Image" asset.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nativeCustomTemplateAd.recordImpression();
                    nativeCustomTemplateAd.performClick("Image");
                }
            });

            // An impression is recorded only when an image is shown, and an ad that has only a
            // label records none.
            nativeCustomTemplateAd.recordImpression();
        }else{
            imageView.setVisibility(View.GONE);
        }

        TextView textView = nativeAdLayout.findViewById(R.id.adTextView);
        // The label view is optional, and layouts without it skip the text.
        if(textView != null ) {
            if (nativeCustomTemplateAd.getText("Label") != null) {
                textView.setText(nativeCustomTemplateAd.getText("Label"));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void disposeAd() {
        //no op
    }

    public static AdSize getAdSize(Context context, Display display) {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units and truncates the result: for example, 1080
        // px at density 2.625 gives 411.43, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth);
    }
}
