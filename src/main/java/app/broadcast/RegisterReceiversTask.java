/*
 * Registers two broadcast receivers when run as a Runnable, both listening for a single action
 * taken from the receiver object's getServicePackage value. Registration first goes through the
 * supplied context. If that throws, both receivers are registered again on the application
 * context, and any second failure is swallowed.
 */
package app.broadcast;

import android.content.Context;
import android.content.IntentFilter;

import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver;

public final class RegisterReceiversTask implements Runnable {
    public final RestartBroadcastReceiver receiver;
    public final Context context;

    public RegisterReceiversTask(RestartBroadcastReceiver restartBroadcastReceiver, Context context) {
        this.receiver = restartBroadcastReceiver;
        this.context = context;
    }

    @Override
    public final void run() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.receiver.getServicePackage());
        // Both registrations share one try block, so a failure in either one sends both to the
        // fallback path.
        try {
            this.context.registerReceiver(this.receiver.getRestartReceiver(), filter);
            this.context.registerReceiver(this.receiver.getAzanReceiver(), filter);
        } catch (Exception e) {
            // Fall back to the application context when the given context cannot register
            try {
                this.context.getApplicationContext().registerReceiver(this.receiver.getRestartReceiver(), filter);
                this.context.getApplicationContext().registerReceiver(this.receiver.getAzanReceiver(), filter);
            } catch (Exception ignored) {}
        }
    }
}
