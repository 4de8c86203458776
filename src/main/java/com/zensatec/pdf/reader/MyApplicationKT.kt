package com.zensatec.pdf.reader

import utils.ReaderPrefs

/** Whether the rate prompt was shown (persisted). */
object MyApplicationKT {
    @JvmStatic
    fun isRatePrompted(): Boolean = ReaderPrefs.isRatePrompted(MyApplication.instance)

    @JvmStatic
    fun setRatePrompted(prompted: Boolean) = ReaderPrefs.setRatePrompted(MyApplication.instance, prompted)
}
