/*
 * Lists the map types from WeatherAppConstants.mapTypeArray as checkable rows in a DialogPlus list
 * and handles taps on them. The constructor copies the array into mapList, and getView checks only
 * the row at selectedPos. onItemClick saves the tapped index under the "map_type" preference, puts
 * the matching name in the given label, closes the dialog and switches the host activity to the
 * radar tab. The context must be a MainActivity for that last cast to succeed.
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
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MapTypeAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {

    private final Context context;
    private List<String> mapList = new ArrayList<>();
    private TextView textViewMapType;
    /**
     * Index into mapList of the row shown as checked. It is set from the constructor argument and
     * is not changed by taps.
     */
    private int selectedPos;

    public MapTypeAdapter(Context context, int lastSelected, TextView textViewMapType) {
        this.context = context;
        this.textViewMapType = textViewMapType;
        this.selectedPos = lastSelected;
        loadMapTypeList();
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the text and check state are set on every call, not only when a
        // new row is inflated.
        if (convertView == null) {
            convertView = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_map_type, parent, false);
        }

        TextView tv = convertView.findViewById(R.id.radarLayerName);
        tv.setText(mapList.get(position));
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        checkBox.setChecked(position == selectedPos);
        return convertView;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        if (position < 0) {
            // DialogPlus gives the header -1 and the rows from 0
            return;
        }
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);

        // The position indexes mapTypeArray, and that index is what "map_type" stores.
        sharedPrefUtils.putInt("map_type", position);
        // The label shows the array entry at the same index that was just saved, so the stored
        // value and the visible name match.
        textViewMapType.setText(WeatherAppConstants.mapTypeArray[position]);
        dialog.dismiss();
        ((MainActivity) context).changeTabToRadar();
    }

    private void loadMapTypeList() {
        mapList.addAll(Arrays.asList(WeatherAppConstants.mapTypeArray));
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {

    }
}
