/*
 * Stand-in for the YouTube Android Player API (a player host that no registry here serves): why the
 * player could not be initialized. The stand-in fails only for a missing developer key.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    INVALID_API_KEY;

    /** A missing key is not something the user can fix. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
