/*
 * Toolbar menu listener for the compass screen. On the settings item it builds a new
 * AlertDialog.Builder and a view from layout_compass_config, stores both on the activity, and
 * fills the view from the activity's SettingsStore. The show-map checkbox comes from
 * getCompassShowMap, and one of two sensor radio buttons comes from getSensor. Each control gets
 * its own listener, and the apply button gets a CompassVisibilityDialogListener with the checkbox
 * and the fragment container. Every call returns true, whatever item was picked.
 */
package app.ui;

import android.app.AlertDialog;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.CompassActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;

/** Shows the compass settings dialog when the settings menu item is picked. */
public final class SettingsMenuListener implements Toolbar.OnMenuItemClickListener {
    public final CompassActivity activity;
    public final FragmentContainerView container;

    public SettingsMenuListener(CompassActivity activity, FragmentContainerView container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        CompassActivity this$0 = this.activity;
        FragmentContainerView container = this.container;
        LatLng latLng = CompassActivity.DEFAULT_LOCATION;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null MenuItem throws a NullPointerException here, before the id is checked.
        kotlin.jvm.internal.Intrinsics.checkNotNull(it);
        // Any other item id skips the whole block but still returns true, so the click counts as
        // handled.
        if (it.getItemId() == R.id.action_settings) {
            // A new builder is made on every click, replacing the one in the field, so the dialog
            // always shows the current stored values.
            this$0.settingDialog = new AlertDialog.Builder(this$0);
            View inflate = LayoutInflater.from(this$0).inflate(R.layout.layout_compass_config, null);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "from(this).inflate(R.layout.layout_compass_config, null)");
            // Each step below reads settingDialog and settingView back from the activity and
            // throws if either is null, so both must stay set while this runs.
            this$0.settingView = inflate;
            AlertDialog.Builder builder = this$0.settingDialog;
            if (builder == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingDialog");
                throw null;
            }
            builder.setTitle(this$0.getString(R.string.title_setting));
            AlertDialog.Builder builder2 = this$0.settingDialog;
            if (builder2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingDialog");
                throw null;
            }
            View view = this$0.settingView;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingView");
                throw null;
            }
            builder2.setView(view);
            View view2 = this$0.settingView;
            if (view2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingView");
                throw null;
            }
            // The cast needs the layout to hold a MaterialCheckBox with id checkShowMap. A missing
            // view gives null, which fails at setChecked.
            MaterialCheckBox materialCheckBox = (MaterialCheckBox) view2.findViewById(R.id.checkShowMap);
            SettingsStore settingsStore = this$0.app;
            if (settingsStore == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            Boolean compassShowMap = settingsStore.getCompassShowMap();
            kotlin.jvm.internal.Intrinsics.checkNotNull(compassShowMap);
            // The stored value must be non-null, or checkNotNull above throws. The box is checked
            // before its listener is attached, so filling it in does not trigger a preference
            // write.
            materialCheckBox.setChecked(compassShowMap);
            materialCheckBox.setOnCheckedChangeListener(new ShowMapCheckListener(this$0));
            View view3 = this$0.settingView;
            if (view3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingView");
                throw null;
            }
            MaterialRadioButton materialRadioButton = (MaterialRadioButton) view3.findViewById(R.id.sensor_normal);
            View view4 = this$0.settingView;
            if (view4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingView");
                throw null;
            }
            MaterialRadioButton materialRadioButton2 = (MaterialRadioButton) view4.findViewById(R.id.sensor_accelerometer);
            SettingsStore settingsStore2 = this$0.app;
            if (settingsStore2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            // A stored 0 selects the normal option; any other value, such as 1 or 5, selects the
            // accelerometer option.
            if (settingsStore2.getSensor() == 0) {
                materialRadioButton.setChecked(true);
            } else {
                materialRadioButton2.setChecked(true);
            }
            // the accelerometer mode needs both sensor types 1 and 2
            SensorManager sensorManager = this$0.sensorManager;
            // Type 1 is the accelerometer and type 2 the magnetic field sensor. A null
            // sensorManager counts as lacking both and also disables the option.
            if ((sensorManager == null ? null : sensorManager.getDefaultSensor(1)) == null) {
                materialRadioButton2.setEnabled(false);
            } else {
                SensorManager sensorManager2 = this$0.sensorManager;
                if ((sensorManager2 == null ? null : sensorManager2.getDefaultSensor(2)) == null) {
                    materialRadioButton2.setEnabled(false);
                } else {
                    materialRadioButton2.setEnabled(true);
                }
            }
            // These are click listeners, not check-change listeners, so the setChecked calls above
            // trigger neither.
            materialRadioButton.setOnClickListener(new CompassZeroClickListener(this$0));
            materialRadioButton2.setOnClickListener(new CompassOneClickListener(this$0));
            AlertDialog.Builder builder3 = this$0.settingDialog;
            if (builder3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingDialog");
                throw null;
            }
            // The apply button is the only button this code adds to the dialog.
            builder3.setPositiveButton(this$0.getString(R.string.apply), new CompassVisibilityDialogListener(materialCheckBox, container, this$0));
            AlertDialog.Builder builder4 = this$0.settingDialog;
            if (builder4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingDialog");
                throw null;
            }
            builder4.create();
            AlertDialog.Builder builder5 = this$0.settingDialog;
            if (builder5 != null) {
                // Builder.show creates the dialog from the builder and displays it.
                builder5.show();
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settingDialog");
                throw null;
            }
        }
        return true;
    }
}
