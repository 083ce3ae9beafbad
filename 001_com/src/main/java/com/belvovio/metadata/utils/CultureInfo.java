package com.belvovio.metadata.utils;

import com.belvovio.metadata.internal.c.a.ms.e.S;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.Thread;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.g.f.logging.a;
import com.belvovio.metadata.utils.common.Public;

import java.util.Locale;

/**
 * The {@code CultureInfo} class is used to perform culture-specific operations.
 * The culture affects formatting, i.e. DateTime values, numbers, currency, strings.
 */
@Public
public class CultureInfo implements S {

    /**
     * The culture info object Default culture is en-US.
     */
    private static CultureInfo defaultCulture = new CultureInfo("en-US");
    /**
     * string constant representing ISO language code.
     */
    private final String languageTag;

    /**
     * Initializes a new instance of the {@code CultureInfo} class based on the culture specified by the provided ISO
     * language code and country/region code.
     *
     * @param language the ISO language code.
     * @param country  the ISO country/region code.
     */
    @Public
    public CultureInfo(final String language, final String country) {
        // Joins language and country with a hyphen, e.g. "de" and "AT" give "de-AT". A null
        // language throws NullArgumentException.
        languageTag = normalizeName(language, country);
    }

    /**
     * Initializes a new instance of the {@code CultureInfo} class based on the culture specified by the provided ISO
     * language code.
     *
     * @param language the ISO language code.
     */
    @Public
    public CultureInfo(final String language) {
        // With no country, normalizeName returns the language string unchanged, so "en-US" stays
        // "en-US".
        languageTag = normalizeName(language, null);
    }

    /**
     * Initializes a new instance of the {@code CultureInfo} class based on the specified locale.
     *
     * @param locale the locale object.
     */
    @Public
    public CultureInfo(final Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale is null");
        }
        // Locale.toString uses an underscore, e.g. "en_US". The other constructors produce a
        // hyphenated name, so getName differs by constructor.
        languageTag = locale.toString();
    }

    /**
     * Gets the underlying culture info.
     *
     * @return the underlying culture info.
     */
    public com.belvovio.metadata.internal.c.a.ms.e.f.b toNativeCulture() {
        // The tag is parsed as a language tag, so any country part is split out here; underscores
        // from Locale.toString are read as hyphens.
        return com.belvovio.metadata.internal.c.a.ms.e.f.b.i(Locale.forLanguageTag(languageTag.replace('_', '-')));
    }

    /**
     * Gets an object of the specified type that provides a culture-specific formatting service.
     *
     * @param formatType the format type.
     * @return the object that provides a culture-specific formatting service.
     */
    @Override
    public Object f(final ay formatType) {
        return this.toNativeCulture().f(formatType);
    }

    /**
     * Gets the default culture info.
     *
     * @return {@link CultureInfo} the default culture info.
     */
    @Public
    public static CultureInfo getDefault() {
        return defaultCulture;
    }

    /**
     * Sets the default culture with provided language code.
     *
     * @param language the ISO Language Code.
     */
    @Public
    public static void setDefault(final String language) {
        setDefault(language, "");
    }

    /**
     * Sets the default culture with provided language code and country code.
     *
     * @param language the ISO Language Code.
     * @param country  the ISO Country Code.
     */
    @Public
    public static void setDefault(final String language, String country) {
        // The name is built from the country as passed, before null is turned into an empty string
        // below.
        String locale = normalizeName(language, country);
        if (country == null) {
            country = "";
        }

        // The JVM-wide default Locale changes first and stays changed even if setting the thread
        // culture below throws.
        Locale.setDefault(new Locale(language, country));
        try {
            // This affects only the current thread's culture. Other threads keep theirs.
            Thread.getCurrentThread().setCurrentCulture(com.belvovio.metadata.internal.c.a.ms.e.f.b.Rx(locale));
        } catch (f_2 | aa e) {
            // Unsupported and neutral cultures fall back to the invariant culture
            if (e.getMessage() == null
                    || !(e.getMessage().contains("Culture Name") && e.getMessage().contains("is not a supported culture")) &&
                    !e.getMessage().contains("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture")) {
                // Any failure other than an unsupported or neutral culture is logged and rethrown
                // wrapped. In that case defaultCulture keeps its previous value.
                a.c(e, "d3c89b3bc65f - Can't set thread culture info");
                throw new com.belvovio.metadata.exception.MetadataException(e);
            }

            // In the fallback, the thread gets the invariant culture while defaultCulture still
            // records the requested name.
            Thread.getCurrentThread().setCurrentCulture(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa());
        }

        // This static field is assigned last and without synchronization. It is shared by all
        // threads.
        defaultCulture = new CultureInfo(locale);
    }

    /**
     * Normalizes language name.
     *
     * @param language the ISO inLanguageCode.
     * @param country  the ISO inCountryCode.
     * @return a full name for a locale specific culture.
     */
    private static String normalizeName(final String language, String country) {
        if (language == null) {
            throw new com.belvovio.metadata.exception.NullArgumentException("language is null");
        }

        if (au.isNullOrEmpty(country)) {
            return language;
        }

        String lang = language;
        // Only the first two hyphen parts are kept, and the hyphenated part overrides the country
        // argument. For example, "zh-Hant-TW" with "CN" gives "zh-Hant".
        if (language.contains("-")) {
            String[] parts = language.split("-");
            lang = parts[0];
            country = parts[1];
        }

        return String.format("%s-%s", lang, country);
    }

    /**
     * Gets the language tag associated with this culture info.
     *
     * @return the language tag associated with this culture info.
     */
    @Public
    public String getName() {
        return this.languageTag;
    }

    /**
     * Returns the invariant (i.e., culture-independent) locale info.
     *
     * @return the invariant (i.e., culture-independent) locale info.
     */
    public static com.belvovio.metadata.internal.c.a.ms.e.f.b getInvariant() {
        return com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa();
    }
}
