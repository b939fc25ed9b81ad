/*
 * Shows language names from one string array beside codes from another at the same index, checks
 * the row of the stored code and, on a tap, stores the tapped code and fires the restart event.
 * The companion gives other screens the current name by the same lookup.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ixledor.screentime.R

/**
 * The languages the app has strings for, and the device's own. A choice is stored and the app
 * restarts into it.
 */
class LanguageFragment : BaseFragment() {

    companion object {
        fun getLanguageName(context: Context): String {
            val codes = context.resources.getStringArray(R.array.language_codes)
            // An empty or unknown stored code gives indexOf -1, which maxOf turns into row 0, the
            // first name.
            return context.resources.getStringArray(R.array.languages)[maxOf(0, codes.indexOf(LocaleHelper.getLanguage()))]
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_language

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.language)
        viewModel.titleVisible.value = true
    }

    override fun onViewCreated(view: View) {
        val codes = resources.getStringArray(R.array.language_codes)
        val list = view.findViewById<ListView>(R.id.languages)
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, resources.getStringArray(R.array.languages))
        list.setItemChecked(maxOf(0, codes.indexOf(LocaleHelper.getLanguage())), true)
        list.setOnItemClickListener { _, _, position, _ ->
            LocaleHelper.setLanguage(codes[position])
            // The code is stored before the restart, so the screens built afterwards read it.
            viewModel.restartEvent.call()
        }
    }
}
