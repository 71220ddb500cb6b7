/*
 * Shows a list of Braze content cards in a RecyclerView, each with an optional image, title,
 * description and "read more" link. Tapping the link asks MainActivity to swap in an
 * InternalWebViewFragment that loads the card's content URL, so the activity passed in must be a
 * MainActivity. The list is held by reference, so changes made to it appear once the adapter is
 * notified.
 */
package com.belnotra.weather.app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.BrazeContentCard;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;

import java.util.List;

public class InAppMessagesAdapter extends RecyclerView.Adapter<InAppMessagesAdapter.viewHolder> {
    private final Activity mContext;
    private final List<BrazeContentCard> messageList;

    public InAppMessagesAdapter(Activity pContext, List<BrazeContentCard> pMessageList) {
        this.mContext = pContext;
        this.messageList = pMessageList;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        pContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_app_item_layout, parent, false);
        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // A position past the end of the list or a null card leaves the holder's views untouched,
        // so it keeps whatever the reused view last showed.
        if (messageList.size() > position) {
            final BrazeContentCard message = messageList.get(position);
            if (message != null) {
                holder.in_app_desc_text.setText(message.getDescription());
                holder.in_app_title_text.setText(message.getTitle());
                if (holder.in_app_image_1 != null) {
                    String imagePath = message.getImagePath();
                    // An image loads only from a path starting with "https:"; an empty path or any
                    // other path hides the image view.
                    if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("https:")) {
                        holder.in_app_image_1.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(imagePath).centerCrop().into(holder.in_app_image_1);
                    } else {
                        holder.in_app_image_1.setVisibility(View.GONE);
                    }
                }
                // An empty description or title collapses its view, so no blank gap is left in the
                // card.
                if (message.getDescription().isEmpty()) {
                    holder.in_app_desc_text.setVisibility(View.GONE);
                } else {
                    holder.in_app_desc_text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(message.getTitle())) {
                    holder.in_app_title_text.setVisibility(View.GONE);
                } else {
                    holder.in_app_title_text.setVisibility(View.VISIBLE);
                }

                // The link appears only when the card has a content URL. A click opens that URL in
                // an InternalWebViewFragment with an empty second argument, under the tag
                // "WebFragment".
                if (!TextUtils.isEmpty(message.getContentURL())) {
                    holder.read_more.setVisibility(View.VISIBLE);
                    holder.read_more.setOnClickListener(view -> ((MainActivity) mContext).replaceFragment(InternalWebViewFragment.newInstance(message.getContentURL(), ""), "WebFragment"));
                } else {
                    holder.read_more.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }


    /**
     * The in_app_ fields are bound to the storm_ ids in in_app_item_layout, with read_more as the
     * link view.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        public TextView in_app_desc_text;
        public ImageView in_app_image_1;
        public TextView in_app_title_text;
        public TextView read_more;

        public viewHolder(View itemView) {
            super(itemView);
            in_app_image_1 = itemView.findViewById(R.id.storm_image_1);
            in_app_title_text = itemView.findViewById(R.id.storm_title_text);
            in_app_desc_text = itemView.findViewById(R.id.storm_desc_text);
            read_more = itemView.findViewById(R.id.read_more);
        }
    }

}
