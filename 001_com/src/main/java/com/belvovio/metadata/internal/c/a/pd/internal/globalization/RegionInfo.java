/*
 * Maps a region key to a fixed twelve-column row of country/region facts and wraps one such key in
 * each instance. Two static tables are filled once when the class initializes: regionData is keyed
 * by lowercase two-letter codes and by lowercase culture names, and lcidToKey maps integer culture
 * identifiers to short keys of regionData. The string constructor lowercases its argument and
 * looks it up directly. The int constructor tries lcidToKey first, and otherwise asks CultureInfo
 * for the culture's name and uses the part after its last dash. Every getter reads one column of
 * the stored key's row, and equals, hashCode and toString all go through the row's name column, so
 * an instance's identity is that name rather than the key it was built from.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.HashMap;
import java.util.Locale;

/**
 * An instance holds nothing but regionKey. All data lives in the shared static rows, so two
 * instances built from the same key read the same array object, and an instance costs only one
 * reference plus its header.
 */
public class RegionInfo {
    /**
     * Rows are Object arrays indexed in the column order listed above the first static block, from
     * index 0 (two-letter ISO name) to index 11 (region name). The geo id at index 5 is a boxed
     * Integer and the metric flag at index 6 is a boxed Boolean, both produced by autoboxing the
     * literals. Every other column is a String. Keys are lowercase, and both constructors depend
     * on this because they lowercase before looking up. Nothing in this class writes to the map
     * after the static initializer.
     */
    private static HashMap<String, Object[]> regionData = new HashMap<String, Object[]>();
    /**
     * Maps a culture identifier to a key of regionData. Every value put here is either a lowercase
     * two-letter key or "029", and none contains a dash. Because of that, an instance built from
     * an identifier found here always reads a short-key row such as "us", and never a
     * culture-keyed row such as "en-us". Many identifiers share one key; for example 1081, 1094
     * and 1095 all map to "in".
     */
    private static HashMap<Integer, String> lcidToKey = new HashMap<Integer, String>();
    /**
     * This is the lowercase key into regionData chosen by a constructor, and it is assigned once
     * per instance. Each constructor throws before assigning when the key has no row, so the
     * getters' regionData.get(regionKey) always finds an array and never returns null.
     */
    private String regionKey;

    /**
     * Package-visible cache used by current(). It starts as null. It is assigned through current()
     * at most once, because current() only assigns while the field is still null.
     */
    static RegionInfo cachedInstance;

    /**
     * Returns the cached instance, building it on first use from the current culture's identifier.
     * The result depends on whichever culture is current at the time of the first successful call.
     */
    public static RegionInfo current() {
        // The null test means CultureInfo is consulted only while the cache is empty. After the
        // first success, later changes of the current culture do not change what this method
        // returns.
        if (cachedInstance == null) {
            final CultureInfo currentCultre = CultureInfo.getCurrentCulture();
            // Identifier 127 and neutral cultures are skipped because the int constructor would
            // throw ArgumentException for both. In those cases cachedInstance stays null, and the
            // check runs again on the next call, so a later switch to a specific culture can still
            // fill the cache. Construction can still throw InvalidOperationException when the
            // culture's derived key has no row.
            if (currentCultre.getLCID() != 127 && !currentCultre.isNeutralCulture()) {
                cachedInstance = new RegionInfo(currentCultre.getLCID());
            }
        }
        // Null is returned when the current culture is invariant or neutral and no instance has
        // been cached yet.
        return cachedInstance;
    }

    /**
     * Constructs an instance of the RegionInfo class based on the country/region associated with the specified culture.
     *
     * @param culture A culture identifier.
     */
    public RegionInfo(int culture) {
        // check for Invariant Culture (0x7F: 127)
        if (culture == 127) {
            // The invariant identifier is rejected before any table lookup, so 127 never reaches
            // lcidToKey or CultureInfo.getCultureInfo.
            throw new ArgumentException(
                    "There is no region associated with the Invariant Culture (Culture ID: 0x7F).");
        }

        // see if this LCID maps directly to a region key
        if (lcidToKey.containsKey(culture)) {
            // lcidToKey.get is called with the same argument up to three times in this branch, and
            // each call returns the same value because the map is not changed after
            // initialization. The row check keeps the invariant that regionKey names an existing
            // row. The failure is reported as InvalidOperationException, the same type the
            // fallback branch uses when its derived key has no row.
            if (!regionData.containsKey(lcidToKey.get(culture)))
                throw new InvalidOperationException(
                        "Region '" + lcidToKey.get(culture) + "' was not found in region's dictionary");
            // Example: 1031 maps to "de", so the instance reads the "de" row and getName returns
            // "DE", not "de-DE". In the same way, 21514 maps to "us", so it reads the "us" row
            // even though an "es-us" row exists.
            this.regionKey = lcidToKey.get(culture);
        } else // otherwise use the name of the LCID's culture to find one
        {
            // Only identifiers absent from lcidToKey reach CultureInfo. How an unknown identifier
            // is handled is decided there, and there is no try/catch here, so any exception it
            // throws passes through this constructor unchanged.
            final CultureInfo cultureStruct = CultureInfo.getCultureInfo(culture);

            // a neutral culture carries no region
            if (cultureStruct.isNeutralCulture())
                throw new ArgumentException(StringExtensions.format(
                        "Culture ID {0} (0x{0:X4}) is a neutral culture; a region "
                                + "cannot be " + "created from it.", new Object[]{culture}));

            // In this branch the region key is taken from the culture's name, not from the
            // identifier.
            String culLetters = cultureStruct.getName();
            // look for the region string at the end, separated from the culture letters by a dash ("-")
            int dashIndex = culLetters.lastIndexOf("-");
            // The test dashIndex > 0 excludes both "no dash" (-1) and a dash in the first position
            // (0). In either case culLetters keeps the whole culture name, and that exact string,
            // not lowercased, is looked up in regionData.
            if (dashIndex > 0) {
                // The start index is just past the last dash, and the count, length - 1 -
                // dashIndex, is the number of characters after it. Example: "sr-Latn-RS" has
                // length 10 and its last dash at 7, so the start is 8 and the count is 2, giving
                // "RS" and then "rs". Lowercasing with Locale.ROOT keeps the result independent of
                // the default locale; under a Turkish default, "I" would lowercase to a dotless i
                // and miss its key.
                culLetters = StringExtensions.substring(culLetters, dashIndex + 1, culLetters.length() - 1 - dashIndex)
                        .toLowerCase(Locale.ROOT);
            }

            // Only the trailing part is looked up, so this branch always lands on a row whose key
            // has no dash. Dashed rows such as "sr-latn-rs" are reachable only through the string
            // constructor.
            if (!regionData.containsKey(culLetters))
                throw new InvalidOperationException(
                        "Region '" + culLetters + "' was not found in region's dictionary");
            // At this point culLetters is a key present in regionData, so the getters' invariant
            // holds for this branch too.
            this.regionKey = culLetters;
        }
    }

    /**
     * Constructs an instance of the RegionInfo class. Takes a region name used to obtain a RegionInfo object, that is as specified in ISO 3166.
     *
     * @param name a two-letter code as defined in ISO 3166 or a RegionInfo.Name property value.
     */
    public RegionInfo(String name) {
        // Null is rejected first, with ArgumentNullException, so the later toLowerCase calls are
        // never made on null.
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // An empty name gets its own ArgumentException, checked before the lookup. Its message
        // shows the empty quotes between the words.
        if (name.length() == 0) {
            throw new ArgumentException("Region name '" + name + "' is not supported.");
        }

        // Lookup is case-insensitive through Locale.ROOT lowercasing: "DE", "de" and "De" all find
        // the "de" row, and "en-US" finds "en-us". The error message echoes the name as given, not
        // its lowercased form. Leading or trailing spaces are not trimmed, so " de" fails.
        if (!regionData.containsKey(name.toLowerCase(Locale.ROOT)))
            throw new ArgumentException(
                    "Region '" + name + "' was not found in region's dictionary");
        // The lowercased form is stored because it is the map key; the caller's spelling is not
        // kept. Example: new RegionInfo("EN-us").getName() returns "en-US", taken from the row's
        // column 11.
        this.regionKey = name.toLowerCase(Locale.ROOT);
    }

    /**
     * Gets the name, in English, of the currency used in this region.
     *
     * @return The English name of the currency.
     */
    public String getCurrencyEnglishName() {
        // Reads column 9. Every getter indexes the row by a fixed position, so reordering the
        // table's columns requires changing each index. The regionKey invariant guarantees get
        // returns an array here.
        return (String) regionData.get(regionKey)[9];
    }

    /**
     * Gets the currency symbol associated with the region.
     *
     * @return A String containing the currency symbol associated with the region ("$" for the United States or "\u20AC" for Euro Zone countries/regions).
     */
    public String getCurrencySymbol() {
        // Reads column 8. Symbols are per row and not unique: "$" appears in "ar", "au", "ca",
        // "us" and others, so only getISOCurrencySymbol tells those currencies apart. Even one
        // country can differ by row, for example "fr." in "ch" against "Fr." in "de-ch".
        return (String) regionData.get(regionKey)[8];
    }

	/**
	 * Gets a value containing the name, in the current culture, of the region.
	 * 
	 * @return A String containing the name, in the current culture, of the region.
	 */
	public String getDisplayName()
	{
		// region names are not localized, so the English name is returned
		return getEnglishName();
	}

    /**
     * Gets the geographical Id for the country/region.
     *
     * @return A 32-bit signed integer.
     */
    public int getGeoId() {
        // Reads column 5, which holds a boxed Integer, so the cast unboxes it. An entry of another
        // type in that column would fail here with ClassCastException. Rows for one country
        // normally share the value; every row whose two-letter name is "ZA" stores 209.
        return ((int) regionData.get(regionKey)[5]);
    }

    /**
     * Gets a value indicating whether the region uses the metric system for measurements.
     *
     * @return true if the region uses the metric system; otherwise, false.
     */
    public boolean isMetric() {
        // Reads column 6, which is unboxed from Boolean. The value belongs to the row, not to the
        // country: "sg" stores false while "en-sg" stores true, and "ca" stores true while
        // "moh-ca" stores false. The result therefore depends on which key built the instance.
        return ((boolean) regionData.get(regionKey)[6]);
    }

    /**
     * Gets the three-character ISO 4217 currency symbol associated with the region.
     *
     * @return A String containing the three-character ISO 4217 currency symbol associated with the region
     *      ("USD" for the United States or "EUR" for Germany, for example).
     */
    public String getISOCurrencySymbol() {
        // Reads column 7. Several countries share a code; for example "ec", "sv", "pr" and "us"
        // all store "USD", and the euro rows all store "EUR".
        return (String) regionData.get(regionKey)[7];
    }

    /**
     * Gets the name of the region, in English, in its long form ("United States," for example, for USA);
     *
     * @return The English name of the region.
     */
    public String getEnglishName() {
        // Reads column 3. getDisplayName returns this same value.
        return (String) regionData.get(regionKey)[3];
    }

    /**
     * Gets the native name of the country/region.
     * The native name of the country/region is the term for the country/region itself,
     * such as Deutschland in the case of Germany or United States in the case of the United States.
     *
     * @return The native name of the country/region.
     */
    public String getNativeName() {
        // Reads column 4. For culture-keyed rows this column follows the culture: "ca-es", "eu-es"
        // and "es-es" share two-letter name "ES" but store different native names ("Espanya",
        // "Espainia" and an escaped form).
        return (String) regionData.get(regionKey)[4];
    }

    /**
     * Gets the name of the currency used in the region, in the native language of the region.
     *
     * @return The native name of the currency.
     */
    public String getNativeCurrencyName() {
        // Reads column 10. Like the native name it can differ between rows of one country, for
        // example "Euro" in "at" against "euro" in "be".
        return (String) regionData.get(regionKey)[10];
    }

    /**
     * Gets the name of the region: a two-letter code or a culture name.
     *
     * @return The name of the region.
     */
    public String getName() {
        // Column 11 is the identity used by equals, hashCode and toString. Two-letter rows store
        // the uppercase code (the "de" row gives "DE"), and culture rows store the culture name
        // with its mixed casing (the "de-at" row gives "de-AT").
        return (String) regionData.get(regionKey)[11];
    }

    /**
     * Gets the three-character ISO 3166 code for the region.
     *
     * @return A String containing the three-character ISO 3166 code for the region ("USA" for the United States, for example).
     */
    public String getThreeLetterISOName() {
        // Reads column 1. For the "029" and "en-029" rows this column holds "029", the same value
        // as column 0.
        return (String) regionData.get(regionKey)[1];
    }

    /**
     * Gets the three-character Windows region name for the region.
     *
     * @return A String containing the three-character Windows region name for the region ("USA" for the United States, for example).
     */
    public String getThreeLetterWindowsName() {
        // Reads column 2, which usually equals column 1 but not always. The "mo" row stores ISO
        // "MAC" and Windows "MCO", "np" stores "NPL" and "NEP", "ro" stores "ROU" and "ROM", and
        // "hsb-de" and "dsb-de" store "DEU" and "GER".
        return (String) regionData.get(regionKey)[2];
    }

    /**
     * Gets the two-letter ISO 3166 code for the region.
     *
     * @return A String containing the two-letter ISO 3166 code for the region ("US" for "United States", for example).
     */
    public String getTwoLetterISOName() {
        // Reads column 0. Rows of one country share it, so comparing this value, unlike equals,
        // groups "sa" and "ar-sa" together as "SA".
        return (String) regionData.get(regionKey)[0];
    }

    /**
     * Determines whether the specified Object is equal to the current RegionInfo object.
     *
     * @param value A Object instance.
     * @return true if value is a RegionInfo Object and equal to the current instance; otherwise, false.
     */
    @Override
    public boolean equals(Object value) {
        // When the conversion yields null, for example when value is null or is not a RegionInfo,
        // the method returns false without comparing names.
        RegionInfo regionInfo2 = Operators.as(value, RegionInfo.class);
        // The comparison uses the name column through an ordinal helper. RegionInfo("sa") (name
        // "SA") and RegionInfo("ar-SA") (name "ar-SA") are therefore not equal, even though every
        // other column matches. Instances built from "DE" and from identifier 1031 both read name
        // "DE" and are equal.
        return regionInfo2 != null && StringExtensions.isEqualOrdinal(this.getName(), regionInfo2.getName());
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the same name column that equals compares, so equal instances always hash alike.
        // For example, both "DE" instances produce "DE".hashCode().
        return this.getName().hashCode();
    }

    /**
     * Returns a String containing the name of the current RegionInfo object.
     *
     * @return A String containing the value of the Name property.
     */
    @Override
    public String toString() {
        // Returns the name column, not the constructor argument; an instance built from "EN-us"
        // prints "en-US".
        return this.getName();
    }

    // columns: two-letter ISO name, three-letter ISO name, three-letter Windows name, English name,
    // native name, geo id, metric flag, ISO currency symbol, currency symbol, currency English name,
    // currency native name, region name
    static {
        // Two-letter rows come first. Each is keyed by its lowercase code, and its column 11
        // repeats the code in uppercase. The constructors look up exactly these lowercase strings,
        // so a key written here with capitals could never be found.
        regionData.put("ae",
                new Object[]{"AE", "ARE", "ARE", "U.A.E.",
                "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
                224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham",
                "\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "AE"});
        // Each put stores a new array. HashMap.put on an existing key replaces the earlier row, so
        // if a key were listed twice, only its last row would remain.
        regionData.put("af",
                new Object[]{"AF", "AFG", "AFG", "Afghanistan",
                "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
                "\u0627\u0641\u063a\u0627\u0646\u0649", "AF"});
        regionData.put("al",
                new Object[]{"AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek",
                "Lek", "AL"});
        regionData.put("am",
                new Object[]{"AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true,
                "AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "AM"});
        // "ar" is both Argentina's two-letter key and the prefix of the Arabic culture keys such
        // as "ar-sa". Lookups match the whole key, so "ar" alone never reaches those rows.
        regionData.put("ar",
                new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso",
                "Peso", "AR"});
        regionData.put("at",
                new Object[]{"AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro",
                "Euro", "AT"});
        regionData.put("au",
                new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar",
                "Australian Dollar", "AU"});
        // The "az" row carries the same columns as "az-cyrl-az" except the name. Identifiers 1068
        // and 2092 both map to "az", so the "az-latn-az" row with its Latin-script fields is
        // reached only by name.
        regionData.put("az",
                new Object[]{"AZ", "AZE", "AZE", "Azerbaijan",
                "\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.",
                "Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "AZ"});
        // Five identifiers (5146, 8218, 6170, 4122 and 7194) map to "ba", so all of them yield
        // equal instances named "BA". The Cyrillic rows "sr-cyrl-ba" and "bs-cyrl-ba" keep their
        // own symbols and are reachable only by name.
        regionData.put("ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
                "Convertible Marks", "konvertibilna marka", "BA"});
        regionData.put("bd",
                new Object[]{"BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23,
                true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "BD"});
        regionData.put("be",
                new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro",
                "BE"});
        regionData.put("bg",
                new Object[]{"BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35,
                true, "BGN", "\u043b\u0432.", "Bulgarian Lev",
                "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "BG"});
        regionData.put("bh",
                new Object[]{"BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true,
                "BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "BH"});
        // "bn" is Brunei's key here, and it is also the prefix of "bn-bd" and "bn-in", which
        // belong to other countries. Exact key matching keeps them separate, so "bn" alone always
        // returns this row.
        regionData.put("bn",
                new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$",
                "Brunei Dollar", "Ringgit", "BN"});
        regionData.put("bo",
                new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano",
                "BO"});
        // "br" is Brazil's key, while "br-fr" further down is a France row. Only the full string
        // selects the latter.
        regionData.put("br", new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "BR"});
        regionData.put("by",
                new Object[]{"BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29,
                true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "BY"});
        regionData.put("bz",
                new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar",
                "Belize Dollar", "BZ"});
        // "ca" is Canada's key, distinct from "ca-es", which is a Spain row. Identifiers 3084,
        // 4105, 2141, 1148 and 1117 all map to this "ca" row.
        regionData.put("ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
                "Canadian Dollar", "CA"});
        // The "ch" row's native name, symbol and native currency name match "it-ch" rather than
        // "de-ch" or "fr-ch". Identifiers 2055, 2064, 4108 and 1047, all mapped to "ch", therefore
        // report the "it-ch" values.
        regionData.put("ch",
                new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc",
                "Franco svizzero", "CH"});
        regionData.put("cl",
                new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "CL"});
        regionData.put("cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi",
                "\u4eba\u6c11\u5e01", "CN"});
        regionData.put("co",
                new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso",
                "CO"});
        regionData.put("cr",
                new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1",
                "Costa Rican Colon", "Col\u00f3n", "CR"});
        // The Czech short key is "cz". The key "cs" is a separate row whose two-letter name is
        // "CS", and "cs-cz" is the culture row for this country, so new RegionInfo("cs") does not
        // read Czech data.
        regionData.put("cz",
                new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK",
                "K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "CZ"});
        regionData.put("de",
                new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro",
                "DE"});
        regionData.put("dk",
                new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone",
                "Dansk krone", "DK"});
        regionData.put("do",
                new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP",
                "RD$", "Dominican Peso", "Peso", "DO"});
        regionData.put("dz",
                new Object[]{"DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true,
                "DZD", "\u062f.\u062c.\u200f", "Algerian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "DZ"});
        // "ec", "sv", "pr" and "us" all store "USD" and "$". Only the two-letter and three-letter
        // names distinguish these rows.
        regionData.put("ec",
                new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar",
                "EC"});
        // Columns 7 to 10 hold whatever currency data the row was written with. Nothing in the
        // class derives them, so changes must be made here in the row itself.
        regionData.put("ee",
                new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon",
                "EE"});
        regionData.put("eg",
                new Object[]{"EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f",
                "Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "EG"});
        regionData.put("es",
                new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
                "ES"});
        regionData.put("et",
                new Object[]{"ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB",
                "Ethiopian Birr", "\u1265\u122d", "ET"});
        regionData.put("fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "FI"});
        regionData.put("fo",
                new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.",
                "Danish Krone", "Dansk krone", "FO"});
        regionData.put("fr",
                new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "FR"});
        // "gb" is the target of identifiers 2057, 1169 and 1106. The culture rows "en-gb", "cy-gb"
        // and "gd-gb" differ only in native text and the name column.
        regionData.put("gb",
                new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3",
                "UK Pound Sterling", "Pound Sterling", "GB"});
        regionData.put("ge",
                new Object[]{"GE", "GEO", "GEO", "Georgia",
                "\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari",
                "\u10da\u10d0\u10e0\u10d8", "GE"});
        regionData.put("gl",
                new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.",
                "Danish Krone", "korunni", "GL"});
        regionData.put("gr",
                new Object[]{"GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR",
                "\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "GR"});
        regionData.put("gt",
                new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
                "Quetzal", "GT"});
        // Rows for regions are keyed the same way as countries; the "hk" row is looked up like any
        // other two-letter key.
        regionData.put("hk",
                new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104,
                true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "HK"});
        regionData.put("hn",
                new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira",
                "Lempira", "HN"});
        regionData.put("hr",
                new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna",
                "hrvatska kuna", "HR"});
        regionData.put("hu",
                new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft",
                "Hungarian Forint", "forint", "HU"});
        regionData.put("id",
                new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah",
                "Rupiah", "ID"});
        regionData.put("ie",
                new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro", "IE"});
        regionData.put("il",
                new Object[]{"IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa",
                "Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "IL"});
        // Fourteen identifiers in lcidToKey map to "in", so all of them produce equal instances
        // named "IN". The culture rows "hi-in", "ta-in" and the others, with their own scripts and
        // symbols, are reached only by name.
        regionData.put("in",
                new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
                "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "IN"});
        regionData.put("iq",
                new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD",
                "\u062f.\u0639.\u200f", "Iraqi Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "IQ"});
        regionData.put("ir",
                new Object[]{"IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR",
                "\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "IR"});
        regionData.put("is",
                new Object[]{"IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona",
                "Kr\u00f3na", "IS"});
        regionData.put("it",
                new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "IT"});
        // Rows with metric flag false include "jm", "ke", "ph", "sg", "us" and "zw". isMetric
        // returns exactly this stored flag, with no per-culture adjustment.
        regionData.put("jm",
                new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar",
                "Jamaican Dollar", "JM"});
        regionData.put("jo",
                new Object[]{"JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD",
                "\u062f.\u0627.\u200f", "Jordanian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "JO"});
        regionData.put("jp",
                new Object[]{"JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen",
                "\u5186", "JP"});
        regionData.put("ke",
                new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling",
                "Shilingi", "KE"});
        regionData.put("kg",
                new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan",
                "\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c",
                "som", "\u0441\u043e\u043c", "KG"});
        regionData.put("kh",
                new Object[]{"KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true,
                "KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "KH"});
        regionData.put("kr",
                new Object[]{"KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9",
                "Korean Won", "\uc6d0", "KR"});
        regionData.put("kw",
                new Object[]{"KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD",
                "\u062f.\u0643.\u200f", "Kuwaiti Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "KW"});
        regionData.put("kz",
                new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d",
                137, true, "KZT", "\u0422", "Tenge", "\u0422", "KZ"});
        regionData.put("la",
                new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true,
                "LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "LA"});
        regionData.put("lb",
                new Object[]{"LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP",
                "\u0644.\u0644.\u200f", "Lebanese Pound",
                "\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "LB"});
        regionData.put("li",
                new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF",
                "Swiss Franc", "Schweizer Franken", "LI"});
        regionData.put("lk",
                new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf",
                42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca", "LK"});
        regionData.put("lt",
                new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas",
                "Litas", "LT"});
        regionData.put("lu",
                new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
                "LU"});
        regionData.put("lv",
                new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats",
                "LV"});
        regionData.put("ly",
                new Object[]{"LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD",
                "\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a",
                "LY"});
        regionData.put("ma",
                new Object[]{"MA", "MAR", "MAR", "Morocco",
                "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159,
                true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham",
                "\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "MA"});
        regionData.put("mc",
                new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true,
                "EUR", "\u20ac", "Euro", "euro", "MC"});
        // "me", "rs" and "cs" carry three different geo ids (270, 271 and 269). The identifier
        // table sends 12314 and 11290 to "me", and 9242 and 10266 to "rs".
        regionData.put("me",
                new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro",
                "ME"});
        // The geo id column holds the value 19618 for this row, and getGeoId returns it unchanged
        // like any other value.
        regionData.put("mk",
                new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)",
                "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD",
                "\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "MK"});
        regionData.put("mn",
                new Object[]{"MN", "MNG", "MNG", "Mongolia",
                "\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik",
                "\u0422\u04e9\u0433\u0440\u04e9\u0433", "MN"});
        // The "mo" row's Windows name "MCO" equals the ISO three-letter name of the "mc" row, so
        // getThreeLetterWindowsName on one can equal getThreeLetterISOName on the other.
        regionData.put("mo",
                new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151,
                true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "MO"});
        regionData.put("mt",
                new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "MT"});
        regionData.put("mv",
                new Object[]{"MV", "MDV", "MDV", "Maldives",
                "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR",
                "\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "MV"});
        regionData.put("mx",
                new Object[]{"MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso",
                "MX"});
        regionData.put("my",
                new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
                "Ringgit Malaysia", "MY"});
        regionData.put("ng",
                new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
                "NG"});
        regionData.put("ni",
                new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$",
                "Nicaraguan Cordoba Oro", "C\u00f3rdoba", "NI"});
        regionData.put("nl",
                new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro",
                "NL"});
        regionData.put("no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone",
                "Norsk krone", "NO"});
        // The "np" row has different ISO and Windows three-letter names, "NPL" and "NEP", so the
        // two getters disagree for this region.
        regionData.put("np",
                new Object[]{"NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR",
                "\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "NP"});
        regionData.put("nz",
                new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$",
                "New Zealand Dollar", "New Zealand Dollar", "NZ"});
        regionData.put("om",
                new Object[]{"OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR",
                "\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a",
                "OM"});
        regionData.put("pa",
                new Object[]{"PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa",
                "Balboa", "PA"});
        regionData.put("pe",
                new Object[]{"PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
                "Nuevo Sol", "PE"});
        regionData.put("ph",
                new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php",
                "Philippine Peso", "Philippine Peso", "PH"});
        regionData.put("pk",
                new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan",
                "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee",
                "\u0631\u0648\u067e\u064a\u0647", "PK"});
        regionData.put("pl",
                new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty",
                "Z\u0142oty", "PL"});
        regionData.put("pr",
                new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar",
                "US Dollar", "PR"});
        regionData.put("pt",
                new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro",
                "PT"});
        regionData.put("py",
                new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani",
                "Guaran\u00ed", "PY"});
        regionData.put("qa",
                new Object[]{"QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR",
                "\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a", "QA"});
        // The "ro" row stores "ROU" as ISO and "ROM" as Windows three-letter name, and "ro-ro"
        // repeats both.
        regionData.put("ro",
                new Object[]{"RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu",
                "Leu", "RO"});
        regionData.put("rs",
                new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar",
                "RS"});
        regionData.put("ru",
                new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
                "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "RU"});
        regionData.put("rw",
                new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc",
                "Ifaranga", "RW"});
        regionData.put("sa",
                new Object[]{"SA", "SAU", "SAU", "Saudi Arabia",
                "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
                205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal",
                "\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "SA"});
        regionData.put("se",
                new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona",
                "Svensk krona", "SE"});
        // "sg" stores metric false and "en-sg" stores true, so the same country gives different
        // isMetric results depending on which key built the instance.
        regionData.put("sg",
                new Object[]{"SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$",
                "Singapore Dollar", "\u65b0\u5e01", "SG"});
        regionData.put("si",
                new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro",
                "SI"});
        regionData.put("sk",
                new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac",
                "Euro", "euro", "SK"});
        // In the "sn" row, ISO code and symbol are both "XOF", and the English and native currency
        // names are both "XOF Senegal".
        regionData.put("sn",
                new Object[]{"SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal",
                "XOF Senegal", "SN"});
        regionData.put("sv",
                new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar",
                "US Dolar", "SV"});
        regionData.put("sy",
                new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
                "\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "SY"});
        regionData.put("th",
                new Object[]{"TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f",
                "Thai Baht", "\u0e1a\u0e32\u0e17", "TH"});
        regionData.put("tj",
                new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan",
                "\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.",
                "Ruble", "\u0440\u0443\u0431\u043b", "TJ"});
        regionData.put("tm",
                new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.",
                "Turkmen manat", "manat", "TM"});
        regionData.put("tn",
                new Object[]{"TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND",
                "\u062f.\u062a.\u200f", "Tunisian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "TN"});
        regionData.put("tr",
                new Object[]{"TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira",
                "T\u00fcrk Liras\u0131", "TR"});
        regionData.put("tt",
                new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$",
                "Trinidad Dollar", "Trinidad Dollar", "TT"});
        regionData.put("tw",
                new Object[]{"TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar",
                "\u65b0\u53f0\u5e63", "TW"});
        regionData.put("ua",
                new Object[]{"UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true,
                "UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "UA"});
        // "us" is reached by identifiers 1033 and 21514. Its native name is "United States", while
        // "es-us" stores "Estados Unidos", a difference only visible through the string
        // constructor.
        regionData.put("us",
                new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar",
                "US Dollar", "US"});
        regionData.put("uy",
                new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso",
                "UY"});
        regionData.put("uz",
                new Object[]{"UZ", "UZB", "UZB", "Uzbekistan",
                "\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438",
                247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "UZ"});
        regionData.put("ve",
                new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela",
                "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar",
                "VE"});
        regionData.put("vn",
                new Object[]{"VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab",
                "Vietnamese Dong", "\u0110\u00f4\u0300ng", "VN"});
        regionData.put("ye",
                new Object[]{"YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER",
                "\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a", "YE"});
        regionData.put("za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "ZA"});
        regionData.put("zw",
                new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar",
                "Zimbabwe Dollar", "ZW"});
        // "cs" is placed after "zw", out of alphabetical order. HashMap lookup does not depend on
        // insertion order, so placement in this block has no effect.
        regionData.put("cs",
                new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)",
                "\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)",
                269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "CS"});
        // Culture-keyed rows start here. Each key is the lowercased culture name, and column 11
        // keeps its mixed-case form, so RegionInfo("ar-SA").getName() returns "ar-SA". The int
        // constructor never selects these rows.
        regionData.put("ar-sa",
                new Object[]{"SA", "SAU", "SAU", "Saudi Arabia",
                "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
                205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal",
                "\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "ar-SA"});
        regionData.put("bg-bg",
                new Object[]{"BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35,
                true, "BGN", "\u043b\u0432.", "Bulgarian Lev",
                "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "bg-BG"});
        // "ca-es" is a Spain row; "ca" by itself selects Canada. A wrong prefix does not fall back
        // to a shorter key, so lookups must use the exact culture name.
        regionData.put("ca-es",
                new Object[]{"ES", "ESP", "ESP", "Spain", "Espanya", 217, true, "EUR", "\u20ac", "Euro", "euro",
                "ca-ES"});
        // zh-tw and the two-letter "tw" row share every column except the name, so these instances
        // are not equal even though all their facts match.
        regionData.put("zh-tw",
                new Object[]{"TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar",
                "\u65b0\u53f0\u5e63", "zh-TW"});
        regionData.put("cs-cz",
                new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK",
                "K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "cs-CZ"});
        regionData.put("da-dk",
                new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone",
                "Dansk krone", "da-DK"});
        regionData.put("de-de",
                new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro",
                "de-DE"});
        regionData.put("el-gr",
                new Object[]{"GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR",
                "\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "el-GR"});
        // "en-us" and "us" differ only in column 11 ("en-US" against "US"), which makes them
        // unequal under equals and gives them different hash codes.
        regionData.put("en-us",
                new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar",
                "US Dollar", "en-US"});
        regionData.put("fi-fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "fi-FI"});
        regionData.put("fr-fr",
                new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "fr-FR"});
        regionData.put("he-il",
                new Object[]{"IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa",
                "Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "he-IL"});
        regionData.put("hu-hu",
                new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft",
                "Hungarian Forint", "forint", "hu-HU"});
        regionData.put("is-is",
                new Object[]{"IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona",
                "Kr\u00f3na", "is-IS"});
        regionData.put("it-it",
                new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "it-IT"});
        regionData.put("ja-jp",
                new Object[]{"JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen",
                "\u5186", "ja-JP"});
        regionData.put("ko-kr",
                new Object[]{"KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9",
                "Korean Won", "\uc6d0", "ko-KR"});
        regionData.put("nl-nl",
                new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro",
                "nl-NL"});
        regionData.put("nb-no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "Norge", 177, true, "NOK", "kr", "Norwegian Krone",
                "Norsk krone", "nb-NO"});
        regionData.put("pl-pl",
                new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty",
                "Z\u0142oty", "pl-PL"});
        regionData.put("pt-br",
                new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "pt-BR"});
        regionData.put("rm-ch",
                new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizra", 223, true, "CHF", "fr.", "Swiss Franc",
                "Franc svizzer", "rm-CH"});
        regionData.put("ro-ro",
                new Object[]{"RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu",
                "Leu", "ro-RO"});
        regionData.put("ru-ru",
                new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
                "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "ru-RU"});
        regionData.put("hr-hr",
                new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna",
                "hrvatska kuna", "hr-HR"});
        regionData.put("sk-sk",
                new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac",
                "Euro", "euro", "sk-SK"});
        regionData.put("sq-al",
                new Object[]{"AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek",
                "Lek", "sq-AL"});
        regionData.put("sv-se",
                new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona",
                "Svensk krona", "sv-SE"});
        regionData.put("th-th",
                new Object[]{"TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f",
                "Thai Baht", "\u0e1a\u0e32\u0e17", "th-TH"});
        regionData.put("tr-tr",
                new Object[]{"TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira",
                "T\u00fcrk Liras\u0131", "tr-TR"});
        regionData.put("ur-pk",
                new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan",
                "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee",
                "\u0631\u0648\u067e\u064a\u0647", "ur-PK"});
        regionData.put("id-id",
                new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah",
                "Rupiah", "id-ID"});
        regionData.put("uk-ua",
                new Object[]{"UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true,
                "UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "uk-UA"});
        regionData.put("be-by",
                new Object[]{"BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29,
                true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "be-BY"});
        regionData.put("sl-si",
                new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro",
                "sl-SI"});
        regionData.put("et-ee",
                new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon",
                "et-EE"});
        regionData.put("lv-lv",
                new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats",
                "lv-LV"});
        regionData.put("lt-lt",
                new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas",
                "Litas", "lt-LT"});
        // A three-part key must be passed in full, as "tg-Cyrl-TJ", to the string constructor. The
        // int constructor's fallback would instead derive "tj" from the last dash and read the
        // two-letter row.
        regionData.put("tg-cyrl-tj",
                new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan",
                "\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.",
                "Ruble", "\u0440\u0443\u0431\u043b", "tg-Cyrl-TJ"});
        regionData.put("fa-ir",
                new Object[]{"IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR",
                "\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "fa-IR"});
        regionData.put("vi-vn",
                new Object[]{"VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab",
                "Vietnamese Dong", "\u0110\u00f4\u0300ng", "vi-VN"});
        regionData.put("hy-am",
                new Object[]{"AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true,
                "AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "hy-AM"});
        // The Latin-script Azerbaijan row has its own symbol "man." and native currency "manat".
        // It differs from "az", which holds the Cyrillic-script values.
        regionData.put("az-latn-az",
                new Object[]{"AZ", "AZE", "AZE", "Azerbaijan", "Az\u0259rbaycan", 5, true, "AZN", "man.",
                "Azerbaijanian Manat", "manat", "az-Latn-AZ"});
        regionData.put("eu-es",
                new Object[]{"ES", "ESP", "ESP", "Spain", "Espainia", 217, true, "EUR", "\u20ac", "Euro", "euro",
                "eu-ES"});
        // "hsb-de" and "dsb-de" store Windows name "GER" while "de" and "de-de" store "DEU".
        // getThreeLetterWindowsName thus depends on the key used.
        regionData.put("hsb-de",
                new Object[]{"DE", "DEU", "GER", "Germany", "N\u011bmska", 94, true, "EUR", "\u20ac", "Euro", "Euro",
                "hsb-DE"});
        regionData.put("mk-mk",
                new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)",
                "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD",
                "\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "mk-MK"});
        regionData.put("tn-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Aforika Borwa", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "tn-ZA"});
        regionData.put("xh-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "uMzantsi Afrika", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "xh-ZA"});
        regionData.put("zu-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "iNingizimu Afrika", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "zu-ZA"});
        regionData.put("af-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "af-ZA"});
        regionData.put("ka-ge",
                new Object[]{"GE", "GEO", "GEO", "Georgia",
                "\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari",
                "\u10da\u10d0\u10e0\u10d8", "ka-GE"});
        regionData.put("fo-fo",
                new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.",
                "Danish Krone", "Dansk krone", "fo-FO"});
        regionData.put("hi-in",
                new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
                "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "hi-IN"});
        regionData.put("mt-mt",
                new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "mt-MT"});
        // "se-no" is a Norway row whose prefix equals Sweden's two-letter key "se". Exact matching
        // keeps the two apart.
        regionData.put("se-no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "Norga", 177, true, "NOK", "kr", "Norwegian Krone",
                "kruvdno", "se-NO"});
        regionData.put("ms-my",
                new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
                "Ringgit Malaysia", "ms-MY"});
        regionData.put("kk-kz",
                new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d",
                137, true, "KZT", "\u0422", "Tenge", "\u0422", "kk-KZ"});
        regionData.put("ky-kg",
                new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan",
                "\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c",
                "som", "\u0441\u043e\u043c", "ky-KG"});
        regionData.put("sw-ke",
                new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling",
                "Shilingi", "sw-KE"});
        regionData.put("tk-tm",
                new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.",
                "Turkmen manat", "manat", "tk-TM"});
        regionData.put("uz-latn-uz",
                new Object[]{"UZ", "UZB", "UZB", "Uzbekistan", "U'zbekiston Respublikasi", 247, true, "UZS", "so'm",
                "Uzbekistan Som", "so\u2018m", "uz-Latn-UZ"});
        regionData.put("tt-ru",
                new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
                "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "tt-RU"});
        regionData.put("bn-in",
                new Object[]{"IN", "IND", "IND", "India", "\u09ad\u09be\u09b0\u09a4", 113, true, "INR", "\u099f\u09be",
                "Indian Rupee", "\u099f\u09be\u0995\u09be", "bn-IN"});
        regionData.put("pa-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0a2d\u0a3e\u0a30\u0a24", 113, true, "INR", "\u0a30\u0a41",
                "Indian Rupee", "\u0a30\u0a41\u0a2a\u0a3f\u0a06", "pa-IN"});
        regionData.put("gu-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0aad\u0abe\u0ab0\u0aa4", 113, true, "INR", "\u0ab0\u0ac2",
                "Indian Rupee", "\u0ab0\u0ac2\u0aaa\u0abf\u0aaf\u0acb", "gu-IN"});
        regionData.put("or-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0b2d\u0b3e\u0b30\u0b24", 113, true, "INR", "\u0b1f",
                "Indian Rupee", "\u0b1f\u0b19\u0b4d\u0b15\u0b3e", "or-IN"});
        regionData.put("ta-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe", 113, true,
                "INR", "\u0bb0\u0bc2", "Indian Rupee", "\u0bb0\u0bc2\u0baa\u0bbe\u0baf\u0bcd", "ta-IN"});
        regionData.put("te-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0c2d\u0c3e\u0c30\u0c24\u00a0\u0c26\u0c47\u0c36\u0c02", 113,
                true, "INR", "\u0c30\u0c42", "Indian Rupee", "\u0c30\u0c42\u0c2a\u0c3e\u0c2f\u0c3f", "te-IN"});
        regionData.put("kn-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0cad\u0cbe\u0cb0\u0ca4", 113, true, "INR", "\u0cb0\u0cc2",
                "Indian Rupee", "\u0cb0\u0cc2\u0caa\u0cbe\u0caf\u0cbf", "kn-IN"});
        regionData.put("ml-in",
                new Object[]{"IN", "IND", "IND", "India", "\u0d2d\u0d3e\u0d30\u0d24\u0d02", 113, true, "INR", "\u0d15",
                "Indian Rupee", "\u0d30\u0d42\u0d2a", "ml-IN"});
        regionData.put("as-in",
                new Object[]{"IN", "IND", "IND", "India", "\u09ad\u09be\u09f0\u09a4", 113, true, "INR", "\u099f",
                "Indian Rupee", "\u099f\u0995\u09be", "as-IN"});
        regionData.put("mr-in",
                new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
                "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "mr-IN"});
        regionData.put("sa-in",
                new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924\u092e\u094d", 113, true, "INR",
                "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u094d\u092f\u0915\u092e\u094d", "sa-IN"});
        regionData.put("mn-mn",
                new Object[]{"MN", "MNG", "MNG", "Mongolia",
                "\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik",
                "\u0422\u04e9\u0433\u0440\u04e9\u0433", "mn-MN"});
        // "bo-cn" is a China row, while "bo" by itself is Bolivia. Only a whole-key match selects
        // between them.
        regionData.put("bo-cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\u0f40\u0fb2\u0f74\u0f44\u0f0b\u0f67\u0fad\u0f0b\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f66\u0fa4\u0fb1\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f41\u0f56\u0f0d",
                45, true, "CNY", "\u00a5", "PRC Renminbi",
                "\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f66\u0f92\u0f7c\u0f6a\u0f0d",
                "bo-CN"});
        regionData.put("cy-gb",
                new Object[]{"GB", "GBR", "GBR", "United Kingdom", "y Deyrnas Unedig", 242, true, "GBP", "\u00a3",
                "UK Pound Sterling", "UK Pound Sterling", "cy-GB"});
        regionData.put("km-kh",
                new Object[]{"KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true,
                "KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "km-KH"});
        regionData.put("lo-la",
                new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true,
                "LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "lo-LA"});
        regionData.put("gl-es",
                new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
                "gl-ES"});
        regionData.put("kok-in",
                new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
                "Indian Rupee", "\u0930\u0941\u092a\u092f", "kok-IN"});
        regionData.put("syr-sy",
                new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
                "\u0644.\u0633.\u200f", "Syrian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0633\u0648\u0631\u064a",
                "syr-SY"});
        regionData.put("si-lk",
                new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf",
                42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca",
                "si-LK"});
        // The native name and native currency name in this row are Unicode escapes in a non-Latin
        // script. Getters return them as stored, without conversion.
        regionData.put("iu-cans-ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "\u1472\u14c7\u1455", 39, true, "CAD", "$",
                "Canadian Dollar", "\u1472\u14c7\u1455\u1405\u1449 \u146e\u14c7\u1405\u152d\u1593", "iu-Cans-CA"});
        regionData.put("am-et",
                new Object[]{"ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB",
                "Ethiopian Birr", "\u1265\u122d", "am-ET"});
        regionData.put("ne-np",
                new Object[]{"NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR",
                "\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "ne-NP"});
        regionData.put("fy-nl",
                new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederl\u00e2n", 176, true, "EUR", "\u20ac", "Euro",
                "euro", "fy-NL"});
        regionData.put("ps-af",
                new Object[]{"AF", "AFG", "AFG", "Afghanistan",
                "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
                "\u0627\u0641\u063a\u0627\u0646\u0649", "ps-AF"});
        // "fil-ph" stores English name "Philippines" and symbol "PhP", while "ph" and "en-ph"
        // store "Republic of the Philippines" and "Php". getEnglishName therefore varies by key
        // for one country.
        regionData.put("fil-ph",
                new Object[]{"PH", "PHL", "PHL", "Philippines", "Pilipinas", 201, false, "PHP", "PhP",
                "Philippine Peso", "Philippine Peso", "fil-PH"});
        regionData.put("dv-mv",
                new Object[]{"MV", "MDV", "MDV", "Maldives",
                "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR",
                "\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "dv-MV"});
        regionData.put("ha-latn-ng",
                new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
                "ha-Latn-NG"});
        regionData.put("yo-ng",
                new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
                "yo-NG"});
        regionData.put("quz-bo",
                new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia Suyu", 26, true, "BOB", "$b", "Boliviano",
                "Boliviano", "quz-BO"});
        regionData.put("nso-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Afrika Borwa", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "nso-ZA"});
        regionData.put("ba-ru",
                new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
                "\u04bb.", "Russian Ruble", "\u04bb\u0443\u043c", "ba-RU"});
        regionData.put("lb-lu",
                new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
                "lb-LU"});
        regionData.put("kl-gl",
                new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.",
                "Danish Krone", "korunni", "kl-GL"});
        regionData.put("ig-ng",
                new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
                "ig-NG"});
        regionData.put("ii-cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\ua34f\ua278\ua3d3\ua0b1\ua1ed\ua27c\ua1e9", 45, true, "CNY", "\u00a5", "PRC Renminbi", "\ua386\ua0c0",
                "ii-CN"});
        regionData.put("arn-cl",
                new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso",
                "arn-CL"});
        // "moh-ca" stores metric false while the other Canada rows store true, another case where
        // isMetric follows the row and not the country.
        regionData.put("moh-ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, false, "CAD", "$", "Canadian Dollar",
                "Canadian Dollar", "moh-CA"});
        regionData.put("br-fr",
                new Object[]{"FR", "FRA", "FRA", "France", "Fra\u00f1s", 84, true, "EUR", "\u20ac", "Euro", "euro",
                "br-FR"});
        regionData.put("ug-cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\u062c\u06c7\u06ad\u062e\u06c7\u0627 \u062e\u06d5\u0644\u0642 \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649",
                45, true, "CNY", "\u00a5", "PRC Renminbi", "\u062e\u06d5\u0644\u0642 \u067e\u06c7\u0644\u0649", "ug-CN"});
        regionData.put("mi-nz",
                new Object[]{"NZ", "NZL", "NZL", "New Zealand", "Aotearoa", 183, true, "NZD", "$", "New Zealand Dollar",
                "t\u0101ra", "mi-NZ"});
        regionData.put("oc-fr",
                new Object[]{"FR", "FRA", "FRA", "France", "Fran\u00e7a", 84, true, "EUR", "\u20ac", "Euro", "euro",
                "oc-FR"});
        regionData.put("co-fr",
                new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "co-FR"});
        regionData.put("gsw-fr",
                new Object[]{"FR", "FRA", "FRA", "France", "Fr\u00e0nkrisch", 84, true, "EUR", "\u20ac", "Euro", "euro",
                "gsw-FR"});
        regionData.put("sah-ru",
                new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
                "\u0441.", "Russian Ruble", "\u0441\u043e\u043b\u043a\u0443\u043e\u0431\u0430\u0439", "sah-RU"});
        regionData.put("qut-gt",
                new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
                "Quetzal", "qut-GT"});
        regionData.put("rw-rw",
                new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc",
                "Ifaranga", "rw-RW"});
        regionData.put("wo-sn",
                new Object[]{"SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal",
                "XOF Senegal", "wo-SN"});
        regionData.put("prs-af",
                new Object[]{"AF", "AFG", "AFG", "Afghanistan",
                "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
                "\u0627\u0641\u063a\u0627\u0646\u0649", "prs-AF"});
        regionData.put("gd-gb",
                new Object[]{"GB", "GBR", "GBR", "United Kingdom", "An R\u00ecoghachd Aonaichte", 242, true, "GBP",
                "\u00a3", "UK Pound Sterling", "Nota Bhreatannach", "gd-GB"});
        regionData.put("ar-iq",
                new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD",
                "\u062f.\u0639.\u200f", "Iraqi Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "ar-IQ"});
        regionData.put("zh-cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi",
                "\u4eba\u6c11\u5e01", "zh-CN"});
        regionData.put("de-ch",
                new Object[]{"CH", "CHE", "CHE", "Switzerland", "Schweiz", 223, true, "CHF", "Fr.", "Swiss Franc",
                "Schweizer Franken", "de-CH"});
        regionData.put("en-gb",
                new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3",
                "UK Pound Sterling", "Pound Sterling", "en-GB"});
        regionData.put("es-mx",
                new Object[]{"MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso",
                "es-MX"});
        regionData.put("fr-be",
                new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgique", 21, true, "EUR", "\u20ac", "Euro", "euro",
                "fr-BE"});
        regionData.put("it-ch",
                new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc",
                "Franco svizzero", "it-CH"});
        regionData.put("nl-be",
                new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro",
                "nl-BE"});
        regionData.put("nn-no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone",
                "Norsk krone", "nn-NO"});
        regionData.put("pt-pt",
                new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro",
                "pt-PT"});
        // The Serbian culture rows exist for "cs", "rs" and "ba" and for "me". Which region's data
        // is returned depends on the suffix of the culture name passed in.
        regionData.put("sr-latn-cs",
                new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Srbija i Crna Gora (Prethodno)",
                269, true, "CSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-CS"});
        regionData.put("sv-fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "Finland", 77, true, "EUR", "\u20ac", "Euro", "euro",
                "sv-FI"});
        regionData.put("az-cyrl-az",
                new Object[]{"AZ", "AZE", "AZE", "Azerbaijan",
                "\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.",
                "Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "az-Cyrl-AZ"});
        regionData.put("dsb-de",
                new Object[]{"DE", "DEU", "GER", "Germany", "Nimska", 94, true, "EUR", "\u20ac", "Euro", "Euro",
                "dsb-DE"});
        regionData.put("se-se",
                new Object[]{"SE", "SWE", "SWE", "Sweden", "Ruo\u0167\u0167a", 221, true, "SEK", "kr", "Swedish Krona",
                "kruvdno", "se-SE"});
        regionData.put("ga-ie",
                new Object[]{"IE", "IRL", "IRL", "Ireland", "\u00c9ire", 68, true, "EUR", "\u20ac", "Euro", "Euro",
                "ga-IE"});
        regionData.put("ms-bn",
                new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$",
                "Brunei Dollar", "Ringgit", "ms-BN"});
        regionData.put("uz-cyrl-uz",
                new Object[]{"UZ", "UZB", "UZB", "Uzbekistan",
                "\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438",
                247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "uz-Cyrl-UZ"});
        regionData.put("bn-bd",
                new Object[]{"BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23,
                true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "bn-BD"});
        regionData.put("mn-mong-cn",
                new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
                "\u182a\u1826\u182d\u1826\u1833\u1821 \u1828\u1820\u1822\u1837\u1820\u182e\u1833\u1820\u182c\u1824 \u1833\u1824\u182e\u1833\u1820\u1833\u1824 \u1820\u1837\u1820\u1833 \u1823\u182f\u1823\u1830",
                154, true, "CNY", "\u00a5", "PRC Renminbi",
                "\u1820\u1837\u1820\u1833 \u202f\u1824\u1828 \u1835\u1824\u182d\u1824\u1830", "mn-Mong-CN"});
        // Column 10 of this row is returned exactly as written, including its trailing semicolon;
        // nothing in the getters trims or normalizes text.
        regionData.put("iu-latn-ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "kanata", 39, true, "CAD", "$", "Canadian Dollar",
                "Kanataup Kiinaujanga;", "iu-Latn-CA"});
        regionData.put("tzm-latn-dz",
                new Object[]{"DZ", "DZA", "DZA", "Algeria", "Djaza\u00efr", 4, true, "DZD", "DZD", "Algerian Dinar",
                "Dinar", "tzm-Latn-DZ"});
        regionData.put("quz-ec",
                new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador Suyu", 66, true, "USD", "$", "US Dollar",
                "US Dolar", "quz-EC"});
        regionData.put("ar-eg",
                new Object[]{"EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f",
                "Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "ar-EG"});
        regionData.put("zh-hk",
                new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104,
                true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "zh-HK"});
        regionData.put("de-at",
                new Object[]{"AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro",
                "Euro", "de-AT"});
        regionData.put("en-au",
                new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar",
                "Australian Dollar", "en-AU"});
        regionData.put("es-es",
                new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
                "es-ES"});
        regionData.put("fr-ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
                "Dollar canadien", "fr-CA"});
        regionData.put("sr-cyrl-cs",
                new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)",
                "\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)",
                269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440",
                "sr-Cyrl-CS"});
        regionData.put("se-fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "Suopma", 77, true, "EUR", "\u20ac", "Euro", "euro",
                "se-FI"});
        regionData.put("quz-pe",
                new Object[]{"PE", "PER", "PER", "Peru", "Peru Suyu", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
                "Nuevo Sol", "quz-PE"});
        regionData.put("ar-ly",
                new Object[]{"LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD",
                "\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a",
                "ar-LY"});
        regionData.put("zh-sg",
                new Object[]{"SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$",
                "Singapore Dollar", "\u65b0\u5e01", "zh-SG"});
        regionData.put("de-lu",
                new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxemburg", 147, true, "EUR", "\u20ac", "Euro", "Euro",
                "de-LU"});
        regionData.put("en-ca",
                new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
                "Canadian Dollar", "en-CA"});
        regionData.put("es-gt",
                new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
                "Quetzal", "es-GT"});
        regionData.put("fr-ch",
                new Object[]{"CH", "CHE", "CHE", "Switzerland", "Suisse", 223, true, "CHF", "fr.", "Swiss Franc",
                "Franc suisse", "fr-CH"});
        regionData.put("hr-ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
                "Convertible Marks", "konvertibilna marka", "hr-BA"});
        regionData.put("smj-no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "Vuodna", 177, true, "NOK", "kr", "Norwegian Krone",
                "kr\u00e5vnn\u00e5", "smj-NO"});
        regionData.put("ar-dz",
                new Object[]{"DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true,
                "DZD", "\u062f.\u062c.\u200f", "Algerian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "ar-DZ"});
        regionData.put("zh-mo",
                new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151,
                true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "zh-MO"});
        regionData.put("de-li",
                new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF",
                "Swiss Franc", "Schweizer Franken", "de-LI"});
        regionData.put("en-nz",
                new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$",
                "New Zealand Dollar", "New Zealand Dollar", "en-NZ"});
        regionData.put("es-cr",
                new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1",
                "Costa Rican Colon", "Col\u00f3n", "es-CR"});
        regionData.put("fr-lu",
                new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
                "fr-LU"});
        regionData.put("bs-latn-ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
                "Convertible Marks", "konvertibilna marka", "bs-Latn-BA"});
        regionData.put("smj-se",
                new Object[]{"SE", "SWE", "SWE", "Sweden", "Svierik", 221, true, "SEK", "kr", "Swedish Krona",
                "kr\u00e5vnn\u00e5", "smj-SE"});
        regionData.put("ar-ma",
                new Object[]{"MA", "MAR", "MAR", "Morocco",
                "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159,
                true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham",
                "\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "ar-MA"});
        regionData.put("en-ie",
                new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro",
                "en-IE"});
        regionData.put("es-pa",
                new Object[]{"PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa",
                "Balboa", "es-PA"});
        regionData.put("fr-mc",
                new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true,
                "EUR", "\u20ac", "Euro", "euro", "fr-MC"});
        regionData.put("sr-latn-ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
                "Convertible Marks", "konvertibilna marka", "sr-Latn-BA"});
        regionData.put("sma-no",
                new Object[]{"NO", "NOR", "NOR", "Norway", "N\u00f6\u00f6rje", 177, true, "NOK", "kr",
                "Norwegian Krone", "kr\u00e5vnoe", "sma-NO"});
        regionData.put("ar-tn",
                new Object[]{"TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND",
                "\u062f.\u062a.\u200f", "Tunisian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "ar-TN"});
        regionData.put("en-za",
                new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "South Africa", 209, true, "ZAR", "R",
                "South African Rand", "Rand", "en-ZA"});
        regionData.put("es-do",
                new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP",
                "RD$", "Dominican Peso", "Peso", "es-DO"});
        regionData.put("sr-cyrl-ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina",
                "\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
                25, true, "BAM", "\u041a\u041c", "Convertible Marks",
                "\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430",
                "sr-Cyrl-BA"});
        regionData.put("sma-se",
                new Object[]{"SE", "SWE", "SWE", "Sweden", "Sveerje", 221, true, "SEK", "kr", "Swedish Krona",
                "kr\u00e5vnoe", "sma-SE"});
        regionData.put("ar-om",
                new Object[]{"OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR",
                "\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a",
                "ar-OM"});
        regionData.put("en-jm",
                new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar",
                "Jamaican Dollar", "en-JM"});
        regionData.put("es-ve",
                new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela",
                "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar",
                "es-VE"});
        regionData.put("bs-cyrl-ba",
                new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina",
                "\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
                25, true, "BAM", "\u041a\u041c", "Convertible Marks",
                "\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430",
                "bs-Cyrl-BA"});
        regionData.put("sms-fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "L\u00e4\u00e4\u00b4ddj\u00e2nnam", 77, true, "EUR",
                "\u20ac", "Euro", "euro", "sms-FI"});
        regionData.put("ar-ye",
                new Object[]{"YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER",
                "\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a",
                "ar-YE"});
        // In "en-029" and "029", the two-letter name column holds the three-character "029".
        // getTwoLetterISOName can therefore return a value longer than two characters.
        regionData.put("en-029",
                new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar",
                "US Dollar", "en-029"});
        // The "029" key is reached by identifier 9225. Its geo id 124 is the same value stored in
        // the "jm" row, so geo ids alone do not identify a row.
        regionData.put("029",
                new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar",
                "US Dollar", "029"});
        regionData.put("es-co",
                new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso",
                "es-CO"});
        regionData.put("sr-latn-rs",
                new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar",
                "sr-Latn-RS"});
        regionData.put("smn-fi",
                new Object[]{"FI", "FIN", "FIN", "Finland", "Suom\u00e2", 77, true, "EUR", "\u20ac", "Euro", "evro",
                "smn-FI"});
        regionData.put("ar-sy",
                new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
                "\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "ar-SY"});
        regionData.put("en-bz",
                new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar",
                "Belize Dollar", "en-BZ"});
        regionData.put("es-pe",
                new Object[]{"PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
                "Nuevo Sol", "es-PE"});
        regionData.put("sr-cyrl-rs",
                new Object[]{"RS", "SRB", "SRB", "Serbia", "\u0421\u0440\u0431\u0438\u0458\u0430", 271, true, "RSD",
                "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "sr-Cyrl-RS"});
        regionData.put("ar-jo",
                new Object[]{"JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD",
                "\u062f.\u0627.\u200f", "Jordanian Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "ar-JO"});
        regionData.put("en-tt",
                new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$",
                "Trinidad Dollar", "Trinidad Dollar", "en-TT"});
        regionData.put("es-ar",
                new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso",
                "Peso", "es-AR"});
        regionData.put("sr-latn-me",
                new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro",
                "sr-Latn-ME"});
        regionData.put("ar-lb",
                new Object[]{"LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP",
                "\u0644.\u0644.\u200f", "Lebanese Pound",
                "\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "ar-LB"});
        regionData.put("en-zw",
                new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar",
                "Zimbabwe Dollar", "en-ZW"});
        regionData.put("es-ec",
                new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar",
                "es-EC"});
        regionData.put("sr-cyrl-me",
                new Object[]{"ME", "MNE", "MNE", "Montenegro", "\u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430", 270,
                true, "EUR", "\u20ac", "Euro", "\u0415\u0443\u0440\u043e", "sr-Cyrl-ME"});
        regionData.put("ar-kw",
                new Object[]{"KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD",
                "\u062f.\u0643.\u200f", "Kuwaiti Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "ar-KW"});
        regionData.put("en-ph",
                new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php",
                "Philippine Peso", "Philippine Peso", "en-PH"});
        regionData.put("es-cl",
                new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso",
                "es-CL"});
        regionData.put("ar-ae",
                new Object[]{"AE", "ARE", "ARE", "U.A.E.",
                "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
                224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham",
                "\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "ar-AE"});
        regionData.put("es-uy",
                new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso",
                "es-UY"});
        regionData.put("ar-bh",
                new Object[]{"BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true,
                "BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar",
                "\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "ar-BH"});
        regionData.put("es-py",
                new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani",
                "Guaran\u00ed", "es-PY"});
        regionData.put("ar-qa",
                new Object[]{"QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR",
                "\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a",
                "ar-QA"});
        // The "en-in" row stores symbol "Rs." and English text that differs from the "in" row. A
        // caller comparing currency names across rows of one country may see different strings.
        regionData.put("en-in",
                new Object[]{"IN", "IND", "IND", "India", "India", 113, true, "INR", "Rs.", "Indian Rupee;", "Rupee;",
                "en-IN"});
        regionData.put("es-bo",
                new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano",
                "es-BO"});
        regionData.put("en-my",
                new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
                "Malaysian Ringgit", "en-MY"});
        regionData.put("es-sv",
                new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar",
                "US Dolar", "es-SV"});
        // The "en-sg" row stores metric true, which is the opposite of the "sg" row.
        regionData.put("en-sg",
                new Object[]{"SG", "SGP", "SGP", "Singapore", "Singapore", 215, true, "SGD", "$", "Singapore Dollar",
                "Singapore Dollar", "en-SG"});
        regionData.put("es-hn",
                new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira",
                "Lempira", "es-HN"});
        regionData.put("es-ni",
                new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$",
                "Nicaraguan Cordoba Oro", "C\u00f3rdoba", "es-NI"});
        regionData.put("es-pr",
                new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar",
                "US Dollar", "es-PR"});
        // "es-us" is the last culture row. It is selected only by the string constructor because
        // identifier 21514 maps to the short key "us".
        regionData.put("es-us",
                new Object[]{"US", "USA", "USA", "United States", "Estados Unidos", 244, false, "USD", "$", "US Dollar",
                "D\u00f3lar de EE.UU.", "es-US"});
    }

    // culture identifiers (LCID) mapped to region keys
    static {
        // The int constructor checks this table before CultureInfo, so an identifier listed here
        // never triggers a culture lookup. Example: 1025 gives "sa", and the instance's name is
        // "SA".
        lcidToKey.put(1025, "sa");
        lcidToKey.put(1026, "bg");
        // 1027, 1069, 1110 and 3082 all map to "es". The Spain culture rows "ca-es", "eu-es",
        // "gl-es" and "es-es", with their different native names, are therefore reachable only by
        // name.
        lcidToKey.put(1027, "es");
        lcidToKey.put(1028, "tw");
        lcidToKey.put(1029, "cz");
        lcidToKey.put(1030, "dk");
        lcidToKey.put(1031, "de");
        lcidToKey.put(1032, "gr");
        // 1033 maps to "us", so the resulting instance equals RegionInfo("US"), but not
        // RegionInfo("en-US"), whose name column is "en-US".
        lcidToKey.put(1033, "us");
        lcidToKey.put(1035, "fi");
        lcidToKey.put(1036, "fr");
        lcidToKey.put(1037, "il");
        lcidToKey.put(1038, "hu");
        lcidToKey.put(1039, "is");
        lcidToKey.put(1040, "it");
        lcidToKey.put(1041, "jp");
        lcidToKey.put(1042, "kr");
        lcidToKey.put(1043, "nl");
        // Five identifiers (1044, 2068, 6203, 1083 and 4155) map to "no", so the native names of
        // "nb-no", "nn-no", "se-no", "smj-no" and "sma-no" never come from an identifier.
        lcidToKey.put(1044, "no");
        lcidToKey.put(1045, "pl");
        lcidToKey.put(1046, "br");
        lcidToKey.put(1048, "ro");
        lcidToKey.put(1049, "ru");
        lcidToKey.put(1050, "hr");
        lcidToKey.put(1051, "sk");
        lcidToKey.put(1052, "al");
        lcidToKey.put(1053, "se");
        lcidToKey.put(1054, "th");
        lcidToKey.put(1055, "tr");
        lcidToKey.put(1056, "pk");
        lcidToKey.put(1057, "id");
        lcidToKey.put(1058, "ua");
        lcidToKey.put(1059, "by");
        lcidToKey.put(1060, "si");
        lcidToKey.put(1061, "ee");
        lcidToKey.put(1062, "lv");
        lcidToKey.put(1063, "lt");
        lcidToKey.put(1065, "ir");
        lcidToKey.put(1066, "vn");
        lcidToKey.put(1067, "am");
        lcidToKey.put(1068, "az");
        lcidToKey.put(1069, "es");
        lcidToKey.put(1071, "mk");
        lcidToKey.put(1078, "za");
        lcidToKey.put(1079, "ge");
        lcidToKey.put(1080, "fo");
        // 1081 is the first of the fourteen identifiers mapped to "in". All of them read the same
        // row and produce equal instances.
        lcidToKey.put(1081, "in");
        lcidToKey.put(1086, "my");
        lcidToKey.put(1087, "kz");
        lcidToKey.put(1088, "kg");
        lcidToKey.put(1089, "ke");
        lcidToKey.put(1091, "uz");
        lcidToKey.put(1092, "ru");
        lcidToKey.put(1094, "in");
        lcidToKey.put(1095, "in");
        lcidToKey.put(1097, "in");
        lcidToKey.put(1098, "in");
        lcidToKey.put(1099, "in");
        lcidToKey.put(1102, "in");
        lcidToKey.put(1103, "in");
        lcidToKey.put(1104, "mn");
        lcidToKey.put(1110, "es");
        lcidToKey.put(1111, "in");
        lcidToKey.put(1114, "sy");
        lcidToKey.put(1125, "mv");
        lcidToKey.put(2049, "iq");
        // 2052 maps to "cn", as do 2128, 1144, 1105 and 1152. Each gives name "CN" and geo id 45.
        lcidToKey.put(2052, "cn");
        lcidToKey.put(2055, "ch");
        lcidToKey.put(2057, "gb");
        lcidToKey.put(2058, "mx");
        lcidToKey.put(2060, "be");
        lcidToKey.put(2064, "ch");
        lcidToKey.put(2067, "be");
        lcidToKey.put(2068, "no");
        lcidToKey.put(2070, "pt");
        // 2074 and 3098 both map to "cs", which is the Serbia and Montenegro row, not the "cs-cz"
        // Czech row.
        lcidToKey.put(2074, "cs");
        lcidToKey.put(2077, "fi");
        lcidToKey.put(2092, "az");
        lcidToKey.put(2110, "bn");
        lcidToKey.put(2115, "uz");
        lcidToKey.put(3073, "eg");
        lcidToKey.put(3076, "hk");
        lcidToKey.put(3079, "at");
        lcidToKey.put(3081, "au");
        lcidToKey.put(3082, "es");
        lcidToKey.put(3084, "ca");
        lcidToKey.put(3098, "cs");
        lcidToKey.put(4097, "ly");
        lcidToKey.put(4100, "sg");
        lcidToKey.put(4103, "lu");
        lcidToKey.put(4105, "ca");
        lcidToKey.put(4106, "gt");
        lcidToKey.put(4108, "ch");
        lcidToKey.put(5121, "dz");
        lcidToKey.put(5124, "mo");
        lcidToKey.put(5127, "li");
        lcidToKey.put(5129, "nz");
        lcidToKey.put(5130, "cr");
        lcidToKey.put(5132, "lu");
        lcidToKey.put(6145, "ma");
        lcidToKey.put(6153, "ie");
        lcidToKey.put(6154, "pa");
        lcidToKey.put(6156, "mc");
        lcidToKey.put(7169, "tn");
        lcidToKey.put(7177, "za");
        lcidToKey.put(7178, "do");
        lcidToKey.put(8193, "om");
        lcidToKey.put(8201, "jm");
        lcidToKey.put(8202, "ve");
        lcidToKey.put(9217, "ye");
        // 9225 maps to "029", the one value in this table that is not a two-letter key.
        lcidToKey.put(9225, "029");
        lcidToKey.put(9226, "co");
        lcidToKey.put(10241, "sy");
        lcidToKey.put(10249, "bz");
        lcidToKey.put(10250, "pe");
        lcidToKey.put(11265, "jo");
        lcidToKey.put(11273, "tt");
        lcidToKey.put(11274, "ar");
        lcidToKey.put(12289, "lb");
        lcidToKey.put(12297, "zw");
        lcidToKey.put(12298, "ec");
        lcidToKey.put(13313, "kw");
        lcidToKey.put(13321, "ph");
        lcidToKey.put(13322, "cl");
        lcidToKey.put(14337, "ae");
        lcidToKey.put(14346, "uy");
        lcidToKey.put(15361, "bh");
        lcidToKey.put(15370, "py");
        lcidToKey.put(16385, "qa");
        lcidToKey.put(16394, "bo");
        lcidToKey.put(17418, "sv");
        lcidToKey.put(18442, "hn");
        lcidToKey.put(19466, "ni");
        // Up to this point the identifiers are grouped in ascending runs. From the next entry on,
        // the order is irregular, which does not affect HashMap lookup.
        lcidToKey.put(20490, "pr");
        // Map.put with an identifier already present would overwrite its earlier key, so adding
        // entries requires checking that the identifier is not listed above.
        lcidToKey.put(1118, "et");
        lcidToKey.put(2143, "dz");
        lcidToKey.put(2141, "ca");
        lcidToKey.put(6203, "no");
        lcidToKey.put(2128, "cn");
        lcidToKey.put(1169, "gb");
        lcidToKey.put(17417, "my");
        lcidToKey.put(1164, "af");
        lcidToKey.put(2117, "bd");
        lcidToKey.put(1160, "sn");
        lcidToKey.put(1159, "rw");
        lcidToKey.put(1158, "gt");
        lcidToKey.put(1157, "ru");
        lcidToKey.put(1156, "fr");
        lcidToKey.put(1155, "fr");
        lcidToKey.put(1154, "fr");
        lcidToKey.put(1153, "nz");
        lcidToKey.put(2108, "ie");
        lcidToKey.put(2107, "se");
        lcidToKey.put(1150, "fr");
        lcidToKey.put(9275, "fi");
        lcidToKey.put(1148, "ca");
        lcidToKey.put(1146, "cl");
        lcidToKey.put(1144, "cn");
        lcidToKey.put(2094, "de");
        lcidToKey.put(1136, "ng");
        lcidToKey.put(1135, "gl");
        lcidToKey.put(1134, "lu");
        lcidToKey.put(1133, "ru");
        lcidToKey.put(1132, "za");
        lcidToKey.put(1131, "bo");
        lcidToKey.put(1130, "ng");
        lcidToKey.put(1128, "ng");
        lcidToKey.put(1124, "ph");
        lcidToKey.put(1123, "af");
        lcidToKey.put(1122, "nl");
        lcidToKey.put(1121, "np");
        lcidToKey.put(1083, "no");
        lcidToKey.put(1117, "ca");
        // 9242 and 10266 map to "rs". Both give name "RS" and geo id 271, regardless of script.
        lcidToKey.put(9242, "rs");
        lcidToKey.put(1115, "lk");
        lcidToKey.put(10266, "rs");
        lcidToKey.put(1108, "la");
        lcidToKey.put(1107, "kh");
        lcidToKey.put(1106, "gb");
        lcidToKey.put(1105, "cn");
        lcidToKey.put(8251, "fi");
        lcidToKey.put(1101, "in");
        lcidToKey.put(1100, "in");
        lcidToKey.put(16393, "in");
        lcidToKey.put(1096, "in");
        lcidToKey.put(1093, "in");
        lcidToKey.put(1090, "tm");
        // 5146 maps to "ba". Together with 8218, 6170, 4122 and 7194, five identifiers share that
        // row.
        lcidToKey.put(5146, "ba");
        lcidToKey.put(1082, "mt");
        lcidToKey.put(12314, "me");
        lcidToKey.put(3131, "fi");
        lcidToKey.put(1077, "za");
        lcidToKey.put(1076, "za");
        lcidToKey.put(1074, "za");
        lcidToKey.put(1070, "de");
        lcidToKey.put(8218, "ba");
        lcidToKey.put(1064, "tj");
        lcidToKey.put(6170, "ba");
        lcidToKey.put(4155, "no");
        // 1047 maps to "ch", so, like the other Switzerland identifiers, it reports the
        // Italian-language text stored in that row.
        lcidToKey.put(1047, "ch");
        lcidToKey.put(5179, "se");
        lcidToKey.put(2155, "ec");
        lcidToKey.put(3179, "pe");
        lcidToKey.put(4122, "ba");
        lcidToKey.put(11290, "me");
        lcidToKey.put(7227, "se");
        lcidToKey.put(18441, "sg");
        lcidToKey.put(1152, "cn");
        lcidToKey.put(7194, "ba");
        // 21514 maps to "us", so its instance reads the English "United States" native name rather
        // than the "es-us" row.
        lcidToKey.put(21514, "us");
    }
}
