/*
 * Builds the navigation drawer menu as a RecyclerView with two fixed rows. Row 0 shows the top
 * list under a heading made from the current city's name, and row 1 shows the bottom list under
 * "More". The constructor splits the incoming menu list and adds extra entries depending on the
 * distance flag: the current alert or notification, station updates and warnings. Each row hosts a
 * nested SubMenuAdapter over its list. Both view holders inflate the same layout and differ only
 * in the views they look up.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    private Context _mContext;
    /**
     * listTopMenu feeds row 0 and listBottomMenu feeds row 1. Both are built once in the
     * constructor and stay null when the menu list passed in is empty.
     */
    private List<MENUNEW> listTopMenu, listBottomMenu;
    private WeatherAppApplication weatherAppInstance;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private final int WEATHER_VIEW = 1;
    private final int MORE_OPTION_VIEW = 2;


    /**
     * The first two entries of menuList always go to the top section, and entries from index 2
     * on go to the bottom. A non-empty list must therefore hold at least two items. If
     * menuList is empty, both lists stay null.
     */
    public MainMenuAdapter(Context mContext, List<MENUNEW> menuList, boolean is100dMilesAway) {
        this._mContext = mContext;
        weatherAppInstance = WeatherAppApplication.getInstance();
        // The presenter is used only to ask for sorted notification alerts, and a non-empty result
        // decides whether a warnings entry is added.
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        if (menuList.size() > 0) {
            // With the flag set, the top section keeps the first two entries plus an optional
            // warnings entry, and the notification and station updates entries lead the bottom
            // section. For example, five entries, one alert and no notification give top [m0, m1,
            // warnings] and bottom [updates, m2, m3, m4].
            if (is100dMilesAway) {
                listTopMenu = new ArrayList<>();
                listTopMenu.add(menuList.get(0));
                listTopMenu.add(menuList.get(1));

                List<Alert> listAlert = presenter.getSortedNotificationAlerts();
                if (listAlert != null && listAlert.size() > 0) {
                    MENUNEW warningMenu = new MENUNEW();
                    warningMenu.setTitle(_mContext.getResources().getString(R.string.drawer_warning_updates));
                    warningMenu.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(warningMenu);
                }

                listBottomMenu = new ArrayList<>();

                MENUNEW notificationMenu = new MENUNEW();
                AlertNotificationBase notification = SharedResources.newInstance().getNotification();

                // The notification entry is added only when SharedResources holds one. Its title
                // comes from the alert name or the notification banner; any other subtype is still
                // added, but with no title set.
                if (notification != null) {
                    if (notification instanceof Alert) {
                        Alert alert = (Alert) notification;
                        notificationMenu.setTitle(alert.getName());
                    } else if (notification instanceof Notification) {
                        Notification honeywell = (Notification) notification;
                        notificationMenu.setTitle(honeywell.getBanner());
                    }
                    notificationMenu.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listBottomMenu.add(notificationMenu);

                }

                MENUNEW menuNew = new MENUNEW();
                // The title is the station text from Utils.parseStationData followed by "
                // Updates".
                menuNew.setTitle(Utils.parseStationData() + " Updates");
                menuNew.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listBottomMenu.add(menuNew);
                // subList(2, size) yields an empty list, not an error, when menuList has exactly
                // two entries.
                listBottomMenu.addAll(menuList.subList(2, menuList.size()));
            } else {
                // Without the flag, every added entry goes to the top section. For example, with a
                // notification and one alert, five entries give top [notification, m0, m1,
                // updates, warnings] and bottom [m2, m3, m4].
                listTopMenu = new ArrayList<>();

                MENUNEW menuNew = new MENUNEW();
                AlertNotificationBase notification = SharedResources.newInstance().getNotification();
                if (notification != null) {
                    if (notification instanceof Alert) {
                        Alert alert = (Alert) notification;
                        menuNew.setTitle(alert.getName());
                    } else if (notification instanceof Notification) {
                        Notification honeywell = (Notification) notification;
                        menuNew.setTitle(honeywell.getBanner());
                    }
                    menuNew.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listTopMenu.add(menuNew);

                }

                listTopMenu.add(menuList.get(0));
                listTopMenu.add(menuList.get(1));

                menuNew = new MENUNEW();
                menuNew.setTitle(Utils.parseStationData() + " Updates");
                menuNew.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listTopMenu.add(menuNew);


                List<Alert> listAlert = presenter.getSortedNotificationAlerts();
                if (listAlert != null && listAlert.size() > 0) {
                    MENUNEW warningMenu = new MENUNEW();
                    warningMenu.setTitle(mContext.getResources().getString(R.string.drawer_warning_updates));
                    warningMenu.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(warningMenu);
                }

                // Here the bottom list is the subList view of menuList itself rather than a new
                // ArrayList, so it reads menuList's elements directly.
                listBottomMenu = menuList.subList(2, menuList.size());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Both types inflate the same layout; only the holder class differs, which decides which
        // views the binding code reaches.
        if (viewType == WEATHER_VIEW) {
            view = layoutInflater.inflate(R.layout.sub_menu_list, parent, false);
            return new TopViewHolder(view);
        }
        view = layoutInflater.inflate(R.layout.sub_menu_list, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == WEATHER_VIEW) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // A new SubMenuAdapter is built on every bind, wrapping the list prepared in the
            // constructor.
            topViewHolder.sub_menu_list.setAdapter(new SubMenuAdapter(_mContext, listTopMenu));

            String cityName = weatherAppInstance.getmCurrentSelectedCity();

            // An empty city, or the literal text "null", becomes a single space, so the heading
            // reads " Weather" instead of "null Weather".
            cityName = (TextUtils.isEmpty(cityName) || cityName.equalsIgnoreCase("null")) ? " " : cityName;
            topViewHolder.heading.setText(String.format("%s Weather", cityName));

        } else if (getItemViewType(position) == MORE_OPTION_VIEW) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            bottomViewHolder.subItemList.setAdapter(new SubMenuAdapter(_mContext, listBottomMenu));
            // The separator view is made visible only in the bottom row.
            bottomViewHolder.view.setVisibility(View.VISIBLE);
            bottomViewHolder.heading.setText("More");
        }
    }


    @Override
    public int getItemCount() {
        // There are exactly two rows whatever the lists hold: the city section and the More
        // section.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the city section; any other position maps to the More type, though only
        // position 1 exists.
        if (position == 0)
            return WEATHER_VIEW;
        return MORE_OPTION_VIEW;
    }


    /**
     * Holds the heading and nested list of the city section. The nested list gets a vertical
     * LinearLayoutManager once here, while its adapter is set on each bind.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView sub_menu_list;
        private TextView heading;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading_text);

            LinearLayoutManager layoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.VERTICAL, false);
            sub_menu_list = itemView.findViewById(R.id.sub_menu_list);
            sub_menu_list.setLayoutManager(layoutManager);
            sub_menu_list.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Same setup as TopViewHolder, plus view1, a separator that binding makes visible.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView subItemList;
        private TextView heading;
        private View view;

        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading_text);
            view = itemView.findViewById(R.id.view1);

            LinearLayoutManager layoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.VERTICAL, false);
            subItemList = itemView.findViewById(R.id.sub_menu_list);
            subItemList.setLayoutManager(layoutManager);
            subItemList.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
