/*
 * Binds hourly forecast entries into rows of a recycler view, capped at the first six. Each row
 * shows a 12-hour clock label, the converted temperature with a degree sign, the long sky text,
 * the precipitation chance as a percentage and an icon chosen from the numeric icon code.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.List;

public class TodayHourlyAdapter extends RecyclerView.Adapter<TodayHourlyAdapter.HourlyViewHolder> {

    private final List<Hourly> hourlies;
    private final Context context;

    /**
     * Looks up the row's five child views once, when the holder is created, so binding only sets
     * their contents.
     */
    static class HourlyViewHolder extends RecyclerView.ViewHolder {

        final TextView time;
        final TextView temperature;
        final TextView wind;
        final TextView pop;
        final ImageView imageView;

        HourlyViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.textViewTime);
            temperature = itemView.findViewById(R.id.textViewTemperature);
            wind = itemView.findViewById(R.id.textViewWind);
            pop = itemView.findViewById(R.id.textViewPop);
            imageView = itemView.findViewById(R.id.imageViewIcon);
        }
    }

    public TodayHourlyAdapter(List<Hourly> hourlies, Context context) {
        this.hourlies = hourlies;
        this.context = context;
    }

    @Override
    public HourlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_later_on_row, parent, false);
        return new HourlyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HourlyViewHolder holder, int position) {
        Hourly hourly = hourlies.get(position);
        if (hourly != null) {
            String time = null;

            // Maps a 24-hour local hour to a 12-hour label: 0 gives "12 am", 1–11 give "n am", 12
            // gives "12 pm", and 13–23 subtract 12, so 15 gives "3 pm". A value outside 0–23
            // leaves the label null.
            if (hourly.getLocalTime() == 0) {
                time = "12 am";
            } else if (hourly.getLocalTime() > 0 && hourly.getLocalTime() < 12) {
                time = hourly.getLocalTime() + " " + "am";
            } else if (hourly.getLocalTime() == 12) {
                time = "12 pm";
            } else if (hourly.getLocalTime() > 12 && hourly.getLocalTime() <= 23) {
                time = (hourly.getLocalTime() - 12) + " " + "pm";
            }

            holder.time.setText(time);
            holder.temperature.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(hourly.getTemperature(), context),context.getString(R.string.degree)));
            holder.wind.setText(String.format(hourly.getSkyLong()));
            // "%%" prints a literal percent sign, so a chance of 40 shows as "40%".
            holder.pop.setText(String.format("%s%%", hourly.getPOP()));
            // The icon code is parsed as an integer, and a code that is not numeric throws
            // NumberFormatException while binding.
            holder.imageView.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(hourly.getIconCode())));

        }
    }

    @Override
    public int getItemCount() {
        // Caps the rows at six: 10 entries show 6, 3 show 3 and an empty list shows 0.
        return hourlies.size() > 0 ? Math.min(hourlies.size(), 6) : 0;
    }
}
