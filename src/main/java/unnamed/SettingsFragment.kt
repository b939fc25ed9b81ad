/*
 * A toggle row writes its boolean preference, then every switch is redrawn from stored values, so
 * the screen reads state back instead of flipping the view. The pattern, fingerprint and
 * change-pattern rows open the pattern screen through the view model's navigation event, each with
 * its own bundle values. The language row sets a fragment tag instead. onResume redraws
 * everything, so changes made on those screens show on return.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixledor.customview.SwitchButton
import com.ixledor.screentime.R

/**
 * Settings: which apps the lists leave out, whether notifications are tracked, the app's pattern
 * lock and fingerprint, and the language.
 */
class SettingsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_settings

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.settings)
        viewModel.titleVisible.value = true
        // Runs on each return from the pattern or language screen, so the switches and the
        // language name show what was saved there.
        showSettings(requireView())
    }

    override fun onViewCreated(view: View) {
        // Each default here must equal the one used in showSettings, or an unset preference would
        // flip from a different value than its switch shows.
        bindPreference(view, R.id.hideUninstallContainer, "HIDE_UNINSTALL_APP", true)
        bindPreference(view, R.id.ignoreHomeContainer, "IGNORE_HOME_SCREEN", false)
        bindPreference(view, R.id.keepTrackContainer, "KEEP_TRACK", true)
        // These three rows differ only in the enable and from values the pattern screen receives.
        view.findViewById<View>(R.id.patternContainer).setOnClickListener { openChangePattern(true, 2) }
        view.findViewById<View>(R.id.fingerprintContainer).setOnClickListener { openChangePattern(true, 1) }
        view.findViewById<View>(R.id.changePattern).setOnClickListener { openChangePattern(false, 0) }
        view.findViewById<View>(R.id.languageContainer).setOnClickListener {
            viewModel.fragmentTag.value = "LANGUAGE_TAG"
        }
    }

    /**
     * A tap on the row flips the setting; the screens that list apps or notifications read it on
     * their next load, and the service redraws its notification now.
     */
    private fun bindPreference(view: View, containerId: Int, key: String, default: Boolean) {
        view.findViewById<View>(containerId).setOnClickListener {
            // Stores the negation of the current value read with the same default: with KEEP_TRACK
            // unset, it reads true and stores false.
            UsageUtils.setBooleanPref(requireContext(), key, !UsageUtils.getBooleanPref(requireContext(), key, default))
            UsageUtils.sendAction(context, "com.ixledor.screentime.notification")
            showSettings(requireView())
        }
    }

    private fun openChangePattern(enable: Boolean, from: Int) {
        val bundle = Bundle()
        bundle.putBoolean("PASS_FRAGMENT_PATTERN_ENABLE", enable)
        bundle.putInt("PASS_FRAGMENT_PATTERN_FROM", from)
        viewModel.navigationEvent.value = FragmentRequest("CHANGE_PATTERN_TAG", bundle)
    }

    private fun showSettings(view: View) {
        val context = requireContext()
        view.findViewById<SwitchButton>(R.id.hideUninstallCheck).setChecked(UsageUtils.getBooleanPref(context, "HIDE_UNINSTALL_APP", true))
        view.findViewById<SwitchButton>(R.id.ignoreHomeCheck).setChecked(UsageUtils.getBooleanPref(context, "IGNORE_HOME_SCREEN", false))
        view.findViewById<SwitchButton>(R.id.keepTrackCheck).setChecked(UsageUtils.getBooleanPref(context, "KEEP_TRACK", true))
        view.findViewById<SwitchButton>(R.id.patternCheck).setChecked(UsageUtils.isPatternEnabled(context))
        view.findViewById<SwitchButton>(R.id.fingerprintCheck).setChecked(UsageUtils.isFingerprintEnabled(context))
        // The fingerprint row is hidden unless the hardware is present and at least one finger is
        // enrolled; its switch is still set above.
        val fingerprintReady = UsageUtils.isFingerprintAvailable(context) && UsageUtils.hasEnrolledFingerprints(context)
        view.findViewById<View>(R.id.fingerprintContainer).visibility = if (fingerprintReady) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.languageValue).text = LanguageFragment.getLanguageName(context)
    }
}
