/*
 * CultureInfo holds a culture name and turns it into a locale-based culture object whenever a
 * format is requested. The string constructors join language and country as "xx-YY", while the
 * Locale constructor keeps Locale.toString's "xx_YY" form, which toCulture accepts by swapping
 * underscores for hyphens. A static default, starting as "en-US", is shared by all callers;
 * setDefault replaces it after first changing the JVM default Locale and then the current thread's
 * culture, so the three settings change in that order.
 */
package com.belvovio.metadata.utils;

import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.exception.LicenseException;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.S;
import com.belvovio.metadata.internal.c.a.ms.e.Thread;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.library.common.utils.logging.Logger2;
import com.belvovio.metadata.utils.common.Public;

import java.util.Locale;

@Public
public class CultureInfo implements S {

    /**
     * Set once by a constructor and returned unchanged by getName, so its separator depends on
     * which constructor built the instance.
     */
    private final String languageTag;
    private static CultureInfo defaultCulture = new CultureInfo("en-US");

    @Public
    public CultureInfo(String language, String country) {
        languageTag = formatName(language, country);
    }

    @Public
    public CultureInfo(String language) {
        languageTag = formatName(language, null);
    }

    @Public
    public CultureInfo(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale is null");
        }
        // Locale.toString uses an underscore, so new Locale("en", "US") gives "en_US" here, not
        // "en-US".
        languageTag = locale.toString();
    }

    public b toCulture() {
        // The tag is parsed as a language tag, so any country part is split out here; underscores
        // from Locale.toString are read as hyphens.
        return b.i(Locale.forLanguageTag(this.languageTag.replace('_', '-')));
    }


    @Override
    public Object getFormat(ay type) {
        // A new culture is built from the tag on every call; nothing is cached.
        return toCulture().getFormat(type);
    }

    @Public
    public static CultureInfo getDefault() {
        return defaultCulture;
    }

    @Public
    public static void setDefault(String language) {
        setDefault(language, "");
    }

    @Public
    public static void setDefault(String language, String country) {
        // Computed before the null check on country, and it throws on a null language before any
        // default is changed.
        String name = formatName(language, country);
        if (country == null) {
            country = "";
        }
        // The JVM-wide default is changed before the thread culture, so it stays changed even if
        // the next step throws LicenseException.
        Locale.setDefault(new Locale(language, country));
        try {
            Thread.getCurrentThread().setCurrentCulture(b.Rx(name));
        } catch (f_2 | aa e) {
            // Unsupported or neutral cultures fall back to the invariant culture
            if (e.getMessage() != null && ((e.getMessage().contains("Culture Name") && e.getMessage().contains("is not a supported culture")) || e.getMessage().contains("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture"))) {
                // On this fallback the thread gets the invariant culture, but defaultCulture below
                // is still set to the requested name.
                Thread.getCurrentThread().setCurrentCulture(b.cHa());
            } else {
                Logger2.error(e, "d3c89b3bc65f - Can't set thread culture info");
                throw new LicenseException(e);
            }
        }
        // Reached only when the thread culture was set or fell back; after a rethrow the previous
        // default stays.
        defaultCulture = new CultureInfo(name);
    }

    private static String formatName(String language, String country) {
        if (language == null) {
            throw new g_2("language is null");
        }
        // With no country the language is returned as given, even when it already contains a
        // hyphen.
        if (au.isNullOrEmpty(country)) {
            return language;
        }
        // A language given as "xx-YY" supplies its own country
        if (language.contains("-")) {
            // Only the first two hyphen parts are kept: ("en-GB", "US") gives "en-GB", and
            // "en-GB-x" also gives "en-GB".
            final String[] parts = language.split("-");
            language = parts[0];
            country = parts[1];
        }
        // For example ("en", "US") gives "en-US".
        return String.format("%s-%s", language, country);
    }

    @Public
    public String getName() {
        return languageTag;
    }

    public static b invariant(){
        // Returns the same culture that setDefault falls back to for unsupported or neutral names.
        return b.cHa();
    }
}
