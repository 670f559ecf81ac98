package app.data.zikr;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import d.c.b.a.m.b0;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class ZikrCloudSync {

    // ARRAY LIST
    private static final ArrayList<Zikr> list = new ArrayList<>();

    // FIREBASE
    public final String cloudNodeName = "tasbih_list_zikr";
    public final String logTag = "ZikrDataOnline";
    public SettingsStore settings;
    public d.c.d.s.f_2 dbReference;
    public Context context;
    public String accountId;

    /**
     * Throws NullPointerException only when prefs is null; an empty account id is not rejected.
     */
    public ZikrCloudSync(Context _context) {
        settings = new SettingsStore(_context);

        // Get account id
        PrefsStore prefs = settings.prefs;
        accountId = prefs != null ? prefs.getString(settings.ACCOUNT_ID, "") : null;
        Objects.requireNonNull(accountId);

        // Initialize FirebaseAuth
        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        // Assign
        dbReference = d.c.d.s.h.b().c()
                .i(cloudNodeName).i(accountId);
        context = _context;
    }

    /**
     * Overwrites both dates and the email on the passed object, then writes a copy under a fresh
     * generated child key, so every call adds a new node.
     */
    public final void pushZikr(Zikr data) {
        // Set date/time
        data.createDate = new g.a.a.b_2().h("yyyy-MM-dd HH:mm:ss");
        data.updateDate = new g.a.a.b_2().h("yyyy-MM-dd HH:mm:ss");
        data.email = settings.getAccountEmail();

        // Data to be saved
        Zikr add = new Zikr(data.zikrId, data.zikrName, data.createDate, data.updateDate, data.qty, data.email);

        // Add it
        Log.d(logTag, "Add it: " + add);
        // Set data into an unique~ID
        String id = dbReference.k().j();
        Objects.requireNonNull(id);
        dbReference.i(id).l(add);
    }

    /**
     * Finds nodes whose zikr_id equals the local id and hands them to the listeners; failures are
     * swallowed, so the caller gets no error.
     */
    public final void updateZikrOnline(String zikr_id, Zikr data) {
        try {
            data.updateDate = new g.a.a.b_2().h("yyyy-MM-dd HH:mm:ss");

            Zikr update = new Zikr(data.zikrId, data.zikrName, data.createDate, data.updateDate, data.qty, data.email);
            d.c.b.a.m.h<d.c.d.s.b_2> task = dbReference.f("zikr_id").b(zikr_id).c();
            b0 queryTask = (b0) task;
            Executor executor = d.c.b.a.m.j.a;
            queryTask.g(executor, new UpsertZikrListener(this, update));
            queryTask.p(executor, new UpdateCompleteListener(this));
        } catch (Exception ignored) {

        }
    }
}
