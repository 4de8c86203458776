package utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Wraps a context in the language chosen in the app, if any. */
object LocaleHelper {
    fun wrap(context: Context): Context {
        val language = ReaderPrefs.getLanguage(context) ?: return context
        val locale = Locale.forLanguageTag(language.replace('_', '-'))
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
