/*
 * Adapts a Volley JSON response listener to the prayer callback by passing each successful
 * response object unchanged to its onSuccess.
 */
package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;

public final class PrayTimeHolder implements com.android.volley.Response.Listener<org.json.JSONObject> {
    public final PrayTimeActivity.PrayerCallback activity;

    public PrayTimeHolder(PrayTimeActivity.PrayerCallback activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        activity.onSuccess(response);
    }
}
