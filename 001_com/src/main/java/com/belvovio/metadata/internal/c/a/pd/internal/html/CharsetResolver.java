/*
 * Turns charset labels and HTML language codes into shared CodePageEncoding instances, and builds
 * percent-encoded UTF-8 values that carry a utf-8'' prefix. Each common encoding sits in its own
 * Lazy and is made on first request. The label registry, the alias table and the language table
 * are built on first use, then kept in static fields guarded by one shared lock. Encoding lookups
 * go through the registry, and when a name is not found they fall back to a default the caller
 * gives or to UTF-8. Language lookups first map the code to a label, then resolve that label
 * through the registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.characters.CharacterRules;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Func0;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Lazy;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.StringMap;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.text.UnicodeEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;

/// <summary>
/// Resolves character-set names to <see cref="CodePageEncoding"/> instances,
/// maps HTML <c>lang</c> values to encodings and percent-encodes values with a
/// <c>utf-8''</c> prefix.
/// </summary>
public class CharsetResolver {

	/**
	 * Single monitor shared by the three table getters, so while one table is being built the
	 * first build of another table waits.
	 */
	private static final Object lock = new Object();
	/**
	 * Each Lazy wraps a factory that runs through getValue(). The public getters are the only
	 * readers of these fields, so each instance is built when a getter, or the registry build that
	 * calls the getters, first asks for it.
	 */
	private static final Lazy<CodePageEncoding> utf8Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return new Utf8Encoding(false);
		}
	});
	/**
	 * Built with (true, false) and returned by getUtf16BigEndian(). The registry files it under
	 * "utf-16be" only.
	 */
	private static final Lazy<CodePageEncoding> utf16Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return new UnicodeEncoding(true, false);
		}
	});
	/**
	 * Built with (false, false) and returned by getUtf16(). The registry files it under "unicode",
	 * "utf-16" and "utf-16le", so a change here affects all three labels.
	 */
	private static final Lazy<CodePageEncoding> utf16beLazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return new UnicodeEncoding(false, false);
		}
	});
	private static final Lazy<CodePageEncoding> utf32leLazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			// Non-UTF encodings are made by name through createEncoding, which hands the name to
			// CodePageEncoding.getEncodingByName.
			return createEncoding("UTF-32LE");
		}
	});
	private static final Lazy<CodePageEncoding> utf32beLazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("UTF-32BE");
		}
	});
	private static final Lazy<CodePageEncoding> gb18030Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("GB18030");
		}
	});
	private static final Lazy<CodePageEncoding> big5Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("big5");
		}
	});
	private static final Lazy<CodePageEncoding> windows874Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-874");
		}
	});
	private static final Lazy<CodePageEncoding> windows1250Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1250");
		}
	});
	private static final Lazy<CodePageEncoding> windows1251Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1251");
		}
	});
	private static final Lazy<CodePageEncoding> windows1252Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1252");
		}
	});
	private static final Lazy<CodePageEncoding> windows1253Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1253");
		}
	});
	private static final Lazy<CodePageEncoding> windows1254Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1254");
		}
	});
	private static final Lazy<CodePageEncoding> windows1255Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1255");
		}
	});
	private static final Lazy<CodePageEncoding> windows1256Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1256");
		}
	});
	private static final Lazy<CodePageEncoding> windows1257Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1257");
		}
	});
	private static final Lazy<CodePageEncoding> windows1258Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("windows-1258");
		}
	});
	private static final Lazy<CodePageEncoding> iso88592Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("iso-8859-2");
		}
	});
	private static final Lazy<CodePageEncoding> iso88593Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("iso-8859-3");
		}
	});
	private static final Lazy<CodePageEncoding> iso88594Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("iso-8859-4");
		}
	});
	private static final Lazy<CodePageEncoding> iso88595Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("iso-8859-5");
		}
	});
	private static final Lazy<CodePageEncoding> iso885913Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("iso-8859-13");
		}
	});
	private static final Lazy<CodePageEncoding> usAsciiLazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("us-ascii");
		}
	});
	private static final Lazy<CodePageEncoding> ksc5601Lazy = new Lazy<CodePageEncoding>(new Func0() {
		@Override
		public CodePageEncoding invoke() {
			return createEncoding("ks_c_5601-1987");
		}
	});
	/**
	 * Uppercase hex digits indexed by a 4-bit value from 0 to 15, so escapes come out as %C3
	 * rather than %c3.
	 */
	private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	/**
	 * Stays null until getEncodingRegistry() first runs. Read it only through that getter.
	 */
	private static Dictionary2<String,CodePageEncoding> encodingRegistry;
	/**
	 * Lowercase label to canonical spelling, filled by buildAliasTable() on first use of
	 * getAliasTable().
	 */
	private static StringMap aliasTable;
	/**
	 * HTML lang code to charset label, filled by buildLanguageTable() on first use of
	 * getLanguageTable().
	 */
	private static StringMap languageTable;

	/**
	 * The first null check skips the lock once the registry exists. The second check, inside the
	 * lock, stops a thread that waited on the lock from rebuilding a registry that another thread
	 * has just stored.
	 */
	private static Dictionary2<String,CodePageEncoding> getEncodingRegistry() {
		if (encodingRegistry == null) {
			synchronized (lock) {
				if (encodingRegistry == null) {
					// The build calls the public encoding getters, so building the registry also
					// creates most of the Lazy encodings as a side effect.
					encodingRegistry = buildEncodingRegistry();
				}
			}
		}
		return encodingRegistry;
	}

	/**
	 * Same two-check pattern as getEncodingRegistry(), on the same lock.
	 */
	private static StringMap getAliasTable() {
		if (aliasTable == null) {
			synchronized (lock) {
				if (aliasTable == null) {
					aliasTable = buildAliasTable();
				}
			}
		}
		return aliasTable;
	}

	/**
	 * Same two-check pattern, on the same lock.
	 */
	private static StringMap getLanguageTable() {
		if (languageTable == null) {
			synchronized (lock) {
				if (languageTable == null) {
					languageTable = buildLanguageTable();
				}
			}
		}
		return languageTable;
	}

	/// <summary>
	/// Gets the UTF-8 encoding instance.
	/// </summary>
	public static CodePageEncoding getUtf8() {
		return utf8Lazy.getValue();
	}

	/// <summary>
	/// Gets the UTF-16 (big-endian) encoding instance.
	/// </summary>
	public static CodePageEncoding getUtf16BigEndian() {
		// Returns the instance built with (true, false), which the registry stores under
		// "utf-16be".
		return utf16Lazy.getValue();
	}

	/// <summary>
	/// Gets the UTF-16 encoding instance.
	/// </summary>
	public static CodePageEncoding getUtf16() {
		// Returns the instance built with (false, false), which the registry stores under
		// "utf-16", "utf-16le" and "unicode".
		return utf16beLazy.getValue();
	}

	/// <summary>
	/// Gets the UTF-32 little-endian encoding instance.
	/// </summary>
	public static CodePageEncoding getUtf32LittleEndian() {
		return utf32leLazy.getValue();
	}

	/// <summary>
	/// Gets the UTF-32 big-endian encoding instance.
	/// </summary>
	public static CodePageEncoding getUtf32BigEndian() {
		return utf32beLazy.getValue();
	}

	/// <summary>
	/// Gets the GB18030 encoding instance.
	/// </summary>
	public static CodePageEncoding getGb18030() {
		return gb18030Lazy.getValue();
	}

	/// <summary>
	/// Gets the Big5 encoding instance.
	/// </summary>
	public static CodePageEncoding getBig5() {
		return big5Lazy.getValue();
	}

	/// <summary>
	/// Gets the Windows-874 (Thai) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows874() {
		return windows874Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1250 (Central Europe) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1250() {
		return windows1250Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1251 (Cyrillic) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1251() {
		return windows1251Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1252 (Western European) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1252() {
		return windows1252Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1253 (Greek) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1253() {
		return windows1253Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1254 (Turkish) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1254() {
		return windows1254Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1255 (Hebrew) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1255() {
		return windows1255Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1256 (Arabic) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1256() {
		return windows1256Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1257 (Baltic) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1257() {
		return windows1257Lazy.getValue();
	}

	/// <summary>
	/// Gets the windows-1258 (Vietnamese) encoding instance.
	/// </summary>
	public static CodePageEncoding getWindows1258() {
		return windows1258Lazy.getValue();
	}

	/// <summary>
	/// Gets the ISO-8859-2 (Central Europe) encoding instance.
	/// </summary>
	public static CodePageEncoding getIso88592() {
		return iso88592Lazy.getValue();
	}

	/// <summary>
	/// Gets the ISO-8859-3 (Latin 3) encoding instance.
	/// </summary>
	public static CodePageEncoding getIso88593() {
		return iso88593Lazy.getValue();
	}

	/// <summary>
	/// Gets the ISO-8859-4 (Latin 4) encoding instance.
	/// </summary>
	public static CodePageEncoding getIso88594() {
		return iso88594Lazy.getValue();
	}

	/// <summary>
	/// Gets the ISO-8859-5 (Cyrillic) encoding instance.
	/// </summary>
	public static CodePageEncoding getIso88595() {
		return iso88595Lazy.getValue();
	}

	/// <summary>
	/// Gets the ISO-8859-13 (Baltic) encoding instance.
	/// </summary>
	public static CodePageEncoding getIso885913() {
		return iso885913Lazy.getValue();
	}

	/// <summary>
	/// Gets the US-ASCII encoding instance.
	/// </summary>
	public static CodePageEncoding getUsAscii() {
		return usAsciiLazy.getValue();
	}

	/// <summary>
	/// Gets the ks_c_5601-1987 (Korean) encoding instance.
	/// </summary>
	public static CodePageEncoding getKsc5601() {
		return ksc5601Lazy.getValue();
	}

	/// <summary>
	/// Returns <c>true</c> when <paramref name="encoding"/> is one of the
	/// UTF-16 encodings.
	/// </summary>
	public static boolean isUtf16Encoding(CodePageEncoding encoding) {
		// Compares by equals against both UTF-16 instances. A null argument gives false, because
		// equals(null) is false under the Object contract.
		return getUtf16BigEndian().equals(encoding) || getUtf16().equals(encoding);
	}

	/// <summary>
	/// Returns UTF-8 for the UTF-16 encodings, otherwise
	/// <paramref name="encoding"/> unchanged.
	/// </summary>
	public static CodePageEncoding normalizeNonUtf16(CodePageEncoding encoding) {
		// For example, an encoding resolved from "utf-16le" is the getUtf16() instance, so UTF-8
		// is returned in its place. An encoding from "cp1251" comes back as it was passed in.
		if (getUtf16BigEndian().equals(encoding) || getUtf16().equals(encoding)) {
			return getUtf8();
		}
		return encoding;
	}

	/// <summary>
	/// Encodes <paramref name="value"/> as percent-encoded UTF-8 prefixed
	/// with <c>utf-8''</c>.
	/// </summary>
	public static String encodeRfc5987Value(String value) {
		// One-element array acting as an out slot that encodeInto fills. Only the string is
		// returned; the boolean from encodeInto is dropped. A null value fails at value.length()
		// inside encodeInto.
		String[] result = new String[]{null};
		encodeInto(value, result);
		return result[0];
	}

	/// <summary>
	/// Returns <c>true</c> when <paramref name="name"/> is a recognised charset
	/// alias.
	/// </summary>
	public static boolean isKnownCharsetName(String name) {
		// The key match follows the comparer the registry was built with.
		return getEncodingRegistry().containsKey(name);
	}

	/// <summary>
	/// Returns the <see cref="CodePageEncoding"/> for <paramref name="name"/>.
	/// Falls back to <paramref name="defaultName"/>, then UTF-8.
	/// </summary>
	public static CodePageEncoding getEncodingByName(String name, String defaultName) {
		CodePageEncoding encoding;
		CodePageEncoding[] out = new CodePageEncoding[]{null};
		// The short-circuit keeps a null name away from the registry, so a null name goes straight
		// to the fallback.
		boolean found = (name != null) && getEncodingRegistry().tryGetValue(name, out);
		// out[0] is read even on a miss, but it is only returned when found is true.
		encoding = out[0];
		if (found) {
			return encoding;
		}
		// For example, ("latin1", x) gives the windows-1252 instance and ("bogus", "cp1251") gives
		// windows-1251. ("bogus", "bogus2") or ("bogus", null) ends in UTF-8 through
		// getEncodingOrUtf8.
		return getEncodingOrUtf8(defaultName);
	}

	/// <summary>
	/// Returns the <see cref="CodePageEncoding"/> for <paramref name="name"/>,
	/// or <paramref name="defaultEncoding"/> when unrecognised.
	/// </summary>
	public static CodePageEncoding
	getEncodingOrDefault(String name, CodePageEncoding defaultEncoding) {
		CodePageEncoding encoding;
		CodePageEncoding[] out = new CodePageEncoding[]{null};
		// Same lookup as getEncodingByName, but a miss returns the caller's encoding as given,
		// which may be null.
		boolean found = (name != null) && getEncodingRegistry().tryGetValue(name, out);
		encoding = out[0];
		if (found) {
			return encoding;
		}
		return defaultEncoding;
	}

	/// <summary>
	/// Returns the <see cref="CodePageEncoding"/> for <paramref name="name"/>,
	/// or UTF-8 when unrecognised.
	/// </summary>
	public static CodePageEncoding getEncodingOrUtf8(String name) {
		// Note that getUtf8() runs, and may create the UTF-8 instance, even when the name is
		// found.
		return getEncodingOrDefault(name, getUtf8());
	}

	/// <summary>
	/// Returns the <see cref="CodePageEncoding"/> mapped to an HTML
	/// <c>lang</c> attribute value.
	/// Returns UTF-8 when the language is not in the mapping.
	/// </summary>
	public static CodePageEncoding getEncodingForLanguage(String language) {
		// Two steps: code to label through the language table, then label to encoding through the
		// registry. For example, "ru" gives "windows-1251", which gives the windows-1251 instance.
		// "zh" is not a key, so it gives UTF-8.
		if (getLanguageTable().containsKey(language)) {
			// Several labels in the language table ("ISO-8859-7", "Shift_JIS", "GB18030", "Big5")
			// differ in case from the registry keys. Whether they resolve, or drop to UTF-8,
			// depends on the registry's comparer.
			return getEncodingOrUtf8(getLanguageTable().get_Item(language));
		}
		return getUtf8();
	}

	/// <summary>
	/// Returns the canonical alias for <paramref name="name"/> when one is
	/// registered (e.g. "utf-8" → "UTF-8").
	/// Returns <paramref name="name"/> unchanged when no alias is registered.
	/// </summary>
	public static String getAliasName(String name) {
		// For example, "koi8-r" gives "KOI8-R". "windows-1252" has no entry and comes back
		// unchanged. Lookup uses StringMap's own key matching.
		if (getAliasTable().containsKey(name)) {
			return getAliasTable().get_Item(name);
		}
		return name;
	}

	/**
	 * Shared factory for every encoding not built by a direct constructor. What happens on a name
	 * CodePageEncoding does not know is left to that class.
	 */
	private static CodePageEncoding createEncoding(String name) {
		return CodePageEncoding.getEncodingByName(name);
	}

	/**
	 * Keys are lowercase labels and values are their usual spelling. Only the names listed here
	 * are rewritten; every other name passes through getAliasName unchanged.
	 */
	private static StringMap buildAliasTable() {
		StringMap table = new StringMap();
		table.add("utf-8", "UTF-8");
		table.add("ibm866", "IBM866");
		table.add("iso-8859-2", "ISO-8859-2");
		table.add("iso-8859-3", "ISO-8859-3");
		table.add("iso-8859-4", "ISO-8859-4");
		table.add("iso-8859-5", "ISO-8859-5");
		table.add("iso-8859-6", "ISO-8859-6");
		table.add("iso-8859-7", "ISO-8859-7");
		table.add("iso-8859-8", "ISO-8859-8");
		table.add("iso-8859-8-i", "ISO-8859-8-I");
		table.add("iso-8859-10", "ISO-8859-10");
		table.add("iso-8859-13", "ISO-8859-13");
		table.add("iso-8859-14", "ISO-8859-14");
		table.add("iso-8859-15", "ISO-8859-15");
		table.add("iso-8859-16", "ISO-8859-16");
		table.add("koi8-r", "KOI8-R");
		table.add("koi8-u", "KOI8-U");
		table.add("gbk", "GBK");
		table.add("big5", "Big5");
		table.add("euc-jp", "EUC-JP");
		table.add("iso-2022-jp", "ISO-2022-JP");
		table.add("shift_jis", "Shift_JIS");
		table.add("euc-kr", "EUC-KR");
		table.add("utf-16be", "UTF-16BE");
		table.add("utf-16le", "UTF-16LE");
		return table;
	}

	/**
	 * Values are charset labels, not encodings. They only produce an encoding once
	 * getEncodingForLanguage looks them up in the registry.
	 */
	private static StringMap buildLanguageTable() {
		StringMap table = new StringMap();
		table.add("ar", "windows-1256");
		table.add("ba", "windows-1251");
		table.add("be", "windows-1251");
		table.add("bg", "windows-1251");
		table.add("cs", "windows-1250");
		table.add("el", "ISO-8859-7");
		table.add("et", "windows-1257");
		table.add("fa", "windows-1256");
		table.add("he", "windows-1255");
		table.add("hr", "windows-1250");
		table.add("hu", "ISO-8859-2");
		table.add("ja", "Shift_JIS");
		table.add("kk", "windows-1251");
		table.add("ko", "euc-kr");
		table.add("ku", "windows-1254");
		table.add("ky", "windows-1251");
		table.add("lt", "windows-1257");
		table.add("lv", "windows-1257");
		table.add("mk", "windows-1251");
		table.add("pl", "ISO-8859-2");
		table.add("ru", "windows-1251");
		table.add("sah", "windows-1251");
		table.add("sk", "windows-1250");
		table.add("sl", "ISO-8859-2");
		table.add("sr", "windows-1251");
		table.add("tg", "windows-1251");
		table.add("th", "windows-874");
		table.add("tr", "windows-1254");
		table.add("tt", "windows-1251");
		table.add("uk", "windows-1251");
		table.add("vi", "windows-1258");
		// Keys include the region subtag, so only the exact strings "zh-CN" and "zh-TW" match
		// here.
		table.add("zh-CN", "GB18030");
		table.add("zh-TW", "Big5");
		return table;
	}

	private static Dictionary2<String,CodePageEncoding> buildEncodingRegistry() {
		// Every registry lookup matches keys with the comparer from
		// FontFamilies.getDefaultComparer(), so how case and spelling are matched is set there.
		Dictionary2<String,CodePageEncoding> registry = new Dictionary2<String,CodePageEncoding>(
			FontFamilies.getDefaultComparer());
		// These getters return the Lazy instances, so labels for the same encoding share one
		// object. That sharing is what makes the equals checks in isUtf16Encoding work.
		registry.addItem("unicode-1-1-utf-8", getUtf8());
		registry.addItem("utf-8", getUtf8());
		registry.addItem("utf8", getUtf8());
		// "unicode", "utf-16" and "utf-16le" all map to getUtf16(); only "utf-16be" maps to
		// getUtf16BigEndian().
		registry.addItem("unicode", getUtf16());
		registry.addItem("utf-16be", getUtf16BigEndian());
		registry.addItem("utf-16", getUtf16());
		registry.addItem("utf-16le", getUtf16());
		// Thai labels, including the iso-8859-11 and tis-620 spellings, all resolve to the
		// windows-874 instance.
		registry.addItem("dos-874", getWindows874());
		registry.addItem("iso-8859-11", getWindows874());
		registry.addItem("iso8859-11", getWindows874());
		registry.addItem("iso885911", getWindows874());
		registry.addItem("tis-620", getWindows874());
		registry.addItem("windows-874", getWindows874());
		registry.addItem("cp1250", getWindows1250());
		registry.addItem("windows-1250", getWindows1250());
		registry.addItem("x-cp1250", getWindows1250());
		registry.addItem("cp1251", getWindows1251());
		registry.addItem("windows-1251", getWindows1251());
		registry.addItem("x-cp1251", getWindows1251());
		// This run of Latin-1 and ASCII labels, including "ascii" and "us-ascii", all resolve to
		// the windows-1252 instance, not to getUsAscii().
		registry.addItem("x-user-defined", getWindows1252());
		registry.addItem("ansi_x3.4-1968", getWindows1252());
		registry.addItem("ascii", getWindows1252());
		registry.addItem("cp1252", getWindows1252());
		registry.addItem("cp819", getWindows1252());
		registry.addItem("csisolatin1", getWindows1252());
		registry.addItem("ibm819", getWindows1252());
		registry.addItem("iso-8859-1", getWindows1252());
		registry.addItem("iso-ir-100", getWindows1252());
		registry.addItem("iso8859-1", getWindows1252());
		registry.addItem("iso88591", getWindows1252());
		registry.addItem("iso_8859-1", getWindows1252());
		registry.addItem("iso_8859-1:1987", getWindows1252());
		registry.addItem("l1", getWindows1252());
		registry.addItem("latin1", getWindows1252());
		registry.addItem("us-ascii", getWindows1252());
		registry.addItem("windows-1252", getWindows1252());
		registry.addItem("x-cp1252", getWindows1252());
		registry.addItem("cp1253", getWindows1253());
		registry.addItem("windows-1253", getWindows1253());
		registry.addItem("x-cp1253", getWindows1253());
		registry.addItem("cp1254", getWindows1254());
		// The ISO-8859-9 and latin5 labels resolve to the windows-1254 instance.
		registry.addItem("csisolatin5", getWindows1254());
		registry.addItem("iso-8859-9", getWindows1254());
		registry.addItem("iso-ir-148", getWindows1254());
		registry.addItem("iso8859-9", getWindows1254());
		registry.addItem("iso88599", getWindows1254());
		registry.addItem("iso_8859-9", getWindows1254());
		registry.addItem("iso_8859-9:1989", getWindows1254());
		registry.addItem("l5", getWindows1254());
		registry.addItem("latin5", getWindows1254());
		registry.addItem("windows-1254", getWindows1254());
		registry.addItem("x-cp1254", getWindows1254());
		registry.addItem("cp1255", getWindows1255());
		registry.addItem("windows-1255", getWindows1255());
		registry.addItem("x-cp1255", getWindows1255());
		registry.addItem("cp1256", getWindows1256());
		registry.addItem("windows-1256", getWindows1256());
		registry.addItem("x-cp1256", getWindows1256());
		registry.addItem("cp1257", getWindows1257());
		registry.addItem("windows-1257", getWindows1257());
		registry.addItem("x-cp1257", getWindows1257());
		registry.addItem("cp1258", getWindows1258());
		registry.addItem("windows-1258", getWindows1258());
		// Made directly rather than through a Lazy, so this instance is tied to this registry
		// only.
		registry.addItem("windows-31j", createEncoding("windows-31j"));
		registry.addItem("x-cp1258", getWindows1258());
		// One instance is created and shared by the four Mac Roman labels. The Cyrillic, 866 and
		// ISO groups below follow the same pattern.
		CodePageEncoding macRoman = createEncoding("macintosh");
		registry.addItem("csmacintosh", macRoman);
		registry.addItem("mac", macRoman);
		registry.addItem("macintosh", macRoman);
		registry.addItem("x-mac-roman", macRoman);
		CodePageEncoding macCyrillic = createEncoding("x-mac-cyrillic");
		registry.addItem("x-mac-cyrillic", macCyrillic);
		registry.addItem("x-mac-ukrainian", macCyrillic);
		CodePageEncoding cp866 = createEncoding("cp866");
		registry.addItem("866", cp866);
		registry.addItem("cp866", cp866);
		registry.addItem("csibm866", cp866);
		registry.addItem("ibm866", cp866);
		registry.addItem("csisolatin2", getIso88592());
		registry.addItem("iso-8859-2", getIso88592());
		registry.addItem("iso-ir-101", getIso88592());
		registry.addItem("iso8859-2", getIso88592());
		registry.addItem("iso88592", getIso88592());
		registry.addItem("iso_8859-2", getIso88592());
		registry.addItem("iso_8859-2:1987", getIso88592());
		registry.addItem("l2", getIso88592());
		registry.addItem("latin2", getIso88592());
		registry.addItem("csisolatin3", getIso88593());
		registry.addItem("iso-8859-3", getIso88593());
		registry.addItem("iso-ir-109", getIso88593());
		registry.addItem("iso8859-3", getIso88593());
		registry.addItem("iso88593", getIso88593());
		registry.addItem("iso_8859-3", getIso88593());
		registry.addItem("iso_8859-3:1988", getIso88593());
		registry.addItem("l3", getIso88593());
		registry.addItem("latin3", getIso88593());
		registry.addItem("csisolatin4", getIso88594());
		registry.addItem("iso-8859-4", getIso88594());
		registry.addItem("iso-ir-110", getIso88594());
		registry.addItem("iso8859-4", getIso88594());
		registry.addItem("iso88594", getIso88594());
		registry.addItem("iso_8859-4", getIso88594());
		registry.addItem("iso_8859-4:1988", getIso88594());
		registry.addItem("l4", getIso88594());
		registry.addItem("latin4", getIso88594());
		registry.addItem("csisolatincyrillic", getIso88595());
		registry.addItem("cyrillic", getIso88595());
		registry.addItem("iso-8859-5", getIso88595());
		registry.addItem("iso-ir-144", getIso88595());
		registry.addItem("iso8859-5", getIso88595());
		registry.addItem("iso88595", getIso88595());
		registry.addItem("iso_8859-5", getIso88595());
		registry.addItem("iso_8859-5:1988", getIso88595());
		CodePageEncoding iso88596 = createEncoding("iso-8859-6");
		registry.addItem("arabic", iso88596);
		registry.addItem("asmo-708", iso88596);
		registry.addItem("csiso88596e", iso88596);
		registry.addItem("csiso88596i", iso88596);
		registry.addItem("csisolatinarabic", iso88596);
		registry.addItem("ecma-114", iso88596);
		registry.addItem("iso-8859-6", iso88596);
		registry.addItem("iso-8859-6-e", iso88596);
		registry.addItem("iso-8859-6-i", iso88596);
		registry.addItem("iso-ir-127", iso88596);
		registry.addItem("iso8859-6", iso88596);
		registry.addItem("iso88596", iso88596);
		registry.addItem("iso_8859-6", iso88596);
		registry.addItem("iso_8859-6:1987", iso88596);
		CodePageEncoding iso88597 = createEncoding("iso-8859-7");
		registry.addItem("csisolatingreek", iso88597);
		registry.addItem("ecma-118", iso88597);
		registry.addItem("elot_928", iso88597);
		registry.addItem("greek", iso88597);
		registry.addItem("greek8", iso88597);
		registry.addItem("iso-8859-7", iso88597);
		registry.addItem("iso-ir-126", iso88597);
		registry.addItem("iso8859-7", iso88597);
		registry.addItem("iso88597", iso88597);
		registry.addItem("iso_8859-7", iso88597);
		registry.addItem("iso_8859-7:1987", iso88597);
		registry.addItem("sun_eu_greek", iso88597);
		CodePageEncoding iso88598 = createEncoding("iso-8859-8");
		registry.addItem("csiso88598e", iso88598);
		registry.addItem("csisolatinhebrew", iso88598);
		registry.addItem("hebrew", iso88598);
		registry.addItem("iso-8859-8", iso88598);
		registry.addItem("iso-8859-8-e", iso88598);
		registry.addItem("iso-ir-138", iso88598);
		registry.addItem("iso8859-8", iso88598);
		registry.addItem("iso88598", iso88598);
		registry.addItem("iso_8859-8", iso88598);
		registry.addItem("iso_8859-8:1988", iso88598);
		registry.addItem("visual", iso88598);
		CodePageEncoding iso88598i = createEncoding("iso-8859-8-i");
		registry.addItem("csiso88598i", iso88598i);
		registry.addItem("iso-8859-8-i", iso88598i);
		registry.addItem("logical", iso88598i);
		CodePageEncoding iso885913 = createEncoding("iso-8859-13");
		registry.addItem("iso-8859-13", iso885913);
		registry.addItem("iso8859-13", iso885913);
		registry.addItem("iso885913", iso885913);
		CodePageEncoding iso885915 = createEncoding("iso-8859-15");
		registry.addItem("csisolatin9", iso885915);
		registry.addItem("iso-8859-15", iso885915);
		registry.addItem("iso8859-15", iso885915);
		registry.addItem("iso885915", iso885915);
		registry.addItem("iso_8859-15", iso885915);
		registry.addItem("l9", iso885915);
		CodePageEncoding koi8r = createEncoding("koi8-r");
		registry.addItem("cskoi8r", koi8r);
		registry.addItem("koi", koi8r);
		registry.addItem("koi8", koi8r);
		registry.addItem("koi8-r", koi8r);
		registry.addItem("koi8_r", koi8r);
		registry.addItem("koi8-u", createEncoding("koi8-u"));
		// The gb2312 labels, together with "gbk" and "x-gbk", share one instance made from
		// "x-cp20936". "gb18030" gets the separate GB18030 instance.
		CodePageEncoding gb2312 = createEncoding("x-cp20936");
		registry.addItem("chinese", gb2312);
		registry.addItem("csgb2312", gb2312);
		registry.addItem("csiso58gb231280", gb2312);
		registry.addItem("gb2312", gb2312);
		registry.addItem("gb_2312", gb2312);
		registry.addItem("gb_2312-80", gb2312);
		registry.addItem("gbk", gb2312);
		registry.addItem("iso-ir-58", gb2312);
		registry.addItem("x-gbk", gb2312);
		registry.addItem("hz-gb-2312", createEncoding("hz-gb-2312"));
		registry.addItem("gb18030", getGb18030());
		registry.addItem("big5", getBig5());
		// "big5-hkscs" and the other Big5 spellings share the Big5 instance.
		registry.addItem("big5-hkscs", getBig5());
		registry.addItem("cn-big5", getBig5());
		registry.addItem("csbig5", getBig5());
		registry.addItem("x-x-big5", getBig5());
		CodePageEncoding iso2022jp = createEncoding("iso-2022-jp");
		registry.addItem("csiso2022jp", iso2022jp);
		registry.addItem("iso-2022-jp", iso2022jp);
		CodePageEncoding iso2022kr = createEncoding("iso-2022-kr");
		registry.addItem("csiso2022kr", iso2022kr);
		registry.addItem("iso-2022-kr", iso2022kr);
		// The iso-2022-cn labels resolve to the UTF-8 instance rather than to an encoding of their
		// own.
		CodePageEncoding utf8 = getUtf8();
		registry.addItem("iso-2022-cn", utf8);
		registry.addItem("iso-2022-cn-ext", utf8);
		registry.addItem("shift_jis", createEncoding("shift_jis"));
		registry.addItem("euc-jp", createEncoding("euc-jp"));
		return registry;
	}

	/**
	 * Builds the prefixed, percent-encoded text into result[0]. Returns true when at least one
	 * escape was written; an empty value yields just "utf-8''" and false.
	 */
	private static boolean encodeInto(String value, String[] result) {
		boolean hasEncoded = false;
		TextBuilder sb = new TextBuilder();
		sb.append("utf-8''");
		// The loop walks UTF-16 units. The surrogate branch may move i forward an extra step so
		// that a pair is handled once.
		for (int i = 0; i < value.length(); i++) {
			char charAt = value.charAt(i);
			// Any unit above 127 is converted to UTF-8 bytes, and every byte is escaped.
			if (charAt > 127) {
				// A high surrogate followed by a low surrogate is taken as one two-unit code
				// point. A lone surrogate, or one at the end of the string, is taken as a single
				// unit.
				int len = (Character.isHighSurrogate(charAt) && (i + 1 < value.length()) &&
						Character.isLowSurrogate(value.charAt(i + 1))) ? 2 : 1;
				byte[] bs =
						CodePageEncoding.getUtf8().getBytes(value.substring(i, i + len));
				// Adds len - 1 so that, with the loop's i++, the low surrogate of a pair is
				// skipped. For example, U+1F600 takes i from 0 to 2 and is written as
				// %F0%9F%98%80.
				i += len - 1;
				for (byte b : bs) {
					// The & 255 turns the signed byte into 0..255. For example, é (U+00E9) gives
					// bytes -61 and -87, which become 195 and 169 and are written as %C3%A9.
					appendPercentEncoded((char) (b & 255), sb);
					hasEncoded = true;
				}
			} else if (CharacterRules.isAttributeChar(charAt) && (charAt != '*') &&
				   (charAt != '\'') && (charAt != '%')) {
				sb.append(charAt);
			} else {
				// Other ASCII units are escaped directly as one byte. For example, '%' (0x25)
				// becomes %25 and '\'' (0x27) becomes %27.
				appendPercentEncoded(charAt, sb);
				hasEncoded = true;
			}
		}
		result[0] = sb.toString();
		return hasEncoded;
	}

	/**
	 * Writes only the low 8 bits of c as two hex digits. Callers pass values from 0 to 255, so
	 * nothing is lost. For example, 195 gives (195 & 240) >> 4 = 12, which is 'C', and 195 & 15 =
	 * 3, so the output is %C3.
	 */
	private static void appendPercentEncoded(char c, TextBuilder sb) {
		sb.append('%');
		sb.append(hexDigits[(c & 240) >> 4]);
		sb.append(hexDigits[c & 15]);
	}
}
