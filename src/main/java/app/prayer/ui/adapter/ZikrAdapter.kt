/*
 * Backs a RecyclerView of Zikr rows that can be filtered by name. allItems holds the full list and
 * filterList holds the shown rows. When filterList is empty, getItemCount and getItemViewType
 * report one placeholder row, and onBindViewHolder leaves it unbound. Filtering builds a new list
 * in performFiltering, which Android runs off the UI thread, and publishResults swaps it into
 * filterList before a full refresh. setFilter replaces both lists without notifying the
 * RecyclerView.
 */
package app.prayer.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.ads.SettingsStore
import app.data.zikr.Zikr
import com.lorriza.tasbihdigital.R
import com.google.android.material.textview.MaterialTextView
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

class ZikrAdapter (
    private var allItems: List<Zikr>,
    val onItemClick: (Zikr) -> Unit,
    val onDeleteClick: (Zikr, Int) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    // view type of the placeholder row shown when the list is empty
    private val emptyViewType = -1
    /**
     * These are the rows currently shown. When the starting list is non-empty, init makes this the
     * same list object as allItems.
     */
    var filterList: ArrayList<Zikr> = ArrayList()

    init {
        if (allItems.isNotEmpty()) filterList = allItems as ArrayList<Zikr>
    }
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Each holder reads the user's date display format from this store at bind time.
         */
        val prefs = SettingsStore(view.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            if(viewType == emptyViewType)
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.no_data, parent, false)
            else
                LayoutInflater.from(parent.context)
                .inflate(R.layout.list_zikr, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder has no item behind it, because filterList is empty and index 0 would be
        // out of range.
        if (getItemViewType(position) == emptyViewType) return

        val item = filterList[position]
        val vh = holder as ViewHolder
        val title: MaterialTextView = vh.itemView.findViewById(R.id.title)
        val description: MaterialTextView = vh.itemView.findViewById(R.id.description)
        val description2: MaterialTextView = vh.itemView.findViewById(R.id.description2)
        val qty: MaterialTextView = vh.itemView.findViewById(R.id.qty)
        val deleteButton: ImageButton = vh.itemView.findViewById(R.id.deleteButton)
        val layout = vh.itemView

        // Stored dates are parsed with this fixed pattern and then shown in the user's
        // dateTimeFormat.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // A missing or empty date falls back to the current time, so the format call below
        // always gets a date.
        val createDate = item.createDate.let {
            if (!it.isNullOrEmpty()) dateFormat.parse(it) else Date()
        }
        val updateDate = item.updateDate.let {
            if (!it.isNullOrEmpty()) dateFormat.parse(it) else Date()
        }

        title.text = item.zikrName
        description.text = SimpleDateFormat(vh.prefs.dateTimeFormat, Locale.getDefault()).format(createDate)
        description2.text = SimpleDateFormat(vh.prefs.dateTimeFormat, Locale.getDefault()).format(updateDate)
        // "%,d" groups digits by the default locale, so in an English locale a qty of 12345 shows
        // as 12,345.
        qty.text = String.format("%,d", item.qty)
        layout.setOnClickListener(ZikrRowClickListener(this,item))
        deleteButton.setOnClickListener(DeleteZikrClickListener(this,item,vh))

        layout.tag = position

    }

    /**
     * An empty list still reports one row, the placeholder. For example, 0 items gives a count of
     * 1 and 3 items gives 3.
     */
    override fun getItemCount() = if(filterList.size == 0) 1 else filterList.size

    /**
     * The base adapter returns 0 for every position, so real rows get type 0, which differs from
     * the placeholder's -1.
     */
    override fun getItemViewType(position: Int) =
        if(filterList.size == 0) emptyViewType else super.getItemViewType(position)

    /**
     * Replaces the rows with the given list.
     */
    fun setFilter(list: ArrayList<Zikr>) {
        allItems = list
        filterList = list
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            @SuppressLint("NotifyDataSetChanged")
            override fun performFiltering(query: CharSequence?): FilterResults {
                val queryString = query.toString()
                // An empty query yields allItems itself, so the full list is shown again.
                val filtered = if(queryString.isEmpty()) {
                    allItems as ArrayList<Zikr>
                } else {
                    val filteredList: ArrayList<Zikr> = arrayListOf()
                    // Each name is checked case-insensitively for the query as a substring. For
                    // example, "Sub" matches "subhanallah", and a null name never matches.
                    allItems.forEach { item ->
                        val filtered = item.zikrName?.lowercase(Locale.ROOT)?.contains(
                            queryString.lowercase(Locale.ROOT), false
                        ) ?: false
                        if (filtered) filteredList.add(item)
                    }
                    filteredList
                }
                // filterList is left to publishResults, which runs on the UI thread.
                val filterResults = FilterResults()
                filterResults.values = filtered
                filterResults.count = filtered.size
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(query: CharSequence?, result: FilterResults?) {
                // Results with no matches empty the rows, so the placeholder row is shown.
                if(result != null) {
                    filterList = result?.values as ArrayList<Zikr>
                    // A full refresh is needed because the row count may change, including a
                    // switch to or from the placeholder.
                    notifyDataSetChanged()
                }
            }
        }
    }

}
