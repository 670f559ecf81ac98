/*
 * Handles a failed task for the prayer time screen. Only a ResolvableApiException is acted on. If
 * its status offers a resolution, the resolution's intent sender is started for a result, with the
 * activity's DEFAULT_MODE as the request code. In either case the city text then shows no_data and
 * the progress spinner is hidden. Any other exception is ignored.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;

public final class PrayTimeFailureListener implements OnFailureListener {
    public final PrayTimeActivity activity;

    @Override
    public final void onFailure(Exception exception) {
        PrayTimeActivity activity = this.activity;
        if (exception instanceof ResolvableApiException) {
            try {
                ApiException apiException = (ResolvableApiException) exception;
                int defaultMode = activity.DEFAULT_MODE;
                Status status = apiException.getStatus();
                // Let the user resolve the problem when a resolution is offered
                if (status.hasResolution()) {
                    PendingIntent resolution = status.getResolution();
                    Preconditions.checkNotNull(resolution);
                    // The outcome returns to the activity's onActivityResult under request code
                    // DEFAULT_MODE; the null fill-in intent and zero flags start the sender
                    // unchanged.
                    activity.startIntentSenderForResult(resolution.getIntentSender(), defaultMode, null, 0, 0, 0);
                }

                // These UI updates sit in the same try, so they are skipped when starting the
                // sender throws SendIntentException.
                TextView textCity = activity.textCity;
                textCity.setText(activity.getString(R.string.no_data));
                ProgressBar progress = activity.progressBar;
                progress.setVisibility(4);
                Log.d(activity.logTag, "Task FailureListener");
            } catch (IntentSender.SendIntentException e) {
            }
        }

    }

    public PrayTimeFailureListener(PrayTimeActivity activity) {
        this.activity = activity;
    }
}
