// The views of fragment_app_usage_details that the code reaches by name, as the Kotlin Android
// Extensions did.
package kotlinx.android.synthetic.main.fragment_app_usage_details

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.ybq.android.spinkit.SpinKitView
import com.ixledor.screentime.R

/**
 * Each property looks its view up again on every read through requireView(), so reading it before
 * the view exists or after it is destroyed throws instead of returning an old view.
 */
val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)

val Fragment.iconApp: ImageView
    get() = requireView().findViewById(R.id.iconApp)

val Fragment.appName: TextView
    get() = requireView().findViewById(R.id.appName)

val Fragment.packageNameText: TextView
    get() = requireView().findViewById(R.id.packageNameText)

val Fragment.appUsage: TextView
    get() = requireView().findViewById(R.id.appUsage)

/**
 * This loading shares its name with the one for fragment_app_limits; they sit in different
 * packages, so a file can import only one of them without an alias.
 */
val Fragment.loading: SpinKitView
    get() = requireView().findViewById(R.id.loading)

val Fragment.mChart: BarChart
    get() = requireView().findViewById(R.id.mChart)

val Fragment.header: RelativeLayout
    get() = requireView().findViewById(R.id.header)
