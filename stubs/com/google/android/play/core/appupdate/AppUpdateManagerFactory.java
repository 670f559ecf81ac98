/*
 * Stand-in for Play Core's AppUpdateManagerFactory (in-app update service of the app store): there
 * is no store here, so the manager it creates answers "no update" unless a test says otherwise.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public class AppUpdateManagerFactory {
    static int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    static Integer startedUpdateType;

    /** Only tests call this: the availability the next update checks report. */
    public static void setUpdateAvailability(int updateAvailability) {
        availability = updateAvailability;
        startedUpdateType = null;
    }

    /** Only tests call this: the update type of the last flow started, or null. */
    public static Integer getStartedUpdateType() {
        return startedUpdateType;
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                AppUpdateInfo info = new AppUpdateInfo(availability);
                // the stand-in's task has already succeeded with the info
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(Executor executor, OnSuccessListener<? super AppUpdateInfo> listener) {
                        executor.execute(() -> listener.onSuccess(info));
                        return this;
                    }
                };
            }

            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                                    Activity activity, int requestCode) {
                if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) return false;
                // No store flow is launched: only the type is recorded, and the activity and
                // request code are ignored.
                startedUpdateType = appUpdateType;
                return true;
            }
        };
    }

    private AppUpdateManagerFactory() {
    }
}
