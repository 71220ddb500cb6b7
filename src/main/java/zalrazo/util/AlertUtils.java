/*
 * Factory helpers for MaterialDialog builders and styled toasts. Each dialog method only
 * configures and returns a MaterialDialog.Builder, so the caller must show it and may adjust it
 * further first. User choices come back through the small AlertCallback and ListCallback
 * interfaces. Most builders apply the black color resource to their text. toast() creates toasts
 * against the application context and returns them without showing them.
 */
package zalrazo.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

public class AlertUtils {

    /**
     * inputText is the dialog's EditText for the text-input dialog and null for the OK/Cancel
     * dialog.
     */
    public interface AlertCallback {
        void onClick(AlertButton whichButton, final EditText inputText);
    }

    /**
     * position is the chosen item index, or -1 when a list dialog is cancelled without a choice.
     */
    public interface ListCallback {
        void onClick(int position);
    }

    /**
     * The input callback fires on confirm and passes the dialog's EditText rather than the typed
     * text, so callers read the text from that view; titleId, contentId and hintId are string
     * resources.
     */
    public static MaterialDialog.Builder alertWithOKAndTextInput(Context context,
                                                                 int titleId,
                                                                 int contentId,
                                                                 int inputType,
                                                                 int hintId,
                                                                 final AlertCallback callback ) {


        return new MaterialDialog.Builder(context)
                .title(titleId)
                .content(contentId)
                .inputType(inputType)
                .input(hintId, 0, false, (dialog, input) -> callback.onClick(AlertButton.OK, dialog.getInputEditText()))


                .contentColor(ContextCompat.getColor(context, R.color.blackColor))
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                ;
    }


    /**
     * The positive and negative buttons map to AlertButton.OK and CANCEL; no other way of closing
     * the dialog is routed to the callback.
     */
    public static MaterialDialog.Builder alertWithOKCancel(Context context,
                                                           int titleId,
                                                           int contentId,
                                                           final AlertCallback callback) {

        return new MaterialDialog.Builder(context)
                .title(titleId)
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                .contentColor(ContextCompat.getColor(context, R.color.blackColor))

                .content(contentId)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callback.onClick(AlertButton.OK, null);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        callback.onClick(AlertButton.CANCEL, null);
                    }
                });
    }

    /**
     * itemsId is an array resource. A tap reports the item's index and a cancel reports -1, so
     * callers must check for -1 before indexing.
     */
    public static MaterialDialog.Builder alertWithList(Context context,
                                                       int titleId,
                                                       int itemsId,
                                                       final ListCallback callback) {

        return new MaterialDialog.Builder(context)
                .title(titleId)
                .items(itemsId)
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                .contentColor(ContextCompat.getColor(context, R.color.blackColor))
                .itemsCallback((dialog, view, which, text) -> callback.onClick(which))
                .cancelListener((dialog) -> callback.onClick(-1));
    }

    /**
     * Same as the overload above, but the title is passed as a string instead of a resource id.
     */
    public static MaterialDialog.Builder alertWithList(Context context,
                                                       String title,
                                                       int itemsId,
                                                       final ListCallback callback) {

        return new MaterialDialog.Builder(context)
                .title(title)
                .items(itemsId)
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                .contentColor(ContextCompat.getColor(context, R.color.blackColor))
                .itemsCallback((dialog, view, which, text) -> callback.onClick(which))
                .cancelListener((dialog) -> callback.onClick(-1));
    }

    /**
     * selectedIndex is the item checked when the dialog opens, and each new choice is reported at
     * once.
     */
    public  static MaterialDialog.Builder alertWithRadioList(Context context,
                                                             int selectedIndex,
                                                             int titleId,
                                                             int itemsId,
                                                             final ListCallback callback) {
        return new MaterialDialog.Builder(context)
                .title(titleId)
                .items(itemsId)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
            callback.onClick(which);
            // Returning true lets the radio selection be applied.
            return true;
        }).titleColor(ContextCompat.getColor(context, R.color.blackColor))
                .itemsColor(ContextCompat.getColor(context, R.color.blackColor))
        ;
    }


    /**
     * Has a single OK button and no callback, so the caller is not told when it is pressed.
     */
    public static MaterialDialog.Builder alertWithOK(Context context,
                                                     int titleId,
                                                     int contentId) {


        return new MaterialDialog.Builder(context)
                .title(titleId)
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                .itemsColor(ContextCompat.getColor(context, R.color.blackColor))
                .content(contentId)
                .positiveText(R.string.btn_ok)
                ;

    }


    /**
     * String overload that sets no text colors, so the theme's defaults apply.
     */
    public static MaterialDialog.Builder alertWithOK(Context context,
                                                     String title,
                                                     String content) {


        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.btn_ok)
                ;

    }


    /**
     * Delegates with a null title, giving a progress dialog that shows only a message.
     */
    public static MaterialDialog.Builder showProgressDialog(Context context, String content) {
        return AlertUtils.showProgressDialog(context, null, content);
    }


    /**
     * Builds an indeterminate spinner that the user cannot cancel, so the caller must dismiss the
     * built dialog when its work ends.
     */
    public static MaterialDialog.Builder showProgressDialog(Context context, String title, String content) {

       return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(false)
                .progress(true, 0)
                .contentColor(ContextCompat.getColor(context, R.color.blackColor))
                .titleColor(ContextCompat.getColor(context, R.color.blackColor))
                ;


    }

    /**
     * Uses Toast.LENGTH_LONG as the duration.
     */
    public static Toast toast(int resId) {
        return toast(WeatherAppApplication.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    public static Toast toast(int resId, int duration) {
        return toast(WeatherAppApplication.getContext().getString(resId), duration);
    }

    /**
     * Uses the application context, so it works without an Activity; the caller still has to call
     * show().
     */
    public static Toast toast(String message, int duration) {

        Toast t = Toast.makeText(WeatherAppApplication.getContext(), message, duration);

        // getView() can return null, in which case the toast keeps its default background.
        if (t.getView() != null) {
            t.getView().setBackgroundColor(WeatherAppApplication.getContext().getResources().getColor(R.color.globalAccentColor));
        }

        return t;
    }

    public enum AlertButton {
        OK,
        CANCEL
    }

}
