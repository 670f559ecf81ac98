/*
 * Stand-in for Firebase App Check's AppCheckProviderFactory (firebase-appcheck, App Check
 * service): the type a provider factory is installed as.
 */
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
