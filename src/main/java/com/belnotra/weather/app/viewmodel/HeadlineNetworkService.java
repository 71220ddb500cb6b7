package com.belnotra.weather.app.viewmodel;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The headline details service: the feed items of one headline id. */
public interface HeadlineNetworkService {

    @GET("headlines?format=json")
    Observable<List<HeadLineFeedItem>> getHeadlineById(@Query("unique_id") String uniqueId);
}
