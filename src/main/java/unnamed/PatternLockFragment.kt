/*
 * Runs the lock screen: the user unlocks it either by drawing a pattern or, when fingerprint
 * unlocking is enabled, by fingerprint. Each drawn pattern is turned into a string and compared
 * with the stored one. Failures count down a persisted "NUMBER_FAIL" counter that starts at 5, and
 * the app closes when it runs out. A success posts "HOME_TAG_ROOT" to the shared view model. On
 * every resume the fingerprint path creates an AndroidKeyStore AES key, builds a cipher from it
 * (createKey must run before initCipher) and hands it to FingerprintHelper, which reports back
 * through the Callback methods.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ixledor.screentime.R
import com.ixledor.screentime.feature.settings.pattern.PatternView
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

class PatternLockFragment : BaseFragment(), PatternView.OnPatternListener, FingerprintHelper.Callback {

    /**
     * Gate for pattern checking: onResume sets it to 2, and onPatternDetected ignores valid-length
     * patterns unless it is 2, so its initial 0 disables checking until the first resume.
     */
    var pendingStep = 0
    var fingerprintManager: FingerprintManager? = null
    var keyStore: KeyStore? = null
    var keyGenerator: KeyGenerator? = null
    var cipher: Cipher? = null
    var cryptoObject: FingerprintManager.CryptoObject? = null
    var fingerprintHelper: FingerprintHelper? = null

    /**
     * Posted with a 150 ms delay after every pattern result; onPause removes any pending post so
     * it does not run while the fragment is paused.
     */
    val resetPatternRunnable = Runnable {
        view!!.findViewById<PatternView>(ResourceIds2.pattern).clearPattern()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lock
    }
    override fun onViewCreated(view: View?) {
        this.view!!.findViewById<PatternView>(ResourceIds2.pattern).setOnPatternListener(this)
        // The prompt mentions fingerprints only when the fingerprint setting is on, matching
        // whether onResume will start fingerprint listening.
        this.view!!.findViewById<TextView>(ResourceIds2.statusDisplay).text =
            if (!UsageUtils.isFingerprintEnabled(context!!)) {
                getString(R.string.mb_label_draw_unlock_pattern)
            } else {
                getString(R.string.mb_label_use_fingerprint_or_draw_unlock_pattern)
            }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        pendingStep = 2
        viewModel.title.postValue(getString(R.string.mb_message_confirm_pattern))
        viewModel.titleVisible.postValue(false)
        // Started on every resume, since onPause cancels it.
        if (UsageUtils.isFingerprintEnabled(context!!)) {
            startFingerprintAuth()
        }
    }

    override fun onPause() {
        view!!.findViewById<PatternView>(ResourceIds2.pattern).removeCallbacks(resetPatternRunnable)
        // The fingerprint classes used by the helper exist from API 23, so cancel is attempted
        // only there.
        if (UsageUtils.isFingerprintEnabled(context!!) && Build.VERSION.SDK_INT >= 23) {
            fingerprintHelper?.cancel()
        }
        super.onPause()
    }

    override fun onPatternCleared() = Unit

    override fun onPatternCellAdded(pattern: MutableList<PatternView.Cell>?) {

    }
    override fun onPatternStart() {
        view!!.findViewById<PatternView>(ResourceIds2.pattern).displayMode = PatternView.DisplayMode.Correct
    }

    override fun onFingerprintError(error: String?) {
        showToast(error!!)
    }

    override fun onPatternDetected(patternCells: List<PatternView.Cell>?) {
        // A pattern shorter than 4 cells costs no attempt; it only warns and vibrates, then falls
        // through to the wrong display and the delayed reset below.
        if (patternCells!!.size < 4) {
            viewModel.toastText.postValue(getString(R.string.mb_message_connect_4_dots))
            UsageUtils.vibrate(context!!)
        } else {
            val currentPattern = PatternUtils.patternToString(patternCells)
            // This return also skips the wrong-pattern display, so the drawn pattern stays on
            // screen.
            if (pendingStep != 2) {
                return
            }
            // On a match the counter is restored to the full 5 before navigating home.
            if (this.matchesStoredPattern(currentPattern)) {
                view!!.findViewById<PatternView>(ResourceIds2.pattern).postDelayed(resetPatternRunnable, 150)
                saveAttemptsLeft(5)
                viewModel.fragmentTag.postValue("HOME_TAG_ROOT")
                return
            }
            UsageUtils.vibrate(context!!)
            // Worked example: the counter reads 5 when never saved, so the first wrong pattern
            // saves 4 and shows "4"; after four wrong patterns it holds 1, and the fifth closes
            // the app.
            val attemptsLeft = getAttemptsLeft()
            // On the last attempt the stored count stays at 1 and the app closes instead of
            // a further decrement.
            if (attemptsLeft == 1) {
                viewModel.toastText.postValue(getString(R.string.mb_message_incorrect_pattern_draw))
                viewModel.closeEvent.call()
                return
            }
            val remaining = attemptsLeft - 1
            saveAttemptsLeft(remaining)
            viewModel.toastText.postValue(
                if (attemptsLeft == 2) {
                    getString(R.string.mb_message_incorrect_pattern_draw) + " 1 " + getString(R.string.mb_message_attempt_left)
                } else {
                    getString(R.string.mb_message_incorrect_pattern_draw) + " " + remaining + " " + getString(R.string.mb_message_attempt_left)
                }
            )
        }
        // Reached after both a too-short pattern and a non-final wrong pattern; the red display is
        // cleared 150 ms later.
        view!!.findViewById<PatternView>(ResourceIds2.pattern).displayMode = PatternView.DisplayMode.Wrong
        view!!.findViewById<PatternView>(ResourceIds2.pattern).postDelayed(resetPatternRunnable, 150)
    }

    override fun onNoMatch() {
        showToast(getString(R.string.no_match))
    }

    fun saveAttemptsLeft(attemptsLeft: Int) {
        UsageUtils.setIntPref(context!!, "NUMBER_FAIL", attemptsLeft)
    }

    /**
     * Returns 5 when the preference was never written, so the first failure starts from the full
     * count.
     */
    fun getAttemptsLeft(): Int {
        return UsageUtils.getIntPref(context!!, "NUMBER_FAIL", 5)
    }

    fun showToast(s: String?) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show()
    }

    /**
     * Null or empty input returns false without reading the stored pattern; otherwise this is
     * plain string equality with UsageUtils.getPattern.
     */
    fun matchesStoredPattern(currentPattern: String?): Boolean =
        if (TextUtils.isEmpty(currentPattern)) {
            false
        } else {
            val pattern = UsageUtils.getPattern(context!!)
            currentPattern == pattern
        }

    /**
     * Returns silently when the fingerprint permission is missing or no fingerprints are enrolled.
     * When initCipher fails, no helper is created, so only the pattern path can unlock.
     */
    @SuppressLint("NewApi")
    fun startFingerprintAuth() {
        // The string "fingerprint" is the platform's fingerprint service name, so the cast yields
        // the FingerprintManager.
        fingerprintManager = context!!.getSystemService("fingerprint") as FingerprintManager?
        if (ContextCompat.checkSelfPermission(context!!, "android.permission.USE_FINGERPRINT") != PERMISSION_GRANTED) {
            return
        }
        if (!fingerprintManager!!.hasEnrolledFingerprints()) {
            return
        }
        createKey()
        if (initCipher()) {
            cryptoObject = FingerprintManager.CryptoObject(cipher)
            fingerprintHelper = FingerprintHelper(context!!, this)
            fingerprintHelper!!.authenticate(fingerprintManager, cryptoObject)
        }
    }

    /**
     * Generates a fresh key under the package-name alias on each call, replacing any earlier key
     * with that alias. Because the key requires user authentication, the cipher built from it is
     * only usable after a successful fingerprint.
     */
    fun createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: Exception) {
            // keyStore stays null if unavailable
        }
        try {
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        } catch (e: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException("Failed to get KeyGenerator instance", e)
        } catch (e2: NoSuchProviderException) {
            throw java.lang.RuntimeException("Failed to get KeyGenerator instance", e2)
        }
        try {
            // An AndroidKeyStore must be loaded with a null parameter before keys can be read or
            // generated.
            keyStore!!.load(null)
            val keyspec = KeyGenParameterSpec.Builder(
                context!!.packageName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()
            keyGenerator!!.init(keyspec)
            keyGenerator!!.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw java.lang.RuntimeException(e)
        } catch (e: CertificateException) {
            throw java.lang.RuntimeException(e)
        } catch (e: IOException) {
            throw java.lang.RuntimeException(e)
        }
    }

    /**
     * The transformation string must match the key spec's CBC block mode and PKCS7 padding, or
     * init rejects the key. Only KeyPermanentlyInvalidatedException is turned into false, for
     * example when enrolled fingerprints changed; every other failure becomes a RuntimeException.
     */
    fun initCipher(): Boolean {
        try {
            cipher = Cipher.getInstance("AES/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (e: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException("Failed to get Cipher", e)
        } catch (e2: NoSuchPaddingException) {
            throw java.lang.RuntimeException("Failed to get Cipher", e2)
        }
        try {
            keyStore!!.load(null)
            // Reads the key createKey just generated, using the same package-name alias and no
            // password.
            cipher!!.init(Cipher.ENCRYPT_MODE, keyStore!!.getKey(context!!.packageName, null) as SecretKey)
            return true
        } catch (e: KeyPermanentlyInvalidatedException) {
            return false
        } catch (e2: KeyStoreException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e2)
        } catch (e3: CertificateException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e3)
        } catch (e4: UnrecoverableKeyException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e4)
        } catch (e5: IOException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e5)
        } catch (e6: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e6)
        } catch (e7: InvalidKeyException) {
            throw java.lang.RuntimeException("Failed to init Cipher", e7)
        }
    }

    /**
     * Fingerprint success navigates like a correct pattern, but it does not rewrite the attempt
     * counter.
     */
    override fun onUnlocked() {
        viewModel.fragmentTag.postValue("HOME_TAG_ROOT")
    }

    /**
     * After a retry message, listening is cancelled and restarts only on the next onResume.
     */
    override fun onFingerprintRetry(message: String?) {
        if (UsageUtils.isFingerprintEnabled(context!!)) {
            fingerprintHelper?.cancel()
        }
    }
}
