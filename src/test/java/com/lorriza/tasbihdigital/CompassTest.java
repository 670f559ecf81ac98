/*
 * Drives the Qibla compass activity under Robolectric and checks two things: the end angle of the
 * animation on its Kaaba cursor, and the angle on its dial cursor. Each test first seeds state
 * before the activity resumes: stored coordinates, granted permissions, a last known fix or fake
 * sensors. It then idles the main looper so posted work has run before the cursors are read. Every
 * angle read goes through angle(), so assertions compare headings in 0 to 360 rather than raw
 * rotation values.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.ads.SettingsStore;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Issue 10: the Qibla compass screen as the main menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    /**
     * Runs every task already queued on the paused main looper; without it, work the activity
     * posts during setup or after a sensor event or click would not have run when the asserts read
     * state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Java's % keeps the dividend's sign, so one % alone leaves negatives: -90 % 360 is -90, plus
     * 360 is 270, and the second % keeps 270. A positive 450 goes 90, then 450, then 90.
     */
    private static float angle(float degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    /**
     * Casts the cursor's current animation, so this throws if no QiblaAnimation is attached:
     * NullPointerException when there is none, ClassCastException for another type.
     */
    private static float qibla(CompassActivity activity) {
        return angle(((CompassActivity.QiblaAnimation) activity.kaaba_cursor.getAnimation()).toDegrees);
    }

    private static float dial(CompassActivity activity) {
        return angle(((CompassActivity.NormalAnimation) activity.normal_cursor.getAnimation()).toDegrees);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle then lets
     * anything it posted finish.
     */
    private static CompassActivity open() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void pointsToTheKaabaFromTheFixOrElseTheStoredPlace() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore settings = new SettingsStore(context);
        settings.prefs.putString(settings.APP_LATITUDE, "40.7128");
        settings.prefs.putString(settings.APP_LONGITUDE, "-74.0060");
        // No location permission is granted yet, so the bearing must come from the stored New York
        // coordinates, expected near 58.5 degrees within half a degree.
        assertEquals(58.5f, qibla(open()), 0.5f); // New York, no permission: the stored place

        // Granting fine location before building the second activity lets it use the device fix
        // instead of the stored place.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create() runs here, so the fake GPS provider and its last known location are in
        // place before start and resume.
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).create();
        CompassActivity activity = controller.get();
        Location jakarta = new Location(LocationManager.GPS_PROVIDER);
        jakarta.setLatitude(-6.2088);
        jakarta.setLongitude(106.8456);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, jakarta);
        controller.start().resume().visible();
        idle();
        // From the Jakarta fix the expected bearing is about 295.2 degrees, far from the stored
        // place's 58.5, which shows the fix takes precedence.
        assertEquals(295.2f, qibla(activity), 0.5f);
        CameraPosition camera = activity.map.getCameraPosition();
        assertEquals(-6.2088, camera.target.latitude, 1e-6);
        assertEquals(activity.defaultZoom, camera.zoom, 0f);
    }

    @Test
    public void dialFollowsTheOrientationSensor() {
        // The orientation sensor must be added to the shadow manager after create but before
        // resume, or there is nothing for the activity to register against.
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).create();
        CompassActivity activity = controller.get();
        ShadowSensorManager sensors = shadowOf(activity.sensorManager);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        controller.start().resume().visible();
        idle();
        // Records the Kaaba bearing while no heading has arrived, as the reference for the shift
        // after rotating.
        float qiblaAtNorth = qibla(activity);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {90f, 0f, 0f}).build());
        idle();
        // The dial turns opposite to the 90 degree azimuth: angle(-90) is 270.
        assertEquals(270f, dial(activity), 0.01f);
        // The Kaaba cursor moves by the same -90 as the dial, relative to where it stood before
        // the event.
        assertEquals(angle(qiblaAtNorth - 90f), qibla(activity), 0.01f);
    }

    @Test
    public void settingsDialogStoresAndAppliesMapAndSensor() {
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).create();
        CompassActivity activity = controller.get();
        ShadowSensorManager sensors = shadowOf(activity.sensorManager);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // All three sensors are present before resume, so either sensor mode chosen in the dialog
        // has sensors to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(orientation);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        controller.start().resume().visible();
        idle();
        View map = activity.findViewById(R.id.map_container);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertTrue(sensors.hasListener(activity, orientation));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The two clicks alone already store the choices, as the next asserts show, but nothing is
        // applied until the positive button.
        dialog.findViewById(R.id.checkShowMap).performClick();
        dialog.findViewById(R.id.sensor_accelerometer).performClick();
        assertFalse(activity.app.getCompassShowMap());
        // Clicking the accelerometer option stores sensor value 1.
        assertEquals(1, activity.app.getSensor());
        // Confirming applies both choices: the map container is hidden and the orientation
        // listener is swapped for a magnetometer listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, map.getVisibility());
        assertFalse(sensors.hasListener(activity, orientation));
        assertTrue(sensors.hasListener(activity, magnetometer));

        // Flat, screen up, the magnetic north along -x: the top of the phone points east.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {-20f, 0f, -40f}).build());
        idle();
        // A top edge pointing east gives a dial at angle(-90) = 270; the half-degree tolerance
        // allows for the rotation computed from the two raw vectors.
        assertEquals(270f, dial(activity), 0.5f);
    }

    @Test
    public void deniedPermissionAsksAgainFromTheDialog() {
        CompassActivity activity = open();
        // Opening with no permission granted makes the activity request location with
        // locationPermissionRequestCode.
        assertEquals(activity.locationPermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(activity.locationPermissionRequestCode, activity.requiredPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The rationale flag is set before the dialog's button is clicked, so the activity can ask
        // again instead of sending the user elsewhere.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The repeated request uses permissionRequestCode, a separate field from the first
        // request's code.
        assertEquals(activity.permissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
