/*
 * Mirrors zikr entries to a Firebase Realtime Database under tasbih_list_zikr/<account id>, with
 * each entry stored at a push-generated key. New entries are written directly with fresh
 * timestamps. Updates first query that account node for children whose zikr_id matches, then hand
 * the result to listener classes on the main thread. The account id is read once at construction,
 * so an instance writes under the same account for its whole life.
 */
package app.data.zikr;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import org.joda.time.DateTime;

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
    public DatabaseReference dbReference;
    public Context context;
    public String accountId;

    /**
     * Construction fails with NullPointerException when the settings have no prefs, because
     * accountId is then null and cannot be used as a child key.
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
        dbReference = FirebaseDatabase.getInstance().getReference()
                .child(cloudNodeName).child(accountId);
        context = _context;
    }

    public final void pushZikr(Zikr data) {
        // Set date/time
        data.createDate = new DateTime().toString("yyyy-MM-dd HH:mm:ss");
        data.updateDate = new DateTime().toString("yyyy-MM-dd HH:mm:ss");
        data.email = settings.getAccountEmail();

        // Data to be saved
        Zikr add = new Zikr(data.zikrId, data.zikrName, data.createDate, data.updateDate, data.qty, data.email);

        // Add it
        Log.d(logTag, "Add it: " + add);
        // Set data into an unique~ID
        String id = dbReference.push().getKey();
        Objects.requireNonNull(id);
        dbReference.child(id).setValue(add);
    }

    public final void updateZikrOnline(String zikr_id, Zikr data) {
        try {
            // Only updateDate is refreshed here; createDate, name, qty and email are sent as the
            // caller supplied them.
            data.updateDate = new DateTime().toString("yyyy-MM-dd HH:mm:ss");

            Zikr update = new Zikr(data.zikrId, data.zikrName, data.createDate, data.updateDate, data.qty, data.email);
            // The query runs asynchronously, so this method returns before any listener fires.
            // Exceptions thrown while building it are swallowed by the surrounding catch, while a
            // failed query reaches the complete listener but not the success listener.
            Task<DataSnapshot> task = dbReference.orderByChild("zikr_id").equalTo(zikr_id).get();
            Task<DataSnapshot> queryTask = task;
            // Both listeners are posted to the main thread, so their work runs there regardless of
            // which thread called this method.
            Executor executor = TaskExecutors.MAIN_THREAD;
            queryTask.addOnSuccessListener(executor, new UpsertZikrListener(this, update));
            queryTask.addOnCompleteListener(executor, new UpdateCompleteListener(this));
        } catch (Exception ignored) {

        }
    }
}
