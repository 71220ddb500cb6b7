package com.belnotra.weather.app.DIAPlayer;

/**
 * One stream for the DAI player: a live stream (asset key and api key) or a VOD (content source
 * and video id), with the ad tag it plays under. The id joins those values, so a saved position
 * belongs to that stream and ad tag.
 */
public class VideoListItem {

    private final String title;
    private final String assetKey;
    private final String apiKey;
    private final String contentSourceId;
    private final String videoId;
    private final String adTag;

    public VideoListItem(String title, String assetKey, String apiKey, String contentSourceId, String videoId, String adTag) {
        this.title = title;
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.adTag = adTag;
    }

    public String getId() {
        return assetKey + "/" + contentSourceId + "/" + videoId + "/" + adTag;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }
}
