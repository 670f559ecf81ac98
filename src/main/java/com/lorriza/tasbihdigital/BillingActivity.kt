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
import app.ui.ProUnlockClickListener
import app.ui.PurchaseAcknowledgeListener
import app.ui.PurchaseFlow
import app.ui.PurchaseUpdateListener
import app.ui.SignInCompleteListener
import app.ui.SignInResultListener
import app.ads.ActivityTransition
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import app.shared.ui.loading.LoadingHelper
import c.x.a
import com.android.billingclient.api.Purchase
import com.lorriza.dialog.SweetAlert.SuccessTickView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FirebaseAuth
import d.a.a.a.b_2
import d.a.a.a.c_2
import d.a.a.a.d_2
import d.a.a.a.f_2
import d.a.a.a.g_2
import d.a.a.a.l
import d.a.a.a.n
import d.a.a.a.o
import d.a.a.a.p
import d.a.a.a.q
import d.a.a.a.u
import d.a.a.a.v
import d.c.d.q.s
import java.util.Locale

class BillingActivity : AppCompatActivity() {

    lateinit var loadingTitle: MaterialTextView
    lateinit var loadingHelper: LoadingHelper
    private lateinit var app: SettingsStore
    lateinit var errorAnim: Animation
    lateinit var errorXAnim: Animation
    lateinit var successXAnim: Animation
    lateinit var frameLoader: FrameLayout
    lateinit var frameSuccess: FrameLayout
    lateinit var frameError: FrameLayout
    lateinit var billingClient: b_2
    var idToken: String = ""
    lateinit var auth: FirebaseAuth
    val TAG = "BillingActivity"

    companion object {
        const val DEFAULT_CODE = 0
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Transitions are applied before super.onCreate so the shared-element setup is already in
        // place when the window is created.
        val transition = ActivityTransition(this)
        transition.setTransitionName2("shared_element_container")
        transition.applyTransitions()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        app = SettingsStore(this)
        auth = FirebaseAuth.getInstance()
        loadingHelper = LoadingHelper(this, 2)
        loadingTitle = findViewById(R.id.text_title)
        
        errorAnim = a.i(this, R.anim.alert_error_frame_in) as Animation
        errorXAnim = a.i(this, R.anim.alert_error_x_in) as AnimationSet
        a.i(this, R.anim.alert_success_bow_roate) as Animation
        successXAnim = a.i(this, R.anim.alert_success_mask_layout) as AnimationSet
        frameLoader = findViewById(R.id.loading_frame)
        frameSuccess = findViewById(R.id.success_frame)
        frameError = findViewById(R.id.error_frame)
        val backButton = findViewById<MaterialButton>(R.id.back_button)
        val restartButton = findViewById<MaterialButton>(R.id.restart_button)
        backButton.setOnClickListener(BackPressListener(this))
        restartButton.setOnClickListener(ProUnlockClickListener(this))
        // Billing client with pending purchases enabled
        val purchaseUpdateListener = PurchaseUpdateListener(this)
        // The billing client is created here, but no connection is opened in onCreate.
        // startConnection must be called before any query or acknowledgement can reach the
        // service.
        billingClient = c_2(null, true, this, purchaseUpdateListener)
        // Sign-in is posted to the main looper 1000 ms after onCreate, not run inline, so it
        // starts only after layout and setup have finished.
        Handler(Looper.getMainLooper()).postDelayed(GoogleSignInTask(this),1000L)
        return
    }

    /**
     * The locale is worked out from the raw base context before super.attachBaseContext, because
     * resources picked up after attach would otherwise keep the system language.
     */
    override fun attachBaseContext(newBase: Context) {
        val tempApp = SettingsStore(newBase)
        val locale = tempApp.getLocale(newBase)
        tempApp.setLanguageCode(locale.language)
        Locale.setDefault(locale)
        val resources = newBase.resources
        val configuration = resources.configuration

        var contextToUse: Context = newBase
        // From API 24 the locale is set as a LocaleList, and the process-wide default list is
        // updated too. Older versions only have the single-locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            @Suppress("DEPRECATION")
            configuration.locale = locale
        }

        // From API 25 a new configuration context is created. Before that, the shared Resources
        // are updated in place, and contextToUse stays newBase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            contextToUse = contextToUse.createConfigurationContext(configuration)
        } else {
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        super.attachBaseContext(LocaleContextWrapper(contextToUse))
    }

    fun startConnection() {
        Log.d(TAG,"Billing started")
        // This connection listener runs the "pro" product query when the response code is 0 and
        // shows the payment-unavailable error for any other code. Its b() callback shows the
        // disconnected error.
        val listener = object : d_2 {
            override fun a(billingResult: f_2) {
                val responseCode = billingResult.a
                if (responseCode == 0) {
                    Log.d(TAG, "Billing ResponseCode: $responseCode")
                    // Query the details of the "pro" in-app product
                    val skuList = ArrayList<String>()
                    skuList.add("pro")
                    val skus = ArrayList(skuList)
                    val skuDetailsListener = PurchaseFlow(this@BillingActivity, billingClient)
                    val client = billingClient as c_2
                    val result: f_2
                    if (!client.a()) {
                        result = l.l
                    } else if (TextUtils.isEmpty("inapp")) {
                        d.c.b.a.g.l.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.")
                        result = l.f
                    } else {
                        val skuParams = ArrayList<d.a.a.a.m>()
                        for (sku in skus) {
                            // An empty SKU throws instead of being reported through the listener.
                            // The list here only ever holds "pro".
                            if (TextUtils.isEmpty(sku)) {
                                throw IllegalArgumentException("SKU must be set.")
                            }
                            skuParams.add(d.a.a.a.m(sku))
                        }
                        // A non-null return means the request was queued with a 30000 ms timeout,
                        // and skuDetailsListener will be called later. A null return falls through
                        // and reports client.d() at once.
                        if (client.e(d.a.a.a.s(client, "inapp", skuParams, skuDetailsListener), 30000L, v(skuDetailsListener), client.b()) != null) {
                            return
                        }
                        result = client.d()
                    }
                    skuDetailsListener.a(result, null)
                } else {
                    Log.d(TAG, "Billing not ok: Response code $responseCode")
                    if (billingResult.a == 3) {
                        showError2()
                        loadingTitle.setText(getString(R.string.payment_unavailable))
                    } else {
                        showError2()
                        loadingTitle.setText(getString(R.string.payment_unavailable))
                    }
                }
            }

            override fun b() {
                showError2()
                loadingTitle.setText(getString(R.string.payment_disconnected))
                Log.d(TAG, "Billing disconnected")
            }
        }
        val client = billingClient as c_2
        val result: f_2
        if (client.a()) {
            d.c.b.a.g.l.a.e("BillingClient", "Service connection is valid. No need to re-initialize.")
            result = l.k
        } else if (client.a_4 == 1) {
            d.c.b.a.g.l.a.f("BillingClient", "Client is already in the process of connecting to billing service.")
            result = l.d
        } else if (client.a_4 == 3) {
            d.c.b.a.g.l.a.f("BillingClient",
                "Client was already closed and can't be reused. Please create another instance.")
            result = l.l
        } else {
            // The state is set to 1 before binding, so a second call made during the bind takes
            // the "already in the process of connecting" branch instead of binding again.
            client.a_4 = 1
            val broadcastManager: o = client.d_4
            val receiver: n = broadcastManager.b
            val context: Context = broadcastManager.a
            // The receiver is registered only while its flag is false, and the flag is set at
            // once, so calling startConnection again does not register the same receiver twice.
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            if (!receiver.b) {
                context.registerReceiver(receiver.c.b, filter)
                receiver.b = true
            }
            d.c.b.a.g.l.a.e("BillingClient", "Starting in-app billing setup.")
            client.g = d.a.a.a.k(client, listener)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val services: List<ResolveInfo>? = client.e.packageManager.queryIntentServices(intent, 0)
            if (services != null && !services.isEmpty()) {
                val serviceInfo: ServiceInfo? = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    val message: String
                    // Binding happens only when the first resolved service belongs to
                    // com.android.vending and has a class name; any other package is reported as
                    // no valid Play Store.
                    if ("com.android.vending" == packageName && name != null) {
                        val component = ComponentName(packageName, name)
                        val bindIntent = Intent(intent)
                        bindIntent.component = component
                        bindIntent.putExtra("playBillingLibraryVersion", client.b)
                        // A successful bind returns with no result. The outcome is delivered later
                        // through the listener wrapped in d.a.a.a.k, not through the call at the
                        // end of this method.
                        if (client.e.bindService(bindIntent, client.g, 1)) {
                            d.c.b.a.g.l.a.e("BillingClient", "Service was bonded successfully.")
                            return
                        }
                        message = "Connection to Billing service is blocked."
                    } else {
                        message = "The device doesn't have valid Play Store."
                    }
                    d.c.b.a.g.l.a.f("BillingClient", message)
                }
            }
            // Every path that fails to bind resets the state to 0, so a later startConnection call
            // can try again rather than being stuck in the connecting state.
            client.a_4 = 0
            d.c.b.a.g.l.a.e("BillingClient", "Billing service unavailable on device.")
            result = l.c
        }
        // Results decided synchronously (already connected, already connecting, closed,
        // unavailable) go to the same listener as the async path, so the UI reacts the same way to
        // both.
        listener.a(result)
    }

    public fun queryPurchases() {
        HashSet<String>()
        val client = billingClient as c_2
        val fetchListener = BillingPurchaseListener2(this)
        val billingResult: f_2
        if (!client.a()) {
            billingResult = l.l
        } else if (TextUtils.isEmpty("inapp")) {
            d.c.b.a.g.l.a.f("BillingClient", "Please provide a valid SKU type.")
            billingResult = l.f
        } else {
            // As with the product query, a non-null return means fetchListener gets the answer
            // asynchronously. Otherwise the fallback result is passed to it straight away.
            if (client.e(g_2(client, "inapp", fetchListener), 30000L, u(fetchListener), client.b()) != null) {
                return
            }
            billingResult = client.d()
        }
        d.c.b.a.g.l.k.p
        fetchListener.a(billingResult, d.c.b.a.g.l.l.q_2)
    }

    fun firebaseAuthWithGoogle(idToken: String) {
        val authCredential = s(idToken, null)
        auth.c(authCredential)
            .b(this, SignInCompleteListener(this, idToken))
    }

    fun getApp(): SettingsStore {
        return app
    }

    /**
     * This only acknowledges purchases whose mapped state is 1 and that are not yet acknowledged.
     * In every other case it does nothing and no listener is called.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        Log.d(TAG, "handlePurchase : $purchase")
        
        // A missing purchaseState defaults to 1. Raw state 4 maps to 2 and is skipped, so for
        // example 4 gives 2 (no acknowledge), while 0 or 1 gives 1 (continue).
        val purchaseState = purchase.c.optInt("purchaseState", 1)
        val currentState = if (purchaseState == 4) 2 else 1

        if (currentState == 1) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                var purchaseToken: String? = purchase.a()
                // A null token throws before any client call, so ackListener is never told about
                // this case.
                if (purchaseToken == null) {
                     throw IllegalArgumentException("Purchase token must be set")
                }
                
                val acknowledgePurchaseParams = d.a.a.a.a()
                acknowledgePurchaseParams.a = purchaseToken
                val client = billingClient as c_2
                val ackListener = PurchaseAcknowledgeListener(this, purchase)
                val billingResult: f_2
                if (!client.a()) {
                    billingResult = l.l
                } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                    d.c.b.a.g.l.a.f("BillingClient", "Please provide a valid purchase token.")
                    billingResult = l.i
                } else if (!client.k) {
                    billingResult = l.b
                } else {
                    // On a non-null return the acknowledgement completes later through
                    // ackListener. A null return reports client.d() immediately.
                    if (client.e(q(client, acknowledgePurchaseParams, ackListener), 30000L, p(ackListener), client.b()) != null) {
                        return
                    }
                    billingResult = client.d()
                }
                ackListener.a(billingResult)
            }
        }
    }

    /**
     * This shows only the error frame and the back button, then restarts both error animations. It
     * can be called repeatedly from billing callbacks.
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
     * Exactly one of the restart or back buttons is made visible, depending on isSignedIn. The
     * other button keeps whatever visibility it already had.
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
     * The launcher is registered as a property initializer because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SignInResultListener(this))
}
