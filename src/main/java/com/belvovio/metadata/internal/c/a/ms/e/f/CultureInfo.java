package com.belvovio.metadata.internal.c.a.ms.e.f;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;

import java.util.Arrays;
import java.util.Locale;

/**
 * The culture whose conventions format numbers and dates (System.Globalization.CultureInfo), backed
 * by a {@link Locale}.
 */
public class CultureInfo implements com.belvovio.metadata.internal.c.a.ms.e.IFormatProvider {
    private static final CultureInfo invariant = new CultureInfo(Locale.ROOT);

    private final Locale locale;

    private CultureInfo(Locale locale) {
        this.locale = locale;
    }

    /** The invariant culture. */
    public static CultureInfo getInvariantCulture() {
        return invariant;
    }

    /** The culture of the current thread: the one set on it, else the JVM's default locale. */
    public static CultureInfo getCurrentCulture() {
        return com.belvovio.metadata.internal.c.a.ms.e.Thread.getCurrentThread().getCurrentCulture();
    }

    /** The culture of the given locale. */
    public static CultureInfo fromLocale(Locale locale) {
        return new CultureInfo(locale);
    }

    /** The culture of the given name, such as "en-US"; the empty name gives the invariant culture. */
    public static CultureInfo getCultureInfo(String name) {
        if (name.length() == 0) {
            return invariant;
        }
        Locale locale = Locale.forLanguageTag(name);
        if (!Arrays.asList(Locale.getAvailableLocales()).contains(locale)) {
            throw new ArgumentException("Culture Name: " + name + " is not a supported culture", "name");
        }
        return new CultureInfo(locale);
    }

    /**
     * GetFormat: the object that formats values of the given type in this culture. This runtime
     * keeps no separate number or date format objects, so there is none: null.
     */
    public Object getFormat(com.belvovio.metadata.internal.c.a.ms.e.ay formatType) {
        return null;
    }

    public static Locale toLocale(CultureInfo value) {
        return value == null ? null : value.locale;
    }
}
