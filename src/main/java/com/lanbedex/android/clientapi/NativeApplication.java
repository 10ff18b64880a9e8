/*
 * Application subclass that initialises AndroidPlatform when the application object is created,
 * keeps weak references to the activities that register themselves, and builds the themed alert
 * dialogs those activities show. The weak references let finished activities be collected even if
 * they never call removeActivity, and cleared entries are pruned on each add or remove.
 */
package com.lanbedex.android.clientapi;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.Drawable;

import com.lanbedex.android.clientapi.activity.BaseActivity;
import com.lanbedex.android.clientapi.util.ResourcesBean;
import com.lanbedex.android.clientapi.util.ThemedAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NativeApplication extends Application
{
  /**
   * Holds WeakReference entries to BaseActivity instances; addActivity keeps each activity at most
   * once, ordered by when it was last added.
   */
  protected final ArrayList activeActivities = new ArrayList();

  @Override
  public void onCreate() {
    super.onCreate();

    // Application.onCreate runs before any activity is created, so the platform is registered
    // before any activity uses it.
    AndroidPlatform.init(this);
  }
  /**
   * Walks the list backwards so that removals don't shift entries not yet visited. It drops
   * cleared references and any earlier entry for the same activity, then appends the activity at
   * the end.
   */
  public final void addActivity(BaseActivity activity) {
    ArrayList activities = this.activeActivities;

    for (int i = activities.size() - 1; i >= 0; i--) {
      WeakReference ref = (WeakReference)activities.get(i);
      BaseActivity activeActivity = (BaseActivity)ref.get();
      if ((activeActivity == null) || (activeActivity == activity))
        activities.remove(i);
    }
    activities.add(new WeakReference(activity));
  }

  /**
   * Removes every entry for the activity and, in the same pass, any reference whose activity has
   * been collected.
   */
  public final void removeActivity(BaseActivity activity) {
    ArrayList activities = this.activeActivities;

    for (int i = activities.size() - 1; i >= 0; i--) {
      WeakReference ref = (WeakReference)activities.get(i);
      BaseActivity activeActivity = (BaseActivity)ref.get();
      if (activeActivity == null) {
        activities.remove(i);
      }
      else if (activeActivity == activity)
        activities.remove(i);
    }
  }

  /**
   * Builds and shows a dialog whose buttons, checkbox and cancel action all report to the same
   * callback, then stores the shown dialog on both the activity and the builder.
   */
  public final AlertDialog createDialog(BaseActivity activity, String dialogTitle, int dialogIconId, String dialogMessage, String dialogPosButton, String dialogNegButton, String dialogNeutralButton, String dialogCheckbox, boolean dialogCheckboxState, DialogCallback dialogCallback, ResourcesBean rb)
  {
    ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(activity, rb);

    builder.setTitle(dialogTitle);
    builder.setOnCancelListener(dialogCallback);

    // dialogIconId only switches the icon on; the image is always the app icon from AppResources.
    if (dialogIconId > 0) {
      builder.setIcon((Drawable)com.lanbedex.common.clientapi.AppResources.getInstance().getAppIcon());
    }

    if (dialogMessage != null) {
      int lastIndex = dialogMessage.length() - 1;
      boolean removeLastChar = false;

      // A single trailing period is dropped, but an ellipsis is kept: "Saved." becomes "Saved",
      // "Loading..." stays as it is, and a one-character message is never trimmed.
      if ((lastIndex > 0) && (dialogMessage.charAt(lastIndex) == '.') && (dialogMessage.charAt(lastIndex - 1) != '.')) {
        removeLastChar = true;
      }

      String messageToDisplay = dialogMessage;

      if (removeLastChar) {
        messageToDisplay = dialogMessage.substring(0, lastIndex);
      }

      builder.setMessageText(messageToDisplay);
    }

    // Each button is added only when its label is non-null.
    if (dialogPosButton != null) {
      builder.setPositiveButton(dialogPosButton, dialogCallback);
    }
    if (dialogNegButton != null) {
      builder.setNegativeButton(dialogNegButton, dialogCallback);
    }
    if (dialogNeutralButton != null) {
      builder.setNeutralButton(dialogNeutralButton, dialogCallback);
    }

    if (dialogCheckbox != null) {
      builder.setCheckBox(dialogCheckbox, dialogCallback, dialogCheckboxState);
    }

    AlertDialog dialog = builder.show();

    activity.setDialog(dialog);

    builder.setDialog(dialog);

    return dialog;
  }
}
