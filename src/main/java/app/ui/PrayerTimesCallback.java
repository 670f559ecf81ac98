/*
 * Handles the response of a prayer-times request for PrayTimeActivity. On an "OK" status it reads
 * the first datetime entry and builds six PrayerTime rows, Imsak through Isha, for the requested
 * date. It pushes those rows into the activity's list, header texts, filter state and adapter. It
 * then schedules an azan for each row, cancels any running countdown, stores the list and date
 * state as JSON in settings, and runs the completion callback. Any exception on this path goes to
 * onError as a ParseError, which shows an error snackbar and hides the progress bar.
 */
package app.ui;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.ads.ObjectSerializer;
import app.ads.DateTimeDeserializer;
import app.ads.UiHelper;
import app.prayer.ui.adapter.PrayerTime;
import app.prayer.ui.adapter.SearchFilterState;
import app.data.zikr.PrayerTimes;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrayerTimesCallback implements PrayTimeActivity.PrayerCallback
{
    public final PrayTimeActivity activity;
    /**
     * Must be in yyyy-MM-dd form, because each API time is appended to it and parsed with the
     * pattern "yyyy-MM-dd HH:mm".
     */
    public final String date;
    public final String prayerUrl;
    /**
     * Used only to render the title date in the user's chosen format; the prayer rows get their
     * own moments, parsed from date.
     */
    public final org.joda.time.DateTime moment;
    /**
     * Runs only after an OK response has been fully applied; it is not called on error or on a
     * non-OK status.
     */
    public final Function0<Unit> onComplete;

    public PrayerTimesCallback(PrayTimeActivity activity, String prayerUrl, String date, 
			org.joda.time.DateTime moment, Function0<Unit> result)
    {
        this.activity = activity;
        this.prayerUrl = prayerUrl;
        this.date=date;
		this.moment=moment;
		this.onComplete = result;
    }

    @Override
    public void onSuccess(JSONObject json)
    {
        try
        {
            String status = json.getString("status");
            // Any other status is ignored without a list update, without the error snackbar, and
            // without running onComplete.
            if ("OK".equals(status))
            {
                Log.d(activity.logTag, "Prayer Status: " + status);
                Log.d(activity.logTag, "Prayer URL: " + prayerUrl);
                // results is read as text and parsed again; only element 0 of its datetime array
                // is used, and that element holds the times and date objects.
                String results = json.getString("results");
                JSONObject jsonResults = new JSONObject(results);
                String dateTime = jsonResults.getJSONArray("datetime").get(0).toString();
                String apiTime = new JSONObject(dateTime).getString("times");
                String apiDate = new JSONObject(dateTime).getString("date");
                // Nine times are stored, including Sunrise, Sunset and Midnight, but only six of
                // them become list rows.
                PrayerTimes prayerTime = new PrayerTimes();
                prayerTime.setImsak(new JSONObject(apiTime).getString("Imsak"));
                prayerTime.setSunrise(new JSONObject(apiTime).getString("Sunrise"));
                prayerTime.setFajr(new JSONObject(apiTime).getString("Fajr"));
                prayerTime.setDhuhr(new JSONObject(apiTime).getString("Dhuhr"));
                prayerTime.setAsr(new JSONObject(apiTime).getString("Asr"));
                prayerTime.setSunset(new JSONObject(apiTime).getString("Sunset"));
                prayerTime.setMaghrib(new JSONObject(apiTime).getString("Maghrib"));
                prayerTime.setIsha(new JSONObject(apiTime).getString("Isha"));
                prayerTime.setMidnight(new JSONObject(apiTime).getString("Midnight"));

                String timestamp = new JSONObject(apiDate).getString("timestamp");
                String gregorian = new JSONObject(apiDate).getString("gregorian");
                String hijri = new JSONObject(apiDate).getString("hijri");

                Log.d(activity.logTag, "Prayer Imsak: " + prayerTime);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // A time string not in HH:mm makes parse throw, which lands in the catch below: the
                // update is aborted and reported as a parse error.
                Date imsakDate = sdf.parse(date + " " + prayerTime.getImsak());
                // The parsed Date is wrapped in a Joda DateTime in the default zone, so a Fajr of
                // "04:35" becomes 04:35 local time on the requested day.
                org.joda.time.DateTime moment2 = new org.joda.time.DateTime(imsakDate);
                Date fajrDate = sdf.parse(date + " " + prayerTime.getFajr());
                org.joda.time.DateTime fajrMoment = new org.joda.time.DateTime(fajrDate);
                Date dhuhrDate = sdf.parse(date + " " + prayerTime.getDhuhr());
                org.joda.time.DateTime dhuhrMoment = new org.joda.time.DateTime(dhuhrDate);
                Date asrDate = sdf.parse(date + " " + prayerTime.getAsr());
                org.joda.time.DateTime asrMoment = new org.joda.time.DateTime(asrDate);
                Date maghribDate = sdf.parse(date + " " + prayerTime.getMaghrib());
                org.joda.time.DateTime maghribMoment = new org.joda.time.DateTime(maghribDate);
                Date ishaDate = sdf.parse(date + " " + prayerTime.getIsha());
                org.joda.time.DateTime ishaMoment = new org.joda.time.DateTime(ishaDate);

                Log.d(activity.logTag, "Prayer Imsak: " + moment2.toString("HH:mm"));

                    // A fresh empty list replaces the old one, and rows are then appended in a
                    // fixed order with ids 1 through 6; the scheduling loop below relies on
                    // exactly these six entries.
                    activity.setPrayerTimes(new ArrayList<PrayerTime>());
                if (!activity.prayerTimes.isEmpty()) activity.prayerTimes.clear();
                    // Each row's visibility comes from its own settings getter; the argument after
                    // it is false for Imsak and true for the five prayers.
                    activity.prayerTimes.add(new PrayerTime(1, activity.getString(R.string.time_imsak), 
				date + " " + prayerTime.getImsak(), moment2, true, true, activity.settings.getImsakDisplay(), false, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(2, activity.getString(R.string.time_fajr), 
				date + " " + prayerTime.getFajr(), fajrMoment, true, true, activity.settings.getFajrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(3, activity.getString(R.string.time_dhuhr), 
				date + " " + prayerTime.getDhuhr(), dhuhrMoment, true, true, activity.settings.getDuhrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(4, activity.getString(R.string.time_asr), 
				date + " " + prayerTime.getAsr(), asrMoment, true, true, activity.settings.getAsrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(5, activity.getString(R.string.time_maghrib),
				date + " " + prayerTime.getMaghrib(), maghribMoment, true, true, activity.settings.getMaghribDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(6, activity.getString(R.string.time_isha),
				date + " " + prayerTime.getIsha(), ishaMoment, true, true, activity.settings.getIshaDisplay(), true, false, 256));
                Log.d(activity.logTag, "Prayer Data: " + activity.getPrayerTimes());
                String dateFormat = activity.settings.getDateFormat();
                SimpleDateFormat sdf_ = new SimpleDateFormat(dateFormat, Locale.getDefault());
                // The title uses the constructor's moment, formatted with the user's date pattern,
                // and the same string becomes the query of the pray-date state.
                String sdf2 = sdf_.format(moment.toDate());
                activity.textTitle.setText(sdf2);
                // The hijri object text goes through formatHijriDate for both the subtitle and the
                // filter.
                activity.textSecondary.setText(activity.formatHijriDate(hijri));
                SearchFilterState pd = activity.getPrayDate();
                pd.setQuery(sdf2);
                activity.getPrayDate().setFilter(activity.formatHijriDate(hijri));
                activity.prayerAdapter.setData(activity.getPrayerTimes(), PrayerFetchNoopCallback.INSTANCE);
                activity.prayerAdapter.notifyDataSetChanged();
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.updatePrayerData();
                // Indexes 0 to 5 match the six rows just added; fewer rows would throw
                // IndexOutOfBoundsException, which is caught below and reported as a parse error.
                for (int i = 0; i < 6; i++) {
                    PrayerTime getPrayerTime = activity.getPrayerTimes().get(i);
                    activity.scheduleAzan(getPrayerTime);
                }

                // The running countdown is cancelled and its reference dropped, so no timer from
                // the previous data keeps ticking.
                if (activity.countdownTimer != null) {
                    CountDownTimer countdownTimerVar = activity.countdownTimer;
                    countdownTimerVar.cancel();
                }

                activity.countdownTimer = null;
                // The custom adapters handle the Joda DateTime fields when the list and the date
                // state are written to JSON for settings.
                Gson gson = new GsonBuilder()
                    .registerTypeAdapter(org.joda.time.DateTime.class, new ObjectSerializer())
                    .registerTypeAdapter(org.joda.time.DateTime.class, new DateTimeDeserializer())
                    .create();
                    String prayTime = gson.toJson(activity.getPrayerTimes());
                    activity.settings.setPrayTimeClass(prayTime);
                    String prayDate = gson.toJson(activity.getPrayDate());
                    activity.settings.setPrayDateClass(prayDate);
				this.onComplete.invoke();
            }
        }
        catch(Exception e)
        {
            Log.d(activity.logTag, "Error Get Prayer Data: " + e.getMessage());
            // Wrapping the exception in Volley's ParseError lets onError treat local parsing
            // failures the same way as network errors.
            onError(new com.android.volley.ParseError(e));
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error)
    {
        // The snackbar text comes from the helper's errorMessage for the given error; the progress
        // bar is hidden so the screen stops showing loading after a failure.
        UiHelper helper = activity.snackbarHelper;
        helper.showSnackbar(helper.errorMessage(error), UiHelper.StatusType.ERROR, 0).show();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
