/*
 * Keeps a device heading from the sensors and a Qibla bearing from a location, and after each
 * accepted sensor reading turns two views: the dial by minus the heading and the Kaaba pointer by
 * the bearing minus the heading. onCreate works out the bearing from the stored coordinates,
 * falling back to the default point, and posts the map setup; onResume and onPause register and
 * unregister the sensors that the SENSOR setting picks. Once the location permission is held, the
 * map is fetched asynchronously and the last known location is requested, and onMapReady moves the
 * camera to currentLatitude and currentLongitude. The fields normalDegree and qiblaDegree carry
 * each animation's end angle into the next one, so the views never jump.
 */
package com.lorriza.tasbihdigital

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.LocaleList
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.multidex.MultiDex
import app.ads.ActivityTransition
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import app.ui.BackPressListener2
import app.ui.CameraUpdateRunnable
import app.ui.LocationTaskListener
import app.ui.MapFragmentInitRunnable
import app.ui.PermissionRetryListener
import app.ui.QiblaAnimationRunnable
import app.ui.SettingsMenuListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import java.util.Locale

/**
 * Qibla compass: the dial turns with the device heading and the Kaaba pointer shows the Qibla
 * bearing from the current location; a map of that location can be shown above it.
 */
class CompassActivity : AppCompatActivity(), OnMapReadyCallback, SensorEventListener {
    companion object {
        @JvmField
        val DEFAULT_LOCATION = LatLng(-6.1753871, 106.8249641)
        /**
         * The Kaaba's position in decimal degrees, used as the destination in updateQiblaBearing.
         */
        const val KAABA_LATITUDE = 21.4225
        const val KAABA_LONGITUDE = 39.8262
    }

    lateinit var app: SettingsStore
    lateinit var settingDialog: AlertDialog.Builder
    lateinit var settingView: View
    /**
     * Null when the system returns no sensor service; registerSensors and onPause then do nothing.
     */
    @JvmField var sensorManager: SensorManager? = null
    lateinit var map: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    @JvmField var lastKnownLocation: Location? = null
    /**
     * The same zoom is used by onMapReady and refreshMap.
     */
    @JvmField val defaultZoom = 15f
    @JvmField var currentLatitude = DEFAULT_LOCATION.latitude
    @JvmField var currentLongitude = DEFAULT_LOCATION.longitude
    @JvmField val logTag: String = CompassActivity::class.java.simpleName
    lateinit var kaaba_cursor: ViewGroup
    lateinit var normal_cursor: ImageView
    @JvmField val requiredPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * onRequestPermissionsResult accepts this code and locationPermissionRequestCode alike and
     * ignores any other.
     */
    @JvmField val permissionRequestCode = 100
    @JvmField val locationPermissionRequestCode = 1

    /**
     * In degrees from north as the sensors report it: 0..360 from the orientation sensor,
     * -180..180 from the rotation matrix.
     */
    private var heading = 0f
    private var qiblaBearing = 0f
    /**
     * End angles of the last dial and pointer animations; they are never wrapped, so they can grow
     * past 360.
     */
    private var normalDegree = 0f
    private var qiblaDegree = 0f
    /**
     * The latest reading of each sensor, null until its first event arrives; the heading is
     * computed only once both are set.
     */
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    /** Turns the Kaaba pointer from one angle to another about its centre. */
    class QiblaAnimation(@JvmField val fromDegrees: Float, @JvmField val toDegrees: Float) :
            RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
        init {
            // fillAfter keeps the view at toDegrees after the animation ends, so the next
            // animation, which starts from the stored end angle, starts where the view already is.
            duration = 210
            fillAfter = true
        }
    }

    /** Turns the dial from one angle to another about its centre. */
    class NormalAnimation(@JvmField val fromDegrees: Float, @JvmField val toDegrees: Float) :
            RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
        init {
            duration = 210
            fillAfter = true
        }
    }

    /**
     * Applies the stored locale before any resources are read: it sets the JVM default, on API 24
     * and up also the default LocaleList, and then builds the context from that configuration.
     */
    override fun attachBaseContext(newBase: Context) {
        MultiDex.install(newBase)
        val settingsStore = SettingsStore(newBase)
        val locale = settingsStore.getLocale(newBase)
        settingsStore.setLanguageCode(locale.language)
        Locale.setDefault(locale)
        val configuration = newBase.resources.configuration
        if (Build.VERSION.SDK_INT >= 24) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            configuration.locale = locale
        }
        // On API 25 and up a new configuration context is created; below that the resources are
        // updated in place and the original context is kept.
        val localeContext = if (Build.VERSION.SDK_INT >= 25) {
            newBase.createConfigurationContext(configuration)
        } else {
            newBase.resources.updateConfiguration(configuration, newBase.resources.displayMetrics)
            newBase
        }
        super.attachBaseContext(LocaleContextWrapper(localeContext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTransition(this).apply {
            setTransitionName("shared_element_container")
            applyTransitions()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        app = SettingsStore(this)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        kaaba_cursor = findViewById(R.id.kaaba_cursor)
        normal_cursor = findViewById(R.id.normal_cursor)
        val mapContainer = findViewById<FragmentContainerView>(R.id.map_container)
        // The map fragment is added whether or not the container is shown.
        mapContainer.visibility = if (app.compassShowMap!!) View.VISIBLE else View.GONE
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(SettingsMenuListener(this, mapContainer))
        findViewById<View>(R.id.back_button).setOnClickListener(BackPressListener2(this))

        mapFragment = SupportMapFragment.newInstance()
        // A new fragment replaces whatever the container held, on every onCreate.
        supportFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit()

        // Until a fix arrives the stored location (the prayer screen's) gives the Qibla bearing.
        currentLatitude = app.latitude?.toDoubleOrNull() ?: DEFAULT_LOCATION.latitude
        // Each coordinate parses on its own: a stored latitude "abc" with a valid longitude gives
        // the default latitude together with the stored longitude.
        currentLongitude = app.longitude?.toDoubleOrNull() ?: DEFAULT_LOCATION.longitude
        updateQiblaBearing(currentLatitude, currentLongitude)
        // The heading is still 0 here, so the pointer shows the bare bearing until the sensors
        // report.
        refreshViews()
        // Posted to the main looper, so the map setup runs after onCreate has returned.
        Handler(Looper.getMainLooper()).post(MapFragmentInitRunnable(this))
    }

    override fun onResume() {
        super.onResume()
        registerSensors()
    }

    override fun onPause() {
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    /** Listens to the sensor the SENSOR setting chooses: 0 orientation, 1 accelerometer and magnetometer. */
    private fun registerSensors() {
        val manager = sensorManager ?: return
        // Unregistering first keeps the sensor of an earlier setting from staying registered when
        // refreshMap calls this again.
        manager.unregisterListener(this)
        // Any value other than 0 picks the accelerometer and magnetometer pair.
        val types = if (app.getSensor() == 0) intArrayOf(Sensor.TYPE_ORIENTATION)
        else intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        for (type in types) {
            // A sensor the device lacks is skipped without error, and the heading then stays where
            // it was.
            manager.getDefaultSensor(type)?.let { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ORIENTATION -> heading = event.values[0]
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD -> {
                // The arrays are cloned because the framework may reuse an event's values array
                // for later events.
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone()
                else geomagnetic = event.values.clone()
                val rotation = FloatArray(9)
                // Both readings are needed, and getRotationMatrix returns false when it cannot
                // build a matrix from them; in either case the views are left unchanged.
                if (gravity == null || geomagnetic == null ||
                        !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return
                // orientation[0] is the azimuth in radians, -π..π, so this heading falls in
                // -180..180; nearest() handles either range.
                val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
                heading = Math.toDegrees(orientation[0].toDouble()).toFloat()
            }
            else -> return
        }
        refreshViews()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        updateLocationUi()
        // moveCamera jumps to the position with no animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLatitude, currentLongitude), defaultZoom))
    }

    /** After the settings dialog: listens to the chosen sensor and centres the map again. */
    fun refreshMap() {
        registerSensors()
        // map is set only in onMapReady; before that, only the sensors are refreshed.
        if (::map.isInitialized) {
            val position = CameraPosition.fromLatLngZoom(LatLng(currentLatitude, currentLongitude), defaultZoom)
            kaaba_cursor.post(CameraUpdateRunnable(this, position))
        }
    }

    /** The initial great-circle bearing from the given place to the Kaaba, 0..360 from north. */
    fun updateQiblaBearing(latitude: Double, longitude: Double) {
        // The initial great-circle bearing is atan2(sin Δλ·cos φ2, cos φ1·sin φ2 − sin φ1·cos
        // φ2·cos Δλ). For a place due south of the Kaaba on its meridian, Δλ is 0, so y is 0 and x
        // is sin(φ2 − φ1) > 0, and the bearing is 0, north.
        val from = Math.toRadians(latitude)
        val to = Math.toRadians(KAABA_LATITUDE)
        val delta = Math.toRadians(KAABA_LONGITUDE - longitude)
        val y = Math.sin(delta) * Math.cos(to)
        val x = Math.cos(from) * Math.sin(to) - Math.sin(from) * Math.cos(to) * Math.cos(delta)
        // Adding 360 before taking % 360 maps atan2's -180..180 into 0..360, so -65 becomes 295.
        qiblaBearing = ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360).toFloat()
    }

    @SuppressLint("MissingPermission")
    fun updateLocationUi() {
        // Does nothing before the map is ready; onMapReady calls it again.
        if (!::map.isInitialized) return
        val granted = hasLocationPermission()
        // The my-location layer and its button follow the current permission state, so they are
        // switched off again when it is missing.
        map.isMyLocationEnabled = granted
        map.uiSettings.isMyLocationButtonEnabled = granted
    }

    /** Turns the dial against the heading and the Kaaba pointer to the Qibla, each the short way. */
    fun refreshViews() {
        // The dial turns by -heading, which keeps its north at true north. With a heading of 90
        // and a bearing of 295, the pointer goes to 205 from the top of the screen.
        val normal = NormalAnimation(normalDegree, nearest(normalDegree, -heading))
        val qibla = QiblaAnimation(qiblaDegree, nearest(qiblaDegree, qiblaBearing - heading))
        // The stored angles are the adjusted ones that nearest() returned, not the raw targets.
        normalDegree = normal.toDegrees
        qiblaDegree = qibla.toDegrees
        kaaba_cursor.post(QiblaAnimationRunnable(this, qibla, normal))
    }

    /**
     * Returns the angle equal to `to` modulo 360 that lies within 180 of `from`. For from 350 and
     * to 10: (10 − 350) % 360 is -340, plus 540 is 200, % 360 is 200, minus 180 is 20, so the
     * result is 370, a turn of +20 instead of -340. The +540 keeps the operand positive, because
     * Kotlin's % takes the sign of the dividend.
     */
    private fun nearest(from: Float, to: Float): Float = from + ((to - from) % 360 + 540) % 360 - 180

    @SuppressLint("MissingPermission")
    @Suppress("UNCHECKED_CAST")
    fun onLocationPermissionGranted() {
        // Registered with the activity, so the Tasks API drops the listener when the activity
        // stops.
        LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnCompleteListener(this, LocationTaskListener(this) as OnCompleteListener<Location>)
    }

    /**
     * Every entry in requiredPermissions must be granted.
     */
    private fun hasLocationPermission(): Boolean = requiredPermissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Gets the map and the location when the permission is held, else asks for it. */
    fun requestLocationPermission(requestCode: Int) {
        if (hasLocationPermission()) {
            mapFragment.getMapAsync(this)
            onLocationPermissionGranted()
        } else {
            requestPermission(requestCode)
        }
    }

    fun requestPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(this, requiredPermissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != permissionRequestCode && requestCode != locationPermissionRequestCode) return
        // Only the first result is checked; an empty array, as a cancelled request gives, counts
        // as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mapFragment.getMapAsync(this)
            onLocationPermissionGranted()
        } else {
            // The denial dialog's OK button is handled by PermissionRetryListener.
            AlertDialog.Builder(this)
                    .setTitle(R.string.request_confirmation_title)
                    .setMessage(R.string.compass_permission_content)
                    .setPositiveButton(R.string.ok, PermissionRetryListener(this))
                    .show()
        }
    }
}
