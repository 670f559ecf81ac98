/*
 * Runs when the Play update-info request succeeds. It checks whether an update is available, picks
 * an allowed update type and starts the update flow through the activity's AppUpdateManager,
 * reporting the result under updateRequestCode. Otherwise it only logs that there is no update.
 * The activity supplies the log tag, the manager and the install-state listener.
 */
package app.ui;

import android.content.IntentSender;
import android.util.Log;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateListener implements OnSuccessListener {

  public AppUpdateListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final void onSuccess(Object obj) {
    MainActivity mainActivity = this.activity;
    AppUpdateInfo info = (AppUpdateInfo) obj;
    boolean recreatePending = MainActivity.recreatePending;

    Intrinsics.checkNotNullParameter(mainActivity, "this$0");
    MainActivity mainActivity2 = mainActivity;
    // updateAvailability() is compared against 2, the only value treated as an available update.
    // Every other value, including unknown states, goes to the log-only branch.
    int availability = info.updateAvailability();
    if (availability == 2) {
      String str = mainActivity2.logTag;
      Log.d(str, "Update available");
        try {
        // prefer update type 0, then 1, otherwise none
        Integer valueOf = info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0)) ? Integer.valueOf(0) :
                info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1)) ? Integer.valueOf(1) :
                        null;
        // The install state listener is registered only when type 0 is chosen, and before the flow
        // starts. Type 1 starts the flow without registering it.
        if (valueOf != null && valueOf.intValue() == 0) {
          (mainActivity2.getAppUpdateManager()).registerListener((InstallStateUpdatedListener) mainActivity2.getInstallStateListener());
        }
        AppUpdateManager appUpdateManager = mainActivity2.getAppUpdateManager();
        // If neither type is allowed the value is null and there is no flow to start.
        if (valueOf == null) return;
        // The flow result comes back under the activity's updateRequestCode.
        appUpdateManager.startUpdateFlowForResult(info, valueOf.intValue(), mainActivity2, mainActivity2.updateRequestCode);
      } catch (IntentSender.SendIntentException e2) {
        // A failure to launch the update screen is only printed, and the activity carries on
        // without an update.
        e2.printStackTrace();
      }
    } else {
      String str2 = mainActivity2.logTag;
      Log.d(str2, "No Update available");
    }

  }

  public final MainActivity activity;


}
