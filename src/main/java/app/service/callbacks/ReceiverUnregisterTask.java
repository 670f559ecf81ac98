/*
 * Runnable that, when run, makes two unregisterReceiver calls on the given BackgroundService and
 * swallows any exception they throw.
 */
package app.service.callbacks;

import com.lorriza.tasbihdigital.service.BackgroundService;

public final class ReceiverUnregisterTask implements Runnable {
    public ReceiverUnregisterTask(BackgroundService service) {
        this.service = service;
    }

    public final BackgroundService service;

    @Override
    public final void run() {
        int defaultValue = BackgroundService.DEFAULT_VALUE;
        // If the first call throws, the second is never reached, and the exception is discarded
        // without being logged.
        try {
            this.service.unregisterReceiver(null);
            this.service.unregisterReceiver(null);
        } catch (Exception e) {
            // Cannot unregister receiver
        }
    }
}
