/*
 * Caches the views of one list row so the RecyclerView adapter can bind data through fields
 * instead of searching the view tree on every bind.
 */
package com.belnotra.weather.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;

public class FevViewHolder extends RecyclerView.ViewHolder {
	public ImageView dragImageView;
	public TextView cityName;
	public ImageView alertButton;
	public ImageView imageSelectedCity;
	public TextView weatherInfo;
	public RelativeLayout childLayout;
	public ImageView deleteIcon;
	public LoadingDots loadingDots;
	public TextView textDeleteButton;

	/**
	 * Each lookup runs once, when the holder is created for an inflated row. A row layout that
	 * lacks one of these ids leaves that field null.
	 */
	public FevViewHolder(View v){
		super( v );
		this.dragImageView=v.findViewById( R.id.drag_imageview );
		this.cityName=v.findViewById( R.id.city_name );
		this.alertButton=v.findViewById( R.id.alert_button);
		this.imageSelectedCity=v.findViewById( R.id.selection_image);
		this.weatherInfo=v.findViewById( R.id.weather_info );
		this.childLayout = v.findViewById( R.id.child_layout );
		this.deleteIcon=v.findViewById(   R.id.delete_button );
		this.textDeleteButton = v.findViewById(   R.id.button_delete );
		this.loadingDots = v.findViewById(R.id.loading_dots);
	}
}
