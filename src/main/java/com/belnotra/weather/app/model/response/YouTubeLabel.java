package com.belnotra.weather.app.model.response;

/**
 * The YouTube video id to play and the title used as its analytics label.
 */
public class YouTubeLabel {

    private final String youTubeID;
    private final String videoTitle;

    public YouTubeLabel(String youTubeID, String videoTitle) {
        this.youTubeID = youTubeID;
        this.videoTitle = videoTitle;
    }

    public String getYouTubeID() {
        return youTubeID;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
