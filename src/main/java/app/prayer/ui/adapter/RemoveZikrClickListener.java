package app.prayer.ui.adapter;

import android.view.View;

import app.data.zikr.Zikr;

/**
 * Forwards a remove click for one zikr row to the adapter's onItemClick callback.
 */
public final class RemoveZikrClickListener implements View.OnClickListener {
    public final ZikrAdapter adapter;
    public final Zikr zikr;

    public RemoveZikrClickListener(ZikrAdapter zikrAdapter, Zikr zikr) {
        this.adapter = zikrAdapter;
        this.zikr = zikr;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getOnItemClick().invoke(this.zikr);
    }
}
