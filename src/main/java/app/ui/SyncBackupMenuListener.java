/*
 * Handles the toolbar menu of the zikr list screen with two actions. Backup copies every local
 * zikr from the on-device database to the signed-in account's online node, with a progress dialog
 * that turns into a success message. Sync shows the progress indicator and subscribes
 * ZikrSyncConnectedListener to the database connection state, passing it the activity, the shared
 * zikr list holder, the local database helper and the recycler. Any other item is consumed without
 * action.
 */
package app.ui;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.data.zikr.Zikr;
import app.data.zikr.ZikrCloudSync;
import app.data.zikr.ZikrDbHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorriza.tasbihdigital.ListZikrActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SyncBackupMenuListener implements Toolbar.OnMenuItemClickListener {
    public final LinearProgressIndicator progressIndicator;
    public final ZikrCloudSync zikrDataOnline;
    public final ListZikrActivity activity;
    /**
     * Ref.ObjectRef wraps the list, so the list it points to can be replaced and every holder of
     * this reference sees the new one.
     */
    public final Ref.ObjectRef<ArrayList<Zikr>> lstZikr;
    public final ZikrDbHelper zikrData;
    public final RecyclerView zikrs;

    public SyncBackupMenuListener(LinearProgressIndicator progressIndicator, ZikrCloudSync zikrDataOnline, ListZikrActivity activity, Ref.ObjectRef<ArrayList<Zikr>> objectRef, ZikrDbHelper dbHelper, RecyclerView zikrsRecycler) {
        this.progressIndicator = progressIndicator;
        this.zikrDataOnline = zikrDataOnline;
        this.activity = activity;
        this.lstZikr = objectRef;
        this.zikrData = dbHelper;
        this.zikrs = zikrsRecycler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        LinearProgressIndicator linearProgressIndicator = this.progressIndicator;
        ZikrCloudSync zikrCloudSync = this.zikrDataOnline;
        ListZikrActivity listZikrActivity = this.activity;
        Ref.ObjectRef<ArrayList<Zikr>> objectRef = this.lstZikr;
        ZikrDbHelper zikrDbHelper = this.zikrData;
        RecyclerView recyclerView = this.zikrs;
        Intrinsics.checkNotNullParameter(zikrCloudSync, "$zikrDataOnline");
        Intrinsics.checkNotNullParameter(listZikrActivity, "this$0");
        Intrinsics.checkNotNullParameter(objectRef, "$lstZikr");
        Intrinsics.checkNotNullParameter(zikrDbHelper, "$zikrData");
        Intrinsics.checkNotNullParameter(recyclerView, "$recycler");
        FirebaseAuth.getInstance();
        FirebaseDatabase.getInstance().getReference();
        // A null menu item throws here, before either action runs.
        Intrinsics.checkNotNull(menuItem);
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_backup) {
            SweetAlertDialog loadingDialog = new SweetAlertDialog(zikrCloudSync.context, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setTitleText(Intrinsics.stringPlus(zikrCloudSync.context.getString(R.string.please_wait), ".."));
            // The dialog is cancelable, so the user can close it while the writes are still being
            // issued.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            try {
                String accountId = zikrCloudSync.accountId;
                // When no account is signed in, there is nothing to back up to.
                if (accountId == null || accountId.length() == 0) {
                    loadingDialog.dismiss();
                    return true;
                }
                // The rows are read through a new helper built on the sync object's context, not
                // through the zikrData field.
                ArrayList<Zikr> allZikr = new ZikrDbHelper(zikrCloudSync.context).getAllZikr();
                // An empty local database ends the backup without touching the online data.
                if (allZikr.size() <= 0) {
                    loadingDialog.dismiss();
                    return true;
                }
                // The online node is cleared before writing, so entries that exist online but no
                // longer exist locally are removed.
                zikrCloudSync.dbReference.setValue(null);
                for (Zikr zikr : allZikr) {
                    // A new ZikrCloudSync performs each write, and each zikr is stamped with the
                    // account email before it is sent.
                    ZikrCloudSync zikrCloudSync2 = new ZikrCloudSync(zikrCloudSync.context);
                    zikr.email = zikrCloudSync.settings.getAccountEmail();
                    String logTag = zikrCloudSync.logTag;
                    String zikrId = zikr.zikrId;
                    // A null zikrId throws here; the catch below then closes the dialog, while the
                    // clear and any entries already written stay in effect.
                    Intrinsics.checkNotNull(zikrId);
                    Log.d(logTag, Intrinsics.stringPlus("zikr_id:", zikrId));
                    String zikrId2 = zikr.zikrId;
                    Intrinsics.checkNotNull(zikrId2);
                    zikrCloudSync2.updateZikrOnline(zikrId2, zikr);
                }
                // On success the same dialog switches to a success message and stays open for the
                // user to close.
                loadingDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                loadingDialog.setTitleText(zikrCloudSync.context.getString(R.string.success));
                loadingDialog.setContentText(zikrCloudSync.context.getString(R.string.backup_success));
                return true;
            } catch (Exception unused) {
                loadingDialog.dismiss();
                return true;
            }
        } else if (itemId != R.id.action_sync) {
            // Unknown item ids also return true, so they count as handled.
            return true;
        } else {
            linearProgressIndicator.show();
            // .info/connected is the realtime database's own connection-state path;
            // addValueEventListener calls back with the current state and again on each later
            // change.
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference(".info/connected");
            Intrinsics.checkNotNullExpressionValue(reference, "Firebase.database.getReference(\".info/connected\")");
            reference.addValueEventListener(new ZikrSyncConnectedListener(listZikrActivity, zikrCloudSync, objectRef, zikrDbHelper, recyclerView, linearProgressIndicator));
            return true;
        }
    }
}
