/*
 * Reserves space above forecast rows in a RecyclerView and paints filled-in header layouts into
 * that space, so day headers and hourly sub-headers appear over the list. getItemOffsets sets the
 * top gap for each row. onDrawOver inflates three header layouts on its first run, sizes them to
 * the list, then walks the visible rows. For rows that start a new title or a section, it fills
 * one of those layouts from an Hourly and draws it above the row. The same three view instances
 * are refilled and redrawn for every header, so the text and image fields act as shared scratch
 * state between the setUp methods and drawHeader.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Needs a SectionCallback whose getSectionHeader returns a non-null Hourly with a non-null title
 * and skyLong for every visible adapter position; otherwise onDrawOver throws a
 * NullPointerException.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When true, drawHeader clamps the header's top to zero, so the first visible row's header
     * stays pinned at the top of the list instead of scrolling off with its row.
     */
    private final boolean sticky;
    private final int headerOffset;
    private final int headerOffsetWithoutChild;
    private final int headerOffsetSmall;
    /**
     * These view references are looked up once in onDrawOver and then overwritten with new data
     * before each header is drawn.
     */
    private TextView header;
    private TextView subHeader;
    private TextView degree;
    private TextView subChildHeader;
    private TextView subChildHeaderDate;

    /**
     * Fields prefixed with s belong to the main header layout, and those prefixed with subs belong
     * to the hourly sub-header layout; both layouts use several of the same view ids.
     */
    private TextView sTime;
    private TextView sTemperature;
    private TextView sHumidity;
    private ImageView sTemperatureIcon;
    private TextView sWindSpeed;
    private ImageView sPopIcon;

    private TextView subsTime;
    private TextView subsTemperature;
    private TextView subsHumidity;
    private ImageView subsTemperatureIcon;
    private TextView subsWindSpeed;
    private ImageView subsPopIcon;
    private ImageView subsChildTemperatureIcon;
    private RelativeLayout hourlyLayout;

    private TextView headerDate;
    private TextView subHeaderDate;
    private RelativeLayout border;
    private View headerView;
    private View subHeaderView;
    private View subHeaderWithoutChildView;

    private final SectionCallback sectionCallback;
    /**
     * Entries in this list are matched to rows by header title, ignoring case, and the first match
     * found is used.
     */
    private ArrayList<Hourly> hourliesHeaderList;
    private String datepattern = "MM/dd/yyyy h:mm:ss aa";
    /**
     * Built from WeatherUtility.chooseDateFormat(0); parse throws for a datetime that does not fit
     * this pattern, and onDrawOver catches that.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));

    private Context mContext;

    /**
     * Only stores its arguments; header views are not inflated here because they need the
     * RecyclerView, which is first available in onDrawOver.
     */
    public RecyclerSectionItemDecoration(Context context, int headerOffset, int headerOffsetSmall, int headerOffsetWithoutChild,
                                         boolean sticky, SectionCallback sectionCallback, ArrayList<Hourly> hourlyHeadersList) {
        this.headerOffset = headerOffset;
        this.headerOffsetSmall = headerOffsetSmall;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.hourliesHeaderList = hourlyHeadersList;
        this.headerOffsetWithoutChild = headerOffsetWithoutChild;
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Rows that match no branch keep the zero top set by the super call. Position 0 always
        // gets the full offset whether or not isSection reports it. Example: a section at position
        // 50 gets headerOffsetWithoutChild.
        int pos = parent.getChildAdapterPosition(view);
        // These offsets must equal the heights of the matching header layouts, since drawHeader
        // paints each header directly above the child's top. Sections before position 45 get the
        // small offset and those from it on get the without-child offset.
        if (pos == 0) {
            outRect.top = headerOffset;
        } else if (sectionCallback.isSection(pos) && pos < 45) {
            outRect.top = headerOffsetSmall;
        } else if (sectionCallback.isSection(pos) && pos >= 45) {
            outRect.top = headerOffsetWithoutChild;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // All three headers are inflated together behind this single null check, so they are
        // created once for the lifetime of the decoration.
        if (headerView == null) {
            headerView = inflateHeaderView(parent, 0);
            subHeaderView = inflateHeaderView(parent, 1);
            subHeaderWithoutChildView = inflateHeaderView(parent, 2);
            header = headerView.findViewById(R.id.text_view_day);
            headerDate = headerView.findViewById(R.id.text_view_date);
            sTime = headerView.findViewById(R.id.view_today_time_text);
            sTemperature = headerView.findViewById(R.id.view_today_temperature_text);
            sHumidity = headerView.findViewById(R.id.view_today_humidity_text);
            sWindSpeed = headerView.findViewById(R.id.view_wind_Speed);
            sTemperatureIcon = headerView.findViewById(R.id.view_today_temperature_image);
            sPopIcon = headerView.findViewById(R.id.imagePop);
            degree = headerView.findViewById(R.id.degree);
            border = headerView.findViewById(R.id.border);
            // The measured size is taken from the parent's width at first draw; since this block
            // runs once, a later width change is not picked up.
            fixLayoutSize(headerView, parent);
            subHeader = subHeaderView.findViewById(R.id.text_view_day);
            subHeaderDate = subHeaderView.findViewById(R.id.text_view_date);
            subsTime = subHeaderView.findViewById(R.id.view_today_time_text);
            subsTemperature = subHeaderView.findViewById(R.id.view_today_temperature_text);
            subsHumidity = subHeaderView.findViewById(R.id.view_today_humidity_text);
            subsWindSpeed = subHeaderView.findViewById(R.id.view_wind_Speed_sub);
            subsTemperatureIcon = subHeaderView.findViewById(R.id.view_today_temperature_image);
            subsPopIcon = subHeaderView.findViewById(R.id.imagePop);
            hourlyLayout = subHeaderView.findViewById(R.id.hourly_layout);
            fixLayoutSize(subHeaderView, parent);
            subChildHeader = subHeaderWithoutChildView.findViewById(R.id.text_view_day);
            subChildHeaderDate = subHeaderWithoutChildView.findViewById(R.id.text_view_date);
            subsChildTemperatureIcon = subHeaderWithoutChildView.findViewById(R.id.view_today_temperature_image);
            fixLayoutSize(subHeaderWithoutChildView, parent);
        }

        // Holds the last drawn title so that consecutive rows sharing a title draw only one
        // header, unless isSection marks the row as a section start.
        String previousHeader = "";

        // Children are visited in layout order, so i == 0 is the topmost laid-out row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Hourly hourlyData = sectionCallback.getSectionHeader(position);
            String title = hourlyData.getHeaderTitle();
            if (!previousHeader.equalsIgnoreCase(title) || sectionCallback.isSection(position)) {
                // The topmost visible row always uses the large header layout, even when it is not
                // a section start. Combined with sticky, this keeps the current day's header
                // visible at the top.
                if (i == 0) {
                    // Only the first header entry is checked; a parse failure moves on to the next one
                    for (Hourly headerEntry : hourliesHeaderList) {
                        try {
                            // An earlier-dated list entry with the same title replaces the row's
                            // data unless isAdded() is set. Otherwise only its date is copied.
                            // Both datetimes must match dateFormat, or parse throws.
                            if (headerEntry.getHeaderTitle().equalsIgnoreCase(title) && dateFormat.parse(headerEntry.getDatetime()).before(
                                    dateFormat.parse(hourlyData.getDatetime())) && !sectionCallback.isAdded()) {
                                hourlyData = headerEntry;
                            } else if (headerEntry.getHeaderTitle().equalsIgnoreCase(title)) {
                                // This writes the entry's date into the Hourly the callback
                                // returned, so the change persists on that object after drawing.
                                hourlyData.setDate(headerEntry.getDate());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Reached after the first entry that parses without an exception, whether
                        // or not its title matched, so later entries are not examined.
                        break;
                    }
                    setUpViewWithData(hourlyData);
                        drawHeader(c, child, headerView);
                } else {
                    // Rows whose skyLong is daily_data get the compact layout without hourly
                    // details; all other rows get the full sub-header.
                    if(!hourlyData.getSkyLong().equalsIgnoreCase("daily_data"))
                    {
                        // If no list entry has this title, the row's own Hourly from the callback
                        // is drawn.
                        for (Hourly headerEntry : hourliesHeaderList) {
                            if (headerEntry.getHeaderTitle().equalsIgnoreCase(title)) {
                                hourlyData = headerEntry;
                                break;
                            }
                        }
                        setUpSubHeaderData(hourlyData);
                        drawHeader(c, child, subHeaderView);
                    }else
                    {
                        setUpSubHeaderWithoutChildData(hourlyData);
                        drawHeader(c, child, subHeaderWithoutChildView);
                    }
                }
                // Updated only when a header was drawn, which is enough to suppress repeats for
                // the following rows of the same title.
                previousHeader = title;
            }
        }
    }

    /**
     * getIconCode must hold an integer string; otherwise Integer.parseInt throws a
     * NumberFormatException while drawing.
     */
    private void setUpSubHeaderWithoutChildData(Hourly hourlyData) {
        subChildHeaderDate.setText(hourlyData.getDate());
        subChildHeader.setText(hourlyData.getHeaderTitle());
        subsChildTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyData.getIconCode())));
    }

    private void setUpSubHeaderData(Hourly hourlyData) {
        subHeaderDate.setText(hourlyData.getDate());
        subHeader.setText(hourlyData.getHeaderTitle());
        // Converts a 0 to 23 hour to 12-hour text: 0 becomes 12 AM, 9 becomes 9 AM, 12 becomes 12
        // PM, 15 becomes 3 PM. Any other value leaves time null, and the time view is then set to
        // null text.
        String time = null;
        if (hourlyData.getLocalTime() == 0) {
            time = "12 AM";
        } else if (hourlyData.getLocalTime() > 0 && hourlyData.getLocalTime() < 12) {
            time = hourlyData.getLocalTime() + " AM";
        } else if (hourlyData.getLocalTime() == 12) {
            time = "12 PM";
        } else if (hourlyData.getLocalTime() > 12 && hourlyData.getLocalTime() <= 23) {
            time = (hourlyData.getLocalTime() - 12) + " PM";
        }
        String skyLong = hourlyData.getSkyLong();
        // The sky description is written into the view found by the wind-speed id.
        subsWindSpeed.setText(skyLong);

        // For daily_data the whole hourly block is hidden, and only the date and title set above
        // are shown.
        if(!skyLong.equalsIgnoreCase("daily_data")) {
            hourlyLayout.setVisibility(View.VISIBLE);
            // Sunset and sunrise rows show the event time in place of the hour, with no
            // temperature.
            if (skyLong.equalsIgnoreCase("sunset")) {
                subsTemperature.setText("");
                subsTime.setText(hourlyData.getSunset());
                subsTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else if (skyLong.equalsIgnoreCase("sunrise")) {
                subsTemperature.setText("");
                subsTime.setText(hourlyData.getSunrise());
                subsTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else {
                // Produces the converted temperature, the degree string and a trailing comma and
                // space, for example 72° followed by ", ".
                subsTemperature.setText(String.format("%s%s, ", WeatherUtility.getConvertedTemperature(hourlyData.getTemperature(), mContext), mContext.getString(R.string.degree)));
                subsTime.setText(time);
                subsTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyData.getIconCode())));
            }


            // Only the exact string 0 hides the precipitation text and icon; any other value, such
            // as 40, is shown as 40%.
            if (hourlyData.getPOP().equalsIgnoreCase("0")) {
                subsHumidity.setVisibility(View.GONE);
                subsPopIcon.setVisibility(View.GONE);
            } else {
                subsHumidity.setVisibility(View.VISIBLE);
                subsPopIcon.setVisibility(View.VISIBLE);
                subsHumidity.setText(String.format("%s%%", hourlyData.getPOP()));
                // Only Snow or snow is matched, so a sky text such as SNOW gets the rain icon.
                if (hourlyData.getSkyLong().contains("Snow") || hourlyData.getSkyLong().contains("snow")) {
                    subsPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                } else {
                    subsPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                }
                // The tint is applied again each time because the same ImageView is reused for
                // every header.
                subsPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
            }
        }else
        {
            hourlyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the main header. For daily_data rows only the border, date and title are updated, so
     * the time, temperature and icon views keep whatever the previous call left in them.
     */
    private void setUpViewWithData(Hourly hourlyData) {
        border.setVisibility(View.VISIBLE);
        // Today headers show no date. A null date leaves the previously drawn date text in place.
        if (hourlyData.getHeaderTitle().equalsIgnoreCase("Today")) {
            headerDate.setText("");
        } else {
            if (hourlyData.getDate() != null) {
                headerDate.setText(hourlyData.getDate());
            }
        }
        header.setText(hourlyData.getHeaderTitle());
        String time = null;
        if (hourlyData.getLocalTime() == 0) {
            time = "12 AM";
        } else if (hourlyData.getLocalTime() > 0 && hourlyData.getLocalTime() < 12) {
            time = hourlyData.getLocalTime() + " AM";
        } else if (hourlyData.getLocalTime() == 12) {
            time = "12 PM";
        } else if (hourlyData.getLocalTime() > 12 && hourlyData.getLocalTime() <= 23) {
            time = (hourlyData.getLocalTime() - 12) + " PM";
        }
        String skyLong = hourlyData.getSkyLong();
        if(!skyLong.equalsIgnoreCase("daily_data")) {
            if (skyLong.equalsIgnoreCase("sunset")) {
                // The degree sign is a separate view here, so it is hidden together with the
                // temperature.
                sTemperature.setVisibility(View.GONE);
                degree.setVisibility(View.GONE);
                sTime.setText(hourlyData.getSunset());
                sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else if (skyLong.equalsIgnoreCase("sunrise")) {
                sTemperature.setVisibility(View.GONE);
                degree.setVisibility(View.GONE);
                sTime.setText(hourlyData.getSunrise());
                sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else {
                sTemperature.setVisibility(View.VISIBLE);
                degree.setVisibility(View.VISIBLE);
                // Unlike the sub-header, no degree string is appended here because the degree view
                // supplies it.
                sTemperature.setText(WeatherUtility.getConvertedTemperature(hourlyData.getTemperature(), mContext));
                sTime.setText(time);
                sTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyData.getIconCode())));
            }
            sWindSpeed.setText(skyLong);


            // Same rule as the sub-header: only the exact string 0 hides the precipitation text
            // and icon.
            if (hourlyData.getPOP().equalsIgnoreCase("0")) {
                sHumidity.setVisibility(View.GONE);
                sPopIcon.setVisibility(View.GONE);
            } else {
                sHumidity.setVisibility(View.VISIBLE);
                sPopIcon.setVisibility(View.VISIBLE);
                sHumidity.setText(String.format("%s%%", hourlyData.getPOP()));
                if (hourlyData.getSkyLong().contains("Snow") || hourlyData.getSkyLong().contains("snow")) {
                    sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                } else {
                    sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                }
                sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Draws the header so its bottom edge meets the child's top, inside the gap getItemOffsets
     * reserved. Example: a child top of 300 and a header height of 120 draw at 180. With sticky
     * set and a child top of 50, max(0, -70) pins the header at 0.
     */
    private void drawHeader(Canvas c, View child, View headerView) {
        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();
        if (sticky) {
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, (child.getTop() - headerView.getHeight()));
        }
        headerView.draw(c);
        c.restore();
    }

    /**
     * Type 0 selects the main header, 1 selects the sub-header, and any other value selects the
     * layout without hourly details. attachToRoot is false, so the view gets layout params but is
     * never added to the list and is only drawn by hand.
     */
    private View inflateHeaderView(RecyclerView parent, int headerType) {
        View view;
        if (headerType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_hourly_list_header, parent, false);
        } else if(headerType==1){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_hourly_list_subheader, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_hourly_list_subheader, parent, false);
        }
        return view;
    }

    /**
     * The headers are never attached to a parent, so they must be measured and laid out here.
     * Without this their height stays zero and draw paints nothing.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {
        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The height is unspecified so each header can take its own wrap-content height rather
        // than the list's height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // The view is laid out at the origin; drawHeader moves it into place by translating the
        // canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Supplies per-position section flags and data. The isAdded flag decides whether the topmost
     * row may be replaced by an earlier-dated list entry with the same title.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        Hourly getSectionHeader(int position);

        boolean isAdded();

        void setIsAdded(boolean isAdded);
    }
}
