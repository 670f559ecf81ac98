/*
 * Click handler that opens the stored purchase intent from the activity, animating the clicked
 * view into the next screen as a shared element on newer Android versions. The activity and intent
 * are fixed when the listener is built; only the clicked view varies per click.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseIntentClickListener implements View.OnClickListener {
  public final MainActivity activity;
  public final Intent purchaseIntent;

  public PurchaseIntentClickListener(MainActivity activity, Intent purchaseIntent) {
    this.activity = activity;
    this.purchaseIntent = purchaseIntent;
  }

  @Override public final void onClick(View v) {
    MainActivity activity = this.activity;
    Intent purchaseIntent = this.purchaseIntent;
    boolean z = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(purchaseIntent, "$purchaseIntent");
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter("shared_element_container", "sharedElementName");
    View view = v;
    Intrinsics.checkNotNullExpressionValue(view, "it");
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(purchaseIntent, "intent");
    // Scene transitions exist from API 21; below that, the intent starts with no options. The
    // target screen must use the same transition name for the shared element to animate.
    if (Build.VERSION.SDK_INT >= 21) {
      activity.startActivity(purchaseIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "shared_element_container").toBundle());
    } else {
      activity.startActivity(purchaseIntent);
    }
  }
}
