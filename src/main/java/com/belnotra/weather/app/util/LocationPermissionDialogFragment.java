/*
 * Shows an explanation of location sharing as a bottom sheet with two buttons. Each button reports
 * the user's choice to an optional listener and then dismisses the sheet. When shown, the sheet is
 * expanded and made non-draggable. When the host pauses, the sheet is dismissed without any
 * callback.
 */
package com.belnotra.weather.app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnotra.weather.app.R;

public class LocationPermissionDialogFragment extends BottomSheetDialogFragment {

    /**
     * Stays null until the setter is called. Clicks before that only dismiss the sheet.
     */
    private LocationPermissionEventListener eventListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_permission_info_dialog, container);

        try {
            view.findViewById(R.id.btnShareLocation).setOnClickListener(v-> {

                if(eventListener != null)
                {
                    eventListener.onPositiveButtonClicked();

                }
                // Dismissal happens whether or not a listener is set, and after the listener has
                // been told.
                dismiss();
            });
            view.findViewById(R.id.btnCancel).setOnClickListener(v-> {

                if(eventListener != null)
                {
                    eventListener.onNegativeButtonClicked();
                }
                dismiss();
            });

        }catch (Exception e){
            // A failure while wiring the buttons is only printed, and the view is still returned.
            e.printStackTrace();

        }

        return view;

    }

    public void setLocationPermissionDialogEventListener(LocationPermissionEventListener listener){
        this.eventListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("MF","Location permission info dialog cancelled");
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The bottom sheet's frame is looked up only once the dialog is showing, so expansion is
        // done in the show listener.
        dialog.setOnShowListener( dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)dialogInterface;

            setupFullHeight(bottomSheetDialog);

        });
        return dialog;

    }

    /**
     * This will fix half-height bottom sheet by expanding it to full height.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog){
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Expanded state with dragging turned off keeps the sheet fully open. The user cannot
        // swipe it down to half height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setFitToContents(true);
        behavior.setPeekHeight(layoutParams.height);
        behavior.setDraggable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing dismisses the sheet without calling either listener method, so the host gets no
        // choice back in that case.
        this.dismiss();
    }

    /**
     * The host implements this to act on the choice. One method fires per button click.
     */
    public interface LocationPermissionEventListener{
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
