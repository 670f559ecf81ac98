/*
 * Runs a single in-app purchase screen that applies a stored locale, starts a Google sign-in step,
 * talks to Play Billing, and reports the outcome by switching between loading, success and error
 * frames. attachBaseContext sets the locale before onCreate. onCreate binds the views and builds
 * the billing client, then posts a GoogleSignInTask on the main thread. The public methods
 * (startConnection, queryPurchases, firebaseAuthWithGoogle, acknowledgePurchase, showError2,
 * showSuccess) and getApp can be called by the listener objects, which all receive this activity.
 * Those objects share the lateinit fields, so none of them may run before onCreate has assigned
 * them.
 */
package com.lorriza.tasbihdigital

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.ui.BackPressListener
import app.ui.BillingPurchaseListener2
import app.ui.GoogleSignInTask
import app.ui.RestartClickListener
import app.ui.PurchaseAcknowledgeListener
import app.ui.PurchaseFlow
import app.ui.PurchaseUpdateListener
import app.ui.SignInCompleteListener
import app.ui.SignInResultListener
import app.ads.ActivityTransition
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import cn.pedant.SweetAlert.OptAnimationLoader
import cn.pedant.SweetAlert.SweetAlertDialog
import com.android.billingclient.api.Purchase
import cn.pedant.SweetAlert.SuccessTickView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FirebaseAuth
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.auth.GoogleAuthProvider
import java.util.Locale

class BillingActivity : AppCompatActivity() {

    lateinit var loadingTitle: MaterialTextView
    lateinit var dialogSuccess: SweetAlertDialog
    private lateinit var app: SettingsStore
    lateinit var errorAnim: Animation
    lateinit var errorXAnim: Animation
    lateinit var successXAnim: Animation
    /**
     * frameLoader, frameSuccess and frameError are toggled together by showError2 and showSuccess,
     * so after either call exactly one of the three is visible.
     */
    lateinit var frameLoader: FrameLayout
    lateinit var frameSuccess: FrameLayout
    lateinit var frameError: FrameLayout
    /**
     * Assigned in onCreate; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    @JvmField var idToken: String = ""
    lateinit var auth: FirebaseAuth
    @JvmField val TAG = "BillingActivity"

    companion object {
        const val DEFAULT_CODE = 0
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        val transition = ActivityTransition(this)
        transition.setTransitionName("shared_element_container")
        transition.applyTransitions()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        app = SettingsStore(this)
        auth = FirebaseAuth.getInstance()
        dialogSuccess = SweetAlertDialog(this, 2)
        loadingTitle = findViewById(R.id.text_title)
        
        // The animations are loaded once here and reused by showError2 and showSuccess on every
        // call.
        errorAnim = OptAnimationLoader.loadAnimation(this, R.anim.alert_error_frame_in) as Animation
        errorXAnim = OptAnimationLoader.loadAnimation(this, R.anim.alert_error_x_in) as AnimationSet
        OptAnimationLoader.loadAnimation(this, R.anim.alert_success_bow_roate) as Animation
        successXAnim = OptAnimationLoader.loadAnimation(this, R.anim.alert_success_mask_layout) as AnimationSet
        frameLoader = findViewById(R.id.loading_frame)
        frameSuccess = findViewById(R.id.success_frame)
        frameError = findViewById(R.id.error_frame)
        val backButton = findViewById<MaterialButton>(R.id.back_button)
        val restartButton = findViewById<MaterialButton>(R.id.restart_button)
        backButton.setOnClickListener(BackPressListener(this))
        restartButton.setOnClickListener(RestartClickListener(this))
        // Billing client with pending purchases enabled
        val purchaseUpdateListener = PurchaseUpdateListener(this)
        billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build()
        // The sign-in task runs 1000 ms after onCreate returns, on the main looper, with this
        // activity as its only input.
        Handler(Looper.getMainLooper()).postDelayed(GoogleSignInTask(this),1000L)
        return
    }

    /**
     * Runs before onCreate, so `app` is not yet assigned and a temporary SettingsStore is built on
     * newBase to read the saved locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val tempApp = SettingsStore(newBase)
        val locale = tempApp.getLocale(newBase)
        // The language part of the stored locale is written back, so a locale whose language is
        // "ar" stores "ar".
        tempApp.setLanguageCode(locale.language)
        Locale.setDefault(locale)
        val resources = newBase.resources
        val configuration = resources.configuration

        var contextToUse: Context = newBase
        // On API 24 and up, the locale goes into a LocaleList that is also made the process
        // default; older versions set the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            @Suppress("DEPRECATION")
            configuration.locale = locale
        }

        // On API 25 and up, a new configuration context is created. Below that, the shared
        // resources are updated in place, so API 24 uses LocaleList together with
        // updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            contextToUse = contextToUse.createConfigurationContext(configuration)
        } else {
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        // Every resource lookup in this activity goes through the wrapped, locale-adjusted
        // context.
        super.attachBaseContext(LocaleContextWrapper(contextToUse))
    }

    /**
     * Connects asynchronously; the outcome arrives only through the two callbacks below.
     */
    fun startConnection() {
        Log.d(TAG,"Billing started")
        val listener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // 0 is BillingResponseCode.OK, the only code that leads on to querying products.
                if (responseCode == 0) {
                    Log.d(TAG, "Billing ResponseCode: $responseCode")
                    // Query the details of the "pro" in-app product
                    val skuList = ArrayList<String>()
                    skuList.add("pro")
                    val skus = ArrayList(skuList)
                    val skuDetailsListener = PurchaseFlow(this@BillingActivity, billingClient)
                    // Looks up the one-time (INAPP) product "pro"; PurchaseFlow receives the
                    // details together with this activity and the client.
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), skuDetailsListener)
                } else {
                    Log.d(TAG, "Billing not ok: Response code $responseCode")
                    // Both branches do the same thing, so any non-OK code, 3 included, ends on the
                    // error frame with the payment_unavailable text.
                    if (billingResult.responseCode == 3) {
                        showError2()
                        loadingTitle.setText(getString(R.string.payment_unavailable))
                    } else {
                        showError2()
                        loadingTitle.setText(getString(R.string.payment_unavailable))
                    }
                }
            }

            // A dropped connection is only reported here; this method does not reconnect.
            override fun onBillingServiceDisconnected() {
                showError2()
                loadingTitle.setText(getString(R.string.payment_disconnected))
                Log.d(TAG, "Billing disconnected")
            }
        }
        billingClient.startConnection(listener)
    }

    /**
     * Asks for the purchases the user already owns of type INAPP; BillingPurchaseListener2
     * receives the result list.
     */
    public fun queryPurchases() {
        HashSet<String>()
        val fetchListener = BillingPurchaseListener2(this)
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, fetchListener)
    }

    /**
     * Builds a Firebase credential from the Google ID token with no access token. Because the
     * completion listener is scoped to this activity, it is removed when the activity stops.
     */
    fun firebaseAuthWithGoogle(idToken: String) {
        val authCredential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(authCredential)
            .addOnCompleteListener(this, SignInCompleteListener(this, idToken))
    }

    /**
     * Gives helper classes access to the private SettingsStore created in onCreate.
     */
    fun getApp(): SettingsStore {
        return app
    }

    /**
     * Acts only when purchaseState is 1 (PURCHASED) and the purchase is not yet acknowledged. For
     * example, a pending purchase with state 2 passes through without any call.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        Log.d(TAG, "handlePurchase : $purchase")
        
        val currentState = purchase.purchaseState

        if (currentState == 1) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                var purchaseToken: String? = purchase.purchaseToken
                // A null token stops the flow with IllegalArgumentException before any request is
                // built.
                if (purchaseToken == null) {
                     throw IllegalArgumentException("Purchase token must be set")
                }
                
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                val ackListener = PurchaseAcknowledgeListener(this, purchase)
                // PurchaseAcknowledgeListener gets the purchase so the result can be tied back to
                // it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackListener)
            }
        }
    }

    /**
     * Views are looked up on each call. The error frame's entrance animation and the X animation
     * both start every time it is shown.
     */
    fun showError2() {
        val errorX = findViewById<ImageView>(R.id.error_x)
        val backButton = findViewById<MaterialButton>(R.id.back_button)
        frameSuccess.visibility = View.GONE
        frameError.visibility = View.VISIBLE
        frameLoader.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        frameError.startAnimation(errorAnim)
        errorX.startAnimation(errorXAnim)
    }

    /**
     * When isSignedIn is true only the restart button is made visible, otherwise only the back
     * button; the other button keeps whatever visibility it had.
     */
    fun showSuccess(isSignedIn: Boolean) {
        val maskRight = findViewById<View>(R.id.mask_right)
        val successTick = findViewById<SuccessTickView>(R.id.success_tick)
        val backButton = findViewById<MaterialButton>(R.id.back_button)
        val restartButton = findViewById<MaterialButton>(R.id.restart_button)
        if (isSignedIn)
            restartButton.visibility = View.VISIBLE
        else
            backButton.visibility = View.VISIBLE
        frameSuccess.visibility = View.VISIBLE
        frameError.visibility = View.GONE
        frameLoader.visibility = View.GONE
        successTick.startTickAnim()
        maskRight.startAnimation(successXAnim)
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it reaches STARTED, as registerForActivityResult requires.
     */
    @JvmField val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SignInResultListener(this))
}
