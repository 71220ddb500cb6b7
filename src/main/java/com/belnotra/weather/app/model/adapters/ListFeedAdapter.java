/*
 * Shows a map of place ids to display names as a clickable list, one text row per entry. The keys
 * are copied into keyList so that a position can index into the map. Each row's tag holds its key,
 * and a tap passes that key to the listener's onItemClick. Row order follows the HashMap's
 * iteration order, which the map does not fix.
 */
package com.belnotra.weather.app.model.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFeedAdapter extends RecyclerView.Adapter<ListFeedAdapter.FeedViewHolder> {

    private HashMap<String, String> mData;
    private OnItemClickListener listener;
    private List<String> keyList;

    public void updateAdapter(HashMap<String, String> data) {
        mData = data;
        // A null map gives an empty key list instead of null, so getItemCount returns 0. The key
        // list is rebuilt before notifying, so the new count and order take effect together.
        keyList = data != null ? new ArrayList<>(data.keySet()) : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public ListFeedAdapter(FragmentActivity context, HashMap<String, String> cityList, OnItemClickListener listener) {
        mData = cityList;
        this.listener = listener;
        // cityList must be non-null here, because the key list is built from it directly, unlike
        // in updateAdapter.
        keyList = new ArrayList<>(mData.keySet());
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_search_list_item, viewGroup, false);

        return new FeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder viewHolder, final int position) {
        // The row text is the map value and the tag is the key. For example, the entry "abc" →
        // "Paris" shows Paris and tags the row with "abc".
        viewHolder.location.setText(mData.get(keyList.get(position)));
        viewHolder.location.setTag(keyList.get(position));
    }

    @Override
    public int getItemCount() {
        return keyList.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView location;

        public FeedViewHolder(View itemView) {
            super(itemView);
            location = itemView.findViewById(R.id.text_location);
            location.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the key from the tag set in onBindViewHolder, so a click reports the place id
            // of the row that is currently bound.
            String placeId = view.getTag().toString();

            listener.onItemClick(placeId);
        }
    }

    /**
     * The interface declares four callbacks, but this adapter calls only onItemClick.
     */
    public interface OnItemClickListener {
        void onDeleteAllRecentItem();
        void onItemDeleted(int position);
        void onItemClick(String placeId);
        void onSearchItemClick(LocationEntity locationEntity);
    }

}
