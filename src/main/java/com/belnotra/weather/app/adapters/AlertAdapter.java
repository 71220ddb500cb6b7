/*
 * Rows come from the alerts list, while the names line comes from one shared list built once in
 * the constructor, so every row shows the same names. A tap is passed on only when the adapter's
 * context is a UiEventListener. The adapter holds its own copy of the names, so later changes to
 * the caller's set do not show.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.presenter.listeners.UiEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Alert summary rows on Home. Each row shows an alert's text on the colour of its priority ("red"
 * or "blue"), and under it the names of all distinct active alerts when there is more than one.
 * Tapping a row opens the alert screen.
 */
public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {

    private final List<Alert> alerts;
    private final Context mContext;
    private final List<String> alertNames;

    public AlertAdapter(List<Alert> alerts, Context context, Set<String> alertNames) {
        this.alerts = alerts;
        this.mContext = context;
        // Copying fixes one iteration order for the join below, and a null set becomes an empty
        // list, so onBindViewHolder needs no null test.
        this.alertNames = alertNames != null ? new ArrayList<>(alertNames) : new ArrayList<>();
    }

    @NonNull
    @Override
    public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_alert_item, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertViewHolder holder, int position) {
        Alert alert = alerts.get(position);
        holder.alertText.setText(alert.getText());
        // Dark grey is used for any priority colour other than red or blue, null included, because
        // equalsIgnoreCase is called on the constant and a null argument just fails to match; for
        // example "RED" gives redColor.
        int color = R.color.darkGreyColor;
        if (WeatherAppConstants.RED_COLOR.equalsIgnoreCase(alert.getPriorityColor())) {
            color = R.color.redColor;
        } else if (WeatherAppConstants.BLUE_COLOR.equalsIgnoreCase(alert.getPriorityColor())) {
            color = R.color.colorPrimary;
        }
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, color));
        // With zero or one name the line is hidden; with {"Flood Watch", "Tornado Warning"} it
        // reads "Flood Watch, Tornado Warning".
        if (alertNames.size() > 1) {
            holder.alertNames.setText(TextUtils.join(", ", alertNames));
            holder.alertNames.setVisibility(View.VISIBLE);
        } else {
            holder.alertNames.setVisibility(View.GONE);
        }
        // No payload is sent, and when the context is not a UiEventListener the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mContext instanceof UiEventListener) {
                ((UiEventListener) mContext).handleEvent(UiEvent.SHOW_ALERT, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return alerts != null ? alerts.size() : 0;
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    static class AlertViewHolder extends RecyclerView.ViewHolder {
        private final TextView alertText;
        private final TextView alertNames;

        AlertViewHolder(View itemView) {
            super(itemView);
            alertText = itemView.findViewById(R.id.alert_text);
            alertNames = itemView.findViewById(R.id.alert_names);
        }
    }
}
