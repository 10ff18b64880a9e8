/*
 * Wraps an AlertDialog.Builder created with the theme from a ResourcesBean. Callers set the title,
 * icon, message, buttons and an optional check box, then call show. The buttons, the check box and
 * the cancel action report to a DialogCallback. A static helper builds an indeterminate progress
 * dialog in the same theme.
 */
package com.lanbedex.android.clientapi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.lanbedex.android.clientapi.DialogCallback;

/** Builds the framework's dialogs in the theme of a ResourcesBean (none: the default). */
public class ThemedAlertDialogBuilder {

    private final AlertDialog.Builder builder;
    private final Activity activity;
    private AlertDialog dialog;

    public ThemedAlertDialogBuilder(Activity activity, ResourcesBean resources) {
        this.activity = activity;
        // Theme 0 makes the builder use the activity's default alert-dialog theme.
        builder = new AlertDialog.Builder(activity, theme(resources));
    }

    private static int theme(ResourcesBean resources) {
        return resources != null ? resources.theme : 0;
    }

    public final void setTitle(String title) {
        builder.setTitle(title);
    }

    public final void setIcon(Drawable icon) {
        builder.setIcon(icon);
    }

    public final void setMessageText(String message) {
        builder.setMessage(message);
    }

    public final void setPositiveButton(String label, DialogCallback callback) {
        builder.setPositiveButton(label, callback);
    }

    public final void setNegativeButton(String label, DialogCallback callback) {
        builder.setNegativeButton(label, callback);
    }

    public final void setNeutralButton(String label, DialogCallback callback) {
        builder.setNeutralButton(label, callback);
    }

    /** A check box under the message; the callback keeps its state. */
    public final void setCheckBox(String label, DialogCallback callback, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(label);
        box.setChecked(checked);
        // The listener is attached after setChecked, so it never sees the starting value; the
        // callback's flag is seeded here instead.
        callback.checked = checked;
        box.setOnCheckedChangeListener(callback);
        // setView puts the box in the dialog's custom view slot, and a later setView on this
        // builder would replace it.
        builder.setView(box);
    }

    public final void setOnCancelListener(DialogCallback callback) {
        builder.setOnCancelListener(callback);
    }

    public final AlertDialog show() {
        return builder.show();
    }

    /** The dialog this builder showed. */
    public final void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static ProgressDialog createProgressDialog(Activity activity, String title, String message,
            ResourcesBean resources) {
        ProgressDialog progress = new ProgressDialog(activity, theme(resources));
        progress.setTitle(title);
        progress.setMessage(message);
        // An indeterminate dialog shows a spinning indicator with no progress value; the caller
        // still has to show it.
        progress.setIndeterminate(true);
        return progress;
    }
}
