// The views of activity_main that the code reaches by name, as the Kotlin Android Extensions did.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.gms.ads.AdView
import com.ixledor.screentime.R

val Activity.ad_view: AdView
    get() = findViewById(R.id.ad_view)
