/*
 * Volley error listener that passes each failed request's VolleyError, unchanged, to the onError
 * method of a PrayTimeActivity.PrayerCallback.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.lorriza.tasbihdigital.PrayTimeActivity;

public final class PrayTimeCallbackHolder implements Response.ErrorListener {
    public final PrayTimeActivity.PrayerCallback listener;
    public PrayTimeCallbackHolder(PrayTimeActivity.PrayerCallback l) { listener = l; }

    @Override
    public void onErrorResponse(VolleyError error) { listener.onError(error); }
}
