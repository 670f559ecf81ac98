/*
 * Binds prayer times to RecyclerView rows and shows a single placeholder row when there is nothing
 * to display. The adapter keeps two lists: prayerTimes is the full source and filterList holds the
 * rows on screen. setData replaces both, while getFilter narrows filterList by a title search.
 * getItemCount and getItemViewType both read filterList, so an empty list yields one row of type
 * -1 that inflates no_data and is never bound. Each real row gets a label from prayerId, a
 * formatted time, past/future and next styling, and alarm icons, with click handling passed to
 * listener objects that receive this adapter.
 */
package app.prayer.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.ads.SettingsStore
import com.lorriza.tasbihdigital.R
import com.google.android.material.textview.MaterialTextView
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PrayerTimeAdapter(
    private var prayerTimes: List<PrayerTime>,
    val adapterOnClick: (PrayerTime) -> Unit,
    val iconOnClick: (PrayerTime) -> Unit
) : RecyclerView.Adapter<PrayerTimeAdapter.PrayerTimeViewHolder>(), Filterable {
    /**
     * Marks the placeholder row and differs from 0, the view type of every real row.
     */
    private val emptyViewType = -1
    /**
     * Holds the rows currently shown. It starts empty, so the count is 1 placeholder until data
     * arrives.
     */
    var filterList: ArrayList<PrayerTime> = arrayListOf()

    init {
        if (prayerTimes.isNotEmpty()) {
            // The cast keeps the same list object, so filterList and prayerTimes start as one list
            // rather than a copy.
            filterList = prayerTimes as ArrayList<PrayerTime>
        }
    }

    override fun onBindViewHolder(holder: PrayerTimeViewHolder, position: Int) {

        // The placeholder position has no data behind it and is left as inflated.
        if (getItemViewType(position) != emptyViewType) {
            val data = filterList[position]
            // Now is read once per bind, so a row turns grey only when it is rebound after its
            // time passes.
            val timeNow = DateTime(Calendar.getInstance().timeInMillis)

            // The pattern comes from the holder's SettingsStore, so a change there shows on the
            // next bind.
            val sdf = SimpleDateFormat(holder.alarmScheduler.getTimeFormat(), Locale.getDefault())
            val description = sdf.format(data.fullDate.millis)
            val resource = holder.itemView.resources
            // Appended in parentheses to the day-after labels, e.g. id 8 gives the Fajr string
            // followed by " (" + tomorrowStr + ")".
            val tomorrowStr = resource.getString(R.string.tomorrow)

            // IDs 7..12 are the same prayers as 1..6, but for the next day
            holder.titleView.text = when (data.prayerId) {
                1 -> resource.getString(R.string.time_imsak)
                2 -> resource.getString(R.string.time_fajr)
                3 -> resource.getString(R.string.time_dhuhr)
                4 -> resource.getString(R.string.time_asr)
                5 -> resource.getString(R.string.time_maghrib)
                6 -> resource.getString(R.string.time_isha)

                7 -> resource.getString(R.string.time_imsak) + " ($tomorrowStr)"
                8 -> resource.getString(R.string.time_fajr) + " ($tomorrowStr)"
                9 -> resource.getString(R.string.time_dhuhr) + " ($tomorrowStr)"
                10 -> resource.getString(R.string.time_asr) + " ($tomorrowStr)"
                11 -> resource.getString(R.string.time_maghrib) + " ($tomorrowStr)"
                12 -> resource.getString(R.string.time_isha) + " ($tomorrowStr)"

                else -> ""
            }
            holder.descriptionView.text = description

            // Only times strictly after now are black; a time equal to now, e.g. 05:00 against
            // 05:00, is already grey.
            holder.titleView.setTextColor(
                if (data.fullDate.millis > timeNow.millis) {
                    ResourcesCompat.getColor(
                        resource,
                        R.color.black,
                        null
                    )
                } else {
                    Color.GRAY
                }
            )
            holder.descriptionView.setTextColor(
                if (data.fullDate.millis > timeNow.millis) {
                    ResourcesCompat.getColor(
                        resource,
                        R.color.black,
                        null
                    )
                } else {
                    Color.GRAY
                }
            )

            // The next prayer overrides the colours set just above. The else branch resets the
            // typeface because holders are reused, and without it a recycled row would stay bold.
            if (data.next) {
                holder.titleView.setTextColor(
                    ResourcesCompat.getColor(
                        resource,
                        R.color.backgroundDark,
                        null
                    )
                )
                holder.descriptionView.setTextColor(
                    ResourcesCompat.getColor(
                        resource,
                        R.color.backgroundDark,
                        null
                    )
                )
                holder.titleView.setTypeface(null, Typeface.BOLD)
                holder.descriptionView.setTypeface(null, Typeface.BOLD)
            } else {
                holder.titleView.setTypeface(null, Typeface.NORMAL)
                holder.descriptionView.setTypeface(null, Typeface.NORMAL)
            }

            // Exactly one of the two icons is visible; isInvisible hides the other without giving
            // up its layout space.
            if (data.play) {
                holder.alarmOffButton.isInvisible = true
                holder.alarmOnButton.isInvisible = false
            } else {
                holder.alarmOffButton.isInvisible = false
                holder.alarmOnButton.isInvisible = true
            }

            // New listeners are created on every bind and capture this row's data, replacing those
            // from the holder's previous binding.
            holder.itemView.setOnClickListener(PrayerRowClickListener(this, data))
            // The visible on-icon gets NotifyOffClickListener, and the off-icon gets
            // NotifyOnClickListener.
            holder.alarmOnButton?.setOnClickListener(NotifyOffClickListener(holder, data, this))
            holder.alarmOffButton?.setOnClickListener(NotifyOnClickListener(holder, data, this))

            // Stores the position as it was at bind time.
            holder.itemView.tag = position
        }
    }

    /**
     * Both view types share one holder class; the placeholder holder is created but never bound.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PrayerTimeViewHolder {
        val view = if (viewType == emptyViewType) {
            LayoutInflater.from(viewGroup.context).inflate(R.layout.no_data, viewGroup, false)
        } else {
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_time, viewGroup, false)
        }
        return PrayerTimeViewHolder(view)
    }

    /**
     * Both lists become the same given list, so any active search is discarded. onFinished runs
     * right after notifyDataSetChanged returns, before the rows are rebound on the next layout
     * pass.
     */
    fun setData(lstData: List<PrayerTime>, onFinished: () -> Unit) {
        this.prayerTimes = lstData
        this.filterList = lstData as ArrayList<PrayerTime>

        notifyDataSetChanged()

        onFinished()
    }

    /**
     * The count never drops below 1: 0 rows yield 1 placeholder, and 12 rows yield 12.
     */
    override fun getItemCount(): Int {
        return if (filterList.size == 0) {
            1
        } else {
            filterList.size
        }
    }

    /**
     * The type depends only on whether the list is empty, not on the position.
     */
    override fun getItemViewType(position: Int): Int = if (filterList.size == 0) {
        emptyViewType
    } else {
        0
    }

    /**
     * Each call returns a new Filter that reads prayerTimes, the full source, so successive
     * queries always start from every row.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults? {
                val charString = sequence.toString()
                // An empty query restores the full list; otherwise matching is a case-insensitive
                // substring match on title, and a null title never matches. filterList is left
                // to publishResults, which runs on the UI thread.
                val filtered = if (charString.isEmpty()) {
                    // The source list itself is returned, not a copy.
                    prayerTimes as ArrayList<PrayerTime>
                } else {
                    val filteredList = ArrayList<PrayerTime>()
                    for (songInfo in prayerTimes) {
                        // The match uses PrayerTime.title, not the label built from prayerId. For
                        // example, the query "AS" matches a title "Asr".
                        if (songInfo.title?.lowercase(java.util.Locale.ROOT)
                                ?.contains(charString.lowercase(java.util.Locale.ROOT)) == true
                        ) {
                            filteredList.add(songInfo)
                        }
                    }
                    filteredList
                }

                return FilterResults().also {
                    it.values = filtered
                    it.count = filtered.size
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
                // A search with no matches empties the rows, so the placeholder row is shown.
                if (results != null) {
                    // Only values is read, not count. Null results leave the displayed rows
                    // unchanged.
                    filterList = results.values as ArrayList<PrayerTime>

                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind. Each holder creates its own
     * SettingsStore from the view's context.
     */
    inner class PrayerTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<MaterialTextView>(R.id.title)
        val descriptionView = view.findViewById<MaterialTextView>(R.id.description)
        val alarmOnButton = view.findViewById<AppCompatImageButton>(R.id.buttonAlarmOn)
        val alarmOffButton = view.findViewById<AppCompatImageButton>(R.id.buttonAlarmOff)
        val alarmScheduler: SettingsStore = SettingsStore(view.context)
    }
}
