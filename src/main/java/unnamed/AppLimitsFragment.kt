/*
 * Lists the device's launcher apps in two alphabetical sections, apps with a stored limit first
 * and all others after, and lets the user edit each app's limit in a dialog with a 24-hour time
 * picker. onViewCreated attaches an adapter that shares listApps by reference; 300 ms later
 * fetchApps rebuilds that list on an IO thread and refreshes the adapter on the main thread. The
 * adapter treats any entry with an empty package name as a section header. showTimeLimitDialog
 * reads and writes the limit preference, keyed by package name plus "l", and moves the edited row
 * between sections by changing listApps in place.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixledor.screentime.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_app_limits.*
import java.text.DecimalFormat
import java.util.ArrayList

class AppLimitsFragment : BaseFragment() {
    /**
     * Holds header, limited apps, header, other apps, in that order; the adapter holds this same
     * instance, so it must be changed in place rather than replaced.
     */
    val listApps = ArrayList<AppItem>()
    lateinit var allowAdapter : AppLimitsAdapter

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.app_limits)
        viewModel.titleVisible.value = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_limits
    }

    override fun onViewCreated(view: View) {
        recyclerViewAllow.setLayoutManager(LinearLayoutManager(context))
        recyclerViewAllow.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        recyclerViewAllow.setHasFixedSize(true)
        allowAdapter = AppLimitsAdapter(this,listApps)
        recyclerViewAllow.adapter = allowAdapter

        // The no-argument Handler posts to the looper of the calling thread, so the fetch starts
        // on the main thread after the delay.
        Handler().postDelayed({
            fetchApps()
        }, 300)
    }

    fun fetchApps(){
        // The argument means "loading finished", so false hides the list and summary and shows the
        // spinner.
        showLoading(false)
        // fromCallable runs loadInstalledApps on Schedulers.io(), and the subscription goes into
        // disposables. loadInstalledApps catches its own exceptions, so the error consumer does
        // not see failures thrown inside it.
        disposables.add(Observable.fromCallable {
            loadInstalledApps()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Unit> {
                showLoading(true)
                allowAdapter.notifyDataSetChanged()
            }, Consumer<Throwable> {
                UsageUtils.logDebug("callGetApp error ")
            }))
    }

    fun loadInstalledApps (){
        // Clearing first keeps a second fetch from duplicating rows.
        listApps.clear()
        try {
            val mPm = context!!.packageManager
            val mainIntent = Intent(Intent.ACTION_MAIN)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            // One ResolveInfo comes back per launcher activity, so a package with several launcher
            // activities appears more than once; the added map keeps only its first occurrence,
            // and this app's own package is skipped.
            val availableActivities = mPm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA)
            val added = HashMap<String, Boolean>()
            val listDetectedApps = ArrayList<AppItem>()
            val listUndetectedApps = ArrayList<AppItem>()
            for (ri in availableActivities) {
                val packageName = ri.activityInfo.packageName
                if (packageName != context!!.packageName && added.get(packageName) == null) {
                    added.put(packageName, true)

                    // limit in minutes, stored under the package name with an "l" suffix
                    val ulimitTime = UsageUtils.getIntPref(context!!,
                        packageName + "l", 0)
                    // Only a positive stored limit puts an app in the limited section; a missing
                    // pref reads as 0, and the app goes to the other section with limit 0.
                    if (ulimitTime > 0){
                        val appName = UsageUtils.getShortAppName(mPm, packageName)
                        listDetectedApps.add(AppItem(packageName, appName, ulimitTime))
                    }
                    else{
                        val appName = UsageUtils.getShortAppName(mPm, packageName)
                        listUndetectedApps.add(AppItem(packageName, appName, 0))
                    }
                }
            }
            // Both comparators use case-sensitive String.compareTo, so "Zebra" sorts before
            // "apple".
            listDetectedApps.sortWith(AppLabelComparator)
            listUndetectedApps.sortWith(AppLabelSortComparator)
            // entries with an empty package name are shown as section headers
            listApps.add(AppItem("", "", 0))
            listApps.addAll(listDetectedApps)
            listApps.add(AppItem("", "", 0))
            listApps.addAll(listUndetectedApps)

        }catch (e: Exception){
            UsageUtils.logDebug("getListApp Exception " + e.toString())
        }
    }

    object AppLabelComparator :
        Comparator<AppItem> {
        override fun compare(left: AppItem, right: AppItem): Int {
            return left.appName.compareTo(right.appName)
        }
    }

    object AppLabelSortComparator :
        Comparator<AppItem> {
        override fun compare(left: AppItem, right: AppItem): Int {
            return left.appName.compareTo(right.appName)
        }
    }

    /**
     * The views are read with safe calls, so a callback after the view is gone does nothing. When
     * loaded is true, loading ends GONE because the later assignment wins.
     */
    fun showLoading(loaded : Boolean){
        if (loaded){
            loading?.visibility = View.VISIBLE
            recyclerViewAllow?.visibility = View.VISIBLE
            loading?.visibility = View.GONE
            appLimitSum?.visibility = View.VISIBLE
        }
        else{
            loading?.visibility = View.GONE
            recyclerViewAllow?.visibility = View.GONE
            loading?.visibility = View.VISIBLE
            appLimitSum?.visibility = View.GONE
        }
    }

    class AppLimitsAdapter internal constructor(private val fragment: AppLimitsFragment, private val appItems: ArrayList<AppItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return appItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder : RecyclerView.ViewHolder

            if (viewType == ITEM_TYPE_APP) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app_limits, parent, false)
                viewHolder = AppViewHolder(v)
            }
            else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app_header, parent, false)
                viewHolder = HeaderViewHolder(v)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = appItems[position]
            // The row type comes from getItemViewType, so the cast below matches the holder built
            // in onCreateViewHolder.
            if (this.getItemViewType(position) == ITEM_TYPE_APP) {
                val userViewHolder = holder as AppViewHolder
                userViewHolder.itemView.setOnClickListener{
                    // adapterPosition is read at click time rather than bind time, so the dialog
                    // gets the row's current index after notifyItemMoved calls.
                    fragment.showTimeLimitDialog(userViewHolder.adapterPosition,userViewHolder.timeView)
                }
                userViewHolder.nameView.text = app.appName
                val limitTime = app.limitTime

                val dec = DecimalFormat("00")
                if (limitTime > 0) {
                    // The limit is split into hours and minutes, each padded to two digits; for
                    // example, 95 shows as "01h 35m".
                    userViewHolder.timeView.text = dec.format(limitTime / 60) +"h "+ dec.format(limitTime % 60)+"m"
                } else {
                    // Holders are recycled, so text from an earlier limited app must be cleared.
                    userViewHolder.timeView.text = ""
                }
                val requestManager = Glide.with(fragment.context!!)
                val iconUri = UsageUtils.getAppIcon(fragment.context!!,app.packageName)
                val requestBuilder = requestManager.load(iconUri)
                requestBuilder.apply(RequestOptions().dontAnimate())
                requestBuilder.into(userViewHolder.ic_app)
            }
            else {
                val hvh = holder as HeaderViewHolder
                // Only the header at position 0 gets the limited-apps title; any other header gets
                // the choose-apps title.
                hvh.headerView.text = if (position == 0) fragment.getString(R.string.limited_apps) else fragment.getString(R.string.choose_apps)
            }
        }

        override fun getItemViewType(position: Int): Int {
            val app = appItems[position]
            // An empty package name marks a header, matching the placeholder AppItem entries added
            // in loadInstalledApps.
            return if (app.packageName.isEmpty()) ITEM_TYPE_HEADER else ITEM_TYPE_APP
        }

        inner class AppViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
            val ic_app: ImageView = view.findViewById(R.id.ic_app)
            val nameView: TextView = view.findViewById(R.id.app_name)
            val timeView: TextView = view.findViewById(R.id.time_schedule)
        }

        internal class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            val headerView: TextView = itemView.findViewById(R.id.header)
        }


        companion object {
            var ITEM_TYPE_APP = 1
            var ITEM_TYPE_HEADER = 2
        }
    }

    /**
     * position indexes listApps, and timeSchedule is the row's time label, which is updated
     * directly when OK saves a change.
     */
    fun showTimeLimitDialog(position: Int, timeSchedule: TextView){
        val app : AppItem = listApps[position]
        // The starting value comes from the stored preference rather than from the item's
        // limitTime; for example, 95 opens the picker at 1:35.
        val theTimeLimit = UsageUtils.getIntPref(context!!,app.packageName+ "l",0)
        val selectedHour = theTimeLimit / 60
        val selectedMinute = theTimeLimit % 60

        var hours = selectedHour
        var minutes = selectedMinute

        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_select_time_limit,null)
        val timePicker: TimePicker = v.findViewById<View>(R.id.timePicker) as TimePicker
        val ignoreContainer : LinearLayout = v.findViewById<View>(R.id.ignoreContainer) as LinearLayout
        val ignoreCheck : CheckBox = v.findViewById<View>(R.id.ignoreCheck) as CheckBox

        val estimatedTime = UsageUtils.getEstimatedTime(context!!, app.packageName)
        // The ignore option appears only when getEstimatedTime returns at least 1440.
        ignoreContainer.visibility = if (estimatedTime >= 1440) View.VISIBLE else View.GONE

        // The hour and minute setters exist from API 23; older releases use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = selectedHour
            timePicker.minute = selectedMinute
        } else {
            timePicker.currentHour = selectedHour
            timePicker.currentMinute = selectedMinute
        }
        timePicker.setIs24HourView(true)
        // The listener keeps hours and minutes in step with the picker, and the OK handler
        // compares them with the starting values.
        timePicker.setOnTimeChangedListener { view, h, m ->
            hours = h
            minutes = m
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.time_limit))
            .setView(v)
            .create()
        dialog?.window?.attributes?.windowAnimations = R.style.DialogTheme
        dialog.show()
        val delete : TextView = v.findViewById<View>(R.id.delete) as TextView
        // Delete only resets the picker to 0:00; nothing is saved until OK.
        delete.setOnClickListener {
            hours = 0
            minutes = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.hour = 0
                timePicker.minute = 0
            } else {
                timePicker.currentHour = 0
                timePicker.currentMinute = 0
            }
        }

        val ok : TextView = v.findViewById<View>(R.id.ok) as TextView
        ok.setOnClickListener {
            // OK writes nothing when the picked time equals the starting value.
            if (hours != selectedHour || minutes != selectedMinute) {
                // Zero clears the limit: the pref becomes 0 and the row moves to the very end of
                // the list, not to its alphabetical place.
                if (hours == 0 && minutes == 0) {
                    UsageUtils.setIntPref(context!!, app.packageName+ "l",0)
                    listApps.removeAt(position)
                    listApps.add(AppItem(app.packageName, app.appName, 0))
                    allowAdapter.notifyItemMoved(position, listApps.size - 1)
                    timeSchedule.text = ""
                } else {
                    listApps.removeAt(position)
                    // A non-zero limit moves the row to index 1, just under the first header. For
                    // example, a row at 5 is removed and reinserted at 1, rows 1 to 4 shift down,
                    // and notifyItemMoved(5, 1) animates the change. An app that already had a
                    // limit also moves to the top.
                    listApps.add(1, AppItem(app.packageName, app.appName, (hours * 60 + minutes)))
                    allowAdapter.notifyItemMoved(position, 1)
                    val dec = DecimalFormat("00")
                    timeSchedule.text = dec.format(hours) +"h "+ dec.format(minutes)+"m"
                    UsageUtils.setIntPref(context!!, app.packageName+ "l",hours * 60 + minutes)
                }
            }
            // When the ignore option is shown and left unchecked, the "ET" preference for the app
            // is set to 0; when checked, nothing is written.
            if (ignoreContainer.visibility == View.VISIBLE){
                if (ignoreCheck.isChecked){
                }
                else{
                    UsageUtils.setIntPref(context!!, app.packageName+ "ET",0)
                }
            }
            // The dialog closes only here, after any changes have been written.
            dialog.cancel()
        }
    }
}
