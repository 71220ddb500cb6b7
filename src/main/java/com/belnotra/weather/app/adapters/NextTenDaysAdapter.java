/*
 * Binds up to ten daily forecast rows in a RecyclerView, each with a formatted date, an icon, high
 * and low temperatures, chance of precipitation and a description. Under each day it can inflate a
 * list of headline rows, but only when is100dMilesAway is false and the day carries headlines. A
 * video headline gets a play icon whose tag holds the stream URL, and tapping that icon starts
 * HLSPlayerActivity with the URL. getItem returns null for any position it cannot serve, and
 * onBindViewHolder then leaves that row as it was. The context must be a MainActivity, because
 * video headlines cast it to size the thumbnail.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

@SuppressWarnings("ConstantConditions")
public class NextTenDaysAdapter extends RecyclerView.Adapter<NextTenDaysAdapter.WeekViewHolder> {

    private final Context mContext;
    private List<Daily> dailies;
    private boolean is100dMilesAway;

    /**
     * constructor
     */
    public NextTenDaysAdapter(Context context, List<Daily> dailies, boolean is100dMilesAway) {
        this.mContext = context;
        // Keeps the given list by reference; the adapter neither copies nor filters it.
        this.dailies = dailies;
        this.is100dMilesAway = is100dMilesAway;

    }

    /**
     * Returns the day at position, or null when the list is null, empty or no longer than
     * position, so callers must check for null.
     */
    public Object getItem(int position) {
        if (dailies != null) {
            return dailies != null && !dailies.isEmpty() ? position < dailies.size() ? dailies.get(position) : null : null;
        } else {
            return null;
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_week_list_item, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        Daily item = (Daily) getItem(position);
        SimpleDateFormat dateFormat;

        if (item != null) {
            // Parses the date with the app's pattern in the US locale and shows it again as "MMM
            // d", so a day named Mon dated January 5 reads "Mon, Jan 5".
            dateFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
            try {
                Date date = dateFormat.parse(item.getDate());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.US);
                holder.sDay.setText(String.format("%s, %s", item.getDayname(), simpleDateFormat.format(date)));
            } catch (ParseException e) {
                // If parsing fails, the row shows only the day name.
                e.printStackTrace();
                holder.sDay.setText(item.getDayname());
            }

            // The icon code must be numeric, or Integer.parseInt throws.
            holder.sTemperatureImage.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(item.getIconCode())));
            // An empty high, low or precipitation value hides its view; each branch also sets
            // VISIBLE because holders are recycled.
            if (TextUtils.isEmpty(item.getMaxTemp())) {
                holder.sTemperatureMax.setVisibility(View.GONE);
            } else {
                holder.sTemperatureMax.setVisibility(View.VISIBLE);
                holder.sTemperatureMax.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(item.getMaxTemp(), mContext), mContext.getString(R.string.degree)));
            }

            if (TextUtils.isEmpty(item.getMinTemp())) {
                holder.sTemperatureMin.setVisibility(View.GONE);
            } else {
                holder.sTemperatureMin.setVisibility(View.VISIBLE);
                holder.sTemperatureMin.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(item.getMinTemp(), mContext), mContext.getString(R.string.degree)));
            }

            if (TextUtils.isEmpty(item.getPOP())) {
                holder.sPop.setVisibility(View.GONE);
            } else {
                holder.sPop.setVisibility(View.VISIBLE);
                holder.sPop.setText(String.format("%s%%", item.getPOP()));
            }
            // Uses the night phrase when the day phrase is empty or null.
            if (!Utils.isEmptyOrNull(item.getPhraseDay())) {
                holder.description.setText(item.getPhraseDay());
            } else {
                holder.description.setText(item.getPhraseNight());
            }
            // Headlines appear only for a location not flagged is100dMilesAway, and only when the
            // day has at least one headline.
            if (!is100dMilesAway) {
                if (item.getHeadline() != null && item.getHeadline().size() > 0) {
                    holder.headlineLayout.setVisibility(View.VISIBLE);
                    setHeadlineData(item.getHeadline(), holder.headlineLayout);
                } else {
                    holder.headlineLayout.setVisibility(View.GONE);
                }
            } else {
                holder.headlineLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setHeadlineData(ArrayList<WxHeadline> itemList, LinearLayout linearLayout) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Clears the rows from an earlier bind of this recycled layout so headlines do not pile
        // up.
        linearLayout.removeAllViews();
        if (itemList.size() > 0) {
            for (WxHeadline item : itemList) {
                // Inflated without a parent, so the root gets no layout params from the container
                // before addView.
                View headlineView = inflater.inflate(R.layout.inflate_headlines_layout, null);
                TextView txtTitle = headlineView.findViewById(R.id.title);
                ImageView imageViewPlayIcon = headlineView.findViewById(R.id.imageViewPlayIcon);
                ImageView metVideoThumb = headlineView.findViewById(R.id.metVideoThumb);
                TextView txtPriority = headlineView.findViewById(R.id.priority);
                TextView txtDateTime = headlineView.findViewById(R.id.date_time);
                FrameLayout headlineVideoLayout = headlineView.findViewById(R.id.headline_video_layout);
                PlayerView playerView = headlineView.findViewById(R.id.videoView);
                TextView txtDesc = headlineView.findViewById(R.id.description);
                View includeBannerView = headlineView.findViewById(R.id.banner_ad);
                includeBannerView.setVisibility(View.GONE);

                txtTitle.setText(item.getTitle());
                txtDesc.setText(item.getDescription());
                DateTime startTime = item.getStartTime();
                // Shifts the start time into the device's current time zone and formats it; for
                // example "3/7, 4:05 PM" becomes "3/7, 4:05 p.m." after the AM/PM replacement.
                DateTimeZone currentTimeZone = DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone());
                if (startTime != null) {
                    LocalDateTime convertedDateTime = startTime.toDateTime(currentTimeZone).toLocalDateTime();
                    txtDateTime.setVisibility(View.VISIBLE);
                    txtDateTime.setText(convertedDateTime.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    txtDateTime.setVisibility(View.GONE);
                }

                // A video headline sizes its thumbnail through the activity and stores the video
                // URL in the play icon's tag, where the click handler below reads it.
                if (item instanceof WxVideoHeadline) {
                    headlineVideoLayout.setVisibility(View.VISIBLE);
                    imageViewPlayIcon.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, metVideoThumb);
                    Glide.with(mContext).load(item.getThumbnailUrl()).centerCrop().into(metVideoThumb);
                    imageViewPlayIcon.setTag(((WxVideoHeadline) item).getVideoContentUrl());
                } else if (item instanceof WxWebContentHeadline) {
                    // A web content headline hides the video frame and the play icon, then uses
                    // its lowercased thumbnail URL as an icon code looked up in
                    // WeatherAppConstants.
                    headlineVideoLayout.setVisibility(View.GONE);
                    imageViewPlayIcon.setVisibility(View.GONE);
                    String iconCode = item.getThumbnailUrl().toLowerCase();
                    Glide.with(mContext).load(WeatherAppConstants.getWXWorksIconFromCode(iconCode)).centerCrop().into(metVideoThumb);

                }
                // Any priority below 91 gets the High Priority label, so 90 shows it and 91 does
                // not.
                if (item.getPriority() < 91) {
                    txtPriority.setVisibility(View.VISIBLE);
                    txtPriority.setText("High Priority");
                } else {
                    txtPriority.setVisibility(View.GONE);
                }
                // Takes the stream URL from the tag of the clicked icon and passes the other
                // extras as empty strings.
                imageViewPlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HLSPlayerActivity.class);
                        intent.putExtra("asset_key", "");
                        intent.putExtra("dai_ad_tag", "");
                        intent.putExtra("stream_url", Uri.parse(v.getTag().toString()));
                        intent.putExtra("dai_event_label", "");
                        intent.putExtra("ad_url", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                });
                linearLayout.addView(headlineView);
            }
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     */
    @Override
    public int getItemCount() {

        // Caps the rows at ten: 14 days give 10, 6 give 6, and a null or empty list gives 0.
        return dailies != null && !dailies.isEmpty() ? Math.min(dailies.size(), 10) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * Provide a reference to the views for each data item
     */
    class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout headlineLayout;
        private TextView sDay, description, sTemperatureMax, sTemperatureMin, sPop;
        private ImageView sTemperatureImage;

        /**
         * Constructor
         *
         * @param itemView The inflated layout for this view
         */
        public WeekViewHolder(View itemView) {
            super(itemView);
            headlineLayout = itemView.findViewById(R.id.headline_layout);
            sDay = itemView.findViewById(R.id.current_day);
            sTemperatureImage = itemView.findViewById(R.id.icon_weather_condition);
            description = itemView.findViewById(R.id.description);
            sTemperatureMax = itemView.findViewById(R.id.temp_high);
            sTemperatureMin = itemView.findViewById(R.id.temp_low);
            sPop = itemView.findViewById(R.id.textview_pop);
        }

        @Override
        public void onClick(View v) {
            // Builds the same player intent as the headline play icon, without the ad_url extra,
            // and takes the stream URL from the clicked view's tag.
            Intent intent = new Intent(mContext, HLSPlayerActivity.class);
            intent.putExtra("asset_key", "");
            intent.putExtra("dai_ad_tag", "");
            intent.putExtra("stream_url", Uri.parse(v.getTag().toString()));
            intent.putExtra("dai_event_label", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);
        }
    }
}
