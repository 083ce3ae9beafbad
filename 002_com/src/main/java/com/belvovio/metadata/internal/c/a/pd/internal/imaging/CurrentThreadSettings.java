package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;

import java.util.Locale;

public final class CurrentThreadSettings {

    private CurrentThreadSettings() {
    }

    /**
     * Gets the culture associated with the current thread.
     *
     * @return The locale associated with the current thread.
     */
    public static Locale getLocale() {
        return currentLocale.get();
    }

    /**
     * Sets the locale for the current thread.
     *
     * @param locale The locale to set.
     */
    public static void setLocale(String locale) {
        // Matches against Locale.toString() form, so "en_US" is found but "en-US" is not; an
        // unmatched, empty or null name throws.
        for (Locale loc : Locale.getAvailableLocales()) {
            if (loc.toString().equals(locale)) {
                setLocale(loc);
                return;
            }
        }
        throw new FrameworkException("Unsupported locale: " + locale);
    }

    /**
     * Sets the locale for the current thread.
     *
     * @param locale The locale to set.
     */
    public static void setLocale(Locale locale) {
        // Both the thread-local locale and the thread's culture are updated, so the two stay in
        // step for this thread only.
        currentLocale.set(locale);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading.Thread.getCurrentThread()
                .setCurrentCulture(CultureConverter.toCulture(locale));
    }

    private static ThreadLocal<Locale> currentLocale =
            new ThreadLocal<Locale>() {
                @Override
                protected Locale initialValue() {
                    // Each thread starts with the JVM default locale captured on first access, not
                    // at class load.
                    return defaultLocale();
                }

                protected Locale defaultLocale() {
                    return Locale.getDefault();
                }
            };
}
