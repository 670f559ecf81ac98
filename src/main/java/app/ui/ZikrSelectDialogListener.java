/*
 * Confirms the choice of a zikr on the list screen: it stores the zikr in MainActivity's static
 * currentZikr and then leaves the screen through the back dispatcher.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

import com.lorriza.tasbihdigital.ListZikrActivity;
import com.lorriza.tasbihdigital.MainActivity;

import app.data.zikr.Zikr;

import kotlin.jvm.internal.Intrinsics;

public final class ZikrSelectDialogListener implements DialogInterface.OnClickListener {
    public final Zikr zikr;
    public final ListZikrActivity activity;

    public ZikrSelectDialogListener(Zikr zikr, ListZikrActivity listZikrActivity) {
        this.zikr = zikr;
        this.activity = listZikrActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Zikr zikr = this.zikr;
        ComponentActivity componentActivity = this.activity;
        Intrinsics.checkNotNullParameter(zikr, "$it");
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        // Assigned before the back press is dispatched, so the selection is already in place when
        // navigation leaves this screen; the which argument is ignored, so every button does this.
        MainActivity.currentZikr = zikr;
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
