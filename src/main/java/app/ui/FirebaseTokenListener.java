/*
 * Receives the completion of a Firebase token task. On success it saves two values to preferences:
 * the Google ID token given at construction and the token read from the task's GetTokenResult. It
 * then logs that the token arrived.
 */
package app.ui;

import android.util.Log;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import com.lorriza.tasbihdigital.BillingActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import java.util.Objects;

/**
 * Handles Firebase token result and persists it to preferences.
 */
public final class FirebaseTokenListener implements OnCompleteListener {
    public final BillingActivity activity;
    public final String idToken;
    public FirebaseTokenListener(BillingActivity activity, String idToken) {
        this.activity = activity;
        this.idToken = idToken;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed task is ignored, and nothing is stored or logged.
        if (task.isSuccessful()) {
            SettingsStore app = activity.getApp();
            PrefsStore prefs = app.prefs;
            if (prefs != null) {
                prefs.putString(app.GOOGLE_TOKEN, idToken);
            }
            SettingsStore app2 = activity.getApp();
            // requireNonNull throws if the result holds no token, and by then the Google token has
            // already been written.
            String token = ((GetTokenResult) task.getResult()).getToken();
            Objects.requireNonNull(token);
            PrefsStore prefs2 = app2.prefs;
            if (prefs2 != null) {
                prefs2.putString(app2.FIREBASE_TOKEN, token);
            }
            String TAG = activity.TAG;
            Log.d(TAG, "signInWithCredential: token received");
        }
    }
}
