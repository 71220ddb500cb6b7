/*
 * Binds a list of Hourly rows into a RecyclerView, one inflated row per item. An hourly row shows
 * a 12-hour label, a temperature, a sky icon and the chance of precipitation. Sunrise and sunset
 * rows show the event time instead of a temperature, and rows whose sky text is daily_data show a
 * summary. The icon choice reads earlier rows of the same list, so list order matters. Unless the
 * location is flagged as 100 miles away, each row's headlines are inflated into a nested layout,
 * and video headlines get a play button that opens the player activity.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Adapter for Hourly details in Todays Forecast
 */

public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final int rowLayout;
    private List<Hourly> mHourlies;
    private boolean is100dMilesAway;
    /**
     * Sky text of the nearest hour row above the row being bound, read from the list at each bind,
     * so a row's icon does not depend on which row was bound before it.
     */
    private String previousSkyCondition;

    public HourAdapter(Context context, List<Hourly> hourlies, LinearLayoutManager layoutManager, int rowLayout, boolean is100dMilesAway) {
        this.mContext = context;
        // The list is kept by reference, and is100dMilesAway is not changed after construction in
        // this class.
        mHourlies = hourlies;
        this.rowLayout = rowLayout;
        this.is100dMilesAway = is100dMilesAway;
    }

    public Object getItem(int index) {
        // Returns null for a null or empty list. For a non-empty list, the index must lie inside
        // it.
        if (mHourlies == null || mHourlies.isEmpty()) {
            return null;
        }
        return mHourlies.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // rowLayout comes from the caller, so that layout must contain every id that
        // HourViewHolder looks up.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new HourViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HourViewHolder holder = (HourViewHolder) viewHolder;

        Hourly hourlyCurrent = (Hourly) getItem(position);
            Log.d("HourAdapter", "onBindViewHolder: hourlyCurrent : " + hourlyCurrent);
            if (hourlyCurrent != null) {
                // Only item type 0 gets filled in.
                if (hourlyCurrent.getItemType() == 0) {
                    String time = null;
                    // Converts the 0–23 hour into a 12-hour label: 0 gives 12 AM, 9 gives 9 AM, 12
                    // gives 12 PM and 15 gives 3 PM. A value outside 0–23 leaves time null.
                    if (hourlyCurrent.getLocalTime() == 0) {
                        time = "12 AM";
                    } else if (hourlyCurrent.getLocalTime() > 0 && hourlyCurrent.getLocalTime() < 12) {
                        time = hourlyCurrent.getLocalTime() + " AM";
                    } else if (hourlyCurrent.getLocalTime() == 12) {
                        time = hourlyCurrent.getLocalTime() + " PM";
                    } else if (hourlyCurrent.getLocalTime() > 12 && hourlyCurrent.getLocalTime() <= 23) {
                        time = (hourlyCurrent.getLocalTime() - 12) + " PM";
                    }

                    String skyLongTextInHourly = hourlyCurrent.getSkyLong();

                    // The sky text daily_data, in any case, marks a summary row. Any other sky
                    // text means an hourly row.
                    if (!skyLongTextInHourly.equalsIgnoreCase("daily_data")) {
                        holder.view.setVisibility(View.GONE);

                        // Visibility is reset here because a recycled holder may come from a daily
                        // row, which hides these two views.
                        holder.sTemperature.setVisibility(View.VISIBLE);
                        holder.sTemperatureIcon.setVisibility(View.VISIBLE);

                        // sWindSpeed shows the sky text on hourly rows and the converted
                        // temperature on daily rows.
                        holder.sWindSpeed.setText(hourlyCurrent.getSkyLong());
                        if (skyLongTextInHourly.equalsIgnoreCase("sunset")) {
                            holder.sTemperature.setText("");
                            // Sunrise and sunset rows show the event time from the item instead of
                            // the hour label, with an empty temperature and a shared icon.
                            holder.sTime.setText(hourlyCurrent.getSunset());
                            holder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);

                        } else if (skyLongTextInHourly.equalsIgnoreCase("sunrise")) {
                            holder.sTemperature.setText("");
                            holder.sTime.setText(hourlyCurrent.getSunrise());
                            holder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
                        } else {
                            // The text is the converted temperature, then the degree string, then
                            // a comma and a space.
                            holder.sTemperature.setText(String.format("%s%s, ", WeatherUtility.getConvertedTemperature(hourlyCurrent.getTemperature(), mContext), mContext.getString(R.string.degree)));
                            holder.sTime.setText(time);
                            // A row whose sky text matches the previous hour row's (ignoring case)
                            // gets the generic hour_by_hour icon. Sunrise and sunset rows are
                            // skipped. Only a change of sky text shows the condition icon.
                            previousSkyCondition = null;
                            // Walks backwards from the row above, skipping sunrise and sunset
                            // rows, and stops at the first other row. Example: with rows Cloudy,
                            // Sunset, Cloudy, binding index 2 skips index 1 and finds Cloudy at
                            // index 0, so index 2 gets hour_by_hour. Position 0 finds nothing, so
                            // it always gets its condition icon.
                            for (int j = position - 1; j >= 0 && previousSkyCondition == null; j--) {
                                String previousSky = mHourlies.get(j).getSkyLong();
                                if (!previousSky.equalsIgnoreCase("sunset") && !previousSky.equalsIgnoreCase("sunrise")) {
                                    previousSkyCondition = previousSky;
                                }
                            }
                            if(previousSkyCondition!=null && previousSkyCondition.equalsIgnoreCase(hourlyCurrent.getSkyLong())){
                                holder.sTemperatureIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hour_by_hour,null));
                            }else {
                                // The icon code is parsed with Integer.parseInt, so it must be a
                                // decimal integer string.
                                holder.sTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyCurrent.getIconCode())));
                                previousSkyCondition=hourlyCurrent.getSkyLong();
                            }

                        }
                        // A POP of exactly "0" hides the precipitation text and icon. Any other
                        // string is shown with a percent sign, so "40" becomes "40%".
                        if (hourlyCurrent.getPOP().equalsIgnoreCase("0")) {
                            holder.sHumidity.setVisibility(View.GONE);
                            holder.sPopIcon.setVisibility(View.GONE);
                        } else {
                            holder.sHumidity.setVisibility(View.VISIBLE);
                            holder.sPopIcon.setVisibility(View.VISIBLE);
                            holder.sHumidity.setText(String.format("%s%%", hourlyCurrent.getPOP()));
                            // The snow icon is used when the sky text contains Snow or snow, as in
                            // "Light Snow". Every other condition gets the rain icon, which is
                            // then tinted grey by multiplying.
                            if (hourlyCurrent.getSkyLong().contains("Snow") || hourlyCurrent.getSkyLong().contains("snow"))
                                holder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                            else
                                holder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                            holder.sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        // Daily summary rows clear the time and always show the precipitation
                        // text, even when it is 0. They also hide the temperature text and the sky
                        // icon.
                        holder.view.setVisibility(View.GONE);
                        holder.sWindSpeed.setText(WeatherUtility.getConvertedTemperature(hourlyCurrent.getTemperature(), mContext));
                        holder.sTime.setText("");
                        holder.sHumidity.setVisibility(View.VISIBLE);
                        holder.sPopIcon.setVisibility(View.VISIBLE);
                        holder.sHumidity.setText(String.format("%s%%", hourlyCurrent.getPOP()));
                        if (hourlyCurrent.getSkyLong().contains("Snow") || hourlyCurrent.getSkyLong().contains("snow"))
                            holder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                        else
                            holder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                        holder.sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
                        holder.sTemperature.setVisibility(View.GONE);
                        holder.sTemperatureIcon.setVisibility(View.GONE);
                    }

                   // Headlines show only when the location is not flagged and the row has at least
                   // one headline. Otherwise the layout is hidden, so a recycled holder does not
                   // keep showing headlines from its earlier row.
                   if(!is100dMilesAway){
                       if (hourlyCurrent.getHourlyHeadline() != null && hourlyCurrent.getHourlyHeadline().size() > 0) {
                           holder.headlineLayout.setVisibility(View.VISIBLE);
                           setHeadlineData(hourlyCurrent.getHourlyHeadline(), holder);
                       } else {
                           holder.headlineLayout.setVisibility(View.GONE);
                       }
                   }else {
                       holder.headlineLayout.setVisibility(View.GONE);
                   }
                }
            }
        }

    /**
     * Rebuilds the headline layout from scratch. removeAllViews runs first so that rebinding a
     * recycled holder does not stack its earlier row's headlines under the new ones.
     */
    private void setHeadlineData(final ArrayList<WxHeadline> list, HourViewHolder holder) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        holder.headlineLayout.removeAllViews();
        if (list.size() > 0) {

            for (WxHeadline headline : list) {
                // Inflated without a parent, so the root's layout_ attributes are dropped, and
                // addView later gives it the LinearLayout's default params.
                view = inflater.inflate(R.layout.inflate_headlines_layout, null);
                TextView title = view.findViewById(R.id.title);
                ImageView playButton = view.findViewById(R.id.imageViewPlayIcon);
                ImageView thumbnail = view.findViewById(R.id.metVideoThumb);
                TextView priorityFlag = view.findViewById(R.id.priority);
                TextView dateText = view.findViewById(R.id.date_time);
                FrameLayout previewVideoFrame = view.findViewById(R.id.headline_video_layout);
                PlayerView videoView = view.findViewById(R.id.videoView);
                TextView description = view.findViewById(R.id.description);
                // The banner ad slot in the shared headline layout is always hidden here.
                view.findViewById(R.id.banner_ad).setVisibility(View.GONE);


                title.setText(headline.getTitle());
                description.setText(headline.getDescription());

                DateTime startTime = headline.getStartTime();
                // The start time is converted into the device's current default time zone before
                // it is formatted.
                DateTimeZone timeZone = DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone());
                if (startTime != null) {
                    LocalDateTime time = startTime.toDateTime(timeZone).toLocalDateTime();
                    dateText.setVisibility(View.VISIBLE);
                    // The pattern gives month/day and a 12-hour time, and AM/PM then become
                    // a.m./p.m. For example, 14:05 on 3 March becomes "3/3, 2:05 p.m.".
                    String localDate = time.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m.");
                    dateText.setText(localDate);
                } else {
                    dateText.setVisibility(View.GONE);
                }

                // Video headlines show their thumbnail and a play button, web content headlines an icon
                if (headline instanceof WxVideoHeadline) {
                    previewVideoFrame.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    // Casts mContext to MainActivity, so this branch needs the adapter to have
                    // been created with that activity.
                    Utils.setImageAspectRatio((MainActivity) mContext, thumbnail);
                    Glide.with(mContext).load(headline.getThumbnailUrl()).centerCrop().into(thumbnail);
                    // The stream URL is stored as the button's tag, and the click listener reads
                    // it back from there.
                    playButton.setTag(((WxVideoHeadline) headline).getVideoContentUrl());
                } else if (headline instanceof WxWebContentHeadline) {
                    previewVideoFrame.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    // For web content, the thumbnail URL field holds an icon code, which is
                    // lowercased before it is looked up as a drawable resource.
                    String iconCode = headline.getThumbnailUrl().toLowerCase();
                    int iconResId = WeatherAppConstants.getWXWorksIconFromCode(iconCode);
                    Glide.with(mContext).load(iconResId).centerCrop().into(thumbnail);
                }

                // Priority values below 91 show the High Priority label. Values of 91 and above
                // hide it.
                if (headline.getPriority() < 91) {
                    priorityFlag.setVisibility(View.VISIBLE);
                    priorityFlag.setText("High Priority");
                } else {
                    priorityFlag.setVisibility(View.GONE);
                }

                // Opens the player with the tag's URL parsed as a Uri and empty ad extras. The tag
                // is set only for video headlines.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, HLSPlayerActivity.class);
                        intent.putExtra("asset_key", "");
                        intent.putExtra("dai_ad_tag", "");
                        intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
                        intent.putExtra("dai_event_label", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                });

                holder.headlineLayout.addView(view);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives 0 rows.
        if (mHourlies != null && !mHourlies.isEmpty()) {
            return mHourlies.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Looks up the row views once per holder, so that each bind reuses them.
     */
    class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView sTime;
        TextView sTemperature;
        TextView sHumidity;
        TextView sWindSpeed;
        ImageView sTemperatureIcon;
        ImageView sPopIcon;
        View view;

        private LinearLayout headlineLayout;

        public HourViewHolder(View itemView) {
            super(itemView);

            headlineLayout = itemView.findViewById(R.id.headline_layout);
            sTime = itemView.findViewById(R.id.view_today_time_text);
            sTemperature = itemView.findViewById(R.id.view_today_temperature_text);
            sHumidity = itemView.findViewById(R.id.view_today_humidity_text);
            sWindSpeed = itemView.findViewById(R.id.view_wind_Speed);
            sTemperatureIcon = itemView.findViewById(R.id.view_today_temperature_image);
            sPopIcon = itemView.findViewById(R.id.imagePop);
            view = itemView.findViewById(R.id.view_hidden);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, HLSPlayerActivity.class);
            intent.putExtra("asset_key", "");
            intent.putExtra("dai_ad_tag", "");
            intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
            intent.putExtra("dai_event_label", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);
        }
    }
}
