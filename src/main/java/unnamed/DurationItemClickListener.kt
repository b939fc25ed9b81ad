/*
 * Applies the period picked in the duration popup to AppUsageFragment and reloads it. Position 3
 * asks for one date, position 4 asks for a date range and applies it only for premium users, and
 * every other position applies at once. Each path sets durationIndex, relabels the spinner and
 * calls loadUsageData. Dialog paths do this only after a pick.
 */
package unnamed

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ListPopupWindow
import android.widget.TextView
import com.ixledor.screentime.R
import java.util.Calendar

internal class DurationItemClickListener(
    private val context: Context,
    private val window: ListPopupWindow,
    private val appUsageFragment: AppUsageFragment,
    view: View
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // durationIndex and selectedDate change only in onDateSet, so the period stays as it was
        // until a date is set.
        if (position == 3) {
            val calendar = Calendar.getInstance()
            calendar.time = appUsageFragment.selectedDate
            val dialog = DatePickerDialog(
                context,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                        appUsageFragment.durationIndex = position
                        val spinner = appUsageFragment.findCachedViewById(R.id.spinner) as TextView?
                        if (spinner != null) {
                            spinner.text = appUsageFragment.resources.getStringArray(R.array.duration)[position]
                        }
                        val picked = Calendar.getInstance()
                        // The Calendar starts at the current moment, so the picked day keeps the
                        // current time of day. Months are zero-based on both sides.
                        picked[year, month] = day
                        appUsageFragment.selectedDate = picked.time
                        appUsageFragment.loadUsageData()
                    }
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            // Cannot be dismissed without a pick; the popup is dismissed below at once.
            dialog.setCancelable(false)
            dialog.show()
        } else if (position == 4) {
            val datePickerDialog = DateRangePickerFragment.newInstance(object : DateRangePickerFragment.RangeListener {
                override fun onRangeSet(picker: DateRangePickerFragment, startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
                    // Without premium nothing changes and an upgrade event is sent instead.
                    if (UsageUtils.isPremium(context)) {
                        val spinner = appUsageFragment.findCachedViewById(R.id.spinner) as TextView?
                        if (spinner != null) {
                            spinner.text = appUsageFragment.resources.getStringArray(R.array.duration)[position]
                        }
                        appUsageFragment.durationIndex = position
                        val start = Calendar.getInstance()
                        start[startYear, startMonth] = startDay
                        appUsageFragment.rangeStart = start.time
                        val end = Calendar.getInstance()
                        end[endYear, endMonth] = endDay
                        appUsageFragment.rangeEnd = end.time
                        appUsageFragment.loadUsageData()
                    } else {
                        appUsageFragment.getViewModel().upgradeEvent.call()
                    }
                }
            })
            // Needs an attached activity when shown; the !! throws otherwise.
            datePickerDialog?.show(appUsageFragment.activity!!.fragmentManager, "DatePicker")
        } else {
            // Fixed periods take effect at once, and getQueryRange builds their range from the
            // index alone.
            appUsageFragment.durationIndex = position
            val spinner = appUsageFragment.findCachedViewById(R.id.spinner) as TextView?
            if (spinner != null) {
                spinner.text = appUsageFragment.resources.getStringArray(R.array.duration)[position]
            }
            appUsageFragment.loadUsageData()
        }
        // Runs for every position, right after any dialog is shown.
        window.dismiss()
    }
}
