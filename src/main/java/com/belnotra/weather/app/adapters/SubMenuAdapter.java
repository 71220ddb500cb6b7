/*
 * Lists the sub-items of the navigation menu, each bound from a MENUNEW entry, and highlights the
 * row whose title matches the selected menu item stored in WeatherAppApplication. The alert entry
 * also shows a badge with the number of sorted notification alerts. Tapping a title records it as
 * the selected item and forwards the entry to the activity, which must implement
 * MenuFragment.onMenuItemClickListener.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.fragments.MenuFragment;

import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuHolder> {
    private List<MENUNEW> subList;
    private Context context;
    private WeatherAppApplication appInstance;
    private MenuFragment.onMenuItemClickListener mMenuItemClickListener;

    SubMenuAdapter(Context baseContext, List<MENUNEW> menuList) {
        this.subList = menuList;
        // The context is cast to the click listener, so passing a context that does not implement
        // it throws ClassCastException here.
        mMenuItemClickListener = ((MenuFragment.onMenuItemClickListener) baseContext);
        context = baseContext;
        appInstance = WeatherAppApplication.getInstance();
    }

    @Override
    public SubMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_sub_menu_item, parent, false);
        return new SubMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(SubMenuHolder holder, int position) {

        if (subList.get(position).getTitle()!= null){
            // A "Forecast" title in any letter case gets the "Hour-by-Hour " prefix, and the title
            // keeps its own casing after it.
            if (subList.get(position).getTitle().equalsIgnoreCase("Forecast")) {
                holder.subHeadingText.setText("Hour-by-Hour " + subList.get(position).getTitle());
            } else {
                holder.subHeadingText.setText(subList.get(position).getTitle());
            }
        }

        // A null title never matches, since equalsIgnoreCase returns false for null, so such a row
        // stays unselected.
        if (appInstance.getSelectedMenuItem().equalsIgnoreCase(subList.get(position).getTitle())) {
            holder.mBackground.setSelected(true);
        } else {
            holder.mBackground.setSelected(false);
        }
        if (subList != null && subList.get(position).getScreen() != null
                && subList.get(position).getScreen().equalsIgnoreCase(context.getResources().getString(R.string.drawer_alert_option))) {
            holder.alertCount.setVisibility(View.VISIBLE);
            holder.alertCount.setText("" + WeatherDataPresenter.newInstance().getSortedNotificationAlerts().size());
        } else {
            holder.alertCount.setVisibility(View.GONE);
        }

        // This position tag is how onClick finds the entry.
        holder.subHeadingText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return subList.size();
    }

    class SubMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView subHeadingText, alertCount;
        ConstraintLayout mBackground;

        public SubMenuHolder(View itemView) {
            super(itemView);
            subHeadingText = itemView.findViewById(R.id.sub_heading_text);
            subHeadingText.setOnClickListener(this);
            alertCount = itemView.findViewById(R.id.alert_count);
            mBackground = itemView.findViewById(R.id.parent_layout);
        }

        @Override
        public void onClick(View v) {
            int pos = Integer.parseInt(v.getTag().toString());
            String menuItem = subList.get(pos).getTitle();

            // Empty or null titles are ignored, so such rows neither change the selection nor
            // notify the listener.
            if (!TextUtils.isEmpty(menuItem)) {
                // Tapping the item that is already selected skips the update but is still
                // forwarded to the listener below.
                if (!appInstance.getSelectedMenuItem().equalsIgnoreCase(menuItem)) {
                    appInstance.setSelectedMenuItem(menuItem);
                    mBackground.setSelected(false);
                }
                mMenuItemClickListener.onMenuItemClick(v, subList.get(pos));
            }
        }
    }
}
