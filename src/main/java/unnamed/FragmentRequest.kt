package unnamed

import android.os.Bundle

/**
 * A screen to show: its fragment tag and the arguments it gets.
 */
data class FragmentRequest(val tag: String, val args: Bundle?)
