// The views of action_bar_title that the code reaches by name, as the Kotlin Android Extensions did.
package kotlinx.android.synthetic.main.action_bar_title

import android.app.Activity
import android.widget.TextView
import com.ixledor.screentime.R

val Activity.cusTitle: TextView
    get() = findViewById(R.id.cusTitle)
