/*
 * Resolves a region code, a culture name or a numeric LCID to one row of fixed region and currency
 * data, and exposes that row's slots through getters. The static initializer fills two maps:
 * regionData maps lower-case keys to twelve-slot rows, and lcidToRegion maps LCIDs to regionData
 * keys. Each constructor checks its input, turns it into a regionData key and stores only that key
 * in regionCode. Every getter then looks the row up again and casts one slot. getCurrent builds
 * and caches an instance from the current CultureInfo, and equals, hashCode and toString all go
 * through getName.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

import java.util.HashMap;
import java.util.Locale;

/**
 * Contains information about the country/region.
 */
public class RegionInfo {
    /**
     * The current geographic region.
     */

    static RegionInfo current;

    /**
     * The regionData key this instance reads from. Every constructor path confirms the key with
     * containsKey before assigning it, and throws otherwise. Nothing in this class removes map
     * entries, so each getter's regionData.get(regionCode) finds a row. The key is lower case when
     * it comes from the String constructor, from lcidToRegion or from a hyphenated culture name.
     * It may be a bare code such as us or a full culture key such as en-us, and that choice
     * changes what getName returns.
     */
    private String regionCode;

    /**
     * Dictionary of region's names used in internal operations
     */
    private static HashMap<String, Object[]> regionData = new HashMap<String, Object[]>();

    /**
     * Dictionary of Region's LCID keys used in internal operations
     */
    private static HashMap<Integer, String> lcidToRegion = new HashMap<Integer, String>();

    /**
     * Gets a RegionInfo object that represents the region of the current culture.
     * The result is cached once it has been created.
     *
     * @return A RegionInfo object that represents the region of the current culture,
     * or null if the current culture is the invariant culture or a neutral culture.
     */
    public static RegionInfo getCurrent() {
        // The instance is built only on the first call that finds current null. Afterwards the
        // cached object is returned even if the current culture has since changed. When the
        // current culture is invariant or neutral, nothing is cached, so every such call consults
        // CultureInfo again and returns null.
        if (current == null) {
            // Only the LCID and the neutrality flag of the current culture are used here. Its name
            // is read later inside the constructor, and only when the LCID is missing from
            // lcidToRegion.
            CultureInfo culture = CultureInfo.getCurrent();
            // 127 (0x7F) is the LCID of the invariant culture
            if (culture.getLcid() != 127 && culture.isNeutralCulture() == false) {
                // Filtering out the invariant LCID and neutral cultures here avoids the two
                // ArgumentException branches of the int constructor. The InvalidOperationException
                // raised when the derived key has no regionData row still reaches the caller and
                // leaves current null.
                current = new RegionInfo(culture.getLcid());
            }
        }
        // Returns null when no region could be derived, so callers must check before calling any
        // getter on the result.
        return current;
    }

    /**
     * Initializes a new instance of the RegionInfo class based on the country or
     * region associated with the specified local identifier.
     */
    public RegionInfo(int lcid) {

        // This test runs before any map lookup. 127 is not a key of lcidToRegion, so without this
        // test it would go on to the CultureInfo fallback.
        if (lcid == 127) {
            throw new ArgumentException(
                    "There is no region associated with the Invariant Culture (Culture ID: 0x7F)."
            );
        }

        // There are two resolution paths. An LCID listed in lcidToRegion takes its region code
        // straight from the table without consulting CultureInfo, so the neutral-culture test
        // below applies only to LCIDs the table lacks. The int is boxed and matches the Integer
        // keys by value.
        if (!lcidToRegion.containsKey(lcid)) {
            // Fallback path: the culture object supplies both the neutrality flag and the name
            // from which the region key is cut.
            CultureInfo culture = CultureInfo.getCultureInfo(lcid);

            // A neutral culture has no region part to cut from its name, so it is rejected before
            // any name parsing.
            if (culture.isNeutralCulture()) {
                throw new ArgumentException(StringHelper.format(
                        "Culture ID {0} (0x{0:X4}) is a neutral culture; a region cannot be created from it.",
                        new Object[]{lcid})
                );
            }

            // On this path the region key comes from the culture name rather than from a table. It
            // succeeds only when the last segment of that name is a regionData key.
            String regionName = culture.getName();
            // The last hyphen is used so that three-segment names with a script tag still yield
            // their final segment. For tg-Cyrl-TJ the last hyphen is at index 7, and the code
            // keeps TJ.
            int lastIndexOf = regionName.lastIndexOf("-");
            // A result of -1 (no hyphen) or 0 (hyphen first) skips the cut. The whole culture name
            // then becomes the candidate key in its original case.
            if (lastIndexOf > 0) {
                // The count passed is length - 1 - lastIndexOf, which is the number of characters
                // after the hyphen, so the cut runs to the end of the name. For en-US: lastIndexOf
                // is 2, start is 3 and count is 5 - 1 - 2 = 2, giving US. Lower-casing turns that
                // into the key us. Locale.ROOT keeps the lower-casing independent of the default
                // locale.
                regionName = StringHelper.substring(regionName, lastIndexOf + 1, regionName.length() - 1 - lastIndexOf).toLowerCase(Locale.ROOT);
            }

            // A culture whose region segment has no row fails here with InvalidOperationException
            // rather than ArgumentException. Callers that catch only argument errors will not
            // catch it.
            if (!regionData.containsKey(regionName)) {
                throw new InvalidOperationException(
                        "Region '" + regionName + "' was not found in region's dictionary"
                );
            }

            // Only the key is kept and no row data is copied, so each getter performs its own map
            // lookup.
            this.regionCode = regionName;
        } else {

            // The table branch still checks that the mapped code has a row before accepting it.
            // Each code held by the lcidToRegion entries below appears as a regionData key, so for
            // those LCIDs this throw is not reached.
            if (!regionData.containsKey(lcidToRegion.get(lcid))) {
                throw new InvalidOperationException(
                        "Region '" + lcidToRegion.get(lcid) + "' was not found in region's dictionary"
                );
            }

            // lcidToRegion values are bare codes, never full culture keys. An instance built
            // through this branch therefore has the short form of getName: 0x0409 resolves to us,
            // and getName returns US.
            this.regionCode = lcidToRegion.get(lcid);
        }
    }

    /**
     * Initializes a new instance of the RegionInfo class based on the country or
     * region associated with the specified culture name.
     */
    public RegionInfo(String name) {

        // Null is rejected first so that the length and toLowerCase calls below cannot dereference
        // it.
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // An empty name gets its own message. Without this check it would fail the dictionary
        // lookup below with the not-found message instead.
        if (name.length() == 0) {
            throw new ArgumentException("Region name '" + name + "' is not supported.");
        }

        if (!regionData.containsKey(name.toLowerCase(Locale.ROOT))) {
            // Unlike the int constructor, this one raises ArgumentException for an unknown key.
            // There is no trimming and no hyphen parsing, so a padded string or an unlisted
            // culture name such as us-EN fails.
            throw new ArgumentException("Region '" + name + "' was not found in region's dictionary");
        }

        // Lower-casing uses the root locale, consistent with the lookup just above.
        this.regionCode = name.toLowerCase(Locale.ROOT);
    }

    /**
     * Gets the name, in English, of the currency used in the region.
     *
     * @return The name, in English, of the currency used in the region.
     */
    public String getCurrencyEnglishName() {
        // Each getter does a fresh regionData lookup with regionCode and casts one slot of the
        // row; the slot order is fixed by the rows in the static initializer. Slot 9 holds the
        // currency name in English, for example US Dollar for the us row.
        return (String) regionData.get(this.regionCode)[9];
    }

    /**
     * Gets the currency symbol associated with the region.
     *
     * @return The currency symbol associated with the region.
     */
    public String getCurrencySymbol() {
        // Slot 8 is the display symbol, and several rows share it: us, ca and au all hold $. The
        // symbol alone therefore cannot identify the currency, whereas slot 7 can.
        return (String) regionData.get(this.regionCode)[8];
    }

    /**
     * Gets the display name of the region, which is its English name.
     *
     * @return The English name of the region.
     */
    public String getDisplayName() {
        // Delegates instead of reading a slot itself, so it always matches getEnglishName, which
        // reads slot 3.
        return getEnglishName();
    }

    /**
     * Gets the geographical location identifier for this region.
     *
     * @return The geographical location identifier for this region.
     */
    public int getGeoId() {
        // Slot 5 holds an Integer in every row because the int literals in the initializer are
        // autoboxed, and the cast here unboxes it. For the mk and mk-mk rows this returns 19618.
        return (Integer) regionData.get(this.regionCode)[5];
    }

    /**
     * Gets a value indicating whether the region uses the metric system for
     * measurements.
     *
     * @return true if the region uses the metric system; otherwise, false.
     */
    public boolean isMetric() {
        // Slot 6 is an autoboxed Boolean. Its value depends on the key, not only on the country:
        // sg gives false while en-sg gives true, and ca gives true while moh-ca gives false.
        return (Boolean) regionData.get(this.regionCode)[6];
    }

    /**
     * Gets the three-letter ISO 4217 code of the currency used in this region.
     *
     * @return The three-letter ISO 4217 code of the currency used in this region.
     */
    public String getCurrencyIsoCode() {
        // Slot 7 is the currency code, and rows for different regions can share it: ec, pr, sv and
        // us all return USD.
        return (String) regionData.get(this.regionCode)[7];
    }

    /**
     * Gets the full name of the region in English.
     *
     * @return The full name of the region in English.
     */
    public String getEnglishName() {
        // Slot 3 is the English region name. Culture-keyed rows repeat their region's English
        // name, so de and de-de both return Germany.
        return (String) regionData.get(this.regionCode)[3];
    }

    /**
     * Gets the full name of the region, in the native language of the region.
     *
     * @return The full name of the region, in the native language of the region.
     */
    public String getNativeName() {
        // Slot 4 follows the language of a culture key. The ca-es row returns Espanya and es-es
        // returns España, although both carry the country code ES.
        return (String) regionData.get(this.regionCode)[4];
    }

    /**
     * Gets the full, native-language name of the currency used in this region.
     *
     * @return The full, native-language name of the currency used in this region.
     */
    public String getCurrencyNativeName() {
        // Slot 10 is the currency name in the row's native language and pairs with slot 9, which
        // is the English name.
        return (String) regionData.get(this.regionCode)[10];
    }

    /**
     * Gets the name of the current region.
     *
     * @return The name of the current region.
     */
    public String getName() {
        // Slot 11 takes its form from the key. Bare-code rows hold the upper-case code (us gives
        // US), while culture-keyed rows hold the culture name in mixed case (en-us gives en-US).
        // equals, hashCode and toString all depend on this value.
        return (String) regionData.get(this.regionCode)[11];
    }

    /**
     * Gets the three-letter code defined in ISO 3166.
     *
     * @return The three-letter code defined in ISO 3166. For example, the three
     * letter code for the United States is USA.
     */
    public String getThreeLetterIsoName() {
        // Slot 1 equals slot 2 in most rows, but not in all of them. mo returns MAC here and MCO
        // from getThreeLetterWindowsName; np returns NPL against NEP, and ro returns ROU against
        // ROM.
        return (String) regionData.get(this.regionCode)[1];
    }

    /**
     * Gets the three-letter code assigned by Windows to the region.
     *
     * @return The three-letter code assigned by Windows to the region. For
     * example, the three-letter code for the United States is USA.
     */
    public String getThreeLetterWindowsName() {
        // Slot 2 can differ between rows of the same country: de returns DEU, while hsb-de and
        // dsb-de return GER.
        return (String) regionData.get(this.regionCode)[2];
    }

    /**
     * Gets the two-letter code defined in ISO 3166.
     *
     * @return The two-letter code defined in ISO 3166. For example, the two letter
     * code for the United States is US.
     */
    public String getTwoLetterIsoName() {
        // Slot 0 holds two letters in most rows, but the 029 and en-029 rows hold the
        // three-character string 029.
        return (String) regionData.get(this.regionCode)[0];
    }

    /**
     * Compares the region to a specified object.
     *
     * @param value An object that derives from the RegionInfo class.
     */
    @Override
    public boolean equals(Object value) {
        // When tryCast returns null, the method answers false without reading any slot.
        RegionInfo region = TypeCast.tryCast(value, RegionInfo.class);

        // Equality rests only on slot 11, not on regionCode. new RegionInfo("us") and new
        // RegionInfo(0x0409) both resolve to the key us and the name US, so they are equal. new
        // RegionInfo("en-US") resolves to en-us with the name en-US, so it equals neither,
        // although all three describe the same country.
        return region != null && StringHelper.equalsNullSafe(this.getName(), region.getName());
    }

    /**
     * Hashes the same slot 11 string that equals compares, so instances that are equal always
     * produce the same hash code.
     */
    @Override
    public int hashCode() {
        return this.getName().hashCode();
    }

    /**
     * Returns this region's name.
     */
    @Override
    public String toString() {
        // Returns slot 11, so printing an instance shows US for the us key and en-US for the en-us
        // key.
        return this.getName();
    }

    static {
        // Row layout for every regionData entry: 0 two-letter ISO code, 1 three-letter ISO code, 2
        // three-letter Windows code, 3 English name, 4 native name, 5 geographic ID, 6 metric
        // flag, 7 currency ISO code, 8 currency symbol, 9 currency English name, 10 currency
        // native name, 11 name. The getters read these positions by index, so adding or reordering
        // a slot means changing every getter. This block relies on both maps already existing;
        // their initializers appear earlier in the class and run first.
        regionData.put("ae", new Object[]{"AE", "ARE", "ARE", "U.A.E.", "الإمارات العربية المتحدة", 224, true, "AED", "د.إ.\u200F", "UAE Dirham", "درهم\u00A0اماراتي", "AE"});
        regionData.put("af", new Object[]{"AF", "AFG", "AFG", "Afghanistan", "افغانستان", 3, true, "AFN", "؋", "Afghani", "افغانى", "AF"});
        regionData.put("al", new Object[]{"AL", "ALB", "ALB", "Albania", "Shqipëria", 6, true, "ALL", "Lek", "Albanian Lek", "Lek", "AL"});
        regionData.put("am", new Object[]{"AM", "ARM", "ARM", "Armenia", "Հայաստան", 7, true, "AMD", "դր.", "Armenian Dram", "դրամ", "AM"});
        regionData.put("ar", new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso", "Peso", "AR"});
        regionData.put("at", new Object[]{"AT", "AUT", "AUT", "Austria", "Österreich", 14, true, "EUR", "€", "Euro", "Euro", "AT"});
        regionData.put("au", new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar", "Australian Dollar", "AU"});
        regionData.put("az", new Object[]{"AZ", "AZE", "AZE", "Azerbaijan", "Азәрбајҹан", 5, true, "AZN", "ман.", "Azerbaijanian Manat", "рубль", "AZ"});
        // The bare ba row is the target of five lcidToRegion keys (0x141a, 0x201a, 0x181a, 0x101a
        // and 0x1c1a). All of them therefore return this row's Latin-script native name, even
        // where a Cyrillic culture row such as sr-cyrl-ba exists.
        regionData.put("ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "BA"});
        regionData.put("bd", new Object[]{"BD", "BGD", "BGD", "Bangladesh", "বাংলাদেশ", 23, true, "BDT", "৳", "Bangladeshi Taka", "টাকা", "BD"});
        regionData.put("be", new Object[]{"BE", "BEL", "BEL", "Belgium", "België", 21, true, "EUR", "€", "Euro", "euro", "BE"});
        regionData.put("bg", new Object[]{"BG", "BGR", "BGR", "Bulgaria", "България", 35, true, "BGN", "лв.", "Bulgarian Lev", "България лев", "BG"});
        regionData.put("bh", new Object[]{"BH", "BHR", "BHR", "Bahrain", "البحرين", 17, true, "BHD", "د.ب.\u200F", "Bahraini Dinar", "دينار\u00A0بحريني", "BH"});
        regionData.put("bn", new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$", "Brunei Dollar", "Ringgit", "BN"});
        regionData.put("bo", new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "BO"});
        regionData.put("br", new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "BR"});
        regionData.put("by", new Object[]{"BY", "BLR", "BLR", "Belarus", "Беларусь", 29, true, "BYR", "р.", "Belarusian Ruble", "рубль", "BY"});
        regionData.put("bz", new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar", "Belize Dollar", "BZ"});
        regionData.put("ca", new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "CA"});
        // getNativeName for the bare ch row returns the same text as the it-ch row. 0x0807,
        // 0x0810, 0x100c and 0x0417 all map here, so none of them reaches the de-ch or fr-ch text.
        regionData.put("ch", new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc", "Franco svizzero", "CH"});
        regionData.put("cl", new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "CL"});
        regionData.put("cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "中华人民共和国", 45, true, "CNY", "¥", "PRC Yuan Renminbi", "人民币", "CN"});
        regionData.put("co", new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso", "CO"});
        regionData.put("cr", new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "₡", "Costa Rican Colon", "Colón", "CR"});
        regionData.put("cz", new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "Česká\u00A0republika", 75, true, "CZK", "Kč", "Czech Koruna", "Koruna Česká", "CZ"});
        regionData.put("de", new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "€", "Euro", "Euro", "DE"});
        regionData.put("dk", new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "DK"});
        regionData.put("do", new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "República Dominicana", 65, true, "DOP", "RD$", "Dominican Peso", "Peso", "DO"});
        regionData.put("dz", new Object[]{"DZ", "DZA", "DZA", "Algeria", "الجزائر", 4, true, "DZD", "د.ج.\u200F", "Algerian Dinar", "دينار\u00A0جزائري", "DZ"});
        regionData.put("ec", new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar", "EC"});
        regionData.put("ee", new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon", "EE"});
        regionData.put("eg", new Object[]{"EG", "EGY", "EGY", "Egypt", "مصر", 67, true, "EGP", "ج.م.\u200F", "Egyptian Pound", "جنيه\u00A0مصري", "EG"});
        regionData.put("es", new Object[]{"ES", "ESP", "ESP", "Spain", "España", 217, true, "EUR", "€", "Euro", "euro", "ES"});
        regionData.put("et", new Object[]{"ET", "ETH", "ETH", "Ethiopia", "ኢትዮጵያ", 73, true, "ETB", "ETB", "Ethiopian Birr", "ብር", "ET"});
        regionData.put("fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "€", "Euro", "euro", "FI"});
        regionData.put("fo", new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "Føroyar", 81, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "FO"});
        regionData.put("fr", new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "€", "Euro", "euro", "FR"});
        // Reached from 0x0809, 0x0491 and 0x0452 in lcidToRegion. The cy-gb and gd-gb rows, with
        // their own native text, are reachable only by name.
        regionData.put("gb", new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "£", "UK Pound Sterling", "Pound Sterling", "GB"});
        regionData.put("ge", new Object[]{"GE", "GEO", "GEO", "Georgia", "საქართველო", 88, true, "GEL", "Lari", "Lari", "ლარი", "GE"});
        regionData.put("gl", new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.", "Danish Krone", "korunni", "GL"});
        regionData.put("gr", new Object[]{"GR", "GRC", "GRC", "Greece", "Ελλάδα", 98, true, "EUR", "€", "Euro", "ευρώ", "GR"});
        regionData.put("gt", new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "GT"});
        regionData.put("hk", new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "香港特別行政區", 104, true, "HKD", "HK$", "Hong Kong Dollar", "港幣", "HK"});
        regionData.put("hn", new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira", "Lempira", "HN"});
        regionData.put("hr", new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna", "hrvatska kuna", "HR"});
        regionData.put("hu", new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarország", 109, true, "HUF", "Ft", "Hungarian Forint", "forint", "HU"});
        regionData.put("id", new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah", "Rupiah", "ID"});
        regionData.put("ie", new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "€", "Euro", "Euro", "IE"});
        regionData.put("il", new Object[]{"IL", "ISR", "ISR", "Israel", "ישראל", 117, true, "ILS", "₪", "Israeli New Shekel", "שקל חדש", "IL"});
        regionData.put("in", new Object[]{"IN", "IND", "IND", "India", "भारत", 113, true, "INR", "रु", "Indian Rupee", "रुपया", "IN"});
        regionData.put("iq", new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "العراق", 121, true, "IQD", "د.ع.\u200F", "Iraqi Dinar", "دينار\u00A0عراقي", "IQ"});
        regionData.put("ir", new Object[]{"IR", "IRN", "IRN", "Iran", "ایران", 116, true, "IRR", "ريال", "Iranian Rial", "رىال", "IR"});
        regionData.put("is", new Object[]{"IS", "ISL", "ISL", "Iceland", "Ísland", 110, true, "ISK", "kr.", "Icelandic Krona", "Króna", "IS"});
        regionData.put("it", new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "€", "Euro", "euro", "IT"});
        // Slot 6 is false here, so isMetric returns false for jm. The other bare-code rows that
        // hold false are ke, ph, sg, us, zw and 029.
        regionData.put("jm", new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar", "Jamaican Dollar", "JM"});
        regionData.put("jo", new Object[]{"JO", "JOR", "JOR", "Jordan", "الأردن", 126, true, "JOD", "د.ا.\u200F", "Jordanian Dinar", "دينار\u00A0اردني", "JO"});
        regionData.put("jp", new Object[]{"JP", "JPN", "JPN", "Japan", "日本", 122, true, "JPY", "¥", "Japanese Yen", "円", "JP"});
        regionData.put("ke", new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling", "Shilingi", "KE"});
        regionData.put("kg", new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan", "Кыргызстан", 130, true, "KGS", "сом", "som", "сом", "KG"});
        regionData.put("kh", new Object[]{"KH", "KHM", "KHM", "Cambodia", "កម្ពុជា", 40, true, "KHR", "៛", "Riel", "x179A\u17c0\u179b", "KH"});
        regionData.put("kr", new Object[]{"KR", "KOR", "KOR", "Korea", "대한민국", 134, true, "KRW", "₩", "Korean Won", "원", "KR"});
        regionData.put("kw", new Object[]{"KW", "KWT", "KWT", "Kuwait", "الكويت", 136, true, "KWD", "د.ك.\u200F", "Kuwaiti Dinar", "دينار\u00A0كويتي", "KW"});
        regionData.put("kz", new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "Қазақстан", 137, true, "KZT", "Т", "Tenge", "Т", "KZ"});
        regionData.put("la", new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "ສ.ປ.ປ. ລາວ", 138, true, "LAK", "₭", "Kip", "ກີບ", "LA"});
        regionData.put("lb", new Object[]{"LB", "LBN", "LBN", "Lebanon", "لبنان", 139, true, "LBP", "ل.ل.\u200F", "Lebanese Pound", "ليرة لبناني", "LB"});
        regionData.put("li", new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF", "Swiss Franc", "Schweizer Franken", "LI"});
        regionData.put("lk", new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf", 42, true, "LKR", "රු.", "Sri Lanka Rupee", "රුපියල්", "LK"});
        regionData.put("lt", new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas", "Litas", "LT"});
        regionData.put("lu", new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "€", "Euro", "euro", "LU"});
        regionData.put("lv", new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats", "LV"});
        regionData.put("ly", new Object[]{"LY", "LBY", "LBY", "Libya", "ليبيا", 148, true, "LYD", "د.ل.\u200F", "Libyan Dinar", "دينار\u00A0ليبي", "LY"});
        regionData.put("ma", new Object[]{"MA", "MAR", "MAR", "Morocco", "المملكة المغربية", 159, true, "MAD", "د.م.\u200F", "Moroccan Dirham", "درهم\u00A0مغربي", "MA"});
        regionData.put("mc", new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principauté de Monaco", 158, true, "EUR", "€", "Euro", "euro", "MC"});
        regionData.put("me", new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "€", "Euro", "Euro", "ME"});
        regionData.put("mk", new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)", "Македонија", 19618, true, "MKD", "ден.", "Macedonian Denar", "денар", "MK"});
        regionData.put("mn", new Object[]{"MN", "MNG", "MNG", "Mongolia", "Монгол\u00A0улс", 154, true, "MNT", "₮", "Tugrik", "Төгрөг", "MN"});
        // Slots 1 and 2 differ in this row. Slot 2 reads MCO, the same value as slot 1 and slot 2
        // of the mc row, so a three-letter Windows code alone does not identify a row.
        regionData.put("mo", new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "澳門特別行政區", 151, true, "MOP", "MOP", "Macao Pataca", "澳門幣", "MO"});
        regionData.put("mt", new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "€", "Euro", "euro", "MT"});
        regionData.put("mv", new Object[]{"MV", "MDV", "MDV", "Maldives", "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR", "ރ.", "Rufiyaa", "ރުފިޔާ", "MV"});
        regionData.put("mx", new Object[]{"MX", "MEX", "MEX", "Mexico", "México", 166, true, "MXN", "$", "Mexican Peso", "Peso", "MX"});
        regionData.put("my", new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Ringgit Malaysia", "MY"});
        regionData.put("ng", new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira", "NG"});
        regionData.put("ni", new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$", "Nicaraguan Cordoba Oro", "Córdoba", "NI"});
        regionData.put("nl", new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "€", "Euro", "euro", "NL"});
        regionData.put("no", new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "NO"});
        // Slot 1 reads NPL and slot 2 reads NEP; the ne-np row repeats the same pair, so both keys
        // give the same ISO and Windows answers.
        regionData.put("np", new Object[]{"NP", "NPL", "NEP", "Nepal", "नेपाल", 178, true, "NPR", "रु", "Nepalese Rupees", "रुपैयाँ", "NP"});
        regionData.put("nz", new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$", "New Zealand Dollar", "New Zealand Dollar", "NZ"});
        regionData.put("om", new Object[]{"OM", "OMN", "OMN", "Oman", "عمان", 164, true, "OMR", "ر.ع.\u200F", "Omani Rial", "ريال\u00A0عماني", "OM"});
        regionData.put("pa", new Object[]{"PA", "PAN", "PAN", "Panama", "Panamá", 192, true, "PAB", "B/.", "Panamanian Balboa", "Balboa", "PA"});
        regionData.put("pe", new Object[]{"PE", "PER", "PER", "Peru", "Perú", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "PE"});
        regionData.put("ph", new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php", "Philippine Peso", "Philippine Peso", "PH"});
        regionData.put("pk", new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan", "پاکستان", 190, true, "PKR", "Rs", "Pakistan Rupee", "روپيه", "PK"});
        regionData.put("pl", new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "zł", "Polish Zloty", "Złoty", "PL"});
        regionData.put("pr", new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar", "US Dollar", "PR"});
        regionData.put("pt", new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "€", "Euro", "euro", "PT"});
        regionData.put("py", new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani", "Guaraní", "PY"});
        regionData.put("qa", new Object[]{"QA", "QAT", "QAT", "Qatar", "قطر", 197, true, "QAR", "ر.ق.\u200F", "Qatari Rial", "ريال\u00A0قطري", "QA"});
        // ROU and ROM differ here as well, and ro-ro carries the same pair, so the bare and
        // culture keys agree.
        regionData.put("ro", new Object[]{"RO", "ROU", "ROM", "Romania", "România", 200, true, "RON", "lei", "Romanian Leu", "Leu", "RO"});
        regionData.put("rs", new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar", "RS"});
        regionData.put("ru", new Object[]{"RU", "RUS", "RUS", "Russia", "Россия", 203, true, "RUB", "р.", "Russian Ruble", "рубль", "RU"});
        regionData.put("rw", new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc", "Ifaranga", "RW"});
        regionData.put("sa", new Object[]{"SA", "SAU", "SAU", "Saudi Arabia", "المملكة العربية السعودية", 205, true, "SAR", "ر.س.\u200F", "Saudi Riyal", "ريال\u00A0سعودي", "SA"});
        regionData.put("se", new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona", "Svensk krona", "SE"});
        regionData.put("sg", new Object[]{"SG", "SGP", "SGP", "Singapore", "新加坡", 215, false, "SGD", "$", "Singapore Dollar", "新币", "SG"});
        regionData.put("si", new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "€", "Euro", "Euro", "SI"});
        regionData.put("sk", new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovenská republika", 143, true, "EUR", "€", "Euro", "euro", "SK"});
        regionData.put("sn", new Object[]{"SN", "SEN", "SEN", "Senegal", "Sénégal", 210, true, "XOF", "XOF", "XOF Senegal", "XOF Senegal", "SN"});
        regionData.put("sv", new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar", "US Dolar", "SV"});
        regionData.put("sy", new Object[]{"SY", "SYR", "SYR", "Syria", "سوريا", 222, true, "SYP", "ل.س.\u200F", "Syrian Pound", "ليرة سوري", "SY"});
        regionData.put("th", new Object[]{"TH", "THA", "THA", "Thailand", "ไทย", 227, true, "THB", "฿", "Thai Baht", "บาท", "TH"});
        regionData.put("tj", new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan", "Тоҷикистон", 228, true, "TJS", "т.р.", "Ruble", "руб", "TJ"});
        regionData.put("tm", new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "Türkmenistan", 238, true, "TMT", "m.", "Turkmen manat", "manat", "TM"});
        regionData.put("tn", new Object[]{"TN", "TUN", "TUN", "Tunisia", "تونس", 234, true, "TND", "د.ت.\u200F", "Tunisian Dinar", "دينار\u00A0تونسي", "TN"});
        regionData.put("tr", new Object[]{"TR", "TUR", "TUR", "Turkey", "Türkiye", 235, true, "TRY", "TL", "Turkish Lira", "Türk Lirası", "TR"});
        regionData.put("tt", new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$", "Trinidad Dollar", "Trinidad Dollar", "TT"});
        regionData.put("tw", new Object[]{"TW", "TWN", "TWN", "Taiwan", "台灣", 237, true, "TWD", "NT$", "New Taiwan Dollar", "新台幣", "TW"});
        regionData.put("ua", new Object[]{"UA", "UKR", "UKR", "Ukraine", "Україна", 241, true, "UAH", "₴", "Ukrainian Grivna", "гривня", "UA"});
        // Target of lcidToRegion keys 0x0409 and 0x540A, so new RegionInfo(0x0409) and new
        // RegionInfo("us") read this same row and compare equal.
        regionData.put("us", new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar", "US Dollar", "US"});
        regionData.put("uy", new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso", "UY"});
        regionData.put("uz", new Object[]{"UZ", "UZB", "UZB", "Uzbekistan", "Ўзбекистон\u00A0Республикаси", 247, true, "UZS", "сўм", "Uzbekistan Som", "сўм", "UZ"});
        regionData.put("ve", new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela", "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bolívar", "VE"});
        regionData.put("vn", new Object[]{"VN", "VNM", "VNM", "Vietnam", "Việt Nam", 251, true, "VND", "₫", "Vietnamese Dong", "\u0110\u00f4\u0300ng", "VN"});
        regionData.put("ye", new Object[]{"YE", "YEM", "YEM", "Yemen", "اليمن", 261, true, "YER", "ر.ي.\u200F", "Yemeni Rial", "ريال\u00A0يمني", "YE"});
        regionData.put("za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "ZA"});
        regionData.put("zw", new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar", "Zimbabwe Dollar", "ZW"});
        // Reached from lcidToRegion keys 0x081a and 0x0c1a. The sr-latn-cs and sr-cyrl-cs rows
        // hold the same codes and geo ID, with Latin and Cyrillic native text respectively.
        regionData.put("cs", new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Србија и Црна Гора (Претходно)", 269, true, "CSD", "Дин.", "Serbian Dinar", "динар", "CS"});
        // From here on the keys are full culture names in lower case. They are reachable only
        // through the String constructor, because lcidToRegion maps only to bare codes and the
        // LCID fallback keeps only the last segment of a hyphenated name. Their slot 11 keeps the
        // mixed-case culture name.
        regionData.put("ar-sa", new Object[]{"SA", "SAU", "SAU", "Saudi Arabia", "المملكة العربية السعودية", 205, true, "SAR", "ر.س.\u200F", "Saudi Riyal", "ريال\u00A0سعودي", "ar-SA"});
        regionData.put("bg-bg", new Object[]{"BG", "BGR", "BGR", "Bulgaria", "България", 35, true, "BGN", "лв.", "Bulgarian Lev", "България лев", "bg-BG"});
        regionData.put("ca-es", new Object[]{"ES", "ESP", "ESP", "Spain", "Espanya", 217, true, "EUR", "€", "Euro", "euro", "ca-ES"});
        regionData.put("zh-tw", new Object[]{"TW", "TWN", "TWN", "Taiwan", "台灣", 237, true, "TWD", "NT$", "New Taiwan Dollar", "新台幣", "zh-TW"});
        regionData.put("cs-cz", new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "Česká\u00A0republika", 75, true, "CZK", "Kč", "Czech Koruna", "Koruna Česká", "cs-CZ"});
        regionData.put("da-dk", new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "da-DK"});
        regionData.put("de-de", new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "€", "Euro", "Euro", "de-DE"});
        regionData.put("el-gr", new Object[]{"GR", "GRC", "GRC", "Greece", "Ελλάδα", 98, true, "EUR", "€", "Euro", "ευρώ", "el-GR"});
        // new RegionInfo("en-US") lands here. The row matches the us row in every slot except slot
        // 11, which is why an instance built from it does not equal one built from us.
        regionData.put("en-us", new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar", "US Dollar", "en-US"});
        regionData.put("fi-fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "€", "Euro", "euro", "fi-FI"});
        regionData.put("fr-fr", new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "€", "Euro", "euro", "fr-FR"});
        regionData.put("he-il", new Object[]{"IL", "ISR", "ISR", "Israel", "ישראל", 117, true, "ILS", "₪", "Israeli New Shekel", "שקל חדש", "he-IL"});
        regionData.put("hu-hu", new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarország", 109, true, "HUF", "Ft", "Hungarian Forint", "forint", "hu-HU"});
        regionData.put("is-is", new Object[]{"IS", "ISL", "ISL", "Iceland", "Ísland", 110, true, "ISK", "kr.", "Icelandic Krona", "Króna", "is-IS"});
        regionData.put("it-it", new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "€", "Euro", "euro", "it-IT"});
        regionData.put("ja-jp", new Object[]{"JP", "JPN", "JPN", "Japan", "日本", 122, true, "JPY", "¥", "Japanese Yen", "円", "ja-JP"});
        regionData.put("ko-kr", new Object[]{"KR", "KOR", "KOR", "Korea", "대한민국", 134, true, "KRW", "₩", "Korean Won", "원", "ko-KR"});
        regionData.put("nl-nl", new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "€", "Euro", "euro", "nl-NL"});
        regionData.put("nb-no", new Object[]{"NO", "NOR", "NOR", "Norway", "Norge", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "nb-NO"});
        regionData.put("pl-pl", new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "zł", "Polish Zloty", "Złoty", "pl-PL"});
        regionData.put("pt-br", new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "pt-BR"});
        regionData.put("rm-ch", new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizra", 223, true, "CHF", "fr.", "Swiss Franc", "Franc svizzer", "rm-CH"});
        regionData.put("ro-ro", new Object[]{"RO", "ROU", "ROM", "Romania", "România", 200, true, "RON", "lei", "Romanian Leu", "Leu", "ro-RO"});
        regionData.put("ru-ru", new Object[]{"RU", "RUS", "RUS", "Russia", "Россия", 203, true, "RUB", "р.", "Russian Ruble", "рубль", "ru-RU"});
        regionData.put("hr-hr", new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna", "hrvatska kuna", "hr-HR"});
        regionData.put("sk-sk", new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovenská republika", 143, true, "EUR", "€", "Euro", "euro", "sk-SK"});
        regionData.put("sq-al", new Object[]{"AL", "ALB", "ALB", "Albania", "Shqipëria", 6, true, "ALL", "Lek", "Albanian Lek", "Lek", "sq-AL"});
        regionData.put("sv-se", new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona", "Svensk krona", "sv-SE"});
        regionData.put("th-th", new Object[]{"TH", "THA", "THA", "Thailand", "ไทย", 227, true, "THB", "฿", "Thai Baht", "บาท", "th-TH"});
        regionData.put("tr-tr", new Object[]{"TR", "TUR", "TUR", "Turkey", "Türkiye", 235, true, "TRY", "TL", "Turkish Lira", "Türk Lirası", "tr-TR"});
        regionData.put("ur-pk", new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan", "پاکستان", 190, true, "PKR", "Rs", "Pakistan Rupee", "روپيه", "ur-PK"});
        regionData.put("id-id", new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah", "Rupiah", "id-ID"});
        regionData.put("uk-ua", new Object[]{"UA", "UKR", "UKR", "Ukraine", "Україна", 241, true, "UAH", "₴", "Ukrainian Grivna", "гривня", "uk-UA"});
        regionData.put("be-by", new Object[]{"BY", "BLR", "BLR", "Belarus", "Беларусь", 29, true, "BYR", "р.", "Belarusian Ruble", "рубль", "be-BY"});
        regionData.put("sl-si", new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "€", "Euro", "Euro", "sl-SI"});
        regionData.put("et-ee", new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon", "et-EE"});
        regionData.put("lv-lv", new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats", "lv-LV"});
        regionData.put("lt-lt", new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas", "Litas", "lt-LT"});
        // A three-segment key. The String constructor reaches it only when given the full name
        // tg-Cyrl-TJ, in any case, while the LCID fallback would cut that same name down to tj.
        regionData.put("tg-cyrl-tj", new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan", "Тоҷикистон", 228, true, "TJS", "т.р.", "Ruble", "руб", "tg-Cyrl-TJ"});
        regionData.put("fa-ir", new Object[]{"IR", "IRN", "IRN", "Iran", "ایران", 116, true, "IRR", "ريال", "Iranian Rial", "رىال", "fa-IR"});
        regionData.put("vi-vn", new Object[]{"VN", "VNM", "VNM", "Vietnam", "Việt Nam", 251, true, "VND", "₫", "Vietnamese Dong", "\u0110\u00f4\u0300ng", "vi-VN"});
        regionData.put("hy-am", new Object[]{"AM", "ARM", "ARM", "Armenia", "Հայաստան", 7, true, "AMD", "դր.", "Armenian Dram", "դրամ", "hy-AM"});
        // Latin-script row for the same country as az-cyrl-az; the two differ in native name,
        // currency symbol and currency native name. lcidToRegion sends both 0x042c and 0x082c to
        // the single bare az row instead.
        regionData.put("az-latn-az", new Object[]{"AZ", "AZE", "AZE", "Azerbaijan", "Azərbaycan", 5, true, "AZN", "man.", "Azerbaijanian Manat", "manat", "az-Latn-AZ"});
        regionData.put("eu-es", new Object[]{"ES", "ESP", "ESP", "Spain", "Espainia", 217, true, "EUR", "€", "Euro", "euro", "eu-ES"});
        regionData.put("hsb-de", new Object[]{"DE", "DEU", "GER", "Germany", "Němska", 94, true, "EUR", "€", "Euro", "Euro", "hsb-DE"});
        regionData.put("mk-mk", new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)", "Македонија", 19618, true, "MKD", "ден.", "Macedonian Denar", "денар", "mk-MK"});
        regionData.put("tn-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Aforika Borwa", 209, true, "ZAR", "R", "South African Rand", "Rand", "tn-ZA"});
        regionData.put("xh-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "uMzantsi Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "xh-ZA"});
        regionData.put("zu-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "iNingizimu Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "zu-ZA"});
        regionData.put("af-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "af-ZA"});
        regionData.put("ka-ge", new Object[]{"GE", "GEO", "GEO", "Georgia", "საქართველო", 88, true, "GEL", "Lari", "Lari", "ლარი", "ka-GE"});
        regionData.put("fo-fo", new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "Føroyar", 81, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "fo-FO"});
        regionData.put("hi-in", new Object[]{"IN", "IND", "IND", "India", "भारत", 113, true, "INR", "रु", "Indian Rupee", "रुपया", "hi-IN"});
        regionData.put("mt-mt", new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "€", "Euro", "euro", "mt-MT"});
        regionData.put("se-no", new Object[]{"NO", "NOR", "NOR", "Norway", "Norga", 177, true, "NOK", "kr", "Norwegian Krone", "kruvdno", "se-NO"});
        regionData.put("ms-my", new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Ringgit Malaysia", "ms-MY"});
        regionData.put("kk-kz", new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "Қазақстан", 137, true, "KZT", "Т", "Tenge", "Т", "kk-KZ"});
        regionData.put("ky-kg", new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan", "Кыргызстан", 130, true, "KGS", "сом", "som", "сом", "ky-KG"});
        regionData.put("sw-ke", new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling", "Shilingi", "sw-KE"});
        regionData.put("tk-tm", new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "Türkmenistan", 238, true, "TMT", "m.", "Turkmen manat", "manat", "tk-TM"});
        regionData.put("uz-latn-uz", new Object[]{"UZ", "UZB", "UZB", "Uzbekistan", "U'zbekiston Respublikasi", 247, true, "UZS", "so'm", "Uzbekistan Som", "so‘m", "uz-Latn-UZ"});
        regionData.put("tt-ru", new Object[]{"RU", "RUS", "RUS", "Russia", "Россия", 203, true, "RUB", "р.", "Russian Ruble", "рубль", "tt-RU"});
        regionData.put("bn-in", new Object[]{"IN", "IND", "IND", "India", "ভারত", 113, true, "INR", "টা", "Indian Rupee", "টাকা", "bn-IN"});
        regionData.put("pa-in", new Object[]{"IN", "IND", "IND", "India", "ਭਾਰਤ", 113, true, "INR", "ਰੁ", "Indian Rupee", "ਰੁਪਿਆ", "pa-IN"});
        regionData.put("gu-in", new Object[]{"IN", "IND", "IND", "India", "ભારત", 113, true, "INR", "રૂ", "Indian Rupee", "રૂપિયો", "gu-IN"});
        regionData.put("or-in", new Object[]{"IN", "IND", "IND", "India", "ଭାରତ", 113, true, "INR", "ଟ", "Indian Rupee", "ଟଙ୍କା", "or-IN"});
        regionData.put("ta-in", new Object[]{"IN", "IND", "IND", "India", "இந்தியா", 113, true, "INR", "ரூ", "Indian Rupee", "ரூபாய்", "ta-IN"});
        regionData.put("te-in", new Object[]{"IN", "IND", "IND", "India", "భారత\u00A0దేశం", 113, true, "INR", "రూ", "Indian Rupee", "రూపాయి", "te-IN"});
        regionData.put("kn-in", new Object[]{"IN", "IND", "IND", "India", "ಭಾರತ", 113, true, "INR", "ರೂ", "Indian Rupee", "ರೂಪಾಯಿ", "kn-IN"});
        regionData.put("ml-in", new Object[]{"IN", "IND", "IND", "India", "ഭാരതം", 113, true, "INR", "ക", "Indian Rupee", "രൂപ", "ml-IN"});
        regionData.put("as-in", new Object[]{"IN", "IND", "IND", "India", "ভাৰত", 113, true, "INR", "ট", "Indian Rupee", "টকা", "as-IN"});
        regionData.put("mr-in", new Object[]{"IN", "IND", "IND", "India", "भारत", 113, true, "INR", "रु", "Indian Rupee", "रुपया", "mr-IN"});
        regionData.put("sa-in", new Object[]{"IN", "IND", "IND", "India", "भारतम्", 113, true, "INR", "रु", "Indian Rupee", "\u0930\u0941\u094d\u092f\u0915\u092e\u094d", "sa-IN"});
        regionData.put("mn-mn", new Object[]{"MN", "MNG", "MNG", "Mongolia", "Монгол\u00A0улс", 154, true, "MNT", "₮", "Tugrik", "Төгрөг", "mn-MN"});
        regionData.put("bo-cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "\u0f40\u0fb2\u0f74\u0f44\u0f0b\u0f67\u0fad\u0f0b\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f66\u0fa4\u0fb1\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f41\u0f56\u0f0d", 45, true, "CNY", "¥", "PRC Renminbi", "\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f66\u0f92\u0f7c\u0f62\u0f0d", "bo-CN"});
        regionData.put("cy-gb", new Object[]{"GB", "GBR", "GBR", "United Kingdom", "y Deyrnas Unedig", 242, true, "GBP", "£", "UK Pound Sterling", "UK Pound Sterling", "cy-GB"});
        regionData.put("km-kh", new Object[]{"KH", "KHM", "KHM", "Cambodia", "កម្ពុជា", 40, true, "KHR", "៛", "Riel", "x179A\u17c0\u179b", "km-KH"});
        regionData.put("lo-la", new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "ສ.ປ.ປ. ລາວ", 138, true, "LAK", "₭", "Kip", "ກີບ", "lo-LA"});
        regionData.put("gl-es", new Object[]{"ES", "ESP", "ESP", "Spain", "España", 217, true, "EUR", "€", "Euro", "euro", "gl-ES"});
        regionData.put("kok-in", new Object[]{"IN", "IND", "IND", "India", "भारत", 113, true, "INR", "रु", "Indian Rupee", "रुपय", "kok-IN"});
        regionData.put("syr-sy", new Object[]{"SY", "SYR", "SYR", "Syria", "سوريا", 222, true, "SYP", "ل.س.\u200F", "Syrian Pound", "جنيه\u00A0سوري", "syr-SY"});
        regionData.put("si-lk", new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf", 42, true, "LKR", "රු.", "Sri Lanka Rupee", "රුපියල්", "si-LK"});
        regionData.put("iu-cans-ca", new Object[]{"CA", "CAN", "CAN", "Canada", "\u1472\u14c7\u1455", 39, true, "CAD", "$", "Canadian Dollar", "\u1472\u14c7\u1455\u1405\u1449 \u146e\u14c7\u1405\u152d\u1593", "iu-Cans-CA"});
        regionData.put("am-et", new Object[]{"ET", "ETH", "ETH", "Ethiopia", "ኢትዮጵያ", 73, true, "ETB", "ETB", "Ethiopian Birr", "ብር", "am-ET"});
        regionData.put("ne-np", new Object[]{"NP", "NPL", "NEP", "Nepal", "नेपाल", 178, true, "NPR", "रु", "Nepalese Rupees", "रुपैयाँ", "ne-NP"});
        regionData.put("fy-nl", new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederlân", 176, true, "EUR", "€", "Euro", "euro", "fy-NL"});
        regionData.put("ps-af", new Object[]{"AF", "AFG", "AFG", "Afghanistan", "افغانستان", 3, true, "AFN", "؋", "Afghani", "افغانى", "ps-AF"});
        regionData.put("fil-ph", new Object[]{"PH", "PHL", "PHL", "Philippines", "Pilipinas", 201, false, "PHP", "PhP", "Philippine Peso", "Philippine Peso", "fil-PH"});
        regionData.put("dv-mv", new Object[]{"MV", "MDV", "MDV", "Maldives", "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR", "ރ.", "Rufiyaa", "ރުފިޔާ", "dv-MV"});
        regionData.put("ha-latn-ng", new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira", "ha-Latn-NG"});
        regionData.put("yo-ng", new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira", "yo-NG"});
        regionData.put("quz-bo", new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia Suyu", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "quz-BO"});
        regionData.put("nso-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Afrika Borwa", 209, true, "ZAR", "R", "South African Rand", "Rand", "nso-ZA"});
        regionData.put("ba-ru", new Object[]{"RU", "RUS", "RUS", "Russia", "Россия", 203, true, "RUB", "һ.", "Russian Ruble", "һум", "ba-RU"});
        regionData.put("lb-lu", new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "€", "Euro", "euro", "lb-LU"});
        regionData.put("kl-gl", new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.", "Danish Krone", "korunni", "kl-GL"});
        regionData.put("ig-ng", new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira", "ig-NG"});
        regionData.put("ii-cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "\ua34f\ua278\ua3d3\ua0b1\ua1ed\ua27c\ua1e9", 45, true, "CNY", "¥", "PRC Renminbi", "\ua386\ua0c0", "ii-CN"});
        regionData.put("arn-cl", new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "arn-CL"});
        // Slot 6 is false here while the bare ca row and the other Canadian culture rows hold
        // true, so isMetric for Canada depends on which key built the instance.
        regionData.put("moh-ca", new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, false, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "moh-CA"});
        regionData.put("br-fr", new Object[]{"FR", "FRA", "FRA", "France", "Frañs", 84, true, "EUR", "€", "Euro", "euro", "br-FR"});
        regionData.put("ug-cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "\u062c\u06c7\u06ad\u062e\u06c7\u0627 \u062e\u06d5\u0644\u0642 \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649", 45, true, "CNY", "¥", "PRC Renminbi", "\u062e\u06d5\u0644\u0642 \u067e\u06c7\u0644\u0649", "ug-CN"});
        regionData.put("mi-nz", new Object[]{"NZ", "NZL", "NZL", "New Zealand", "Aotearoa", 183, true, "NZD", "$", "New Zealand Dollar", "tāra", "mi-NZ"});
        regionData.put("oc-fr", new Object[]{"FR", "FRA", "FRA", "France", "França", 84, true, "EUR", "€", "Euro", "euro", "oc-FR"});
        regionData.put("co-fr", new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "€", "Euro", "euro", "co-FR"});
        regionData.put("gsw-fr", new Object[]{"FR", "FRA", "FRA", "France", "Frànkrisch", 84, true, "EUR", "€", "Euro", "euro", "gsw-FR"});
        regionData.put("sah-ru", new Object[]{"RU", "RUS", "RUS", "Russia", "Россия", 203, true, "RUB", "с.", "Russian Ruble", "солкуобай", "sah-RU"});
        regionData.put("qut-gt", new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "qut-GT"});
        regionData.put("rw-rw", new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc", "Ifaranga", "rw-RW"});
        regionData.put("wo-sn", new Object[]{"SN", "SEN", "SEN", "Senegal", "Sénégal", 210, true, "XOF", "XOF", "XOF Senegal", "XOF Senegal", "wo-SN"});
        regionData.put("prs-af", new Object[]{"AF", "AFG", "AFG", "Afghanistan", "افغانستان", 3, true, "AFN", "؋", "Afghani", "افغانى", "prs-AF"});
        regionData.put("gd-gb", new Object[]{"GB", "GBR", "GBR", "United Kingdom", "An Rìoghachd Aonaichte", 242, true, "GBP", "£", "UK Pound Sterling", "Nota Bhreatannach", "gd-GB"});
        regionData.put("ar-iq", new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "العراق", 121, true, "IQD", "د.ع.\u200F", "Iraqi Dinar", "دينار\u00A0عراقي", "ar-IQ"});
        regionData.put("zh-cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "中华人民共和国", 45, true, "CNY", "¥", "PRC Yuan Renminbi", "人民币", "zh-CN"});
        regionData.put("de-ch", new Object[]{"CH", "CHE", "CHE", "Switzerland", "Schweiz", 223, true, "CHF", "Fr.", "Swiss Franc", "Schweizer Franken", "de-CH"});
        regionData.put("en-gb", new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "£", "UK Pound Sterling", "Pound Sterling", "en-GB"});
        regionData.put("es-mx", new Object[]{"MX", "MEX", "MEX", "Mexico", "México", 166, true, "MXN", "$", "Mexican Peso", "Peso", "es-MX"});
        regionData.put("fr-be", new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgique", 21, true, "EUR", "€", "Euro", "euro", "fr-BE"});
        regionData.put("it-ch", new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc", "Franco svizzero", "it-CH"});
        regionData.put("nl-be", new Object[]{"BE", "BEL", "BEL", "Belgium", "België", 21, true, "EUR", "€", "Euro", "euro", "nl-BE"});
        regionData.put("nn-no", new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "nn-NO"});
        regionData.put("pt-pt", new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "€", "Euro", "euro", "pt-PT"});
        regionData.put("sr-latn-cs", new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Srbija i Crna Gora (Prethodno)", 269, true, "CSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-CS"});
        regionData.put("sv-fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Finland", 77, true, "EUR", "€", "Euro", "euro", "sv-FI"});
        regionData.put("az-cyrl-az", new Object[]{"AZ", "AZE", "AZE", "Azerbaijan", "Азәрбајҹан", 5, true, "AZN", "ман.", "Azerbaijanian Manat", "рубль", "az-Cyrl-AZ"});
        regionData.put("dsb-de", new Object[]{"DE", "DEU", "GER", "Germany", "Nimska", 94, true, "EUR", "€", "Euro", "Euro", "dsb-DE"});
        regionData.put("se-se", new Object[]{"SE", "SWE", "SWE", "Sweden", "Ruoŧŧa", 221, true, "SEK", "kr", "Swedish Krona", "kruvdno", "se-SE"});
        regionData.put("ga-ie", new Object[]{"IE", "IRL", "IRL", "Ireland", "Éire", 68, true, "EUR", "€", "Euro", "Euro", "ga-IE"});
        regionData.put("ms-bn", new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$", "Brunei Dollar", "Ringgit", "ms-BN"});
        regionData.put("uz-cyrl-uz", new Object[]{"UZ", "UZB", "UZB", "Uzbekistan", "Ўзбекистон\u00A0Республикаси", 247, true, "UZS", "сўм", "Uzbekistan Som", "сўм", "uz-Cyrl-UZ"});
        regionData.put("bn-bd", new Object[]{"BD", "BGD", "BGD", "Bangladesh", "বাংলাদেশ", 23, true, "BDT", "৳", "Bangladeshi Taka", "টাকা", "bn-BD"});
        regionData.put("mn-mong-cn", new Object[]{"CN", "CHN", "CHN", "People's Republic of China", "\u182a\u1826\u182d\u1826\u1833\u1821 \u1828\u1820\u1822\u1837\u1820\u182e\u1833\u1820\u182c\u1824 \u1833\u1824\u182e\u1833\u1820\u1833\u1824 \u1820\u1837\u1820\u1833 \u1823\u182f\u1823\u1830", 154, true, "CNY", "¥", "PRC Renminbi", "\u1820\u1837\u1820\u1833 \u202f\u1824\u1828 \u1835\u1824\u182d\u1824\u1830", "mn-Mong-CN"});
        regionData.put("iu-latn-ca", new Object[]{"CA", "CAN", "CAN", "Canada", "kanata", 39, true, "CAD", "$", "Canadian Dollar", "Kanataup Kiinaujanga;", "iu-Latn-CA"});
        regionData.put("tzm-latn-dz", new Object[]{"DZ", "DZA", "DZA", "Algeria", "Djazaïr", 4, true, "DZD", "DZD", "Algerian Dinar", "Dinar", "tzm-Latn-DZ"});
        regionData.put("quz-ec", new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador Suyu", 66, true, "USD", "$", "US Dollar", "US Dolar", "quz-EC"});
        regionData.put("ar-eg", new Object[]{"EG", "EGY", "EGY", "Egypt", "مصر", 67, true, "EGP", "ج.م.\u200F", "Egyptian Pound", "جنيه\u00A0مصري", "ar-EG"});
        regionData.put("zh-hk", new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "香港特別行政區", 104, true, "HKD", "HK$", "Hong Kong Dollar", "港幣", "zh-HK"});
        regionData.put("de-at", new Object[]{"AT", "AUT", "AUT", "Austria", "Österreich", 14, true, "EUR", "€", "Euro", "Euro", "de-AT"});
        regionData.put("en-au", new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar", "Australian Dollar", "en-AU"});
        regionData.put("es-es", new Object[]{"ES", "ESP", "ESP", "Spain", "España", 217, true, "EUR", "€", "Euro", "euro", "es-ES"});
        regionData.put("fr-ca", new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Dollar canadien", "fr-CA"});
        regionData.put("sr-cyrl-cs", new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Србија и Црна Гора (Претходно)", 269, true, "CSD", "Дин.", "Serbian Dinar", "динар", "sr-Cyrl-CS"});
        regionData.put("se-fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Suopma", 77, true, "EUR", "€", "Euro", "euro", "se-FI"});
        regionData.put("quz-pe", new Object[]{"PE", "PER", "PER", "Peru", "Peru Suyu", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "quz-PE"});
        regionData.put("ar-ly", new Object[]{"LY", "LBY", "LBY", "Libya", "ليبيا", 148, true, "LYD", "د.ل.\u200F", "Libyan Dinar", "دينار\u00A0ليبي", "ar-LY"});
        regionData.put("zh-sg", new Object[]{"SG", "SGP", "SGP", "Singapore", "新加坡", 215, false, "SGD", "$", "Singapore Dollar", "新币", "zh-SG"});
        regionData.put("de-lu", new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxemburg", 147, true, "EUR", "€", "Euro", "Euro", "de-LU"});
        regionData.put("en-ca", new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "en-CA"});
        regionData.put("es-gt", new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "es-GT"});
        regionData.put("fr-ch", new Object[]{"CH", "CHE", "CHE", "Switzerland", "Suisse", 223, true, "CHF", "fr.", "Swiss Franc", "Franc suisse", "fr-CH"});
        regionData.put("hr-ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "hr-BA"});
        regionData.put("smj-no", new Object[]{"NO", "NOR", "NOR", "Norway", "Vuodna", 177, true, "NOK", "kr", "Norwegian Krone", "kråvnnå", "smj-NO"});
        regionData.put("ar-dz", new Object[]{"DZ", "DZA", "DZA", "Algeria", "الجزائر", 4, true, "DZD", "د.ج.\u200F", "Algerian Dinar", "دينار\u00A0جزائري", "ar-DZ"});
        regionData.put("zh-mo", new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "澳門特別行政區", 151, true, "MOP", "MOP", "Macao Pataca", "澳門幣", "zh-MO"});
        regionData.put("de-li", new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF", "Swiss Franc", "Schweizer Franken", "de-LI"});
        regionData.put("en-nz", new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$", "New Zealand Dollar", "New Zealand Dollar", "en-NZ"});
        regionData.put("es-cr", new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "₡", "Costa Rican Colon", "Colón", "es-CR"});
        regionData.put("fr-lu", new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "€", "Euro", "euro", "fr-LU"});
        regionData.put("bs-latn-ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "bs-Latn-BA"});
        regionData.put("smj-se", new Object[]{"SE", "SWE", "SWE", "Sweden", "Svierik", 221, true, "SEK", "kr", "Swedish Krona", "kråvnnå", "smj-SE"});
        regionData.put("ar-ma", new Object[]{"MA", "MAR", "MAR", "Morocco", "المملكة المغربية", 159, true, "MAD", "د.م.\u200F", "Moroccan Dirham", "درهم\u00A0مغربي", "ar-MA"});
        regionData.put("en-ie", new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "€", "Euro", "Euro", "en-IE"});
        regionData.put("es-pa", new Object[]{"PA", "PAN", "PAN", "Panama", "Panamá", 192, true, "PAB", "B/.", "Panamanian Balboa", "Balboa", "es-PA"});
        regionData.put("fr-mc", new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principauté de Monaco", 158, true, "EUR", "€", "Euro", "euro", "fr-MC"});
        regionData.put("sr-latn-ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "sr-Latn-BA"});
        regionData.put("sma-no", new Object[]{"NO", "NOR", "NOR", "Norway", "Nöörje", 177, true, "NOK", "kr", "Norwegian Krone", "kråvnoe", "sma-NO"});
        regionData.put("ar-tn", new Object[]{"TN", "TUN", "TUN", "Tunisia", "تونس", 234, true, "TND", "د.ت.\u200F", "Tunisian Dinar", "دينار\u00A0تونسي", "ar-TN"});
        regionData.put("en-za", new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "South Africa", 209, true, "ZAR", "R", "South African Rand", "Rand", "en-ZA"});
        regionData.put("es-do", new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "República Dominicana", 65, true, "DOP", "RD$", "Dominican Peso", "Peso", "es-DO"});
        regionData.put("sr-cyrl-ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Босна и Херцеговина", 25, true, "BAM", "КМ", "Convertible Marks", "конвертибилна марка", "sr-Cyrl-BA"});
        regionData.put("sma-se", new Object[]{"SE", "SWE", "SWE", "Sweden", "Sveerje", 221, true, "SEK", "kr", "Swedish Krona", "kråvnoe", "sma-SE"});
        regionData.put("ar-om", new Object[]{"OM", "OMN", "OMN", "Oman", "عمان", 164, true, "OMR", "ر.ع.\u200F", "Omani Rial", "ريال\u00A0عماني", "ar-OM"});
        regionData.put("en-jm", new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar", "Jamaican Dollar", "en-JM"});
        regionData.put("es-ve", new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela", "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bolívar", "es-VE"});
        regionData.put("bs-cyrl-ba", new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Босна и Херцеговина", 25, true, "BAM", "КМ", "Convertible Marks", "конвертибилна марка", "bs-Cyrl-BA"});
        regionData.put("sms-fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Lää\u00B4ddjânnam", 77, true, "EUR", "€", "Euro", "euro", "sms-FI"});
        regionData.put("ar-ye", new Object[]{"YE", "YEM", "YEM", "Yemen", "اليمن", 261, true, "YER", "ر.ي.\u200F", "Yemeni Rial", "ريال\u00A0يمني", "ar-YE"});
        // lcidToRegion maps 0x2409 to the bare 029 key below, not to this culture key; this row
        // differs from that one only in slot 11.
        regionData.put("en-029", new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar", "US Dollar", "en-029"});
        // The bare key reached from 0x2409. The String constructor also accepts "029", since
        // lower-casing leaves digits unchanged.
        regionData.put("029", new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar", "US Dollar", "029"});
        regionData.put("es-co", new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso", "es-CO"});
        regionData.put("sr-latn-rs", new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-RS"});
        regionData.put("smn-fi", new Object[]{"FI", "FIN", "FIN", "Finland", "Suomâ", 77, true, "EUR", "€", "Euro", "evro", "smn-FI"});
        regionData.put("ar-sy", new Object[]{"SY", "SYR", "SYR", "Syria", "سوريا", 222, true, "SYP", "ل.س.\u200F", "Syrian Pound", "ليرة سوري", "ar-SY"});
        regionData.put("en-bz", new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar", "Belize Dollar", "en-BZ"});
        regionData.put("es-pe", new Object[]{"PE", "PER", "PER", "Peru", "Perú", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "es-PE"});
        regionData.put("sr-cyrl-rs", new Object[]{"RS", "SRB", "SRB", "Serbia", "Србија", 271, true, "RSD", "Дин.", "Serbian Dinar", "динар", "sr-Cyrl-RS"});
        regionData.put("ar-jo", new Object[]{"JO", "JOR", "JOR", "Jordan", "الأردن", 126, true, "JOD", "د.ا.\u200F", "Jordanian Dinar", "دينار\u00A0اردني", "ar-JO"});
        regionData.put("en-tt", new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$", "Trinidad Dollar", "Trinidad Dollar", "en-TT"});
        regionData.put("es-ar", new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso", "Peso", "es-AR"});
        regionData.put("sr-latn-me", new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "€", "Euro", "Euro", "sr-Latn-ME"});
        regionData.put("ar-lb", new Object[]{"LB", "LBN", "LBN", "Lebanon", "لبنان", 139, true, "LBP", "ل.ل.\u200F", "Lebanese Pound", "ليرة لبناني", "ar-LB"});
        regionData.put("en-zw", new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar", "Zimbabwe Dollar", "en-ZW"});
        regionData.put("es-ec", new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar", "es-EC"});
        regionData.put("sr-cyrl-me", new Object[]{"ME", "MNE", "MNE", "Montenegro", "Црна Гора", 270, true, "EUR", "€", "Euro", "Евро", "sr-Cyrl-ME"});
        regionData.put("ar-kw", new Object[]{"KW", "KWT", "KWT", "Kuwait", "الكويت", 136, true, "KWD", "د.ك.\u200F", "Kuwaiti Dinar", "دينار\u00A0كويتي", "ar-KW"});
        regionData.put("en-ph", new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php", "Philippine Peso", "Philippine Peso", "en-PH"});
        regionData.put("es-cl", new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "es-CL"});
        regionData.put("ar-ae", new Object[]{"AE", "ARE", "ARE", "U.A.E.", "الإمارات العربية المتحدة", 224, true, "AED", "د.إ.\u200F", "UAE Dirham", "درهم\u00A0اماراتي", "ar-AE"});
        regionData.put("es-uy", new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso", "es-UY"});
        regionData.put("ar-bh", new Object[]{"BH", "BHR", "BHR", "Bahrain", "البحرين", 17, true, "BHD", "د.ب.\u200F", "Bahraini Dinar", "دينار\u00A0بحريني", "ar-BH"});
        regionData.put("es-py", new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani", "Guaraní", "es-PY"});
        regionData.put("ar-qa", new Object[]{"QA", "QAT", "QAT", "Qatar", "قطر", 197, true, "QAR", "ر.ق.\u200F", "Qatari Rial", "ريال\u00A0قطري", "ar-QA"});
        regionData.put("en-in", new Object[]{"IN", "IND", "IND", "India", "India", 113, true, "INR", "Rs.", "Indian Rupee;", "Rupee;", "en-IN"});
        regionData.put("es-bo", new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "es-BO"});
        regionData.put("en-my", new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Malaysian Ringgit", "en-MY"});
        regionData.put("es-sv", new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar", "US Dolar", "es-SV"});
        // Slot 6 is true here while the bare sg and zh-sg rows hold false. An instance from 0x1004
        // or 0x4809, which both map to sg, reports false.
        regionData.put("en-sg", new Object[]{"SG", "SGP", "SGP", "Singapore", "Singapore", 215, true, "SGD", "$", "Singapore Dollar", "Singapore Dollar", "en-SG"});
        regionData.put("es-hn", new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira", "Lempira", "es-HN"});
        regionData.put("es-ni", new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$", "Nicaraguan Cordoba Oro", "Córdoba", "es-NI"});
        regionData.put("es-pr", new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar", "US Dollar", "es-PR"});
        // The us, en-us and es-us rows all return USD and geo ID 244, but es-us differs in native
        // name and currency native name. A name-based lookup and an LCID-based lookup can
        // therefore give different text for one country.
        regionData.put("es-us", new Object[]{"US", "USA", "USA", "United States", "Estados Unidos", 244, false, "USD", "$", "US Dollar", "Dólar de EE.UU.", "es-US"});
        // Each numeric LCID key maps to a bare regionData code, never to a culture key. The int
        // constructor uses this map as its fast path, and LCIDs missing from it go through
        // CultureInfo instead. Many keys share a value, so an LCID cannot be recovered from an
        // instance.
        lcidToRegion.put(0x0401, "sa");
        lcidToRegion.put(0x0402, "bg");
        lcidToRegion.put(0x0403, "es");
        lcidToRegion.put(0x0404, "tw");
        lcidToRegion.put(0x0405, "cz");
        lcidToRegion.put(0x0406, "dk");
        lcidToRegion.put(0x0407, "de");
        lcidToRegion.put(0x0408, "gr");
        // 0x0409 and 0x540A both map to us, so constructing from either yields instances that are
        // equal by name.
        lcidToRegion.put(0x0409, "us");
        lcidToRegion.put(0x040b, "fi");
        lcidToRegion.put(0x040c, "fr");
        lcidToRegion.put(0x040d, "il");
        lcidToRegion.put(0x040e, "hu");
        lcidToRegion.put(0x040f, "is");
        lcidToRegion.put(0x0410, "it");
        lcidToRegion.put(0x0411, "jp");
        lcidToRegion.put(0x0412, "kr");
        lcidToRegion.put(0x0413, "nl");
        lcidToRegion.put(0x0414, "no");
        lcidToRegion.put(0x0415, "pl");
        lcidToRegion.put(0x0416, "br");
        lcidToRegion.put(0x0418, "ro");
        lcidToRegion.put(0x0419, "ru");
        lcidToRegion.put(0x041a, "hr");
        lcidToRegion.put(0x041b, "sk");
        lcidToRegion.put(0x041c, "al");
        lcidToRegion.put(0x041d, "se");
        lcidToRegion.put(0x041e, "th");
        lcidToRegion.put(0x041f, "tr");
        lcidToRegion.put(0x0420, "pk");
        lcidToRegion.put(0x0421, "id");
        lcidToRegion.put(0x0422, "ua");
        lcidToRegion.put(0x0423, "by");
        lcidToRegion.put(0x0424, "si");
        lcidToRegion.put(0x0425, "ee");
        lcidToRegion.put(0x0426, "lv");
        lcidToRegion.put(0x0427, "lt");
        lcidToRegion.put(0x0429, "ir");
        lcidToRegion.put(0x042a, "vn");
        lcidToRegion.put(0x042b, "am");
        lcidToRegion.put(0x042c, "az");
        // 0x0403, 0x042d, 0x0456 and 0x0c0a all map to es. Each of them returns the bare es row
        // rather than the language-specific native text held in ca-es or eu-es.
        lcidToRegion.put(0x042d, "es");
        lcidToRegion.put(0x042f, "mk");
        lcidToRegion.put(0x0436, "za");
        lcidToRegion.put(0x0437, "ge");
        lcidToRegion.put(0x0438, "fo");
        // A run of LCIDs starting here maps to in, and more appear further down. Every one of them
        // reads the single bare in row, whichever language-specific culture row exists for that
        // LCID.
        lcidToRegion.put(0x0439, "in");
        lcidToRegion.put(0x043e, "my");
        lcidToRegion.put(0x043f, "kz");
        lcidToRegion.put(0x0440, "kg");
        lcidToRegion.put(0x0441, "ke");
        lcidToRegion.put(0x0443, "uz");
        lcidToRegion.put(0x0444, "ru");
        lcidToRegion.put(0x0446, "in");
        lcidToRegion.put(0x0447, "in");
        lcidToRegion.put(0x0449, "in");
        lcidToRegion.put(0x044a, "in");
        lcidToRegion.put(0x044b, "in");
        lcidToRegion.put(0x044e, "in");
        lcidToRegion.put(0x044f, "in");
        lcidToRegion.put(0x0450, "mn");
        lcidToRegion.put(0x0456, "es");
        lcidToRegion.put(0x0457, "in");
        lcidToRegion.put(0x045a, "sy");
        lcidToRegion.put(0x0465, "mv");
        lcidToRegion.put(0x0801, "iq");
        lcidToRegion.put(0x0804, "cn");
        lcidToRegion.put(0x0807, "ch");
        lcidToRegion.put(0x0809, "gb");
        lcidToRegion.put(0x080a, "mx");
        lcidToRegion.put(0x080c, "be");
        lcidToRegion.put(0x0810, "ch");
        lcidToRegion.put(0x0813, "be");
        lcidToRegion.put(0x0814, "no");
        lcidToRegion.put(0x0816, "pt");
        lcidToRegion.put(0x081a, "cs");
        lcidToRegion.put(0x081d, "fi");
        lcidToRegion.put(0x082c, "az");
        lcidToRegion.put(0x083e, "bn");
        lcidToRegion.put(0x0843, "uz");
        lcidToRegion.put(0x0c01, "eg");
        lcidToRegion.put(0x0c04, "hk");
        lcidToRegion.put(0x0c07, "at");
        lcidToRegion.put(0x0c09, "au");
        lcidToRegion.put(0x0c0a, "es");
        lcidToRegion.put(0x0c0c, "ca");
        lcidToRegion.put(0x0c1a, "cs");
        lcidToRegion.put(0x1001, "ly");
        lcidToRegion.put(0x1004, "sg");
        lcidToRegion.put(0x1007, "lu");
        lcidToRegion.put(0x1009, "ca");
        lcidToRegion.put(0x100a, "gt");
        lcidToRegion.put(0x100c, "ch");
        lcidToRegion.put(0x1401, "dz");
        lcidToRegion.put(0x1404, "mo");
        lcidToRegion.put(0x1407, "li");
        lcidToRegion.put(0x1409, "nz");
        lcidToRegion.put(0x140a, "cr");
        lcidToRegion.put(0x140c, "lu");
        lcidToRegion.put(0x1801, "ma");
        lcidToRegion.put(0x1809, "ie");
        lcidToRegion.put(0x180a, "pa");
        lcidToRegion.put(0x180c, "mc");
        lcidToRegion.put(0x1c01, "tn");
        lcidToRegion.put(0x1c09, "za");
        lcidToRegion.put(0x1c0a, "do");
        lcidToRegion.put(0x2001, "om");
        lcidToRegion.put(0x2009, "jm");
        lcidToRegion.put(0x200a, "ve");
        lcidToRegion.put(0x2401, "ye");
        // The only entry whose value is not two letters; it resolves to the 029 row.
        lcidToRegion.put(0x2409, "029");
        lcidToRegion.put(0x240a, "co");
        lcidToRegion.put(0x2801, "sy");
        lcidToRegion.put(0x2809, "bz");
        lcidToRegion.put(0x280a, "pe");
        lcidToRegion.put(0x2c01, "jo");
        lcidToRegion.put(0x2c09, "tt");
        lcidToRegion.put(0x2c0a, "ar");
        lcidToRegion.put(0x3001, "lb");
        lcidToRegion.put(0x3009, "zw");
        lcidToRegion.put(0x300a, "ec");
        lcidToRegion.put(0x3401, "kw");
        lcidToRegion.put(0x3409, "ph");
        lcidToRegion.put(0x340a, "cl");
        lcidToRegion.put(0x3801, "ae");
        lcidToRegion.put(0x380a, "uy");
        lcidToRegion.put(0x3c01, "bh");
        lcidToRegion.put(0x3c0a, "py");
        lcidToRegion.put(0x4001, "qa");
        lcidToRegion.put(0x400a, "bo");
        lcidToRegion.put(0x440a, "sv");
        lcidToRegion.put(0x480a, "hn");
        lcidToRegion.put(0x4c0a, "ni");
        lcidToRegion.put(0x500a, "pr");
        // From here the entries are not in numeric order. Order does not matter for a HashMap, but
        // a repeated key would silently replace the earlier value instead of failing.
        lcidToRegion.put(0x045e, "et");
        lcidToRegion.put(0x085f, "dz");
        lcidToRegion.put(0x085d, "ca");
        lcidToRegion.put(0x183b, "no");
        lcidToRegion.put(0x0850, "cn");
        lcidToRegion.put(0x0491, "gb");
        lcidToRegion.put(0x4409, "my");
        lcidToRegion.put(0x048c, "af");
        lcidToRegion.put(0x0845, "bd");
        lcidToRegion.put(0x0488, "sn");
        lcidToRegion.put(0x0487, "rw");
        lcidToRegion.put(0x0486, "gt");
        lcidToRegion.put(0x0485, "ru");
        lcidToRegion.put(0x0484, "fr");
        lcidToRegion.put(0x0483, "fr");
        lcidToRegion.put(0x0482, "fr");
        lcidToRegion.put(0x0481, "nz");
        lcidToRegion.put(0x083c, "ie");
        lcidToRegion.put(0x083b, "se");
        lcidToRegion.put(0x047e, "fr");
        lcidToRegion.put(0x243b, "fi");
        lcidToRegion.put(0x047c, "ca");
        lcidToRegion.put(0x047a, "cl");
        lcidToRegion.put(0x0478, "cn");
        lcidToRegion.put(0x082e, "de");
        lcidToRegion.put(0x0470, "ng");
        lcidToRegion.put(0x046f, "gl");
        lcidToRegion.put(0x046e, "lu");
        lcidToRegion.put(0x046d, "ru");
        lcidToRegion.put(0x046c, "za");
        lcidToRegion.put(0x046b, "bo");
        lcidToRegion.put(0x046a, "ng");
        lcidToRegion.put(0x0468, "ng");
        lcidToRegion.put(0x0464, "ph");
        lcidToRegion.put(0x0463, "af");
        lcidToRegion.put(0x0462, "nl");
        lcidToRegion.put(0x0461, "np");
        lcidToRegion.put(0x043b, "no");
        lcidToRegion.put(0x045d, "ca");
        lcidToRegion.put(0x241a, "rs");
        lcidToRegion.put(0x045b, "lk");
        lcidToRegion.put(0x281a, "rs");
        lcidToRegion.put(0x0454, "la");
        lcidToRegion.put(0x0453, "kh");
        lcidToRegion.put(0x0452, "gb");
        lcidToRegion.put(0x0451, "cn");
        lcidToRegion.put(0x203b, "fi");
        lcidToRegion.put(0x044d, "in");
        lcidToRegion.put(0x044c, "in");
        lcidToRegion.put(0x4009, "in");
        lcidToRegion.put(0x0448, "in");
        lcidToRegion.put(0x0445, "in");
        lcidToRegion.put(0x0442, "tm");
        lcidToRegion.put(0x141a, "ba");
        lcidToRegion.put(0x043a, "mt");
        lcidToRegion.put(0x301a, "me");
        lcidToRegion.put(0x0c3b, "fi");
        lcidToRegion.put(0x0435, "za");
        lcidToRegion.put(0x0434, "za");
        lcidToRegion.put(0x0432, "za");
        lcidToRegion.put(0x042e, "de");
        lcidToRegion.put(0x201a, "ba");
        lcidToRegion.put(0x0428, "tj");
        lcidToRegion.put(0x181a, "ba");
        // Java hex literals ignore letter case, so 0x103B, 0x143B and 0x0C6B are ordinary int keys
        // equal to their lower-case spellings.
        lcidToRegion.put(0x103B, "no");
        lcidToRegion.put(0x0417, "ch");
        lcidToRegion.put(0x143B, "se");
        lcidToRegion.put(0x086b, "ec");
        lcidToRegion.put(0x0C6B, "pe");
        lcidToRegion.put(0x101a, "ba");
        lcidToRegion.put(0x2c1a, "me");
        lcidToRegion.put(0x1c3B, "se");
        lcidToRegion.put(0x4809, "sg");
        lcidToRegion.put(0x0480, "cn");
        lcidToRegion.put(0x1c1a, "ba");
        // Last entry. Once this block finishes, both maps are fully populated, and the shown code
        // never writes to them again, so every later lookup sees this fixed content.
        lcidToRegion.put(0x540A, "us");
    }
}
