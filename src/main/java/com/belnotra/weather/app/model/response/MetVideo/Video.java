package com.belnotra.weather.app.model.response.MetVideo;

/**
 * One rendition of a station video: the HLS stream URL and the YouTube video id, the same keys as
 * the arc feed's Video.
 */
public class Video extends com.belnotra.weather.app.model.arc.Video {
}
