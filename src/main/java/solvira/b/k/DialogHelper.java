/*
 * Static shortcuts for user-facing messages: alert dialogs built from a title, a message and up to
 * three button labels, single-choice lists, a bare loading spinner, toasts and indefinite
 * snackbars. createAlertBuilder starts every alert and createDialog finishes the button variants.
 * The resource-id overloads resolve their strings with getString and then delegate to the String
 * forms. showResourceMessage picks a toast or a snackbar by the runtime type of its target.
 */
package solvira.b.k;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import solvira.b.Strings;
import solvira.b.ThemeAttrs;

public class DialogHelper {
    public static AlertDialog.Builder createAlertBuilder(Context context, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        return builder;
    }

    /**
     * Never adds a neutral button.
     */
    public static AlertDialog createDialogFromResources(Context context, int title, int message, int confirmRes, int cancelRes, DialogInterface.OnClickListener listener) {
        return createDialog(context, context.getString(title), context.getString(message), context.getString(confirmRes), context.getString(cancelRes), null, listener);
    }

    public static AlertDialog createDialogWithPositive(Context context, String title, String message, String confirmLabel, DialogInterface.OnClickListener listener) {
        return createDialog(context, title, message, confirmLabel, null, null, listener);
    }

    /**
     * A null label skips that button, so a dialog can have zero to three buttons. One listener
     * serves every button and tells them apart by its which argument (BUTTON_POSITIVE,
     * BUTTON_NEGATIVE or BUTTON_NEUTRAL). The dialog is created but not shown.
     */
    public static AlertDialog createDialog(Context context, String title, String message, String positive, String negative, String neutral, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context, title, message);
        if (positive != null) builder.setPositiveButton(positive, listener);
        if (negative != null) builder.setNegativeButton(negative, listener);

        if (neutral != null) builder.setNeutralButton(neutral, listener);

        return builder.create();
    }

    /**
     * Puts a large indeterminate ProgressBar in a title-less dialog whose window is transparent,
     * centered and undimmed, so only the spinner shows over the screen. The caller shows and
     * dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge), params);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, params);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setDimAmount(0.0f);

        return dialog;
    }

    public static void showShortToast(Context context, int msgRes) {
        showShortToast(context, context.getString(msgRes));
    }

    public static void showListChoiceDialog(Context context, ListAdapter adapter, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context, "", null);
        // Checked item -1 leaves nothing preselected. Picking an item calls listener with its
        // position and does not close the dialog by itself.
        builder.setSingleChoiceItems(adapter, -1, listener).create().show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back press and outside touch cannot close it, so the user must choose: the positive button
     * calls listener, and the negative one only cancels.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context, context.getString(Strings.alert_title), message);

        builder.setCancelable(false)
                .setPositiveButton(context.getString(Strings.approve), listener)
                .setNegativeButton(context.getString(Strings.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    public static void showSingleChoiceDialog(Context context, CharSequence items[], DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context, "", null);
        builder.setSingleChoiceItems(items, -1, listener).create().show();
    }

    public static void showSnackbar(View view, int resId) {
        showSnackbar(view, view.getResources().getString(resId));
    }

    public static void showSnackbar(View view, String message) {
        showSnackbarWithColor(view, message, ThemeAttrs.colorControlActivated);
    }

    /**
     * colorId is read as a color resource through Resources.getColor, and the result becomes the
     * snackbar's action text color.
     */
    public static void showSnackbarWithColor(View view, String message, int colorId) {
        buildSnackbar(view, message, view.getResources().getColor(colorId));
    }

    /**
     * Accepts either a Context, shown as a short toast, or a View, shown as a snackbar. Null and
     * any other type show nothing.
     */
    public static void showResourceMessage(Object context, int message) {
        if (context == null) return;
        if (context instanceof Context) {
            showShortToast((Context) context, message);
        } else if (context instanceof View) {
            showSnackbar((View) context, message);
        }
    }

    public static void showLongToast(Context context, int message) {
        showLongToast(context, context.getString(message));
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void buildSnackbar(View view, String message, int actionColor) {
        // LENGTH_INDEFINITE keeps the snackbar until it is dismissed or replaced by another.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(actionColor);
        snackbar.show();
    }

    /**
     * A plain message dialog whose one button closes it.
     */
    public static void showMessage(Context context, String message) {
        // A null title and a null listener leave just the message and an OK button.
        createDialogWithPositive(context, null, message, context.getString(android.R.string.ok), null).show();
    }

    public static void showMessage(Context context, int message) {
        showMessage(context, context.getString(message));
    }
}
