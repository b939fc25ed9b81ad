/*
 * Lets the user set a daily time window and choose which launcher apps are allowed, and stores
 * both through UsageUtils preferences. After the view is created, the list is set up, and 250 ms
 * later the installed launcher apps are loaded into listApps on an io thread. listApps holds an
 * allowed section and a not-allowed section, each headed by an item whose package name is empty.
 * Tapping a row calls toggleApp, which moves the item to the other section and saves its
 * per-package boolean. The schedule dialog edits startTime and endTime as minutes since midnight,
 * and onResume shows the saved pair in the summary text.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixledor.customview.SwitchButton
import com.ixledor.screentime.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.ybq.android.spinkit.SpinKitView
import java.text.DecimalFormat

class DowntimeFragment : BaseFragment() {

    /**
     * This list instance is shared with allowAdapter, so changes made here show up only after one
     * of the adapter's notify calls. Layout: header at 0, then allowed apps, then a second header,
     * then not-allowed apps.
     */
    private val listApps: ArrayList<AppItem> = ArrayList()
    private lateinit var allowAdapter: AppAdapter
    /**
     * Minutes since midnight for the dialog being edited. They are reloaded from preferences each
     * time the dialog opens and written back only by its OK button.
     */
    private var startTime = 0
    private var endTime = 0
    /**
     * Index 0 makes the start label bold in colorPrimaryDark and the end label gray and normal;
     * any other index does the reverse. context!! requires the fragment to be attached.
     */
    private fun highlightSelectedLabel(
        start: TextView?,
        end: TextView?,
        selectedIndex: Int
    ) {
        if (selectedIndex == 0) {
            start?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
            start?.setTypeface(Typeface.DEFAULT_BOLD)

            end?.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            end?.setTypeface(Typeface.DEFAULT)
        } else {
            end?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
            end?.setTypeface(Typeface.DEFAULT_BOLD)

            start?.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            start?.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Loads the dialog's start (index 0) or end time into the picker. Both are minutes since
     * midnight, so the default 600 gives 10:00 and 660 gives 11:00.
     */
    private fun setPickerTime(
        picker: TimePicker?,
        selectedIndex: Int
    ) {
        val time = if (selectedIndex == 0) startTime else endTime
        // hour and minute setters exist from API 23; older versions use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker?.hour = time / 60
            picker?.minute = time % 60
        } else {
            picker?.currentHour = time / 60
            picker?.currentMinute = time % 60
        }
    }

    /**
     * Turns both minute counts into 12-hour text and writes "start ~ end" into schedule_value.
     * Nothing is written if the view is gone.
     */
    private fun updateScheduleText(
        start: Int,
        end: Int
    ) {
        var hour = start / 60
        var minute = start % 60
        val dfMin = DecimalFormat("00")
        // Hour 0 prints as 12 AM, hour 12 stays 12 PM, and later hours lose 12. For example, 0
        // gives "12:00 AM", 750 gives "12:30 PM" and 1110 gives "06:30 PM". "00" pads to two
        // digits, so 545 gives "09:05 AM".
        val startTime = if (hour == 0) dfMin.format(
                hour + 12) + ":" + dfMin.format(minute) + " AM" else if (hour == 12) dfMin.format(hour) + ":" + dfMin.format(
                minute) + " PM" else if (hour < 12) dfMin.format(
                hour) + ":" + dfMin.format(minute) + " AM" else dfMin.format(hour - 12) + ":" + dfMin.format(
                minute) + " PM"
        hour = end / 60
        minute = end % 60
        val endTime = if (hour == 0) dfMin.format(hour + 12) + ":" + dfMin.format(minute) + " AM" else if (hour == 12) dfMin.format(
                hour) + ":" + dfMin.format(minute) + " PM" else if (hour < 12) dfMin.format(
                hour) + ":" + dfMin.format(minute) + " AM" else dfMin.format(hour - 12) + ":" + dfMin.format(
                minute) + " PM"
        val scheduleValue =
            view?.findViewById<TextView>(R.id.schedule_value)
        scheduleValue?.text = "$startTime ~ $endTime"
    }

    override fun getLayoutId(): Int {
        return R.layout.downtime_fragment
    }

    override fun onViewCreated(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAllow).run {
            layoutManager = LinearLayoutManager(this@DowntimeFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAllow).run {
            layoutManager = LinearLayoutManager(this@DowntimeFragment.context,
                                                LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAllow).run {
            setHasFixedSize(true)
        }
        // The adapter wraps listApps itself, so loadApps can fill it in place and then only
        // notify.
        allowAdapter =
                AppAdapter(
                    this@DowntimeFragment, listApps)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAllow).run {
            adapter = allowAdapter
        }
        requireView().findViewById<RelativeLayout>(R.id.schedule_container).setOnClickListener { showScheduleDialog() }
        // The Handler is created on the main thread here, so loadApps starts on it.
        Handler().postDelayed({ loadApps() }, 250)
    }

    /**
     * Shows the spinner, builds the list on Schedulers.io, then returns to the main thread to show
     * the content and rebind every row. The subscription is kept in disposables.
     */
    private fun loadApps() {
        setContentVisible(false)
        disposables.add(
            Observable.fromCallable { queryInstalledApps() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setContentVisible(true)
                    allowAdapter.notifyDataSetChanged()
                }
        )
    }

    /**
     * Asks the PackageManager for MAIN/LAUNCHER activities and skips this app's own package. Each
     * app is sorted by its saved boolean, default false. The list is cleared first, and items are
     * added only after the loop, so an exception in the loop leaves listApps empty and only logs.
     */
    private fun queryInstalledApps() {
        listApps.clear()
        try {

            val pm = context!!.packageManager
            val mainIntent = Intent(Intent.ACTION_MAIN)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            val pkgAppsList = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA)

            val dupList: MutableMap<String, Boolean> = HashMap()
            val listAllowed = ArrayList<AppItem>()
            val listDisAllowed = ArrayList<AppItem>()
            for (ri in pkgAppsList) {
                val packageName = ri.activityInfo.packageName
                if (packageName == context!!.packageName) continue
                // A package with several launcher activities appears more than once in the query;
                // only its first match becomes an item.
                if (dupList[packageName] == null) {
                    dupList[packageName] = true
                    if (UsageUtils.getBooleanPref(context!!, packageName, false)) {
                        listAllowed.add(AppItem(packageName, UsageUtils.getShortAppName(
                            pm, packageName), true)
                        )
                    } else {
                        listDisAllowed.add(
                            AppItem(
                                packageName, UsageUtils.getShortAppName(pm, packageName),
                                false
                            )
                        )
                    }
                }
            }
            // Both sections are ordered by name with compareTo, which for strings is
            // case-sensitive, so "Zoom" sorts before "apple".
            listAllowed.sortWith(
                AllowedAppComparator
            )
            listDisAllowed.sortWith(DisallowedAppComparator)
            // An item with an empty package name is a section header
            listApps.add(AppItem("", "", true))
            // With 2 allowed and 3 not-allowed apps, the indices are: header 0, allowed 1–2,
            // header 3, not-allowed 4–6.
            listApps.addAll(listAllowed)
            listApps.add(AppItem("", "", true))
            listApps.addAll(listDisAllowed)
        } catch (ex: java.lang.Exception) {
            UsageUtils.logDebug("getListApp Exception $ex")
        }
    }

    /**
     * selectedIndex is a local that the listeners capture; it decides whether the picker edits
     * startTime or endTime.
     */
    private fun showScheduleDialog() {
        var selectedIndex = 0
        val dialogView: View =
            LayoutInflater.from(activity).inflate(R.layout.schedule_dialog, null)
        val startLabel = dialogView.findViewById<TextView>(R.id.start_time)
        val end = dialogView.findViewById<TextView>(R.id.end_time)
        val picker = dialogView.findViewById<TimePicker>(R.id.time_picker)
        // selectedIndex changes before the picker is loaded. If loading the picker fires the
        // time-changed listener, that callback writes into the field now shown.
        startLabel.setOnClickListener {
            selectedIndex = 0
            setPickerTime(picker, selectedIndex)
            highlightSelectedLabel(startLabel, end, selectedIndex)
        }
        end.setOnClickListener {
            selectedIndex = 1
            setPickerTime(picker, selectedIndex)
            highlightSelectedLabel(startLabel, end, selectedIndex)
        }
        // Reloading here drops edits from an earlier cancelled dialog. The defaults 600 and 660
        // mean 10:00 and 11:00.
        startTime = UsageUtils.getIntPref(context!!, "PREF_START_TIME", 600)
        endTime = UsageUtils.getIntPref(context!!, "PREF_END_TIME", 660)
        setPickerTime(picker, selectedIndex)
        highlightSelectedLabel(startLabel, end, selectedIndex)
        // Stores the picked time as minutes since midnight. For example, 21:45 becomes 21*60+45 =
        // 1305.
        picker.setOnTimeChangedListener { _, hourOfDay, minute ->
            if (selectedIndex == 0) {
                startTime = hourOfDay * 60 + minute
            } else {
                endTime = hourOfDay * 60 + minute
            }
        }
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(dialogView)
        // Only OK saves. It refreshes the summary and then writes both preferences.
        alertDialog.setPositiveButton(
            getString(android.R.string.ok)
        ) { dialog, _ ->
            dialog.cancel()
            updateScheduleText(startTime, endTime)
            UsageUtils.setIntPref(context!!, "PREF_START_TIME", startTime)
            UsageUtils.setIntPref(context!!, "PREF_END_TIME", endTime)
        }
        // Cancel keeps any edits only in the fields. The next dialog and refreshScheduleText both
        // read the preferences instead.
        alertDialog.setNegativeButton(getString(android.R.string.cancel), CancelClickListener)
        val dialog = alertDialog.create()
        // The dialog window uses the animations from R.style.DialogTheme.
        dialog.window?.run {
            attributes?.windowAnimations = R.style.DialogTheme
        }
        dialog.show()
    }

    /**
     * Every resume sets the shared title and reloads the summary from preferences.
     */
    override fun onResume() {
        super.onResume()
        viewModel.run {
            title.value = getString(R.string.downtime)
            titleVisible.value = true
        }
        refreshScheduleText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Uses the same defaults as the dialog, so with nothing saved the summary reads "10:00 AM ~
     * 11:00 AM".
     */
    private fun refreshScheduleText() {
        val savedStart = UsageUtils.getIntPref(context!!, "PREF_START_TIME", 600)
        val savedEnd = UsageUtils.getIntPref(context!!, "PREF_END_TIME", 660)
        updateScheduleText(savedStart, savedEnd)
    }

    /**
     * Reads the fragment's list directly and sends row taps back to fragment.toggleApp, which
     * reorders that list.
     */
    private class AppAdapter(private val fragment: DowntimeFragment, private val appItems: ArrayList<AppItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return appItems.size
        }

        /**
         * The view type from getItemViewType picks item_downtime for apps and item_app_header for
         * headers.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == viewTypeApp) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_downtime, parent, false)
                AppViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_header, parent, false)
                HeaderViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val appInfo = appItems[position]
            // Rows with a package name bind as apps. Headers show allowed_apps at position 0 and
            // choose_apps at any other position.
            if (getItemViewType(position) == viewTypeApp) {
                val appViewHolder = holder as AppViewHolder
                // The switch starts from the item's enabled flag.
                appViewHolder.switchButton.isChecked = appInfo.enabled
                // The position is read when the click happens because toggleApp moves rows. A
                // position captured at bind time could point at a different row. The switch shows
                // the value toggleApp saved.
                appViewHolder.itemView.setOnClickListener {
                    fragment.toggleApp(appViewHolder.adapterPosition)
                    appViewHolder.switchButton.isChecked =
                        UsageUtils.getBooleanPref(fragment.context!!, appInfo.packageName, false)
                }
                appViewHolder.nameView.text = appInfo.name
                // The icon from UsageUtils.getAppIcon is loaded through Glide with animation
                // turned off.
                Glide.with(fragment.context!!).load(
                    UsageUtils.getAppIcon(
                        fragment.context!!, appInfo.packageName)
                ).apply(RequestOptions().dontAnimate()).into(appViewHolder.iconView)
            } else {
                (holder as HeaderViewHolder).headerView.text = fragment.getString(
                    if (position == 0) R.string.allowed_apps else R.string.choose_apps)
            }
        }

        /**
         * An empty package name marks the header items that queryInstalledApps inserts.
         */
        override fun getItemViewType(position: Int): Int {
            return if (appItems[position].packageName.isEmpty()) {
                viewTypeHeader
            } else viewTypeApp
        }

        /**
         * Looks up the switch, icon and name views once per inflated row.
         */
        private inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val switchButton: SwitchButton = view.findViewById(R.id.ic_indicator)
            val iconView: ImageView = view.findViewById(R.id.ic_app)
            val nameView: TextView = view.findViewById(R.id.app_name)

        }

        private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headerView: TextView = itemView.findViewById(R.id.header)

        }

        /**
         * Return values of getItemViewType; onCreateViewHolder picks the layout from them.
         */
        companion object {
            private var viewTypeApp = 1
            private var viewTypeHeader = 2
        }
    }

    /**
     * Replaces the item with a copy whose enabled flag is flipped, moves that row, and saves the
     * new flag. An allowed item goes to the very end, the bottom of the not-allowed section. A
     * not-allowed item goes to index 1, just below the first header. In the 7-item example,
     * toggling index 5 puts it at 1 and shifts the second header to 4. Moved items are not
     * re-sorted.
     */
    fun toggleApp(position: Int) {
        val appItem = listApps[position]
        if (appItem.enabled) {
            listApps.removeAt(position)
            listApps.add(AppItem(appItem.packageName, appItem.name, !appItem.enabled))
            allowAdapter.notifyItemMoved(position, listApps.size - 1)
            UsageUtils.setBooleanPref(context!!, appItem.packageName, false)
        } else {
            listApps.removeAt(position)
            listApps.add(1, AppItem(appItem.packageName, appItem.name, !appItem.enabled))
            allowAdapter.notifyItemMoved(position, 1)
            UsageUtils.setBooleanPref(context!!, appItem.packageName, true)
        }
    }

    /**
     * false hides the enable container, the list and downTimeSum and shows the loading spinner;
     * true does the opposite. Each lookup is skipped when there is no view.
     */
    private fun setContentVisible(visible: Boolean) {
        if (visible) {
            view?.findViewById<LinearLayout>(R.id.enable_container)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recyclerViewAllow)?.visibility = View.VISIBLE
            view?.findViewById<SpinKitView>(R.id.loading)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.downTimeSum)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.enable_container)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.recyclerViewAllow)?.visibility = View.GONE
            view?.findViewById<SpinKitView>(R.id.loading)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.downTimeSum)?.visibility = View.GONE
        }
    }

    /**
     * Negative button of the schedule dialog: it closes the dialog without saving.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i2: Int) {
            dialogInterface.cancel()
        }
    }

    /**
     * Orders allowed apps by name.
     */
    object AllowedAppComparator : Comparator<AppItem> {
        override fun compare(appItem1: AppItem, appItem2: AppItem): Int {
            return appItem1.name.compareTo(appItem2.name)
        }
    }

    /**
     * Orders not-allowed apps by name, the same way AllowedAppComparator does.
     */
    object DisallowedAppComparator : Comparator<AppItem> {
        override fun compare(appItem1: AppItem, appItem2: AppItem): Int {
            return appItem1.name.compareTo(appItem2.name)
        }
    }
}
