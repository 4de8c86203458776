// Stand-in for a native-ad loader: no network; nothing is shown and the caller's flow goes on.
package ads

import android.app.Activity
import android.content.Context
import android.view.View

class NativeAdLoader(private val builder: Builder) {

    /** No ad to show: runs onShown at once. */
    fun showAdThen(onShown: Runnable, onSkipped: Runnable) {
        onShown.run()
    }

    class Builder(val activity: Activity, val adId: String, val onClose: Runnable) {
        @JvmField var adsHidden: Boolean = false
        @JvmField var showPlaceholder: Boolean = false
        @JvmField var autoLoad: Boolean = false
    }

    companion object {
        /** Nothing to load: hides the shimmer and the secondary layout. */
        @JvmStatic
        fun load(
            act: Activity,
            context: Context,
            adId: String,
            secondaryLayout: View?,
            shimmerFrameLayout: View?,
            adView: View?,
            isEnableClick: Boolean
        ) {
            shimmerFrameLayout?.visibility = View.GONE
            secondaryLayout?.visibility = View.GONE
        }
    }
}
