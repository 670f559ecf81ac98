/*
 * Runnable that starts the two compass pointer animations: the qibla animation on kaaba_cursor and
 * the normal animation on normal_cursor. The animation objects are captured when the runnable is
 * built, so it can be posted and run later against the activity's views.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class QiblaAnimationRunnable implements Runnable {

  public QiblaAnimationRunnable(CompassActivity compassActivity, CompassActivity.QiblaAnimation qiblaAnimation,
                         CompassActivity.NormalAnimation normalAnimation) {
    this.compass =compassActivity;
    this.qiblaAnimation =qiblaAnimation;
    this.normalAnimation =normalAnimation;
  }

    @Override
    public final void run() {
      CompassActivity compassActivity = this.compass;
      CompassActivity.QiblaAnimation qiblaAnimation = this.qiblaAnimation;
      CompassActivity.NormalAnimation normalAnimation = this.normalAnimation;


      LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
      Intrinsics.checkNotNullParameter(compassActivity, "this$0");
      Intrinsics.checkNotNullParameter(qiblaAnimation, "$qiblaa");
      Intrinsics.checkNotNullParameter(normalAnimation, "$normal");
//    update kaaba pointer and normal pointer with animation
      ViewGroup viewGroup = compassActivity.kaaba_cursor;
      // Both cursor views are late-initialised. If kaaba_cursor is unset, nothing animates and
      // UninitializedPropertyAccessException is thrown.
      if (viewGroup != null) {
          viewGroup.startAnimation(qiblaAnimation);
          ImageView imageView = compassActivity.normal_cursor;
          // If normal_cursor is unset, the kaaba animation has already started when the exception
          // is thrown, so only one pointer moves.
          if(imageView != null){
              imageView.startAnimation(normalAnimation);
          }else {
              Intrinsics.throwUninitializedPropertyAccessException("normal_cursor");
              throw null;
          }
      } else {
          Intrinsics.throwUninitializedPropertyAccessException("kaaba_cursor");
          throw null;
      }

  }

  public final CompassActivity compass;

  public final CompassActivity.QiblaAnimation qiblaAnimation;

  public final CompassActivity.NormalAnimation normalAnimation;


}
