package com.belronor.wxworks;

/** Holds the callback type of the WxWorks fetchers. */
public interface WxFetcher {

    /**
     * Called on the main thread after each fetch, with the data (for example a WxHeadlineSet) and
     * a null error, or with null data and the error.
     */
    interface Listener<T extends BaseData> {
        void onFetchCompleted(BaseWxFetcher<? extends BaseData> fetcher, Object data, Throwable error);
    }
}
