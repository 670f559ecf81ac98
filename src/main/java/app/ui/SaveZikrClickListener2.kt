/*
 * Handles a save press on the counter screen, reading the count from the on-screen text. If no
 * zikr is loaded, it asks for a title in a dialog and leaves the saving to SaveZikrClickListener.
 * If a zikr is loaded, it overwrites that zikr's count at once. Which branch runs depends on the
 * shared MainActivity.currentZikr, and the long press is cancelled at the end either way.
 */
package app.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.data.zikr.Zikr
import com.lorriza.tasbihdigital.MainActivity
import com.lorriza.tasbihdigital.R
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import org.joda.time.DateTime

class SaveZikrClickListener2(private val mainActivity: MainActivity): View.OnClickListener {

        override fun onClick(view: View?) {
            val counter = mainActivity.counterText.text.toString().toInt()
            // When no zikr is loaded, a negative count does nothing beyond the final
            // cancelLongPress. Showing the dialog doesn't set currentZikr, so one click runs at
            // most one of the two branches.
            if (counter >= 0 && MainActivity.currentZikr == null) {
                val dialogView = mainActivity.layoutInflater
                    .inflate(R.layout.layout_save_zikr, null) as ViewGroup
                val targetDialog = dialogView.findViewById<MaterialTextView>(R.id.body_target)
                targetDialog.text = mainActivity.getString(R.string.save_body)
                val targetField = dialogView.findViewById<TextInputLayout>(R.id.textTitle)
                val builder = AlertDialog.Builder(mainActivity)
                builder.setTitle(R.string.save_title)
                builder.setView(dialogView)
                builder.setPositiveButton(R.string.save, NoOpDialogListener())

                builder.setNegativeButton(R.string.cancel, DismissDialogListener2())
                val dialog = builder.create()
                dialog.show()
                // getButton returns null before show(), so the listener is attached after it.
                // Setting it on the button view replaces the dialog's own handler, which would
                // close the dialog. The dialog then stays open until SaveZikrClickListener, which
                // is given it, closes it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(
                        SaveZikrClickListener(
                            targetField,
                            mainActivity,
                            counter,
                            dialog
                        )
                    )
                targetField.editText?.requestFocus()
            }
            if (MainActivity.currentZikr != null) {
                // Writes the current id and name, a fresh timestamp in yyyy-MM-dd HH:mm:ss form,
                // and the on-screen count.
                mainActivity.zikrData.updateZikr(
                    Zikr(
                        MainActivity.currentZikr?.zikrId!!,
                        MainActivity.currentZikr?.zikrName!!,
                        null,
                        DateTime().toString("yyyy-MM-dd HH:mm:ss"),
                        counter
                    )
                )
                // Re-reads the zikr from the store so that currentZikr holds the saved row, not
                // the copy from before the save.
                MainActivity.currentZikr =
                    mainActivity.zikrData.getZikrById(MainActivity.currentZikr?.zikrId!!)
                mainActivity.appHelper
                    .makeToast(
                        mainActivity.getString(
                            R.string.saved_zikr,
                            MainActivity.currentZikr?.zikrName!!
                        )
                    )
                    .show()
            }
            mainActivity.cancelLongPress()
        }

}
