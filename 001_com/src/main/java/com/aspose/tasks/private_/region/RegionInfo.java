/*
 * Resolves a region identifier (a region code, a culture name or a numeric culture id) to one row
 * of a built-in table, and answers currency and name queries from that row. Three static maps,
 * filled once in the static initializer, hold all the data. Culture ids and culture names map onto
 * keys of the record table, and the record table maps lower-case keys to arrays with a fixed
 * layout. Each constructor checks that its key has a record before storing it, so the getters can
 * index the stored array directly. getCurrent caches one instance built from the current culture.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.InvalidArgumentException;
import com.aspose.tasks.private_.cast.SafeCast;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance holds one lower-case key into regionRecords and reads every answer from the record
 * array stored under that key; it carries no other data. Equality goes by index 11 of the record,
 * not by the key. "us" and "en-us" both lead to United States data, but they store "US" and
 * "en-US" at index 11. Construction either stores a key that has a record or throws, so no
 * instance exists whose key is missing from regionRecords.
 */
public class RegionInfo {
	/**
	 * Cache for getCurrent, filled by the first call that finds a current culture id other than
	 * 127; this class never clears it. The field is package-private and not final, so code in the
	 * same package can read or replace it. A replaced value is what later getCurrent calls return.
	 */
	static RegionInfo current;

	/**
	 * Lower-case key into regionRecords, fixed at construction. Each constructor stores it only
	 * after regionRecords.containsKey has passed for the exact string stored. The maps are written
	 * only in the static initializer, so regionRecords.get(regionCode) never returns null in the
	 * getters. The field is final, so the int constructor must assign it on both branches of its
	 * if/else.
	 */
	private final String regionCode;
	/**
	 * Record table keyed by lower-case strings: two-letter region codes, three-digit area codes
	 * such as "029", and full culture names such as "en-us". Each value is a 12-element array with
	 * a fixed layout. The getters read index 7 for getCurrencyCode, index 8 for getCurrencySymbol
	 * and index 11 for getTwoLetterRegionName. A new record must keep that layout: a shorter array
	 * makes the getters throw ArrayIndexOutOfBoundsException, and a reordered one makes them
	 * return the wrong field.
	 */
	private static HashMap<String, Object[]> regionRecords = new HashMap<String, Object[]>();
	/**
	 * Fallback that only getCurrent uses, when the culture lookup returns an empty region name.
	 * Keys are lower-case culture names, matched against the current culture name after
	 * toLowerCase(Locale.ROOT). Values are upper-case region keys such as "US", or three-digit
	 * ones such as "419". The String constructor lower-cases a value before looking it up in
	 * regionRecords, so a value works only if its lower-case form has a record.
	 */
	private static HashMap<String, String> cultureRegionMap = new HashMap<String, String>();
	/**
	 * Maps a numeric culture id to a regionRecords key for the int constructor. Unlike
	 * cultureRegionMap, the values are already lower-case and are used as stored, with no
	 * toLowerCase call. Each value must therefore match a regionRecords key exactly. A value that
	 * does not makes the constructor throw ArgumentNullException2; it does not fall through to the
	 * culture lookup.
	 */
	private static HashMap<Integer, String> lcidRegionMap = new HashMap<Integer, String>();

	/**
	 * Returns the cached region for the current culture, building it on first use. The region key
	 * comes from CultureLookup for the current culture name, or from cultureRegionMap when that
	 * lookup gives an empty string. The key then goes through the String constructor, which
	 * lower-cases it and checks it against regionRecords. When the current culture id is 127,
	 * nothing is built or cached and the method returns null. A later call checks the culture
	 * again, so it can return a region once the current culture has changed.
	 */
	public static RegionInfo getCurrent() {
		// Only the first successful call does the lookups. Once current is set, later calls return
		// the same instance, even if the current culture has changed in between.
		if (current == null) {
			// Read afresh on every call while current is still null. A null result for culture id
			// 127 is therefore not remembered, and the next call repeats the lookup.
			CultureData culture = CultureData.getCurrent();
			// 127 is the invariant culture id
			if (culture.getLcid() != 127) {
				// First source for the region key: the region name the culture lookup reports for
				// the current culture name. A non-empty value is passed on as returned and
				// lower-cased later by the String constructor, so "US" and "us" both reach the
				// "us" record.
				String regionCode = CultureLookup.find(culture.getName()).getRegionName();
				// An empty region name triggers the fallback below. The map is queried with the
				// culture name lower-cased under Locale.ROOT, because every cultureRegionMap key
				// is lower-case. For a current culture named "fr-CA" the lookup key is "fr-ca",
				// which yields "CA". When the lower-cased name is not a key, get returns null, and
				// the String constructor then throws ArgumentNullException3.
				if (regionCode.isEmpty())
					regionCode = cultureRegionMap.get(culture.getName().toLowerCase(Locale.ROOT));
				// Builds through the String constructor, so every path shares its null, empty and
				// missing-record checks. In the "fr-ca" example, "CA" is lower-cased to "ca", the
				// "ca" record exists, and getCurrencyCode on the cached instance returns "CAD". An
				// exception thrown here leaves current null, so the next call tries again from the
				// start.
				current = new RegionInfo(regionCode);
			}
		}
		// Returns null when current was still null and the current culture id is 127; callers must
		// allow for that. Otherwise it returns the one cached instance, so repeated calls give the
		// same object by reference.
		return current;
	}

	/**
	 * Resolves a numeric culture id in two stages. An id listed in lcidRegionMap is resolved from
	 * that table alone. Any other id goes through CultureData.forLcid and CultureLookup, and
	 * neutral cultures are rejected first. Both stages keep the same rule: the stored key must
	 * already be present in regionRecords, or the constructor throws before assigning. For
	 * example, new RegionInfo(0x0409) takes the first stage and gets "us"; getCurrencySymbol then
	 * returns "$".
	 */
	public RegionInfo(int lcid) {
		// Id 127 is rejected before either map is consulted, which matches the "0x7F" in the
		// message. The invariant culture therefore never reaches forLcid here, and the caller gets
		// an InvalidArgumentException rather than a default region.
		if (lcid == 127)
			throw new InvalidArgumentException(
					"There is no region associated with the Invariant Culture (Culture ID: 0x7F).");

		// Table stage, taken for any id present as a key, whatever the culture data for that id
		// would report. The int is autoboxed to Integer for containsKey and get, matching the
		// map's Integer keys by value.
		if (lcidRegionMap.containsKey(lcid)) {
			// A table value without a record is reported as ArgumentNullException2, and the
			// constructor does not fall through to the culture stage. Values are not lower-cased
			// here, so every value in lcidRegionMap has to be written exactly as its regionRecords
			// key.
			if (!regionRecords.containsKey(lcidRegionMap.get(lcid))) {
				throw new ArgumentNullException2(
						"Region '" + lcidRegionMap.get(Integer.valueOf(lcid)) + "' was not found in region's dictionary");
			}
			// Assigns the final field directly. No local named regionCode is in scope on this
			// branch, so this writes the instance field.
			regionCode = lcidRegionMap.get(lcid);
		} else {
			// Culture stage, reached only for ids not in lcidRegionMap. The culture data for the
			// id supplies both the neutral check and the name used for the region lookup.
			CultureData culture = CultureData.forLcid(lcid);

			// A neutral culture is rejected before any region lookup. The message pattern uses
			// argument 0 twice, the second time with an X4 format specifier, and the id is passed
			// boxed as that single argument.
			if (culture.isNeutral()) {
				throw new InvalidArgumentException(StringFormatter.format(
						"Culture ID {0} (0x{0:X4}) is a neutral culture; a region cannot be created from it.",
						new Object[] { Integer.valueOf(lcid) }));
			}
			// Declares a local that shadows the field for the rest of this branch, which is why
			// the assignment below must write this.regionCode. The region name is used exactly as
			// CultureLookup returns it.
			String regionCode = CultureLookup.find(culture.getName()).getRegionName();

			// Unlike the String constructor, this check does not lower-case the name, and every
			// regionRecords key is lower-case. The name returned by CultureLookup must therefore
			// already be lower-case: "de" passes and leads to the "de" record, while "DE" fails
			// here with ArgumentNullException2.
			if (!regionRecords.containsKey(regionCode)) {
				throw new ArgumentNullException2("Region '" + regionCode + "' was not found in region's dictionary");
			}
			// Assigned only after the presence check above, which keeps the rule that a stored key
			// always has a record.
			this.regionCode = regionCode;
		}
	}

	/**
	 * Accepts a region key or a culture name in any letter case, because the key is lower-cased
	 * before lookup and storage. "DE" and "de" reach the same record. "de-CH" reaches the "de-ch"
	 * culture record, whose data differs from the "ch" record in places such as the currency
	 * symbol. There are three rejections: null, empty, and no matching record.
	 */
	public RegionInfo(String regionCode) {
		// Null is reported as ArgumentNullException3 naming "name", before any string method could
		// throw a NullPointerException. getCurrent reaches this when cultureRegionMap has no entry
		// for the current culture name.
		if (regionCode == null) {
			throw new ArgumentNullException3("name");
		}
		// An empty argument gets its own InvalidArgumentException and never reaches the map
		// lookup.
		if (regionCode.length() == 0) {
			throw new InvalidArgumentException("Region name '" + regionCode + "' is not supported.");

		}

		// Lower-cases with Locale.ROOT so the key does not depend on the default locale. Under a
		// Turkish default locale, a plain toLowerCase turns "IN" into a dotless-i form that
		// matches no key; Locale.ROOT gives "in", which has a record. This line and the assignment
		// below must lower-case the same way, so that the checked key and the stored key are
		// identical.
		if (!regionRecords.containsKey(regionCode.toLowerCase(Locale.ROOT))) {
			throw new InvalidArgumentException("Region '" + regionCode + "' was not found in region's dictionary");
		}
		// Stores the lower-cased form, not the argument, so the getters index regionRecords with
		// the key that was just checked.
		this.regionCode = regionCode.toLowerCase(Locale.ROOT);
	}

	/**
	 * Index 8 of the record. For "us" this is "$" and for "ch" it is "fr.", but the "de-ch"
	 * culture record holds "Fr.". The result therefore depends on whether the instance was built
	 * from a region key or from a culture name.
	 */
	public String getCurrencySymbol() {
		return (String) regionRecords.get(regionCode)[8];
	}

	/**
	 * Index 7 of the record. Many records share a value: "at", "de" and "fr" all give "EUR", and
	 * "us", "ec" and "pr" all give "USD". Equal currency codes do not make two instances equal.
	 */
	public String getCurrencyCode() {
		return (String) regionRecords.get(regionCode)[7];
	}

	/**
	 * Index 11 of the record. It is an upper-case region code for region-keyed records and the
	 * mixed-case culture name for culture-keyed ones. new RegionInfo("us") returns "US", new
	 * RegionInfo("en-US") returns "en-US", and the three-digit key "029" returns "029". equals,
	 * hashCode and toString all read this value.
	 */
	public String getTwoLetterRegionName() {
		return (String) regionRecords.get(regionCode)[11];
	}

	@Override
	public boolean equals(Object value) {
		// The argument is converted with SafeCast.as. Whenever that yields null, the check below
		// makes equals return false without reading the other instance's record.
		RegionInfo that = SafeCast.as(value, RegionInfo.class);
		// Compares the index 11 values through StringFormatter.areEqual, not the stored keys.
		// Instances built from "DE" and "de" hold the same key and both yield "DE". Instances
		// built from "us" and "en-us" yield "US" and "en-US", so whether they are equal depends on
		// how areEqual treats those two strings.
		return that != null && StringFormatter.areEqual(this.getTwoLetterRegionName(), that.getTwoLetterRegionName());
	}

	@Override
	public int hashCode() {
		// Uses String.hashCode of the same index 11 value that equals compares. For input "de" or
		// "DE" that value is "DE", so both instances get the same hash code. An instance built
		// from "de-ch" hashes "de-CH" instead of "CH".
		return getTwoLetterRegionName().hashCode();
	}

	@Override
	public String toString() {
		// Returns the index 11 value, so toString, equals and hashCode all work from the same
		// identifying string. For new RegionInfo(0x2409) the key is "029" and the result is "029".
		return getTwoLetterRegionName();
	}

	static {
		// Fills all three maps once, when the class is initialized, before any constructor or
		// getCurrent can read them. The block sits after the three map field initializers because
		// static initialization runs in textual order, and a read of these fields above their
		// declarations would not compile. Region-keyed records come first, then culture-keyed ones
		// from "af-za", then cultureRegionMap, then lcidRegionMap. Order within a map has no
		// effect on lookups, but every regionRecords key must be lower-case to be reachable.
		regionRecords.put("001",
				new Object[]{"001", "001", "001", "World", "\u0627\u0644\u0639\u0627\u0644\u0645", 39070, true, "XDR",
				"XDR", "Special Drawing Rights",
				"\u062d\u0642\u0648\u0642 \u0627\u0644\u0633\u062d\u0628 \u0627\u0644\u062e\u0627\u0635\u0629", "001"});
		// Three-digit keys work like two-letter ones: lower-casing leaves digits unchanged, so
		// "029" is found as given. This record's index 11 is "029" and its currency code is "USD".
		// Index 2 holds "CAR" while indexes 0 and 1 hold "029", so those three positions need not
		// agree within a record.
		regionRecords.put("029",
				new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar",
				"US Dollar", "029"});
		// Reached through cultureRegionMap from "en-150", or directly with new RegionInfo("150").
		// Indexes 7 and 8 hold the same string, so getCurrencyCode and getCurrencySymbol both
		// return "XDR" here.
		regionRecords.put("150",
				new Object[]{"150", "150", "150", "Europe", "Europe", 10541, true, "XDR", "XDR",
				"Special Drawing Rights", "Special Drawing Rights", "150"});
		// Reached from the "es-419" culture name in cultureRegionMap. getTwoLetterRegionName
		// returns "419", so the value that getter returns is not always two letters long; code
		// that uses it must not assume a fixed length.
		regionRecords.put("419",
				new Object[]{"419", "419", "419", "Latin America", "Latinoam\u00e9rica", 161832257, true, "XDR", "XDR",
				"Special Drawing Rights", "derechos especiales de giro", "419"});
		// Layout example for a region-keyed record: index 0 "AD", indexes 1 and 2 "AND", index 3
		// "Andorra", index 5 an int, index 6 a boolean, index 7 "EUR", index 9 "Euro", index 10
		// "euro", index 11 "AD". Indexes 5 and 6 are autoboxed to Integer and Boolean inside the
		// Object[]. The getters cast only String positions, so a reader of those two indexes needs
		// a different cast.
		regionRecords.put("ad",
				new Object[]{"AD", "AND", "AND", "Andorra", "Andorra", 8, true, "EUR", "\u20ac", "Euro", "euro", "AD"});
		regionRecords.put("ae",
				new Object[]{"AE", "ARE", "ARE", "U.A.E.",
				"\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
				224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham",
				"\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "AE"});
		regionRecords.put("af",
				new Object[]{"AF", "AFG", "AFG", "Afghanistan",
				"\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
				"\u0627\u0641\u063a\u0627\u0646\u0649", "AF"});
		regionRecords.put("ag",
				new Object[]{"AG", "ATG", "ATG", "Antigua & Barbuda", "Antigua & Barbuda", 2, true, "XCD", "$",
				"East Caribbean Dollar", "East Caribbean Dollar", "AG"});
		regionRecords.put("ai",
				new Object[]{"AI", "AIA", "AIA", "Anguilla", "Anguilla", 300, true, "XCD", "$", "East Caribbean Dollar",
				"East Caribbean Dollar", "AI"});
		regionRecords.put("al",
				new Object[]{"AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek",
				"Lek", "AL"});
		regionRecords.put("am",
				new Object[]{"AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true,
				"AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "AM"});
		regionRecords.put("ao",
				new Object[]{"AO", "AGO", "AGO", "Angola", "Ang\u00f3la", 9, true, "AOA", "Kz", "Angolan Kwanza",
				"Kwanza ya Ang\u00f3la", "AO"});
		regionRecords.put("ar",
				new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso",
				"Peso", "AR"});
		regionRecords.put("as",
				new Object[]{"AS", "ASM", "ASM", "American Samoa", "American Samoa", 10, true, "USD", "$", "US Dollar",
				"US Dollar", "AS"});
		regionRecords.put("at",
				new Object[]{"AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro",
				"Euro", "AT"});
		regionRecords.put("au",
				new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar",
				"Australian Dollar", "AU"});
		regionRecords.put("aw",
				new Object[]{"AW", "ABW", "ABW", "Aruba", "Aruba", 302, true, "AWG", "Afl.", "Aruban Florin",
				"Arubaanse gulden", "AW"});
		regionRecords.put("ax",
				new Object[]{"AX", "ALA", "ALA", "\u00c5land Islands", "\u00c5land", 10028789, true, "EUR", "\u20ac",
				"Euro", "euro", "AX"});
		regionRecords.put("az",
				new Object[]{"AZ", "AZE", "AZE", "Azerbaijan",
				"\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.",
				"Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "AZ"});
		regionRecords.put("ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
				"Convertible Marks", "konvertibilna marka", "BA"});
		regionRecords.put("bb",
				new Object[]{"BB", "BRB", "BRB", "Barbados", "Barbados", 18, true, "BBD", "$", "Barbadian Dollar",
				"Barbadian Dollar", "BB"});
		regionRecords.put("bd",
				new Object[]{"BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23,
				true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "BD"});
		regionRecords.put("be",
				new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro",
				"BE"});
		regionRecords.put("bf",
				new Object[]{"BF", "BFA", "BFA", "Burkina Faso", "Burkibaa Faaso", 245, true, "XOF", "CFA",
				"West African CFA Franc", "Mbuu\u0257u Seefaa BCEAO", "BF"});
		regionRecords.put("bg",
				new Object[]{"BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35,
				true, "BGN", "\u043b\u0432.", "Bulgarian Lev",
				"\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "BG"});
		regionRecords.put("bh",
				new Object[]{"BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true,
				"BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "BH"});
		regionRecords.put("bi",
				new Object[]{"BI", "BDI", "BDI", "Burundi", "Burundi", 38, true, "BIF", "FBu", "Burundian Franc",
				"Burundian Franc", "BI"});
		regionRecords.put("bj",
				new Object[]{"BJ", "BEN", "BEN", "Benin", "B\u00e9nin", 28, true, "XOF", "CFA",
				"West African CFA Franc", "franc CFA (BCEAO)", "BJ"});
		regionRecords.put("bl",
				new Object[]{"BL", "BLM", "BLM", "St. Barth\u00e9lemy", "Saint-Barth\u00e9lemy", 161832015, true, "EUR",
				"\u20ac", "Euro", "euro", "BL"});
		regionRecords.put("bm",
				new Object[]{"BM", "BMU", "BMU", "Bermuda", "Bermuda", 20, true, "BMD", "$", "Bermudan Dollar",
				"Bermudan Dollar", "BM"});
		regionRecords.put("bn",
				new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$",
				"Brunei Dollar", "Ringgit", "BN"});
		regionRecords.put("bo",
				new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano",
				"BO"});
		regionRecords.put("bq",
				new Object[]{"BQ", "BES", "BES", "Bonaire, Sint Eustatius and Saba", "Bonaire, Sint Eustatius en Saba",
				161832258, true, "USD", "$", "US Dollar", "Amerikaanse dollar", "BQ"});
		// new RegionInfo("BR") resolves here: getCurrencyCode returns "BRL", getCurrencySymbol
		// "R$" and getTwoLetterRegionName "BR". The "pt-br" culture record holds the same currency
		// fields, but its index 11 is "pt-BR". lcid 0x0416 maps to this region key.
		regionRecords.put("br", new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "BR"});
		regionRecords.put("bs",
				new Object[]{"BS", "BHS", "BHS", "Bahamas", "Bahamas", 22, false, "BSD", "$", "Bahamian Dollar",
				"Bahamian Dollar", "BS"});
		regionRecords.put("bt",
				new Object[]{"BT", "BTN", "BTN", "Bhutan", "\u0f60\u0f56\u0fb2\u0f74\u0f42", 34, true, "BTN", "Nu.",
				"Bhutanese Ngultrum", "\u0f51\u0f44\u0f74\u0f63\u0f0b\u0f40\u0fb2\u0f58", "BT"});
		regionRecords.put("bw",
				new Object[]{"BW", "BWA", "BWA", "Botswana", "Botswana", 19, true, "BWP", "P", "Botswanan Pula",
				"Botswanan Pula", "BW"});
		regionRecords.put("by",
				new Object[]{"BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29,
				true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "BY"});
		regionRecords.put("bz",
				new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar",
				"Belize Dollar", "BZ"});
		// Shared target: cultureRegionMap sends "en-ca", "fr-ca", "iu", "moh" and others here, and
		// lcidRegionMap sends 0x0C0C, 0x1009, 0x085D, 0x045D and 0x047C. All of these routes read
		// "CAD" and "$" from this one array and report "CA" as the two-letter name.
		regionRecords.put("ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
				"Canadian Dollar", "CA"});
		regionRecords.put("cc",
				new Object[]{"CC", "CCK", "CCK", "Cocos (Keeling) Islands", "Cocos (Keeling) Islands", 311, true, "AUD",
				"$", "Australian Dollar", "Australian Dollar", "CC"});
		regionRecords.put("cd",
				new Object[]{"CD", "COD", "COD", "Congo (DRC)", "Congo, R\u00e9publique d\u00e9mocratique du", 44, true,
				"CDF", "FC", "Congolese Franc", "franc congolais", "CD"});
		regionRecords.put("cf",
				new Object[]{"CF", "CAF", "CAF", "Central African Republic", "R\u00e9publique centrafricaine", 55, true,
				"XAF", "FCFA", "Central African CFA Franc", "franc CFA (BEAC)", "CF"});
		regionRecords.put("cg",
				new Object[]{"CG", "COG", "COG", "Congo", "Congo", 43, true, "XAF", "FCFA", "Central African CFA Franc",
				"franc CFA (BEAC)", "CG"});
		// Index 8 is "fr." here. The culture records "de-ch", "fr-ch", "it-ch" and "rm-ch" each
		// hold their own copy, and "de-ch" has "Fr.". getCurrencySymbol therefore differs with the
		// key used, although all five records share currency code "CHF". lcids 0x0807, 0x0810,
		// 0x100C and 0x0417 all map to this key.
		regionRecords.put("ch",
				new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc",
				"Franco svizzero", "CH"});
		regionRecords.put("ci",
				new Object[]{"CI", "CIV", "CIV", "C\u00f4te d\u2019Ivoire", "C\u00f4te d\u2019Ivoire", 119, true, "XOF",
				"CFA", "West African CFA Franc", "franc CFA (BCEAO)", "CI"});
		regionRecords.put("ck",
				new Object[]{"CK", "COK", "COK", "Cook Islands", "Cook Islands", 312, true, "NZD", "$",
				"New Zealand Dollar", "New Zealand Dollar", "CK"});
		regionRecords.put("cl",
				new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "CL"});
		regionRecords.put("cm",
				new Object[]{"CM", "CMR", "CMR", "Cameroon", "K\u00e0m\u00e0l\u00fb\u014b", 49, true, "XAF", "FCFA",
				"Central African CFA Franc", "CFA F\u00e0l\u00e2\u014b BEAC", "CM"});
		regionRecords.put("cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi",
				"\u4eba\u6c11\u5e01", "CN"});
		regionRecords.put("co",
				new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso",
				"CO"});
		regionRecords.put("cr",
				new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1",
				"Costa Rican Colon", "Col\u00f3n", "CR"});
		regionRecords.put("cs",
				new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)",
				"\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)",
				269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "CS"});
		regionRecords.put("cu",
				new Object[]{"CU", "CUB", "CUB", "Cuba", "Cuba", 56, true, "CUP", "$", "Cuban Peso", "peso cubano",
				"CU"});
		regionRecords.put("cv",
				new Object[]{"CV", "CPV", "CPV", "Cabo Verde", "Kabu Verdi", 57, true, "CVE", "\u200b",
				"Cape Verdean Escudo", "Skudu Kabuverdianu", "CV"});
		regionRecords.put("cw",
				new Object[]{"CW", "CUW", "CUW", "Cura\u00e7ao", "Cura\u00e7ao", 273, true, "ANG", "NAf.",
				"Netherlands Antillean Guilder", "Nederlands-Antilliaanse gulden", "CW"});
		regionRecords.put("cx",
				new Object[]{"CX", "CXR", "CXR", "Christmas Island", "Christmas Island", 309, true, "AUD", "$",
				"Australian Dollar", "Australian Dollar", "CX"});
		regionRecords.put("cy",
				new Object[]{"CY", "CYP", "CYP", "Cyprus", "\u039a\u03cd\u03c0\u03c1\u03bf\u03c2", 59, true, "EUR",
				"\u20ac", "Euro", "\u0395\u03c5\u03c1\u03ce", "CY"});
		regionRecords.put("cz",
				new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK",
				"K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "CZ"});
		// Reached by new RegionInfo("DE"), by lcids 0x0407, 0x082E and 0x042E, and by
		// cultureRegionMap entries such as "dsb", "hsb", "ksh" and "nds". getCurrencyCode gives
		// "EUR" and getTwoLetterRegionName gives "DE".
		regionRecords.put("de",
				new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro",
				"DE"});
		regionRecords.put("dj",
				new Object[]{"DJ", "DJI", "DJI", "Djibouti", "Yabuuti", 62, true, "DJF", "Fdj", "Djiboutian Franc",
				"Djiboutian Franc", "DJ"});
		regionRecords.put("dk",
				new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone",
				"Dansk krone", "DK"});
		regionRecords.put("dm",
				new Object[]{"DM", "DMA", "DMA", "Dominica", "Dominica", 63, true, "XCD", "$", "East Caribbean Dollar",
				"East Caribbean Dollar", "DM"});
		regionRecords.put("do",
				new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP",
				"RD$", "Dominican Peso", "Peso", "DO"});
		regionRecords.put("dz",
				new Object[]{"DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true,
				"DZD", "\u062f.\u062c.\u200f", "Algerian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "DZ"});
		regionRecords.put("ec",
				new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar",
				"EC"});
		regionRecords.put("ee",
				new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon",
				"EE"});
		regionRecords.put("eg",
				new Object[]{"EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f",
				"Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "EG"});
		regionRecords.put("er",
				new Object[]{"ER", "ERI", "ERI", "Eritrea", "Eretria", 71, true, "ERN", "Nfk", "Eritrean Nakfa",
				"Eritrean Nakfa", "ER"});
		regionRecords.put("es",
				new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
				"ES"});
		regionRecords.put("et",
				new Object[]{"ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB",
				"Ethiopian Birr", "\u1265\u122d", "ET"});
		regionRecords.put("fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "FI"});
		regionRecords.put("fj",
				new Object[]{"FJ", "FJI", "FJI", "Fiji", "Fiji", 78, true, "FJD", "$", "Fijian Dollar", "Fijian Dollar",
				"FJ"});
		regionRecords.put("fk",
				new Object[]{"FK", "FLK", "FLK", "Falkland Islands", "Falkland Islands", 315, true, "FKP", "\u00a3",
				"Falkland Islands Pound", "Falkland Islands Pound", "FK"});
		regionRecords.put("fm",
				new Object[]{"FM", "FSM", "FSM", "Micronesia", "Micronesia", 80, true, "USD", "US$", "US Dollar",
				"US Dollar", "FM"});
		regionRecords.put("fo",
				new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.",
				"Danish Krone", "Dansk krone", "FO"});
		regionRecords.put("fr",
				new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "FR"});
		regionRecords.put("ga",
				new Object[]{"GA", "GAB", "GAB", "Gabon", "Gabon", 87, true, "XAF", "FCFA", "Central African CFA Franc",
				"franc CFA (BEAC)", "GA"});
		// Reached from lcids 0x0809, 0x0452 and 0x0491, and from cultureRegionMap entries "cy",
		// "gd" and "kw". Index 7 is "GBP". The "gg", "im" and "je" records also hold "GBP", but
		// they are separate keys with their own index 11 values "GG", "IM" and "JE".
		regionRecords.put("gb",
				new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3",
				"UK Pound Sterling", "Pound Sterling", "GB"});
		regionRecords.put("gd",
				new Object[]{"GD", "GRD", "GRD", "Grenada", "Grenada", 91, true, "XCD", "$", "East Caribbean Dollar",
				"East Caribbean Dollar", "GD"});
		regionRecords.put("ge",
				new Object[]{"GE", "GEO", "GEO", "Georgia",
				"\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari",
				"\u10da\u10d0\u10e0\u10d8", "GE"});
		regionRecords.put("gf",
				new Object[]{"GF", "GUF", "GUF", "French Guiana", "Guyane fran\u00e7aise", 317, true, "EUR", "\u20ac",
				"Euro", "euro", "GF"});
		regionRecords.put("gg",
				new Object[]{"GG", "GGY", "GGY", "Guernsey", "Guernsey", 324, true, "GBP", "\u00a3", "British Pound",
				"UK Pound", "GG"});
		regionRecords.put("gh",
				new Object[]{"GH", "GHA", "GHA", "Ghana", "Gaana", 89, true, "GHS", "GH\u20b5", "Ghanaian Cedi",
				"Ghana Sidi", "GH"});
		regionRecords.put("gi",
				new Object[]{"GI", "GIB", "GIB", "Gibraltar", "Gibraltar", 90, true, "GIP", "\u00a3", "Gibraltar Pound",
				"Gibraltar Pound", "GI"});
		regionRecords.put("gl",
				new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.",
				"Danish Krone", "korunni", "GL"});
		regionRecords.put("gm",
				new Object[]{"GM", "GMB", "GMB", "Gambia", "Gambia", 86, true, "GMD", "D", "Gambian Dalasi",
				"Gambian Dalasi", "GM"});
		regionRecords.put("gn",
				new Object[]{"GN", "GIN", "GIN", "Guinea", "Gine", 100, true, "GNF", "FG", "Guinean Franc",
				"Guinean Franc", "GN"});
		regionRecords.put("gp",
				new Object[]{"GP", "GLP", "GLP", "Guadeloupe", "Guadeloupe", 321, true, "EUR", "\u20ac", "Euro", "euro",
				"GP"});
		regionRecords.put("gq",
				new Object[]{"GQ", "GNQ", "GNQ", "Equatorial Guinea", "Guinea Ecuatorial", 69, true, "XAF", "FCFA",
				"Central African CFA Franc", "franco CFA de \u00c1frica Central", "GQ"});
		regionRecords.put("gr",
				new Object[]{"GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR",
				"\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "GR"});
		regionRecords.put("gt",
				new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
				"Quetzal", "GT"});
		regionRecords.put("gu",
				new Object[]{"GU", "GUM", "GUM", "Guam", "Guam", 322, true, "USD", "$", "US Dollar", "US Dollar", "GU"});
		regionRecords.put("gw",
				new Object[]{"GW", "GNB", "GNB", "Guinea-Bissau", "Gine-Bisaawo", 196, true, "XOF", "CFA",
				"West African CFA Franc", "Mbuu\u0257u Seefaa BCEAO", "GW"});
		regionRecords.put("gy",
				new Object[]{"GY", "GUY", "GUY", "Guyana", "Guyana", 101, true, "GYD", "$", "Guyanaese Dollar",
				"Guyanaese Dollar", "GY"});
		regionRecords.put("hk",
				new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104,
				true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "HK"});
		regionRecords.put("hn",
				new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira",
				"Lempira", "HN"});
		regionRecords.put("hr",
				new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna",
				"hrvatska kuna", "HR"});
		regionRecords.put("ht",
				new Object[]{"HT", "HTI", "HTI", "Haiti", "Ha\u00efti", 103, true, "HTG", "G", "Haitian Gourde",
				"gourde ha\u00eftienne", "HT"});
		regionRecords.put("hu",
				new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft",
				"Hungarian Forint", "forint", "HU"});
		regionRecords.put("id",
				new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah",
				"Rupiah", "ID"});
		regionRecords.put("ie",
				new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro", "IE"});
		regionRecords.put("il",
				new Object[]{"IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa",
				"Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "IL"});
		regionRecords.put("im",
				new Object[]{"IM", "IMN", "IMN", "Isle of Man", "Isle of Man", 15126, true, "GBP", "\u00a3",
				"British Pound", "UK Pound", "IM"});
		regionRecords.put("in",
				new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
				"Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "IN"});
		regionRecords.put("io",
				new Object[]{"IO", "IOT", "IOT", "British Indian Ocean Territory", "British Indian Ocean Territory",
				114, true, "USD", "US$", "US Dollar", "US Dollar", "IO"});
		regionRecords.put("iq",
				new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD",
				"\u062f.\u0639.\u200f", "Iraqi Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "IQ"});
		regionRecords.put("ir",
				new Object[]{"IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR",
				"\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "IR"});
		regionRecords.put("is",
				new Object[]{"IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona",
				"Kr\u00f3na", "IS"});
		regionRecords.put("it",
				new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "IT"});
		// Reached as new RegionInfo("IV"), or with "iv" in any letter case. Index 11 is "IV",
		// index 7 "XDR" and index 3 "Invariant Country". It is a normal record in every respect
		// the getters see.
		regionRecords.put("iv",
				new Object[]{"IV", "ivc", "IVC", "Invariant Country", "Invariant Country", 244, true, "XDR", "\u00a4",
				"International Monetary Fund", "International Monetary Fund", "IV"});
		regionRecords.put("je",
				new Object[]{"JE", "JEY", "JEY", "Jersey", "Jersey", 328, true, "GBP", "\u00a3", "British Pound",
				"UK Pound", "JE"});
		regionRecords.put("jm",
				new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar",
				"Jamaican Dollar", "JM"});
		regionRecords.put("jo",
				new Object[]{"JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD",
				"\u062f.\u0627.\u200f", "Jordanian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "JO"});
		regionRecords.put("jp",
				new Object[]{"JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen",
				"\u5186", "JP"});
		regionRecords.put("ke",
				new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling",
				"Shilingi", "KE"});
		regionRecords.put("kg",
				new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan",
				"\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c",
				"som", "\u0441\u043e\u043c", "KG"});
		regionRecords.put("kh",
				new Object[]{"KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true,
				"KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "KH"});
		regionRecords.put("ki",
				new Object[]{"KI", "KIR", "KIR", "Kiribati", "Kiribati", 133, true, "AUD", "$", "Australian Dollar",
				"Australian Dollar", "KI"});
		regionRecords.put("km",
				new Object[]{"KM", "COM", "COM", "Comoros", "\u062c\u0632\u0631 \u0627\u0644\u0642\u0645\u0631", 50,
				true, "KMF", "CF", "Comorian Franc",
				"\u0641\u0631\u0646\u0643 \u062c\u0632\u0631 \u0627\u0644\u0642\u0645\u0631", "KM"});
		regionRecords.put("kn",
				new Object[]{"KN", "KNA", "KNA", "St. Kitts & Nevis", "St. Kitts & Nevis", 207, true, "XCD", "$",
				"East Caribbean Dollar", "East Caribbean Dollar", "KN"});
		regionRecords.put("kp",
				new Object[]{"KP", "PRK", "PRK", "North Korea",
				"\uc870\uc120\ubbfc\uc8fc\uc8fc\uc758\uc778\ubbfc\uacf5\ud654\uad6d", 131, true, "KPW", "\u20a9",
				"North Korean Won", "\uc870\uc120 \ubbfc\uc8fc\uc8fc\uc758 \uc778\ubbfc \uacf5\ud654\uad6d \uc6d0",
				"KP"});
		regionRecords.put("kr",
				new Object[]{"KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9",
				"Korean Won", "\uc6d0", "KR"});
		regionRecords.put("kw",
				new Object[]{"KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD",
				"\u062f.\u0643.\u200f", "Kuwaiti Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "KW"});
		regionRecords.put("ky",
				new Object[]{"KY", "CYM", "CYM", "Cayman Islands", "Cayman Islands", 307, false, "KYD", "$",
				"Cayman Islands Dollar", "Cayman Islands Dollar", "KY"});
		regionRecords.put("kz",
				new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d",
				137, true, "KZT", "\u0422", "Tenge", "\u0422", "KZ"});
		regionRecords.put("la",
				new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true,
				"LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "LA"});
		regionRecords.put("lb",
				new Object[]{"LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP",
				"\u0644.\u0644.\u200f", "Lebanese Pound",
				"\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "LB"});
		regionRecords.put("lc",
				new Object[]{"LC", "LCA", "LCA", "St. Lucia", "St. Lucia", 218, true, "XCD", "$",
				"East Caribbean Dollar", "East Caribbean Dollar", "LC"});
		regionRecords.put("li",
				new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF",
				"Swiss Franc", "Schweizer Franken", "LI"});
		regionRecords.put("lk",
				new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf",
				42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca", "LK"});
		regionRecords.put("lr",
				new Object[]{"LR", "LBR", "LBR", "Liberia", "Liberia", 142, true, "LRD", "$", "Liberian Dollar",
				"Liberian Dollar", "LR"});
		regionRecords.put("ls",
				new Object[]{"LS", "LSO", "LSO", "Lesotho", "Lesotho", 146, true, "ZAR", "R", "South African Rand",
				"South African Rand", "LS"});
		regionRecords.put("lt",
				new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas",
				"Litas", "LT"});
		regionRecords.put("lu",
				new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
				"LU"});
		regionRecords.put("lv",
				new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats",
				"LV"});
		regionRecords.put("ly",
				new Object[]{"LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD",
				"\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a",
				"LY"});
		regionRecords.put("ma",
				new Object[]{"MA", "MAR", "MAR", "Morocco",
				"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159,
				true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham",
				"\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "MA"});
		regionRecords.put("mc",
				new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true,
				"EUR", "\u20ac", "Euro", "euro", "MC"});
		regionRecords.put("md",
				new Object[]{"MD", "MDA", "MDA", "Moldova", "Republica Moldova", 152, true, "MDL", "L", "Moldovan Leu",
				"leu moldovenesc", "MD"});
		regionRecords.put("me",
				new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro",
				"ME"});
		regionRecords.put("mf",
				new Object[]{"MF", "MAF", "MAF", "St. Martin", "Saint-Martin", 31706, true, "EUR", "\u20ac", "Euro",
				"euro", "MF"});
		regionRecords.put("mg",
				new Object[]{"MG", "MDG", "MDG", "Madagascar", "Madagascar", 149, true, "MGA", "Ar", "Malagasy Ariary",
				"Malagasy Ariary", "MG"});
		regionRecords.put("mh",
				new Object[]{"MH", "MHL", "MHL", "Marshall Islands", "Marshall Islands", 199, true, "USD", "$",
				"US Dollar", "US Dollar", "MH"});
		regionRecords.put("mk",
				new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)",
				"\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD",
				"\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "MK"});
		regionRecords.put("ml",
				new Object[]{"ML", "MLI", "MLI", "Mali", "Mali", 157, true, "XOF", "CFA", "West African CFA Franc",
				"sefa Fra\u014b (BCEAO)", "ML"});
		regionRecords.put("mm",
				new Object[]{"MM", "MMR", "MMR", "Myanmar", "\u1019\u103c\u1014\u103a\u1019\u102c", 27, true, "MMK",
				"K", "Myanmar Kyat", "\u1019\u103c\u1014\u103a\u1019\u102c \u1000\u103b\u1015\u103a", "MM"});
		regionRecords.put("mn",
				new Object[]{"MN", "MNG", "MNG", "Mongolia",
				"\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik",
				"\u0422\u04e9\u0433\u0440\u04e9\u0433", "MN"});
		// Indexes 1 and 2 can differ within one record, here "MAC" and "MCO". The getters in this
		// class read only indexes 7, 8 and 11, so such differences change no result.
		// getCurrencyCode and getCurrencySymbol both return "MOP". lcid 0x1404 maps here.
		regionRecords.put("mo",
				new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151,
				true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "MO"});
		regionRecords.put("mp",
				new Object[]{"MP", "MNP", "MNP", "Northern Mariana Islands", "Northern Mariana Islands", 337, true,
				"USD", "$", "US Dollar", "US Dollar", "MP"});
		regionRecords.put("mq",
				new Object[]{"MQ", "MTQ", "MTQ", "Martinique", "Martinique", 330, true, "EUR", "\u20ac", "Euro", "euro",
				"MQ"});
		regionRecords.put("mr",
				new Object[]{"MR", "MRT", "MRT", "Mauritania", "\u0645\u0648\u0631\u064a\u062a\u0627\u0646\u064a\u0627",
				162, true, "MRU", "\u0623.\u0645.", "Mauritanian Ouguiya",
				"\u0623\u0648\u0642\u064a\u0629 \u0645\u0648\u0631\u064a\u062a\u0627\u0646\u064a\u0629", "MR"});
		regionRecords.put("ms",
				new Object[]{"MS", "MSR", "MSR", "Montserrat", "Montserrat", 332, true, "XCD", "$",
				"East Caribbean Dollar", "East Caribbean Dollar", "MS"});
		regionRecords.put("mt",
				new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "MT"});
		regionRecords.put("mu",
				new Object[]{"MU", "MUS", "MUS", "Mauritius", "Mauritius", 160, true, "MUR", "Rs", "Mauritian Rupee",
				"Mauritian Rupee", "MU"});
		regionRecords.put("mv",
				new Object[]{"MV", "MDV", "MDV", "Maldives",
				"\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR",
				"\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "MV"});
		regionRecords.put("mw",
				new Object[]{"MW", "MWI", "MWI", "Malawi", "Malawi", 156, true, "MWK", "MK", "Malawian Kwacha",
				"Malawian Kwacha", "MW"});
		regionRecords.put("mx",
				new Object[]{"MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso",
				"MX"});
		regionRecords.put("my",
				new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
				"Ringgit Malaysia", "MY"});
		regionRecords.put("mz",
				new Object[]{"MZ", "MOZ", "MOZ", "Mozambique", "Umozambiki", 168, true, "MZN", "MTn",
				"Mozambican Metical", "Mozambican Metical", "MZ"});
		regionRecords.put("na",
				new Object[]{"NA", "NAM", "NAM", "Namibia", "Namibi\u00eb", 254, true, "NAD", "$", "Namibian Dollar",
				"Namibiese dollar", "NA"});
		regionRecords.put("nc",
				new Object[]{"NC", "NCL", "NCL", "New Caledonia", "Nouvelle-Cal\u00e9donie", 334, true, "XPF", "FCFP",
				"CFP Franc", "franc CFP", "NC"});
		regionRecords.put("ne",
				new Object[]{"NE", "NER", "NER", "Niger", "Ni\u017eer", 173, true, "XOF", "CFA",
				"West African CFA Franc", "CFA Fra\u014b (BCEAO)", "NE"});
		regionRecords.put("nf",
				new Object[]{"NF", "NFK", "NFK", "Norfolk Island", "Norfolk Island", 336, true, "AUD", "$",
				"Australian Dollar", "Australian Dollar", "NF"});
		regionRecords.put("ng",
				new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
				"NG"});
		regionRecords.put("ni",
				new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$",
				"Nicaraguan Cordoba Oro", "C\u00f3rdoba", "NI"});
		regionRecords.put("nl",
				new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro",
				"NL"});
		regionRecords.put("no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone",
				"Norsk krone", "NO"});
		regionRecords.put("np",
				new Object[]{"NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR",
				"\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "NP"});
		regionRecords.put("nr",
				new Object[]{"NR", "NRU", "NRU", "Nauru", "Nauru", 180, true, "AUD", "$", "Australian Dollar",
				"Australian Dollar", "NR"});
		regionRecords.put("nu",
				new Object[]{"NU", "NIU", "NIU", "Niue", "Niue", 335, true, "NZD", "$", "New Zealand Dollar",
				"New Zealand Dollar", "NU"});
		regionRecords.put("nz",
				new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$",
				"New Zealand Dollar", "New Zealand Dollar", "NZ"});
		regionRecords.put("om",
				new Object[]{"OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR",
				"\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a",
				"OM"});
		regionRecords.put("pa",
				new Object[]{"PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa",
				"Balboa", "PA"});
		regionRecords.put("pe",
				new Object[]{"PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
				"Nuevo Sol", "PE"});
		regionRecords.put("pf",
				new Object[]{"PF", "PYF", "PYF", "French Polynesia", "Polyn\u00e9sie fran\u00e7aise", 318, true, "XPF",
				"FCFP", "CFP Franc", "franc CFP", "PF"});
		regionRecords.put("pg",
				new Object[]{"PG", "PNG", "PNG", "Papua New Guinea", "Papua New Guinea", 194, true, "PGK", "K",
				"Papua New Guinean Kina", "Papua New Guinean Kina", "PG"});
		regionRecords.put("ph",
				new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php",
				"Philippine Peso", "Philippine Peso", "PH"});
		regionRecords.put("pk",
				new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan",
				"\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee",
				"\u0631\u0648\u067e\u064a\u0647", "PK"});
		regionRecords.put("pl",
				new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty",
				"Z\u0142oty", "PL"});
		regionRecords.put("pm",
				new Object[]{"PM", "SPM", "SPM", "St. Pierre & Miquelon", "Saint-Pierre-et-Miquelon", 206, true, "EUR",
				"\u20ac", "Euro", "euro", "PM"});
		regionRecords.put("pn",
				new Object[]{"PN", "PCN", "PCN", "Pitcairn Islands", "Pitcairn Islands", 339, true, "NZD", "$",
				"New Zealand Dollar", "New Zealand Dollar", "PN"});
		regionRecords.put("pr",
				new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar",
				"US Dollar", "PR"});
		regionRecords.put("ps",
				new Object[]{"PS", "PSE", "PSE", "Palestinian Authority",
				"\u0627\u0644\u0633\u0644\u0637\u0629 \u0627\u0644\u0641\u0644\u0633\u0637\u064a\u0646\u064a\u0629",
				184, true, "ILS", "\u20aa", "Israeli New Shekel",
				"\u0634\u064a\u0643\u0644 \u0625\u0633\u0631\u0627\u0626\u064a\u0644\u064a \u062c\u062f\u064a\u062f",
				"PS"});
		regionRecords.put("pt",
				new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro",
				"PT"});
		regionRecords.put("pw",
				new Object[]{"PW", "PLW", "PLW", "Palau", "Palau", 195, false, "USD", "US$", "US Dollar", "US Dollar",
				"PW"});
		regionRecords.put("py",
				new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani",
				"Guaran\u00ed", "PY"});
		regionRecords.put("qa",
				new Object[]{"QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR",
				"\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a", "QA"});
		regionRecords.put("re",
				new Object[]{"RE", "REU", "REU", "R\u00e9union", "La R\u00e9union", 198, true, "EUR", "\u20ac", "Euro",
				"euro", "RE"});
		// Another record whose indexes 1 and 2 differ: "ROU" and "ROM". new RegionInfo(0x0418)
		// reaches it through lcidRegionMap; getCurrencySymbol returns "lei" and getCurrencyCode
		// returns "RON".
		regionRecords.put("ro",
				new Object[]{"RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu",
				"Leu", "RO"});
		regionRecords.put("rs",
				new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar",
				"RS"});
		regionRecords.put("ru",
				new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
				"\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "RU"});
		regionRecords.put("rw",
				new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc",
				"Ifaranga", "RW"});
		regionRecords.put("sa",
				new Object[]{"SA", "SAU", "SAU", "Saudi Arabia",
				"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
				205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal",
				"\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "SA"});
		regionRecords.put("sb",
				new Object[]{"SB", "SLB", "SLB", "Solomon Islands", "Solomon Islands", 30, true, "SBD", "$",
				"Solomon Islands Dollar", "Solomon Islands Dollar", "SB"});
		regionRecords.put("sc",
				new Object[]{"SC", "SYC", "SYC", "Seychelles", "Seychelles", 208, true, "SCR", "SR",
				"Seychellois Rupee", "Seychellois Rupee", "SC"});
		regionRecords.put("sd",
				new Object[]{"SD", "SDN", "SDN", "Sudan", "\u0627\u0644\u0633\u0648\u062f\u0627\u0646", 219, true,
				"SDG", "\u062c.\u0633.", "Sudanese Pound",
				"\u062c\u0646\u064a\u0647 \u0633\u0648\u062f\u0627\u0646\u064a", "SD"});
		regionRecords.put("se",
				new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona",
				"Svensk krona", "SE"});
		regionRecords.put("sg",
				new Object[]{"SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$",
				"Singapore Dollar", "\u65b0\u5e01", "SG"});
		regionRecords.put("sh",
				new Object[]{"SH", "SHN", "SHN", "St Helena, Ascension, Tristan da Cunha",
				"St Helena, Ascension, Tristan da Cunha", 343, true, "SHP", "\u00a3", "Saint Helena Pound",
				"Saint Helena Pound", "SH"});
		regionRecords.put("si",
				new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro",
				"SI"});
		regionRecords.put("sj",
				new Object[]{"SJ", "SJM", "SJM", "Svalbard & Jan Mayen", "Svalbard og Jan Mayen", 220, true, "NOK",
				"kr", "Norwegian Krone", "norske kroner", "SJ"});
		regionRecords.put("sk",
				new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac",
				"Euro", "euro", "SK"});
		regionRecords.put("sl",
				new Object[]{"SL", "SLE", "SLE", "Sierra Leone", "Sierra Leone", 213, true, "SLL", "Le",
				"Sierra Leonean Leone", "Sierra Leonean Leone", "SL"});
		regionRecords.put("sm",
				new Object[]{"SM", "SMR", "SMR", "San Marino", "San Marino", 214, true, "EUR", "\u20ac", "Euro", "euro",
				"SM"});
		regionRecords.put("sn",
				new Object[]{"SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal",
				"XOF Senegal", "SN"});
		regionRecords.put("so",
				new Object[]{"SO", "SOM", "SOM", "Somalia", "\u0627\u0644\u0635\u0648\u0645\u0627\u0644", 216, true,
				"SOS", "S", "Somali Shilling", "\u0634\u0644\u0646 \u0635\u0648\u0645\u0627\u0644\u064a", "SO"});
		regionRecords.put("sr",
				new Object[]{"SR", "SUR", "SUR", "Suriname", "Suriname", 181, true, "SRD", "$", "Surinamese Dollar",
				"Surinaamse dollar", "SR"});
		regionRecords.put("ss",
				new Object[]{"SS", "SSD", "SSD", "South Sudan",
				"\u062c\u0646\u0648\u0628 \u0627\u0644\u0633\u0648\u062f\u0627\u0646", 276, true, "SSP", "\u00a3",
				"South Sudanese Pound",
				"\u062c\u0646\u064a\u0647 \u062c\u0646\u0648\u0628 \u0627\u0644\u0633\u0648\u062f\u0627\u0646", "SS"});
		regionRecords.put("st",
				new Object[]{"ST", "STP", "STP", "S\u00e3o Tom\u00e9 & Pr\u00edncipe",
				"S\u00e3o Tom\u00e9 e Pr\u00edncipe", 233, true, "STN", "Db",
				"S\u00e3o Tom\u00e9 & Pr\u00edncipe Dobra", "dobra de S\u00e3o Tom\u00e9 e Pr\u00edncipe", "ST"});
		regionRecords.put("sv",
				new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar",
				"US Dolar", "SV"});
		regionRecords.put("sx",
				new Object[]{"SX", "SXM", "SXM", "Sint Maarten", "Sint Maarten", 30967, true, "ANG", "NAf.",
				"Netherlands Antillean Guilder", "Netherlands Antillean Guilder", "SX"});
		regionRecords.put("sy",
				new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
				"\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "SY"});
		regionRecords.put("sz",
				new Object[]{"SZ", "SWZ", "SWZ", "Eswatini", "Eswatini", 260, true, "SZL", "E", "Swazi Lilangeni",
				"Swazi Lilangeni", "SZ"});
		regionRecords.put("tc",
				new Object[]{"TC", "TCA", "TCA", "Turks & Caicos Islands", "Turks & Caicos Islands", 349, true, "USD",
				"US$", "US Dollar", "US Dollar", "TC"});
		regionRecords.put("td",
				new Object[]{"TD", "TCD", "TCD", "Chad", "\u062a\u0634\u0627\u062f", 41, true, "XAF", "FCFA",
				"Central African CFA Franc",
				"\u0641\u0631\u0646\u0643 \u0648\u0633\u0637 \u0623\u0641\u0631\u064a\u0642\u064a", "TD"});
		regionRecords.put("tg",
				new Object[]{"TG", "TGO", "TGO", "Togo", "Togo nutome", 232, true, "XOF", "CFA",
				"West African CFA Franc", "\u0263eto\u0256ofe afrikaga CFA franc BCEAO", "TG"});
		regionRecords.put("th",
				new Object[]{"TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f",
				"Thai Baht", "\u0e1a\u0e32\u0e17", "TH"});
		regionRecords.put("tj",
				new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan",
				"\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.",
				"Ruble", "\u0440\u0443\u0431\u043b", "TJ"});
		regionRecords.put("tk",
				new Object[]{"TK", "TKL", "TKL", "Tokelau", "Tokelau", 347, true, "NZD", "$", "New Zealand Dollar",
				"New Zealand Dollar", "TK"});
		regionRecords.put("tl",
				new Object[]{"TL", "TLS", "TLS", "Timor-Leste", "Timor-Leste", 7299303, true, "USD", "US$", "US Dollar",
				"d\u00f3lar dos Estados Unidos", "TL"});
		regionRecords.put("tm",
				new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.",
				"Turkmen manat", "manat", "TM"});
		regionRecords.put("tn",
				new Object[]{"TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND",
				"\u062f.\u062a.\u200f", "Tunisian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "TN"});
		regionRecords.put("to",
				new Object[]{"TO", "TON", "TON", "Tonga", "Tonga", 231, true, "TOP", "T$", "Tongan Pa\u02bbanga",
				"Tongan Pa\u02bbanga", "TO"});
		regionRecords.put("tr",
				new Object[]{"TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira",
				"T\u00fcrk Liras\u0131", "TR"});
		regionRecords.put("tt",
				new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$",
				"Trinidad Dollar", "Trinidad Dollar", "TT"});
		regionRecords.put("tv",
				new Object[]{"TV", "TUV", "TUV", "Tuvalu", "Tuvalu", 236, true, "AUD", "$", "Australian Dollar",
				"Australian Dollar", "TV"});
		regionRecords.put("tw",
				new Object[]{"TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar",
				"\u65b0\u53f0\u5e63", "TW"});
		regionRecords.put("tz",
				new Object[]{"TZ", "TZA", "TZA", "Tanzania", "Tadhania", 239, true, "TZS", "TSh", "Tanzanian Shilling",
				"shilingi ya Tandhania", "TZ"});
		regionRecords.put("ua",
				new Object[]{"UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true,
				"UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "UA"});
		regionRecords.put("ug",
				new Object[]{"UG", "UGA", "UGA", "Uganda", "Uganda", 240, true, "UGX", "USh", "Ugandan Shilling",
				"Eshiringi ya Uganda", "UG"});
		regionRecords.put("um",
				new Object[]{"UM", "UMI", "UMI", "U.S. Outlying Islands", "U.S. Outlying Islands", 161832256, true,
				"USD", "$", "US Dollar", "US Dollar", "UM"});
		// lcids 0x0409 and 0x540A both map to "us", and cultureRegionMap sends "en", "en-us",
		// "es-us", "chr", "haw" and "lkt" here. Index 11 is "US", while the culture records
		// "en-us" and "es-us" hold "en-US" and "es-US". A region built from 0x0409 and one built
		// from "en-US" therefore compare "US" against "en-US".
		regionRecords.put("us",
				new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar",
				"US Dollar", "US"});
		regionRecords.put("uy",
				new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso",
				"UY"});
		regionRecords.put("uz",
				new Object[]{"UZ", "UZB", "UZB", "Uzbekistan",
				"\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438",
				247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "UZ"});
		regionRecords.put("va",
				new Object[]{"VA", "VAT", "VAT", "Vatican City", "Citt\u00e0 del Vaticano", 253, true, "EUR", "\u20ac",
				"Euro", "euro", "VA"});
		regionRecords.put("vc",
				new Object[]{"VC", "VCT", "VCT", "St. Vincent & Grenadines", "St. Vincent & Grenadines", 248, true,
				"XCD", "$", "East Caribbean Dollar", "East Caribbean Dollar", "VC"});
		regionRecords.put("ve",
				new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela",
				"Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar",
				"VE"});
		regionRecords.put("vg",
				new Object[]{"VG", "VGB", "VGB", "British Virgin Islands", "British Virgin Islands", 351, true, "USD",
				"US$", "US Dollar", "US Dollar", "VG"});
		regionRecords.put("vi",
				new Object[]{"VI", "VIR", "VIR", "U.S. Virgin Islands", "U.S. Virgin Islands", 252, true, "USD", "$",
				"US Dollar", "US Dollar", "VI"});
		regionRecords.put("vn",
				new Object[]{"VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab",
				"Vietnamese Dong", "\u0110\u00f4\u0300ng", "VN"});
		regionRecords.put("vu",
				new Object[]{"VU", "VUT", "VUT", "Vanuatu", "Vanuatu", 174, true, "VUV", "VT", "Vanuatu Vatu",
				"Vanuatu Vatu", "VU"});
		regionRecords.put("wf",
				new Object[]{"WF", "WLF", "WLF", "Wallis & Futuna", "Wallis-et-Futuna", 352, true, "XPF", "FCFP",
				"CFP Franc", "franc CFP", "WF"});
		regionRecords.put("ws",
				new Object[]{"WS", "WSM", "WSM", "Samoa", "Samoa", 259, true, "WST", "WS$", "Samoan Tala",
				"Samoan Tala", "WS"});
		regionRecords.put("xk",
				new Object[]{"XK", "XKS", "XKS", "Kosovo", "Kosov\u00eb", 9914689, true, "EUR", "\u20ac", "Euro",
				"Euroja", "XK"});
		regionRecords.put("ye",
				new Object[]{"YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER",
				"\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a", "YE"});
		regionRecords.put("yt",
				new Object[]{"YT", "MYT", "MYT", "Mayotte", "Mayotte", 331, true, "EUR", "\u20ac", "Euro", "euro", "YT"});
		regionRecords.put("za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "ZA"});
		regionRecords.put("zm",
				new Object[]{"ZM", "ZMB", "ZMB", "Zambia", "Zambia", 263, true, "ZMW", "K", "Zambian Kwacha",
				"Zambian Kwacha", "ZM"});
		// Last region-keyed record: index 7 "ZWL", index 8 "Z$". The "en-zw" culture record
		// repeats both values, with index 11 "en-ZW". From here up to cultureRegionMap, records
		// are keyed by full culture name instead of region code.
		regionRecords.put("zw",
				new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar",
				"Zimbabwe Dollar", "ZW"});
		// First culture-keyed record. Its values match the "za" record except index 11, which
		// holds the culture name "af-ZA" in mixed case while the key is lower-case. new
		// RegionInfo("af-ZA") reaches it directly, so getTwoLetterRegionName returns "af-ZA"
		// rather than a region code.
		regionRecords.put("af-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "af-ZA"});
		regionRecords.put("am-et",
				new Object[]{"ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB",
				"Ethiopian Birr", "\u1265\u122d", "am-ET"});
		regionRecords.put("ar-ae",
				new Object[]{"AE", "ARE", "ARE", "U.A.E.",
				"\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
				224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham",
				"\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "ar-AE"});
		regionRecords.put("ar-bh",
				new Object[]{"BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true,
				"BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "ar-BH"});
		regionRecords.put("ar-dz",
				new Object[]{"DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true,
				"DZD", "\u062f.\u062c.\u200f", "Algerian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "ar-DZ"});
		regionRecords.put("ar-eg",
				new Object[]{"EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f",
				"Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "ar-EG"});
		regionRecords.put("ar-iq",
				new Object[]{"IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD",
				"\u062f.\u0639.\u200f", "Iraqi Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "ar-IQ"});
		regionRecords.put("ar-jo",
				new Object[]{"JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD",
				"\u062f.\u0627.\u200f", "Jordanian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "ar-JO"});
		regionRecords.put("ar-kw",
				new Object[]{"KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD",
				"\u062f.\u0643.\u200f", "Kuwaiti Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "ar-KW"});
		regionRecords.put("ar-lb",
				new Object[]{"LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP",
				"\u0644.\u0644.\u200f", "Lebanese Pound",
				"\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "ar-LB"});
		regionRecords.put("ar-ly",
				new Object[]{"LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD",
				"\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a",
				"ar-LY"});
		regionRecords.put("ar-ma",
				new Object[]{"MA", "MAR", "MAR", "Morocco",
				"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159,
				true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham",
				"\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "ar-MA"});
		regionRecords.put("arn-cl",
				new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso",
				"arn-CL"});
		regionRecords.put("ar-om",
				new Object[]{"OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR",
				"\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a",
				"ar-OM"});
		regionRecords.put("ar-qa",
				new Object[]{"QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR",
				"\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a",
				"ar-QA"});
		regionRecords.put("ar-sa",
				new Object[]{"SA", "SAU", "SAU", "Saudi Arabia",
				"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
				205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal",
				"\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "ar-SA"});
		regionRecords.put("ar-sy",
				new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
				"\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "ar-SY"});
		regionRecords.put("ar-tn",
				new Object[]{"TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND",
				"\u062f.\u062a.\u200f", "Tunisian Dinar",
				"\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "ar-TN"});
		regionRecords.put("ar-ye",
				new Object[]{"YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER",
				"\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a",
				"ar-YE"});
		regionRecords.put("as-in",
				new Object[]{"IN", "IND", "IND", "India", "\u09ad\u09be\u09f0\u09a4", 113, true, "INR", "\u099f",
				"Indian Rupee", "\u099f\u0995\u09be", "as-IN"});
		// Script-qualified culture names are keys in full: three hyphen-joined parts, all
		// lower-case. No partial matching happens. new RegionInfo("az-Cyrl") finds no record and
		// throws InvalidArgumentException, even though cultureRegionMap lists "az-cyrl".
		regionRecords.put("az-cyrl-az",
				new Object[]{"AZ", "AZE", "AZE", "Azerbaijan",
				"\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.",
				"Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "az-Cyrl-AZ"});
		regionRecords.put("az-latn-az",
				new Object[]{"AZ", "AZE", "AZE", "Azerbaijan", "Az\u0259rbaycan", 5, true, "AZN", "man.",
				"Azerbaijanian Manat", "manat", "az-Latn-AZ"});
		regionRecords.put("ba-ru",
				new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
				"\u04bb.", "Russian Ruble", "\u04bb\u0443\u043c", "ba-RU"});
		regionRecords.put("be-by",
				new Object[]{"BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29,
				true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "be-BY"});
		regionRecords.put("bg-bg",
				new Object[]{"BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35,
				true, "BGN", "\u043b\u0432.", "Bulgarian Lev",
				"\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "bg-BG"});
		regionRecords.put("bn-bd",
				new Object[]{"BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23,
				true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "bn-BD"});
		regionRecords.put("bn-in",
				new Object[]{"IN", "IND", "IND", "India", "\u09ad\u09be\u09b0\u09a4", 113, true, "INR", "\u099f\u09be",
				"Indian Rupee", "\u099f\u09be\u0995\u09be", "bn-IN"});
		regionRecords.put("bo-cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\u0f40\u0fb2\u0f74\u0f44\u0f0b\u0f67\u0fad\u0f0b\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f66\u0fa4\u0fb1\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f41\u0f56\u0f0d",
				45, true, "CNY", "\u00a5", "PRC Renminbi",
				"\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f66\u0f92\u0f7c\u0f6a\u0f0d",
				"bo-CN"});
		regionRecords.put("br-fr",
				new Object[]{"FR", "FRA", "FRA", "France", "Fra\u00f1s", 84, true, "EUR", "\u20ac", "Euro", "euro",
				"br-FR"});
		regionRecords.put("bs-cyrl-ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina",
				"\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
				25, true, "BAM", "\u041a\u041c", "Convertible Marks",
				"\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430",
				"bs-Cyrl-BA"});
		regionRecords.put("bs-latn-ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
				"Convertible Marks", "konvertibilna marka", "bs-Latn-BA"});
		regionRecords.put("ca-es",
				new Object[]{"ES", "ESP", "ESP", "Spain", "Espanya", 217, true, "EUR", "\u20ac", "Euro", "euro",
				"ca-ES"});
		regionRecords.put("co-fr",
				new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "co-FR"});
		regionRecords.put("cs-cz",
				new Object[]{"CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK",
				"K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "cs-CZ"});
		regionRecords.put("cy-gb",
				new Object[]{"GB", "GBR", "GBR", "United Kingdom", "y Deyrnas Unedig", 242, true, "GBP", "\u00a3",
				"UK Pound Sterling", "UK Pound Sterling", "cy-GB"});
		regionRecords.put("da-dk",
				new Object[]{"DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone",
				"Dansk krone", "da-DK"});
		regionRecords.put("de-at",
				new Object[]{"AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro",
				"Euro", "de-AT"});
		// Copy of the "ch" data with one difference the getters can see: index 8 is "Fr." here but
		// "fr." in the "ch" record. new RegionInfo("de-CH") returns the former, while new
		// RegionInfo("CH") or new RegionInfo(0x0807) returns the latter.
		regionRecords.put("de-ch",
				new Object[]{"CH", "CHE", "CHE", "Switzerland", "Schweiz", 223, true, "CHF", "Fr.", "Swiss Franc",
				"Schweizer Franken", "de-CH"});
		regionRecords.put("de-de",
				new Object[]{"DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro",
				"de-DE"});
		regionRecords.put("de-li",
				new Object[]{"LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF",
				"Swiss Franc", "Schweizer Franken", "de-LI"});
		regionRecords.put("de-lu",
				new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxemburg", 147, true, "EUR", "\u20ac", "Euro", "Euro",
				"de-LU"});
		// Index 2 is "GER" here but "DEU" in the "de" record. The getters read neither index, so
		// getCurrencyCode is "EUR" either way. Index 11 "dsb-DE" is what equals compares for this
		// record, so it is told apart from "de" by that string.
		regionRecords.put("dsb-de",
				new Object[]{"DE", "DEU", "GER", "Germany", "Nimska", 94, true, "EUR", "\u20ac", "Euro", "Euro",
				"dsb-DE"});
		regionRecords.put("dv-mv",
				new Object[]{"MV", "MDV", "MDV", "Maldives",
				"\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR",
				"\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "dv-MV"});
		regionRecords.put("el-gr",
				new Object[]{"GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR",
				"\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "el-GR"});
		// Culture-keyed twin of "029": same currency fields, index 11 "en-029". new
		// RegionInfo("en-029") reaches this record, while cultureRegionMap maps "en-029" to "029"
		// for getCurrent. The two routes land on different arrays with different index 11 values.
		regionRecords.put("en-029",
				new Object[]{"029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar",
				"US Dollar", "en-029"});
		regionRecords.put("en-au",
				new Object[]{"AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar",
				"Australian Dollar", "en-AU"});
		regionRecords.put("en-bz",
				new Object[]{"BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar",
				"Belize Dollar", "en-BZ"});
		regionRecords.put("en-ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
				"Canadian Dollar", "en-CA"});
		regionRecords.put("en-gb",
				new Object[]{"GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3",
				"UK Pound Sterling", "Pound Sterling", "en-GB"});
		regionRecords.put("en-ie",
				new Object[]{"IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro",
				"en-IE"});
		// Index 8 is "Rs." here. The region record "in" and culture records such as "hi-in" store
		// an escaped string at index 8. The symbol a caller sees for India therefore depends on
		// which key built the instance.
		regionRecords.put("en-in",
				new Object[]{"IN", "IND", "IND", "India", "India", 113, true, "INR", "Rs.", "Indian Rupee;", "Rupee;",
				"en-IN"});
		regionRecords.put("en-jm",
				new Object[]{"JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar",
				"Jamaican Dollar", "en-JM"});
		regionRecords.put("en-my",
				new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
				"Malaysian Ringgit", "en-MY"});
		regionRecords.put("en-nz",
				new Object[]{"NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$",
				"New Zealand Dollar", "New Zealand Dollar", "en-NZ"});
		regionRecords.put("en-ph",
				new Object[]{"PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php",
				"Philippine Peso", "Philippine Peso", "en-PH"});
		regionRecords.put("en-sg",
				new Object[]{"SG", "SGP", "SGP", "Singapore", "Singapore", 215, true, "SGD", "$", "Singapore Dollar",
				"Singapore Dollar", "en-SG"});
		regionRecords.put("en-tt",
				new Object[]{"TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$",
				"Trinidad Dollar", "Trinidad Dollar", "en-TT"});
		// Reached by new RegionInfo("en-US"), which returns "USD", "$" and "en-US". lcid 0x0409
		// maps to "us", not here. new RegionInfo(0x0409) and new RegionInfo("en-US") therefore
		// hold different keys and report "US" and "en-US" as their two-letter names.
		regionRecords.put("en-us",
				new Object[]{"US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar",
				"US Dollar", "en-US"});
		regionRecords.put("en-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "South Africa", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "en-ZA"});
		regionRecords.put("en-zw",
				new Object[]{"ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar",
				"Zimbabwe Dollar", "en-ZW"});
		regionRecords.put("es-ar",
				new Object[]{"AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso",
				"Peso", "es-AR"});
		regionRecords.put("es-bo",
				new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano",
				"es-BO"});
		regionRecords.put("es-cl",
				new Object[]{"CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso",
				"es-CL"});
		regionRecords.put("es-co",
				new Object[]{"CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso",
				"es-CO"});
		regionRecords.put("es-cr",
				new Object[]{"CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1",
				"Costa Rican Colon", "Col\u00f3n", "es-CR"});
		regionRecords.put("es-do",
				new Object[]{"DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP",
				"RD$", "Dominican Peso", "Peso", "es-DO"});
		regionRecords.put("es-ec",
				new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar",
				"es-EC"});
		regionRecords.put("es-es",
				new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
				"es-ES"});
		regionRecords.put("es-gt",
				new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
				"Quetzal", "es-GT"});
		regionRecords.put("es-hn",
				new Object[]{"HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira",
				"Lempira", "es-HN"});
		regionRecords.put("es-mx",
				new Object[]{"MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso",
				"es-MX"});
		regionRecords.put("es-ni",
				new Object[]{"NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$",
				"Nicaraguan Cordoba Oro", "C\u00f3rdoba", "es-NI"});
		regionRecords.put("es-pa",
				new Object[]{"PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa",
				"Balboa", "es-PA"});
		regionRecords.put("es-pe",
				new Object[]{"PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
				"Nuevo Sol", "es-PE"});
		regionRecords.put("es-pr",
				new Object[]{"PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar",
				"US Dollar", "es-PR"});
		regionRecords.put("es-py",
				new Object[]{"PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani",
				"Guaran\u00ed", "es-PY"});
		regionRecords.put("es-sv",
				new Object[]{"SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar",
				"US Dolar", "es-SV"});
		// Same currency code and symbol as the "us" record, but with its own index 11, "es-US".
		// Its index 10 text differs from that of "us" and "en-us"; this class has no getter for
		// index 10.
		regionRecords.put("es-us",
				new Object[]{"US", "USA", "USA", "United States", "Estados Unidos", 244, false, "USD", "$", "US Dollar",
				"D\u00f3lar de EE.UU.", "es-US"});
		regionRecords.put("es-uy",
				new Object[]{"UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso",
				"es-UY"});
		regionRecords.put("es-ve",
				new Object[]{"VE", "VEN", "VEN", "Bolivarian Republic of Venezuela",
				"Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar",
				"es-VE"});
		regionRecords.put("et-ee",
				new Object[]{"EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon",
				"et-EE"});
		regionRecords.put("eu-es",
				new Object[]{"ES", "ESP", "ESP", "Spain", "Espainia", 217, true, "EUR", "\u20ac", "Euro", "euro",
				"eu-ES"});
		regionRecords.put("fa-ir",
				new Object[]{"IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR",
				"\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "fa-IR"});
		regionRecords.put("fi-fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "fi-FI"});
		// Index 8 is "PhP" here, while "ph" and "en-ph" hold "Php". getCurrencySymbol returns the
		// stored string unchanged, so the letter case a caller sees depends on the key that built
		// the instance.
		regionRecords.put("fil-ph",
				new Object[]{"PH", "PHL", "PHL", "Philippines", "Pilipinas", 201, false, "PHP", "PhP",
				"Philippine Peso", "Philippine Peso", "fil-PH"});
		regionRecords.put("fo-fo",
				new Object[]{"FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.",
				"Danish Krone", "Dansk krone", "fo-FO"});
		regionRecords.put("fr-be",
				new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgique", 21, true, "EUR", "\u20ac", "Euro", "euro",
				"fr-BE"});
		regionRecords.put("fr-ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar",
				"Dollar canadien", "fr-CA"});
		regionRecords.put("fr-ch",
				new Object[]{"CH", "CHE", "CHE", "Switzerland", "Suisse", 223, true, "CHF", "fr.", "Swiss Franc",
				"Franc suisse", "fr-CH"});
		regionRecords.put("fr-fr",
				new Object[]{"FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "fr-FR"});
		regionRecords.put("fr-lu",
				new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
				"fr-LU"});
		regionRecords.put("fr-mc",
				new Object[]{"MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true,
				"EUR", "\u20ac", "Euro", "euro", "fr-MC"});
		regionRecords.put("fy-nl",
				new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederl\u00e2n", 176, true, "EUR", "\u20ac", "Euro",
				"euro", "fy-NL"});
		regionRecords.put("ga-ie",
				new Object[]{"IE", "IRL", "IRL", "Ireland", "\u00c9ire", 68, true, "EUR", "\u20ac", "Euro", "Euro",
				"ga-IE"});
		regionRecords.put("gd-gb",
				new Object[]{"GB", "GBR", "GBR", "United Kingdom", "An R\u00ecoghachd Aonaichte", 242, true, "GBP",
				"\u00a3", "UK Pound Sterling", "Nota Bhreatannach", "gd-GB"});
		regionRecords.put("gl-es",
				new Object[]{"ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro",
				"gl-ES"});
		regionRecords.put("gsw-fr",
				new Object[]{"FR", "FRA", "FRA", "France", "Fr\u00e0nkrisch", 84, true, "EUR", "\u20ac", "Euro", "euro",
				"gsw-FR"});
		regionRecords.put("gu-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0aad\u0abe\u0ab0\u0aa4", 113, true, "INR", "\u0ab0\u0ac2",
				"Indian Rupee", "\u0ab0\u0ac2\u0aaa\u0abf\u0aaf\u0acb", "gu-IN"});
		regionRecords.put("ha-latn-ng",
				new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
				"ha-Latn-NG"});
		regionRecords.put("he-il",
				new Object[]{"IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa",
				"Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "he-IL"});
		regionRecords.put("hi-in",
				new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
				"Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "hi-IN"});
		regionRecords.put("hr-ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
				"Convertible Marks", "konvertibilna marka", "hr-BA"});
		regionRecords.put("hr-hr",
				new Object[]{"HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna",
				"hrvatska kuna", "hr-HR"});
		regionRecords.put("hsb-de",
				new Object[]{"DE", "DEU", "GER", "Germany", "N\u011bmska", 94, true, "EUR", "\u20ac", "Euro", "Euro",
				"hsb-DE"});
		regionRecords.put("hu-hu",
				new Object[]{"HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft",
				"Hungarian Forint", "forint", "hu-HU"});
		regionRecords.put("hy-am",
				new Object[]{"AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true,
				"AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "hy-AM"});
		regionRecords.put("id-id",
				new Object[]{"ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah",
				"Rupiah", "id-ID"});
		regionRecords.put("ig-ng",
				new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
				"ig-NG"});
		regionRecords.put("ii-cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\ua34f\ua278\ua3d3\ua0b1\ua1ed\ua27c\ua1e9", 45, true, "CNY", "\u00a5", "PRC Renminbi", "\ua386\ua0c0",
				"ii-CN"});
		regionRecords.put("is-is",
				new Object[]{"IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona",
				"Kr\u00f3na", "is-IS"});
		regionRecords.put("it-ch",
				new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc",
				"Franco svizzero", "it-CH"});
		regionRecords.put("it-it",
				new Object[]{"IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "it-IT"});
		regionRecords.put("iu-cans-ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "\u1472\u14c7\u1455", 39, true, "CAD", "$",
				"Canadian Dollar", "\u1472\u14c7\u1455\u1405\u1449 \u146e\u14c7\u1405\u152d\u1593", "iu-Cans-CA"});
		regionRecords.put("iu-latn-ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "kanata", 39, true, "CAD", "$", "Canadian Dollar",
				"Kanataup Kiinaujanga;", "iu-Latn-CA"});
		regionRecords.put("ja-jp",
				new Object[]{"JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen",
				"\u5186", "ja-JP"});
		regionRecords.put("ka-ge",
				new Object[]{"GE", "GEO", "GEO", "Georgia",
				"\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari",
				"\u10da\u10d0\u10e0\u10d8", "ka-GE"});
		regionRecords.put("kk-kz",
				new Object[]{"KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d",
				137, true, "KZT", "\u0422", "Tenge", "\u0422", "kk-KZ"});
		regionRecords.put("kl-gl",
				new Object[]{"GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.",
				"Danish Krone", "korunni", "kl-GL"});
		regionRecords.put("km-kh",
				new Object[]{"KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true,
				"KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "km-KH"});
		regionRecords.put("kn-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0cad\u0cbe\u0cb0\u0ca4", 113, true, "INR", "\u0cb0\u0cc2",
				"Indian Rupee", "\u0cb0\u0cc2\u0caa\u0cbe\u0caf\u0cbf", "kn-IN"});
		regionRecords.put("kok-in",
				new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
				"Indian Rupee", "\u0930\u0941\u092a\u092f", "kok-IN"});
		regionRecords.put("ko-kr",
				new Object[]{"KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9",
				"Korean Won", "\uc6d0", "ko-KR"});
		regionRecords.put("ky-kg",
				new Object[]{"KG", "KGZ", "KGZ", "Kyrgyzstan",
				"\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c",
				"som", "\u0441\u043e\u043c", "ky-KG"});
		regionRecords.put("lb-lu",
				new Object[]{"LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro",
				"lb-LU"});
		regionRecords.put("lo-la",
				new Object[]{"LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true,
				"LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "lo-LA"});
		regionRecords.put("lt-lt",
				new Object[]{"LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas",
				"Litas", "lt-LT"});
		regionRecords.put("lv-lv",
				new Object[]{"LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats",
				"lv-LV"});
		regionRecords.put("mi-nz",
				new Object[]{"NZ", "NZL", "NZL", "New Zealand", "Aotearoa", 183, true, "NZD", "$", "New Zealand Dollar",
				"t\u0101ra", "mi-NZ"});
		regionRecords.put("mk-mk",
				new Object[]{"MK", "MKD", "MKD", "Macedonia (FYROM)",
				"\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD",
				"\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "mk-MK"});
		regionRecords.put("ml-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0d2d\u0d3e\u0d30\u0d24\u0d02", 113, true, "INR", "\u0d15",
				"Indian Rupee", "\u0d30\u0d42\u0d2a", "ml-IN"});
		regionRecords.put("mn-mn",
				new Object[]{"MN", "MNG", "MNG", "Mongolia",
				"\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik",
				"\u0422\u04e9\u0433\u0440\u04e9\u0433", "mn-MN"});
		regionRecords.put("mn-mong-cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\u182a\u1826\u182d\u1826\u1833\u1821 \u1828\u1820\u1822\u1837\u1820\u182e\u1833\u1820\u182c\u1824 \u1833\u1824\u182e\u1833\u1820\u1833\u1824 \u1820\u1837\u1820\u1833 \u1823\u182f\u1823\u1830",
				154, true, "CNY", "\u00a5", "PRC Renminbi",
				"\u1820\u1837\u1820\u1833 \u202f\u1824\u1828 \u1835\u1824\u182d\u1824\u1830", "mn-Mong-CN"});
		regionRecords.put("moh-ca",
				new Object[]{"CA", "CAN", "CAN", "Canada", "Canada", 39, false, "CAD", "$", "Canadian Dollar",
				"Canadian Dollar", "moh-CA"});
		regionRecords.put("mr-in",
				new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941",
				"Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "mr-IN"});
		regionRecords.put("ms-bn",
				new Object[]{"BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$",
				"Brunei Dollar", "Ringgit", "ms-BN"});
		regionRecords.put("ms-my",
				new Object[]{"MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit",
				"Ringgit Malaysia", "ms-MY"});
		regionRecords.put("mt-mt",
				new Object[]{"MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "mt-MT"});
		regionRecords.put("nb-no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "Norge", 177, true, "NOK", "kr", "Norwegian Krone",
				"Norsk krone", "nb-NO"});
		regionRecords.put("ne-np",
				new Object[]{"NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR",
				"\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "ne-NP"});
		regionRecords.put("nl-be",
				new Object[]{"BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro",
				"nl-BE"});
		regionRecords.put("nl-nl",
				new Object[]{"NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro",
				"nl-NL"});
		regionRecords.put("nn-no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone",
				"Norsk krone", "nn-NO"});
		regionRecords.put("nso-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Afrika Borwa", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "nso-ZA"});
		regionRecords.put("oc-fr",
				new Object[]{"FR", "FRA", "FRA", "France", "Fran\u00e7a", 84, true, "EUR", "\u20ac", "Euro", "euro",
				"oc-FR"});
		regionRecords.put("or-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0b2d\u0b3e\u0b30\u0b24", 113, true, "INR", "\u0b1f",
				"Indian Rupee", "\u0b1f\u0b19\u0b4d\u0b15\u0b3e", "or-IN"});
		regionRecords.put("pa-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0a2d\u0a3e\u0a30\u0a24", 113, true, "INR", "\u0a30\u0a41",
				"Indian Rupee", "\u0a30\u0a41\u0a2a\u0a3f\u0a06", "pa-IN"});
		regionRecords.put("pl-pl",
				new Object[]{"PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty",
				"Z\u0142oty", "pl-PL"});
		regionRecords.put("prs-af",
				new Object[]{"AF", "AFG", "AFG", "Afghanistan",
				"\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
				"\u0627\u0641\u063a\u0627\u0646\u0649", "prs-AF"});
		regionRecords.put("ps-af",
				new Object[]{"AF", "AFG", "AFG", "Afghanistan",
				"\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani",
				"\u0627\u0641\u063a\u0627\u0646\u0649", "ps-AF"});
		regionRecords.put("pt-br",
				new Object[]{"BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "pt-BR"});
		regionRecords.put("pt-pt",
				new Object[]{"PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro",
				"pt-PT"});
		regionRecords.put("qut-gt",
				new Object[]{"GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal",
				"Quetzal", "qut-GT"});
		regionRecords.put("quz-bo",
				new Object[]{"BO", "BOL", "BOL", "Bolivia", "Bolivia Suyu", 26, true, "BOB", "$b", "Boliviano",
				"Boliviano", "quz-BO"});
		regionRecords.put("quz-ec",
				new Object[]{"EC", "ECU", "ECU", "Ecuador", "Ecuador Suyu", 66, true, "USD", "$", "US Dollar",
				"US Dolar", "quz-EC"});
		regionRecords.put("quz-pe",
				new Object[]{"PE", "PER", "PER", "Peru", "Peru Suyu", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol",
				"Nuevo Sol", "quz-PE"});
		regionRecords.put("rm-ch",
				new Object[]{"CH", "CHE", "CHE", "Switzerland", "Svizra", 223, true, "CHF", "fr.", "Swiss Franc",
				"Franc svizzer", "rm-CH"});
		// Culture twin of "ro", with currency "RON" and symbol "lei". lcid 0x0418 maps to the
		// region key "ro", not to "ro-ro", so an instance built from that id reports "RO" rather
		// than "ro-RO".
		regionRecords.put("ro-ro",
				new Object[]{"RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu",
				"Leu", "ro-RO"});
		regionRecords.put("ru-ru",
				new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
				"\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "ru-RU"});
		regionRecords.put("rw-rw",
				new Object[]{"RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc",
				"Ifaranga", "rw-RW"});
		regionRecords.put("sah-ru",
				new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
				"\u0441.", "Russian Ruble", "\u0441\u043e\u043b\u043a\u0443\u043e\u0431\u0430\u0439", "sah-RU"});
		regionRecords.put("sa-in",
				new Object[]{"IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924\u092e\u094d", 113, true, "INR",
				"\u0930\u0941", "Indian Rupee", "\u0930\u0941\u094d\u092f\u0915\u092e\u094d", "sa-IN"});
		regionRecords.put("se-fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "Suopma", 77, true, "EUR", "\u20ac", "Euro", "euro",
				"se-FI"});
		regionRecords.put("se-no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "Norga", 177, true, "NOK", "kr", "Norwegian Krone",
				"kruvdno", "se-NO"});
		regionRecords.put("se-se",
				new Object[]{"SE", "SWE", "SWE", "Sweden", "Ruo\u0167\u0167a", 221, true, "SEK", "kr", "Swedish Krona",
				"kruvdno", "se-SE"});
		regionRecords.put("si-lk",
				new Object[]{"LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf",
				42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca",
				"si-LK"});
		regionRecords.put("sk-sk",
				new Object[]{"SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac",
				"Euro", "euro", "sk-SK"});
		regionRecords.put("sl-si",
				new Object[]{"SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro",
				"sl-SI"});
		regionRecords.put("sma-no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "N\u00f6\u00f6rje", 177, true, "NOK", "kr",
				"Norwegian Krone", "kr\u00e5vnoe", "sma-NO"});
		regionRecords.put("sma-se",
				new Object[]{"SE", "SWE", "SWE", "Sweden", "Sveerje", 221, true, "SEK", "kr", "Swedish Krona",
				"kr\u00e5vnoe", "sma-SE"});
		regionRecords.put("smj-no",
				new Object[]{"NO", "NOR", "NOR", "Norway", "Vuodna", 177, true, "NOK", "kr", "Norwegian Krone",
				"kr\u00e5vnn\u00e5", "smj-NO"});
		regionRecords.put("smj-se",
				new Object[]{"SE", "SWE", "SWE", "Sweden", "Svierik", 221, true, "SEK", "kr", "Swedish Krona",
				"kr\u00e5vnn\u00e5", "smj-SE"});
		regionRecords.put("smn-fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "Suom\u00e2", 77, true, "EUR", "\u20ac", "Euro", "evro",
				"smn-FI"});
		regionRecords.put("sms-fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "L\u00e4\u00e4\u00b4ddj\u00e2nnam", 77, true, "EUR",
				"\u20ac", "Euro", "euro", "sms-FI"});
		regionRecords.put("sq-al",
				new Object[]{"AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek",
				"Lek", "sq-AL"});
		// Five culture keys end in the same region: "bs-cyrl-ba", "bs-latn-ba", "hr-ba",
		// "sr-cyrl-ba" and "sr-latn-ba". All carry currency "BAM". The "-cyrl-" records store
		// index 8 as an escaped string, while the "-latn-" ones and "hr-ba" store "KM".
		regionRecords.put("sr-cyrl-ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina",
				"\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
				25, true, "BAM", "\u041a\u041c", "Convertible Marks",
				"\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430",
				"sr-Cyrl-BA"});
		// The "cs" region key and its culture records carry currency code "CSD". lcids 0x081A and
		// 0x0C1A map to "cs", so those ids reach the region-keyed record, whose index 11 is "CS".
		regionRecords.put("sr-cyrl-cs",
				new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)",
				"\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)",
				269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440",
				"sr-Cyrl-CS"});
		regionRecords.put("sr-cyrl-me",
				new Object[]{"ME", "MNE", "MNE", "Montenegro", "\u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430", 270,
				true, "EUR", "\u20ac", "Euro", "\u0415\u0443\u0440\u043e", "sr-Cyrl-ME"});
		regionRecords.put("sr-cyrl-rs",
				new Object[]{"RS", "SRB", "SRB", "Serbia", "\u0421\u0440\u0431\u0438\u0458\u0430", 271, true, "RSD",
				"\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "sr-Cyrl-RS"});
		regionRecords.put("sr-latn-ba",
				new Object[]{"BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM",
				"Convertible Marks", "konvertibilna marka", "sr-Latn-BA"});
		regionRecords.put("sr-latn-cs",
				new Object[]{"CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Srbija i Crna Gora (Prethodno)",
				269, true, "CSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-CS"});
		regionRecords.put("sr-latn-me",
				new Object[]{"ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro",
				"sr-Latn-ME"});
		regionRecords.put("sr-latn-rs",
				new Object[]{"RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar",
				"sr-Latn-RS"});
		regionRecords.put("sv-fi",
				new Object[]{"FI", "FIN", "FIN", "Finland", "Finland", 77, true, "EUR", "\u20ac", "Euro", "euro",
				"sv-FI"});
		regionRecords.put("sv-se",
				new Object[]{"SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona",
				"Svensk krona", "sv-SE"});
		regionRecords.put("sw-ke",
				new Object[]{"KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling",
				"Shilingi", "sw-KE"});
		regionRecords.put("syr-sy",
				new Object[]{"SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP",
				"\u0644.\u0633.\u200f", "Syrian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0633\u0648\u0631\u064a",
				"syr-SY"});
		regionRecords.put("ta-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe", 113, true,
				"INR", "\u0bb0\u0bc2", "Indian Rupee", "\u0bb0\u0bc2\u0baa\u0bbe\u0baf\u0bcd", "ta-IN"});
		regionRecords.put("te-in",
				new Object[]{"IN", "IND", "IND", "India", "\u0c2d\u0c3e\u0c30\u0c24\u00a0\u0c26\u0c47\u0c36\u0c02", 113,
				true, "INR", "\u0c30\u0c42", "Indian Rupee", "\u0c30\u0c42\u0c2a\u0c3e\u0c2f\u0c3f", "te-IN"});
		regionRecords.put("tg-cyrl-tj",
				new Object[]{"TJ", "TAJ", "TAJ", "Tajikistan",
				"\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.",
				"Ruble", "\u0440\u0443\u0431\u043b", "tg-Cyrl-TJ"});
		regionRecords.put("th-th",
				new Object[]{"TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f",
				"Thai Baht", "\u0e1a\u0e32\u0e17", "th-TH"});
		regionRecords.put("tk-tm",
				new Object[]{"TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.",
				"Turkmen manat", "manat", "tk-TM"});
		regionRecords.put("tn-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "Aforika Borwa", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "tn-ZA"});
		regionRecords.put("tr-tr",
				new Object[]{"TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira",
				"T\u00fcrk Liras\u0131", "tr-TR"});
		regionRecords.put("tt-ru",
				new Object[]{"RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB",
				"\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "tt-RU"});
		regionRecords.put("tzm-latn-dz",
				new Object[]{"DZ", "DZA", "DZA", "Algeria", "Djaza\u00efr", 4, true, "DZD", "DZD", "Algerian Dinar",
				"Dinar", "tzm-Latn-DZ"});
		regionRecords.put("ug-cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\u062c\u06c7\u06ad\u062e\u06c7\u0627 \u062e\u06d5\u0644\u0642 \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649",
				45, true, "CNY", "\u00a5", "PRC Renminbi", "\u062e\u06d5\u0644\u0642 \u067e\u06c7\u0644\u0649", "ug-CN"});
		regionRecords.put("uk-ua",
				new Object[]{"UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true,
				"UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "uk-UA"});
		regionRecords.put("ur-pk",
				new Object[]{"PK", "PAK", "PAK", "Islamic Republic of Pakistan",
				"\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee",
				"\u0631\u0648\u067e\u064a\u0647", "ur-PK"});
		regionRecords.put("uz-cyrl-uz",
				new Object[]{"UZ", "UZB", "UZB", "Uzbekistan",
				"\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438",
				247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "uz-Cyrl-UZ"});
		regionRecords.put("uz-latn-uz",
				new Object[]{"UZ", "UZB", "UZB", "Uzbekistan", "U'zbekiston Respublikasi", 247, true, "UZS", "so'm",
				"Uzbekistan Som", "so\u2018m", "uz-Latn-UZ"});
		regionRecords.put("vi-vn",
				new Object[]{"VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab",
				"Vietnamese Dong", "\u0110\u00f4\u0300ng", "vi-VN"});
		regionRecords.put("wo-sn",
				new Object[]{"SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal",
				"XOF Senegal", "wo-SN"});
		regionRecords.put("xh-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "uMzantsi Afrika", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "xh-ZA"});
		regionRecords.put("yo-ng",
				new Object[]{"NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NGN", "N", "Nigerian Naira", "Naira",
				"yo-NG"});
		// Holds the same data as "cn" except index 11, "zh-CN". Other culture keys for the same
		// region, such as "bo-cn", "ii-cn", "mn-mong-cn" and "ug-cn", carry different index 9
		// texts. These records agree on currency code "CNY" but are separate entries with separate
		// index 11 values.
		regionRecords.put("zh-cn",
				new Object[]{"CN", "CHN", "CHN", "People's Republic of China",
				"\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi",
				"\u4eba\u6c11\u5e01", "zh-CN"});
		regionRecords.put("zh-hk",
				new Object[]{"HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104,
				true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "zh-HK"});
		regionRecords.put("zh-mo",
				new Object[]{"MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151,
				true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "zh-MO"});
		regionRecords.put("zh-sg",
				new Object[]{"SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$",
				"Singapore Dollar", "\u65b0\u5e01", "zh-SG"});
		regionRecords.put("zh-tw",
				new Object[]{"TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar",
				"\u65b0\u53f0\u5e63", "zh-TW"});
		// Last culture-keyed record; after this line regionRecords holds every key the String
		// constructor can accept. A culture name listed only in cultureRegionMap, such as "en-de",
		// has no record, so new RegionInfo("en-DE") throws. getCurrent's fallback maps that same
		// name to "DE" instead.
		regionRecords.put("zu-za",
				new Object[]{"ZA", "ZAF", "ZAF", "South Africa", "iNingizimu Afrika", 209, true, "ZAR", "R",
				"South African Rand", "Rand", "zu-ZA"});

		// lower-case culture name -> region key
		cultureRegionMap.put("", "IV");
		// Bare language codes map to one region each, so a current culture name without a region
		// part still yields a region. "aa" maps to "ET", the same as "aa-et", while "aa-dj" and
		// "aa-er" keep their own regions. A new entry needs its lower-case culture name as key and
		// a region key whose lower-case form has a record.
		cultureRegionMap.put("aa", "ET");
		cultureRegionMap.put("aa-dj", "DJ");
		cultureRegionMap.put("aa-er", "ER");
		cultureRegionMap.put("aa-et", "ET");
		cultureRegionMap.put("af", "ZA");
		cultureRegionMap.put("af-na", "NA");
		cultureRegionMap.put("af-za", "ZA");
		cultureRegionMap.put("agq", "CM");
		cultureRegionMap.put("agq-cm", "CM");
		cultureRegionMap.put("ak", "GH");
		cultureRegionMap.put("ak-gh", "GH");
		cultureRegionMap.put("am", "ET");
		cultureRegionMap.put("am-et", "ET");
		// Trace: a current culture named "ar" whose CultureLookup region name is empty reaches
		// getCurrent's fallback and gets "SA". The String constructor lower-cases that to "sa",
		// and getCurrencyCode on the result returns "SAR".
		cultureRegionMap.put("ar", "SA");
		// Three-digit values pass through lower-casing unchanged, so "001" reaches the "001"
		// record, whose indexes 7 and 8 both hold "XDR".
		cultureRegionMap.put("ar-001", "001");
		cultureRegionMap.put("ar-ae", "AE");
		cultureRegionMap.put("ar-bh", "BH");
		cultureRegionMap.put("ar-dj", "DJ");
		cultureRegionMap.put("ar-dz", "DZ");
		cultureRegionMap.put("ar-eg", "EG");
		cultureRegionMap.put("ar-er", "ER");
		cultureRegionMap.put("ar-il", "IL");
		cultureRegionMap.put("ar-iq", "IQ");
		cultureRegionMap.put("ar-jo", "JO");
		cultureRegionMap.put("ar-km", "KM");
		cultureRegionMap.put("ar-kw", "KW");
		cultureRegionMap.put("ar-lb", "LB");
		cultureRegionMap.put("ar-ly", "LY");
		cultureRegionMap.put("ar-ma", "MA");
		cultureRegionMap.put("ar-mr", "MR");
		cultureRegionMap.put("ar-om", "OM");
		cultureRegionMap.put("ar-ps", "PS");
		cultureRegionMap.put("ar-qa", "QA");
		cultureRegionMap.put("ar-sa", "SA");
		cultureRegionMap.put("ar-sd", "SD");
		cultureRegionMap.put("ar-so", "SO");
		cultureRegionMap.put("ar-ss", "SS");
		cultureRegionMap.put("ar-sy", "SY");
		cultureRegionMap.put("ar-td", "TD");
		cultureRegionMap.put("ar-tn", "TN");
		cultureRegionMap.put("ar-ye", "YE");
		cultureRegionMap.put("arn", "CL");
		cultureRegionMap.put("arn-cl", "CL");
		cultureRegionMap.put("as", "IN");
		cultureRegionMap.put("as-in", "IN");
		cultureRegionMap.put("asa", "TZ");
		cultureRegionMap.put("asa-tz", "TZ");
		cultureRegionMap.put("ast", "ES");
		cultureRegionMap.put("ast-es", "ES");
		cultureRegionMap.put("az", "AZ");
		cultureRegionMap.put("az-cyrl", "AZ");
		cultureRegionMap.put("az-cyrl-az", "AZ");
		cultureRegionMap.put("az-latn", "AZ");
		cultureRegionMap.put("az-latn-az", "AZ");
		cultureRegionMap.put("ba", "RU");
		cultureRegionMap.put("ba-ru", "RU");
		cultureRegionMap.put("bas", "CM");
		cultureRegionMap.put("bas-cm", "CM");
		cultureRegionMap.put("be", "BY");
		cultureRegionMap.put("be-by", "BY");
		cultureRegionMap.put("bem", "ZM");
		cultureRegionMap.put("bem-zm", "ZM");
		cultureRegionMap.put("bez", "TZ");
		cultureRegionMap.put("bez-tz", "TZ");
		cultureRegionMap.put("bg", "BG");
		cultureRegionMap.put("bg-bg", "BG");
		cultureRegionMap.put("bin", "NG");
		cultureRegionMap.put("bin-ng", "NG");
		cultureRegionMap.put("bm", "ML");
		cultureRegionMap.put("bm-latn", "ML");
		cultureRegionMap.put("bm-latn-ml", "ML");
		cultureRegionMap.put("bn", "BD");
		cultureRegionMap.put("bn-bd", "BD");
		cultureRegionMap.put("bn-in", "IN");
		cultureRegionMap.put("bo", "CN");
		cultureRegionMap.put("bo-cn", "CN");
		cultureRegionMap.put("bo-in", "IN");
		cultureRegionMap.put("br", "FR");
		cultureRegionMap.put("br-fr", "FR");
		cultureRegionMap.put("brx", "IN");
		cultureRegionMap.put("brx-in", "IN");
		cultureRegionMap.put("bs", "BA");
		cultureRegionMap.put("bs-cyrl", "BA");
		cultureRegionMap.put("bs-cyrl-ba", "BA");
		cultureRegionMap.put("bs-latn", "BA");
		cultureRegionMap.put("bs-latn-ba", "BA");
		cultureRegionMap.put("byn", "ER");
		cultureRegionMap.put("byn-er", "ER");
		cultureRegionMap.put("ca", "ES");
		cultureRegionMap.put("ca-ad", "AD");
		cultureRegionMap.put("ca-es", "ES");
		// Keys can have more than two parts. The whole lower-cased culture name must match, with
		// no trimming to a shorter prefix, so "ca-es-valencia" needs its own entry even though
		// "ca-es" maps to the same region.
		cultureRegionMap.put("ca-es-valencia", "ES");
		cultureRegionMap.put("ca-fr", "FR");
		cultureRegionMap.put("ca-it", "IT");
		cultureRegionMap.put("ccp", "BD");
		cultureRegionMap.put("ccp-cakm", "BD");
		cultureRegionMap.put("ccp-cakm-bd", "BD");
		cultureRegionMap.put("ccp-cakm-in", "IN");
		cultureRegionMap.put("ce", "RU");
		cultureRegionMap.put("ce-ru", "RU");
		cultureRegionMap.put("ceb", "PH");
		cultureRegionMap.put("ceb-latn", "PH");
		cultureRegionMap.put("ceb-latn-ph", "PH");
		cultureRegionMap.put("cgg", "UG");
		cultureRegionMap.put("cgg-ug", "UG");
		cultureRegionMap.put("chr", "US");
		cultureRegionMap.put("chr-cher", "US");
		cultureRegionMap.put("chr-cher-us", "US");
		cultureRegionMap.put("co", "FR");
		cultureRegionMap.put("co-fr", "FR");
		cultureRegionMap.put("cs", "CZ");
		cultureRegionMap.put("cs-cz", "CZ");
		cultureRegionMap.put("cu", "RU");
		cultureRegionMap.put("cu-ru", "RU");
		cultureRegionMap.put("cy", "GB");
		cultureRegionMap.put("cy-gb", "GB");
		cultureRegionMap.put("da", "DK");
		cultureRegionMap.put("da-dk", "DK");
		cultureRegionMap.put("da-gl", "GL");
		cultureRegionMap.put("dav", "KE");
		cultureRegionMap.put("dav-ke", "KE");
		cultureRegionMap.put("de", "DE");
		cultureRegionMap.put("de-at", "AT");
		cultureRegionMap.put("de-be", "BE");
		cultureRegionMap.put("de-ch", "CH");
		cultureRegionMap.put("de-de", "DE");
		cultureRegionMap.put("de-it", "IT");
		cultureRegionMap.put("de-li", "LI");
		cultureRegionMap.put("de-lu", "LU");
		cultureRegionMap.put("dje", "NE");
		cultureRegionMap.put("dje-ne", "NE");
		cultureRegionMap.put("dsb", "DE");
		cultureRegionMap.put("dsb-de", "DE");
		cultureRegionMap.put("dua", "CM");
		cultureRegionMap.put("dua-cm", "CM");
		cultureRegionMap.put("dv", "MV");
		cultureRegionMap.put("dv-mv", "MV");
		cultureRegionMap.put("dyo", "SN");
		cultureRegionMap.put("dyo-sn", "SN");
		cultureRegionMap.put("dz", "BT");
		cultureRegionMap.put("dz-bt", "BT");
		cultureRegionMap.put("ebu", "KE");
		cultureRegionMap.put("ebu-ke", "KE");
		cultureRegionMap.put("ee", "GH");
		cultureRegionMap.put("ee-gh", "GH");
		cultureRegionMap.put("ee-tg", "TG");
		cultureRegionMap.put("el", "GR");
		cultureRegionMap.put("el-cy", "CY");
		cultureRegionMap.put("el-gr", "GR");
		// For the bare name "en" the fallback gives "US", which reaches the "us" record rather
		// than "en-us". getTwoLetterRegionName on that cached instance returns "US".
		cultureRegionMap.put("en", "US");
		cultureRegionMap.put("en-001", "001");
		cultureRegionMap.put("en-029", "029");
		cultureRegionMap.put("en-150", "150");
		cultureRegionMap.put("en-ae", "AE");
		cultureRegionMap.put("en-ag", "AG");
		cultureRegionMap.put("en-ai", "AI");
		cultureRegionMap.put("en-as", "AS");
		cultureRegionMap.put("en-at", "AT");
		cultureRegionMap.put("en-au", "AU");
		cultureRegionMap.put("en-bb", "BB");
		cultureRegionMap.put("en-be", "BE");
		cultureRegionMap.put("en-bi", "BI");
		cultureRegionMap.put("en-bm", "BM");
		cultureRegionMap.put("en-bs", "BS");
		cultureRegionMap.put("en-bw", "BW");
		cultureRegionMap.put("en-bz", "BZ");
		cultureRegionMap.put("en-ca", "CA");
		cultureRegionMap.put("en-cc", "CC");
		cultureRegionMap.put("en-ch", "CH");
		cultureRegionMap.put("en-ck", "CK");
		cultureRegionMap.put("en-cm", "CM");
		cultureRegionMap.put("en-cx", "CX");
		cultureRegionMap.put("en-cy", "CY");
		cultureRegionMap.put("en-de", "DE");
		cultureRegionMap.put("en-dk", "DK");
		cultureRegionMap.put("en-dm", "DM");
		cultureRegionMap.put("en-er", "ER");
		cultureRegionMap.put("en-fi", "FI");
		cultureRegionMap.put("en-fj", "FJ");
		cultureRegionMap.put("en-fk", "FK");
		cultureRegionMap.put("en-fm", "FM");
		cultureRegionMap.put("en-gb", "GB");
		cultureRegionMap.put("en-gd", "GD");
		cultureRegionMap.put("en-gg", "GG");
		cultureRegionMap.put("en-gh", "GH");
		cultureRegionMap.put("en-gi", "GI");
		cultureRegionMap.put("en-gm", "GM");
		cultureRegionMap.put("en-gu", "GU");
		cultureRegionMap.put("en-gy", "GY");
		cultureRegionMap.put("en-hk", "HK");
		cultureRegionMap.put("en-id", "ID");
		cultureRegionMap.put("en-ie", "IE");
		cultureRegionMap.put("en-il", "IL");
		cultureRegionMap.put("en-im", "IM");
		cultureRegionMap.put("en-in", "IN");
		cultureRegionMap.put("en-io", "IO");
		cultureRegionMap.put("en-je", "JE");
		cultureRegionMap.put("en-jm", "JM");
		cultureRegionMap.put("en-ke", "KE");
		cultureRegionMap.put("en-ki", "KI");
		cultureRegionMap.put("en-kn", "KN");
		cultureRegionMap.put("en-ky", "KY");
		cultureRegionMap.put("en-lc", "LC");
		cultureRegionMap.put("en-lr", "LR");
		cultureRegionMap.put("en-ls", "LS");
		cultureRegionMap.put("en-mg", "MG");
		cultureRegionMap.put("en-mh", "MH");
		cultureRegionMap.put("en-mo", "MO");
		cultureRegionMap.put("en-mp", "MP");
		cultureRegionMap.put("en-ms", "MS");
		cultureRegionMap.put("en-mt", "MT");
		cultureRegionMap.put("en-mu", "MU");
		cultureRegionMap.put("en-mw", "MW");
		cultureRegionMap.put("en-my", "MY");
		cultureRegionMap.put("en-na", "NA");
		cultureRegionMap.put("en-nf", "NF");
		cultureRegionMap.put("en-ng", "NG");
		cultureRegionMap.put("en-nl", "NL");
		cultureRegionMap.put("en-nr", "NR");
		cultureRegionMap.put("en-nu", "NU");
		cultureRegionMap.put("en-nz", "NZ");
		cultureRegionMap.put("en-pg", "PG");
		cultureRegionMap.put("en-ph", "PH");
		cultureRegionMap.put("en-pk", "PK");
		cultureRegionMap.put("en-pn", "PN");
		cultureRegionMap.put("en-pr", "PR");
		cultureRegionMap.put("en-pw", "PW");
		cultureRegionMap.put("en-rw", "RW");
		cultureRegionMap.put("en-sb", "SB");
		cultureRegionMap.put("en-sc", "SC");
		cultureRegionMap.put("en-sd", "SD");
		cultureRegionMap.put("en-se", "SE");
		cultureRegionMap.put("en-sg", "SG");
		cultureRegionMap.put("en-sh", "SH");
		cultureRegionMap.put("en-si", "SI");
		cultureRegionMap.put("en-sl", "SL");
		cultureRegionMap.put("en-ss", "SS");
		cultureRegionMap.put("en-sx", "SX");
		cultureRegionMap.put("en-sz", "SZ");
		cultureRegionMap.put("en-tc", "TC");
		cultureRegionMap.put("en-tk", "TK");
		cultureRegionMap.put("en-to", "TO");
		cultureRegionMap.put("en-tt", "TT");
		cultureRegionMap.put("en-tv", "TV");
		cultureRegionMap.put("en-tz", "TZ");
		cultureRegionMap.put("en-ug", "UG");
		cultureRegionMap.put("en-um", "UM");
		// Maps to "US", not to the "en-us" record key. Every value in this map is a two-letter or
		// three-digit region key, so getCurrent's fallback builds region-keyed instances, while
		// the String constructor given "en-US" builds a culture-keyed one.
		cultureRegionMap.put("en-us", "US");
		cultureRegionMap.put("en-vc", "VC");
		cultureRegionMap.put("en-vg", "VG");
		cultureRegionMap.put("en-vi", "VI");
		cultureRegionMap.put("en-vu", "VU");
		cultureRegionMap.put("en-ws", "WS");
		cultureRegionMap.put("en-za", "ZA");
		cultureRegionMap.put("en-zm", "ZM");
		cultureRegionMap.put("en-zw", "ZW");
		cultureRegionMap.put("eo", "001");
		cultureRegionMap.put("eo-001", "001");
		cultureRegionMap.put("es", "ES");
		// Maps to the three-digit area key rather than a country. The fallback region for this
		// culture reports "419" from getTwoLetterRegionName and "XDR" from getCurrencyCode.
		cultureRegionMap.put("es-419", "419");
		cultureRegionMap.put("es-ar", "AR");
		cultureRegionMap.put("es-bo", "BO");
		cultureRegionMap.put("es-br", "BR");
		cultureRegionMap.put("es-bz", "BZ");
		cultureRegionMap.put("es-cl", "CL");
		cultureRegionMap.put("es-co", "CO");
		cultureRegionMap.put("es-cr", "CR");
		cultureRegionMap.put("es-cu", "CU");
		cultureRegionMap.put("es-do", "DO");
		cultureRegionMap.put("es-ec", "EC");
		cultureRegionMap.put("es-es", "ES");
		cultureRegionMap.put("es-gq", "GQ");
		cultureRegionMap.put("es-gt", "GT");
		cultureRegionMap.put("es-hn", "HN");
		cultureRegionMap.put("es-mx", "MX");
		cultureRegionMap.put("es-ni", "NI");
		cultureRegionMap.put("es-pa", "PA");
		cultureRegionMap.put("es-pe", "PE");
		cultureRegionMap.put("es-ph", "PH");
		cultureRegionMap.put("es-pr", "PR");
		cultureRegionMap.put("es-py", "PY");
		cultureRegionMap.put("es-sv", "SV");
		cultureRegionMap.put("es-us", "US");
		cultureRegionMap.put("es-uy", "UY");
		cultureRegionMap.put("es-ve", "VE");
		cultureRegionMap.put("et", "EE");
		cultureRegionMap.put("et-ee", "EE");
		cultureRegionMap.put("eu", "ES");
		cultureRegionMap.put("eu-es", "ES");
		cultureRegionMap.put("ewo", "CM");
		cultureRegionMap.put("ewo-cm", "CM");
		cultureRegionMap.put("fa", "IR");
		cultureRegionMap.put("fa-ir", "IR");
		cultureRegionMap.put("ff", "SN");
		cultureRegionMap.put("ff-latn", "SN");
		cultureRegionMap.put("ff-latn-bf", "BF");
		cultureRegionMap.put("ff-latn-cm", "CM");
		cultureRegionMap.put("ff-latn-gh", "GH");
		cultureRegionMap.put("ff-latn-gm", "GM");
		cultureRegionMap.put("ff-latn-gn", "GN");
		cultureRegionMap.put("ff-latn-gw", "GW");
		cultureRegionMap.put("ff-latn-lr", "LR");
		cultureRegionMap.put("ff-latn-mr", "MR");
		cultureRegionMap.put("ff-latn-ne", "NE");
		cultureRegionMap.put("ff-latn-ng", "NG");
		cultureRegionMap.put("ff-latn-sl", "SL");
		cultureRegionMap.put("ff-latn-sn", "SN");
		cultureRegionMap.put("fi", "FI");
		cultureRegionMap.put("fi-fi", "FI");
		// "fil" and "fil-ph" both lead to the "ph" record, whose symbol is "Php". This map returns
		// region keys, so the fallback never reaches the "fil-ph" record, which stores "PhP".
		cultureRegionMap.put("fil", "PH");
		cultureRegionMap.put("fil-ph", "PH");
		cultureRegionMap.put("fo", "FO");
		cultureRegionMap.put("fo-dk", "DK");
		cultureRegionMap.put("fo-fo", "FO");
		cultureRegionMap.put("fr", "FR");
		cultureRegionMap.put("fr-029", "029");
		cultureRegionMap.put("fr-be", "BE");
		cultureRegionMap.put("fr-bf", "BF");
		cultureRegionMap.put("fr-bi", "BI");
		cultureRegionMap.put("fr-bj", "BJ");
		cultureRegionMap.put("fr-bl", "BL");
		cultureRegionMap.put("fr-ca", "CA");
		cultureRegionMap.put("fr-cd", "CD");
		cultureRegionMap.put("fr-cf", "CF");
		cultureRegionMap.put("fr-cg", "CG");
		cultureRegionMap.put("fr-ch", "CH");
		cultureRegionMap.put("fr-ci", "CI");
		cultureRegionMap.put("fr-cm", "CM");
		cultureRegionMap.put("fr-dj", "DJ");
		cultureRegionMap.put("fr-dz", "DZ");
		cultureRegionMap.put("fr-fr", "FR");
		cultureRegionMap.put("fr-ga", "GA");
		cultureRegionMap.put("fr-gf", "GF");
		cultureRegionMap.put("fr-gn", "GN");
		cultureRegionMap.put("fr-gp", "GP");
		cultureRegionMap.put("fr-gq", "GQ");
		cultureRegionMap.put("fr-ht", "HT");
		cultureRegionMap.put("fr-km", "KM");
		cultureRegionMap.put("fr-lu", "LU");
		cultureRegionMap.put("fr-ma", "MA");
		cultureRegionMap.put("fr-mc", "MC");
		cultureRegionMap.put("fr-mf", "MF");
		cultureRegionMap.put("fr-mg", "MG");
		cultureRegionMap.put("fr-ml", "ML");
		cultureRegionMap.put("fr-mq", "MQ");
		cultureRegionMap.put("fr-mr", "MR");
		cultureRegionMap.put("fr-mu", "MU");
		cultureRegionMap.put("fr-nc", "NC");
		cultureRegionMap.put("fr-ne", "NE");
		cultureRegionMap.put("fr-pf", "PF");
		cultureRegionMap.put("fr-pm", "PM");
		cultureRegionMap.put("fr-re", "RE");
		cultureRegionMap.put("fr-rw", "RW");
		cultureRegionMap.put("fr-sc", "SC");
		cultureRegionMap.put("fr-sn", "SN");
		cultureRegionMap.put("fr-sy", "SY");
		cultureRegionMap.put("fr-td", "TD");
		cultureRegionMap.put("fr-tg", "TG");
		cultureRegionMap.put("fr-tn", "TN");
		cultureRegionMap.put("fr-vu", "VU");
		cultureRegionMap.put("fr-wf", "WF");
		cultureRegionMap.put("fr-yt", "YT");
		cultureRegionMap.put("fur", "IT");
		cultureRegionMap.put("fur-it", "IT");
		cultureRegionMap.put("fy", "NL");
		cultureRegionMap.put("fy-nl", "NL");
		cultureRegionMap.put("ga", "IE");
		cultureRegionMap.put("ga-ie", "IE");
		cultureRegionMap.put("gd", "GB");
		cultureRegionMap.put("gd-gb", "GB");
		cultureRegionMap.put("gl", "ES");
		cultureRegionMap.put("gl-es", "ES");
		cultureRegionMap.put("gn", "PY");
		cultureRegionMap.put("gn-py", "PY");
		cultureRegionMap.put("gsw", "CH");
		cultureRegionMap.put("gsw-ch", "CH");
		cultureRegionMap.put("gsw-fr", "FR");
		cultureRegionMap.put("gsw-li", "LI");
		cultureRegionMap.put("gu", "IN");
		cultureRegionMap.put("gu-in", "IN");
		cultureRegionMap.put("guz", "KE");
		cultureRegionMap.put("guz-ke", "KE");
		cultureRegionMap.put("gv", "IM");
		cultureRegionMap.put("gv-im", "IM");
		cultureRegionMap.put("ha", "NG");
		cultureRegionMap.put("ha-latn", "NG");
		cultureRegionMap.put("ha-latn-gh", "GH");
		cultureRegionMap.put("ha-latn-ne", "NE");
		cultureRegionMap.put("ha-latn-ng", "NG");
		cultureRegionMap.put("haw", "US");
		cultureRegionMap.put("haw-us", "US");
		cultureRegionMap.put("he", "IL");
		cultureRegionMap.put("he-il", "IL");
		cultureRegionMap.put("hi", "IN");
		cultureRegionMap.put("hi-in", "IN");
		cultureRegionMap.put("hr", "HR");
		cultureRegionMap.put("hr-ba", "BA");
		cultureRegionMap.put("hr-hr", "HR");
		cultureRegionMap.put("hsb", "DE");
		cultureRegionMap.put("hsb-de", "DE");
		cultureRegionMap.put("hu", "HU");
		cultureRegionMap.put("hu-hu", "HU");
		cultureRegionMap.put("hy", "AM");
		cultureRegionMap.put("hy-am", "AM");
		cultureRegionMap.put("ia", "001");
		cultureRegionMap.put("ia-001", "001");
		cultureRegionMap.put("ibb", "NG");
		cultureRegionMap.put("ibb-ng", "NG");
		cultureRegionMap.put("id", "ID");
		cultureRegionMap.put("id-id", "ID");
		cultureRegionMap.put("ig", "NG");
		cultureRegionMap.put("ig-ng", "NG");
		cultureRegionMap.put("ii", "CN");
		cultureRegionMap.put("ii-cn", "CN");
		cultureRegionMap.put("is", "IS");
		cultureRegionMap.put("is-is", "IS");
		cultureRegionMap.put("it", "IT");
		cultureRegionMap.put("it-ch", "CH");
		cultureRegionMap.put("it-it", "IT");
		cultureRegionMap.put("it-sm", "SM");
		cultureRegionMap.put("it-va", "VA");
		cultureRegionMap.put("iu", "CA");
		cultureRegionMap.put("iu-cans", "CA");
		cultureRegionMap.put("iu-cans-ca", "CA");
		cultureRegionMap.put("iu-latn", "CA");
		cultureRegionMap.put("iu-latn-ca", "CA");
		cultureRegionMap.put("ja", "JP");
		cultureRegionMap.put("ja-jp", "JP");
		cultureRegionMap.put("jgo", "CM");
		cultureRegionMap.put("jgo-cm", "CM");
		cultureRegionMap.put("jmc", "TZ");
		cultureRegionMap.put("jmc-tz", "TZ");
		cultureRegionMap.put("jv", "ID");
		cultureRegionMap.put("jv-java", "ID");
		cultureRegionMap.put("jv-java-id", "ID");
		cultureRegionMap.put("jv-latn", "ID");
		cultureRegionMap.put("jv-latn-id", "ID");
		cultureRegionMap.put("ka", "GE");
		cultureRegionMap.put("ka-ge", "GE");
		cultureRegionMap.put("kab", "DZ");
		cultureRegionMap.put("kab-dz", "DZ");
		cultureRegionMap.put("kam", "KE");
		cultureRegionMap.put("kam-ke", "KE");
		cultureRegionMap.put("kde", "TZ");
		cultureRegionMap.put("kde-tz", "TZ");
		cultureRegionMap.put("kea", "CV");
		cultureRegionMap.put("kea-cv", "CV");
		cultureRegionMap.put("khq", "ML");
		cultureRegionMap.put("khq-ml", "ML");
		cultureRegionMap.put("ki", "KE");
		cultureRegionMap.put("ki-ke", "KE");
		cultureRegionMap.put("kk", "KZ");
		cultureRegionMap.put("kk-kz", "KZ");
		cultureRegionMap.put("kkj", "CM");
		cultureRegionMap.put("kkj-cm", "CM");
		cultureRegionMap.put("kl", "GL");
		cultureRegionMap.put("kl-gl", "GL");
		cultureRegionMap.put("kln", "KE");
		cultureRegionMap.put("kln-ke", "KE");
		cultureRegionMap.put("km", "KH");
		cultureRegionMap.put("km-kh", "KH");
		cultureRegionMap.put("kn", "IN");
		cultureRegionMap.put("kn-in", "IN");
		cultureRegionMap.put("ko", "KR");
		cultureRegionMap.put("ko-kp", "KP");
		cultureRegionMap.put("ko-kr", "KR");
		cultureRegionMap.put("kok", "IN");
		cultureRegionMap.put("kok-in", "IN");
		cultureRegionMap.put("kr", "NG");
		cultureRegionMap.put("kr-latn", "NG");
		cultureRegionMap.put("kr-latn-ng", "NG");
		cultureRegionMap.put("ks", "IN");
		cultureRegionMap.put("ks-arab", "IN");
		cultureRegionMap.put("ks-arab-in", "IN");
		cultureRegionMap.put("ks-deva", "IN");
		cultureRegionMap.put("ks-deva-in", "IN");
		cultureRegionMap.put("ksb", "TZ");
		cultureRegionMap.put("ksb-tz", "TZ");
		cultureRegionMap.put("ksf", "CM");
		cultureRegionMap.put("ksf-cm", "CM");
		cultureRegionMap.put("ksh", "DE");
		cultureRegionMap.put("ksh-de", "DE");
		cultureRegionMap.put("ku", "IQ");
		cultureRegionMap.put("ku-arab", "IQ");
		cultureRegionMap.put("ku-arab-iq", "IQ");
		cultureRegionMap.put("ku-arab-ir", "IR");
		cultureRegionMap.put("kw", "GB");
		cultureRegionMap.put("kw-gb", "GB");
		cultureRegionMap.put("ky", "KG");
		cultureRegionMap.put("ky-kg", "KG");
		cultureRegionMap.put("la", "001");
		cultureRegionMap.put("la-001", "001");
		cultureRegionMap.put("lag", "TZ");
		cultureRegionMap.put("lag-tz", "TZ");
		cultureRegionMap.put("lb", "LU");
		cultureRegionMap.put("lb-lu", "LU");
		cultureRegionMap.put("lg", "UG");
		cultureRegionMap.put("lg-ug", "UG");
		cultureRegionMap.put("lkt", "US");
		cultureRegionMap.put("lkt-us", "US");
		cultureRegionMap.put("ln", "CD");
		cultureRegionMap.put("ln-ao", "AO");
		cultureRegionMap.put("ln-cd", "CD");
		cultureRegionMap.put("ln-cf", "CF");
		cultureRegionMap.put("ln-cg", "CG");
		cultureRegionMap.put("lo", "LA");
		cultureRegionMap.put("lo-la", "LA");
		cultureRegionMap.put("lrc", "IR");
		cultureRegionMap.put("lrc-iq", "IQ");
		cultureRegionMap.put("lrc-ir", "IR");
		cultureRegionMap.put("lt", "LT");
		cultureRegionMap.put("lt-lt", "LT");
		cultureRegionMap.put("lu", "CD");
		cultureRegionMap.put("lu-cd", "CD");
		cultureRegionMap.put("luo", "KE");
		cultureRegionMap.put("luo-ke", "KE");
		cultureRegionMap.put("luy", "KE");
		cultureRegionMap.put("luy-ke", "KE");
		cultureRegionMap.put("lv", "LV");
		cultureRegionMap.put("lv-lv", "LV");
		cultureRegionMap.put("mas", "KE");
		cultureRegionMap.put("mas-ke", "KE");
		cultureRegionMap.put("mas-tz", "TZ");
		cultureRegionMap.put("mer", "KE");
		cultureRegionMap.put("mer-ke", "KE");
		cultureRegionMap.put("mfe", "MU");
		cultureRegionMap.put("mfe-mu", "MU");
		cultureRegionMap.put("mg", "MG");
		cultureRegionMap.put("mg-mg", "MG");
		cultureRegionMap.put("mgh", "MZ");
		cultureRegionMap.put("mgh-mz", "MZ");
		cultureRegionMap.put("mgo", "CM");
		cultureRegionMap.put("mgo-cm", "CM");
		cultureRegionMap.put("mi", "NZ");
		cultureRegionMap.put("mi-nz", "NZ");
		cultureRegionMap.put("mk", "MK");
		cultureRegionMap.put("mk-mk", "MK");
		cultureRegionMap.put("ml", "IN");
		cultureRegionMap.put("ml-in", "IN");
		cultureRegionMap.put("mn", "MN");
		cultureRegionMap.put("mn-cyrl", "MN");
		cultureRegionMap.put("mn-mn", "MN");
		cultureRegionMap.put("mn-mong", "CN");
		cultureRegionMap.put("mn-mong-cn", "CN");
		cultureRegionMap.put("mn-mong-mn", "MN");
		cultureRegionMap.put("mni", "IN");
		cultureRegionMap.put("mni-in", "IN");
		cultureRegionMap.put("moh", "CA");
		cultureRegionMap.put("moh-ca", "CA");
		cultureRegionMap.put("mr", "IN");
		cultureRegionMap.put("mr-in", "IN");
		cultureRegionMap.put("ms", "MY");
		cultureRegionMap.put("ms-bn", "BN");
		cultureRegionMap.put("ms-my", "MY");
		cultureRegionMap.put("ms-sg", "SG");
		cultureRegionMap.put("mt", "MT");
		cultureRegionMap.put("mt-mt", "MT");
		cultureRegionMap.put("mua", "CM");
		cultureRegionMap.put("mua-cm", "CM");
		cultureRegionMap.put("my", "MM");
		cultureRegionMap.put("my-mm", "MM");
		cultureRegionMap.put("mzn", "IR");
		cultureRegionMap.put("mzn-ir", "IR");
		cultureRegionMap.put("naq", "NA");
		cultureRegionMap.put("naq-na", "NA");
		cultureRegionMap.put("nb", "NO");
		cultureRegionMap.put("nb-no", "NO");
		cultureRegionMap.put("nb-sj", "SJ");
		cultureRegionMap.put("nd", "ZW");
		cultureRegionMap.put("nd-zw", "ZW");
		cultureRegionMap.put("nds", "DE");
		cultureRegionMap.put("nds-de", "DE");
		cultureRegionMap.put("nds-nl", "NL");
		cultureRegionMap.put("ne", "NP");
		cultureRegionMap.put("ne-in", "IN");
		cultureRegionMap.put("ne-np", "NP");
		cultureRegionMap.put("nl", "NL");
		cultureRegionMap.put("nl-aw", "AW");
		cultureRegionMap.put("nl-be", "BE");
		cultureRegionMap.put("nl-bq", "BQ");
		cultureRegionMap.put("nl-cw", "CW");
		cultureRegionMap.put("nl-nl", "NL");
		cultureRegionMap.put("nl-sr", "SR");
		cultureRegionMap.put("nl-sx", "SX");
		cultureRegionMap.put("nmg", "CM");
		cultureRegionMap.put("nmg-cm", "CM");
		cultureRegionMap.put("nn", "NO");
		cultureRegionMap.put("nn-no", "NO");
		cultureRegionMap.put("nnh", "CM");
		cultureRegionMap.put("nnh-cm", "CM");
		// "nb", "nn" and "no" all map to "NO". The string "no" is a culture-name key here and also
		// a regionRecords key, but the two maps are separate. "NO" lower-cases back to "no", so
		// both uses meet at the same record.
		cultureRegionMap.put("no", "NO");
		cultureRegionMap.put("nqo", "GN");
		cultureRegionMap.put("nqo-gn", "GN");
		cultureRegionMap.put("nr", "ZA");
		cultureRegionMap.put("nr-za", "ZA");
		cultureRegionMap.put("nso", "ZA");
		cultureRegionMap.put("nso-za", "ZA");
		cultureRegionMap.put("nus", "SS");
		cultureRegionMap.put("nus-ss", "SS");
		cultureRegionMap.put("nyn", "UG");
		cultureRegionMap.put("nyn-ug", "UG");
		cultureRegionMap.put("oc", "FR");
		cultureRegionMap.put("oc-fr", "FR");
		cultureRegionMap.put("om", "ET");
		cultureRegionMap.put("om-et", "ET");
		cultureRegionMap.put("om-ke", "KE");
		cultureRegionMap.put("or", "IN");
		cultureRegionMap.put("or-in", "IN");
		cultureRegionMap.put("os", "GE");
		cultureRegionMap.put("os-ge", "GE");
		cultureRegionMap.put("os-ru", "RU");
		cultureRegionMap.put("pa", "IN");
		cultureRegionMap.put("pa-arab", "PK");
		cultureRegionMap.put("pa-arab-pk", "PK");
		cultureRegionMap.put("pa-guru", "IN");
		cultureRegionMap.put("pa-in", "IN");
		cultureRegionMap.put("pap", "029");
		cultureRegionMap.put("pap-029", "029");
		cultureRegionMap.put("pl", "PL");
		cultureRegionMap.put("pl-pl", "PL");
		cultureRegionMap.put("prg", "001");
		cultureRegionMap.put("prg-001", "001");
		cultureRegionMap.put("prs", "AF");
		cultureRegionMap.put("prs-af", "AF");
		cultureRegionMap.put("ps", "AF");
		cultureRegionMap.put("ps-af", "AF");
		cultureRegionMap.put("ps-pk", "PK");
		cultureRegionMap.put("pt", "BR");
		cultureRegionMap.put("pt-ao", "AO");
		cultureRegionMap.put("pt-br", "BR");
		cultureRegionMap.put("pt-ch", "CH");
		cultureRegionMap.put("pt-cv", "CV");
		cultureRegionMap.put("pt-gq", "GQ");
		cultureRegionMap.put("pt-gw", "GW");
		cultureRegionMap.put("pt-lu", "LU");
		cultureRegionMap.put("pt-mo", "MO");
		cultureRegionMap.put("pt-mz", "MZ");
		cultureRegionMap.put("pt-pt", "PT");
		cultureRegionMap.put("pt-st", "ST");
		cultureRegionMap.put("pt-tl", "TL");
		cultureRegionMap.put("quc", "GT");
		cultureRegionMap.put("quc-latn", "GT");
		cultureRegionMap.put("quc-latn-gt", "GT");
		cultureRegionMap.put("quz", "BO");
		cultureRegionMap.put("quz-bo", "BO");
		cultureRegionMap.put("quz-ec", "EC");
		cultureRegionMap.put("quz-pe", "PE");
		cultureRegionMap.put("rm", "CH");
		cultureRegionMap.put("rm-ch", "CH");
		cultureRegionMap.put("rn", "BI");
		cultureRegionMap.put("rn-bi", "BI");
		cultureRegionMap.put("ro", "RO");
		cultureRegionMap.put("ro-md", "MD");
		cultureRegionMap.put("ro-ro", "RO");
		cultureRegionMap.put("rof", "TZ");
		cultureRegionMap.put("rof-tz", "TZ");
		cultureRegionMap.put("ru", "RU");
		cultureRegionMap.put("ru-by", "BY");
		cultureRegionMap.put("ru-kg", "KG");
		cultureRegionMap.put("ru-kz", "KZ");
		cultureRegionMap.put("ru-md", "MD");
		cultureRegionMap.put("ru-ru", "RU");
		cultureRegionMap.put("ru-ua", "UA");
		cultureRegionMap.put("rw", "RW");
		cultureRegionMap.put("rw-rw", "RW");
		cultureRegionMap.put("rwk", "TZ");
		cultureRegionMap.put("rwk-tz", "TZ");
		cultureRegionMap.put("sa", "IN");
		cultureRegionMap.put("sa-in", "IN");
		cultureRegionMap.put("sah", "RU");
		cultureRegionMap.put("sah-ru", "RU");
		cultureRegionMap.put("saq", "KE");
		cultureRegionMap.put("saq-ke", "KE");
		cultureRegionMap.put("sbp", "TZ");
		cultureRegionMap.put("sbp-tz", "TZ");
		cultureRegionMap.put("sd", "PK");
		cultureRegionMap.put("sd-arab", "PK");
		cultureRegionMap.put("sd-arab-pk", "PK");
		cultureRegionMap.put("sd-deva", "IN");
		cultureRegionMap.put("sd-deva-in", "IN");
		cultureRegionMap.put("se", "NO");
		cultureRegionMap.put("se-fi", "FI");
		cultureRegionMap.put("se-no", "NO");
		cultureRegionMap.put("se-se", "SE");
		cultureRegionMap.put("seh", "MZ");
		cultureRegionMap.put("seh-mz", "MZ");
		cultureRegionMap.put("ses", "ML");
		cultureRegionMap.put("ses-ml", "ML");
		cultureRegionMap.put("sg", "CF");
		cultureRegionMap.put("sg-cf", "CF");
		cultureRegionMap.put("shi", "MA");
		cultureRegionMap.put("shi-latn", "MA");
		cultureRegionMap.put("shi-latn-ma", "MA");
		cultureRegionMap.put("shi-tfng", "MA");
		cultureRegionMap.put("shi-tfng-ma", "MA");
		cultureRegionMap.put("si", "LK");
		cultureRegionMap.put("si-lk", "LK");
		cultureRegionMap.put("sk", "SK");
		cultureRegionMap.put("sk-sk", "SK");
		cultureRegionMap.put("sl", "SI");
		cultureRegionMap.put("sl-si", "SI");
		cultureRegionMap.put("sma", "SE");
		cultureRegionMap.put("sma-no", "NO");
		cultureRegionMap.put("sma-se", "SE");
		cultureRegionMap.put("smj", "SE");
		cultureRegionMap.put("smj-no", "NO");
		cultureRegionMap.put("smj-se", "SE");
		cultureRegionMap.put("smn", "FI");
		cultureRegionMap.put("smn-fi", "FI");
		cultureRegionMap.put("sms", "FI");
		cultureRegionMap.put("sms-fi", "FI");
		cultureRegionMap.put("sn", "ZW");
		cultureRegionMap.put("sn-latn", "ZW");
		cultureRegionMap.put("sn-latn-zw", "ZW");
		cultureRegionMap.put("so", "SO");
		cultureRegionMap.put("so-dj", "DJ");
		cultureRegionMap.put("so-et", "ET");
		cultureRegionMap.put("so-ke", "KE");
		cultureRegionMap.put("so-so", "SO");
		cultureRegionMap.put("sq", "AL");
		cultureRegionMap.put("sq-al", "AL");
		cultureRegionMap.put("sq-mk", "MK");
		cultureRegionMap.put("sq-xk", "XK");
		cultureRegionMap.put("sr", "RS");
		cultureRegionMap.put("sr-cyrl", "RS");
		cultureRegionMap.put("sr-cyrl-ba", "BA");
		cultureRegionMap.put("sr-cyrl-cs", "CS");
		cultureRegionMap.put("sr-cyrl-me", "ME");
		cultureRegionMap.put("sr-cyrl-rs", "RS");
		cultureRegionMap.put("sr-cyrl-xk", "XK");
		cultureRegionMap.put("sr-latn", "RS");
		cultureRegionMap.put("sr-latn-ba", "BA");
		cultureRegionMap.put("sr-latn-cs", "CS");
		cultureRegionMap.put("sr-latn-me", "ME");
		cultureRegionMap.put("sr-latn-rs", "RS");
		cultureRegionMap.put("sr-latn-xk", "XK");
		cultureRegionMap.put("ss", "ZA");
		cultureRegionMap.put("ss-sz", "SZ");
		cultureRegionMap.put("ss-za", "ZA");
		cultureRegionMap.put("ssy", "ER");
		cultureRegionMap.put("ssy-er", "ER");
		cultureRegionMap.put("st", "ZA");
		cultureRegionMap.put("st-ls", "LS");
		cultureRegionMap.put("st-za", "ZA");
		cultureRegionMap.put("sv", "SE");
		cultureRegionMap.put("sv-ax", "AX");
		cultureRegionMap.put("sv-fi", "FI");
		cultureRegionMap.put("sv-se", "SE");
		cultureRegionMap.put("sw", "KE");
		cultureRegionMap.put("sw-cd", "CD");
		cultureRegionMap.put("sw-ke", "KE");
		cultureRegionMap.put("sw-tz", "TZ");
		cultureRegionMap.put("sw-ug", "UG");
		cultureRegionMap.put("syr", "SY");
		cultureRegionMap.put("syr-sy", "SY");
		cultureRegionMap.put("ta", "IN");
		cultureRegionMap.put("ta-in", "IN");
		cultureRegionMap.put("ta-lk", "LK");
		cultureRegionMap.put("ta-my", "MY");
		cultureRegionMap.put("ta-sg", "SG");
		cultureRegionMap.put("te", "IN");
		cultureRegionMap.put("te-in", "IN");
		cultureRegionMap.put("teo", "UG");
		cultureRegionMap.put("teo-ke", "KE");
		cultureRegionMap.put("teo-ug", "UG");
		cultureRegionMap.put("tg", "TJ");
		cultureRegionMap.put("tg-cyrl", "TJ");
		cultureRegionMap.put("tg-cyrl-tj", "TJ");
		cultureRegionMap.put("th", "TH");
		cultureRegionMap.put("th-th", "TH");
		cultureRegionMap.put("ti", "ER");
		cultureRegionMap.put("ti-er", "ER");
		cultureRegionMap.put("ti-et", "ET");
		cultureRegionMap.put("tig", "ER");
		cultureRegionMap.put("tig-er", "ER");
		cultureRegionMap.put("tk", "TM");
		cultureRegionMap.put("tk-tm", "TM");
		cultureRegionMap.put("tn", "ZA");
		cultureRegionMap.put("tn-bw", "BW");
		cultureRegionMap.put("tn-za", "ZA");
		cultureRegionMap.put("to", "TO");
		cultureRegionMap.put("to-to", "TO");
		cultureRegionMap.put("tr", "TR");
		cultureRegionMap.put("tr-cy", "CY");
		cultureRegionMap.put("tr-tr", "TR");
		cultureRegionMap.put("ts", "ZA");
		cultureRegionMap.put("ts-za", "ZA");
		cultureRegionMap.put("tt", "RU");
		cultureRegionMap.put("tt-ru", "RU");
		cultureRegionMap.put("twq", "NE");
		cultureRegionMap.put("twq-ne", "NE");
		cultureRegionMap.put("tzm", "DZ");
		cultureRegionMap.put("tzm-arab", "MA");
		cultureRegionMap.put("tzm-arab-ma", "MA");
		cultureRegionMap.put("tzm-latn", "DZ");
		cultureRegionMap.put("tzm-latn-dz", "DZ");
		cultureRegionMap.put("tzm-latn-ma", "MA");
		cultureRegionMap.put("tzm-tfng", "MA");
		cultureRegionMap.put("tzm-tfng-ma", "MA");
		cultureRegionMap.put("ug", "CN");
		cultureRegionMap.put("ug-cn", "CN");
		cultureRegionMap.put("uk", "UA");
		cultureRegionMap.put("uk-ua", "UA");
		cultureRegionMap.put("ur", "PK");
		cultureRegionMap.put("ur-in", "IN");
		cultureRegionMap.put("ur-pk", "PK");
		cultureRegionMap.put("uz", "UZ");
		cultureRegionMap.put("uz-arab", "AF");
		cultureRegionMap.put("uz-arab-af", "AF");
		cultureRegionMap.put("uz-cyrl", "UZ");
		cultureRegionMap.put("uz-cyrl-uz", "UZ");
		cultureRegionMap.put("uz-latn", "UZ");
		cultureRegionMap.put("uz-latn-uz", "UZ");
		cultureRegionMap.put("vai", "LR");
		cultureRegionMap.put("vai-latn", "LR");
		cultureRegionMap.put("vai-latn-lr", "LR");
		cultureRegionMap.put("vai-vaii", "LR");
		cultureRegionMap.put("vai-vaii-lr", "LR");
		cultureRegionMap.put("ve", "ZA");
		cultureRegionMap.put("ve-za", "ZA");
		cultureRegionMap.put("vi", "VN");
		cultureRegionMap.put("vi-vn", "VN");
		cultureRegionMap.put("vo", "001");
		cultureRegionMap.put("vo-001", "001");
		cultureRegionMap.put("vun", "TZ");
		cultureRegionMap.put("vun-tz", "TZ");
		cultureRegionMap.put("wae", "CH");
		cultureRegionMap.put("wae-ch", "CH");
		cultureRegionMap.put("wal", "ET");
		cultureRegionMap.put("wal-et", "ET");
		cultureRegionMap.put("wo", "SN");
		cultureRegionMap.put("wo-sn", "SN");
		cultureRegionMap.put("xh", "ZA");
		cultureRegionMap.put("xh-za", "ZA");
		cultureRegionMap.put("xog", "UG");
		cultureRegionMap.put("xog-ug", "UG");
		cultureRegionMap.put("yav", "CM");
		cultureRegionMap.put("yav-cm", "CM");
		cultureRegionMap.put("yi", "001");
		cultureRegionMap.put("yi-001", "001");
		cultureRegionMap.put("yo", "NG");
		cultureRegionMap.put("yo-bj", "BJ");
		cultureRegionMap.put("yo-ng", "NG");
		cultureRegionMap.put("zgh", "MA");
		cultureRegionMap.put("zgh-tfng", "MA");
		cultureRegionMap.put("zgh-tfng-ma", "MA");
		cultureRegionMap.put("zh", "CN");
		cultureRegionMap.put("zh-cn", "CN");
		cultureRegionMap.put("zh-hans", "CN");
		cultureRegionMap.put("zh-hans-hk", "HK");
		cultureRegionMap.put("zh-hans-mo", "MO");
		// "zh-hant" maps to "HK" and "zh-hans" to "CN". A current culture with either name reaches
		// a region-keyed record, with currency codes "HKD" and "CNY" respectively.
		cultureRegionMap.put("zh-hant", "HK");
		cultureRegionMap.put("zh-hk", "HK");
		cultureRegionMap.put("zh-mo", "MO");
		cultureRegionMap.put("zh-sg", "SG");
		cultureRegionMap.put("zh-tw", "TW");
		cultureRegionMap.put("zu", "ZA");
		cultureRegionMap.put("zu-za", "ZA");
		// Placed after the alphabetical run; HashMap lookups ignore insertion order, so position
		// in this list has no effect. If a key were put twice, the later put would replace the
		// earlier value without error.
		cultureRegionMap.put("zh-chs", "CN");
		cultureRegionMap.put("zh-cht", "HK");

		// culture id -> region key
		lcidRegionMap.put(0x0401, "sa");
		// Keys are written in hex and autoboxed to Integer on put. The int constructor autoboxes
		// the same way, so a hex literal and its decimal equivalent are the same key. Values are
		// used without lower-casing and must be exact regionRecords keys.
		lcidRegionMap.put(0x0402, "bg");
		lcidRegionMap.put(0x0403, "es");
		lcidRegionMap.put(0x0404, "tw");
		lcidRegionMap.put(0x0405, "cz");
		lcidRegionMap.put(0x0406, "dk");
		lcidRegionMap.put(0x0407, "de");
		lcidRegionMap.put(0x0408, "gr");
		// Trace: new RegionInfo(0x0409) finds "us" here, confirms that the "us" record exists and
		// stores "us"; getCurrencyCode returns "USD". 0x540A, at the end of this block, maps to
		// the same key.
		lcidRegionMap.put(0x0409, "us");
		lcidRegionMap.put(0x040B, "fi");
		lcidRegionMap.put(0x040C, "fr");
		lcidRegionMap.put(0x040D, "il");
		lcidRegionMap.put(0x040E, "hu");
		lcidRegionMap.put(0x040F, "is");
		lcidRegionMap.put(0x0410, "it");
		lcidRegionMap.put(0x0411, "jp");
		lcidRegionMap.put(0x0412, "kr");
		lcidRegionMap.put(0x0413, "nl");
		lcidRegionMap.put(0x0414, "no");
		lcidRegionMap.put(0x0415, "pl");
		lcidRegionMap.put(0x0416, "br");
		lcidRegionMap.put(0x0418, "ro");
		lcidRegionMap.put(0x0419, "ru");
		lcidRegionMap.put(0x041A, "hr");
		lcidRegionMap.put(0x041B, "sk");
		lcidRegionMap.put(0x041C, "al");
		lcidRegionMap.put(0x041D, "se");
		lcidRegionMap.put(0x041E, "th");
		lcidRegionMap.put(0x041F, "tr");
		lcidRegionMap.put(0x0420, "pk");
		lcidRegionMap.put(0x0421, "id");
		lcidRegionMap.put(0x0422, "ua");
		lcidRegionMap.put(0x0423, "by");
		lcidRegionMap.put(0x0424, "si");
		lcidRegionMap.put(0x0425, "ee");
		lcidRegionMap.put(0x0426, "lv");
		lcidRegionMap.put(0x0427, "lt");
		lcidRegionMap.put(0x0429, "ir");
		lcidRegionMap.put(0x042A, "vn");
		lcidRegionMap.put(0x042B, "am");
		lcidRegionMap.put(0x042C, "az");
		lcidRegionMap.put(0x042D, "es");
		lcidRegionMap.put(0x042F, "mk");
		lcidRegionMap.put(0x0436, "za");
		lcidRegionMap.put(0x0437, "ge");
		lcidRegionMap.put(0x0438, "fo");
		lcidRegionMap.put(0x0439, "in");
		lcidRegionMap.put(0x043E, "my");
		lcidRegionMap.put(0x043F, "kz");
		lcidRegionMap.put(0x0440, "kg");
		lcidRegionMap.put(0x0441, "ke");
		lcidRegionMap.put(0x0443, "uz");
		lcidRegionMap.put(0x0444, "ru");
		// Many ids share one value. 0x0439, 0x0446, 0x0447, 0x0449, 0x044A, 0x044B, 0x044E,
		// 0x044F, 0x0457, 0x4009 and others all map to "in". Instances built from any of them hold
		// the same key and read the same record.
		lcidRegionMap.put(0x0446, "in");
		lcidRegionMap.put(0x0447, "in");
		lcidRegionMap.put(0x0449, "in");
		lcidRegionMap.put(0x044A, "in");
		lcidRegionMap.put(0x044B, "in");
		lcidRegionMap.put(0x044E, "in");
		lcidRegionMap.put(0x044F, "in");
		lcidRegionMap.put(0x0450, "mn");
		lcidRegionMap.put(0x0456, "es");
		lcidRegionMap.put(0x0457, "in");
		lcidRegionMap.put(0x045A, "sy");
		lcidRegionMap.put(0x0465, "mv");
		lcidRegionMap.put(0x0801, "iq");
		lcidRegionMap.put(0x0804, "cn");
		lcidRegionMap.put(0x0807, "ch");
		lcidRegionMap.put(0x0809, "gb");
		lcidRegionMap.put(0x080A, "mx");
		lcidRegionMap.put(0x080C, "be");
		lcidRegionMap.put(0x0810, "ch");
		lcidRegionMap.put(0x0813, "be");
		lcidRegionMap.put(0x0814, "no");
		lcidRegionMap.put(0x0816, "pt");
		lcidRegionMap.put(0x081A, "cs");
		lcidRegionMap.put(0x081D, "fi");
		lcidRegionMap.put(0x082C, "az");
		lcidRegionMap.put(0x083E, "bn");
		lcidRegionMap.put(0x0843, "uz");
		lcidRegionMap.put(0x0C01, "eg");
		lcidRegionMap.put(0x0C04, "hk");
		lcidRegionMap.put(0x0C07, "at");
		lcidRegionMap.put(0x0C09, "au");
		lcidRegionMap.put(0x0C0A, "es");
		lcidRegionMap.put(0x0C0C, "ca");
		lcidRegionMap.put(0x0C1A, "cs");
		lcidRegionMap.put(0x1001, "ly");
		lcidRegionMap.put(0x1004, "sg");
		lcidRegionMap.put(0x1007, "lu");
		lcidRegionMap.put(0x1009, "ca");
		lcidRegionMap.put(0x100A, "gt");
		lcidRegionMap.put(0x100C, "ch");
		lcidRegionMap.put(0x1401, "dz");
		lcidRegionMap.put(0x1404, "mo");
		lcidRegionMap.put(0x1407, "li");
		lcidRegionMap.put(0x1409, "nz");
		lcidRegionMap.put(0x140A, "cr");
		lcidRegionMap.put(0x140C, "lu");
		lcidRegionMap.put(0x1801, "ma");
		lcidRegionMap.put(0x1809, "ie");
		lcidRegionMap.put(0x180A, "pa");
		lcidRegionMap.put(0x180C, "mc");
		lcidRegionMap.put(0x1C01, "tn");
		lcidRegionMap.put(0x1C09, "za");
		lcidRegionMap.put(0x1C0A, "do");
		lcidRegionMap.put(0x2001, "om");
		lcidRegionMap.put(0x2009, "jm");
		lcidRegionMap.put(0x200A, "ve");
		lcidRegionMap.put(0x2401, "ye");
		// The one value in this map that is three digits. new RegionInfo(0x2409) stores "029", and
		// getTwoLetterRegionName returns "029".
		lcidRegionMap.put(0x2409, "029");
		lcidRegionMap.put(0x240A, "co");
		lcidRegionMap.put(0x2801, "sy");
		lcidRegionMap.put(0x2809, "bz");
		lcidRegionMap.put(0x280A, "pe");
		lcidRegionMap.put(0x2C01, "jo");
		lcidRegionMap.put(0x2C09, "tt");
		lcidRegionMap.put(0x2C0A, "ar");
		lcidRegionMap.put(0x3001, "lb");
		lcidRegionMap.put(0x3009, "zw");
		lcidRegionMap.put(0x300A, "ec");
		lcidRegionMap.put(0x3401, "kw");
		lcidRegionMap.put(0x3409, "ph");
		lcidRegionMap.put(0x340A, "cl");
		lcidRegionMap.put(0x3801, "ae");
		lcidRegionMap.put(0x380A, "uy");
		lcidRegionMap.put(0x3C01, "bh");
		lcidRegionMap.put(0x3C0A, "py");
		lcidRegionMap.put(0x4001, "qa");
		lcidRegionMap.put(0x400A, "bo");
		lcidRegionMap.put(0x440A, "sv");
		lcidRegionMap.put(0x480A, "hn");
		lcidRegionMap.put(0x4C0A, "ni");
		lcidRegionMap.put(0x500A, "pr");
		// From here on the ids are not in numeric order. HashMap ignores order, so appending a new
		// id at the end works the same as inserting it in sequence.
		lcidRegionMap.put(0x045E, "et");
		lcidRegionMap.put(0x085F, "dz");
		lcidRegionMap.put(0x085D, "ca");
		lcidRegionMap.put(0x183B, "no");
		lcidRegionMap.put(0x0850, "cn");
		lcidRegionMap.put(0x0491, "gb");
		lcidRegionMap.put(0x4409, "my");
		lcidRegionMap.put(0x048C, "af");
		lcidRegionMap.put(0x0845, "bd");
		lcidRegionMap.put(0x0488, "sn");
		lcidRegionMap.put(0x0487, "rw");
		lcidRegionMap.put(0x0486, "gt");
		lcidRegionMap.put(0x0485, "ru");
		lcidRegionMap.put(0x0484, "fr");
		lcidRegionMap.put(0x0483, "fr");
		lcidRegionMap.put(0x0482, "fr");
		lcidRegionMap.put(0x0481, "nz");
		lcidRegionMap.put(0x083C, "ie");
		lcidRegionMap.put(0x083B, "se");
		lcidRegionMap.put(0x047E, "fr");
		lcidRegionMap.put(0x243B, "fi");
		lcidRegionMap.put(0x047C, "ca");
		lcidRegionMap.put(0x047A, "cl");
		lcidRegionMap.put(0x0478, "cn");
		lcidRegionMap.put(0x082E, "de");
		lcidRegionMap.put(0x0470, "ng");
		lcidRegionMap.put(0x046F, "gl");
		lcidRegionMap.put(0x046E, "lu");
		lcidRegionMap.put(0x046D, "ru");
		lcidRegionMap.put(0x046C, "za");
		lcidRegionMap.put(0x046B, "bo");
		lcidRegionMap.put(0x046A, "ng");
		lcidRegionMap.put(0x0468, "ng");
		lcidRegionMap.put(0x0464, "ph");
		lcidRegionMap.put(0x0463, "af");
		lcidRegionMap.put(0x0462, "nl");
		lcidRegionMap.put(0x0461, "np");
		lcidRegionMap.put(0x043B, "no");
		lcidRegionMap.put(0x045D, "ca");
		// 0x241A and 0x281A map to "rs", while 0x081A and 0x0C1A map to "cs". Each id gets the
		// value written here; nothing cross-checks it against the culture data for that id.
		lcidRegionMap.put(0x241A, "rs");
		lcidRegionMap.put(0x045B, "lk");
		lcidRegionMap.put(0x281A, "rs");
		lcidRegionMap.put(0x0454, "la");
		lcidRegionMap.put(0x0453, "kh");
		lcidRegionMap.put(0x0452, "gb");
		lcidRegionMap.put(0x0451, "cn");
		lcidRegionMap.put(0x203B, "fi");
		lcidRegionMap.put(0x044D, "in");
		lcidRegionMap.put(0x044C, "in");
		lcidRegionMap.put(0x4009, "in");
		lcidRegionMap.put(0x0448, "in");
		lcidRegionMap.put(0x0445, "in");
		lcidRegionMap.put(0x0442, "tm");
		// Five ids map to "ba": 0x101A, 0x141A, 0x181A, 0x1C1A and 0x201A. All of them reach the
		// region-keyed "ba" record, with currency "BAM" and symbol "KM", rather than any of the
		// "-ba" culture records.
		lcidRegionMap.put(0x141A, "ba");
		lcidRegionMap.put(0x043A, "mt");
		lcidRegionMap.put(0x301A, "me");
		lcidRegionMap.put(0x0C3B, "fi");
		lcidRegionMap.put(0x0435, "za");
		lcidRegionMap.put(0x0434, "za");
		lcidRegionMap.put(0x0432, "za");
		lcidRegionMap.put(0x042E, "de");
		lcidRegionMap.put(0x201A, "ba");
		lcidRegionMap.put(0x0428, "tj");
		lcidRegionMap.put(0x181A, "ba");
		lcidRegionMap.put(0x103B, "no");
		lcidRegionMap.put(0x0417, "ch");
		lcidRegionMap.put(0x143B, "se");
		lcidRegionMap.put(0x086B, "ec");
		lcidRegionMap.put(0x0C6B, "pe");
		lcidRegionMap.put(0x101A, "ba");
		lcidRegionMap.put(0x2C1A, "me");
		lcidRegionMap.put(0x1C3B, "se");
		lcidRegionMap.put(0x4809, "sg");
		lcidRegionMap.put(0x0480, "cn");
		lcidRegionMap.put(0x1C1A, "ba");
		// Last entry. Together with 0x0409, two ids reach "us". Ids absent from this block go to
		// the culture stage of the int constructor, which needs an already lower-case region name
		// from CultureLookup.
		lcidRegionMap.put(0x540A, "us");
	}

}
