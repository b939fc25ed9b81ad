package unnamed

import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * Applies the app's language to a context: the stored one, or the device's when none is stored.
 */
object LocaleHelper {
    private const val LANGUAGE_KEY = "LANGUAGE"

    fun getLanguage(): String = AppSettings.getInstance().sharedPreference.getString(LANGUAGE_KEY, "")!!

    fun setLanguage(language: String) {
        AppSettings.getInstance().sharedPreference.edit().putString(LANGUAGE_KEY, language).apply()
    }

    fun wrapContext(context: Context): Context {
        val language = getLanguage()
        if (language.isEmpty()) {
            // The device's language again, also for formats after an earlier choice.
            Locale.setDefault(ConfigurationCompat.getLocales(context.resources.configuration)[0]!!)
            return context
        }
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
