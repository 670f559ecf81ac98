/*
 * Fills a dropdown with ComboItem rows, each inflated from R.layout.combobox with the item's
 * display text put into listMenuItem. The -1 layout id given to ArrayAdapter is not read by
 * getView, which inflates its own row.
 */
package app.prayer.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.lorriza.tasbihdigital.R
import com.google.android.material.textview.MaterialTextView

/**
 * Adapter untuk item dropdown dengan tampilan `R.layout.combobox`
 * Menampilkan nilai dari [ComboItem.display]
 */
class ComboItemAdapter(
    private val context: Context,
    private val items: List<ComboItem>
) : ArrayAdapter<ComboItem>(context, -1, items) {

    /**
     * Inflates a new row on every call without reusing convertView, and a null item leaves the
     * row's text empty.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.combobox, parent, false)

        view.findViewById<MaterialTextView>(R.id.listMenuItem).text = item?.display

        return view
    }
}
