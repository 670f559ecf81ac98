/*
 * Stand-in for Play Core's InstallStateUpdatedListener (in-app update service of the app store).
 */
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
