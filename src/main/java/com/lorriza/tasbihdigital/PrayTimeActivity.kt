/*
 * Shows the day's prayer times for the stored or freshly found location, counts down to the next
 * one, and keeps an azan alarm for each entry. On creation it localizes the context, restores
 * coordinates from settings, builds the list and posts a delayed permission task. A granted
 * permission result loads the times over Volley and downloads six azan sound files through a
 * worker thread. Location results and settings checks come back through listener objects that each
 * hold this activity. prayerTimes, prayDate, longitude and latitude are the shared state that
 * those listeners, the adapter and the countdown read and write, and every loop here indexes
 * entries 0 to 5 directly.
 */
package com.lorriza.tasbihdigital

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.LocaleList
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.lorriza.tasbihdigital.broadcast.AzanBroadcast
import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver
import com.lorriza.tasbihdigital.service.ForegroundService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.ads.SettingsStore
import app.ads.ObjectSerializer
import app.ads.DateTimeDeserializer
import app.ads.RomUtils
import app.ads.UiHelper
import app.ads.ActivityTransition
import app.ads.LocaleContextWrapper
import app.ui.LocationUpdateCallback
import app.ui.LocationCompleteListener
import app.ui.PrayLocationSuccessListener
import app.ui.PrayLocationCancelListener
import app.ui.PrayTimeFailureListener
import app.ui.ShowInfoSnackbarLambda
import app.ui.RefreshClickListener
import app.ui.PrayTimeClickListener
import app.ui.LocationPermissionRequestTask
import app.ui.PrayerListSetupTask
import app.ui.ProgressStartListener
import app.ui.PrayPermissionDialogListener
import app.ui.PrayTimeMenuListener
import app.ui.PrayerTimesCallback
import app.prayer.ui.adapter.PrayerTimeAdapter
import app.prayer.ui.adapter.SearchFilterState
import app.prayer.ui.adapter.PrayerTime
import app.data.zikr.AzanDownload
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import org.joda.time.chrono.IslamicChronology
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import com.lorriza.tasbihdigital.R

class PrayTimeActivity : AppCompatActivity() {

    lateinit var textTitle: MaterialTextView
    lateinit var textSecondary: MaterialTextView
    lateinit var textCity: MaterialTextView
    lateinit var progressBar: LinearProgressIndicator
    lateinit var countdown: MaterialTextView
    lateinit var countdownText: MaterialTextView
    lateinit var findLocationButton: FloatingActionButton
    /**
     * Created once in requestLocationUpdates and reused, so repeated lookups register the same
     * callback and stopLocationUpdates can remove it.
     */
    var locationCallback: com.google.android.gms.location.LocationCallback? = null

    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * This bar sits inside the progress dialog's layout. DownloadProgressHandler dereferences it
     * with !!, so onCreate must set it before any download starts.
     */
    var downloadIndicator: LinearProgressIndicator? = null
    /**
     * This class only cancels and clears the timer, and each list refresh does both before a new
     * countdown is scheduled, so no old timer keeps ticking.
     */
    @JvmField var countdownTimer: CountDownTimer? = null
    /**
     * Counts denied permission results. The explanation dialog is shown only while the count is at
     * most 1, so it appears for the first denial only.
     */
    private var popupCount = 0
    /**
     * A value of 0.0 for both coordinates means no known location, and loadPrayerTimes then shows
     * an error instead of sending a query.
     */
    @JvmField var longitude = 0.0
    @JvmField var latitude = 0.0
    /**
     * A loaded list holds six entries in display order. The scheduling, countdown and
     * tomorrow-replacement code reads indices 0 to 5 directly.
     */
    @JvmField var prayerTimes: MutableList<PrayerTime> = ArrayList()

    @JvmField var settings: SettingsStore? = null
    @JvmField var snackbarHelper: UiHelper? = null
    @JvmField var romUtils: RomUtils? = null
    @JvmField var progressDialog: AlertDialog? = null
    @JvmField var prayerAdapter: PrayerTimeAdapter? = null
    private var requestQueue: com.android.volley.RequestQueue? = null

    /**
     * Filled in init. requestLocationPermissions uses the same array for both the check and the
     * request, so the first grant result belongs to fine location.
     */
    @JvmField val requiredPermissions: Array<String>
    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    @JvmField val permissionRequestCode = 100
    @JvmField val logTag = "GEOCODE "
    @JvmField var prayDate: SearchFilterState = SearchFilterState()
    /**
     * This default endpoint is replaced in onCreate by the one kept in settings. Each day query
     * appends longitude, latitude, elevation and date to it.
     */
    var prayTimeUrl: String? = "https://api.pray.zone/v2/times/day.json"
    @JvmField val DEFAULT_MODE = 1
    @JvmField var pendingFlag = false

    fun getPrayerTimes(): MutableList<PrayerTime> = prayerTimes
    fun setPrayerTimes(list: MutableList<PrayerTime>) { prayerTimes = list }
    fun getPrayDate(): SearchFilterState = prayDate

    init {
        requiredPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Wraps the base context in the locale chosen in settings before any resources are read, so
     * every string on this screen comes out in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        androidx.multidex.MultiDex.install(this)
        val settings = SettingsStore(newBase)
        val locale = settings.getLocale(newBase)

        // Writes the resolved locale's language code back into settings.
        settings.setLanguageCode(locale.language)

        Locale.setDefault(locale)

        val resources = newBase.resources
        val configuration = resources.configuration
        var context = newBase

        // API 24 and later take a locale list, while older versions only have the single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            configuration.locale = locale
        }
        // From API 25 a new configuration context replaces newBase. Below that, the existing
        // resources are updated in place and newBase itself is wrapped.
        if (Build.VERSION.SDK_INT >= 25) {
            context = newBase.createConfigurationContext(configuration)
        } else {
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        super.attachBaseContext(LocaleContextWrapper(context))
    }

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTransition(this).apply {
            setTransitionName("shared_element_container")
            applyTransitions()
        }
        super.onCreate(savedInstanceState)

        settings = SettingsStore(this)
        snackbarHelper = UiHelper(this)
        // Sets the foreground-service flag through the prefs object each time this screen is
        // created.
        settings!!.prefs?.putBoolean(settings!!.USE_FOREGROUND, true)
        this.prayTimeUrl = settings!!.getPrayTimeUrl()

        // Enables the ForegroundService component without killing the app, so that onResume can
        // start or schedule it.
        val receiver = ComponentName(this, ForegroundService::class.java)
        this.packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_pray_time)
        textTitle = findViewById(R.id.title)
        textSecondary = findViewById(R.id.secondary)
        textCity = findViewById(R.id.locality)
        progressBar = findViewById(R.id.progress_linear)
        countdown = findViewById(R.id.countdown)
        countdownText = findViewById(R.id.countdown_text)
        findLocationButton = findViewById(R.id.find_location)
        // The dialog and its layout are built once here. downloadAzanSounds only shows the dialog,
        // and the download handlers update the indicator and the texts inside it.
        progressDialog = AlertDialog.Builder(this).create()
        progressDialog?.setCanceledOnTouchOutside(false)
        val progressDialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_progress_dialog, null)
        downloadIndicator = progressDialogLayout.findViewById(R.id.progress_linear)
        progressDialog?.setView(progressDialogLayout)
        romUtils = RomUtils(this)
        // Coordinates are stored as strings and parsed first; if parsing throws, (0, 0) stands for
        // no known location.
        try {
            longitude = settings!!.longitude!!.toDouble()
            latitude = settings!!.latitude!!.toDouble()
        } catch (e: Exception) {
            longitude = 0.0
            latitude = 0.0
        }
        Log.d(logTag, "Longitude:$longitude Latitude:$latitude")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material)
        toolbar.contentDescription = this.getString(R.string.close)
        toolbar.setNavigationOnClickListener(PrayTimeClickListener(this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.menu.findItem(R.id.action_notification).isVisible = true
        }

        toolbar.setOnMenuItemClickListener(PrayTimeMenuListener(this))
        findLocationButton?.setOnClickListener(ProgressStartListener(this))

        // The header shows today's date in the format chosen in settings, plus the matching Hijri
        // date. That date is rendered as yyyy-MM-dd because formatHijriDate splits it on dashes.
        val now = DateTime()
        val hijri = now.withChronology(IslamicChronology.getInstance())
        textTitle?.text = SimpleDateFormat(settings!!.getDateFormat(), Locale.getDefault()).format(now.millis)
        textSecondary?.text = formatHijriDate(hijri.toString("yyyy-MM-dd"))
        textCity?.text = settings!!.getLastCity()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // run() is called directly, not posted, so its work is done before prayerTimes is checked
        // below.
        PrayerListSetupTask(this, recyclerView).run()

        // Asks for location permissions two seconds after creation, once the list set up above exists.
        Handler(Looper.getMainLooper()).postDelayed(LocationPermissionRequestTask(this), 2000)

        // With no saved city, a location lookup starts at once instead of waiting for the
        // permission result.
        if (settings!!.getLastCity().isNullOrEmpty()) {
            Log.d(logTag, "Location updating..")
            requestLocationUpdates()
        }

        progressBar?.visibility = View.INVISIBLE
        // Re-arms the alarms for the six stored times. scheduleAzan cancels the alarm for any time
        // that has already passed instead.
        if (prayerTimes.isNotEmpty()) {
            for (i in 0..5) {
                scheduleAzan(prayerTimes[i])
            }
        }

        // Below API 23, requestLocationPermissions makes no request when every permission is
        // already held, so no permission result arrives to start these steps; they are called here
        // instead.
        if (Build.VERSION.SDK_INT < 23) {
            downloadAzanSounds()
            loadPrayerTimes()
        }

        val intent: Intent? = getIntent()
        val action: CharSequence? = intent?.getAction()
        Log.d(logTag, "Intent:action: $action")
    }

    override fun onDestroy() {
        Log.d(logTag, "Destroy PrayTimeActivity")
        // Stores whether ForegroundService is still running as the battery-optimization-requested
        // flag. The check matches the class name against the running services the system returns.
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        var serviceRunning = false
        val services: List<ActivityManager.RunningServiceInfo> = manager.getRunningServices(Int.MAX_VALUE)
        for (i in services.indices) {
            if (ForegroundService::class.java.name == services[i].service.className) {
                serviceRunning = true
                break
            }
        }

        settings!!.setBatteryOptimizationRequested(serviceRunning)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, and it is fine location, the first entry of
            // requiredPermissions.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                settings?.setStartupSet(true)
                Log.d(logTag, "List permission Granted")
                if (settings!!.getLastCity().isNullOrEmpty()) {
                    requestLocationUpdates()
                }
                // Times are reloaded when the countdown label is blank, meaning nothing is loaded
                // yet, or when the countdown reads 00:00:00. A countdown that is still running is
                // left alone.
                val countdownTextCurrent = countdownText.text.toString().trim()
                if (countdownTextCurrent.isNotEmpty()) {
                    if (countdown.text == "00:00:00") {
                        loadPrayerTimes()
                    }
                } else {
                    loadPrayerTimes()
                }
                Log.d(logTag, "Countdown Text: ${countdownText.text}")
                downloadAzanSounds()
            } else {
                popupCount++
                val builder = AlertDialog.Builder(this)
                builder.setTitle(this.getString(R.string.request_confirmation_title))
                builder.setMessage(this.getString(R.string.request_confirmation_content))
                        .setPositiveButton(R.string.ok, PrayPermissionDialogListener(this))
                if (popupCount <= 1) {
                    builder.show()
                }
                Log.d(logTag, "popupShown: $popupCount")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Once the sound files are marked as downloaded, every resume sends a broadcast to
        // RestartBroadcastReceiver with this action.
        if (settings!!.getAzanFileDownloaded()!!) {
            val intent = Intent(this, RestartBroadcastReceiver::class.java)
            intent.action = "com.lorriza.tasbihdigital"
            sendBroadcast(intent)
        }

        // An empty or missing purchase record means there is no subscription.
        val hasSubscription = !settings!!.getBillingPurchased().isNullOrEmpty()

        if (!hasSubscription) {
            try {
                // The lambda given to showAutostartPrompt marks battery optimization as requested
                // and startup as not set. Any exception from the prompt is swallowed.
                romUtils?.showAutostartPrompt {
                    settings!!.setBatteryOptimizationRequested(true)
                    settings!!.setStartupSet(false)
                }
            } catch (e: Exception) {
                // ignore
            }
        } else {
            // The startup flag is set to true right after, so the battery optimization screen
            // is opened at most once.
            if (!settings!!.prefs!!.getBoolean(settings!!.STARTUP_SET, false)) {
                romUtils?.also {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            val intent = Intent()
                            val packageName = this.packageName
                            val pm = this.getSystemService(Context.POWER_SERVICE) as PowerManager
                            // The request screen opens only when the app is not yet exempt from
                            // battery optimization, and it carries a package: URI that names this
                            // app.
                            if (pm.isIgnoringBatteryOptimizations(packageName)) intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                            else {
                                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                                intent.data = Uri.parse("package:$packageName")
                                this.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                }
                settings!!.setStartupSet(true)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val receiver = RestartBroadcastReceiver()
                receiver.scheduleJob(applicationContext)
            } else {
                startService(Intent(this, ForegroundService::class.java))
            }
        }
    }


    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        progressBar?.visibility = View.VISIBLE
        textCity.text = getString(R.string.find_my_location)
        val locationRequest = LocationRequest.create()
            .apply {
                isWaitForAccurateLocation = true
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                // Asks for an update every 10 000 ms and accepts them as often as every 5 000 ms.
                // It also waits for an accurate fix before delivering the first one.
                interval = 10000
                fastestInterval = 5000
            }

        val locationRequests = ArrayList<LocationRequest>()
            .apply {
                add(locationRequest)
            }

        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val builder = LocationSettingsRequest.Builder()
                .addAllLocationRequests(locationRequests)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener(PrayLocationSuccessListener(this))
        task.addOnCompleteListener(LocationCompleteListener(this))
        task.addOnCanceledListener(PrayLocationCancelListener(this))
        task.addOnFailureListener(PrayTimeFailureListener(this))

        if (locationCallback == null) {
            locationCallback = LocationUpdateCallback(this)
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
    }

    /**
     * Sends a GET to url and forwards either the parsed JSON object or the Volley error to
     * callback. Volley delivers both on the main thread.
     */
    fun sendPrayerRequest(url: String, callback: PrayerCallback) {
        // One request queue, built on the first call, serves every request of this screen.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        val request = PrayerTimesRequest(url, JSONObject(),
                Response.Listener { response -> callback.onSuccess(response) },
                Response.ErrorListener { error -> callback.onError(error) })
        queue.add(request)
    }

    /**
     * Starts the fetch of today's times for the saved coordinates and hands the url, date and
     * onFinish to PrayerTimesCallback. With no known location (both 0.0) it shows an error
     * snackbar instead, whose refresh action goes through RefreshClickListener.
     */
    fun loadPrayerTimes() {
        val helper = UiHelper(this)
        progressBar.visibility = View.VISIBLE
        if (longitude == 0.0 && latitude == 0.0) {
            val snackbar = helper.showSnackbar(getString(R.string.cannot_find_location), UiHelper.StatusType.ERROR)
            snackbar.setAction(getString(R.string.refresh), RefreshClickListener(this))
            snackbar.show()
        } else {
            // Any exception thrown while starting tomorrow's fetch is dropped here and does not
            // reach whoever runs onFinish.
            val onFinish = {
                try {
                    loadTomorrowTimes(ShowInfoSnackbarLambda(helper, this))
                } catch (e: Exception) {
                }
            }
            // The date is formatted with an English locale, so the query carries Western digits
            // whatever the display language.
            val now = DateTime(Calendar.getInstance().timeInMillis)
            val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale("en")).format(now.millis)
            val url = "$prayTimeUrl?longitude=$longitude&latitude=$latitude&elevation=333&date=$dateStr"
            sendPrayerRequest(url, PrayerTimesCallback(this, url, dateStr, now, onFinish))
        }
    }

    /**
     * Fetches the next day's times with the same query shape. On success it may replace the list,
     * then refreshes the countdown, reschedules the alarms, saves the list and date filter to
     * settings as JSON, updates the adapter and runs onFinish. On a Volley error it only shows a
     * snackbar and hides the bar, and onFinish is not called.
     */
    fun loadTomorrowTimes(onFinish: () -> Unit) {
        val currTime = Calendar.getInstance().timeInMillis
        val date_tomorrow = DateTime(currTime).plusDays(1).millis
        val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale("en")).format(date_tomorrow)
        val url = "$prayTimeUrl?longitude=$longitude&latitude=$latitude&elevation=333&date=$dateStr"
        // Parses the date plus each HH:mm time in the default time zone. For example, the fetched
        // date with 04:35 becomes a DateTime at 04:35 local time on that day.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        sendPrayerRequest(url, object : PrayerCallback {
            override fun onSuccess(response: JSONObject) {

                // The response must hold results.datetime[0].times with each named time as an
                // HH:mm string, as the parser below requires. getString throws JSONException when
                // a key is missing.
                val json = response.getString("results")
                val jsonObj = JSONObject(json)
                val results = jsonObj.getJSONArray("datetime")
                val today = results.get(0).toString()
                val datetime = JSONObject(today).getString("times")

                val imsak = JSONObject(datetime).getString("Imsak")
                val sunrise = JSONObject(datetime).getString("Sunrise")
                val fajr = JSONObject(datetime).getString("Fajr")
                val dhuhr = JSONObject(datetime).getString("Dhuhr")
                val asr = JSONObject(datetime).getString("Asr")
                val sunset = JSONObject(datetime).getString("Sunset")
                val maghrib = JSONObject(datetime).getString("Maghrib")
                val isha = JSONObject(datetime).getString("Isha")
                val midnight = JSONObject(datetime).getString("Midnight")


                val tomorrowSuffix = this@PrayTimeActivity.getString(R.string.tomorrow)
                val imsakTitle = this@PrayTimeActivity.getString(R.string.time_imsak) + " ($tomorrowSuffix)"
                val fajrTitle = this@PrayTimeActivity.getString(R.string.time_fajr) + " ($tomorrowSuffix)"
                val dhuhrTitle = this@PrayTimeActivity.getString(R.string.time_dhuhr) + " ($tomorrowSuffix)"
                val asrTitle = this@PrayTimeActivity.getString(R.string.time_asr) + " ($tomorrowSuffix)"
                val maghribTitle = this@PrayTimeActivity.getString(R.string.time_maghrib) + " ($tomorrowSuffix)"
                val ishaTitle = this@PrayTimeActivity.getString(R.string.time_isha) + " ($tomorrowSuffix)"

                var fullImsakTime = DateTime(simpleDateFormat.parse("$dateStr $imsak").time)
                var fullFajrTime = DateTime(simpleDateFormat.parse("$dateStr $fajr").time)
                var fullDhuhrTime = DateTime(simpleDateFormat.parse("$dateStr $dhuhr").time)
                var fullAsrTime = DateTime(simpleDateFormat.parse("$dateStr $asr").time)
                var fullMaghribTime = DateTime(simpleDateFormat.parse("$dateStr $maghrib").time)
                var fullIshaTime = DateTime(simpleDateFormat.parse("$dateStr $isha").time)

                var p1 = PrayerTime(7, imsakTitle, "$dateStr $imsak", fullImsakTime, false, true, settings!!.getImsakDisplay(), false)
                var p2 = PrayerTime(8, fajrTitle, "$dateStr $fajr", fullFajrTime, false, true, settings!!.getFajrDisplay(), true)
                var p3 = PrayerTime(9, dhuhrTitle, "$dateStr $dhuhr", fullDhuhrTime, false, true, settings!!.getDuhrDisplay(), true)
                var p4 = PrayerTime(10, asrTitle, "$dateStr $asr", fullAsrTime, false, true, settings!!.getAsrDisplay(), true)
                var p5 = PrayerTime(11, maghribTitle, "$dateStr $maghrib", fullMaghribTime, false, true, settings!!.getMaghribDisplay(), true)
                var p6 = PrayerTime(12, ishaTitle, "$dateStr $isha", fullIshaTime, false, true, settings!!.getIshaDisplay(), true)

                // The list is replaced only when the entry at index 5, the last of six, is already
                // in the past; otherwise the fetched values are dropped. Example: at 22:00 with
                // that entry at 19:30, the list becomes tomorrow's six entries with ids 7 to 12.
                if (prayerTimes[5].fullDate.millis < DateTime().millis) {
                    prayerTimes.clear()
                    prayerTimes.add(p1)
                    prayerTimes.add(p2)
                    prayerTimes.add(p3)
                    prayerTimes.add(p4)
                    prayerTimes.add(p5)
                    prayerTimes.add(p6)
                }
                // Recomputes the next entry and rebinds the adapter with a countdown action before
                // the alarms are rescheduled.
                updatePrayerData()

                // All of tomorrow's times are in the future, so each of them gets an alarm set;
                // any of today's entries still in the list and already passed have their alarms
                // cancelled.
                for (i in 0..5) {
                    scheduleAzan(prayerTimes[i])
                }

                countdownTimer?.cancel()
                countdownTimer = null

                val gson: Gson = GsonBuilder()
                        .registerTypeAdapter(DateTime::class.java, ObjectSerializer())
                        .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
                        .create()

                // The list and the current date filter are saved as JSON strings.
                val timeReformat: String = gson.toJson(prayerTimes)
                settings?.setPrayTimeClass(timeReformat)
                val dateReformat: String = gson.toJson(prayDate)
                settings?.setPrayDateClass(dateReformat)
                prayerAdapter?.setData(prayerTimes, EmptyAction)
                prayerAdapter?.notifyDataSetChanged()
                progressBar?.visibility = View.INVISIBLE

                // Runs only after a successful response. loadPrayerTimes passes a task here that
                // shows an info snackbar.
                onFinish()
            }

            override fun onError(error: VolleyError) {
                snackbarHelper?.let {
                    it.showSnackbar(it.errorMessage(error), UiHelper.StatusType.ERROR, 0).show()
                }
                progressBar?.visibility = View.INVISIBLE

                return
            }
        })
    }

    /**
     * Walks the six entries in order and stops at the first whose time is still ahead. It marks
     * that entry as next, sets the countdown label to its title and records its shifted time.
     * Entries before it are marked not next, and entries after it keep their previous flag. The
     * time goes to the adapter in a Ref inside ScheduleCountdownAction; if every time has passed,
     * the Ref holds null and the action starts nothing.
     */
    fun updatePrayerData() {
        countdownTimer?.cancel()
        countdownTimer = null
        Log.d(logTag, "updatePrayerData started")

        var nextPrayTime: DateTime? = null
        val now = DateTime()
        if (prayerTimes.isNotEmpty()) {
            for (i in 0..5) {
                val p = prayerTimes[i]
                if (p.fullDate.isAfter(now)) {
                    p.next = true
                    // Ids 1 to 6 are today's prayers and 7 to 12 the same prayers for tomorrow.
                    // Any other id gives an empty title.
                    var title = when (p.prayerId) {
                        1 -> resources.getString(R.string.time_imsak)
                        2 -> resources.getString(R.string.time_fajr)
                        3 -> resources.getString(R.string.time_dhuhr)
                        4 -> resources.getString(R.string.time_asr)
                        5 -> resources.getString(R.string.time_maghrib)
                        6 -> resources.getString(R.string.time_isha)
                        7 -> resources.getString(R.string.time_imsak) + " (" + resources.getString(R.string.tomorrow) + ")"
                        8 -> resources.getString(R.string.time_fajr) + " (" + resources.getString(R.string.tomorrow) + ")"
                        9 -> resources.getString(R.string.time_dhuhr) + " (" + resources.getString(R.string.tomorrow) + ")"
                        10 -> resources.getString(R.string.time_asr) + " (" + resources.getString(R.string.tomorrow) + ")"
                        11 -> resources.getString(R.string.time_maghrib) + " (" + resources.getString(R.string.tomorrow) + ")"
                        12 -> resources.getString(R.string.time_isha) + " (" + resources.getString(R.string.tomorrow) + ")"
                        else -> ""

                    }
                    var toTime = getString(R.string.to_time, title)

                    countdownText?.text = toTime
                    countdownTimer?.cancel()
                    countdownTimer = null
                    var nextTall = p.fullDate
                    // Shift the prayer time back by the elapsed milliseconds of the current day
                    val offSet = DateTime().millisOfDay
                    if (offSet != 0) {
                        nextTall = nextTall.minusMillis(offSet)
                    }
                    nextPrayTime = nextTall
                    break
                }
                p.next = false
            }
            // Ref.ObjectRef is a mutable box, so the action sees whatever element holds at the
            // moment it runs.
            val countdownRef: Ref.ObjectRef<DateTime> = Ref.ObjectRef()
            countdownRef.element = nextPrayTime

            prayerAdapter?.setData(prayerTimes, ScheduleCountdownAction(countdownRef, this@PrayTimeActivity))
        }

        Log.d(logTag, "updatePrayerData finished")
    }

    /**
     * The date is yyyy-MM-dd, so "1445-09-10" gives "10 <ninth month> 1445"; digits follow the
     * default locale.
     */
    fun formatHijriDate(date: String): String {
        val dateChunk = date.split("-").toTypedArray()
        // toInt followed by %d drops leading zeros, so a day of 05 prints as 5 in the default
        // locale's digits.
        val year = String.format(Locale.getDefault(), "%d", dateChunk[0].toInt())
        val monthPosition = dateChunk[1].toInt()
        val day = String.format(Locale.getDefault(), "%d", dateChunk[2].toInt())
        // Month 1 maps to index 0 of hijri_month, and a month outside the array's range throws.
        val month = this@PrayTimeActivity.resources.getStringArray(R.array.hijri_month)[monthPosition - 1]

        return "$day $month $year"
    }

    /**
     * Removes the callback registered by requestLocationUpdates and does nothing if no lookup was
     * started. onPause calls it, so updates stop whenever the screen leaves the foreground.
     */
    fun stopLocationUpdates() {
        locationCallback?.let {
            fusedLocationClient?.removeLocationUpdates(it)
        }
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }


    /**
     * Sets the AzanBroadcast alarm for a future time and cancels it for a past or current one.
     * Calling this for every entry keeps the alarms in step with the list.
     */
    fun scheduleAzan(prayerTime: PrayerTime) {
        val millisTime = prayerTime.fullDate.millis
        val millisNow = DateTime().millis

        if (millisTime > millisNow) {
            azanBroadcast.setAlarm(this, prayerTime)
        } else {
            azanBroadcast.cancelAlarm(this, prayerTime)
        }
    }

    /**
     * One instance, created with the activity, handles every scheduleAzan call.
     */
    private val azanBroadcast = AzanBroadcast()


    /**
     * Below API 23 it requests only when at least one of the four permissions is missing. From API
     * 23 it always calls requestPermissions, and the answer comes back through
     * onRequestPermissionsResult with the same code.
     */
    fun requestLocationPermissions(permissionRequestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            var hasPermission = true
            for (permission in requiredPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("HAS PERMISSION", "$permission false")
                    hasPermission = false
                    break
                }
            }
            if (!hasPermission) {
                ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode)
            }
        } else {
            this.requestPermissions(requiredPermissions, permissionRequestCode)
        }
    }

    /**
     * Does nothing once the download flag is set. Otherwise it creates an azan folder under the
     * app's external files dir, shows the progress dialog and queues seven messages on a new
     * HandlerThread. The first six are downloads with what and step 1 to 6, and the seventh is a
     * finish message with what 0 and step 6. DownloadMessageHandler runs each as a task on that
     * thread, and DownloadProgressHandler shows progress on the main looper. Each download carries
     * a file name, a URL built from the settings base URL, and a second URL.
     */
    fun downloadAzanSounds() {
        if (settings!!.getAzanFileDownloaded()!! == false) {
            val prayerDir = this.getExternalFilesDir(null)
            val ringtoneFolder = prayerDir?.absolutePath + "/azan"
            val folder = File(ringtoneFolder)
            folder.mkdirs()

            progressDialog?.show()

            val mainLooper = Looper.getMainLooper()
            val progressHandler = DownloadProgressHandler(this, mainLooper)
            // getLooper returns null for a thread that has not started, so start must come first.
            val messageThread = HandlerThread("Download")
            messageThread.start()
            val workerLooper: Looper = messageThread.looper
            val threadHandler = DownloadMessageHandler(progressHandler, this, folder, workerLooper)

            //Download Message
            var maxDownloadPage = this.getString(R.string.six)
            // A new Message is obtained for each send, because a sent Message belongs to the queue
            // and must not be changed.
            var msg = threadHandler.obtainMessage()
            var title = this.getString(R.string.downloading_azan_sound)
            var status = this.getString(R.string.progress, this.getString(R.string.one), maxDownloadPage)
            var azanParams = AzanDownload(1, title, status, "FAJR.mp3",
                    settings!!.getAzanAudioUrl() + "subuh.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/subuh.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 1 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            //Second message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.downloading_azan_sound)
            status = this.getString(R.string.progress, this.getString(R.string.two), maxDownloadPage)
            azanParams = AzanDownload(2, title, status, "DUHR.mp3",
                    settings!!.getAzanAudioUrl() + "zuhur.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/zuhur.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 2 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            //Third message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.downloading_azan_sound)
            status = this.getString(R.string.progress, this.getString(R.string.three), maxDownloadPage)
            azanParams = AzanDownload(3, title, status, "ASR.mp3",
                    settings!!.getAzanAudioUrl() + "ashar.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/ashar.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 3 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            //Fourth message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.downloading_azan_sound)
            status = this.getString(R.string.progress, this.getString(R.string.four), maxDownloadPage)
            azanParams = AzanDownload(4, title, status, "MAGHRIB.mp3",
                    settings!!.getAzanAudioUrl() + "maghrib.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/maghrib.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 4 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            //Fifth Message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.downloading_azan_sound)
            status = this.getString(R.string.progress, this.getString(R.string.five), maxDownloadPage)
            azanParams = AzanDownload(5, title, status, "ISHA.mp3",
                    settings!!.getAzanAudioUrl() + "isha.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/isha.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 5 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            //Sixth message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.downloading_azan_sound)
            status = this.getString(R.string.progress, maxDownloadPage, maxDownloadPage)
            // The sixth entry is saved as IMSAK.mp3 and uses the total for both its step and the
            // total.
            azanParams = AzanDownload(6, title, status, "IMSAK.mp3",
                    settings!!.getAzanAudioUrl() + "android_messenger.mp3",
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/android_messenger.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            msg.what = 6 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)

            // Finish  message
            msg = threadHandler.obtainMessage()
            title = this.getString(R.string.download_finish)
            status = this.getString(R.string.progress, maxDownloadPage, maxDownloadPage)
            // The finish entry has empty file and URL fields, and only what 0 routes it to the
            // dismiss task.
            azanParams = AzanDownload(6, title, status, "", "", "")
            msg.what = 0 //id message
            msg.obj = azanParams
            threadHandler.sendMessage(msg)
        }

    }

    /**
     * Receives the result of sendPrayerRequest. One of the two methods is called for each request
     * that is not cancelled.
     */
    interface PrayerCallback {
        fun onSuccess(response: JSONObject)

        fun onError(error: VolleyError)
    }

}
