/*
 * Click handler that stores 1 under the settings' APP_SENSOR key, the counterpart of the listener
 * that stores 0.
 */
package app.ui;

import android.view.View;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class CompassOneClickListener implements View.OnClickListener {

  public CompassOneClickListener(CompassActivity compassActivity) {
    this.compass = compassActivity;
  }

  @Override
  public final void onClick(View view) {
      CompassActivity compassActivity = this.compass;
      LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
      Intrinsics.checkNotNullParameter(compassActivity, "this$0");
      SettingsStore app = compassActivity.app;
      // An unset app field throws UninitializedPropertyAccessException, while a null prefs store
      // below just drops the click without saving anything.
      if(app == null){
          Intrinsics.throwUninitializedPropertyAccessException("app");
          throw null;
      }
      PrefsStore prefs = app.prefs;
      if(prefs == null){
          return ;
      }else {
          prefs.putInt(app.APP_SENSOR, 1);
      }
  }

  public final CompassActivity compass;


}
