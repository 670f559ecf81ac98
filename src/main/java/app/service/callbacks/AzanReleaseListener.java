/*
 * Completion listener that frees an azan MediaPlayer once playback finishes and then asks the
 * owning AzanService to stop itself.
 */
package app.service.callbacks;

import android.media.MediaPlayer;

import com.lorriza.tasbihdigital.service.AzanService;

public final class AzanReleaseListener implements MediaPlayer.OnCompletionListener {
    public AzanReleaseListener(AzanService service) {
        this.service = service;
    }

    public final AzanService service;


    @Override
    public final void onCompletion(MediaPlayer player) {
        int defaultId = AzanService.DEFAULT_ID;
        // Release comes first, so the player's resources are freed before the service shuts down;
        // the player cannot be used after this.
        player.release();
        this.service.stopSelf();
    }
}
