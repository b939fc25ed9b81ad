// The views of action_bar_title that the code reaches by name, as the Kotlin Android Extensions did.
// The layout is the action bar's custom view, which stays out of the window while the bar does not
// show it, so the view is looked up there.
package kotlinx.android.synthetic.main.action_bar_title

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixledor.screentime.R

val AppCompatActivity.cusTitle: TextView
    get() = supportActionBar!!.customView.findViewById(R.id.cusTitle)
