/*
 * Runs a counter screen where taps on the push button, the smart touch area or the volume keys add
 * one to a shared counter. Each step is shown through a user-chosen format string, with a
 * vibration, and a dialog opens when the count equals the target. The counter and the current zikr
 * live in the companion object, so they outlive any single activity instance: onResume loads the
 * count from currentZikr, and saveProgress and onStop write it back through ZikrDbHelper. A long
 * press starts a CountDownTimer that keeps counting while longPressActive is true, and
 * cancelLongPress stops both. onCreate binds views and listeners, then moves from a splash to the
 * main container; onResume reapplies fullscreen, handles pending recreate flags, loads ads and
 * schedules update checks.
 */
package com.lorriza.tasbihdigital

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.RemoteException
import android.os.Vibrator
import android.os.VibrationEffect
import android.util.Log
import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.lorriza.tasbihdigital.broadcast.AzanBroadcast
import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver
import com.google.android.gms.ads.AdView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FirebaseAuth
import app.ads.AdsManager
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import app.ads.UiHelper
import app.data.zikr.Zikr
import app.data.zikr.ZikrDbHelper
import app.prayer.ui.adapter.PrayerTime
import cn.pedant.SweetAlert.SweetAlertDialog
import app.ui.AccountPickerResultListener
import app.ui.NoOpEventListener
import app.ui.FullscreenToggleListener2
import app.ui.InstallStateUpdateListener
import app.ui.ListZikrOpenListener
import app.ui.LongClickFlagListener
import app.ui.LongClickFlagListenerB
import app.ui.MainMenuClickListener
import app.ui.MainTouchListener
import app.ui.OpenSettingsListener
import app.ui.RateAppListener
import app.ui.ResetCounterClickListener
import app.ui.SaveZikrClickListener2
import app.ui.SnackbarDismissListener
import app.ui.AchieveDialogCallback
import app.ui.SetTargetClickListener
import app.ui.AchieveDialogListener
import app.ui.DarkModeDialogListener
import app.ui.ToastCanceller
import app.ui.TransitionRunnable
import app.ui.UpdateCheckRunnable
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory
import com.google.firebase.database.FirebaseDatabase
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.Locale

/**
 * The lateinit helpers and views below are assigned only in onCreate, so any method that touches
 * them before onCreate has run throws UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity() {
    // region loadConfigValue
    lateinit var appSettings: SettingsStore
    lateinit var appHelper: UiHelper
    lateinit var adsHelper: AdsManager
    lateinit var zikrData: ZikrDbHelper
    lateinit var vibrator: Vibrator
    //endregion

    // region prepare
    lateinit var containerLayout: ConstraintLayout

    /**
     * Set once in onCreate by computeMaxCounter, based on how many characters the first formatted
     * counter text has.
     */
    @JvmField var maxCounter: Long = 0
    /**
     * Read from settings in onCreate. updateCounter compares it with ==, so only the exact value
     * opens the dialog: with a target of 33, the count 33 fires it and 34 does not.
     */
    @JvmField var targetCount = 0
    @JvmField var showSplash: Boolean = true
    /**
     * Set by the first back press; while it is true, the next back press closes the activity.
     */
    @JvmField var backPressedOnce = false
    /**
     * Holds at most one running timer, because startLongPressTimer cancels the previous one before
     * replacing it.
     */
    @JvmField var longPressTimer: CountDownTimer? = null
    /**
     * Taps, volume keys and the push button click check this flag and add nothing while it is
     * true, so ending a long press does not count an extra step.
     */
    @JvmField var longPressActive = false // set while a long press keeps counting
    //endregion

    // region const
    var prayerTimes: List<PrayerTime> = ArrayList()
    @JvmField val logTag = "MainActivityDebug"
    val adUnitId = "ca-app-pub-0000000000000000/0000000000"
    @JvmField val updateRequestCode = 1991
    // endregion

    // region late-initialized properties
    lateinit var settingButton: AppCompatButton
    lateinit var rateButton: AppCompatButton
    lateinit var listButton: AppCompatButton
    lateinit var fullscreenButton: AppCompatToggleButton
    lateinit var saveButton: AppCompatButton
    lateinit var targetButton: AppCompatButton
    lateinit var resetButton: AppCompatButton
    lateinit var pushButton: AppCompatButton
    lateinit var smartButton: AppCompatButton
    lateinit var counterText: MaterialTextView
    lateinit var smartStatusButton: AppCompatButton
    lateinit var prayButton: AppCompatButton
    lateinit var themeButton: AppCompatButton
    lateinit var menuButton: AppCompatButton
    /**
     * Created empty in onCreate. restoreCurrentZikr and showAds2 do nothing while it is showing,
     * and onDestroy dismisses it.
     */
    lateinit var menuDialog: AlertDialog
    //endregion

    //region appUpdate
    // in-app update manager built from the activity
    val appUpdateManager: AppUpdateManager by lazy {
        // Lazy, so the factory receives the activity only on first access, after construction has
        // finished.
        val context: Context = this
        AppUpdateManagerFactory.create(context)
    }
    val installStateListener by lazy { InstallStateUpdateListener(this) }
    //endregion

    val accountPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AccountPickerResultListener(this))

    /**
     * These values are static, so they survive recreate() and configuration changes for as long as
     * the process lives.
     */
    companion object {
        // Increased with ++, so counting past Int.MAX_VALUE wraps to a negative number.
        @JvmField var counter = 0
        @JvmField var currentZikr: Zikr? = null

        // when set, the activity is recreated on the next resume
        @JvmField var recreatePending = false

        // when set together with recreatePending, Firebase is initialized again before recreating
        @JvmField var reinitPending = false
    }

    /**
     * Builds a context configured with the saved locale before the activity's resources exist.
     * MultiDex is installed first, then the locale is read, its language code is written back and
     * it becomes the JVM default.
     */
    override fun attachBaseContext(newBase: Context) {
        MultiDex.install(this)
        val settings = SettingsStore(newBase)
        val locale = settings.getLocale(newBase)
        settings.setLanguageCode(locale.language)
        Locale.setDefault(locale)

        var context = newBase
        val resources = context.resources
        val configuration = resources.configuration
        // API 24 and later use a LocaleList for both the default and the configuration; older
        // versions set the single locale field.
        if (SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            configuration.locale = locale
        }
        // From API 25 on, a new configuration context is created. Below that, the shared resources
        // are updated in place, so API 24 uses setLocales together with updateConfiguration.
        if (SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context = context.createConfigurationContext(configuration)
        } else {
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        super.attachBaseContext(LocaleContextWrapper(context))
    }

    /**
     * Callers increase counter first and then call this. When vibrate-on-touch is on, a match with
     * targetCount uses the target vibration length and every other step uses the touch length.
     */
    fun updateCounter() {
        counterText.text = formatCounter(counter)

        if(counter == targetCount) {
            if(appSettings.getVibrateOnTouch()!!) vibrate(appSettings.getVibrateOnTargetValue()!!.toLong())

            val dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            dialog.setTitleText(getString(R.string.target_achieved_title))
            dialog.setContentText(getString(R.string.target_achieved_body))
            dialog.showCancelButton(true)
            dialog.setConfirmText(getString(R.string.reset).uppercase(Locale.ROOT))
            dialog.setConfirmClickListener(AchieveDialogListener(this, dialog))
            dialog.setCancelClickListener(AchieveDialogCallback(this, dialog))
            dialog.show()

            // Stops auto-counting from a held press at the target, so it does not run past it.
            longPressTimer?.cancel()
        } else {
            if(appSettings.getVibrateOnTouch()!!) vibrate(appSettings.getVibrateOnTouchValue()!!.toLong())
        }
    }

    /**
     * Saves first, so the stored zikr keeps its count before the count is zeroed. Clearing
     * currentZikr makes later saveProgress calls do nothing until another zikr is set. The toast
     * appears only when there was something to reset.
     */
    fun resetCounter() {
        if (counter > 0) appHelper.makeToast(getString(R.string.counter_reset)).show()
        saveProgress()
        counter = 0
        counterText.text = formatCounter(counter)
        currentZikr = null
        longPressTimer?.cancel()
    }

    /**
     * Builds a string of nines as long as the current counter text, then formats it back to a
     * number. For example, the text "0000" has 4 characters, giving "9999" and 9999. Text of 19 or
     * more characters goes beyond Long range, and empty text gives an empty string; in both cases
     * toLong throws NumberFormatException.
     */
    fun computeMaxCounter(): Long{
        var descending = ""
        val centMil = counterText.text.length
        for (i in 1..centMil) {
            descending += "9"
        }
        val formatString = String.format("%0" + centMil + "d", descending.toLong())
        return formatString.toLong()
    }

    /**
     * Looks only at the last line's ellipsis count. Before the text has been laid out, layout is
     * null and the result is false.
     */
    fun isTextEllipsized(textView: MaterialTextView): Boolean {
        val layout = textView.layout
        if (layout != null) {
            val lineCount = layout.lineCount
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                return true
            }
        }
        return false
    }

    // region backKey
    override fun onBackPressed() {
        val toast = Toast.makeText(this, resources.getText(R.string.tap_twice), Toast.LENGTH_SHORT)

        // The second press within the window cancels the toast and finishes the activity.
        if (backPressedOnce) {
            toast.cancel() // dismiss immediately
            finish() // close current activity
            finish()
        } else {
            toast.show()
            backPressedOnce = true
            // After 700 ms, the toast and the activity are handed to ToastCanceller.
            Handler(Looper.getMainLooper()).postDelayed(ToastCanceller(this, toast), 700)
        }
    }
    // endregion

    // region destroy
    override fun onDestroy() {
        Log.d(logTag, "Activity destroy")
        // Dismisses the menu before the window goes away, so the dialog is not left attached to a
        // destroyed activity.
        if(menuDialog.isShowing) {
            menuDialog.dismiss()
        }
        super.onDestroy()
    }
    // endregion

    fun updateThemeButtonText() {
        // onCreate passes the same value to setDefaultNightMode, where 1 and 2 are the AppCompat
        // night-mode no and yes constants; any other value selects the follow-system text.
        val theme = appSettings.getNightModeAt()

        val textRes = when (theme) {
            2 -> R.string.button_night_text_off
            1 -> R.string.button_night_text_on
            else -> R.string.button_night_text_follow_system
        }

        themeButton.text = getString(textRes)
    }

    /**
     * Called by the push button click and by onStop. It clears the flag and the timer, and resets
     * the pressed look that onTick sets on both buttons.
     */
    fun cancelLongPress() {
        longPressActive = false
        longPressTimer?.cancel()
        pushButton.isPressed = false
        smartButton.isPressed = false
    }

    /**
     * The stored format string takes one Int. For example, a format of %04d with 7 gives "0007".
     * The !! throws if no format is stored.
     */
    fun formatCounter(number: Int): String {
        val format = appSettings.getTasbihFormat()!!
        val string = String.format(format, number)
        return string
    }

    /**
     * Counts for longPressDelay milliseconds in total, ticking once per target long-press
     * interval. For example, a 10000 ms delay with a 500 ms interval gives about 20 ticks, each
     * adding one while longPressActive is true.
     */
    fun startLongPressTimer(longPressDelay: Long){
        longPressTimer?.cancel()
        longPressTimer = null
        longPressTimer = object : CountDownTimer(
            longPressDelay,
            appSettings.getTargetLongPressValue()?.toLong()!!
        ) {
            override fun onTick(l: Long) {
                // Logs the remaining seconds rounded up: 4300 ms left gives 5.
                Log.d("LongClickInterval", (l/1000 + 1).toString())
                if (longPressActive) {
                    pushButton.isPressed = true
                    smartButton.isPressed = true
                    counter++
                    updateCounter()
                } else {
                    longPressTimer?.cancel()
                    pushButton.isPressed = false
                    smartButton.isPressed = false
                }
            }

            // Counting ends after longPressDelay even if the finger is still down.
            override fun onFinish() {
                Log.d("LongClickFinish", "YES")
                pushButton.isPressed = false
                smartButton.isPressed = false
            }
        }.start()
    }

    // region vibrate
    fun vibrate(milliseconds: Long) {
        // API 26 and later use a one-shot effect at the default amplitude; older versions use the
        // deprecated duration call. Any exception is swallowed, so a vibration failure never stops
        // counting.
        try {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        milliseconds,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(milliseconds)
            }
        } catch (e: Exception) {
            // vibration failures are ignored
        }
    }
    // endregion

    // region saveToDb
    fun saveProgress() {
        // Does nothing without a current zikr. Only the id, name and counter are passed; the other
        // two Zikr arguments are null.
        if (currentZikr == null) return

        zikrData.updateZikr(Zikr(currentZikr?.zikrId!!, currentZikr?.zikrName!!, null,
            null, counter
        ))
    }
    // endregion

    //region sendEmail
    fun sendFeedbackEmail(emails: Array<String>, subject: String) {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; addresses and
        // subject travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")  // Only email apps can handle this
            putExtra(Intent.EXTRA_EMAIL, emails)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, getString(R.string.request_feature_body, getString(R.string.app_name)))
        }

        // If no app can handle the intent, a warning snackbar is shown with an OK action that
        // dismisses it.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            val sb = appHelper.showSnackbar(getString(R.string.no_email_apps), UiHelper.StatusType.WARNING)
            sb.setAction(getString(R.string.dialog_ok), SnackbarDismissListener(sb))
            sb.show()
        }
    }

    /**
     * Called from onResume, so returning to this screen continues from the stored quantity. It is
     * skipped without a current zikr or while the menu is open.
     */
    fun restoreCurrentZikr() {
        currentZikr ?: return
        if (menuDialog.isShowing) return

        counterText.text = formatCounter(currentZikr?.qty!!)
        counter = currentZikr?.qty!!
        appHelper.makeToast(getString(R.string.continue_zikr, currentZikr?.zikrName)).show()
    }
    //endregion

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With the volume option on, both volume keys add one and return true, which consumes the
        // event so the system volume does not change. Any other key, or the option off, goes to
        // the default handling.
        if (appSettings.getUseVolume()!!) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    // A key press during a long press only ends that long press and does not
                    // count.
                    if (!longPressActive) {
                        counter++
                        updateCounter()
                    }
                    longPressActive = false
                    longPressTimer?.cancel()
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (!longPressActive) {
                        counter++
                        updateCounter()
                    }
                    longPressActive = false
                    longPressTimer?.cancel()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    // region ads
    fun showAds2() {
        // no ads when both purchase values are present
        if (!appSettings.getBillingPurchased().isNullOrEmpty() && !appSettings.getBillingToken().isNullOrEmpty()) return

        // Runs only when at least one billing value is null or empty. Even then, nothing is shown
        // while the menu dialog is open.
        if (!menuDialog.isShowing) {
            adsHelper.show()
            Log.d(logTag, "showAds()")
        }
    }
    // endregion

    // region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        val themeOverlays = SparseIntArray()
        for (i in 0 until themeOverlays.size()) {
            setTheme(themeOverlays.valueAt(i))
        }

        // Window.requestFeature must run before setContentView, which is why content transitions
        // are set up at this point.
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
            window.sharedElementsUseOverlay = false
        }
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Mobile Ads SDK initialization
        val initListener = NoOpEventListener.INSTANCE
        MobileAds.initialize(this, initListener)

        // Initializes the ads SDK and Firebase before super.onCreate and before any later Firebase
        // call in this class.
        FirebaseApp.initializeApp(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup)

        // The view is looked up as nullable, so a layout without densityDisplay is left as it is.
        val densiContainer = findViewById<AppCompatButton?>(R.id.densityDisplay)
        densiContainer?.visibility = View.GONE

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Helpers are created before any view setup because every listener and formatCounter
        // depend on them.
        appSettings = SettingsStore(this)
        appHelper = UiHelper(this)
        zikrData = ZikrDbHelper(this)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        adsHelper = AdsManager(this)
        adsHelper.adUnitId = adUnitId
        adsHelper.loadAd()
        showSplash = appSettings.getShowSplash()!!
        // Applies the stored night mode for the app.
        AppCompatDelegate.setDefaultNightMode(appSettings.getNightModeAt())

        // setup view
        containerLayout = findViewById(R.id.container)
        settingButton = findViewById(R.id.buttonSetting)
        rateButton = findViewById(R.id.buttonRate)
        themeButton = findViewById(R.id.buttonTheme)
        listButton = findViewById(R.id.buttonList)
        fullscreenButton = findViewById(R.id.buttonFull)
        saveButton = findViewById(R.id.buttonSave)
        pushButton = findViewById(R.id.buttonPush)
        targetButton = findViewById(R.id.buttonTarget)
        resetButton = findViewById(R.id.buttonReset)
        smartButton = findViewById(R.id.buttonSmart)
        counterText = findViewById(R.id.textCounter)
        smartStatusButton = findViewById(R.id.statusSmart)
        prayButton = findViewById(R.id.buttonPray)
        menuButton = findViewById(R.id.buttonMenu)

        // setup click listener
        settingButton.setOnClickListener(OpenSettingsListener(this))
        listButton.setOnClickListener(ListZikrOpenListener(this))
        // Created here so later isShowing checks in onResume, showAds2 and onDestroy always have a
        // dialog to query.
        menuDialog = AlertDialog.Builder(this).create()
        menuButton.setOnClickListener(MainMenuClickListener(this))

        rateButton.setOnClickListener(RateAppListener(this))
        themeButton.setOnClickListener(DarkModeDialogListener(this))

        updateThemeButtonText()
        // The listener is attached before isChecked is set, so restoring a checked state from
        // settings calls it, because the change listener fires only when the state actually
        // changes.
        fullscreenButton.setOnCheckedChangeListener(FullscreenToggleListener2(this))
        fullscreenButton.isChecked = appSettings.getFullscreen()!!
        // API 30 and later hide both system bars through the insets controller, with
        // swipe-to-show; older versions use systemUiVisibility flags, with immersive sticky from
        // KitKat on. onResume repeats this block.
        if (appSettings.getFullscreen()!!) {
            if (SDK_INT >= Build.VERSION_CODES.R) {
                // Tell system to let window decide insets
                window.setDecorFitsSystemWindows(false)

                // Get the insets controller
                val controller = window.insetsController
                controller?.let {
                    // Hide both status and navigation bars
                    it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())

                    // Set behavior when user swipes from edges
                    it.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    // Set the content to appear under the system bars so that the content
                    // doesn't resize when the system bars hide and show.
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide status and navigation bars.
                            or (if (SDK_INT >= Build.VERSION_CODES.KITKAT) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else View.INVISIBLE)
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        } else {
            // Not fullscreen: the bars are shown again and the layout fits the system windows;
            // older versions keep only the stable layout flags.
            if (SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(true)
                val controller = window.insetsController
                controller?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    // Set the content to appear under the system bars so that the content
                    // doesn't resize when the system bars hide and show.
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }

        saveButton.setOnClickListener(SaveZikrClickListener2(this))
        targetButton.setOnClickListener(SetTargetClickListener(this))
        resetButton.setOnClickListener(ResetCounterClickListener(this))
        pushButton.setOnLongClickListener(LongClickFlagListener(this))
        // A tap (or the release after a long press) counts one like a tap on the smart area.
        pushButton.setOnClickListener {
            // While longPressActive is true, the click adds nothing and only ends the long press.
            if (!longPressActive) { counter++; updateCounter() }
            cancelLongPress()
        }
        smartButton.setOnLongClickListener(LongClickFlagListenerB(this))
        smartButton.setOnTouchListener(MainTouchListener(this))

        // Shows the shared companion counter, so a recreated activity continues from the same
        // count.
        counterText.text = formatCounter(counter)
        // Computed from the text just set, so its digit count follows the format: a format of %05d
        // gives 5 characters and 99999.
        maxCounter = computeMaxCounter()
        targetCount = appSettings.getTargetValue()!!

        // runs once the main container is shown
        val startupFinisher: () -> Unit = {
            if (appSettings.getPrayTimeList() != null) {
                // The stored list is read twice; the !! throws only if it becomes null between the
                // two calls.
                prayerTimes = appSettings.getPrayTimeList()!!
                appSettings.getLatitude()!!
            } else {
                prayerTimes = ArrayList()
            }

            if (prayerTimes.isNotEmpty()) {
                // Indexes 0 to 5, so a non-empty list must hold at least six entries; a shorter
                // one throws IndexOutOfBoundsException.
                for (i in 0..5) {
                    val prayTime = prayerTimes[i]
                    // Alarms are set only for entries marked notify whose time is still ahead;
                    // every other entry's alarm is cancelled.
                    if (prayTime.notify && prayTime.fullDate.millis > DateTime().millis) {
                        AzanBroadcast().setAlarm(this, prayTime)
                    } else {
                        AzanBroadcast().cancelAlarm(this, prayTime)
                    }
                }
            }

            val firebaseApp = FirebaseApp.getInstance()
            FirebaseAppCheck.getInstance(firebaseApp).installAppCheckProviderFactory(SafetyNetAppCheckProviderFactory.getInstance())

            FirebaseAuth.getInstance()

            FirebaseDatabase.getInstance().getReference()
        }

        // This local variable shadows the containerLayout field with the same view.
        val containerLayout = findViewById<ConstraintLayout>(R.id.container)
        val startupContainer = findViewById<ConstraintLayout>(R.id.startup_container)
        val mainContainer = findViewById<ConstraintLayout>(R.id.main_container)
        // Read once and then cleared, so only one start skips the splash.
        val skipSplash = appSettings.getSkipSplash()!!
        // The skip flag is read once, then cleared so the next start shows the splash again.
        appSettings.setSkipSplash(false)

        if (!skipSplash) {
            // After one second, TransitionRunnable gets the three containers, the finisher and the
            // activity.
            Handler(Looper.getMainLooper()).postDelayed(TransitionRunnable(containerLayout, startupContainer, mainContainer, startupFinisher, this), 1000)
        } else {
            // Skip path: the main container is shown at once and the finisher runs synchronously.
            startupContainer.visibility = View.GONE
            mainContainer.visibility = View.VISIBLE
            startupFinisher()
        }
    }
    //endregion

    // onResume
    override fun onResume() {
        super.onResume()

        // Restores the count before the rest of the screen is refreshed.
        restoreCurrentZikr()

        if (appSettings.getFullscreen()!!) {
            if (SDK_INT >= Build.VERSION_CODES.R) {
                // Tell system to let window decide insets
                window.setDecorFitsSystemWindows(false)

                // Get the insets controller
                val controller = window.insetsController
                controller?.let {
                    // Hide both status and navigation bars
                    it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())

                    // Set behavior when user swipes from edges
                    it.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                // Set the content to appear under the system bars so that the content
                // doesn't resize when the system bars hide and show.
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            // Hide status and navigation bars.
                            or (if (SDK_INT >= Build.VERSION_CODES.KITKAT) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else View.INVISIBLE)
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        } else {
            if (SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(true)
                val controller = window.insetsController
                controller?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                // Set the content to appear under the system bars so that the content
                // doesn't resize when the system bars hide and show.
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }

        // The smart touch area and its status button appear or hide together, following the
        // setting.
        if(appSettings.getSmartTouch()!!) {
            smartButton.visibility = View.VISIBLE
            smartStatusButton.visibility = View.VISIBLE
        } else {
            smartButton.visibility = View.GONE
            smartStatusButton.visibility = View.GONE
        }

        // Both flags are cleared before acting, so the recreated instance's onResume does not
        // recreate again.
        if(recreatePending) {
            recreatePending = false
            if(reinitPending) {
                reinitPending = false
                // tear down the default Firebase app before initializing it again
                FirebaseApp.getInstance().delete()
                FirebaseApp.initializeApp(this)
            }

            recreate()
        }

        showAds2()

        // focus on pushButton
        pushButton.requestFocus()
        // Called last, so smartButton takes focus when it is visible; when it is GONE it cannot
        // take focus and pushButton keeps it.
        smartButton.requestFocus()

        // The banner loads a new ad on every resume.
        val mAdView = findViewById<AdView>(R.id.bannerAds)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Once the azan file is downloaded, an explicit broadcast to RestartBroadcastReceiver is
        // sent on every resume.
        if(appSettings.getAzanFileDownloaded()!!) {
            val i = Intent(this, RestartBroadcastReceiver::class.java)
            i.action = "com.lorriza.tasbihdigital"
            sendBroadcast(i)
        }

        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val now = DateTime().millis
            // The stored value is the next time a check is allowed. A check now saves now plus 12
            // days, and UpdateCheckRunnable runs 3 seconds later.
            if(now > appSettings.getLastCheck()!!) {
                val checkMe = DateTime().plusDays(12).millis
                appSettings.setLastCheck(checkMe)

                // Start the update check
                Handler(Looper.getMainLooper()).postDelayed(UpdateCheckRunnable(this), 3000)
            }
        }
    }

    // region onStop
    override fun onStop() {
        // Saves the count with a timestamp, then reloads currentZikr from the database, so its qty
        // matches what restoreCurrentZikr reads on the next resume.
        if (currentZikr != null) {
            zikrData.updateZikr(Zikr(currentZikr?.zikrId!!, currentZikr?.zikrName!!,
                null, DateTime().toString("yyyy-MM-dd HH:mm:ss"), counter
            ))
            currentZikr = zikrData.getZikrById(currentZikr?.zikrId!!)
        }

        // Stops any running long press, so the timer does not keep counting while the activity is
        // stopped.
        cancelLongPress()

        super.onStop()
    }
    // endregion


}
