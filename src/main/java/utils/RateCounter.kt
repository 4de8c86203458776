package utils

import android.content.Context

/** Counts rate prompts (persisted); enabled lives in memory only. */
object RateCounter {
    private var context: Context? = null

    var enabled: Boolean = true

    var count: Int
        get() = ReaderPrefs.getRateCount(context)
        set(value) = ReaderPrefs.setRateCount(context, value)

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
