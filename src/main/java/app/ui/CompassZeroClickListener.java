/*
 * Click handler that stores 0 under the compass activity's APP_SENSOR settings key. Together with
 * the listener that stores 1, it switches that setting between its two values.
 */
package app.ui;

import android.view.View;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class CompassZeroClickListener implements View.OnClickListener {

  public CompassZeroClickListener(CompassActivity compassActivity) {

    this.compass = compassActivity;
  }

  @Override
  public final void onClick(View view) {
      CompassActivity compassActivity = this.compass;
      LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
      Intrinsics.checkNotNullParameter(compassActivity, "this$0");
      SettingsStore settings = compassActivity.app;
      // Reading app before it is initialised throws UninitializedPropertyAccessException. Only a
      // null prefs store is tolerated, by returning without a write.
      if(settings == null){
          Intrinsics.throwUninitializedPropertyAccessException("app");
          throw null;
      }else {
          PrefsStore prefsRef = settings.prefs;
          /*write the new value only if reference is not null*/
          if(prefsRef == null){
              return;
          }
          prefsRef.putInt(settings.APP_SENSOR, 0);
      }
  }

  public final CompassActivity compass;


}
