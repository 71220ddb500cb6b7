/*
 * Requests the headline feed at the address WxWorks resolves below its service key and turns the
 * JSON array into a WxHeadlineSet, which BaseWxFetcher.deliver hands to listeners on the main
 * thread. Each outcome of fetch() ends in deliver. A missing initialization, a network failure, a
 * non-2xx status or a parse error each become (null, error), and only a fully parsed list becomes
 * (set, null). parse() is static and uses no instance state.
 */
package com.belronor.wxworks;

import android.util.Log;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItemParameters;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.google.gson.Gson;

import org.joda.time.DateTime;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the headline list of the WxWorks service, a JSON array of headline feed items, and
 * hands it on as a WxHeadlineSet of video ("MRSSHeadline") and web ("URLHeadline") headlines.
 * Items of other types are left out.
 */
public class WxHeadlinesFetcher extends BaseWxFetcher<WxHeadlineSet> {

    private static final String TAG = "WxHeadlinesFetcher";
    /**
     * One client shared by every fetcher instance, so all headline requests use the same OkHttp
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    protected void fetch() {
        HttpUrl url;
        try {
            // The URL is resolved again on each fetch, so after a later WxWorks.initialize with a
            // new key, the next auto-fetch tick uses the new key.
            url = WxWorks.getInstance().serviceUrl("headlines?format=json");
        } catch (WxWorksInitializationException e) {
            // When WxWorks is not initialized, the error goes to the listeners and no request is
            // made. Auto-fetch keeps ticking, so a later tick can succeed.
            deliver(null, e);
            return;
        }
        // enqueue runs the call asynchronously, and both callbacks run on an OkHttp worker thread,
        // not the main thread.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the status error
                // thrown just below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // The exception is caught below, so a non-2xx status reaches listeners the
                        // same way a transport failure does, e.g. "HTTP 503" plus the URL.
                        throw new IOException("Headlines request failed: HTTP " + response.code() + " " + url);
                    }
                    // Gson's JsonSyntaxException and Joda's IllegalArgumentException from parse
                    // are RuntimeExceptions, so the catch below turns them into delivered errors.
                    WxHeadlineSet headlines = parse(body.string());
                    if (WxWorks.loggingEnabled) {
                        Log.d(TAG, headlines.size() + " headlines from " + url);
                    }
                    deliver(headlines, null);
                } catch (IOException | RuntimeException e) {
                    deliver(null, e);
                }
            }
        });
    }

    static WxHeadlineSet parse(String json) {
        WxHeadlineSet headlines = new WxHeadlineSet();
        // The JSON is read as an array, so a top-level JSON object fails as a syntax error. A null
        // result from Gson returns the empty set.
        HeadLineFeedItem[] items = new Gson().fromJson(json, HeadLineFeedItem[].class);
        if (items == null) {
            return headlines;
        }
        for (HeadLineFeedItem item : items) {
            WxBaseHeadLine headline;
            // Type matching ignores case. Unknown types reach continue before any field is copied.
            if ("MRSSHeadline".equalsIgnoreCase(item.getType())) {
                WxVideoHeadlines video = new WxVideoHeadlines(item.getParameters());
                video.setVideoContentUrl(item.getUrl());
                headline = video;
            } else if ("URLHeadline".equalsIgnoreCase(item.getType())) {
                WxWebContentHeadlines web = new WxWebContentHeadlines(item.getParameters());
                web.setWebContentUrl(item.getUrl());
                headline = web;
            } else {
                continue;
            }
            // These fields are copied only after the type check. Every time goes through time(),
            // so one malformed timestamp throws and fails the whole list, not just this item.
            headline.setUniqueId(item.getUniqueID());
            headline.setTitle(item.getTitle());
            headline.setDescription(item.getDescription());
            headline.setThumbnailURL(item.getThumbnailUrl());
            headline.setPriority(item.getPriority());
            headline.setStartTime(time(item.getStartTime()));
            headline.setExpirationTime(time(item.getExpirationTime()));
            HeadLineFeedItemParameters parameters = item.getParameters();
            // The constructors above receive the parameters even when they are null. The four bind
            // times are set only when parameters exist.
            if (parameters != null) {
                headline.setBindStartDate(time(parameters.getBindToDateStart()));
                headline.setBindEndDate(time(parameters.getBindToDateEnd()));
                headline.setBindStartDateTime(time(parameters.getBindToDateAndTimeStart()));
                headline.setBindEndDateTime(time(parameters.getBindToDateAndTimeEnd()));
            }
            headlines.add(headline);
        }
        return headlines;
    }

    /** ISO-8601 text to a time; null or empty text gives null. */
    private static DateTime time(String text) {
        return text == null || text.isEmpty() ? null : DateTime.parse(text);
    }
}
