/*
 * Builds the settings screen and applies the stored language before the screen is shown.
 * attachBaseContext puts the locale from SettingsStore into the configuration and the default
 * Locale before any view exists. onCreate then reads each saved option from a fresh SettingsStore
 * into the matching switch, slider or dropdown field, and attaches a listener class that is handed
 * this activity. The view fields are lateinit and assigned only in onCreate, so nothing may read
 * them earlier. Dropdown options preview the current moment through SimpleDateFormat in that
 * default Locale, while each item's value keeps the raw pattern.
 */
package com.lorriza.tasbihdigital

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ads.ActivityTransition
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import app.prayer.ui.adapter.ComboItem
import app.prayer.ui.adapter.ComboItemAdapter
import app.prayer.ui.adapter.ComboOptionAdapter
import app.prayer.ui.adapter.DisplayValuePair
import app.ui.DateItemClickListener
import app.ui.LanguageItemClickListener
import app.ui.SettingBackClickListener
import app.ui.SettingCheckedChangeListener
import app.ui.SettingCheckedListener
import app.ui.SettingCheckedListenerB
import app.ui.SettingCheckedListenerC
import app.ui.SettingSliderListener
import app.ui.SettingSliderListenerB
import app.ui.SettingSliderListener2
import app.ui.TimeItemClickListener
import androidx.multidex.MultiDex
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SettingActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_STATE = 0
    }
    lateinit var app: SettingsStore
    lateinit var switchFullScreen: SwitchMaterial
    lateinit var switchSmartTouch: SwitchMaterial
    lateinit var switchVibration: SwitchMaterial
    lateinit var switchVolume: SwitchMaterial
    lateinit var selectLanguage: TextInputLayout
    lateinit var selectDateFormat: TextInputLayout
    lateinit var selectTimeFormat: TextInputLayout
    lateinit var sliderVibrateNormal: Slider
    lateinit var sliderVibrateTarget: Slider
    lateinit var sliderVibrateLongPress: Slider

    /**
     * Runs before onCreate, so the locale chosen here decides which resources and which default
     * Locale every later step sees. A SettingsStore is built on newBase because the activity's own
     * context is not attached yet. The resolved language code is written back to the store, and
     * the result is wrapped in LocaleContextWrapper before it is handed to the superclass.
     */
    override fun attachBaseContext(newBase: Context) {
        MultiDex.install(this)
        val settingsStore = SettingsStore(newBase)
        val locale = settingsStore.getLocale(newBase)
        settingsStore.setLanguageCode(locale.language)
        Locale.setDefault(locale)
        val configuration = newBase.resources.configuration
        val currentSdkInt = Build.VERSION.SDK_INT
        // API 24 and later take a LocaleList and also set it as the process default; older levels
        // only have the single locale field.
        if (currentSdkInt >= 24) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.locales = localeList
        } else {
            configuration.locale = locale
        }
        // Uses API 25 rather than 24 as the cut-off, so on API 24 the locale list is set but the
        // resources are updated in place and newBase itself is returned.
        val localeContext = if (currentSdkInt >= 25) {
            newBase.createConfigurationContext(configuration)
        } else {
            newBase.resources.updateConfiguration(configuration, newBase.resources.displayMetrics)
            newBase
        }
        return super.attachBaseContext(LocaleContextWrapper(localeContext))
    }
    @SuppressLint("PrivateResource")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Transitions are configured before super.onCreate and setContentView.
        ActivityTransition(this).apply {
            setTransitionName("shared_element_container")
            applyTransitions()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<Toolbar>(R.id.toolbar).apply {
            // abc_ic_clear_material is an AppCompat private drawable, which is why the method
            // carries the PrivateResource suppression.
            setNavigationIcon(R.drawable.abc_ic_clear_material)
            contentDescription = getString(R.string.close)
            setNavigationOnClickListener(SettingBackClickListener(this@SettingActivity))
        }
        app = SettingsStore(this)
        switchFullScreen = findViewById(R.id.switchFullScreen)
        // The !! throws a NullPointerException if the store yields null for this flag, and the
        // same holds for every later !! read in this method.
        switchFullScreen.isChecked = app.fullscreen!!
        switchFullScreen.setOnCheckedChangeListener(SettingCheckedChangeListener(this))
        switchSmartTouch = findViewById(R.id.switchSmartTouch)
        switchSmartTouch.run {
            isChecked = app.smartTouch!!
            setOnCheckedChangeListener(SettingCheckedListener(this@SettingActivity))
            // The smart touch switch appears only on Lollipop and later; below that it is GONE and
            // takes no layout space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        switchVibration = findViewById(R.id.switchVibration)
        switchVibration.isChecked = app.vibrateOnTouch!!
        switchVibration.setOnCheckedChangeListener(SettingCheckedListenerB(this))
        switchVolume = findViewById(R.id.switchVolume)
        switchVolume.isChecked = app.useVolume!!
        switchVolume.setOnCheckedChangeListener(SettingCheckedListenerC(this))
        // Each slider shows the stored value and writes its current value back to the preferences
        sliderVibrateNormal = findViewById(R.id.sliderVibrateNormal)
        // The Material Slider checks its value against valueFrom, valueTo and stepSize, and throws
        // when a stored value falls outside them.
        sliderVibrateNormal.value = app.vibrateOnTouchValue!!
        // Uses a safe call, so nothing is written when prefs is null.
        app.prefs?.putFloat(app.APP_VIBRATE_ONTOUCH_VALUE, sliderVibrateNormal.value)
        sliderVibrateNormal.addOnChangeListener(SettingSliderListener2(this))
        sliderVibrateTarget = findViewById(R.id.sliderVibrateTarget)
        sliderVibrateTarget.value = app.vibrateOnTargetValue!!
        app.prefs?.putFloat(app.APP_VIBRATE_ONTARGET_VALUE, sliderVibrateTarget.value)
        sliderVibrateTarget.addOnChangeListener(SettingSliderListener(this))
        sliderVibrateLongPress = findViewById(R.id.sliderVibrateLongPress)
        sliderVibrateLongPress.value = app.targetLongPressValue!!
        app.prefs?.putFloat(app.APP_TARGET_LONGPRESS_VALUE, sliderVibrateLongPress.value)
        sliderVibrateLongPress.addOnChangeListener(SettingSliderListenerB(this))
        selectLanguage = findViewById(R.id.selectLanguage)
        selectDateFormat = findViewById(R.id.selectDateFormat)
        selectTimeFormat = findViewById(R.id.selectTimeFormat)
        // The field shows the pattern in upper case while its tag keeps the exact pattern; for
        // example "dd-MM-yyyy" displays as "DD-MM-YYYY" but the tag stays "dd-MM-yyyy". When
        // nothing is stored, the field and tag are left as the layout defines them.
        if (!app.dateFormat.isNullOrEmpty()) {
            val editText = selectDateFormat.editText as AutoCompleteTextView
            editText.setText(app.dateFormat?.uppercase())
            selectDateFormat.tag = app.dateFormat
        }
        if (!app.timeFormat.isNullOrEmpty()) {
            val editText = selectTimeFormat.editText as AutoCompleteTextView
            editText.setText(app.timeFormat?.uppercase())
            selectTimeFormat.tag = app.timeFormat
        }
        // A stored key is shown by its display name, and any unknown key shows "English". The tag
        // holds the key itself, not the label.
        if (!app.defaultLanguage.isNullOrEmpty()) {
            val editText = selectLanguage.editText as AutoCompleteTextView
            editText.setText(when (app.defaultLanguage) {
                "indonesian" -> "Bahasa Indonesia"
                "arabic" -> "Arabic"
                else -> "English"
            })
            selectLanguage.tag = app.defaultLanguage
        } else {
            // When no language is stored, the label comes from the configuration locale set in
            // attachBaseContext, and the tag stays unset.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales[0]
            } else {
                resources.configuration.locale
            }
            val editText = selectLanguage.editText as AutoCompleteTextView
            // "in" is the older ISO code that Locale reports for Indonesian, so it maps to "Bahasa
            // Indonesia".
            val lang = when (locale.language) {
                "ar" -> "Arabic"
                "in" -> "Bahasa Indonesia"
                else -> "English"
            }
            editText.setText(lang)
        }
        val dateFormatItems = ArrayList<ComboItem>()
        val timeFormatItems = ArrayList<ComboItem>()
        val languageItems = ArrayList<DisplayValuePair>()
        // Copies the current hour, minute, second and millisecond into a calendar that already
        // holds now, so the previews show the present moment.
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE))
            set(Calendar.SECOND, Calendar.getInstance().get(Calendar.SECOND))
            set(Calendar.MILLISECOND, Calendar.getInstance().get(Calendar.MILLISECOND))
        }
        // Each label is the current moment formatted with its pattern in the default Locale and
        // then upper-cased. The ComboItem value keeps the raw pattern, so month and day names
        // follow the language picked at startup.
        dateFormatItems.add(ComboItem(SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "dd-MM-yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "yyyy-MM-dd"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("EEE, dd MMMM yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "EEE, dd MMMM yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "EEEE, dd MMMM yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "EEE, MMM dd, yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "EEEE, MMMM dd, yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "dd MMM yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "dd MMMM yyyy"))
        dateFormatItems.add(ComboItem(SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "MMMM dd, yyyy"))
        // The date adapter backs the dropdown, and getItem(position)?.value returns the pattern of
        // the chosen row.
        val dateFormatAdapter = ComboItemAdapter(this, dateFormatItems)
        (selectDateFormat.editText as AutoCompleteTextView).setAdapter(dateFormatAdapter)
        (selectDateFormat.editText as AutoCompleteTextView).setOnItemClickListener(object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectDateFormat.tag = dateFormatAdapter.getItem(position)?.value
            }
        })

        // Upper-casing mostly changes the am/pm marker. For example, at 14:05 "hh:mm a" may give
        // "02:05 pm", which becomes "02:05 PM".
        timeFormatItems.add(ComboItem(SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "HH:mm"))
        timeFormatItems.add(ComboItem(SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "HH:mm:ss"))
        timeFormatItems.add(ComboItem(SimpleDateFormat("hh:mm a", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "hh:mm a"))
        timeFormatItems.add(ComboItem(SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(cal.timeInMillis).uppercase(), "hh:mm:ss a"))
        val timeFormatAdapter = ComboItemAdapter(this, timeFormatItems)
        (selectTimeFormat.editText as AutoCompleteTextView).setAdapter(timeFormatAdapter)
        (selectTimeFormat.editText as AutoCompleteTextView).setOnItemClickListener(object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectTimeFormat.tag = timeFormatAdapter.getItem(position)?.value
            }
        })

        // These values are the same keys matched when the field is filled above, so a saved choice
        // shows its own label again.
        languageItems.add(DisplayValuePair("English", "english"))
        languageItems.add(DisplayValuePair("Arabic", "arabic"))
        languageItems.add(DisplayValuePair("Bahasa Indonesia", "indonesian"))
        // Uses ComboOptionAdapter with DisplayValuePair items, unlike the format fields, which use
        // ComboItemAdapter with ComboItem.
        val languageAdapter = ComboOptionAdapter(this, languageItems)
        (selectLanguage.editText as AutoCompleteTextView).setAdapter(languageAdapter)
        (selectLanguage.editText as AutoCompleteTextView).setOnItemClickListener(object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectLanguage.tag = languageAdapter.getItem(position)?.value
            }
        })
        (selectLanguage.editText as AutoCompleteTextView).setOnItemClickListener(
            LanguageItemClickListener(languageAdapter, this, selectLanguage.editText as AutoCompleteTextView))
        (selectDateFormat.editText as AutoCompleteTextView).setOnItemClickListener(DateItemClickListener(dateFormatAdapter, this))
        (selectTimeFormat.editText as AutoCompleteTextView).setOnItemClickListener(TimeItemClickListener(timeFormatAdapter, this))
    }
}
