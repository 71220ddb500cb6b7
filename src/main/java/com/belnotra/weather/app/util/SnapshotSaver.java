/*
 * Writes a Bitmap as a JPEG file under the app's internal files directory on a background thread,
 * then reports a content URI for it. Callers can chain dir() and name() before execute to choose
 * the subdirectory and file name, which default to "images" and "saved.jpg". doInBackground
 * creates the directory chain through mkdirs, compresses at quality 90 and asks FileProvider for a
 * URI. onPostExecute passes that URI, or null on any failure or cancellation, to the callback on
 * the main thread. Saving again under the same name overwrites the file.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class SnapshotSaver extends AsyncTask<Bitmap, Void, Uri> {
    private static final String TAG = "SnapshotSaver";

    public interface OnSnapshotSaverCallback {
        void onSnapshotSaved(@Nullable Uri uri);
    }

    /**
     * Not final because onPostExecute clears it once the result has been delivered.
     */
    private WeakReference<Context> mContextRef;
    private final OnSnapshotSaverCallback mDoneCallback;
    /**
     * Resolved relative to getFilesDir(), so a value like "a/b" makes nested directories.
     */
    private String mDir = "images";
    private String mName = "saved.jpg";

    public SnapshotSaver(Context context, OnSnapshotSaverCallback onDone) {
        mContextRef = new WeakReference<>(context);
        mDoneCallback = onDone;
    }

    public SnapshotSaver dir(String dir) {
        mDir = dir;
        return this;
    }

    /**
     * A name without a dot gets ".jpg" appended, so "snap" becomes "snap.jpg", and an extension is
     * replaced, so "snap.png" becomes "snap.jpg".
     */
    public SnapshotSaver name(String name) {
        // The pattern matches either the empty end of the string or everything from the first dot,
        // so "a.b.png" becomes "a.jpg" and an empty name becomes ".jpg".
        mName = name.replaceFirst("($|[.].*)", ".jpg");
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Uri doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap is written; any further arguments are not read.
        Bitmap bitmap = bitmaps[0];
        Uri uri;
        try {
            // If the context has already been collected, get() returns null and the resulting
            // exception lands in the outer catch, which yields a null URI.
            File imageDir = new File(mContextRef.get().getFilesDir(), mDir);
            // The boolean result is not checked; if the directory is missing, FileOutputStream
            // throws and the outer catch returns null.
            mkdirs(imageDir);
            File file = new File(imageDir, mName);
            OutputStream out = new FileOutputStream(file);
            try {
                // A false result is only logged; the URI for the file is still built and returned.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    Log.w(TAG, "Failed to save bitmap " + file.getAbsolutePath());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when compress throws, so the stream is always closed; an IOException
                // from close reaches the outer catch.
                out.close();
            }
            // getUriForFile throws when the authority has no matching provider or the file lies
            // outside its configured paths; that is caught below and gives null.
            uri = FileProvider.getUriForFile(mContextRef.get(), "android.com.belnotra.weather.wplg.fileprovider", file);
        } catch (Exception e) {
            uri = null;
            Log.w(TAG, "Failed to save bitmap ");
        }
        // Cancellation is checked only after the file is written, so a cancelled save still leaves
        // the file on disk.
        if (isCancelled()) {
            Log.w(TAG, "Save bitmap cancelled");
            return null;
        }

        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (mDoneCallback != null)
            mDoneCallback.onSnapshotSaved(uri);
        // Drops the context reference once the callback has run; the task is not reused after
        // this.
        mContextRef = null;
    }

    /**
     * Returns true when the directory already exists or was made, including any missing parents.
     * For files/a/b where only files exists, mkdir on b fails, the recursion creates a, then b is
     * made. A null argument also counts as success.
     */
    public static boolean mkdirs(File directory) {
        try {
            if (directory == null || directory.exists()) {
                return true;
            }
            // Tries the cheap single-level create first; the canonical walk runs only when the
            // parent is missing or the create failed.
            if (directory.mkdir()) {
                return true;
            }
						File canonFile;
						try {
              // Canonicalising resolves "." and ".." parts, so getParentFile below follows the
              // real path.
              canonFile = directory.getCanonicalFile();
            } catch (IOException e) {
              Log.e(TAG, "mkdirs failed ", e);
              return false;
            }
            File parent = canonFile.getParentFile();
            // A root with no parent cannot be created and yields false; the parent must exist
            // before this directory's mkdir is tried.
            return (parent != null && (mkdirs(parent) && canonFile.mkdir()));
        } catch (Exception e) {
            // Other failures, such as a SecurityException from the file system, are logged and
            // reported as false.
            Log.e(TAG, "mkdirs failed ", e);
        }
        return false;
    }
}
