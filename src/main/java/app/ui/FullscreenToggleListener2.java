/*
 * Switch listener that enters or leaves fullscreen for MainActivity's window and saves the choice
 * in the app settings. On API 30 and later it works through the window insets controller, hiding
 * or showing both the status and navigation bars. Older versions set system UI visibility flags on
 * the decor view, and below API 19 a separate flag set is used when hiding. In both branches the
 * settings flag is written after the window change.
 */
package app.ui;

import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.CompoundButton;

import com.lorriza.tasbihdigital.MainActivity;

public final class FullscreenToggleListener2 implements CompoundButton.OnCheckedChangeListener {

	public final MainActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MainActivity activity = this.activity;
		if (isChecked) {
			// Hide the system bars (immersive sticky mode before API 30).
			if (Build.VERSION.SDK_INT >= 30) {
				activity.getWindow().setDecorFitsSystemWindows(false);
				WindowInsetsController controller = activity.getWindow().getInsetsController();
				// When the controller is null the bars are left unchanged, but the setting below
				// is still updated.
				if (controller != null) {
					controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					controller.setSystemBarsBehavior(2);
				}
			} else if (Build.VERSION.SDK_INT >= 19) {
				activity.getWindow().getDecorView().setSystemUiVisibility(5894);
			} else {
				activity.getWindow().getDecorView().setSystemUiVisibility(1798);
			}

			activity.getAppSettings().setFullscreen(true);
		} else {
			// Show the system bars again.
			if (Build.VERSION.SDK_INT >= 30) {
				activity.getWindow().setDecorFitsSystemWindows(true);
				WindowInsetsController controller = activity.getWindow().getInsetsController();
				if (controller != null) {
					controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					controller.setSystemBarsBehavior(2);
				}
			} else {
				activity.getWindow().getDecorView().setSystemUiVisibility(1792);
			}

			activity.getAppSettings().setFullscreen(false);
		}
	}

	public FullscreenToggleListener2(MainActivity activity) {
		this.activity = activity;
	}

}
