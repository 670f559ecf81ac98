/*
 * Stand-in for Play Core's tasks.TaskExecutors (in-app update service of the app store).
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private TaskExecutors() {
    }
}
