/*
 * Shows a bottom sheet of actions for one recent-search city, read from the place_id, position and
 * entity arguments. Both actions mark the city as a favourite in the location table on a
 * background thread, report the position to the adapter that opened the sheet, post
 * ScreenMode.MARK_FAV_CITY on the default EventBus and dismiss. The WSI action also adds the
 * entity to the favourite list stored through Utils and subscribes the current location for WSI
 * alerts.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.RecentSearchCityAdapter;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The sheet uses this callback to tell its opener which list position changed; both actions
     * below report through onMakeFavouriteClick.
     */
    public interface onMakeFavouriteClicked{
        void onMakeFavouriteClick(int position);
        void onWSIRegistrationClick(int position);
    }
    private onMakeFavouriteClicked listener;
    private Context context;
    private int position;
    private LocationEntity entity;
    private  String placeId;
    private Location currentLocation;

    /**
     * The adapter is kept as the listener, and the context is used for the saved favourite list
     * and the WSI subscription.
     */
    public BottomSheetFragment(RecentSearchCityAdapter recentSearchCityAdapter,Context context) {
        this.listener = recentSearchCityAdapter;
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_bottom_dialog, container, false);
        // Arguments must be set before the sheet is shown; place_id, position and entity are read
        // each time the view is created.
        placeId=getArguments().getString("place_id");
        position= getArguments().getInt("position");
        entity= (LocationEntity) getArguments().getSerializable("entity");

        TextView  cancel = view.findViewById(R.id.cancel);
        TextView  sendAlert = view.findViewById(R.id.send_wsi_alerts);
        TextView make_favorite = view.findViewById(R.id.make_favorite);

        make_favorite.setOnClickListener(this);
        sendAlert.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The location is captured once, when the view is built, and it is the location later
        // subscribed for WSI alerts rather than the entity's own.
        currentLocation =  CustomLocationManager.getInstance().getCurrentLocation();

    return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.make_favorite:
                WeatherAppApplication.getInstance().setSelectedPlaceId(placeId);
                // The flag update runs on its own thread, so the listener call and the event below
                // can run before the row is written.
                new Thread(() ->
                        DatabaseClient
                                .getInstance(WeatherAppApplication.getContext())
                                .getAppDatabase()
                                .locationDao().updateIsFavFlag(true, placeId)).start();

                listener.onMakeFavouriteClick(position);
                EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
                dismiss();
                break;


            case R.id.send_wsi_alerts:

                List<LocationEntity> list=Utils.getFavouriteCityList(context);
                entity.setRegisteredWithWSI(true);
                // A null saved list is replaced by a new one; nothing checks for an entry already
                // present, so repeating this action appends the city again.
                if(list!=null){
                list.add(entity);
                }
                else {
                    list=new ArrayList<>();
                    list.add(entity);
                }
                Utils.saveFavouriteCity(list, context);
                WeatherAppApplication.getInstance().setSelectedPlaceId(placeId);
                // This update keys on entity.getPlaceId() while the selected id above uses the
                // place_id argument, so both must name the same city.
                new Thread(() ->
                        DatabaseClient
                                .getInstance(WeatherAppApplication.getContext())
                                .getAppDatabase()
                                .locationDao().updateIsFavAndWSIFLagRow(true,true, entity.getPlaceId())).start();

                listener.onMakeFavouriteClick(position);

                WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context,currentLocation,true);

                EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
                dismiss();
                break;


            case R.id.cancel:
                dismiss();
                break;

        }

    }


}
