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
import app.ads.ResponseDeserializer;
import app.ads.UiHelper;
import app.prayer.ui.adapter.PrayerTime;
import app.prayer.ui.adapter.SearchFilterState;
import app.data.zikr.PrayerTimes;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Parses a prayer-time response, fills the list and header, schedules azans and caches the result
 * as JSON.
 */
public final class PrayerTimesCallback implements PrayTimeActivity.PrayerCallback
{
    public final PrayTimeActivity activity;
    /**
     * Date in yyyy-MM-dd form; it is prefixed to each HH:mm time, for example 2024-03-10 plus
     * 04:35 parses as 2024-03-10 04:35.
     */
    public final String date;
    public final String prayerUrl;
    public final g.a.a.b_2 moment;
    public final Function0<Unit> onComplete;

    public PrayerTimesCallback(PrayTimeActivity activity, String prayerUrl, String date, 
			g.a.a.b_2 moment, Function0<Unit> result)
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
            // Any status other than OK leaves the screen unchanged and skips onComplete.
            if ("OK".equals(status))
            {
                Log.d(activity.logTag, "Prayer Status: " + status);
                Log.d(activity.logTag, "Prayer URL: " + prayerUrl);
                String results = json.getString("results");
                JSONObject jsonResults = new JSONObject(results);
                // Only the first entry of the datetime array is used.
                String dateTime = jsonResults.getJSONArray("datetime").get(0).toString();
                String apiTime = new JSONObject(dateTime).getString("times");
                String apiDate = new JSONObject(dateTime).getString("date");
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
                // A time string not in HH:mm makes parse throw, which lands in the catch below and
                // aborts the whole update.
                Date imsakDate = sdf.parse(date + " " + prayerTime.getImsak());
                g.a.a.b_2 moment2 = new g.a.a.b_2(imsakDate);
                Date fajrDate = sdf.parse(date + " " + prayerTime.getFajr());
                g.a.a.b_2 fajrMoment = new g.a.a.b_2(fajrDate);
                Date dhuhrDate = sdf.parse(date + " " + prayerTime.getDhuhr());
                g.a.a.b_2 dhuhrMoment = new g.a.a.b_2(dhuhrDate);
                Date asrDate = sdf.parse(date + " " + prayerTime.getAsr());
                g.a.a.b_2 asrMoment = new g.a.a.b_2(asrDate);
                Date maghribDate = sdf.parse(date + " " + prayerTime.getMaghrib());
                g.a.a.b_2 maghribMoment = new g.a.a.b_2(maghribDate);
                Date ishaDate = sdf.parse(date + " " + prayerTime.getIsha());
                g.a.a.b_2 ishaMoment = new g.a.a.b_2(ishaDate);

                Log.d(activity.logTag, "Prayer Imsak: " + moment2.h("HH:mm"));

                    // A new empty list replaces the old one before filling, so the next check
                    // normally does nothing.
                    activity.setPrayerTimes(new ArrayList<PrayerTime>());
                if (!activity.prayerTimes.isEmpty()) activity.prayerTimes.clear();
                    // Ids run 1 to 6 in day order; Imsak alone passes false where the five prayers
                    // pass true.
                    activity.prayerTimes.add(new PrayerTime(1, activity.getString(R.string.time_imsak), 
				date + " " + prayerTime.getImsak(), moment2, true, true, PrayTimeActivity.getApp(activity).getImsakDisplay(), false, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(2, activity.getString(R.string.time_fajr), 
				date + " " + prayerTime.getFajr(), fajrMoment, true, true, PrayTimeActivity.getApp(activity).getFajrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(3, activity.getString(R.string.time_dhuhr), 
				date + " " + prayerTime.getDhuhr(), dhuhrMoment, true, true, PrayTimeActivity.getApp(activity).getDuhrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(4, activity.getString(R.string.time_asr), 
				date + " " + prayerTime.getAsr(), asrMoment, true, true, PrayTimeActivity.getApp(activity).getAsrDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(5, activity.getString(R.string.time_maghrib),
				date + " " + prayerTime.getMaghrib(), maghribMoment, true, true, PrayTimeActivity.getApp(activity).getMaghribDisplay(), true, false, 256));
                    activity.getPrayerTimes().add(new PrayerTime(6, activity.getString(R.string.time_isha),
				date + " " + prayerTime.getIsha(), ishaMoment, true, true, PrayTimeActivity.getApp(activity).getIshaDisplay(), true, false, 256));
                Log.d(PrayTimeActivity.getLogTag(activity), "Prayer Data: " + activity.getPrayerTimes());
                String dateFormat = PrayTimeActivity.getApp(activity).getDateFormat();
                SimpleDateFormat sdf_ = new SimpleDateFormat(dateFormat, Locale.getDefault());
                // The header uses the passed-in moment, not the API date, formatted with the
                // user's chosen pattern.
                String sdf2 = sdf_.format(moment.s());
                PrayTimeActivity.getTextTitle(activity).setText(sdf2);
                PrayTimeActivity.getTextSecondary(activity).setText(activity.formatHijriDate(hijri));
                SearchFilterState pd = activity.getPrayDate();
                pd.setQuery(sdf2);
                activity.getPrayDate().setFilter(activity.formatHijriDate(hijri));
                PrayTimeActivity.getPrayerAdapter(activity).setData(activity.getPrayerTimes(), PrayerFetchNoopCallback.INSTANCE);
                PrayTimeActivity.getPrayerAdapter(activity).notifyDataSetChanged();
                PrayTimeActivity.getProgress(activity).setVisibility(View.INVISIBLE);
                activity.updatePrayerData();
                // Exactly six entries were added above, so indices 0 to 5 are always valid here.
                for (int i = 0; i < 6; i++) {
                    PrayerTime getPrayerTime = activity.getPrayerTimes().get(i);
                    activity.scheduleAzan(getPrayerTime);
                }

                // Any running countdown is cancelled and cleared so only one timer drives the
                // display.
                if (PrayTimeActivity.getCountdownTimer(activity) != null) {
                    CountDownTimer countdownTimerVar = PrayTimeActivity.getCountdownTimer(activity);
                    countdownTimerVar.cancel();
                }

                PrayTimeActivity.clearCountdownTimer(activity, null);
                // The moment type needs the custom adapters both to write and to read back the
                // cached list.
                Gson gson = new GsonBuilder()
                    .registerTypeAdapter(g.a.a.b_2.class, new ObjectSerializer())
                    .registerTypeAdapter(g.a.a.b_2.class, new ResponseDeserializer())
                    .create();
                    String prayTime = gson.toJson(activity.getPrayerTimes());
                    PrayTimeActivity.getApp(activity).setPrayTimeClass(prayTime);
                    String prayDate = gson.toJson(activity.getPrayDate());
                    PrayTimeActivity.getApp(activity).setPrayDateClass(prayDate);
				// onComplete runs only after the data has been cached; on any exception it is
				// never called.
				this.onComplete.invoke();
            }
        }
        catch(Exception e)
        {
            Log.d(activity.logTag, "Error Get Prayer Data: " + e.getMessage());
        }
    }

    @Override
    public void onError(d.a.c.u error)
    {
        UiHelper helper = activity.helper;
        // The snackbar duration is 0 and the progress indicator is hidden so the screen does not
        // stay in a loading state.
        helper.showSnackbar(helper.errorMessage(error), UiHelper.MessageType.ERROR, 0).k();
        activity.progress.setVisibility(View.INVISIBLE);
    }
}
