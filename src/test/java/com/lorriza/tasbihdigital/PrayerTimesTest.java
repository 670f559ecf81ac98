/*
 * Exercises PrayTimeActivity against a local PrayerTimesServer stub. Each test starts the server
 * and points the stored prayer-time and azan URLs at it; teardown stops the server and releases
 * any fixed Joda clock. Geocoding is replaced by the CityGeocoder shadow, so any coordinates
 * resolve to the city a test names. Tests seed SettingsStore with a place, city, cached list or
 * download flag, open the activity, and answer permissions by calling onRequestPermissionsResult.
 * Network and download work finishes on other threads, so waitFor pumps the main looper while real
 * time passes. Results are read from the activity's list, RecyclerView rows, snackbars found by
 * walking the view tree, shadow alarms and files in external storage. Expected times come from
 * querying the same stub directly.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ObjectSerializer;
import app.ads.DateTimeDeserializer;
import app.ads.SettingsStore;
import app.data.zikr.AzanDownload;
import app.prayer.ui.adapter.PrayerTime;
import app.prayer.ui.adapter.PrayerTimeAdapter;
import app.stub.PrayerTimesServer;
import app.ui.DownloadTask;
import app.ui.PrayTimeUpdateFunction;

import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Issue 6: the prayer times screen as the app opens it, with the stub prayer-time server answering. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerTimesTest.CityGeocoder.class)
public class PrayerTimesTest {
    /**
     * The four permissions the screen requests under code 100; grant() and the request assertion
     * rely on this exact order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Display preference keys in prayer order, Imsak to Isha, so index k matches the k-th prayer
     * in the tomorrow-bell test.
     */
    private static final String[] KEYS = {"IMSAK_ISPLAY", "FAJR_ISPLAY", "DUHR_ISPLAY", "ASR_ISPLAY", "MAGHRIB_ISPLAY", "ISHA_ISPLAY"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(app);
    private PrayerTimesServer server;

    /** The device's geocoder: every place is in the city this names. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so a test can change it without a handle on the shadow instance; setUp puts it
         * back to "Makkah" for each test.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        CityGeocoder.city = "Makkah";
        // A fresh server per test; its URLs are stored so the activity fetches times and audio
        // from it.
        server = new PrayerTimesServer().start();
        put(settings.PRAY_TIME_URL, server.getPrayTimeUrl());
        put(settings.AZAN_AUDIO_URL, server.getAzanAudioUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Returns Joda's clock to system time, undoing fixClock for the next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private void put(String key, String value) {
        settings.prefs.putString(key, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley and the download thread answer on their own threads: run the main looper until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds: each idles 25 ms of looper time and sleeps 25 ms of real time so
        // background threads can post their results. That is about 10 s of each before giving up.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // The final check makes a timeout fail here instead of in a later, less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    /** Runs a list's search on its filter thread and waits until the results are published. */
    static void search(Filterable list, String query) throws InterruptedException {
        // A one-element array so the lambda can set the flag; the filter listener is called once
        // results are published on the main looper.
        boolean[] done = {false};
        list.getFilter().filter(query, count -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private PrayTimeActivity open() {
        PrayTimeActivity activity = Robolectric.buildActivity(PrayTimeActivity.class).setup().get();
        idle();
        return activity;
    }

    private void grant(PrayTimeActivity activity) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // 0 is PERMISSION_GRANTED for each permission. The shadow grant comes first, so the
        // activity's own permission checks agree with the result it is handed.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {0, 0, 0, 0});
    }

    /**
     * Depth-first walk that adds every snackbar text view under the given view to found and
     * returns that same list.
     */
    private static List<TextView> snackbars(View view, List<TextView> found) {
        if (view.getId() == R.id.snackbar_text) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Returns the first snackbar whose text equals the given text exactly, or null, which the
     * waits poll on.
     */
    private static TextView snackbar(PrayTimeActivity activity, String text) {
        for (TextView view : snackbars(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Fixes only Joda's notion of now, at today's date and the given local hour and minute;
     * System.currentTimeMillis is unaffected.
     */
    void fixClock(int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTimeAtStartOfDay().withTime(hour, minute, 0, 0).getMillis());
    }

    /** Stores a place, opens the screen with no cached list and grants the permissions: the times load for it. */
    PrayTimeActivity loadTimesFor(double latitude, double longitude) throws Exception {
        // Removing the cached list forces the activity to fetch times instead of showing a cache.
        settings.prefs.preferences.edit().remove(settings.APP_PRAY_TIME_CLASS).commit();
        put(settings.APP_LATITUDE, String.valueOf(latitude));
        put(settings.APP_LONGITUDE, String.valueOf(longitude));
        put(settings.LAST_APP_CITY, "Somewhere");
        // Marks the azan files as downloaded so the grant goes straight to loading times, unlike
        // the first-grant test, where it starts the download.
        settings.setAzanFileDownloaded(true);
        PrayTimeActivity activity = open();
        grant(activity);
        // The prayer_time_info snackbar is taken as the sign that loading finished.
        waitFor(() -> snackbar(activity, app.getString(R.string.prayer_time_info)) != null);
        return activity;
    }

    /** What the server answers for the place and day, as the list's "yyyy-MM-dd HH:mm" times. */
    private List<String> serverTimes(double latitude, double longitude, String date) throws Exception {
        // Asks the stub with the same parameters the activity is expected to send, including a
        // fixed elevation.
        try (InputStream in = new URL(server.getPrayTimeUrl() + "?longitude=" + longitude + "&latitude=" + latitude
                + "&elevation=333&date=" + date).openStream()) {
            // Times live at results.datetime[0].times; each is prefixed with the date and a space
            // to match the list's "yyyy-MM-dd HH:mm" form.
            JSONObject times = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("results").getJSONArray("datetime").getJSONObject(0).getJSONObject("times");
            List<String> list = new ArrayList<>();
            for (String name : new String[] {"Imsak", "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"}) {
                list.add(date + " " + times.getString(name));
            }
            return list;
        }
    }

    private static List<String> times(List<PrayerTime> list) {
        List<String> times = new ArrayList<>();
        for (PrayerTime p : list) {
            times.add(p.time);
        }
        return times;
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the default locale, matching the server's
     * date parameter.
     */
    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(millis);
    }

    /** Caches six of today's prayers at the given offsets from now, with the azan on. */
    private void cacheList(long... offsetsMillis) {
        String[] titles = {app.getString(R.string.time_imsak), app.getString(R.string.time_fajr), app.getString(R.string.time_dhuhr),
                app.getString(R.string.time_asr), app.getString(R.string.time_maghrib), app.getString(R.string.time_isha)};
        List<PrayerTime> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DateTime at = DateTime.now().plus(offsetsMillis[i]);
            list.add(new PrayerTime(i + 1, titles[i], at.toString("yyyy-MM-dd HH:mm"), at, true, true, true, i > 0));
        }
        // Serialised with the same DateTime adapters as the app's cache, so the activity can read
        // it back; the date cache is set to an empty JSON object.
        settings.setPrayTimeClass(new GsonBuilder().registerTypeAdapter(DateTime.class, new ObjectSerializer())
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer()).create().toJson(list));
        settings.setPrayDateClass("{}");
    }

    /**
     * Forces a measure and layout at 1080 by 4000 so view holders exist for
     * findViewHolderForAdapterPosition. Position matches prayer index here, so 1 is Fajr and 3 is
     * Asr.
     */
    private RecyclerView.ViewHolder row(PrayTimeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(PrayTimeActivity activity) {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Matches on the AZAN_ID extra saved in each alarm's PendingIntent; returns null if no alarm
     * carries that prayer id.
     */
    static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(PrayTimeActivity activity, int prayerId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(activity)) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("AZAN_ID", 0) == prayerId) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Throws if no alarm is scheduled for the prayer, since scheduledAlarm then returns null.
     */
    static Intent alarmFor(PrayTimeActivity activity, int prayerId) {
        return shadowOf(scheduledAlarm(activity, prayerId).operation).getSavedIntent();
    }

    @Test
    public void openingShowsDatesCityCachedListAndTicksTowardsTheNextPrayer() throws Exception {
        put(settings.APP_DATE_FORMAT, "dd/MM/yyyy");
        put(settings.LAST_APP_CITY, "Jakarta");
        // Imsak, Fajr and Dhuhr are 3, 2 and 1 hours past, Asr is 1.5 s ahead, and Maghrib and
        // Isha are 2 and 3 hours ahead.
        cacheList(-3 * 3600_000L, -2 * 3600_000L, -3600_000L, 1500L, 2 * 3600_000L, 3 * 3600_000L);
        PrayTimeActivity activity = open();

        DateTime hijri = DateTime.now().withChronology(IslamicChronology.getInstance());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(System.currentTimeMillis()), activity.textTitle.getText().toString());
        // The Hijri month is 1-based, so it is looked up at index month - 1 in the month-name
        // array.
        assertEquals(hijri.getDayOfMonth() + " " + app.getResources().getStringArray(R.array.hijri_month)[hijri.getMonthOfYear() - 1] + " " + hijri.getYear(),
                activity.textSecondary.getText().toString());
        assertEquals("Jakarta", activity.textCity.getText().toString());
        // Past prayers grey, the next one (Asr) bold, and the label names it.
        PrayerTimeAdapter.PrayerTimeViewHolder fajr = (PrayerTimeAdapter.PrayerTimeViewHolder) row(activity, 1);
        PrayerTimeAdapter.PrayerTimeViewHolder asr = (PrayerTimeAdapter.PrayerTimeViewHolder) row(activity, 3);
        assertEquals(Color.GRAY, fajr.getTitleView().getCurrentTextColor());
        assertEquals(Typeface.BOLD, asr.getTitleView().getTypeface().getStyle());
        assertEquals(app.getString(R.string.to_time, app.getString(R.string.time_asr)), activity.countdownText.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1.1 s of looper time, 0 or 1 second of Asr's 1.5 s remains, depending on how much
        // real time the setup took.
        assertTrue(activity.countdown.getText().toString().matches("00:00:0[01]"));
        // At zero the list is read again and the countdown goes on to Maghrib.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.to_time, app.getString(R.string.time_maghrib)), activity.countdownText.getText().toString());
        // About two hours to Maghrib less a few seconds gives something like "01:59:57", which
        // starts with "0".
        assertTrue(activity.countdown.getText().toString().startsWith("0"));
    }

    @Test
    public void askingForPermissionsAndAskingAgainAfterADenial() {
        PrayTimeActivity activity = open();
        // Two seconds of looper time let the permission request be made before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, first.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(first.requestedPermissions));

        // -1 is PERMISSION_DENIED for all four, which brings up the confirmation dialog.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {-1, -1, -1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.request_confirmation_title), shadowOf(dialog).getTitle().toString());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once the rationale flag is set, the positive button leads to a new request object.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locateMeStoresPlaceAndCityThenLoadsItsTimes() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        put(settings.LAST_APP_CITY, "Old town");
        settings.setAzanFileDownloaded(true);
        Location mecca = new Location(LocationManager.GPS_PROVIDER);
        mecca.setLatitude(21.4225);
        mecca.setLongitude(39.8262);
        mecca.setTime(System.currentTimeMillis());
        // A current GPS fix at Mecca is the last known location; the stored "Old town" must be
        // replaced by the geocoded city.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, mecca);
        PrayTimeActivity activity = open();

        activity.findViewById(R.id.find_location).performClick();
        waitFor(() -> snackbar(activity, app.getString(R.string.prayer_time_info)) != null);
        assertEquals("21.4225", settings.getLatitude());
        assertEquals("39.8262", settings.getLongitude());
        assertEquals("Makkah", settings.getLastCity());
        assertEquals("Makkah", activity.textCity.getText().toString());
        // substring(11) drops the "yyyy-MM-dd " prefix, so only Fajr's HH:mm is compared.
        assertEquals(serverTimes(21.4225, 39.8262, day(System.currentTimeMillis())).get(1).substring(11),
                settings.getPrayTimeList().get(1).time.substring(11));

        // The toolbar's refresh item locates again.
        CityGeocoder.city = "Jeddah";
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh_location, 0);
        idle();
        // Refreshing geocodes again, and the shadow now answers "Jeddah".
        assertEquals("Jeddah", settings.getLastCity());
    }

    @Test
    public void loadingFillsListAlarmsAndCacheWithTheTimesOfThePlace() throws Exception {
        // At 00:01 the day's prayers are still ahead, so today's list is kept, unlike the 23:59
        // case below.
        fixClock(0, 1);
        String today = day(System.currentTimeMillis());
        PrayTimeActivity jakarta = loadTimesFor(-6.2, 106.8);
        List<String> jakartaTimes = times(jakarta.prayerTimes);
        assertEquals(serverTimes(-6.2, 106.8, today), jakartaTimes);
        assertEquals(jakartaTimes, times(settings.getPrayTimeList()));
        // One alarm per prayer, six in all, and the Fajr alarm (id 2) fires at Fajr's own time.
        assertEquals(6, alarms(jakarta).size());
        assertEquals(jakarta.prayerTimes.get(1).fullDate.getMillis(), scheduledAlarm(jakarta, 2).triggerAtTime);

        PrayTimeActivity mecca = loadTimesFor(21.4225, 39.8262);
        assertEquals(serverTimes(21.4225, 39.8262, today), times(mecca.prayerTimes));
        // Loading a second place replaces the list, which then differs from Jakarta's.
        assertNotEquals(jakartaTimes, times(mecca.prayerTimes));
    }

    @Test
    public void afterTodaysLastPrayerTomorrowsTimesAreSwappedIn() throws Exception {
        // At 23:59 today's last prayer has passed, so tomorrow's times are loaded. Tomorrow's ids
        // start at 7, so Fajr at index 1 has id 8, and the countdown names Imsak with the tomorrow
        // suffix.
        fixClock(23, 59);
        PrayTimeActivity activity = loadTimesFor(-6.2, 106.8);
        assertEquals(serverTimes(-6.2, 106.8, day(System.currentTimeMillis() + 86_400_000L)), times(activity.prayerTimes));
        assertEquals(8, activity.prayerTimes.get(1).prayerId);
        assertEquals(app.getString(R.string.to_time, app.getString(R.string.time_imsak) + " (" + app.getString(R.string.tomorrow) + ")"),
                activity.countdownText.getText().toString());
    }

    @Test
    public void aFailingServerShowsTheErrorSnackbar() throws Exception {
        // With the server stopped before opening, the fetch fails; the list stays empty and the
        // progress bar is hidden again.
        server.stop();
        put(settings.LAST_APP_CITY, "Jakarta");
        settings.setAzanFileDownloaded(true);
        PrayTimeActivity activity = open();
        grant(activity);
        waitFor(() -> snackbar(activity, app.getString(R.string.error_connection)) != null);
        assertTrue(activity.prayerTimes.isEmpty());
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void noLocationShowsCannotFindLocationWhoseRefreshLocates() throws Exception {
        // An unusable stored longitude makes the screen report it cannot find the location; the
        // network fix is what the refresh action will find.
        put(settings.APP_LONGITUDE, "unknown");
        put(settings.LAST_APP_CITY, "Jakarta");
        settings.setAzanFileDownloaded(true);
        Location makkah = new Location(LocationManager.NETWORK_PROVIDER);
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, makkah);
        PrayTimeActivity activity = open();
        grant(activity);
        idle();
        TextView message = snackbar(activity, app.getString(R.string.cannot_find_location));
        // The action button is a sibling of the message inside the snackbar layout, so it is
        // looked up through the parent.
        TextView refresh = ((View) message.getParent()).findViewById(R.id.snackbar_action);
        assertEquals(app.getString(R.string.refresh), refresh.getText().toString());

        refresh.performClick();
        waitFor(() -> activity.prayerTimes.size() == 6);
        assertEquals("Makkah", settings.getLastCity());
    }

    @Test
    public void theBellSavesThePrayersAzanChoiceAndResetsItsAlarm() throws Exception {
        cacheList(3600_000L, 2 * 3600_000L, 3 * 3600_000L, 4 * 3600_000L, 5 * 3600_000L, 6 * 3600_000L);
        PrayTimeActivity activity = open();
        PrayerTimeAdapter.PrayerTimeViewHolder fajr = (PrayerTimeAdapter.PrayerTimeViewHolder) row(activity, 1);

        // Turning the bell off stores Fajr's display flag as false and reschedules its alarm with
        // AZAN_PLAY false. Each getBooleanExtra default is the opposite of the expected value, so
        // a missing extra fails.
        fajr.getAlarmOnButton().performClick();
        assertFalse(settings.getFajrDisplay());
        assertFalse(alarmFor(activity, 2).getBooleanExtra("AZAN_PLAY", true));
        assertEquals(View.VISIBLE, fajr.getAlarmOffButton().getVisibility());
        fajr.getAlarmOffButton().performClick();
        assertTrue(settings.getFajrDisplay());
        assertTrue(alarmFor(activity, 2).getBooleanExtra("AZAN_PLAY", false));

        // a search with no match shows only the placeholder row
        search(activity.prayerAdapter, "xyz");
        // The placeholder row has no title view, so its holder returns null.
        assertNull(((PrayerTimeAdapter.PrayerTimeViewHolder) row(activity, 0)).getTitleView());
    }

    @Test
    public void theBellOfATomorrowRowSavesUnderThatPrayersOwnKey() {
        cacheList(3600_000L, 2 * 3600_000L, 3 * 3600_000L, 4 * 3600_000L, 5 * 3600_000L, 6 * 3600_000L);
        PrayTimeActivity activity = open();
        String[] names = {app.getString(R.string.time_imsak), app.getString(R.string.time_fajr), app.getString(R.string.time_dhuhr),
                app.getString(R.string.time_asr), app.getString(R.string.time_maghrib), app.getString(R.string.time_isha)};
        // Tomorrow rows use ids 7 to 12. Each update clears only its own prayer's key, so after
        // step i, keys 0 to i are false and the rest still read true. For example, step 2 (Dhuhr,
        // id 9) leaves Imsak, Fajr and Dhuhr false and Asr true.
        for (int i = 0; i < 6; i++) {
            DateTime at = DateTime.now().plusDays(1);
            new PrayTimeUpdateFunction(activity).invoke(new PrayerTime(7 + i, names[i] + " (" + app.getString(R.string.tomorrow) + ")",
                    at.toString("yyyy-MM-dd HH:mm"), at, true, true, false, true));
            for (int k = 0; k < 6; k++) {
                assertEquals(KEYS[k], k > i, settings.prefs.getBoolean(KEYS[k], true));
            }
        }
    }

    @Test
    public void firstGrantDownloadsTheSixAzanSoundsWithProgress() throws Exception {
        put(settings.LAST_APP_CITY, "Jakarta");
        PrayTimeActivity activity = open();
        grant(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        // With no downloaded flag, the grant shows a progress dialog and fetches the sounds; the
        // wait ends when the flag is set and the dialog is closed.
        waitFor(() -> settings.getAzanFileDownloaded() && !progress.isShowing());

        assertEquals(app.getString(R.string.download_finish), ((TextView) progress.findViewById(R.id.text_title)).getText().toString());
        assertEquals(app.getString(R.string.progress, app.getString(R.string.six), app.getString(R.string.six)),
                ((TextView) progress.findViewById(R.id.text_desc)).getText().toString());
        for (String name : new String[] {"FAJR", "DUHR", "ASR", "MAGHRIB", "ISHA", "IMSAK"}) {
            byte[] sound = Files.readAllBytes(new File(app.getExternalFilesDir(null), "azan/" + name + ".mp3").toPath());
            // Each stored file must begin with the stub's "RIFF" bytes, showing the served audio
            // was written under its prayer's name.
            assertEquals("RIFF", new String(sound, 0, 4, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void aDownloadFallsBackToTheBackupAddressAndReportsWhenBothFail() throws Exception {
        // Marks the downloads done so opening starts none, and this test drives DownloadTask
        // itself.
        settings.setAzanFileDownloaded(true);
        PrayTimeActivity activity = open();
        File folder = new File(app.getExternalFilesDir(null), "azan");
        folder.mkdirs();
        // The handler runs on the main looper, and the dialog is shown as it would be for a real
        // download.
        DownloadProgressHandler progress = new DownloadProgressHandler(activity, Looper.getMainLooper());
        activity.progressDialog.show();
        String missing = server.getAzanAudioUrl() + "missing.mp3";

        // The primary URL is missing and the backup exists, so run() on the test thread writes the
        // file from the backup and pendingFlag stays true.
        new DownloadTask(new AzanDownload(1, "t", "1", "FAJR.mp3", missing, server.getAzanAudioUrl() + "subuh.mp3"),
                activity, Message.obtain(null, 1), folder, progress).run();
        assertTrue(activity.pendingFlag);
        assertTrue(new File(folder, "FAJR.mp3").length() > 44);

        // When both URLs are missing, the failure is posted: after idling, pendingFlag and the
        // downloaded flag are cleared and an error snackbar appears.
        new DownloadTask(new AzanDownload(2, "t", "2", "DUHR.mp3", missing, missing), activity, Message.obtain(null, 2), folder, progress).run();
        idle();
        assertFalse(activity.pendingFlag);
        assertFalse(settings.getAzanFileDownloaded());
        assertTrue(snackbar(activity, app.getString(R.string.cannot_download_file)) != null);
    }

    @Test
    public void notificationItemCreatesBothChannelsAndOpensTheirSettings() {
        PrayTimeActivity activity = open();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(manager.getNotificationChannel("FOREGROUND_CHANNEL") != null);
        assertTrue(manager.getNotificationChannel("AZAN_CHANNEL") != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void resumeRunsTheKeepAliveSteps() {
        // Free version on a phone whose maker stops background apps: the prompt offers its autostart screen.
        settings.setAzanFileDownloaded(true);
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // The manufacturer is set and the autostart component is registered, so the activity can
        // resolve that screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        PrayTimeActivity free = open();
        // Opening sends a broadcast whose action is the package name.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.lorriza.tasbihdigital".equals(i.getAction())));
        TextView prompt = snackbar(free, app.getString(R.string.azan_not_ontime_desc));
        ((View) prompt.getParent()).findViewById(R.id.snackbar_action).performClick();
        // One second of looper time lets the action open the autostart screen and record that the
        // request was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(autostart, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(settings.prefs.getBoolean(settings.REQUEST_BATTERY_OPTIMIZATION, false));

        // Pro: the battery-optimisation request, once.
        put(settings.BILLING_PURCHASED, "purchased");
        open();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertTrue(settings.prefs.getBoolean(settings.STARTUP_SET, false));
    }
}
