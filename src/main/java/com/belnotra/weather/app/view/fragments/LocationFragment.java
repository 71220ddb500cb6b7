/*
 * Runs the location onboarding screen. It shows a map with a marker at a default location and asks
 * for location permission when the user taps the enable button. It then marks the user's current
 * location, animates the camera to it and hands off to the main activity. The click handler and
 * onRequestPermissionsResult both end in setLocationOnMap or launchMainActivity, and
 * launchMainActivity clears the first-run flag and finishes the host activity. mMapView is created
 * in onCreateView, gets the fragment's lifecycle calls while it exists, and is destroyed and
 * nulled in onDestroyView, so each use checks it for null.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LocationPermissionDialogFragment;
import com.belnotra.weather.app.util.Ui;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.Circle;
import com.belnotra.weather.app.view.customViews.CircleAngleAnimation;
import com.weather.pangea.map.camera.CancelableCallback;
import com.weather.pangea.model.overlay.Icon;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.map.WSIMapViewDelegate;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationFragment extends Fragment implements WSIMapViewDelegate, OnWSIMapViewReadyCallback {
    /**
     * Request code passed with every permission request this fragment makes, including the
     * background-only request from the rationale dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 1234;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; the delayed hand-off callbacks
     * check it for null, so they do nothing once the fragment is detached.
     */
    private OnLocationFragmentInteractionListener mListener;
    private WSIMapView mMapView;
    /**
     * Rounds coordinates to at most two decimals, and the US symbols keep '.' as the separator so
     * Double.parseDouble can read the text back, e.g. 51.5074 formats as "51.51" and parses to
     * 51.51.
     */
    private DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Progress ring, set to angle 0 in onCreateView and animated once a current location is found.
     */
    private Circle circle;

    public LocationFragment() { }

    /**
     * The arguments bundle is empty; nothing in this fragment reads arguments.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WSIMapView.setApiKey(requireContext(), requireContext().getString(R.string.twc_sdk_api_key_1));
        // it has to be called before any MapView is created, here is a good place.
        WSIMapView.initBeforeCreate(requireContext());

        // Inflating creates the map view, so it comes after both static map setup calls above.
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initWSIMapView(savedInstanceState, view);
        Button enableLocationButton = view.findViewById(R.id.buttonEnableLocation);
        enableLocationButton.setOnClickListener(v -> {
          // Without fine location, devices above Android 10 (API 29, Q) get the system prompt
          // straight away, while Android 10 and older first see the prominent-disclosure dialog;
          // with the permission already granted the map is updated directly.
          if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
              requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            } else {
              WeatherUtility.showDialog(getContext(), null, getResources().getString(R.string.prominent_location_disclosure_text), getResources().getString(R.string.Ok), null, new WeatherUtility.LocalDialogListener() {
                @Override
                public void onPositive() {
                  // Checked again so that an already granted permission goes straight to the map
                  // instead of prompting.
                  if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only on Android 10 exactly is background location requested in the same
                    // prompt as fine location; older versions ask for fine location alone.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_CODE);
                    } else {
                      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
                    }
                  } else {
                    setLocationOnMap();
                  }
                }

                @Override
                public void onNegative() { }
              });
            }
          } else {
            setLocationOnMap();
          }
        });

        circle = view.findViewById(R.id.circle);
        circle.setAngle(0);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the listener, since the hand-off paths call
        // it.
        if (context instanceof OnLocationFragmentInteractionListener) {
            mListener = (OnLocationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLocationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMapReady(@NonNull WSIMapView wsiMapView) {
        // Places a "Default" marker at the location manager's default location, rounded to two
        // decimals, and centres the camera on it at zoom 4. The work is posted to the UI thread
        // and done only while mMapView still exists; any exception, such as a null default
        // location, is printed and ignored.
        try {
            df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            Location defaultLocation = CustomLocationManager.getInstance().getDefaultLocation();
            WLatLng p = new WLatLng(Double.parseDouble(df2.format(defaultLocation.getLatitude())), Double.parseDouble(df2.format(defaultLocation.getLongitude())));
            if (wsiMapView.isReady() && mMapView != null) {
              requireActivity().runOnUiThread(() -> {
                WSIMap wsiMap = mMapView.getWSIMap();
                Icon defaultMarkerIcon = DrawUtils.getMarkerIconFromDrawableSized(requireContext(),
                  R.drawable.ic_maps_indicator_current_position_anim1, null);
                wsiMap.addMarker(new WSIMarkerViewOptions()
                  .position(p)
                  .icon(defaultMarkerIcon)
                  .title("Default")
                );
                wsiMap.moveCamera(WCameraPosition.newLatLngZoom(p, 4));
              });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // Only the first entry is examined; for the combined fine-plus-background request that
            // is fine location. A denial goes to the main activity without notifying the listener.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // After fine location is granted, a non-cancelable dialog explains background
                    // location when the rationale check says so. Its positive button requests
                    // background location, whose result comes back into this method, and its
                    // negative button continues with foreground location only.
                    if (Utils.isAndroid10ORAbove() && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        LocationPermissionDialogFragment locationPermissionDialogFragment = new LocationPermissionDialogFragment();
                        locationPermissionDialogFragment.setLocationPermissionDialogEventListener(new LocationPermissionDialogFragment.LocationPermissionEventListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_CODE);
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                                setLocationOnMap();
                            }
                        });
                        locationPermissionDialogFragment.setCancelable(false);
                        locationPermissionDialogFragment.show(getChildFragmentManager(), locationPermissionDialogFragment.getClass().getName());
                    } else {
                        setLocationOnMap();
                    }
                } else if (permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                    setLocationOnMap();
                }
            } else {
                launchMainActivity();
            }
        } else {
            // An empty result array means the request was cancelled, so the user moves straight on
            // to the main activity, but only while the fragment is still attached.
            if (mListener != null) {
                mListener.onLocationInteraction();
                launchMainActivity();
            }
        }
    }

    /**
     * Shows the current location, then leaves this screen. With no location, the listener is told
     * and the main activity starts at once. Otherwise the ring animation is posted to the main
     * thread. If the map is ready, a "Current" marker is added at the rounded coordinates and the
     * camera animates to zoom 10. The hand-off waits until that camera animation finishes, plus
     * 1200 ms.
     */
    private void setLocationOnMap() {
        Location location = CustomLocationManager.getInstance().getCurrentLocation();
        if (location != null) {
          Handler mHandler = new Handler(Looper.getMainLooper());
          mHandler.post(() -> {
            if (circle != null) {
              // Animates the ring towards 360 over 1200 ms, the same length as the wait after the
              // camera animation below.
              CircleAngleAnimation animation = new CircleAngleAnimation(circle, 360);
              animation.setDuration(1200);
              circle.startAnimation(animation);
            }
          });

          // Show the location on the wsi map
          if (mMapView != null) {
            WSIMap wsiMap = mMapView.getWSIMap();
            try {
              // Rounded through df2, e.g. a latitude of 40.71278 becomes 40.71; the catch below
              // covers a failed parse of the formatted text.
              WLatLng p = new WLatLng(Double.parseDouble(df2.format(location.getLatitude())), Double.parseDouble(df2.format(location.getLongitude())));
              if (wsiMap.isReady()) {
                requireActivity().runOnUiThread(() -> {
                  // Adding the marker
                  Icon defaultMarkerIcon = DrawUtils.getMarkerIconFromDrawableSized(requireContext(),
                    R.drawable.ic_maps_indicator_current_position_anim1, null);
                  wsiMap.addMarker(new WSIMarkerViewOptions()
                    .position(p)
                    .icon(defaultMarkerIcon)
                    .title("Current")
                  );
                  // Moving our camera
                  wsiMap.animateCamera(WCameraPosition.newLatLngZoom(p, 10),
                    1,
                    new CancelableCallback() {
                      //Task is complete
                      @Override
                      public void onFinish() {
                        // Just to see the map animation
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                          if (mListener != null) {
                            mListener.onLocationInteraction();
                            launchMainActivity();
                          }
                        }, 1200);
                      }
                      //Task was cancelled
                      @Override
                      public void onCancel() {
                      }
                    });
                });
              }
            } catch (NumberFormatException ex) {
              ex.printStackTrace();
            }
          }
        } else {
          if (mListener != null) {
            mListener.onLocationInteraction();
            launchMainActivity();
          }
        }
    }

    /**
     * Writes FirstRun=false to the preferences file named after the package, applied
     * asynchronously. It then starts MainActivity and finishes the host activity, so Back does not
     * return to this screen.
     */
    private void launchMainActivity() {
      // Launch the main activity once done with permissions
      SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putBoolean("FirstRun", false);
      edit.apply();
      startActivity(new Intent(getActivity(), MainActivity.class));
      requireActivity().finish();
    }

    @Override
    public void onDismissGeoCalloutView(@NonNull View view, @NonNull Object o) {

    }

    @Override
    public View onOpenGeoCalloutView(@NonNull WSIMapView wsiMapView, @NonNull WSIMapCalloutInfoList wsiMapCalloutInfoList, @NonNull Object o) {
        return null;
    }

    /**
     * Binds mMapView from the inflated layout and sets the satellite-light map type. It passes the
     * saved state to the map view's onCreate and registers this fragment as delegate and ready
     * callback, which is what later triggers onMapReady. A failure inside the try is only logged,
     * leaving the map without those callbacks.
     */
    private void initWSIMapView(Bundle savedInstanceState, View view) {
        mMapView = Ui.viewById(view, R.id.map_view);
        mMapView.getWSIMap().setMapType(WSIMapType.SATELLITE_LIGHT);
        if (mMapView == null) throw new IllegalStateException("initWSIMapView null WSIMapView");
        try {
            mMapView.onCreate(savedInstanceState);
            mMapView.setDelegate(this);
            mMapView.setOnMapReadyCallback(this);

        } catch (Exception e) {
            DLog.e.tagMsg(this, "Demo startup ", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle forward checks mMapView because onDestroyView sets it to null.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mMapView != null) {
                // Delegate and callout presentation are detached before the map view is destroyed;
                // nulling the field makes later lifecycle forwards and map callbacks skip it.
                mMapView.setDelegate(null);
                mMapView.setCalloutPresentation(null);
                mMapView.onDestroy();
                mMapView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Implemented by the host activity; called just before the main activity is launched from
     * setLocationOnMap and after an empty permission result.
     */
    public interface OnLocationFragmentInteractionListener {
        void onLocationInteraction();
    }
}
