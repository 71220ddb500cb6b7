/*
 * Shows an introductory screen with an image with rounded corners and a second image cropped to a
 * circle inside a holder that pops in one second after the view is created, plus a button that
 * hands control to the host activity. The host must implement
 * OnChannelsFragmentInteractionListener or onAttach throws. On Android 13 and above the button
 * first checks POST_NOTIFICATIONS, asks through requestPermissionLauncher when it is not granted,
 * and calls the listener whatever the answer.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;

public class ChannelFragment extends Fragment {

    private OnChannelsFragmentInteractionListener mListener;
    private Handler popInAnimationHandler;

    public ChannelFragment() {
        // Required empty public constructor
    }


    /**
     * The Bundle is empty; setting it makes getArguments() non-null for this fragment.
     */
    public static ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel, container, false);

        ImageView imageView = rootView.findViewById(R.id.imageView);
        ImageView circle = rootView.findViewById(R.id.imageView2);
        RelativeLayout holder = rootView.findViewById(R.id.holder);



        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        roundedDrawable.setCornerRadius(15);
        imageView.setImageDrawable(roundedDrawable);


        RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.red));
        circleDrawable.setCircular(true);
        circle.setImageDrawable(circleDrawable);

        // The holder starts invisible so the pop_in animation is the first time it appears.
        holder.setVisibility(View.INVISIBLE);


        // Handler() binds to the calling thread's looper, here the main thread, so the delayed
        // block can touch views; the 1000 ms delay sets when the holder appears.
        popInAnimationHandler = new Handler();
        popInAnimationHandler.postDelayed(() -> {
            holder.setVisibility(View.VISIBLE);
            holder.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_in));
        }, 1000);



        Button button = rootView.findViewById(R.id.buttonEA);
        button.setOnClickListener(v -> {
            // Runtime notification permission exists only from API 33 (TIRAMISU); on older
            // versions the listener is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // for Android 13+
                if (ContextCompat.checkSelfPermission(
                        requireContext(), Manifest.permission.POST_NOTIFICATIONS) ==
                        PackageManager.PERMISSION_GRANTED) {
                    if (mListener != null) {
                        mListener.onChannelsInteraction();
                    }

                } else {
                    // launch requires the launcher to be registered before the fragment is
                    // created, which the field initializer below does at construction; the user's
                    // answer arrives in its callback.
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);

                }
            } else {
                if (mListener != null) {
                    mListener.onChannelsInteraction();
                }
            }
        });

        return rootView;
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog.
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                        // Granted and denied both call the listener, so the flow continues either
                        // way and Android 13 and above only adds the system dialog.
                        if (isGranted) {
                            // Granted
                            if (mListener != null) {
                                mListener.onChannelsInteraction();
                            }
                        } else {
                            // Denied
                            if (mListener != null) {
                                mListener.onChannelsInteraction();
                            }
                        }
                    }
            );

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties the listener to the host activity; a host without the interface fails at
        // attach time rather than at the first click.
        if (context instanceof OnChannelsFragmentInteractionListener) {
            mListener = (OnChannelsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChannelsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared after detach, which is why each call site checks mListener for
        // null.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popInAnimationHandler != null) {
            popInAnimationHandler.removeMessages(0);
        }
    }

    public interface OnChannelsFragmentInteractionListener {
        void onChannelsInteraction();
    }

}
