/*
 * Stand-in for Play Core's tasks.Task (in-app update service of the app store).
 */
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener);
}
