package com.belnotra.weather.app.viewmodel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the headline details service. Its base URL is the WxWorks service key of the app's
 * config, the one MainActivity initializes WxWorks with.
 */
public class RetrofitServiceManager {

    public static HeadlineNetworkService createService() {
        return new Retrofit.Builder()
                .baseUrl(FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI_WXWORKS"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HeadlineNetworkService.class);
    }
}
