/*
 * Opens a dialog for setting the counter target. The input is limited to the range from 0 to a
 * freshly computed maximum and is prefilled with the stored target. Confirming is handled by
 * TargetDialogConfirmListener.
 */
package app.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.ads.NumberRangeFilter
import com.lorriza.tasbihdigital.MainActivity
import com.lorriza.tasbihdigital.R
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

class SetTargetClickListener(private val mainActivity: MainActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        mainActivity.maxCounter = mainActivity.computeMaxCounter()
        // Groups the digits in the default locale, e.g. 100000 becomes 100,000 in English. The
        // same text goes into the dialog body and to the confirm listener.
        val maxTarget = String.format("%,d", mainActivity.maxCounter)
        val dialogView = mainActivity.layoutInflater
            .inflate(R.layout.layout_set_zikr, null) as ViewGroup
        val targetDialog = dialogView.findViewById<MaterialTextView>(R.id.body_target)
        targetDialog.setText(mainActivity.getString(R.string.set_target_body, maxTarget))
        val targetField = dialogView.findViewById<TextInputLayout>(R.id.textTarget)
        val filter = NumberRangeFilter(0, mainActivity.maxCounter.toInt())
        targetField.editText?.filters = arrayOf(filter)
        // targetValue must be set here, or !! throws a NullPointerException.
        targetField.editText?.setText(mainActivity.appSettings.targetValue!!.toString())
        val builder = AlertDialog.Builder(mainActivity)
        builder.setTitle(R.string.set_target_title)
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.set, DialogNoOpListener())
        builder.setNegativeButton(R.string.cancel, DismissDialogListenerB())
        val dialog = builder.create()
        dialog.show()
        // getButton is null until show(), so the listener is bound after it. It replaces the
        // button's own handler, so pressing it doesn't close the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(
                TargetDialogConfirmListener(
                    targetField,
                    mainActivity,
                    dialog,
                    maxTarget
                )
            )
        targetField.editText?.requestFocus()
        // Stops the repeating long-press timer before the long-press state is cleared.
        mainActivity.longPressTimer?.cancel()
        mainActivity.cancelLongPress()
    }
}
