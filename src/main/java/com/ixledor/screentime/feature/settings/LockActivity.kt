/*
 * Puts a blocking dialog in front of an app that has hit a downtime or usage limit, and records an
 * allowance for that package when the user confirms. onCreate reads the "from" and "pkg" extras
 * into source and lockedPackage, then showLockDialog builds the dialog. Confirming either grants
 * the allowance at once or, when a pattern is set, shows the pattern view and may also start a
 * fingerprint scan. Pattern success, fingerprint success and the direct path all write the same
 * source-dependent preferences through UsageUtils and then finish the task. Failed pattern
 * attempts are counted in a stored preference, so the count carries over between launches.
 */
package com.ixledor.screentime.feature.settings

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import com.ixledor.screentime.R
import com.ixledor.screentime.feature.settings.pattern.PatternView
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

import unnamed.UsageUtils
import unnamed.FingerprintHelper
import unnamed.LocaleHelper
import unnamed.PatternUtils

class LockActivity : Activity(), FingerprintHelper.Callback, PatternView.OnPatternListener {

    private var patternView: PatternView? = null
    /**
     * Gate for pattern checks: onCreate sets it to 2 and a correct pattern sets it to 0, so
     * patterns drawn after a success are ignored.
     */
    private var stage = 0
    private var fingerprintManager: FingerprintManager? = null
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    private var cipher: Cipher? = null
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    private var fingerprintHelper: FingerprintHelper? = null
    /**
     * 0 means remind later and 1 means ignore the limit; it is only used when source is 1, passed
     * on as limitChoice == 1.
     */
    private var limitChoice = 0
    /**
     * Taken from the "from" extra (default 0). 0 sets a boolean pref keyed by the package, 1
     * updates the estimated time, and any other value zeroes the "<pkg>l" and "<pkg>ET" int prefs.
     */
    private var source = 0
    /**
     * Stays empty when the "pkg" extra is absent; it is used directly as a preference key.
     */
    private var lockedPackage: String = ""
    // Resets the pattern view after a short delay
    private val clearPatternTask = Runnable {
        patternView?.clearPattern()
    }

    /**
     * Wraps the base context through LocaleHelper before the activity attaches, so the strings it
     * loads come from the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this).logEvent("LOCK_ACTIVITY_TAG", Bundle())
        stage = 2
        intent?.also {
            source = it.getIntExtra("from", 0)
            val pkg = it.getStringExtra("pkg")
            if (pkg != null) {
                lockedPackage = pkg
            }
        }
        showLockDialog()
    }

    /**
     * Leaving the screen ends the lock task; the fingerprint scan is cancelled first so the helper
     * stops listening.
     */
    override fun onPause() {
        super.onPause()
        if (isFingerprintEnabled()) {
            fingerprintHelper?.cancel()
        }

        finishAndRemoveTask()
    }

    /**
     * Closes the lock and opens the home screen, so the user does not land back in the locked app.
     */
    override fun onBackPressed() {
        finishAndRemoveTask()
        goHome()
    }

    override fun onPatternStart() {

    }

    override fun onPatternCleared() {

    }

    override fun onPatternCellAdded(pattern: List<PatternView.Cell>?) {

    }

    /**
     * Fewer than 4 cells shows the wrong state without using an attempt. On a wrong pattern with 5
     * attempts stored, 4 is saved and the toast reads "…, 4 …". With 2 stored, 1 is saved and the
     * singular message is shown. With 1 stored, the user is sent home before anything is saved.
     */
    override fun onPatternDetected(pattern: List<PatternView.Cell>) {
        if (pattern.size < 4) {
            showToast(getString(R.string.mb_message_connect_4_dots))
            UsageUtils.vibrate(this)
            patternView?.displayMode = PatternView.DisplayMode.Wrong
        } else {
            val patternString: String = PatternUtils.patternToString(pattern)
            // This runs after the length check, so a short pattern still shows the wrong state at
            // any stage; returning here also skips the delayed clear.
            if (stage != 2) {
                return
            }
            if (isPatternCorrect(patternString)) {
                patternView?.postDelayed(clearPatternTask, 150L)
                stage = 0
                // Resets the stored counter so the next lock starts again with 5 attempts.
                saveAttemptsLeft(5)
                finishAndRemoveTask()
                // Same source-dependent grant as in onUnlocked and the confirm button.
                if (source == 0) {
                    UsageUtils.setBooleanPref(this, lockedPackage, true)
                } else if (source == 1) {
                    UsageUtils.updateEstimatedTime(this, lockedPackage, limitChoice == 1)
                } else {
                    UsageUtils.setIntPref(this, "${lockedPackage}l", 0)
                    UsageUtils.setIntPref(this, "${lockedPackage}ET", 0)
                }
                return
            } else {
                UsageUtils.vibrate(this)
                val attemptsLeft: Int = this.attemptsLeft
                if (attemptsLeft == 1) {
                    showToast(getString(R.string.mb_message_incorrect_pattern_draw))
                    goHome()
                    return
                }
                saveAttemptsLeft(attemptsLeft - 1)
                if (attemptsLeft == 2) {
                    showToast(getString(R.string.mb_message_incorrect_pattern_draw) + ", 1 " + getString(R.string.mb_message_attempt_left))
                } else {
                    showToast(getString(R.string.mb_message_incorrect_pattern_draw) + ", " + (attemptsLeft - 1) + " " + getString(R.string.mb_message_attempt_left))
                }
                patternView?.displayMode = PatternView.DisplayMode.Wrong
            }
        }
        // Reached for short and wrong patterns; the 150 ms delay keeps the wrong state visible
        // briefly before the pattern is cleared.
        patternView?.postDelayed(clearPatternTask, 150L)
    }

    override fun onNoMatch() {
        showToast(getString(R.string.no_match))
    }

    override fun onFingerprintError(error: String?) {
        showToast(error!!)
    }

    fun setLimitChoice(limitChoice: Int) {
        this.limitChoice = limitChoice
    }

    fun getLimitChoice(): Int {
        return limitChoice
    }

    /**
     * The empty check means an empty drawn string is rejected even when the stored "pattern" pref
     * is missing and falls back to "".
     */
    private fun isPatternCorrect(patternResult: String): Boolean {
        return !TextUtils.isEmpty(patternResult) && patternResult == UsageUtils.getStringPref(
            this,
            "pattern",
            ""
        )
    }

    /**
     * Writes the count read back by attemptsLeft; onPatternDetected stores 5 on success and one
     * less on each failure.
     */
    fun saveAttemptsLeft(attemptsLeft: Int) {
        UsageUtils.setIntPref(this, "NUMBER_FAIL_CONFIRM", attemptsLeft)
    }

    // Remaining pattern attempts before the user is sent home
    val attemptsLeft: Int
        get() = UsageUtils.getIntPref(this, "NUMBER_FAIL_CONFIRM", 5)

    /**
     * Builds an AES key in AndroidKeyStore under the package name as alias, for CBC with PKCS7
     * padding. setUserAuthenticationRequired ties its use to user authentication, which the
     * fingerprint scan supplies. Provider and generator failures are rethrown as RuntimeException.
     */
    private fun createKey() {

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get KeyGenerator instance", e)
        } catch (e: NoSuchProviderException) {
            throw RuntimeException("Failed to get KeyGenerator instance", e)
        }
        try {
            keyStore!!.load(null)
            keyGenerator!!.init(
                KeyGenParameterSpec.Builder(
                    packageName, KeyProperties.PURPOSE_ENCRYPT or
                            KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_PKCS7
                    )
                    .build()
            )
            keyGenerator!!.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException(e)
        } catch (e: CertificateException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Must run after createKey, since it reads the key from keyStore by the same alias. It returns
     * false when the key is permanently invalidated, which startFingerprint treats as "skip
     * fingerprint", so only the pattern remains. Every other failure is rethrown as
     * RuntimeException.
     */
    private fun initCipher(): Boolean {
        try {
            cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get Cipher", e)
        } catch (e: NoSuchPaddingException) {
            throw RuntimeException("Failed to get Cipher", e)
        }
        return try {
            keyStore!!.load(null)
            val key: SecretKey = keyStore!!.getKey(packageName, null) as SecretKey
            cipher!!.init(Cipher.ENCRYPT_MODE, key)
            true
        } catch (e: KeyPermanentlyInvalidatedException) {
            false
        } catch (e: KeyStoreException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: CertificateException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: UnrecoverableKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: IOException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        }
    }

    private fun isFingerprintEnabled(): Boolean {
        return UsageUtils.isFingerprintEnabled(this)
    }

    /**
     * Returns quietly without USE_FINGERPRINT permission or enrolled fingerprints. Otherwise it
     * creates the key, wraps the cipher in a CryptoObject and hands it to a FingerprintHelper that
     * has this activity as its callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun startFingerprint() {
        fingerprintManager =
            getSystemService(FINGERPRINT_SERVICE) as FingerprintManager?
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        if (!fingerprintManager!!.hasEnrolledFingerprints()) {
            return
        }
        createKey()
        if (initCipher()) {
            cryptoObject = FingerprintManager.CryptoObject(cipher!!)
            fingerprintHelper = FingerprintHelper(this, this)
            fingerprintHelper!!.authenticate(fingerprintManager!!, cryptoObject!!)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onFingerprintRetry(helpString: String?) {
        if (isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper?.cancel()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onUnlocked() {
        if (source == 0) {
            UsageUtils.setBooleanPref(this, lockedPackage, true)
        } else if (source == 1) {
            UsageUtils.updateEstimatedTime(this, lockedPackage, limitChoice == 1)
        } else {
            UsageUtils.setIntPref(this, "${lockedPackage}l", 0)
            UsageUtils.setIntPref(this, "${lockedPackage}ET", 0)
        }
        finishAndRemoveTask()
    }

    /**
     * NEW_TASK starts the launcher as its own task, apart from the lock task.
     */
    fun goHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Content depends on source: the limit radio group is shown only for 1, and the status text is
     * picked per source, with 0 and unknown values using the downtime text.
     */
    @SuppressLint("InflateParams")
    fun showLockDialog() {
        val dialogView: View =
            LayoutInflater.from(this).inflate(R.layout.lock_screen_dialog, null)

        val suggestContainer = dialogView.findViewById<LinearLayout>(R.id.suggestContainer)
        val patternContainer = dialogView.findViewById<LinearLayout>(R.id.patternContainer)
        val limitContainer = dialogView.findViewById<RadioGroup>(R.id.limitSelectContainer)
        limitContainer.visibility = if (source != 1) View.GONE else View.VISIBLE
        val status = dialogView.findViewById<TextView>(R.id.statusDisplay)
        status.text = getString(
            when (source) {
                1 -> R.string.suggest_allow_app_limit
                2 -> R.string.suggest_allow_app_limit_no_remind
                else -> R.string.suggest_allow_app_downtime
            }
        )

        patternView = dialogView.findViewById<PatternView>(R.id.patternView)
        val patternStatus = dialogView.findViewById<TextView>(R.id.statusPattern)
        patternStatus.text = getString(
            if (!isFingerprintEnabled()) {
                R.string.mb_label_draw_unlock_pattern
            } else {
                R.string.mb_label_use_fingerprint_or_draw_unlock_pattern
            }
        )
        patternView?.setOnPatternListener(this)

        val remindLater = dialogView.findViewById<RadioButton>(R.id.remindLater)
        val ignoreLimit = dialogView.findViewById<RadioButton>(R.id.ignoreLimit)
        // Each button unchecks the other and records its choice: 0 for remind later, 1 for ignore
        // limit.
        remindLater.setOnClickListener {
            ignoreLimit.isChecked = false
            setLimitChoice(0)
        }

        ignoreLimit.setOnClickListener {
            remindLater.isChecked = false
            setLimitChoice(1)
        }

        val confirmButton = dialogView.findViewById<TextView>(R.id.ok)
        confirmButton.setOnClickListener {
            // With a pattern set, confirming only swaps the suggestion view for the pattern view,
            // and the grant waits for a correct pattern or fingerprint. Without one, it grants at
            // once and finishes.
            if (UsageUtils.isPatternEnabled(this@LockActivity)) {
                suggestContainer.visibility = View.GONE
                patternContainer.visibility = View.VISIBLE
                if (isFingerprintEnabled()) {
                    startFingerprint()
                }
            } else {
                if (source == 0) {
                    UsageUtils.setBooleanPref(this@LockActivity, lockedPackage, true)
                } else if (source == 1) {
                    UsageUtils.updateEstimatedTime(
                        this@LockActivity, lockedPackage, limitChoice == 1
                    )
                } else {
                    UsageUtils.setIntPref(this@LockActivity, "${lockedPackage}l", 0)
                    UsageUtils.setIntPref(this@LockActivity, "${lockedPackage}ET", 0)
                }
                finishAndRemoveTask()
            }
        }

        val cancel = dialogView.findViewById<ImageView>(R.id.cancel)
        // Cancel does not finish the activity; going home triggers onPause, which does.
        cancel.setOnClickListener { goHome() }

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        // Not cancelable, so touching outside does not dismiss the dialog; it closes through its
        // buttons or when the activity finishes.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        // Window animations come from the DialogTheme style and are set on the window attributes
        // before the dialog is shown.
        val lp = alertDialog.window?.attributes
        lp?.windowAnimations = R.style.DialogTheme
        alertDialog.show()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
