package language

import android.content.res.Resources

object LanguageDefaults {
    /** The device's language, not the one chosen inside the app. */
    fun defaultCode(): String = Resources.getSystem().configuration.locales[0].language
}
