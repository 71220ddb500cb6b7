package com.belnotra.weather.app.viewmodel;

import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.Utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the headline details service. Its base URL is the WxWorks service key that MainActivity
 * saves under WeatherAppConstants.FIREBASE_CONFIG_KEY before it initializes WxWorks.
 */
public class RetrofitServiceManager {

    public static HeadlineNewrkService createService() {
        return new Retrofit.Builder()
                .baseUrl(Utils.loadString(WeatherAppConstants.FIREBASE_CONFIG_KEY))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HeadlineNewrkService.class);
    }
}
