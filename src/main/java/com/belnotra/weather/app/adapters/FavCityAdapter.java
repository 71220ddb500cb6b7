/*
 * Shows the user's saved favourite locations as rows in a RecyclerView and handles edit mode, drag
 * reordering, deletion and per-row weather-alert toggles. onBindViewHolder fills each row from the
 * shared mData list and attaches click and touch handlers that write the preference store, the
 * persisted favourite list, the location database on background threads and the push-subscription
 * managers. Binding is not only visual: binding a row with alerts on can itself call the
 * subscription methods, so every notifyDataSetChanged repeats those calls. onViewMoved and
 * onViewSwiped are the callbacks of SwipeAndDragHelper, and drags begin only after setTouchHelper
 * has been called.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.adapters.ListFeedAdapter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.FevViewHolder;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavCityAdapter extends RecyclerView.Adapter<FevViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    /**
     * Holds the caller's list itself, so the in-place removals and moves below change that same
     * list; updateData swaps in a new list.
     */
    private List<LocationEntity> mData;
    private Context _mContext;
    private ListFeedAdapter.OnItemClickListener listener;
    private WeatherAppApplication weatherAppInstance;
    /**
     * Read once in the constructor and again in updateData, so a permission change made while the
     * adapter lives shows only after updateData is called.
     */
    public boolean isNotificationEnabled;
    /**
     * Taken once at construction and passed to every subscribeLocationForWSIAlerts call, so those
     * calls never see a newer fix.
     */
    private final Location currentLocation;
    /**
     * Static, so every instance of this adapter shares the edit-mode flag; each bind reads it to
     * choose between alert controls and edit controls.
     */
    public static boolean isEditClicked = false;
    /**
     * Null until setTouchHelper is called; until then, pressing the drag handle starts no drag.
     */
    private ItemTouchHelper touchHelper;

    public FavCityAdapter(Context context, List<LocationEntity> cityList, LocationSearchFragment locationSearchFragment) {
        this._mContext = context;
        this.mData = cityList;
        // The fragment passed in is the listener for row taps and delete counts.
        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        listener = locationSearchFragment;
        weatherAppInstance = WeatherAppApplication.getInstance();
        isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public FevViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so the layout parameters resolve.
        View view = inflater.inflate(R.layout.inflate_added_city, viewGroup, false);
        return new FevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FevViewHolder fevViewHolder, int position) {

        // A null entry leaves the recycled row as it was last bound, since nothing below runs for
        // it.
        LocationEntity location = mData.get(position);
        if (location != null) {
            if (location.getAddress() != null) {
                // Without a comma the array stays empty and the full address is shown; with one
                // comma the split gives two parts and the full address is also shown.
                String[] addressParts = new String[0];
                if (location.getAddress().contains(",")) {
                    addressParts = location.getAddress().split(",");
                }

                // The row that holds the default coordinates and whose address is "Current
                // Location" (any case) shows its city name instead of the placeholder address.
                if ((Double.parseDouble(location.getLatitude()) == weatherAppInstance.getDefaultLat())
                        && (Double.parseDouble(location.getLongitude()) == weatherAppInstance.getDefaultLon()) && location.getAddress().equalsIgnoreCase("Current Location")) {
                    fevViewHolder.cityName.setText(location.getCityName());
                } else if (addressParts.length > 2) {
                    String address = String.format("%s, %s", addressParts[0], addressParts[addressParts.length - 1]);
                    fevViewHolder.cityName.setText(address);
                } else {
                    fevViewHolder.cityName.setText(location.getAddress());
                }
            } else {
                fevViewHolder.cityName.setText(location.getCityName());
            }
            if (location.getWeatherCondition() != null) {
                // The text is the converted temperature, the degree string and the condition; the
                // loading dots are hidden only once a condition exists.
                fevViewHolder.weatherInfo.setText(String.format("%s%s %s", WeatherUtility.getConvertedTemperature("" + location.getTemperature(), _mContext), _mContext.getResources().getString(R.string.degree), location.getWeatherCondition(), Locale.US));
                fevViewHolder.loadingDots.setVisibility(View.GONE);
            }
            // Returning false leaves the touch unconsumed, so the view still gets its normal
            // handling after the drag starts.
            fevViewHolder.dragImageView.setOnTouchListener((v, motionEvent) -> {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (null != touchHelper) {
                        touchHelper.startDrag(fevViewHolder);
                    }
                }
                return false;
            });
            // Deleting takes two taps: the icon only reveals the text button, and that button runs
            // the actual removal.
            fevViewHolder.deleteIcon.setOnClickListener(view -> fevViewHolder.textDeleteButton.setVisibility(View.VISIBLE));
            // This removes the row at the holder's current position, which a drag may have changed.
            fevViewHolder.textDeleteButton.setOnClickListener(view -> onViewSwiped(fevViewHolder.getAdapterPosition()));
            // With notifications off at the system level every icon shows off, whatever the stored
            // flags say.
            if (!isNotificationEnabled) {
                fevViewHolder.alertButton.setImageResource(R.drawable.alert_off);
            } else {
                fevViewHolder.alertButton.setEnabled(true);
                // The current-location row takes its state from a preference that defaults to
                // true, while other rows use the flag stored on the entity.
                if (location.getAddress() != null && location.getAddress().contains("Current Location")) {
                    if (Utils.loadBoolean("is_current_location_alerts_enabled", true)) {
                        fevViewHolder.alertButton.setImageResource(R.drawable.alert_on);
                        // Binding with alerts on subscribes to met updates only when
                        // is100MilesFarSelectedLoc is false for the row's coordinates, and then
                        // re-subscribes the current location.
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {

                            CarnivalPushManager.subscribeMetUpdate(null);
                        }
                        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    } else {
                        fevViewHolder.alertButton.setImageResource(R.drawable.alert_off);
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {
                            CarnivalPushManager.unsubscribeMetUpdates(null);
                        }
                    }
                } else {
                    if (location.isRegisteredWithWSI()) {
                        fevViewHolder.alertButton.setImageResource(R.drawable.alert_on);
                        if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {
                            CarnivalPushManager.subscribeMetUpdate(null);
                        }
                    } else {
                        fevViewHolder.alertButton.setImageResource(R.drawable.alert_off);
                    }
                }

            }
            // In edit mode the drag handle appears only when there is more than one row, since one
            // row cannot be reordered.
            if (isEditClicked) {
                fevViewHolder.alertButton.setVisibility(View.INVISIBLE);
                if (mData.size() > 1) {
                    fevViewHolder.dragImageView.setVisibility(View.VISIBLE);
                }
                fevViewHolder.deleteIcon.setVisibility(View.VISIBLE);
                fevViewHolder.textDeleteButton.setVisibility(View.GONE);
            } else {
                fevViewHolder.alertButton.setVisibility(View.VISIBLE);
                fevViewHolder.dragImageView.setVisibility(View.GONE);
                fevViewHolder.deleteIcon.setVisibility(View.GONE);
                fevViewHolder.textDeleteButton.setVisibility(View.GONE);
            }
            // The handler captures this bind's location, and it is replaced on every rebind, so a
            // recycled row always toggles the entity it now shows.
            fevViewHolder.alertButton.setOnClickListener(view -> {
                if (!isNotificationEnabled) {
                    // Tapping while notifications are off only opens the settings dialog and
                    // changes no state.
                    showAlert();
                } else {
                    if (location.getAddress() != null && location.getAddress().contains("Current Location")) {
                        // The toggle reads the stored preference that the icon shows.
                        if (!Utils.loadBoolean("is_current_location_alerts_enabled", true)) {
                            /*First save the flag in shared preferences,
                             * then register for notifications
                             * */
                            Utils.saveBoolean("is_current_location_alerts_enabled", true);
                            // The current location is re-subscribed on both the on and off paths,
                            // after the preference has been written.
                            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                            /*Then start receiving location updates in the background*/
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                // Below Android O the background service is started directly; from
                                // O on, the host activity requests the updates, so the context
                                // must be a MainActivity here.
                                _mContext.startService(new Intent(_mContext, BackgroundLocationService.class));
                            } else {
                                ((MainActivity) _mContext).requestLocationUpdates();
                            }
                            location.setRegisteredWithWSI(true);


                            fevViewHolder.alertButton.setImageResource(R.drawable.alert_on);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {
                                CarnivalPushManager.subscribeMetUpdate(null);
                            }
                        } else {
                            Utils.saveBoolean("is_current_location_alerts_enabled", false);
                            // The same subscribe call is made when turning alerts off; only the
                            // stored preference written just before it differs.
                            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                            /*Already registered
                             * so here we'll stop the BG service*/
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                _mContext.stopService(new Intent(_mContext, BackgroundLocationService.class));
                            } else {
                                ((MainActivity) _mContext).removeLocationUpdates();
                            }


                            location.setRegisteredWithWSI(false);
                            fevViewHolder.alertButton.setImageResource(R.drawable.alert_off);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {
                                CarnivalPushManager.unsubscribeMetUpdates(null);
                            }
                        }
                        // Rebinding every row runs onBindViewHolder again, which repeats the
                        // subscription calls for the current-location row.
                        notifyDataSetChanged();


                    } else {
                        // This is the persisted favourite list, which is kept apart from mData; it
                        // is changed here and written back by saveFavouriteCity at the end.
                        List<LocationEntity> cityList = Utils.getFavouriteCityList(_mContext);
                        if (!location.isRegisteredWithWSI()) {
                            location.setRegisteredWithWSI(true);
                            // The database write runs on a new thread so the click handler does
                            // not block the UI thread; the in-memory flag is set first, so the
                            // icon changes at once.
                            new Thread(() -> {
                                DatabaseClient.getInstance(WeatherAppApplication.getContext())
                                        .getAppDatabase()
                                        .locationDao()
                                        .updateWsiRegistrationFlag(true, location.getPlaceId());
                            }).start();
                            fevViewHolder.alertButton.setImageResource(R.drawable.alert_on);
                            if (cityList != null) {
                                // Enabling adds the entity to the persisted list, and a null list
                                // is replaced by a new one holding only this entity.
                                cityList.add(location);
                            } else {
                                cityList = new ArrayList<>();
                                cityList.add(location);
                            }
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {
                                CarnivalPushManager.subscribeMetUpdate(null);
                            }
                        } else {
                            if (cityList != null) {
                                for (LocationEntity favLocation : cityList) {
                                    if (favLocation != null && location != null && location.getPlaceId() != null && favLocation.getPlaceId() != null) {
                                        if (favLocation.getPlaceId().equalsIgnoreCase(location.getPlaceId())) {
                                            // Only the first entry whose place id matches,
                                            // ignoring case, is removed; the break stops the
                                            // for-each before it would throw
                                            // ConcurrentModificationException.
                                            cityList.remove(favLocation);
                                            break;
                                        }
                                    }
                                }
                            }
                            location.setRegisteredWithWSI(false);
                            new Thread(() -> {
                                DatabaseClient.getInstance(WeatherAppApplication.getContext())
                                        .getAppDatabase()
                                        .locationDao()
                                        .updateWsiRegistrationFlag(false, location.getPlaceId());
                            }).start();
                            fevViewHolder.alertButton.setImageResource(R.drawable.alert_off);
                            if (!WSIPushManager.getInstance().is100MilesFarSelectedLoc(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()))) {

                                CarnivalPushManager.unsubscribeMetUpdates(null);
                            }
                        }
                        notifyDataSetChanged();
                        // The list is saved before the re-subscribe call that follows.
                        Utils.saveFavouriteCity(cityList, _mContext);
                        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    }
                }
            });

            // Tapping the row body hands the entity to the fragment through onSearchItemClick.
            fevViewHolder.childLayout.setOnClickListener(view -> listener.onSearchItemClick(location));


        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        try {
            // The entry is removed and reinserted, e.g. moving 0 to 2 in [A, B, C] gives [B, C]
            // and then [B, C, A]; only mData changes here, nothing is persisted.
            LocationEntity movedLocation = mData.get(oldPosition);
            mData.remove(oldPosition);
            mData.add(newPosition, movedLocation);
            notifyItemMoved(oldPosition, newPosition);
        } catch (Exception e) {
            // An out-of-range position is printed and skipped, so the list is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewSwiped(int position) {
        try {
            // Place id and entity are read before the removal, since both are needed after the row
            // leaves mData.
            String placeId = mData.get(position).getPlaceId();
            LocationEntity locationEntity = mData.get(position);
            // Only the fixed place id "123" (any case) also calls deleteDefaultLocation.
            if (placeId.equalsIgnoreCase("123")) {
                WeatherAppApplication.deleteDefaultLocation(true);
            }
            // The selected place id is reset to "0" on every deletion, not only when the deleted
            // row was the selected one.
            weatherAppInstance.setSelectedPlaceId("0");
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
            // The full rebind after the range notices also refreshes the drag handles, which
            // depend on the row count.
            notifyDataSetChanged();

            // Only the favourite flag is cleared in the database, on a background thread; the row
            // itself stays stored.
            new Thread(() -> {
                DatabaseClient.getInstance(WeatherAppApplication.getContext())
                        .getAppDatabase()
                        .locationDao()
                        .updateIsFavFlag(false, placeId);
            }).start();
            // The fragment receives the count left after the removal, e.g. 0 once the last
            // favourite is gone.
            listener.onItemDeleted(mData.size());
            List<LocationEntity> cityList = Utils.getFavouriteCityList(_mContext);
            // The persisted list is searched by place id, ignoring case, and only the first match
            // is removed before the list is saved.
            if (locationEntity != null && cityList != null) {
                for (LocationEntity favLocation : cityList) {
                    if (favLocation != null && favLocation.getPlaceId() != null) {
                        if (favLocation.getPlaceId().equalsIgnoreCase(locationEntity.getPlaceId())) {
                            cityList.remove(favLocation);
                            break;
                        }
                    }
                }
            }
            Utils.saveFavouriteCity(cityList, _mContext);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called after the ItemTouchHelper is made, or the drag handle's touch listener cannot
     * start drags.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Replaces the list reference rather than copying it, and rereads the notification permission
     * so the alert icons match it on the rebind.
     */
    public void updateData(List<LocationEntity> cityList) {
        this.mData = cityList;
        isNotificationEnabled = NotificationManagerCompat.from(_mContext).areNotificationsEnabled();
        notifyDataSetChanged();
    }
     private void showAlert() {
        // The positive button opens this app's system settings page through a "package" scheme URI
        // built from the context's package name; the negative button only closes the dialog.
        WeatherUtility.showDialog(_mContext, _mContext.getResources().getString(R.string.enable_notification_permission_title), _mContext.getResources().getString(R.string.enable_notification_permission_description),
                _mContext.getResources().getString(R.string.settings),
                _mContext.getResources().getString(R.string.cancel_1).toUpperCase(),
                new WeatherUtility.LocalDialogListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", _mContext.getPackageName(), null);
                        intent.setData(uri);
                        _mContext.startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }

                });
    }


}
