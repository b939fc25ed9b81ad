/*
 * Hosts the app's screens in one container and reacts to events from a shared ScreenTimeViewModel.
 * onCreate subscribes to the view model's LiveData streams, which drive fragment navigation, the
 * action bar title, toasts, and the rating, upgrade, donate and data-usage dialogs. It then shows
 * either the pattern lock or the home screen. Fragments are built from a string tag: tags
 * containing "ROOT" clear the back stack, and other tags stack on it with slide animations. Each
 * resume checks the usage-stats app op, and while it is missing a blocking dialog sends the user
 * to system settings and watches for the grant so it can relaunch the task.
 */
package com.ixledor.screentime

import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.action_bar_title.*
import kotlinx.android.synthetic.main.activity_main.*
import unnamed.AboutFragment
import unnamed.AppLimitsFragment
import unnamed.AppUsageDetailsFragment
import unnamed.AppUsageFragment
import unnamed.BaseActivity
import unnamed.ChangePatternFragment
import unnamed.DetailsFragment
import unnamed.DowntimeFragment
import unnamed.FragmentRequest
import unnamed.HomeFragment
import unnamed.LanguageFragment
import unnamed.LocaleHelper
import unnamed.NotificationFragment
import unnamed.PatternLockFragment
import unnamed.ScreenTimeViewModel
import unnamed.SettingsFragment
import unnamed.UnlocksFragment
import unnamed.UsageDetailsFragment
import unnamed.UsageUtils

class MainActivity: BaseActivity() {
    /**
     * Assigned in onCreate before any observer is registered; onBackPressed and the dialog
     * callbacks read it, so they rely on onCreate having run.
     */
    lateinit var mainViewModel: ScreenTimeViewModel
    /**
     * Only compared in onActivityResult, where a result with this code starts a new MainActivity.
     */
    val RESTART_REQUEST_CODE=1
    /**
     * Holds the app-op listener from the latest requestUsageAccess call, so that a later call can
     * stop it before registering another.
     */
    private var usageAccessWatcher: AppOpsManager.OnOpChangedListener? = null

    /**
     * Every resource lookup in this activity goes through the context returned by
     * LocaleHelper.wrapContext.
     */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(LocaleHelper.wrapContext(newBase))

    /**
     * Follows the same flow as showTagFragment but also hands request.args to the new fragment.
     * executePendingTransactions runs first so earlier commits finish and the pop and replace
     * below act on a settled stack.
     */
    private fun showFragment(request: FragmentRequest) {
        supportFragmentManager.executePendingTransactions()
        val transaction = supportFragmentManager.beginTransaction()

        val fragment = createFragment(request.tag)

        // Tags holding "ROOT", such as "HOME_TAG_ROOT" and "LOCK_TAG_ROOT", are top-level screens;
        // every other tag is a sub-screen that Back should undo.
        if (!request.tag.contains("ROOT")) {
            transaction.addToBackStack(null)
            // The order is enter, exit, popEnter, popExit: going forward slides the new screen in
            // from the left, and popping it slides the old one back from the right.
            transaction.setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_left
            )
        } else {
            // A null name with the inclusive flag pops every entry, so a root screen starts with
            // an empty stack and Back from it reaches the rating check in onBackPressed.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        fragment?.arguments = request.args
        // replace removes whatever is in R.id.container, so only one fragment sits there at a time
        // and it can be found again by its tag.
        transaction.replace(R.id.container, fragment!!, request.tag)
        transaction.commit()
    }

    /**
     * Enabling shows the action bar and requests an ad unless UsageUtils.isPremium is true; the
     * banner only becomes visible later, in onAdLoaded. Disabling hides the action bar and leaves
     * ad_view as it is.
     */
    private fun setAdsEnabled(enable: Boolean) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            if (enable) {
                actionBar.show()
                if(!UsageUtils.isPremium(this)) {
                    ad_view.loadAd(AdRequest.Builder().build())
                }
            } else {
                actionBar.hide()
            }
        }
    }

    /**
     * Toggles the custom view set in configureActionBar, which holds cusTitle; the default title
     * stays off.
     */
    fun setTitleVisible(visible: Boolean) {
        supportActionBar?.setDisplayShowCustomEnabled(visible)
    }

    /**
     * Maps each tag to a new fragment instance and returns null for an unknown tag. Tags must
     * match exactly, including "NOTIFICATON_DETAIL_TAG" as spelled here.
     */
    fun createFragment(tag: String): Fragment? {
        return when (tag) {
            "HOME_TAG_ROOT" -> HomeFragment()
            "APP_LIMITS_TAG" -> AppLimitsFragment()
            "DETAILS_TAG" -> AppUsageFragment()
            "APP_USAGE_DETAIL_TAG" -> UsageDetailsFragment()
            "NOTIFICATION_TAG" -> NotificationFragment()
            "SETTING_TAG" -> SettingsFragment()
            "ABOUT_TAG" -> AboutFragment()
            "NOTIFICATON_DETAIL_TAG" -> DetailsFragment()
            "LOCK_TAG_ROOT" -> PatternLockFragment()
            "APP_USAGE_DETAIL_WEEKLY_TAG" -> AppUsageDetailsFragment()
            "DOWNTIME_TAG" -> DowntimeFragment()
            "CHANGE_PATTERN_TAG" -> ChangePatternFragment()
            "LANGUAGE_TAG" -> LanguageFragment()
            "UNLOCKS_TAG" -> UnlocksFragment()
            else -> null
        }
    }

    /**
     * Called by the fragmentTag observer and by onCreate. It uses the same back stack rules as
     * showFragment, but the fragment gets no arguments.
     */
    fun showTagFragment(tag: String) {
        supportFragmentManager.executePendingTransactions()
        val transaction = supportFragmentManager.beginTransaction()

        val fragment = createFragment(tag)

        if (!tag.contains("ROOT")) {
            transaction.addToBackStack(null)
            transaction.setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_left
            )
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        transaction.replace(R.id.container, fragment!!, tag)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Starts a fresh MainActivity on top; this instance is not finished here.
        if(requestCode == RESTART_REQUEST_CODE) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // An empty back stack means a root screen is showing, so this Back would leave the
        // activity. The prompt stops for good once showRatingDialog sets ASK_REVIEW to false.
        if (supportFragmentManager.backStackEntryCount == 0 && UsageUtils.getBooleanPref(this, "ASK_REVIEW", true)) {
            // 3 * 60 * 1000 = 180000 ms, or three minutes. showRatingDialog stores the time it
            // shows, so a second Back within three minutes of the prompt falls through and leaves
            // normally.
            if (System.currentTimeMillis() - UsageUtils.getLastReviewAskTime() > 3 * 60 * 1000L) {
                // The ratingEvent observer opens the rating dialog; the activity stays so it can
                // show.
                mainViewModel.ratingEvent.call()
                return
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Stored once, as seconds since the epoch in an Int; a stored zero marks the value as not
        // yet set.
        if(UsageUtils.getIntPref(this, "TIME_OPEN_APP", 0)==0) {
            UsageUtils.setIntPref(this, "TIME_OPEN_APP", (System.currentTimeMillis() / 1000).toInt())
        }

        // LiveData delivers to these observers only while the activity is at least started, and
        // removes them when it is destroyed.
        mainViewModel = ViewModelProviders.of(this).get(ScreenTimeViewModel::class.java)
        mainViewModel.titleVisible.observe(this, Observer {
            setTitleVisible(it)
        })
        // fragmentTag carries a bare tag; navigationEvent below carries a FragmentRequest with
        // arguments.
        mainViewModel.fragmentTag.observe(this, Observer {
            showTagFragment(it)
        })
        mainViewModel.title.observe(this, Observer {
            cusTitle.text = it
        })
        mainViewModel.donateEvent.observe(this, Observer {
            showDonateDialog()
        })
        mainViewModel.toastText.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })
        mainViewModel.navigationEvent.observe(this, Observer {
            showFragment(it)
        })
        // Routes through onBackPressed, so a back request from the view model also gets the rating
        // check.
        mainViewModel.backPressEvent.observe(this, Observer {
            onBackPressed()
        })
        mainViewModel.ratingEvent.observe(this, Observer {
            showRatingDialog()
        })
        mainViewModel.closeEvent.observe(this, Observer {
            finish()
        })
        mainViewModel.adsEnabled.observe(this, Observer {
            setAdsEnabled(it)
        })
        mainViewModel.restartEvent.observe(this, Observer {
            restartActivity()
        })
        mainViewModel.loadingState.observe(this, Observer { })
        mainViewModel.appOpenedEvent.observe(this, Observer {
            // Stored values run from 0 to 11: values up to 10 are incremented and 11 wraps to 0.
            // For example, 10 becomes 11 and then 11 becomes 0, so the prompt at 10 comes at most
            // once every 12 openings.
            var count = UsageUtils.getIntPref(this, "COUNT_OPEN", 0)
            if (count <= 10) {
                count++
            } else {
                count = 0
            }
            UsageUtils.setIntPref(this, "COUNT_OPEN", count)
            // the stored count was 9 before this increment
            if (UsageUtils.getBooleanPref(this, "ASK_REVIEW", true) && count == 10) {
                showRatingDialog()
            }
        })
        mainViewModel.dataUsageEvent.observe(this, Observer {
            showDataUsageDialog()
        })
        mainViewModel.upgradeEvent.observe(this, Observer {
            showUpgradeDialog()
        })
        // One event per opening of the app: the COUNT_OPEN counter above.
        mainViewModel.appOpenedEvent.call()

        // Starts hidden. Only a true adsEnabled shows it again.
        configureActionBar()

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        MobileAds.setAppMuted(true)
        // Keeps the banner hidden until an ad actually loads, whatever setAdsEnabled requested.
        ad_view.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                ad_view.visibility = View.VISIBLE
            }
        }

        // Both choices are root tags, so start-up begins with an empty back stack.
        showTagFragment(if (UsageUtils.isPatternEnabled(this)) {
            "LOCK_TAG_ROOT"
        } else {
            "HOME_TAG_ROOT"
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in configureActionBar acts like Back, including the rating
            // check; the isDestroyed test skips that work once the activity is torn down.
            android.R.id.home -> {
                if (!isDestroyed) {
                    onBackPressed()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from settings without granting access shows the
        // dialog again. The dialog cannot be dismissed by touch, so the user must either go to
        // settings or close the app.
        if (!hasUsageAccess()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.usage_data_access))
            builder.setMessage(getString(R.string.usage_data_access_sum))
            builder.setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                Toast.makeText(this, getString(R.string.grant_permission_guide), Toast.LENGTH_LONG).show()
                requestUsageAccess()
            }
            builder.setNegativeButton(getString(android.R.string.cancel)) { _, _ ->
                finish()
            }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.window?.attributes?.windowAnimations = R.style.DialogTheme
            dialog.show()
        } else {
            // Only reached once access is granted; passes this action string to
            // UsageUtils.sendAction.
            UsageUtils.sendAction(this, "com.ixledor.screentime.notification")
        }
    }

    private fun showDataUsageDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.data_usage))
        builder.setMessage(getString(R.string.data_usage_sum))
        builder.setPositiveButton(getString(android.R.string.ok)) { _, _ ->
            mainViewModel.errorText.value = "DATA_USAGE_TAG"
            UsageUtils.openAppInStore(this)
        }
        builder.setNegativeButton(getString(android.R.string.cancel), DataUsageCancelListener())
        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DialogTheme
        dialog.show()
    }

    /**
     * The Cancel button only cancels the dialog.
     */
    private class DataUsageCancelListener:DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            dialogInterface?.cancel()
        }
    }

    private fun showRatingDialog() {
        val promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_rating, null)

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setView(promptsView)

        val dialog = alertDialogBuilder.create()
        val title = promptsView.findViewById<TextView>(R.id.dialog_rating_title)
        val buttonRateCancel = promptsView.findViewById<TextView>(R.id.dialog_rating_button_positive)
        val titleFeedback = promptsView.findViewById<TextView>(R.id.dialog_rating_feedback_title)
        val buttonFeedback = promptsView.findViewById<TextView>(R.id.dialog_rating_button_feedback_submit)
        val buttonFeedbackCancel = promptsView.findViewById<TextView>(R.id.dialog_rating_button_feedback_cancel)
        val ratingBar = promptsView.findViewById<RatingBar>(R.id.dialog_rating_rating_bar)
        val icon = promptsView.findViewById<TextView>(R.id.dialog_rating_icon)
        val feedback = promptsView.findViewById<EditText>(R.id.dialog_rating_feedback)
        val buttonLayout = promptsView.findViewById<LinearLayout>(R.id.dialog_rating_buttons)
        val buttonLayoutFeedback = promptsView.findViewById<LinearLayout>(R.id.dialog_rating_feedback_buttons)

        // Five stars sends the user to the store listing and stops further prompts; any lower
        // rating swaps the view to the feedback form inside the same dialog.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating >= 5) {
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // If no app handles the market URI, the exception is swallowed and the dialog
                // still closes below.
                try {
                    startActivity(goToMarket)
                } catch (e: Exception) {
                }

                // With ASK_REVIEW set to false, neither onBackPressed nor the appOpenedEvent
                // observer shows this dialog again.
                UsageUtils.setBooleanPref(this, "ASK_REVIEW", false)
                dialog.dismiss()
            } else {
                titleFeedback.visibility = View.VISIBLE
                feedback.visibility = View.VISIBLE
                buttonLayoutFeedback.visibility = View.VISIBLE
                buttonLayout.visibility = View.GONE
                icon.visibility = View.GONE
                title.visibility = View.GONE
                ratingBar.visibility = View.GONE
            }
        }
        buttonRateCancel?.setOnClickListener {
            dialog.dismiss()
        }
        buttonFeedback?.setOnClickListener {
            // The trim drops every character up to and including space, so input of only
            // whitespace counts as empty and shakes the field instead of closing the dialog.
            if (TextUtils.isEmpty(feedback.text.toString().trim { it <= ' ' })) {
                val shake = AnimationUtils.loadAnimation(this, R.anim.rate_shake)
                feedback.startAnimation(shake)
            } else {
                Toast.makeText(this, resources.getString(R.string.thank_you_very_much), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        }
        buttonFeedbackCancel?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.window?.attributes?.windowAnimations = R.style.DialogTheme
        dialog.show()
        // Recorded on every show, including the appOpenedEvent path. onBackPressed compares against
        // this time.
        UsageUtils.setLastReviewAskTime(System.currentTimeMillis())
    }

    /**
     * OK leads straight into the donate dialog.
     */
    private fun showUpgradeDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.upgrade))
        builder.setMessage(getString(R.string.upgrade_sum))
        builder.setPositiveButton(getString(android.R.string.ok)) { _, _ ->
            showDonateDialog()
        }
        builder.setNegativeButton(getString(android.R.string.cancel), UpgradeCancelListener())
        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DialogTheme
        dialog.show()
    }

    private class UpgradeCancelListener:DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            dialogInterface?.cancel()
        }
    }

    /**
     * Registers a listener on this package's usage-stats op before opening the usage access
     * settings screen, so the grant is noticed while this activity is in the background.
     */
    private fun requestUsageAccess() {
        try {
            val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // One listener at a time: a second OK replaces the first one's watch.
            usageAccessWatcher?.let { appOpsManager.stopWatchingMode(it) }
            appOpsManager.startWatchingMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                applicationContext.packageName,
                object : AppOpsManager.OnOpChangedListener {
                    override fun onOpChanged(op: String, packageName: String) {
                        // The callback fires on any change to the op, including a revocation, and
                        // only a change to MODE_ALLOWED goes on.
                        if (appOpsManager.checkOpNoThrow(
                                AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(),
                                this@MainActivity.packageName
                            ) != AppOpsManager.MODE_ALLOWED
                        ) return
                        // Stops watching after the first grant so the relaunch happens only once.
                        appOpsManager.stopWatchingMode(this)
                        val intent = Intent(this@MainActivity, MainActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK clears the task that hosts
                        // MainActivity and starts the new instance as its root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        this@MainActivity.startActivity(intent)
                    }
                }.also { usageAccessWatcher = it })
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Called in onCreate before any adsEnabled value arrives; the custom view stays hidden until
     * setTitleVisible(true).
     */
    fun configureActionBar() {
        supportActionBar?.hide()
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setCustomView(R.layout.action_bar_title)
    }

    /**
     * Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as no access.
     */
    fun hasUsageAccess(): Boolean {
        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Copies the current intent's extras so the new instance starts with the same input. It then
     * closes every activity with this task affinity and starts the new one with a fade.
     */
    fun restartActivity() {
        val intent = Intent(this, MainActivity::class.java)
        val extras = getIntent().extras
        if (extras != null) {
            intent.putExtras(extras)
        }

        ActivityCompat.finishAffinity(this)
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
    }

    private fun showDonateDialog() {
        // Shared by the three row listeners and the OK button: 0 is the default premium choice,
        // and 1 and 2 are the other two rows.
        var productId = 0
        val promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_donate, null)

        val builder = android.app.AlertDialog.Builder(this)
        builder.setView(promptsView)
        builder.setTitle(resources.getString(R.string.upgrade))

        val buyPremiumCheck = promptsView.findViewById<RadioButton>(R.id.buy_premium_check)
        val buyACoffeeCheck = promptsView.findViewById<RadioButton>(R.id.buy_a_coffee_check)
        val supportCheck = promptsView.findViewById<RadioButton>(R.id.support_team_check)
        val buyPremium = promptsView.findViewById<LinearLayout>(R.id.buy_premium)
        val buyACoffee = promptsView.findViewById<LinearLayout>(R.id.buy_a_coffee)
        val support = promptsView.findViewById<LinearLayout>(R.id.support_team)

        // Matches productId's starting value, so the checked row and the purchase agree even if
        // the user taps nothing.
        buyPremiumCheck.isChecked = true

        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.cancel()
            // For example, tapping the buy_a_coffee row sets productId to 1, so OK launches
            // "com.ixledor.screentime.1". With no tap, productId stays 0 and the base id is used.
            var product = "com.ixledor.screentime"
            if (productId == 1) {
                product = "com.ixledor.screentime.1"
            } else if (productId == 2) {
                product = "com.ixledor.screentime.2"
            }
            launchPurchase(product)
        }

        // The three rows clear each other's checks by hand, which keeps exactly one button checked
        // and productId in step with it.
        buyPremium.setOnClickListener {
            buyPremiumCheck.isChecked = true
            buyACoffeeCheck.isChecked = false
            supportCheck.isChecked = false
            productId = 0
        }

        buyACoffee.setOnClickListener {
            buyPremiumCheck.isChecked = false
            buyACoffeeCheck.isChecked = true
            supportCheck.isChecked = false
            productId = 1
        }

        support.setOnClickListener {
            buyPremiumCheck.isChecked = false
            buyACoffeeCheck.isChecked = false
            supportCheck.isChecked = true
            productId = 2
        }

        builder.create().show()
    }
}
