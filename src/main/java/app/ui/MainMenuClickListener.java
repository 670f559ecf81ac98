/*
 * Builds and shows the main menu dialog each time the menu control is tapped. Each menu row is
 * inflated from one row layout, given an icon text and a title, wired to its own click listener
 * and appended with a divider to a vertical list. The list is then set as the view of the
 * activity's existing dialog. Dismissing the dialog runs MainMenuDismissListener, and on API 21
 * and later a container transform animates from the pray button to the list.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.CompassActivity;
import com.lorriza.tasbihdigital.ListZikrActivity;
import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.transition.platform.MaterialArcMotion;
import com.google.android.material.transition.platform.MaterialContainerTransform;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only the main activity; every click rebuilds the menu, so row state such as the fullscreen
 * label reflects the settings at tap time.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean recreatePending = MainActivity.recreatePending;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // The activity's progress is saved and any long press cancelled before the menu is built
        // and shown.
        mainActivity.saveProgress();
        mainActivity.cancelLongPress();
        Intent prayTimeIntent = new Intent(mainActivity, PrayTimeActivity.class);
        Intent compassIntent = new Intent(mainActivity, CompassActivity.class);
        Intent settingIntent = new Intent(mainActivity, SettingActivity.class);
        Intent listZikrIntent = new Intent(mainActivity, ListZikrActivity.class);
        Intent billingIntent = new Intent(mainActivity, BillingActivity.class);
        // Inflated without a parent; the dialog becomes its parent through setView below.
        View menuView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_menu_builder, null);
        // Rows are appended to this list in the order they are built, so the order of the blocks
        // below is the on-screen order.
        ViewGroup menuList = (LinearLayoutCompat) menuView.findViewById(R.id.linear_layout);

        // Each row follows the same pattern: inflate list_menu, set the icon text, set the title,
        // attach a listener, then add the row and a horizontal divider.
        View compassItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((MaterialTextView) bindMenuItem(mainActivity, R.string.symbol_kaaba, (AppCompatButton) compassItem.findViewById(R.id.image),
                compassItem, R.id.title)).setText(mainActivity.getString(R.string.compass_text));
        menuList.addView(compassItem);
        // The compass row's listener receives the intent built above; intents for rows that are
        // never tapped go unused.
        compassItem.setOnClickListener(new CompassClickListener(mainActivity, compassIntent));
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View prayTimeItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((MaterialTextView) bindMenuItem(mainActivity, R.string.prayer_time_icon, (AppCompatButton) prayTimeItem.findViewById(R.id.image),
                prayTimeItem, R.id.title)).setText(mainActivity.getString(R.string.prayer_time_text));
        prayTimeItem.setOnClickListener(new PrayIntentClickListener(mainActivity, prayTimeIntent));
        menuList.addView(prayTimeItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View listZikrItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((MaterialTextView) bindMenuItem(mainActivity, R.string.button_list_text, (AppCompatButton) listZikrItem.findViewById(R.id.image),
                listZikrItem, R.id.title)).setText(mainActivity.getString(R.string.title_list_zikr));
        // The list row uses SharedTransitionClickListener, not ListZikrOpenListener, so opening
        // the list from the menu follows a different click path.
        listZikrItem.setOnClickListener(new SharedTransitionClickListener(mainActivity, listZikrIntent));
        menuList.addView(listZikrItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View fullscreenItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        AppCompatButton fullscreenIcon = (AppCompatButton) fullscreenItem.findViewById(R.id.image);
        MaterialTextView fullscreenTitle = (MaterialTextView) fullscreenItem.findViewById(R.id.title);
        // The row shows the action a tap would perform: with fullscreen on, the normal-screen icon
        // and the close_fullscreen title; with it off, the fullscreen icon and the fullscreen
        // title.
        Boolean fullscreen = mainActivity.getAppSettings().getFullscreen();
        // A null fullscreen setting throws here, so the menu opens only when that setting has a
        // value.
        Intrinsics.checkNotNull(fullscreen);
        int titleRes;
        if (fullscreen) {
            fullscreenIcon.setText(mainActivity.getString(R.string.symbol_normalscreen));
            titleRes = R.string.close_fullscreen;
        } else {
            fullscreenIcon.setText(mainActivity.getString(R.string.symbol_fullscreen));
            titleRes = R.string.fullscreen;
        }
        fullscreenTitle.setText(mainActivity.getString(titleRes));
        // The toggle listener receives the icon and title views so it can update this row in
        // place.
        fullscreenItem.setOnClickListener(new FullscreenToggleListener(mainActivity, fullscreenIcon, fullscreenTitle));
        menuList.addView(fullscreenItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View settingItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((MaterialTextView) bindMenuItem(mainActivity, R.string.button_setting_text,
                (AppCompatButton) settingItem.findViewById(R.id.image), settingItem, R.id.title))
                .setText(mainActivity.getString(R.string.title_setting));
        settingItem.setOnClickListener(new SettingsTransitionListener(mainActivity, settingIntent));
        menuList.addView(settingItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        // The suggestion, feature, remove-ads and share rows set their icon text from a literal
        // rather than through bindMenuItem.
        View suggestionItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((AppCompatButton) suggestionItem.findViewById(R.id.image)).setText("\uf1ab");
        ((MaterialTextView) suggestionItem.findViewById(R.id.title)).setText(mainActivity.getString(R.string.send_suggestion));
        suggestionItem.setOnClickListener(new SuggestionClickListener(mainActivity));
        menuList.addView(suggestionItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View featureItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((AppCompatButton) featureItem.findViewById(R.id.image)).setText("\uf256");
        ((MaterialTextView) featureItem.findViewById(R.id.title)).setText(mainActivity.getString(R.string.request_feature));
        featureItem.setOnClickListener(new FeatureRequestClickListener(mainActivity));
        menuList.addView(featureItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        View rateItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((MaterialTextView) bindMenuItem(mainActivity, R.string.button_rate_text, (AppCompatButton) rateItem.findViewById(R.id.image),
                rateItem, R.id.title)).setText(mainActivity.getString(R.string.button_rate_title));
        rateItem.setOnClickListener(new RateAppClickListener(mainActivity));
        menuList.addView(rateItem);
        menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));

        // The ad removal entry is hidden only when both billing values are present
        boolean hideRemoveAds = false;
        String billingToken = mainActivity.getAppSettings().getBillingToken();
        // Example: a null token skips the purchase check and the row is shown; a non-empty token
        // with a null purchase value also leaves hideRemoveAds false.
        if (billingToken != null && billingToken.length() != 0) {
            String billingPurchased = mainActivity.getAppSettings().getBillingPurchased();
            hideRemoveAds = billingPurchased != null && billingPurchased.length() != 0;
        }
        if (!hideRemoveAds) {
            View removeAdsItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
            ((AppCompatButton) removeAdsItem.findViewById(R.id.image)).setText("\uf641");
            ((MaterialTextView) removeAdsItem.findViewById(R.id.title)).setText(mainActivity.getString(R.string.remove_ads));
            removeAdsItem.setOnClickListener(new PurchaseIntentClickListener(mainActivity, billingIntent));
            menuList.addView(removeAdsItem);
            menuList.addView(LayoutInflater.from(mainActivity).inflate(R.layout.list_divider_horizontal, null));
        }

        // The share row is last and gets no trailing divider.
        View shareItem = LayoutInflater.from(mainActivity).inflate(R.layout.list_menu, null);
        ((AppCompatButton) shareItem.findViewById(R.id.image)).setText("\uf1e0");
        ((MaterialTextView) shareItem.findViewById(R.id.title)).setText(mainActivity.getString(R.string.share));
        shareItem.setOnClickListener(new ShareAppListener(mainActivity));
        menuList.addView(shareItem);

        // menuDialog must already be assigned by the activity; if it is null, Kotlin's
        // uninitialized-property exception is thrown and the menu is not shown. The field is
        // checked again before each call below.
        AlertDialog menuDialog = mainActivity.menuDialog;
        if (menuDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menuBuilder");
            throw null;
        }
        // The view is set before show() so the dialog opens with the freshly built list.
        menuDialog.setView(menuView);
        AlertDialog menuDialog2 = mainActivity.menuDialog;
        if (menuDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menuBuilder");
            throw null;
        }
        menuDialog2.show();
        AlertDialog menuDialog3 = mainActivity.menuDialog;
        if (menuDialog3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menuBuilder");
            throw null;
        }
        // The dismiss listener is registered after show() and runs when this dialog is later
        // dismissed.
        menuDialog3.setOnDismissListener(new MainMenuDismissListener(mainActivity));
        // Earlier API levels show the menu without the animation.
        if (Build.VERSION.SDK_INT >= 21) {
            // Morph from the pray button into the menu list
            MaterialContainerTransform transform = new MaterialContainerTransform();
            AppCompatButton prayButton = mainActivity.prayButton;
            if (prayButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonPray");
                throw null;
            }
            // The pray button is the start view; the menu list is both the end view and the only
            // added target.
            transform.setStartView(prayButton);
            transform.setEndView(menuList);
            transform.addTarget(menuList);
            transform.setPathMotion(new MaterialArcMotion());
            // Sets the transform's scrim color to 0.
            transform.setScrimColor(0);
            ConstraintLayout containerLayout = mainActivity.containerLayout;
            if (containerLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainContainer");
                throw null;
            }
            // beginDelayedTransition on the main container applies the transform to the next
            // layout change inside that container.
            TransitionManager.beginDelayedTransition(containerLayout, transform);
        }
    }

    /**
     * Sets the row's icon text from a string resource and returns the row's title view; callers
     * cast it to MaterialTextView and set the title.
     */
    private static View bindMenuItem(MainActivity parent, int iconTextRes, AppCompatButton menuImage, View menuItem, int textViewId) {
        menuImage.setText(parent.getString(iconTextRes));
        return menuItem.findViewById(textViewId);
    }
}
