/*
 * Continues a Firebase credential sign-in for the billing screen. On success it takes the
 * signed-in user and requests a refreshed ID token, passing the result, together with the original
 * idToken, to a FirebaseTokenListener on the main thread. On failure it only logs a warning with
 * the task's exception. A null current user or a null token task ends the flow with no further
 * action.
 */
package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.BillingActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

public final class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final BillingActivity activity;
    public final String idToken;

    @Override
    public final void onComplete(Task<AuthResult> task) {
        BillingActivity activity = this.activity;
        String idToken = this.idToken;
        if (task.isSuccessful()) {
            Log.d(activity.TAG, "signInWithCredential:success");
            FirebaseAuth auth = activity.auth;
            FirebaseUser user = auth.getCurrentUser();
            if (user != null) {
                // Passing true forces a refresh from the server instead of returning a cached
                // token, so the listener receives a token issued after this sign-in.
                Task<GetTokenResult> tokenTask = user.getIdToken(true);
                if (tokenTask != null) {
                    FirebaseTokenListener listener = new FirebaseTokenListener(activity, idToken);
                    tokenTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
                }
            }
        } else {
            Log.w(activity.TAG, "signInWithCredential:failure", task.getException());
        }

    }

    public SignInCompleteListener(BillingActivity activity, String idToken) {
        this.activity = activity;
        this.idToken = idToken;
    }
}
