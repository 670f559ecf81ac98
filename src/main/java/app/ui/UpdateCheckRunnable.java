/*
 * Runnable that starts an update-availability query through MainActivity's app update manager and
 * logs the check. It registers an AppUpdateListener for the task's success result, delivered on
 * the main-thread executor; no failure listener is added here.
 */
package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

// Requests the app update info and handles the result on the main thread.
public final class UpdateCheckRunnable implements Runnable {
	public final MainActivity activity;

	@Override
	public final void run() {
		MainActivity activity = this.activity;
		Task<AppUpdateInfo> appUpdateInfo = activity.getAppUpdateManager().getAppUpdateInfo();
		Log.d(activity.logTag, "Checking for new updates");
		appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateListener(activity));
	}

	public UpdateCheckRunnable(MainActivity activity) {
		this.activity = activity;
	}

}
