/*
 * Feeds radar layer names into a DialogPlus list and reacts when one is picked. The names are
 * copied once from the application's radar layer list at construction. A row's check box is
 * checked only when its position equals the position given to the constructor. A pick looks the
 * layer up again by the same position in the application's list, so positions line up only while
 * that list stays unchanged.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.layers.RADARLAYER;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zalrazo.util.UserAnalyticsWrapper;

public class RadarLayerAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {

    private final Context context;
    /**
     * Titles in the order of the application's radar layer list, so index n here names layer n
     * there.
     */
    private List<String> radarLayers = new ArrayList<>();
    private OnRadarLayerChangedListener listener;
    /**
     * The row shown as checked; only the constructor sets it, so a later pick does not move the
     * check mark in this adapter.
     */
    private int selectedPos;

    public RadarLayerAdapter(Context context, int selectedPos,
                             OnRadarLayerChangedListener listener) {
        this.context = context;
        this.selectedPos = selectedPos;
        this.listener = listener;
        loadRadarList();
    }

    @Override
    public int getCount() {
        return radarLayers.size();
    }

    @Override
    public Object getItem(int position) {
        return radarLayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and inflates a new row only when there is none.
        if (convertView == null) {
            LayoutInflater mInflater = ((LayoutInflater)
                    Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
            convertView = Objects.requireNonNull(mInflater).inflate(R.layout.item_radar_layer,
                    parent, false);
        }

        TextView tvRadarLayer = convertView.findViewById(R.id.radarLayerName);
        tvRadarLayer.setText(radarLayers.get(position));

        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        // Sets the state both ways because a reused row may still be checked from another
        // position.
        checkBox.setChecked(position == selectedPos);

        return convertView;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // DialogPlus gives the header -1 and the rows from 0. Position n is radar layer n, which is
        // stored, sent to the listener and logged before the dialog closes.
        if (position < 0) {
            return;
        }
        List<RADARLAYER> radarLayersList = WeatherAppApplication.getInstance().getRadarLayer();
        RADARLAYER layer = radarLayersList.get(position);
        SharedResources.newInstance().setSelectedRadarPos(position);
        listener.onRadarLayerChanged(layer);
        UserAnalyticsWrapper.logEvent("Radar", "Layer Change", layer.getTitle());
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
    }

    private void loadRadarList() {
        List<RADARLAYER> radarLayersList = WeatherAppApplication.getInstance().getRadarLayer();
        // A null or empty list leaves the adapter with no rows.
        if (radarLayersList != null && radarLayersList.size() > 0) {
            for (RADARLAYER radarLayer : radarLayersList) {
                radarLayers.add(radarLayer.getTitle());
            }
        }
    }

    /**
     * Receives the chosen layer object, not its title or its position.
     */
    public interface OnRadarLayerChangedListener {
        void onRadarLayerChanged(RADARLAYER radarLayer);
    }
}
