/*
 * Renders a mixed list of alerts and notifications as rows of a single layout for a list view.
 * getView inflates a row or reuses a recycled one through the ViewHolder kept in the row's tag. It
 * then checks the item's runtime type and passes the holder to setAlertData or
 * setNotificationData. Each of these fills the header, the "n of m" counter, the time line, the
 * image and the body text. The list is held by reference, and update only swaps that reference.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up in
     * getCount and getItem.
     */
    private List<AlertNotificationBase> mSortedAlerts;

    public NotificationAdapter(Context mContext, List<AlertNotificationBase> mSortedAlerts) {
        this.mContext = mContext;
        // The inflater is looked up once from the context and reused for every new row.
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSortedAlerts = mSortedAlerts;
    }

    @Override
    public int getCount() {
        return mSortedAlerts.size();
    }

    @Override
    public AlertNotificationBase getItem(int position) {
        return mSortedAlerts.get(position);
    }



    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when update swaps in a list with a
        // different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then cached in the tag. A
        // recycled row gets its holder back from the tag, so every bind must reset the fields it
        // shows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = mLayoutInflater.inflate(R.layout.view_notification_layout, null);
            viewHolder.sSerial = itemView.findViewById(R.id.notification_serial);
            viewHolder.sSeparator = itemView.findViewById(R.id.separator_line);
            viewHolder.mNotificationImageView = itemView.findViewById(R.id.notification_image);
            viewHolder.mNotificationHeader = itemView.findViewById(R.id.notification_header);
            viewHolder.mNotificationTime = itemView.findViewById(R.id.notification_time);
            viewHolder.mNotificationText = itemView.findViewById(R.id.notification_text);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) itemView.getTag();
        }

        AlertNotificationBase item = getItem(position);
        if(item instanceof  Alert)
            setAlertData(viewHolder,  (Alert)item, position, mContext);
        else if(item instanceof  Notification)
            setNotificationData(viewHolder, (Notification) item, position);
        return itemView;
    }

    /**
     * Fills a row for an alert: the alert name as header, a start-time line only while the start
     * has not passed, no image, and the formatted text minus its first paragraph.
     */
    private void setAlertData(ViewHolder viewHolder, Alert item, int position, Context context) {

        if (item != null) {
            viewHolder.mNotificationHeader.setText(item.getName());
            // The counter and separator are hidden only when the list has exactly one item. For
            // example, with 3 items, position 1 shows "2 of 3", and with 1 item nothing is shown.
            if ((position + 1) == 1 & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(View.GONE);
                viewHolder.sSerial.setVisibility(View.GONE);
            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", (position + 1), getCount()));
            // The time is cleared first so a recycled row never keeps the previous item's time,
            // and it is then filled only when the start time is present, non-blank and still
            // ahead.
            viewHolder.mNotificationTime.setText("");
            if(item.getStartUtc() != null && !item.getStartUtc().trim().isEmpty() && !WeatherUtility.isTimePassed(item.getStartUtc(), 1)){
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(item.getStartUtc(), "begins ", 1, context));
            }else if (item.getExpireUtc() != null && !item.getExpireUtc().trim().isEmpty()){
                WeatherUtility.isTimePassed(item.getExpireUtc(), 1);
            }

            // Alerts never show an image, so the view is hidden even if a recycled notification
            // row had shown one.
            viewHolder.mNotificationImageView.setVisibility(View.GONE);

            String formattedText = item.getFormattedText();
            // Removes the "$$" and "&&" marker lines, each with the newlines around it, before the
            // text is split into paragraphs.
            formattedText = formattedText.replace("\n$$\n", "");
            formattedText = formattedText.replace("\n&&\n", "");

            // Skip the first paragraph, keep the rest
            String[] textPara = formattedText.split("\n\n");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < textPara.length; i++)
            {
                if(i != 0)
                {
                    buffer.append(textPara[i]);
                    buffer.append("\n\n");
                }

            }
            viewHolder.mNotificationText.setText(buffer);
        }
    }

    private void setNotificationData(ViewHolder viewHolder, Notification item, int position) {
        if (item != null) {

            // The header is the "from" string plus the met value, and it is replaced by the banner
            // when met is null or empty.
            viewHolder.mNotificationHeader.setText(String.format("%s %s", mContext.getString(R.string.from), item.getMet()));

            if(TextUtils.isEmpty(item.getMet())){
                viewHolder.mNotificationHeader.setText(item.getBanner());
            }

            if ((position + 1) == 1 & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(View.GONE);
                viewHolder.sSerial.setVisibility(View.GONE);
            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", (position + 1), getCount()));

            // With no end time, the relative span from getTimeString is shown in upper case after
            // " Posted ". Otherwise the text is "POSTED " plus the difference from WeatherUtility.
            if (item.getEndTime() == null) {
                viewHolder.mNotificationTime.setText(String.format(" Posted %s", getTimeString(item.getStartTime())).toUpperCase());
            } else {
                viewHolder.mNotificationTime.setText(String.format("%s%s", "POSTED ", WeatherUtility.calculateTimeDifference(item.getStartTime())));
            }

            // Glide loads the image center-cropped into the view. The view is hidden when there is
            // no image, so a recycled row never shows a stale picture.
            if(item.getImage() !=  null){
                Glide.with(mContext).load(item.getImage()).centerCrop().into(viewHolder.mNotificationImageView);
                viewHolder.mNotificationImageView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mNotificationImageView.setVisibility(View.GONE);
            }

            // The body is rendered from HTML and is only set when the formatted text is non-empty.
            if(!TextUtils.isEmpty(item.getFormattedText())){
                viewHolder.mNotificationText.setText(Utils.fromHtml(item.getFormattedText()));
            }
        }
    }

    /**
     * This method will return a relative time span for the given epoch
     * @param startTime start time of given notification, in epoch seconds
     * @return relative time span string, or an empty string if it cannot be parsed
     */
    private String getTimeString(String startTime) {
        // The value is read as epoch seconds and multiplied by 1000 to get milliseconds, so "60"
        // becomes 60000. DateUtils then phrases it relative to the current time.
        try {
            return DateUtils.getRelativeTimeSpanString(new Date(Long.parseLong(startTime) * 1000).getTime()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This method will update adapter
     * @param alerts new list of alerts and notifications
     */
    public void update(List<AlertNotificationBase> alerts) {
        // Only the reference is replaced, and nothing here redraws the list.
        this.mSortedAlerts = alerts;
    }

    /**
     * Caches a row's child view lookups and is stored in the row's tag so that a recycled row can
     * skip findViewById.
     */
    private static class ViewHolder {
        private ImageView mNotificationImageView = null;
        private TextView mNotificationHeader = null;
        private TextView mNotificationTime = null;
        private TextView mNotificationText = null;
        private TextView sSerial;
        private View sSeparator;
    }


}
