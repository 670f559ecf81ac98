package app.prayer.ui.adapter;

import android.view.View;

import app.data.zikr.Zikr;

/**
 * Forwards a click on one zikr row to the adapter's onItemClick callback.
 */
public final class ZikrRowClickListener implements View.OnClickListener {
    public final ZikrAdapter adapter;
    public final Zikr zikr;

    public ZikrRowClickListener(ZikrAdapter zikrAdapter, Zikr zikr) {
        this.adapter = zikrAdapter;
        this.zikr = zikr;
    }

    /**
     * Passes the zikr captured at construction, not whatever the row holds at click time.
     */
    @Override
    public void onClick(View view) {
        this.adapter.getOnItemClick().invoke(this.zikr);
    }
}
