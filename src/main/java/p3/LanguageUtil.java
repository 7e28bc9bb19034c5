/*
 * Returns the language code of the current default locale, such as "fr", so it follows any later
 * Locale.setDefault.
 */
package p3;

import java.util.Locale;

/**
 * The phone's language
 */
public final class LanguageUtil {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
