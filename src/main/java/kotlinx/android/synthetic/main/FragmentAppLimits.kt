// The views of fragment_app_limits that the code reaches by name, as the Kotlin Android Extensions did.
package kotlinx.android.synthetic.main.fragment_app_limits

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.ybq.android.spinkit.SpinKitView
import com.ixledor.screentime.R

val Fragment.recyclerViewAllow: RecyclerView
    get() = requireView().findViewById(R.id.recyclerViewAllow)

val Fragment.loading: SpinKitView
    get() = requireView().findViewById(R.id.loading)

val Fragment.appLimitSum: TextView
    get() = requireView().findViewById(R.id.appLimitSum)
