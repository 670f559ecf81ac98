/*
 * Forwards a delete click on a zikr row to the adapter's delete callback, passing the row's zikr
 * and its position.
 */
package app.prayer.ui.adapter;

import android.view.View;

import app.data.zikr.Zikr;

public final class DeleteZikrClickListener implements View.OnClickListener {
    public final ZikrAdapter adapter;
    public final Zikr zikr;
    public final ZikrAdapter.ViewHolder viewHolder;

    public DeleteZikrClickListener(ZikrAdapter zikrAdapter, Zikr zikr, ZikrAdapter.ViewHolder viewHolder) {
        this.adapter = zikrAdapter;
        this.zikr = zikr;
        this.viewHolder = viewHolder;
    }

    /**
     * parseInt throws NumberFormatException when the tag text is not a decimal integer, so the tag
     * must be set before clicks arrive.
     */
    @Override
    public void onClick(View view) {
        // The item view's tag holds the adapter position
        this.adapter.getOnDeleteClick().invoke(this.zikr, Integer.parseInt(this.viewHolder.itemView.getTag().toString()));
    }
}
