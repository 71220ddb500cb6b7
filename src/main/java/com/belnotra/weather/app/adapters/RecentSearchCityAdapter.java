/*
 * Shows the user's recently searched places as a RecyclerView list where each row can be opened,
 * marked or unmarked as a favourite, or deleted. Each row view carries its list index as a tag,
 * and the click handlers read it back to find the LocationEntity in cityList, so the tags must be
 * reset whenever rows shift. Marking a favourite goes through a BottomSheetFragment, which is
 * handed this adapter as its callback. Unmarking updates the saved favourites, the alert
 * subscription and the database directly. Database writes run on threads nobody waits for, while
 * the favourite count is read on a thread the caller joins.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.BottomSheetFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class RecentSearchCityAdapter extends RecyclerView.Adapter<RecentSearchCityAdapter.RecentSearchHolder> implements SwipeAndDragHelper.ActionCompletionContract, BottomSheetFragment.onMakeFavouriteClicked {

    /**
     * Backing list taken from the caller by reference; this adapter removes entries and flips
     * their favourite flags in place.
     */
    public List<LocationEntity> cityList;
    private Context _mContext;
    private LocationSearchFragment listener;
    /**
     * Static, so one value sets edit mode for every instance; onBindViewHolder reads it to decide
     * whether the delete icon shows, so rows must be rebound after it changes.
     */
    public static boolean isEditClicked  = false;
    private WeatherAppApplication weatherAppInstance;
    /**
     * Captured once at construction and reused when removing a favourite re-subscribes alerts, so
     * later location changes are not seen here.
     */
    private final Location currentLocation;

    public RecentSearchCityAdapter(List<LocationEntity> cityList, LocationSearchFragment locationSearchFragment, Context mContext) {
        this.cityList = cityList;
        _mContext = mContext;
        listener = locationSearchFragment;
        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        weatherAppInstance = WeatherAppApplication.getInstance();
    }

    @Override
    public RecentSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recent_search_city, parent, false);
        return new RecentSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentSearchHolder holder, int position) {

        // Long addresses are cut to their first and last comma parts: "A,B,C" splits into three
        // parts and shows "A, C", while "A,B" or an address with no comma is shown whole; a null
        // address falls back to the city name.
        if (cityList.get(position).getAddress() != null){
            String[] addressListArray = {};
            if (cityList.get(position).getAddress().contains(",")){
                addressListArray = cityList.get(position).getAddress().split(",");
            }
             if (addressListArray.length>2){
                 holder.cityName.setText(addressListArray[0]+", "+addressListArray[addressListArray.length - 1]);
             }else{
                 holder.cityName.setText(cityList.get(position).getAddress());
             }
        }else{
            holder.cityName.setText(cityList.get(position).getCityName());
        }
        // Each clickable view stores the bound position, which the click handlers parse back into
        // an index into cityList.
        holder.favImageView.setTag(position);
        holder.cityName.setTag(position);
        holder.textDeleteButton.setTag(position);

        // The text delete button is hidden on every bind, so a half-finished delete is reset
        // whenever the row is rebound.
        if (isEditClicked) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.textDeleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.textDeleteButton.setVisibility(View.GONE);
        }

        // Deleting takes two taps: the icon only reveals the text button, and that button does the
        // removal.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.textDeleteButton.setVisibility(View.VISIBLE);
            }
        });

        holder.textDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag, which is reset on each bind, rather than from the
                // position captured when the listener was made.
                int position = Integer.parseInt(v.getTag().toString());
                onViewSwiped(position);
            }
        });

        if (cityList.get(position).isIs_fav()) {
            holder.favImageView.setImageResource(R.drawable.favorite_active);
        } else {
            holder.favImageView.setImageResource(R.drawable.favorite);
        }
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    @Override
    public void onMakeFavouriteClick(int pos) {
        cityList.get(pos).setIs_fav(true);
        notifyDataSetChanged();
    }

    class RecentSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityName;
        TextView textDeleteButton;
        ImageView favImageView, deleteButton;

        public RecentSearchHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_name);
            favImageView = itemView.findViewById(R.id.fav_imageview);
            deleteButton = itemView.findViewById(R.id.delete_button);
            textDeleteButton = itemView.findViewById(R.id.button_delete);
            favImageView.setOnClickListener(this);
            cityName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String placeId;
            int pos = Integer.parseInt(v.getTag().toString());
            placeId = cityList.get(pos).getPlaceId();
            if (v.getId() == R.id.fav_imageview) {
                if (!cityList.get(pos).isIs_fav()) {
                    // The default location is counted too, so 4 stored plus the default gives 5,
                    // which fails this check and shows the limit dialog instead.
                    if (getCountOfFavCities() < 5) {
                        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(RecentSearchCityAdapter.this, _mContext);
                        Bundle bundle = new Bundle();
                        bundle.putString("place_id", placeId);
                        bundle.putInt("position", pos);
                        bundle.putSerializable("entity", cityList.get(pos));
                        bottomSheetFragment.setArguments(bundle);
                        // The cast requires the adapter to have been built with a MainActivity
                        // context.
                        bottomSheetFragment.show(((MainActivity) _mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
                    } else {
                        showAlert();
                    }
                } else {
                    cityList.get(pos).setIs_fav(false);
                    WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance();
                    weatherAppApplication.setSelectedPlaceId("0");
                    notifyDataSetChanged();

                    List<LocationEntity> favCity = Utils.getFavouriteCityList(_mContext);
                    if (favCity != null) {
                        for (LocationEntity entity : favCity) {
                            if (entity != null && entity.getPlaceId() != null) {
                                // Place ids are compared ignoring case, and the loop stops at the
                                // first match, because removing from the list and then continuing
                                // the for-each would throw ConcurrentModificationException.
                                if (entity.getPlaceId().equalsIgnoreCase(cityList.get(pos).getPlaceId())) {
                                    favCity.remove(entity);
                                    break;
                                }
                            }
                        }
                    }
                    Utils.saveFavouriteCity(favCity, _mContext);

                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);
                    // The database flags are cleared on a thread that is started but not joined,
                    // so the event posted below can reach listeners before the row is updated.
                    new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext())
                            .getAppDatabase().locationDao().updateIsFavAndWSIFLagRow(false,false,placeId))
                            .start();
                    EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);
                }
            } else {
                // Any other tagged view, the city name, opens the place through the search
                // fragment.
                listener.onSearchItemClick(cityList.get(pos));
            }
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

    }

    @Override
    public void onViewSwiped(int position) {
        // The place id is read before removal, because afterwards this index points at a different
        // entity or past the end.
        String placeId = cityList.get(position).getPlaceId();
        cityList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their position tags match their new indexes.
        notifyItemRangeChanged(position, getItemCount());
        Thread recentdeleteThread = new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().locationDao().updateIsRecentSearch(false, placeId));
        recentdeleteThread.start();

        // An empty list tells the fragment that every recent item is gone.
        if (cityList.size()==0){
            listener.onDeleteAllRecentItem();
        }
    }

    @Override
    public void onWSIRegistrationClick(int position) {

    }

    /**
     * Blocks the calling thread with join until the DAO count has been read on a separate thread;
     * exceptions from starting or joining it are swallowed and the count read so far is used
     * before the default location is added.
     */
    private int getCountOfFavCities(){
        // A mutable holder is needed because the Runnable can only capture effectively final
        // locals, and it carries the count from the worker thread back to this one.
        AtomicInteger favCount = new AtomicInteger();

        try {   Thread getDbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int count = DatabaseClient.getInstance(WeatherAppApplication.getContext())
                        .getAppDatabase().locationDao().getCount();

                favCount.set(count);
            }
        });
            getDbThread.setPriority(Thread.MAX_PRIORITY);
            getDbThread.start();
            getDbThread.join();
        }catch (Exception e){

        }

        // the default location counts as a favourite unless it was deleted
        if (!WeatherAppApplication.isDeafultLocationDeleted()){
            favCount.set(favCount.get()+1);
        }
        return favCount.get();
    }

    /**
     * Shown when the favourite limit is reached; confirming posts two screen-mode events and puts
     * the search fragment into edit mode, while cancelling does nothing.
     */
    private void showAlert() {
        WeatherUtility.showDialog(_mContext, _mContext.getResources().getString(R.string.remove_fav_dialog_heading),
                _mContext.getResources().getString(R.string.remove_fav_dialog_text),
                _mContext.getResources().getString(R.string.edit),
                _mContext.getResources().getString(R.string.cancel_1).toUpperCase(),
                new WeatherUtility.LocalDialogListener() {
                    @Override
                    public void onPositive() {
                        EventBus.getDefault().post(ScreenMode.UPDATE_DONE_BUTTON);
                        EventBus.getDefault().post(ScreenMode.UPDATE_FAVORITE_LIST);
                        listener.onEditButtonClicked(true);

                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }
}
