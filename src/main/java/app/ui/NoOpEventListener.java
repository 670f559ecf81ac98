/*
 * Provides one shared, stateless listener for ads SDK initialization whose completion callback
 * ignores the reported InitializationStatus, for callers that need no follow-up.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shared no-op listener.
 */
public final class NoOpEventListener implements OnInitializationCompleteListener {
    public static final NoOpEventListener INSTANCE = new NoOpEventListener();
    @Override public final void onInitializationComplete(InitializationStatus status) { }
}
