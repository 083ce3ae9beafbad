/*
 * Wraps one installed font family for text measurement and picks substitute fonts for text that
 * the chosen font cannot draw. Each instance resolves its requested name through the alias table
 * and a FontProvider, keeps the resulting AWT Font, and reports ascent, descent and line height in
 * a 2048-unit em taken from metrics measured at 4096 points. Static tables tie each FontScript
 * constant, by ordinal, to a row of candidate family names, a parallel row of pre-built fonts and
 * a set of character ranges. findFallbackFont scans the text against those ranges and returns the
 * first candidate that can render all of it. Static setup depends on order: the name tables must
 * exist before the font rows are built, and the aliases and default provider must be in place
 * before the three shared logical families are constructed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.features.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances are compared and hashed by family name only; the Font and the cached metrics play no
 * part in identity.
 */
public final class FontFamily implements Cloneable
{
	/**
	 * Shared logical families built in the static block; the public getters hand out clones of
	 * them rather than these instances.
	 */
	static final FontFamily MONOSPACED;
	static final FontFamily SANS_SERIF;
	static final FontFamily SERIF;
	/**
	 * Provider used when a constructor is given none; it must be assigned before MONOSPACED,
	 * SANS_SERIF and SERIF are built, because their constructors read it.
	 */
	static final FontProvider DEFAULT_PROVIDER;
	/**
	 * Never shown on screen; it only supplies FontMetrics for the fonts derived in getMetrics.
	 */
	static final Container MEASURING_CONTAINER;
	/**
	 * Taken from the resolved Font's getFamily, so it can differ from the name passed to the
	 * constructor, for example when an alias was applied.
	 */
	private String familyName;
	/**
	 * Holds metrics for style 0 only and is filled on first use by getMetrics; other styles are
	 * measured afresh on every call.
	 */
	private FontMetrics cachedMetrics = null;
	private final int defaultFlags = 0;
	private Font font;
	/**
	 * Design units per em; getEmSize returns the same value as a literal, and getMetrics measures
	 * at twice this size.
	 */
	private static final int EM_SIZE = 2048;
	/**
	 * Same value that getLineSpacing returns for every style.
	 */
	private static final int DEFAULT_LEADING = 571;
	/**
	 * No script row in SCRIPT_FAMILIES includes these names; they are reachable only through
	 * getSymbolFontFamilies.
	 */
	private static final String[] SYMBOL_FONTS = new String[] { "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol" };
	private static final String[] CJK_FONTS = new String[] { "MS Gothic", "SimSun", "MingLiU" };
	private static final String[] ARABIC_FONTS = new String[] { "Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman" };
	private static final String[] THAI_FONTS = new String[] { "Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New" };
	private static final String[] LOGICAL_FONTS = new String[] { "SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog" };
	private static final String[] HINDI_FONTS = new String[] { "Mangal", "Aparajita", "Nirmala UI", "Utsaah" };
	private static final String[] TAMIL_FONTS = new String[] { "Latha" };
	private static final String[] TELUGU_FONTS = new String[] { "Gautami" };
	private static final String[] TIBETAN_FONTS = new String[] { "Microsoft Himalaya" };
	private static final String[] MONGOLIAN_FONTS = new String[] { "Mongolian Baiti" };
	private static final String[] ETHIOPIC_FONTS = new String[] { "Nyala" };
	private static final String[] SYRIAC_FONTS = new String[] { "Estrangelo Edessa" };
	private static final String[] THAANA_FONTS = new String[] { "MV Boli" };
	private static final String[] ARMENIAN_FONTS = new String[] { "Sylfaen" };
	private static final String[] GEORGIAN_FONTS = new String[] { "Sylfaen" };
	private static final String[] SUPERSCRIPT_FONTS = new String[] { "Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math" };
	private static final String[] LATIN_FONTS = new String[] { "Calibri", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Cambria Math", "Dialog", "Monospaced" };
	private static final String[] LAO_FONTS = new String[] { "DokChampa" };
	private static final String[] KHMER_FONTS = new String[] { "DaunPenh", "MoolBoran", "Khmer UI" };
	private static final String[] EAST_ASIAN_FONTS = new String[] { "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU" };
	private static final String[] JAPANESE_FONTS = new String[] { "MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei" };
	private static final String[] YI_FONTS = new String[] { "Microsoft Yi Baiti" };
	private static final String[] CHEROKEE_FONTS = new String[] { "Plantagenet Cherokee" };
	private static final String[] CANADIAN_FONTS = new String[] { "Euphemia" };
	private static final String[] KOREAN_FONTS = new String[] { "SansSerif", "Monospaced", "Dialog", "Gulim" };
	private static final String[] FULLWIDTH_FONTS = new String[] { "MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Serif" };
	private static final String[] BENGALI_FONTS = new String[] { "Vrinda" };
	private static final String[] GURMUKHI_FONTS = new String[] { "Shruti" };
	private static final String[] KANNADA_FONTS = new String[] { "Tunga" };
	private static final String[] MALAYALAM_FONTS = new String[] { "Kartika" };
	private static final String[] ORIYA_FONTS = new String[] { "Kalinga" };
	private static final String[] SINHALA_FONTS = new String[] { "Iskoola Pota" };
	private static final String[] HANGUL_FONTS = new String[] { "SansSerif", "Monospaced", "Gulim", "Dialog" };
	/**
	 * Last row of SCRIPT_FAMILIES, used for a null script; findFallbackFont also returns the given
	 * font unchanged when its family appears here.
	 */
	private static final String[] UNIVERSAL_FONTS = new String[] { "Arial Unicode MS" };
	// Indexed by FontScript ordinal; the last entry is used when no script is given
	private static String[][] SCRIPT_FAMILIES = new String[][] { FontFamily.getCjkFontFamilies(), FontFamily.getArabicFontFamilies(), FontFamily.getThaiFontFamilies(), FontFamily.getHindiFontFamilies(), FontFamily.getTamilFontFamilies(), FontFamily.getTeluguFontFamilies(), FontFamily.getTibetanFontFamilies(), FontFamily.getMongolianFontFamilies(), FontFamily.getEthiopicFontFamilies(), FontFamily.getSyriacFontFamilies(), FontFamily.getThaanaFontFamilies(), FontFamily.getArmenianFontFamilies(), FontFamily.getGeorgianFontFamilies(), FontFamily.getSuperscriptFontFamilies(), FontFamily.getLatinFontFamilies(), FontFamily.getLaoFontFamilies(), FontFamily.getKhmerFontFamilies(), FontFamily.getLogicalFontFamilies(), FontFamily.getEastAsianFontFamilies(), FontFamily.getJapaneseFontFamilies(), FontFamily.getYiFontFamilies(), FontFamily.getCherokeeFontFamilies(), FontFamily.getCanadianFontFamilies(), FontFamily.getKoreanFontFamilies(), FontFamily.getFullwidthFontFamilies(), FontFamily.getBengaliFontFamilies(), FontFamily.getGurmukhiFontFamilies(), FontFamily.getKannadaFontFamilies(), FontFamily.getMalayalamFontFamilies(), FontFamily.getOriyaFontFamilies(), FontFamily.getSinhalaFontFamilies(), FontFamily.getHangulFontFamilies(), FontFamily.getUniversalFontFamilies() };
	/**
	 * Row i is getScriptFonts applied to the constant with ordinal i (null for the last row), so
	 * each row holds exactly as many fonts as the SCRIPT_FAMILIES row of the same index, and
	 * findFallbackFont can walk both with one pair of indices. This field must stay after
	 * SCRIPT_FAMILIES, which getScriptFonts reads.
	 */
	private static Font[][] SCRIPT_FONTS = new Font[][] { FontFamily.getScriptFonts(FontScript.CJK), FontFamily.getScriptFonts(FontScript.ARABIC), FontFamily.getScriptFonts(FontScript.THAI), FontFamily.getScriptFonts(FontScript.HINDI), FontFamily.getScriptFonts(FontScript.TAMIL), FontFamily.getScriptFonts(FontScript.TELUGU), FontFamily.getScriptFonts(FontScript.TIBET), FontFamily.getScriptFonts(FontScript.MONGOL), FontFamily.getScriptFonts(FontScript.ETHIOPIC), FontFamily.getScriptFonts(FontScript.SYRIAC), FontFamily.getScriptFonts(FontScript.THAANA), FontFamily.getScriptFonts(FontScript.ARMENIAN), FontFamily.getScriptFonts(FontScript.GEORGIAN), FontFamily.getScriptFonts(FontScript.SUPERSCRIPT), FontFamily.getScriptFonts(FontScript.SUBSCRIPT), FontFamily.getScriptFonts(FontScript.LAO), FontFamily.getScriptFonts(FontScript.KHMER), FontFamily.getScriptFonts(FontScript.THAI_EXTRA), FontFamily.getScriptFonts(FontScript.HIRAGANA), FontFamily.getScriptFonts(FontScript.KATAKANA), FontFamily.getScriptFonts(FontScript.YI_SYLLABLES), FontFamily.getScriptFonts(FontScript.CHEROKEE), FontFamily.getScriptFonts(FontScript.CANADIAN_ABORIGINAL), FontFamily.getScriptFonts(FontScript.HANGUL_JAMO), FontFamily.getScriptFonts(FontScript.FULLWIDTH), FontFamily.getScriptFonts(FontScript.BENGALI), FontFamily.getScriptFonts(FontScript.GUJARATI), FontFamily.getScriptFonts(FontScript.KANNADA), FontFamily.getScriptFonts(FontScript.MALAYALAM), FontFamily.getScriptFonts(FontScript.ORIYA), FontFamily.getScriptFonts(FontScript.SINHALA), FontFamily.getScriptFonts(FontScript.HANGUL_SYLLABLES), FontFamily.getScriptFonts(null) };
	/**
	 * Font size multipliers applied by findFallbackFont; only HANGUL_SYLLABLES gets an entry, set
	 * in the static block.
	 */
	private static Map<FontScript, Float> SCRIPT_SCALES = new HashMap<FontScript, Float>();
	// Legacy family names mapped to the installed family that replaces them
	private static Map<String, String> FONT_ALIASES = new TreeMap<String, String>(FontFamilies.getComparator());
	
	/**
	 * Leaves familyName and font null.
	 */
	FontFamily()
	{
	}
	
	/**
	 * The value argument is not read; as with the no-argument constructor, the name and the font
	 * stay null.
	 */
	FontFamily(final Int64Value value)
	{
	}
	
	/**
	 * Maps the int style to a Java logical family: 1 gives SansSerif, 0 gives Serif, and any other
	 * value, such as 2 or -1, gives Monospaced.
	 */
	static String logicalFamilyName(final int style) {
        switch(style) {
            case 1: {
                return "SansSerif";
            }
            case 0: {
                return "Serif";
            }
            default: {
                return "Monospaced";
            }
        }
    }
	
	/**
	 * Resolves the name with DEFAULT_PROVIDER; the two-argument constructor holds the lookup
	 * order.
	 */
	public FontFamily(final String name) {
        this(name, null);
    }
	
	/**
	 * The alias target wins when the provider has it; otherwise the name itself must be present.
	 * For example, "Helvetica" maps to "Arial". If the provider holds Arial, that font is used;
	 * else if it holds Helvetica, that one is used; else ArgumentException2 is thrown naming
	 * Helvetica. A null name fails with ArgumentNullException3 before any lookup.
	 */
	public FontFamily(final String name, final FontProvider fontProvider) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }
        FontProvider fontCache;
        if (fontProvider == null) {
            fontCache = FontFamily.DEFAULT_PROVIDER;
        }
        else {
            fontCache = fontProvider;
        }
        // A name absent from FONT_ALIASES comes back unchanged, so the first containsFont test
        // then simply checks the name itself.
        final String resolveAlias = this.resolveAlias(name);
        String familyName = name;
        if (fontCache.containsFont(resolveAlias)) {
            familyName = resolveAlias;
        }
        else if (!fontCache.containsFont(name)) {
            throw new ArgumentException2(StringHelper.format("FontFamily '{0}' not found", new Object[] { name }), name);
        }
        this.font = fontCache.getFont(familyName);
        // The stored name comes from the Font, not from the argument, so equality and hashing
        // follow the provider's spelling of the family.
        this.familyName = this.font.getFamily();
    }
	
	/**
	 * Returns the mapped family or, when there is no entry, the input unchanged.
	 */
	private String resolveAlias(final String familyName) {
        final String s = FontFamily.FONT_ALIASES.get(familyName);
        if (s == null) {
            return familyName;
        }
        return s;
    }

    /**
     * Uses the same style mapping as logicalFamilyName; the static SERIF, SANS_SERIF and
     * MONOSPACED are built this way with 0, 1 and 2.
     */
    public FontFamily(final int style) {
        this(logicalFamilyName(style));
    }
    
    public String getFamilyName() {
        return this.familyName;
    }
    
    /**
     * Returns the SCRIPT_SCALES entry, else 1.0. For example, HANGUL_SYLLABLES gives 1.111 and
     * ARABIC gives 1.0. A null script also gives 1.0, because HashMap allows a lookup with a null
     * key.
     */
    public static float getScriptScale(final FontScript fontScript) {
        if (FontFamily.SCRIPT_SCALES.containsKey(fontScript)) {
            return FontFamily.SCRIPT_SCALES.get(fontScript);
        }
        return 1.0f;
    }
    
    /**
     * Every family getter returns a fresh copy of its array, so callers may alter the result
     * without touching the shared table or the SCRIPT_FAMILIES rows.
     */
    public static String[] getSymbolFontFamilies() {
        return FontFamily.SYMBOL_FONTS.clone();
    }
    
    public static String[] getCjkFontFamilies() {
        return FontFamily.CJK_FONTS.clone();
    }
    
    public static String[] getArabicFontFamilies() {
        return FontFamily.ARABIC_FONTS.clone();
    }
    
    public static String[] getThaiFontFamilies() {
        return FontFamily.THAI_FONTS.clone();
    }
    
    public static String[] getHindiFontFamilies() {
        return FontFamily.HINDI_FONTS.clone();
    }
    
    public static String[] getTamilFontFamilies() {
        return FontFamily.TAMIL_FONTS.clone();
    }
    
    public static String[] getTeluguFontFamilies() {
        return FontFamily.TELUGU_FONTS.clone();
    }
    
    public static String[] getTibetanFontFamilies() {
        return FontFamily.TIBETAN_FONTS.clone();
    }
    
    public static String[] getMongolianFontFamilies() {
        return FontFamily.MONGOLIAN_FONTS.clone();
    }
    
    public static String[] getEthiopicFontFamilies() {
        return FontFamily.ETHIOPIC_FONTS.clone();
    }
    
    public static String[] getSyriacFontFamilies() {
        return FontFamily.SYRIAC_FONTS.clone();
    }
    
    public static String[] getThaanaFontFamilies() {
        return FontFamily.THAANA_FONTS.clone();
    }
    
    public static String[] getArmenianFontFamilies() {
        return FontFamily.ARMENIAN_FONTS.clone();
    }
    
    public static String[] getGeorgianFontFamilies() {
        return FontFamily.GEORGIAN_FONTS.clone();
    }
    
    public static String[] getSuperscriptFontFamilies() {
        return FontFamily.SUPERSCRIPT_FONTS.clone();
    }
    
    public static String[] getLatinFontFamilies() {
        return FontFamily.LATIN_FONTS.clone();
    }
    
    public static String[] getLaoFontFamilies() {
        return FontFamily.LAO_FONTS.clone();
    }
    
    public static String[] getKhmerFontFamilies() {
        return FontFamily.KHMER_FONTS.clone();
    }
    
    public static String[] getLogicalFontFamilies() {
        return FontFamily.LOGICAL_FONTS.clone();
    }
    
    public static String[] getEastAsianFontFamilies() {
        return FontFamily.EAST_ASIAN_FONTS.clone();
    }
    
    public static String[] getJapaneseFontFamilies() {
        return FontFamily.JAPANESE_FONTS.clone();
    }
    
    public static String[] getYiFontFamilies() {
        return FontFamily.YI_FONTS.clone();
    }
    
    public static String[] getCherokeeFontFamilies() {
        return FontFamily.CHEROKEE_FONTS.clone();
    }
    
    public static String[] getCanadianFontFamilies() {
        return FontFamily.CANADIAN_FONTS.clone();
    }
    
    public static String[] getKoreanFontFamilies() {
        return FontFamily.KOREAN_FONTS.clone();
    }
    
    public static String[] getFullwidthFontFamilies() {
        return FontFamily.FULLWIDTH_FONTS.clone();
    }
    
    public static String[] getBengaliFontFamilies() {
        return FontFamily.BENGALI_FONTS.clone();
    }
    
    public static String[] getGurmukhiFontFamilies() {
        return FontFamily.GURMUKHI_FONTS.clone();
    }
    
    public static String[] getKannadaFontFamilies() {
        return FontFamily.KANNADA_FONTS.clone();
    }
    
    public static String[] getMalayalamFontFamilies() {
        return FontFamily.MALAYALAM_FONTS.clone();
    }
    
    public static String[] getOriyaFontFamilies() {
        return FontFamily.ORIYA_FONTS.clone();
    }
    
    public static String[] getSinhalaFontFamilies() {
        return FontFamily.SINHALA_FONTS.clone();
    }
    
    public static String[] getHangulFontFamilies() {
        return FontFamily.HANGUL_FONTS.clone();
    }
    
    public static String[] getUniversalFontFamilies() {
        return FontFamily.UNIVERSAL_FONTS.clone();
    }
    
    /**
     * Builds one 10-point Font for each candidate name, in the same order as the name row, through
     * a FontCache created for this call. It is called only while SCRIPT_FONTS initializes, so
     * SCRIPT_FAMILIES must already be set.
     */
    private static Font[] getScriptFonts(final FontScript fontScript) {
        final String[] familyNames = (fontScript == null) ? FontFamily.SCRIPT_FAMILIES[FontFamily.SCRIPT_FAMILIES.length - 1] : FontFamily.SCRIPT_FAMILIES[fontScript.ordinal()];
        final Font[] fonts = new Font[familyNames.length];
        final FontCache fontCache = new FontCache();
        for (int i = 0; i < fonts.length; ++i) {
            fonts[i] = Font2.createFont(familyNames[i], 10.0f, fontCache);
        }
        return fonts;
    }
    
    /**
     * Returns inclusive ranges of UTF-16 char values for the script, each pair being {low, high}.
     * CJK, for instance, is 19968..40911 (0x4E00..0x9FCF) plus 63744..64255. UNIVERSAL and null
     * fall through to null, which callers treat as a script with no ranges. A new array is built
     * on every call.
     */
    public static int[][] getScriptRanges(final FontScript fontScript) {
        final int[][] array = null;
        if (fontScript == FontScript.CJK) {
            return new int[][] { { 19968, 40911 }, { 63744, 64255 } };
        }
        if (fontScript == FontScript.ARABIC) {
            return new int[][] { { 1536, 1791 }, { 64336, 65023 }, { 65136, 65279 } };
        }
        if (fontScript == FontScript.THAI) {
            return new int[][] { { 3584, 3632 }, { 3663, 3711 } };
        }
        if (fontScript == FontScript.THAI_EXTRA) {
            return new int[][] { { 3633, 3662 } };
        }
        if (fontScript == FontScript.HINDI) {
            return new int[][] { { 2304, 2431 }, { 43232, 43263 } };
        }
        if (fontScript == FontScript.TAMIL) {
            return new int[][] { { 2944, 3071 } };
        }
        if (fontScript == FontScript.TELUGU) {
            return new int[][] { { 3072, 3199 } };
        }
        if (fontScript == FontScript.TIBET) {
            return new int[][] { { 3840, 4095 } };
        }
        if (fontScript == FontScript.MONGOL) {
            return new int[][] { { 6144, 6319 } };
        }
        if (fontScript == FontScript.ETHIOPIC) {
            return new int[][] { { 4608, 4991 } };
        }
        if (fontScript == FontScript.SYRIAC) {
            return new int[][] { { 1792, 1871 } };
        }
        if (fontScript == FontScript.THAANA) {
            return new int[][] { { 1920, 1983 } };
        }
        if (fontScript == FontScript.ARMENIAN) {
            return new int[][] { { 1328, 1423 }, { 64275, 64279 } };
        }
        if (fontScript == FontScript.GEORGIAN) {
            return new int[][] { { 4256, 4351 } };
        }
        if (fontScript == FontScript.SUPERSCRIPT) {
            return new int[][] { { 8304, 8305 }, { 8308, 8319 } };
        }
        if (fontScript == FontScript.SUBSCRIPT) {
            return new int[][] { { 8320, 8351 } };
        }
        if (fontScript == FontScript.LAO) {
            return new int[][] { { 3712, 3839 } };
        }
        if (fontScript == FontScript.KHMER) {
            return new int[][] { { 6016, 6143 } };
        }
        if (fontScript == FontScript.HIRAGANA) {
            return new int[][] { { 12352, 12447 } };
        }
        if (fontScript == FontScript.KATAKANA) {
            return new int[][] { { 12448, 12543 } };
        }
        if (fontScript == FontScript.YI_SYLLABLES) {
            return new int[][] { { 40960, 42127 } };
        }
        if (fontScript == FontScript.CHEROKEE) {
            return new int[][] { { 5024, 5119 } };
        }
        if (fontScript == FontScript.CANADIAN_ABORIGINAL) {
            return new int[][] { { 5120, 5759 } };
        }
        if (fontScript == FontScript.HANGUL_JAMO) {
            return new int[][] { { 4352, 4607 }, { 12592, 12686 } };
        }
        if (fontScript == FontScript.FULLWIDTH) {
            return new int[][] { { 65281, 65374 }, { 65504, 65510 } };
        }
        if (fontScript == FontScript.BENGALI) {
            return new int[][] { { 2433, 2554 } };
        }
        if (fontScript == FontScript.GUJARATI) {
            return new int[][] { { 2689, 2801 } };
        }
        if (fontScript == FontScript.KANNADA) {
            return new int[][] { { 3202, 3314 } };
        }
        if (fontScript == FontScript.MALAYALAM) {
            return new int[][] { { 3328, 3455 } };
        }
        if (fontScript == FontScript.ORIYA) {
            return new int[][] { { 2816, 2943 } };
        }
        if (fontScript == FontScript.SINHALA) {
            return new int[][] { { 3456, 3583 } };
        }
        if (fontScript == FontScript.HANGUL_SYLLABLES) {
            return new int[][] { { 44032, 55203 } };
        }
        return array;
    }
    
    /**
     * Checks that each of the first 100 chars lies in one of the script's ranges. A null script
     * accepts any string, and s must be non-null otherwise. An empty string passes any script that
     * has ranges, while a script without ranges (UNIVERSAL) fails every string. For THAI, char
     * 3585 passes while 3633 fails, because 3633 belongs to THAI_EXTRA.
     */
    public static boolean isScriptOnly(final String s, final FontScript fontScript) {
        if (fontScript == null) {
            return true;
        }
        final char[] chars = s.toCharArray();
        // Characters past the hundredth are never examined, so a long string can pass even if
        // later text belongs to another script.
        final int min = Math.min(chars.length, 100);
        final int[][] scriptRanges = getScriptRanges(fontScript);
        if (scriptRanges != null) {
            for (int i = 0; i < min; ++i) {
                // The inner loop stops at the first range hit, so matches is only ever 0 or 1.
                int matches = 0;
                for (int j = 0; j < scriptRanges.length; ++j) {
                    if (chars[i] >= scriptRanges[j][0] && chars[i] <= scriptRanges[j][1]) {
                        ++matches;
                        break;
                    }
                }
                if (matches == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns the given font when its family is a universal one, or when AWT reports it can draw
     * the whole text. Otherwise it marks which scripts occur in up to 100 chars, starting at the
     * first char it cannot draw. It then tries candidate families script by script in ordinal
     * order and returns a new Font2 for the first installed candidate that can draw all the text
     * and whose script was seen. If none qualifies, the original font comes back.
     */
    public static Font2 findFallbackFont(final Font2 font, final String text) {
        font.getAwtFont().getName();
        final String[] universalFontFamilies = getUniversalFontFamilies();
        final FontScript[] all = FontScript.getAll();
        String[] families = universalFontFamilies;
        for (int length = families.length, i = 0; i < length; ++i) {
            if (families[i].equalsIgnoreCase(font.getFamily())) {
                return font;
            }
        }
        // canDisplayUpTo yields -1 when every char is drawable, else the index of the first char
        // that is not; scanning starts there because the earlier chars already render.
        final int canDisplayUpTo = Font2.toAwtFont(font).canDisplayUpTo(text);
        if (canDisplayUpTo == -1) {
            return font;
        }
        // Indexed by FontScript ordinal.
        final boolean[] found = new boolean[all.length];
        FontScript[] scripts = all;
        for (int length2 = scripts.length, j = 0; j < length2; ++j) {
            found[scripts[j].ordinal()] = false;
        }
        // foundCount lets the scan stop early once every script has been seen.
        int foundCount = 0;
        final char[] chars = text.toCharArray();
        // Example: text of length 500 whose first undrawable char is at 40 is scanned over indices
        // 40..139; with length 60 the scan ends at 59.
        final int min = Math.min(chars.length, canDisplayUpTo + 100);
        for (int index = canDisplayUpTo; index < min && foundCount < found.length; ++index) {
            // A script already marked is skipped, so each script adds at most one to foundCount;
            // UNIVERSAL has no ranges and is never marked.
            for (final FontScript fontScript : all) {
                if (!found[fontScript.ordinal()]) {
                    final int[][] scriptRanges = getScriptRanges(fontScript);
                    if (scriptRanges != null) {
                        for (int k = 0; k < scriptRanges.length; ++k) {
                            if (chars[index] >= scriptRanges[k][0] && chars[index] <= scriptRanges[k][1]) {
                                found[fontScript.ordinal()] = true;
                                ++foundCount;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reference for spotting candidates that AWT replaced: a candidate whose Font name equals
        // this family, though a different family was asked for, is passed over.
        final Font2 sansSerif = new Font2(getSansSerif(), 10.0f);
        // Walks SCRIPT_FAMILIES and the parallel SCRIPT_FONTS with the same indices and treats
        // scriptIndex as an ordinal into found. The first match in this order wins, so earlier
        // scripts, and earlier names within a row, take priority.
        for (int scriptIndex = 0; scriptIndex < all.length; ++scriptIndex) {
            for (int fontIndex = 0; fontIndex < FontFamily.SCRIPT_FAMILIES[scriptIndex].length; ++fontIndex) {
                // a candidate that resolved to the sans serif face is not actually installed
                if (!(sansSerif.getFamily().equalsIgnoreCase(FontFamily.SCRIPT_FONTS[scriptIndex][fontIndex].getName()) && !sansSerif.getFamily().equalsIgnoreCase(FontFamily.SCRIPT_FAMILIES[scriptIndex][fontIndex]))
                        && FontFamily.SCRIPT_FONTS[scriptIndex][fontIndex].canDisplayUpTo(text) == -1
                        && ((scriptIndex < all.length && found[scriptIndex]) || (scriptIndex >= all.length && foundCount > 0))) {
                    Font2 original = null;
                    if (FeatureFlags.isEnabled()) {
                        original = font;
                    }
                    // The candidate is named by family, keeps the original style, unit, antialias
                    // and fractional-metrics settings, and has its size multiplied by the script
                    // scale. Example: in 12-point text whose only undrawable chars are Hangul
                    // syllables such as 54620 (within 44032..55203), only HANGUL_SYLLABLES is
                    // marked, and a qualifying candidate from that row comes back at 12 × 1.111 =
                    // 13.332.
                    return new Font2(FontFamily.SCRIPT_FAMILIES[scriptIndex][fontIndex], font.getSize() * getScriptScale(all[scriptIndex]), font.getStyle(), font.getUnit(), font.getAntialias(), font.getFractionalMetrics());
                }
            }
        }
        // Reached when no candidate both renders the whole text and belongs to a script that was
        // seen.
        return font;
    }
    
    /**
     * Ignores the style and always returns 571, the DEFAULT_LEADING value, in the same 2048-unit
     * em.
     */
    public int getLineSpacing(final int style) {
        return 571;
    }
    
    // Measured at 4096 points, so halving the values gives design units of a 2048 em
    private FontMetrics getMetrics(final int style) {
        // Style 0 is measured once and reused. Any other style is measured on each call and never
        // stored, so it cannot overwrite the style-0 cache.
        if (0 != style || this.cachedMetrics == null) {
            // Starts from the font's own attributes with the style flags applied, then forces the
            // size so the result does not depend on the font's current size.
            final Map applyFlags = Font2.applyFlags(this.getFont().getAttributes(), style, true);
            applyFlags.put(TextAttribute.SIZE, new Float(4096.0f));
            final FontMetrics metrics = FontFamily.MEASURING_CONTAINER.getFontMetrics(this.getFont().deriveFont(applyFlags));
            if (0 != style) {
                return metrics;
            }
            this.cachedMetrics = metrics;
        }
        return this.cachedMetrics;
    }
    
    public int getAscent(final int style) {
        // Example: a maximum ascent of 1854 pixels at 4096 points becomes 927 units; the right
        // shift drops the half unit of odd values.
        return this.getMetrics(style).getMaxAscent() >> 1;
    }
    
    public int getDescent(final int style) {
        // Halved the same way as the ascent, so the result is in the same em units.
        return this.getMetrics(style).getMaxDescent() >> 1;
    }
    
    /**
     * Fixed at 2048 for every family and style, matching the halved 4096-point metrics.
     */
    public int getEmSize(final int style) {
        return 2048;
    }
    
    public int getLineHeight(final int style) {
        // FontMetrics.getHeight adds leading, ascent and descent at 4096 points, so halving it
        // gives the line height in em units.
        return this.getMetrics(style).getHeight() >> 1;
    }
    
    /**
     * Converts the culture id to a Locale and asks AWT for the family name in that locale; any
     * exception from the conversion or the lookup falls back to the canonical family name.
     */
    public String getLocalizedFamilyName(final int cultureId) {
        try {
            final Locale locale = CultureInfo.toLocale(new CultureInfo(cultureId));
            return this.getFont().getFamily(locale);
        }
        catch (Exception ex) {
            return this.getFamilyName();
        }
    }
    
    /**
     * Only styles with bit 0x2 clear are tested; with that bit set the answer is true. The test
     * derives an upright, regular-weight copy with the flags applied. It reports false only when
     * the base font is not italic yet has a nonzero italic angle, and the derived angle lies
     * strictly between 0.2 and 0.27. Every other case returns true.
     */
    public static boolean supportsStyleFlags(final String familyName, final Font font, final int style) {
        if ((style & 0x2) == 0x0) {
            final Map map = new HashMap<>();
            map.put(TextAttribute.FAMILY, familyName);
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            Font2.applyFlags(map, style, false);
            final Font deriveFont = font.deriveFont(map);
            if (!font.isItalic() && font.getItalicAngle() != 0.0f && deriveFont.getItalicAngle() > 0.2 && deriveFont.getItalicAngle() < 0.27) {
                return false;
            }
        }
        return true;
    }
    
    public boolean supportsStyle(final int style) {
        // Delegates with this family's canonical name and its resolved Font.
        return supportsStyleFlags(this.getFamilyName(), this.font, style);
    }
    
    public static FontFamily[] getAvailableFamilies() {
        // Always asks DEFAULT_PROVIDER, whatever provider any instance was built with.
        return FontFamily.DEFAULT_PROVIDER.getFamilies();
    }
    
    public static FontFamily getMonospaced() {
        // Returns a shallow clone, so each caller gets a distinct object that shares the same
        // Font.
        return (FontFamily)FontFamily.MONOSPACED.duplicate();
    }
    
    public static FontFamily getSansSerif() {
        return (FontFamily)FontFamily.SANS_SERIF.duplicate();
    }
    
    public static FontFamily getSerif() {
        return (FontFamily)FontFamily.SERIF.duplicate();
    }
    
    /**
     * A null argument throws ArgumentNullException3; otherwise the result equals
     * getAvailableFamilies.
     */
    public static FontFamily[] getFamilies(final Object o) {
        if (o == null) {
            throw new ArgumentNullException3("graphics");
        }
        return FontFamily.DEFAULT_PROVIDER.getFamilies();
    }
    
    /**
     * Equality rests on the family name alone, compared through StringHelper.compare with its
     * third argument true; the Font and the cached metrics do not take part.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontFamily)) {
            return false;
        }
        final FontFamily fontFamily = (FontFamily)o;
        return StringHelper.compare(this.getFamilyName(), fontFamily.getFamilyName(), true) == 0;
    }
    
    @Override
    public int hashCode() {
        // Lower-cases the name so that names differing only in letter case hash alike.
        return this.getFamilyName().toLowerCase().hashCode();
    }
    
    @Override
    public String toString() {
        // For a family named Arial this yields the fully qualified class name, a colon and
        // Name=Arial inside square brackets, with the placeholders filled in order.
        return StringHelper.format("[{0}: Name={1}]", new Object[] { this.getClass().getName(), this.getFamilyName() });
    }
    
    /**
     * The instance holds nothing to release, so calling this has no effect.
     */
    public void dispose() {
    }
    
    /**
     * Package-private access to the resolved AWT Font, used for metrics, style checks and
     * localized names.
     */
    Font getFont() {
        return this.font;
    }
    
    /**
     * Object.clone gives a shallow copy, so the copy shares the Font and any cached style-0
     * metrics with its source. The class implements Cloneable, so the wrapping
     * IllegalStateException is not expected to fire.
     */
    protected Object duplicate() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
    
    static {
        // The aliases must be registered before the three shared families below are constructed,
        // because every constructor consults FONT_ALIASES.
        FontFamily.FONT_ALIASES.put("Arabic Transparent", "Arial");
        FontFamily.FONT_ALIASES.put("Arabic Transparent Bold", "Arial Bold");
        FontFamily.FONT_ALIASES.put("Arial Baltic", "Arial");
        FontFamily.FONT_ALIASES.put("Arial CE", "Arial");
        FontFamily.FONT_ALIASES.put("Arial Cyr", "Arial");
        FontFamily.FONT_ALIASES.put("Arial Greek1", "Arial");
        FontFamily.FONT_ALIASES.put("Arial TUR", "Arial");
        FontFamily.FONT_ALIASES.put("Courier New Baltic", "Courier New");
        FontFamily.FONT_ALIASES.put("Courier New CE", "Courier New");
        FontFamily.FONT_ALIASES.put("Courier New Cyr", "Courier New");
        FontFamily.FONT_ALIASES.put("Courier New Greek", "Courier New");
        FontFamily.FONT_ALIASES.put("Courier New TUR", "Courier New");
        FontFamily.FONT_ALIASES.put("Courier", "Courier New");
        FontFamily.FONT_ALIASES.put("David Transparent", "David");
        FontFamily.FONT_ALIASES.put("FangSong_GB2312", "FangSong");
        FontFamily.FONT_ALIASES.put("Fixed Miriam Transparent", "Miriam Fixed");
        FontFamily.FONT_ALIASES.put("Helv", "MS Sans Serif");
        FontFamily.FONT_ALIASES.put("Helvetica", "Arial");
        FontFamily.FONT_ALIASES.put("KaiTi_GB2312", "KaiTi");
        FontFamily.FONT_ALIASES.put("Miriam Transparent", "Miriam");
        FontFamily.FONT_ALIASES.put("MS Shell Dlg", "Microsoft Sans Serif");
        FontFamily.FONT_ALIASES.put("MS Shell Dlg 2", "Tahoma");
        FontFamily.FONT_ALIASES.put("Rod Transparent", "Rod");
        FontFamily.FONT_ALIASES.put("Tahoma Armenian", "Tahoma");
        FontFamily.FONT_ALIASES.put("Times", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Times New Roman Baltic", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Times New Roman CE", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Times New Roman Cyr", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Times New Roman Greek", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Times New Roman TUR", "Times New Roman");
        FontFamily.FONT_ALIASES.put("Tms Rmn", "MS Serif");
        // This is the only script scale; every other script uses 1.0.
        FontFamily.SCRIPT_SCALES.put(FontScript.HANGUL_SYLLABLES, 1.111f);
        MEASURING_CONTAINER = new Container();
        // Must be assigned before the constructors below, which fall back to it when given no
        // provider; left null, they would fail on the first containsFont call.
        DEFAULT_PROVIDER = new FontCache();
        // Styles 2, 1 and 0 select Monospaced, SansSerif and Serif; a logical family the provider
        // lacks would throw ArgumentException2 during class initialization.
        MONOSPACED = new FontFamily(2);
        SANS_SERIF = new FontFamily(1);
        SERIF = new FontFamily(0);
    }

    /**
     * Ordinals index SCRIPT_FAMILIES, SCRIPT_FONTS and the found array in findFallbackFont, so
     * adding or reordering constants shifts the row each script reads. UNIVERSAL, the last
     * constant, has no character ranges.
     */
    enum FontScript
    {
        CJK, 
        ARABIC, 
        THAI, 
        HINDI, 
        TAMIL, 
        TELUGU, 
        TIBET, 
        MONGOL, 
        ETHIOPIC, 
        SYRIAC, 
        THAANA, 
        ARMENIAN, 
        GEORGIAN, 
        SUPERSCRIPT, 
        SUBSCRIPT, 
        LAO, 
        KHMER, 
        THAI_EXTRA, 
        HIRAGANA, 
        KATAKANA, 
        YI_SYLLABLES, 
        CHEROKEE, 
        CANADIAN_ABORIGINAL, 
        HANGUL_JAMO, 
        FULLWIDTH, 
        BENGALI, 
        GUJARATI, 
        KANNADA, 
        MALAYALAM, 
        ORIYA, 
        SINHALA, 
        HANGUL_SYLLABLES, 
        UNIVERSAL;
        
        /**
         * Returns a copy of values(), so callers may modify the array freely.
         */
        public static FontScript[] getAll() {
            return values().clone();
        }
        
        /**
         * The name must match a constant exactly; Enum.valueOf throws IllegalArgumentException for
         * an unknown name and NullPointerException for null.
         */
        public static FontScript fromName(final String s) {
            return Enum.valueOf(FontScript.class, s);
        }
    }
}
