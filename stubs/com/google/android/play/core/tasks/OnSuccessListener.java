/*
 * Stand-in for Play Core's tasks.OnSuccessListener (in-app update service of the app store).
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
