/*
 * Handles a pick in the interval popup by showing the chosen label on the spinner, storing the
 * position, closing the popup and reloading the counts.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import android.widget.TextView
import com.ixledor.screentime.R

class SpinnerItemClickListener(
    private val window: ListPopupWindow,
    private val fragment: UnlocksFragment,
    spinner: View,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val spinnerView = fragment.requireView().findViewById<TextView>(R.id.spinner)
        spinnerView.text = fragment.timeLabels[position]
        // This is set before the reload because getUnlockEvents reads selectedIndex to choose the
        // day range.
        fragment.selectedIndex = position
        window.dismiss()
        // 调用Fragment的方法来触发加载
        fragment.loadUnlockCounts()
    }
    
}
