/*
 * Shows the stored zikr entries in a list where the user can pick one or delete one, each after a
 * confirmation dialog. Before any resources are read, attachBaseContext forces the saved locale
 * onto the process defaults and the context configuration. onCreate reads every entry from the
 * database once into a shared mutable holder. It passes that holder, the database helper and the
 * RecyclerView to both the toolbar's sync and backup listener and the delete listener, so those
 * listeners act on the same list and view.
 */
package com.lorriza.tasbihdigital;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BackClickListener;
import app.ui.DeleteZikrListener;
import app.ui.DismissDialogListener;
import app.ui.DismissListener;
import app.ui.SyncBackupMenuListener;
import app.ui.ZikrSelectDialogListener;
import app.prayer.ui.adapter.ZikrAdapter;
import app.data.zikr.Zikr;
import app.data.zikr.ZikrCloudSync;
import app.data.zikr.ZikrDbHelper;
import app.ads.ActivityTransition;
import app.ads.LocaleContextWrapper;
import app.ads.SettingsStore;

import androidx.multidex.MultiDex;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Locale;

public final class ListZikrActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public SettingsStore app;
    public final String debugTag = "ListZikrActivityDebug";

    // Applies the stored language to the base context
    @Override
    public void attachBaseContext(Context newBase) {
        // MultiDex is installed before any other work, so the classes used below can be loaded
        // from secondary dex files on older platforms.
        MultiDex.install(this);
        SettingsStore settings = new SettingsStore(newBase);
        Locale localeToSwitchTo = settings.getLocale(newBase);
        // The language of the locale actually applied is written back, so the stored code always
        // matches what the context gets.
        settings.setLanguageCode(localeToSwitchTo.getLanguage());
        Locale.setDefault(localeToSwitchTo);
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 24 the configuration carries a one-entry LocaleList, which also becomes the
        // process default. Older releases only have the single locale field.
        if (sdkInt >= 24) {
            LocaleList localeList = new LocaleList(localeToSwitchTo);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = localeToSwitchTo;
        }
        // From API 25 a new configured context replaces newBase. Below that, the shared Resources
        // object is updated in place instead.
        if (sdkInt >= 25) {
            newBase = newBase.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        super.attachBaseContext(new LocaleContextWrapper(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Transitions are set up before super.onCreate and setContentView, because window
        // transitions must be requested before content is added.
        ActivityTransition transition = new ActivityTransition(this);
        transition.setTransitionName("shared_element_container");
        transition.applyTransitions();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_zikr);
        app = new SettingsStore(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        toolbar.setContentDescription(getString(R.string.close));
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final ZikrDbHelper zikrDbHelper = new ZikrDbHelper(this);
        ZikrCloudSync zikrCloudSync = new ZikrCloudSync(this);
        // The sync menu group is shown when any purchase data is stored
        boolean isPremium = !TextUtils.isEmpty(app.getBillingToken()) || !TextUtils.isEmpty(app.getBillingPurchased());
        // The holder lets several listeners share one reference and read or replace the list it
        // points to. The adapter below is given the list object held at that moment.
        final Ref.ObjectRef<ArrayList<Zikr>> zikrList = new Ref.ObjectRef<>();
        zikrList.element = zikrDbHelper.getAllZikr();
        LinearProgressIndicator progressBar = findViewById(R.id.progress_linear);
        toolbar.setOnMenuItemClickListener(
                new SyncBackupMenuListener(
                        progressBar,
                        zikrCloudSync,
                        this,
                        zikrList,
                        zikrDbHelper,
                        recyclerView
                )
        );
        // Purchase data only ever makes the group visible here. Nothing in this method hides it.
        if (isPremium) {
            toolbar.getMenu().setGroupVisible(R.id.group_menu, true);
        }

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first callback handles selection. Confirming hands the chosen entry and this
        // activity to ZikrSelectDialogListener, and the negative button only dismisses.
        recyclerView.setAdapter(new ZikrAdapter(zikrList.element, zikr -> {
            new AlertDialog.Builder(ListZikrActivity.this)
                    .setTitle(R.string._continue)
                    .setMessage(getString(R.string.continue_ask, zikr.zikrName))
                    .setPositiveButton(R.string._continue, new ZikrSelectDialogListener(
                            zikr,
                            ListZikrActivity.this
                            )
                    )
                    .setNegativeButton(R.string.no, DismissListener.INSTANCE)
                    .show();
            // Unit.INSTANCE is returned because the adapter takes Kotlin function types whose
            // result is Unit.
            return Unit.INSTANCE;
        }, (zikr, position) -> {
            // The delete callback gets the row position as a boxed Integer. It is unboxed so
            // DeleteZikrListener knows which row of the shared list and view to act on.
            new AlertDialog.Builder(ListZikrActivity.this)
                    .setTitle(R.string.delete)
                    .setMessage(getString(R.string.delete_ask, zikr.zikrName))
                    .setPositiveButton(R.string.delete, new DeleteZikrListener(zikrDbHelper, zikr, zikrList, recyclerView, position.intValue()))
                    .setNegativeButton(R.string.no, DismissDialogListener.INSTANCE)
                    .show();
            return Unit.INSTANCE;
        }));
    }

}
