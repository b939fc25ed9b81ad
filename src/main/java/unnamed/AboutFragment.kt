package unnamed

import android.view.View
import android.widget.TextView
import com.ixledor.screentime.R

/**
 * About: share the app, the privacy policy, the developer's page, feedback by mail, a rating,
 * the version, and the data-usage promotion.
 */
class AboutFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_about

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.about)
        viewModel.titleVisible.value = true
    }

    override fun onViewCreated(view: View) {
        view.findViewById<View>(R.id.share).setOnClickListener { UsageUtils.shareApp(context) }
        view.findViewById<View>(R.id.privacyPolicy).setOnClickListener { UsageUtils.openPrivacyPolicy(requireContext()) }
        view.findViewById<View>(R.id.devPage).setOnClickListener { UsageUtils.openDeveloperPage(requireContext()) }
        view.findViewById<View>(R.id.feedback).setOnClickListener { UsageUtils.sendEmail(requireContext()) }
        view.findViewById<View>(R.id.review).setOnClickListener { viewModel.ratingEvent.call() }
        // The developer's data-usage app is promoted on opening About.
        viewModel.dataUsageEvent.call()
        val context = requireContext()
        view.findViewById<TextView>(R.id.version).text =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
