/*
 * When a dialog button is clicked, this shows or hides the map container according to the
 * checkbox, then asks the compass activity to refresh its map.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentContainerView;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class CompassVisibilityDialogListener implements DialogInterface.OnClickListener {
    public final CompassActivity compassActivity;
    public final MaterialCheckBox checkBox;
    public final FragmentContainerView mapFragmentContainer;

    public CompassVisibilityDialogListener(MaterialCheckBox materialCheckBox, FragmentContainerView fragmentContainerView, CompassActivity compassActivity) {
        this.checkBox = materialCheckBox;
        this.mapFragmentContainer = fragmentContainerView;
        this.compassActivity = compassActivity;
    }

    /**
     * The which argument is ignored, so every button of the dialog applies the checkbox state.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.checkBox.isChecked()) {
            // 0 is View.VISIBLE; in the unchecked branch, 8 is View.GONE, which also removes the
            // container from layout.
            this.mapFragmentContainer.setVisibility(0);
        } else {
            this.mapFragmentContainer.setVisibility(8);
        }
        // The map is refreshed in both branches, after the visibility has changed.
        this.compassActivity.refreshMap();
    }
}
