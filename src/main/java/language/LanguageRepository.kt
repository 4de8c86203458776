/*
 * Supplies a fixed list of fifteen languages as fresh, editable items and reads the current locale
 * from a context's resources.
 */
package language

import android.content.Context
import java.util.Locale

object LanguageRepository {
    /**
     * Indonesian uses in, the code Locale.getLanguage returns for it on Android, so comparisons
     * with a locale's language match.
     */
    private val LANGUAGES = listOf(
        "en" to "English", "fr" to "French", "de" to "German", "es" to "Spanish",
        "pt" to "Portuguese", "it" to "Italian", "ru" to "Russian", "vi" to "Vietnamese",
        "ja" to "Japanese", "ko" to "Korean", "zh" to "Chinese", "hi" to "Hindi",
        "ar" to "Arabic", "in" to "Indonesian", "tr" to "Turkish"
    )

    /** A fresh list on each call, so callers may reorder and relabel it. */
    fun getLanguages(context: Context): ArrayList<LanguageItem> =
        LANGUAGES.mapTo(ArrayList()) { (code, name) -> LanguageItem(code, name, name) }

    /**
     * Reads the given context's configuration, so a context with an overridden locale reports that
     * locale.
     */
    fun getLocale(context: Context): Locale = context.resources.configuration.locales[0]
}
