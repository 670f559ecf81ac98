/*
 * TimerTask that, on each run, logs a running tick count kept in a field of the given
 * ForegroundService.
 */
package app.service.callbacks;

import android.util.Log;

import com.lorriza.tasbihdigital.service.ForegroundService;

import java.util.TimerTask;

public final class ForegroundTimerTask extends TimerTask {
    public ForegroundTimerTask(ForegroundService Service) {
        super();
        this.service = Service;
    }

    public final ForegroundService service;

    @Override
    public void run() {
        ForegroundService current = this.service;
        // Post-increment logs the current value and then bumps the service's tickCount, so the
        // first run logs whatever value the service started with.
        Log.d(current.logTag, "Timer is running " + current.tickCount++);
    }
}
