/*
 * Supplies the rows of a DialogPlus list for choosing the unit system and handles the choice. Each
 * row shows a label with a checkbox, ticked on the row whose index equals selectedPos. A click
 * stores the row index as the unit_type preference, relabels the caller's TextView and closes the
 * dialog.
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
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UnitTypeAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener{

    private final Context context;
    private List<String> unitList = new ArrayList<>();
    private TextView textViewUnitType;
    /**
     * Indexes unitList: the row at this index is shown checked.
     */
    private int selectedPos;

    public UnitTypeAdapter(Context context, int selectedPos, TextView textViewUnitType) {
        this.context = context;
        this.textViewUnitType = textViewUnitType;
        this.selectedPos = selectedPos;
        loadUnitList();
    }

    @Override
    public int getCount() {
        return unitList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the rows are a fixed list of labels.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return unitList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused, and both the text and the check state are set on every call
        // so a recycled row never keeps an old tick.
        if (view == null) {
            view = Objects.requireNonNull(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.item_map_type, parent, false);
        }
        ((TextView) view.findViewById(R.id.radarLayerName)).setText(unitList.get(position));
        ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(position == selectedPos);

        return view;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // DialogPlus already leaves the header out of the position (the header gives -1), so
        // position 0 stores unit_type 0 (°F) and 1 stores 1 (°C).
        if (position < 0) {
            // Negative positions return early, storing nothing and leaving the dialog open.
            return;
        }
        // Stores the raw row index, so the order of labels in loadUnitList defines what each
        // stored value means.
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
        sharedPrefUtils.putInt("unit_type",position);
        // Any position other than 0 gets the Celsius label.
        textViewUnitType.setText(position==0?" Unit  (°F, mph, in)":"Unit (°C, kph, cm)");
        dialog.dismiss();
    }

    /**
     * Order matters: index 0 must stay the Fahrenheit set and index 1 the Celsius set to match the
     * labels written in onItemClick.
     */
    private void loadUnitList() {
        unitList.add("°F, mph, in");
        unitList.add("°C, kph, cm");
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {

    }
}
