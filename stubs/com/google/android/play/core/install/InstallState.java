/*
 * Stand-in for Play Core's InstallState (in-app update service of the app store).
 */
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
