/*
 * Resolves a font family name against a font collection and wraps the AWT Font it finds. An alias
 * table is checked first, and the stored name is the one the Font reports. Per-family metrics are
 * measured once at twice a 2048-unit em and then halved. Static tables map each Script ordinal to
 * candidate font names, to fonts preloaded from those names, and to inclusive Unicode ranges.
 * findFallbackFont uses these tables to pick a substitute when a font cannot draw some text.
 * Static initialization must run in textual order: name tables, then preloaded fonts, then the
 * alias map and the fontSource collection, then the three generic families.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.config.RuntimeOptions;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.fonts.FontCollection;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.fonts.SystemFontCollection;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.globalization.CultureData;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.lang.ArrayWrapper;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.lang.StringComparerBase;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.lang.StringUtils;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.exceptions.ArgumentNullException;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A named font family resolved from a font collection, with script-based fallback font lookup.
 */
public final class FontFamily implements Cloneable {
    /**
     * These three are built once at the end of the static block; getGenericMonospace,
     * getGenericSansSerif and getGenericSerif hand out clones of them, not the instances
     * themselves.
     */
    static final FontFamily MONOSPACED;
    static final FontFamily SANS_SERIF;
    static final FontFamily SERIF;
    /**
     * Used whenever a constructor receives a null collection, and by getInstalledFamilies and
     * getFamilies; it is assigned in the static block before any generic family is constructed.
     */
    static final FontCollection fontSource;
    /**
     * Serves only as a source of FontMetrics for getMetrics; it is never laid out or displayed
     * here.
     */
    final static Container graphicsContainer;
    private String familyName;
    /**
     * Caches the regular-style metrics measured at twice UNITS_PER_EM. It stays null until
     * getMetrics first runs with style 0, and cloneFamily copies the reference, so clones share
     * the cached object.
     */
    private FontMetrics metrics = null;
    /**
     * The style value 0, the same as FontStyle.REGULAR, whose metrics are the only ones cached.
     */
    private final int DEFAULT_FLAGS = 0;
    /**
     * The AWT font the name resolved to; it supplies the stored family name, the attributes used
     * for metrics, localized names and style checks.
     */
    private Font font;
    /**
     * Sets no fields, so familyName and font stay null.
     */
    FontFamily() {
    }

    /**
     * Ignores params and sets no fields, leaving the same state as the no-argument constructor.
     */
    FontFamily(ArrayWrapper params) {
    }

    /**
     * Maps a generic family code to a JDK logical font name; GENERIC_MONOSPACED and every unknown
     * code share the default branch, so for example 7 yields Font.MONOSPACED.
     */
    static String logicalFamilyName(int genericFontFamily) {
        switch (genericFontFamily) {
            case GENERIC_SERIF:
                return Font.SERIF;
            case GENERIC_SANS_SERIF:
                return Font.SANS_SERIF;
            case GENERIC_MONOSPACED:
            default:
                return Font.MONOSPACED;
        }
    }

    /**
     * Passing a null collection makes the two-argument constructor resolve the name against the
     * shared fontSource.
     */
    public FontFamily(String familyName) {
        this(familyName, null);
    }

    /**
     * The alias is tried first and the given name second, so FontFamily("Helvetica") becomes Arial
     * when the collection has Arial, otherwise keeps "Helvetica" if present, and otherwise throws
     * ArgumentException naming the requested family.
     */
    public FontFamily(String familyName, FontCollection collection) {
        if (familyName == null) {
            throw new ArgumentNullException("name");
        }
        // A null collection is replaced by fontSource, so the static fontSource must already be
        // set when this runs.
        if (collection == null) {
            collection = fontSource;
        }
        // When no alias exists, resolveAlias returns the name unchanged and both hasFont checks
        // below test the same string.
        String alias = resolveAlias(familyName);
        if (!collection.hasFont(alias)) {
            if (!collection.hasFont(familyName)) {
                throw new ArgumentException(StringUtils.format("FontFamily '{0}' not found", new Object[]{familyName}), familyName);
            }
        } else {
            // The alias replaces the requested name only when the collection actually contains the
            // alias.
            familyName = alias;
        }
        this.font = collection.getFont(familyName);
        // The stored name is whatever the AWT Font reports as its family, which can differ from
        // the requested or aliased string, so equals and hashCode work on that reported name.
        this.familyName = font.getFamily();
    }

    /**
     * Looks the name up in FONT_ALIASES, whose TreeMap matches keys through its comparator rather
     * than String.equals, and falls back to the name itself when no entry matches.
     */
    private String resolveAlias(String familyName) {
        String alias = FONT_ALIASES.get(familyName);
        if (alias != null) {
            familyName = alias;
        }
        return familyName;
    }

    /**
     * Goes through logicalFamilyName and then the name constructor, so logical names also pass
     * alias lookup and the existence check against fontSource.
     */
    public FontFamily(int genericFontFamily) {
        this(logicalFamilyName(genericFontFamily));
    }

    /**
     * The em grid reported by getUnitsPerEm; getMetrics measures at twice this size, 4096, and the
     * metric getters halve the result back onto this grid.
     */
    static final private int UNITS_PER_EM = 2048;
    /**
     * Evaluates to 571 and is returned by getLeading for every style.
     */
    static final private int DEFAULT_LEADING = 576 - 5;

    /**
     * Gets the name of this FontFamily.
     *
     * @return A string representation of the name of this FontFamily.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Only HANGUL_SYLLABLES has an entry (1.111); any other script, and null, which HashMap simply
     * reports as absent, give 1. A 12-point font chosen for Hangul syllables thus becomes 12 ×
     * 1.111 = 13.332 points.
     */
    public static float getScriptScale(Script language) {
        if (SCRIPT_SIZE_SCALES.containsKey(language)) {
            return SCRIPT_SIZE_SCALES.get(language);
        }
        return 1f;
    }

    /**
     * The codes accepted by FontFamily(int) and logicalFamilyName.
     */
    public final static int GENERIC_MONOSPACED = 2;
    public final static int GENERIC_SANS_SERIF = 1;
    public final static int GENERIC_SERIF = 0;
    /**
     * Exposed only through getSymbolFonts; it is not a row of FONT_NAMES_BY_SCRIPT, so
     * findFallbackFont never tries these names.
     */
    private final static String[] SYMBOL_FONTS = {
            "Wingdings",
            "Webdings",
            "Wingdings 2",
            "Wingdings 3",
            "Symbol",
    };

    /**
     * This and the following name arrays become rows of FONT_NAMES_BY_SCRIPT through their
     * getters; the order within a row is the order findFallbackFont tries the fonts, so reordering
     * names changes which substitute wins.
     */
    private final static String[] CJK_FONTS = {
            "MS Gothic",
            "SimSun",
            "MingLiU",
    };

    private final static String[] LATIN_FONTS = {
            "Microsoft Sans Serif",
            "Arial",
            "Simplified Arabic",
            "Traditional Arabic",
            "Microsoft Uighur",
            "Arabic Typesetting",
            "Urdu Typessetting",
            "Tahoma",
            "Aldhabi",
            "Andalus",
            "Times New Roman",
    };

    private final static String[] THAI_FONTS = {
            "Microsoft Sans Serif",
            "Tahoma",
            "Leelawadee",
            "Cordia New",
            "Browallia New",
            "Angsana New",
    };

    /**
     * JDK logical font names rather than installed families.
     */
    private final static String[] LOGICAL_FONTS = {
            "SansSerif",
            "Serif",
            "Monospaced",
            "DialogInput",
            "Dialog",
    };

    private final static String[] HINDI_FONTS = {
            "Mangal",
            "Aparajita",
            "Nirmala UI",
            "Utsaah",
    };
    private final static String[] TAMIL_FONTS = {
            "Latha",
    };
    private final static String[] TELUGU_FONTS = {
            "Gautami",
    };
    private final static String[] TIBETAN_FONTS = {
            "Microsoft Himalaya",
    };
    private final static String[] MONGOLIAN_FONTS = {
            "Mongolian Baiti",
    };
    private final static String[] ETHIOPIC_FONTS = {
            "Nyala",
    };
    private final static String[] SYRIAC_FONTS = {
            "Estrangelo Edessa",
    };
    private final static String[] THAANA_FONTS = {
            "MV Boli",
    };
    private final static String[] ARMENIAN_FONTS = {
            "Sylfaen",
    };
    private final static String[] GEORGIAN_FONTS = {
            "Sylfaen",
    };
    private final static String[] WESTERN_FONTS = {
            "Segoe UI",
            "Calibri",
            "Consolas",
            "Cambria",
            "Cambria Math",
    };
    private final static String[] GENERIC_FONTS = {
            "Calibri",
            "Segoe UI Light",
            "Segoe UI",
            "Serif",
            "SansSerif",
            "Cambria",
            "Cambria Math",
            "Dialog",
            "Monospaced",
    };
    private final static String[] LAO_FONTS = {
            "DokChampa",
    };
    private final static String[] KHMER_FONTS = {
            "DaunPenh",
            "MoolBoran",
            "Khmer UI",
    };
    private final static String[] HAN_FONTS = {
            "MS UI Gothic",
            "MS Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei",
            "MingLiU",
    };
    private final static String[] CJK_FALLBACK_FONTS = {
            "MS UI Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei",
    };
    private final static String[] YI_FONTS = {
            "Microsoft Yi Baiti",
    };
    private final static String[] CHEROKEE_FONTS = {
            "Plantagenet Cherokee",
    };
    private final static String[] CANADIAN_FONTS = {
            "Euphemia",
    };
    private final static String[] HANGUL_FONTS = {
            "SansSerif",
            "Monospaced",
            "Dialog",
            "Gulim",
    };
    private final static String[] KATAKANA_FONTS = {
            "MS Gothic",
            "MS UI Gothic",
            "MS PGothic",
            "Arial Unicode MS",
            "Serif",
    };
    private final static String[] BENGALI_FONTS = {
            "Vrinda",
    };
    private final static String[] GUJARATI_FONTS = {
            "Shruti",
    };
    private final static String[] KANNADA_FONTS = {
            "Tunga",
    };
    private final static String[] MALAYALAM_FONTS = {
            "Kartika",
    };
    private final static String[] ORIYA_FONTS = {
            "Kalinga",
    };
    private final static String[] SINHALA_FONTS = {
            "Iskoola Pota",
    };
    private final static String[] HANGUL_JAMO_FONTS = {
            "SansSerif",
            "Monospaced",
            "Gulim",
            "Dialog",
    };
    /**
     * As the last row of FONT_NAMES_BY_SCRIPT this list serves UNIVERSAL and null;
     * findFallbackFont also checks it first and returns a font with one of these names unchanged.
     */
    private final static String[] FULLWIDTH_FONTS = {
            "Arial Unicode MS",
    };
    // Indexed by Script ordinal; the last entry is used for UNIVERSAL and null.
    private static String[][] FONT_NAMES_BY_SCRIPT = {
            getCjkFonts(),
            getLatinFonts(),
            getThaiFonts(),
            getHindiFonts(),
            getTamilFonts(),
            getTeluguFonts(),
            getTibetanFonts(),
            getMongolianFonts(),
            getEthiopicFonts(),
            getSyriacFonts(),
            getThaanaFonts(),
            getArmenianFonts(),
            getGeorgianFonts(),
            getWesternFonts(),
            getGenericFonts(),
            getLaoFonts(),
            getKhmerFonts(),
            getLogicalFonts(),
            getHanFonts(),
            getCjkFallbackFonts(),
            getYiFonts(),
            getCherokeeFonts(),
            getCanadianFonts(),
            getHangulFonts(),
            getKatakanaFonts(),
            getBengaliFonts(),
            getGujaratiFonts(),
            getKannadaFonts(),
            getMalayalamFonts(),
            getOriyaFonts(),
            getSinhalaFonts(),
            getHangulJamoFonts(),
            getFullwidthFonts(),
    };
    /**
     * A constant's ordinal indexes the required flags, FONT_NAMES_BY_SCRIPT and
     * FALLBACK_FONTS_BY_SCRIPT, so inserting or reordering constants shifts every row those arrays
     * pair with it; UNIVERSAL has no Unicode ranges.
     */
    enum Script {
        /** Chinese, Japanese, Korean logographic and syllabic scripts. */
        CJK,
        /** Arabic. */
        ARABIC,
        /** Thai. */
        THAI,
        /** Devanagari. */
        HINDI,
        /** Tamil. */
        TAMIL,
        /** Telugu. */
        TELUGU,
        /** Tibetan. */
        TIBET,
        /** Mongolian. */
        MONGOL,
        /** Ethiopic. */
        ETHIOPIC, SYRIAC, THAANA, ARMENIAN, GEORGIAN, SUPERSCRIPT, SUBSCRIPT, LAO, KHMER, THAI_EXTRA, HIRAGANA, KATAKANA, YI_SYLLABLES, CHEROKEE, CANADIAN_ABORIGINAL, HANGUL_JAMO, FULLWIDTH, BENGALI, GUJARATI, KANNADA, MALAYALAM, ORIYA, SINHALA, HANGUL_SYLLABLES, UNIVERSAL;

        /**
         * The array is in ordinal order, which findFallbackFont relies on when it uses scripts[i]
         * to pick the size scale for table row i.
         */
        final public static Script[] all() {
            return Script.values().clone();
        }

        /**
         * Takes the exact constant name, such as "LAO"; Enum.valueOf throws
         * IllegalArgumentException for an unknown name and NullPointerException for null.
         */
        final public static Script fromName(String name) {
            return Enum.valueOf(Script.class, name);
        }
    }
    /**
     * Entry i holds size-10 fonts created from FONT_NAMES_BY_SCRIPT[i] in the same order, so
     * findFallbackFont can index both tables with one [i][r] pair. The final null call fills the
     * last entry from the last name row. The array must stay below FONT_NAMES_BY_SCRIPT because
     * static initializers run top to bottom.
     */
    private static Font[][] FALLBACK_FONTS_BY_SCRIPT = {
            loadFallbackFonts(Script.CJK),
            loadFallbackFonts(Script.ARABIC),
            loadFallbackFonts(Script.THAI),
            loadFallbackFonts(Script.HINDI),
            loadFallbackFonts(Script.TAMIL),
            loadFallbackFonts(Script.TELUGU),
            loadFallbackFonts(Script.TIBET),
            loadFallbackFonts(Script.MONGOL),
            loadFallbackFonts(Script.ETHIOPIC),
            loadFallbackFonts(Script.SYRIAC),
            loadFallbackFonts(Script.THAANA),
            loadFallbackFonts(Script.ARMENIAN),
            loadFallbackFonts(Script.GEORGIAN),
            loadFallbackFonts(Script.SUPERSCRIPT),
            loadFallbackFonts(Script.SUBSCRIPT),
            loadFallbackFonts(Script.LAO),
            loadFallbackFonts(Script.KHMER),
            loadFallbackFonts(Script.THAI_EXTRA),
            loadFallbackFonts(Script.HIRAGANA),
            loadFallbackFonts(Script.KATAKANA),
            loadFallbackFonts(Script.YI_SYLLABLES),
            loadFallbackFonts(Script.CHEROKEE),
            loadFallbackFonts(Script.CANADIAN_ABORIGINAL),
            loadFallbackFonts(Script.HANGUL_JAMO),
            loadFallbackFonts(Script.FULLWIDTH),
            loadFallbackFonts(Script.BENGALI),
            loadFallbackFonts(Script.GUJARATI),
            loadFallbackFonts(Script.KANNADA),
            loadFallbackFonts(Script.MALAYALAM),
            loadFallbackFonts(Script.ORIYA),
            loadFallbackFonts(Script.SINHALA),
            loadFallbackFonts(Script.HANGUL_SYLLABLES),
            loadFallbackFonts(null),
    };

    /**
     * Filled in the static block; getScriptScale reads it.
     */
    private static Map<Script, Float> SCRIPT_SIZE_SCALES = new HashMap<Script, Float>();
    /**
     * Must be filled before any constructor runs, because the generic families built at the end of
     * the static block pass through resolveAlias.
     */
    private static Map<String, String> FONT_ALIASES = new TreeMap<String, String>(StringComparerBase.getCurrentIgnoreCase());

    static {
        // Each key is an alternative name and each value the family the constructor tries first;
        // if the collection lacks the value, the key name itself is tried.
        FONT_ALIASES.put("Arabic Transparent", "Arial");
        FONT_ALIASES.put("Arabic Transparent Bold", "Arial Bold");
        FONT_ALIASES.put("Arial Baltic", "Arial");
        FONT_ALIASES.put("Arial CE", "Arial");
        FONT_ALIASES.put("Arial Cyr", "Arial");
        FONT_ALIASES.put("Arial Greek1", "Arial");
        FONT_ALIASES.put("Arial TUR", "Arial");
        FONT_ALIASES.put("Courier New Baltic", "Courier New");
        FONT_ALIASES.put("Courier New CE", "Courier New");
        FONT_ALIASES.put("Courier New Cyr", "Courier New");
        FONT_ALIASES.put("Courier New Greek", "Courier New");
        FONT_ALIASES.put("Courier New TUR", "Courier New");
        FONT_ALIASES.put("Courier", "Courier New");
        FONT_ALIASES.put("David Transparent", "David");
        FONT_ALIASES.put("FangSong_GB2312", "FangSong");
        FONT_ALIASES.put("Fixed Miriam Transparent", "Miriam Fixed");
        FONT_ALIASES.put("Helv", "MS Sans Serif");
        FONT_ALIASES.put("Helvetica", "Arial");
        FONT_ALIASES.put("KaiTi_GB2312", "KaiTi");
        FONT_ALIASES.put("Miriam Transparent", "Miriam");
        FONT_ALIASES.put("MS Shell Dlg", "Microsoft Sans Serif");
        FONT_ALIASES.put("MS Shell Dlg 2", "Tahoma");
        FONT_ALIASES.put("Rod Transparent", "Rod");
        FONT_ALIASES.put("Tahoma Armenian", "Tahoma");
        FONT_ALIASES.put("Times", "Times New Roman");
        FONT_ALIASES.put("Times New Roman Baltic", "Times New Roman");
        FONT_ALIASES.put("Times New Roman CE", "Times New Roman");
        FONT_ALIASES.put("Times New Roman Cyr", "Times New Roman");
        FONT_ALIASES.put("Times New Roman Greek", "Times New Roman");
        FONT_ALIASES.put("Times New Roman TUR", "Times New Roman");
        FONT_ALIASES.put("Tms Rmn", "MS Serif");
        // The only size-scale entry; every other script keeps scale 1.
        SCRIPT_SIZE_SCALES.put(Script.HANGUL_SYLLABLES, 1.111f);

        // Both are assigned before the generic families below, since the name constructor reads
        // fontSource when given no collection and getMetrics reads graphicsContainer.
        graphicsContainer = new Container();
        fontSource = new SystemFontCollection();
        // If fontSource lacks one of these logical names, the constructor throws and class
        // initialization fails.
        FontFamily monospaced = new FontFamily(FontFamily.GENERIC_MONOSPACED);
        FontFamily sansSerif = new FontFamily(FontFamily.GENERIC_SANS_SERIF);
        FontFamily serif = new FontFamily(FontFamily.GENERIC_SERIF);
        MONOSPACED = monospaced;
        SANS_SERIF = sansSerif;
        SERIF = serif;
    }

    /**
     * Each getter returns a copy, so callers and the script tables cannot alter the shared static
     * arrays.
     */
    public static String[] getSymbolFonts() {
        return SYMBOL_FONTS.clone();
    }

    public static String[] getCjkFonts() {
        return CJK_FONTS.clone();
    }

    public static String[] getLatinFonts() {
        return LATIN_FONTS.clone();
    }

    public static String[] getThaiFonts() {
        return THAI_FONTS.clone();
    }

    public static String[] getHindiFonts() {
        return HINDI_FONTS.clone();
    }

    public static String[] getTamilFonts() {
        return TAMIL_FONTS.clone();
    }

    public static String[] getTeluguFonts() {
        return TELUGU_FONTS.clone();
    }

    public static String[] getTibetanFonts() {
        return TIBETAN_FONTS.clone();
    }

    public static String[] getMongolianFonts() {
        return MONGOLIAN_FONTS.clone();
    }

    public static String[] getEthiopicFonts() {
        return ETHIOPIC_FONTS.clone();
    }

    public static String[] getSyriacFonts() {
        return SYRIAC_FONTS.clone();
    }

    public static String[] getThaanaFonts() {
        return THAANA_FONTS.clone();
    }

    public static String[] getArmenianFonts() {
        return ARMENIAN_FONTS.clone();
    }

    public static String[] getGeorgianFonts() {
        return GEORGIAN_FONTS.clone();
    }

    public static String[] getWesternFonts() {
        return WESTERN_FONTS.clone();
    }

    public static String[] getGenericFonts() {
        return GENERIC_FONTS.clone();
    }

    public static String[] getLaoFonts() {
        return LAO_FONTS.clone();
    }

    public static String[] getKhmerFonts() {
        return KHMER_FONTS.clone();
    }

    public static String[] getLogicalFonts() {
        return LOGICAL_FONTS.clone();
    }

    public static String[] getHanFonts() {
        return HAN_FONTS.clone();
    }

    public static String[] getCjkFallbackFonts() {
        return CJK_FALLBACK_FONTS.clone();
    }

    public static String[] getYiFonts() {
        return YI_FONTS.clone();
    }

    public static String[] getCherokeeFonts() {
        return CHEROKEE_FONTS.clone();
    }

    public static String[] getCanadianFonts() {
        return CANADIAN_FONTS.clone();
    }

    public static String[] getHangulFonts() {
        return HANGUL_FONTS.clone();
    }

    public static String[] getKatakanaFonts() {
        return KATAKANA_FONTS.clone();
    }

    public static String[] getBengaliFonts() {
        return BENGALI_FONTS.clone();
    }

    public static String[] getGujaratiFonts() {
        return GUJARATI_FONTS.clone();
    }

    public static String[] getKannadaFonts() {
        return KANNADA_FONTS.clone();
    }

    public static String[] getMalayalamFonts() {
        return MALAYALAM_FONTS.clone();
    }

    public static String[] getOriyaFonts() {
        return ORIYA_FONTS.clone();
    }

    public static String[] getSinhalaFonts() {
        return SINHALA_FONTS.clone();
    }

    public static String[] getHangulJamoFonts() {
        return HANGUL_JAMO_FONTS.clone();
    }

    public static String[] getFullwidthFonts() {
        return FULLWIDTH_FONTS.clone();
    }

    /**
     * Picks the name row by ordinal, or the last row for null, and turns each name into a size-10
     * font through ManagedFont.createFont, so the result always has the same length and order as
     * its name row.
     */
    private static Font[] loadFallbackFonts(Script language) {
        String[] fontNames = null;
        if (language == null) {
            // null shares the last row with UNIVERSAL, whose ordinal is also the last index.
            fontNames = FONT_NAMES_BY_SCRIPT[FONT_NAMES_BY_SCRIPT.length - 1];
        } else {
            fontNames = FONT_NAMES_BY_SCRIPT[language.ordinal()];
        }
        Font[] fallbackFonts = new Font[fontNames.length];
        // A fresh collection is created on every call, and the class initializer makes 33 such
        // calls.
        SystemFontCollection fonts = new SystemFontCollection();
        for (int i = 0; i < fallbackFonts.length; i++) {
            fallbackFonts[i] = ManagedFont.createFont(fontNames[i], 10, fonts);
        }
        return fallbackFonts;
    }

    /**
     * Returns the inclusive character ranges of the given script, or null if it has none.
     */
    public static int[][] getUnicodeRanges(Script language) {
        // Every pair below is an inclusive range; all bounds lie below 0x10000 because callers
        // compare them with single UTF-16 chars.
        int cjkStart = 0x4e00;
        int cjkEnd = 0x9fcf;
        int cjkCompatStart = 0xf900;
        int cjkCompatEnd = 0xfaff;
        int arabicStart = 0x0600;
        int arabicEnd = 0x06ff;
        int arabicPresentationAStart = 0xfb50;
        int arabicPresentationAEnd = 0xfdff;
        int arabicPresentationBStart = 0xfe70;
        int arabicPresentationBEnd = 0xfeff;
        int thaiStart = 0x0e00;
        int thaiEnd = 0x0e30;
        int thaiSymbolStart = 0x0e4f;
        int thaiSymbolEnd = 0x0e7f;
        int thaiExtraStart = 0x0e31;
        int thaiExtraEnd = 0x0e4e;
        int devanagariStart = 0x0900;
        int devanagariEnd = 0x097f;
        int devanagariExtStart = 0xa8e0;
        int devanagariExtEnd = 0xa8ff;
        int tamilStart = 0x0b80;
        int tamilEnd = 0x0bff;
        int teluguStart = 0x0c00;
        int teluguEnd = 0x0c7f;
        int tibetanStart = 0x0f00;
        int tibetanEnd = 0x0fff;
        int mongolianStart = 0x1800;
        int mongolianEnd = 0x18af;
        int ethiopicStart = 0x1200;
        int ethiopicEnd = 0x137f;
        int syriacStart = 0x0700;
        int syriacEnd = 0x074f;
        int thaanaStart = 0x0780;
        int thaanaEnd = 0x07bf;
        int armenianStart = 0x0530;
        int armenianEnd = 0x058f;
        int armenianPresentationStart = 0xfb13;
        int armenianPresentationEnd = 0xfb17;
        int georgianStart = 0x10a0;
        int georgianEnd = 0x10ff;
        int superscriptStart = 0x2070;
        int superscriptEnd = 0x2071;
        int superscriptDigitsStart = 0x2074;
        int superscriptDigitsEnd = 0x207f;
        int subscriptStart = 0x2080;
        int subscriptEnd = 0x209f;
        int laoStart = 0x0e80;
        int laoEnd = 0x0eff;
        int khmerStart = 0x1780;
        int khmerEnd = 0x17ff;
        int hiraganaStart = 0x3040;
        int hiraganaEnd = 0x309f;
        int katakanaStart = 0x30a0;
        int katakanaEnd = 0x30ff;
        int yiStart = 0xa000;
        int yiEnd = 0xa48f;
        int cherokeeStart = 0x13a0;
        int cherokeeEnd = 0x13ff;
        int canadianStart = 0x1400;
        int canadianEnd = 0x167f;
        int hangulJamoStart = 0x1100;
        int hangulJamoEnd = 0x11ff;
        int hangulCompatJamoStart = 0x3130;
        int hangulCompatJamoEnd = 0x318e;
        int fullwidthStart = 0xff01;
        int fullwidthEnd = 0xff5e;
        int fullwidthSymbolStart = 0xffe0;
        int fullwidthSymbolEnd = 0xffe6;
        int bengaliStart = 0x0981;
        int bengaliEnd = 0x09fa;
        int gujaratiStart = 0x0a81;
        int gujaratiEnd = 0x0af1;
        int kannadaStart = 0x0c82;
        int kannadaEnd = 0x0cf2;
        int malayalamStart = 0x0d00;
        int malayalamEnd = 0x0d7f;
        int oriyaStart = 0x0b00;
        int oriyaEnd = 0x0b7f;
        int sinhalaStart = 0x0d80;
        int sinhalaEnd = 0x0dff;
        int hangulSyllablesStart = 0xac00;
        int hangulSyllablesEnd = 0xd7a3;
        // THAI covers 0x0e00–0x0e30 and 0x0e4f–0x0e7f, and THAI_EXTRA takes the gap 0x0e31–0x0e4e,
        // so each char in the Thai block matches exactly one of the two.
        if (language == Script.CJK) {
            return new int[][]{
                    {cjkStart, cjkEnd},
                    {cjkCompatStart,
                            cjkCompatEnd}
            };
        } else if (language == Script.ARABIC) {
            return new int[][]{
                    {arabicStart, arabicEnd},
                    {arabicPresentationAStart, arabicPresentationAEnd},
                    {arabicPresentationBStart, arabicPresentationBEnd}
            };
        } else if (language == Script.THAI) {
            return new int[][]{
                    {thaiStart, thaiEnd},
                    {thaiSymbolStart,
                            thaiSymbolEnd}
            };
        } else if (language == Script.THAI_EXTRA) {
            return new int[][]{
                    {thaiExtraStart, thaiExtraEnd}
            };
        } else if (language == Script.HINDI) {
            return new int[][]{
                    {devanagariStart, devanagariEnd},
                    {devanagariExtStart,
                            devanagariExtEnd}
            };
        } else if (language == Script.TAMIL) {
            return new int[][]{
                    {tamilStart, tamilEnd}
            };
        } else if (language == Script.TELUGU) {
            return new int[][]{
                    {teluguStart, teluguEnd}
            };
        } else if (language == Script.TIBET) {
            return new int[][]{
                    {tibetanStart, tibetanEnd}
            };
        } else if (language == Script.MONGOL) {
            return new int[][]{
                    {mongolianStart, mongolianEnd}
            };
        } else if (language == Script.ETHIOPIC) {
            return new int[][]{
                    {ethiopicStart, ethiopicEnd}
            };
        } else if (language == Script.SYRIAC) {
            return new int[][]{
                    {syriacStart, syriacEnd}
            };
        } else if (language == Script.THAANA) {
            return new int[][]{
                    {thaanaStart, thaanaEnd}
            };
        } else if (language == Script.ARMENIAN) {
            return new int[][]{
                    {armenianStart, armenianEnd},
                    {armenianPresentationStart,
                            armenianPresentationEnd}
            };
        } else if (language == Script.GEORGIAN) {
            return new int[][]{
                    {georgianStart, georgianEnd}
            };
        } else if (language == Script.SUPERSCRIPT) {
            return new int[][]{
                    {superscriptStart, superscriptEnd},
                    {superscriptDigitsStart, superscriptDigitsEnd}
            };
        } else if (language == Script.SUBSCRIPT) {
            return new int[][]{
                    {subscriptStart, subscriptEnd}
            };
        } else if (language == Script.LAO) {
            return new int[][]{
                    {laoStart, laoEnd},};
        } else if (language == Script.KHMER) {
            return new int[][]{
                    {khmerStart, khmerEnd}
            };
        } else if (language == Script.HIRAGANA) {
            return new int[][]{
                    {hiraganaStart, hiraganaEnd}
            };
        } else if (language == Script.KATAKANA) {
            return new int[][]{
                    {katakanaStart, katakanaEnd}
            };
        } else if (language == Script.YI_SYLLABLES) {
            return new int[][]{
                    {yiStart, yiEnd}
            };
        } else if (language == Script.CHEROKEE) {
            return new int[][]{
                    {cherokeeStart,
                            cherokeeEnd
                    }
            };
        } else if (language == Script.CANADIAN_ABORIGINAL) {
            return new int[][]{
                    {canadianStart, canadianEnd}
            };
        } else if (language == Script.HANGUL_JAMO) {
            return new int[][]{
                    {hangulJamoStart, hangulJamoEnd},
                    {hangulCompatJamoStart,
                            hangulCompatJamoEnd}
            };
        } else if (language == Script.FULLWIDTH) {
            return new int[][]{
                    {fullwidthStart, fullwidthEnd},
                    {fullwidthSymbolStart,
                            fullwidthSymbolEnd}
            };
        } else if (language == Script.BENGALI) {
            return new int[][]{
                    {bengaliStart, bengaliEnd},};
        } else if (language == Script.GUJARATI) {
            return new int[][]{
                    {gujaratiStart, gujaratiEnd}
            };
        } else if (language == Script.KANNADA) {
            return new int[][]{
                    {kannadaStart, kannadaEnd}
            };
        } else if (language == Script.MALAYALAM) {
            return new int[][]{
                    {malayalamStart, malayalamEnd}
            };
        } else if (language == Script.ORIYA) {
            return new int[][]{
                    {oriyaStart, oriyaEnd}
            };
        } else if (language == Script.SINHALA) {
            return new int[][]{
                    {sinhalaStart, sinhalaEnd}
            };
        } else if (language == Script.HANGUL_SYLLABLES) {
            return new int[][]{
                    {hangulSyllablesStart, hangulSyllablesEnd}
            };
        } else {
            // Reached for UNIVERSAL and for null.
            return (int[][]) null;
        }
    }

    /**
     * Returns true for a null script, false for a script without ranges such as UNIVERSAL, and
     * otherwise true only if each examined char lies in some range; empty text therefore passes.
     * For example, "abc" with THAI fails at 'a' (0x61).
     */
    public static boolean isTextInScript(String text, Script language) {
        if (language == null) {
            return true;
        }
        char[] chars = text.toCharArray();
        // Only the first 100 chars are examined, so a 150-char Thai text with a Latin letter at
        // index 120 still passes.
        int constraintLength = Math.min(chars.length, FontFamily.ISSUBSTITUTE_CONSTRAINT_LENGTH);
        int[][] ranges = FontFamily.getUnicodeRanges(language);
        if (ranges != null) {
            for (int i = 0; i < constraintLength; i++) {
                int matches = 0;
                for (int r = 0; r < ranges.length; r++) {
                    if ((chars[i] >= ranges[r][0]) && (chars[i] <= ranges[r][1])) {
                        matches++;
                        break;
                    }
                }
                if (matches == 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the given font unless it is a fullwidth-list font that needs no check, or it cannot
     * draw all of the text. In that case it marks the scripts of the undisplayable part and
     * returns a new font from the first table entry of a marked script whose preloaded font can
     * draw the whole text. That font is scaled for the script, and the original font is returned
     * when nothing qualifies.
     */
    public static ManagedFont findFallbackFont(ManagedFont font, String text) {
        String requestedFamilyName = font.getFont().getName();
        // A font whose getName2 equals a fullwidth-list name, ignoring case, is returned at once
        // without looking at the text.
        String[] CJKFonts = getFullwidthFonts();
        FontFamily.Script[] scripts = FontFamily.Script.all();
        for (String CJKFont : CJKFonts) {
            if (CJKFont.equalsIgnoreCase(font.getName2())) {
                return font;
            }
        }
        // canDisplayUpTo gives -1 when every char can be drawn, otherwise the index of the first
        // that cannot; "abcあ" with a Latin-only font gives 3.
        int missingCharIndex = ManagedFont.wrap(font).canDisplayUpTo(text);
        if (missingCharIndex == -1) {
            return font;
        }
        // required[o] records that a char from the script with ordinal o occurs in the scanned,
        // undisplayable part.
        boolean[] required = new boolean[scripts.length];
        for (FontFamily.Script script : scripts) {
            required[script.ordinal()] = false;
        }
        int requiredCount = 0;
        char[] chars = text.toCharArray();
        // The end index is missingCharIndex plus 100, capped at the text length: a 40-char text
        // with a miss at 3 scans up to 40, and a 500-char text with a miss at 10 scans up to 110.
        int constraintLength = Math.min(chars.length, missingCharIndex + FontFamily.ISSUBSTITUTE_CONSTRAINT_LENGTH);
        // Scanning starts at the first character the font cannot show. It stops after 100 characters
        // or once every script is marked, and characters before that index never mark a script.
        int r = missingCharIndex;
        // Mark the scripts used by the characters the font cannot display.
        while ((r < constraintLength) && (requiredCount < required.length)) {
            // Each char is tested against every still-unmarked script, so a script is counted
            // once, at the first char that falls in its ranges.
            for (FontFamily.Script script : scripts) {
                if (!required[script.ordinal()]) {
                    int[][] ranges = FontFamily.getUnicodeRanges(script);
                    if (ranges != null) {
                        for (int k = 0; k < ranges.length; k++) {
                            if ((chars[r] >= ranges[k][0]) && (chars[r] <= ranges[k][1])) {
                                required[script.ordinal()] = true;
                                requiredCount++;
                                break;
                            }
                        }
                    }
                }
            }
            r++;
        }
        // This size-10 generic font is used only for its name, to recognise table entries that
        // loaded as the generic font instead of the listed one.
        FontFamily genericSansSerif = FontFamily.getGenericSansSerif();
        ManagedFont genericFont = new ManagedFont(genericSansSerif, 10);
        // Scripts are tried in ordinal order and names in row order, and the first acceptable
        // entry returns, so when the text needs several scripts the one with the lowest ordinal
        // decides.
        for (int i = 0; i < scripts.length; i++) {
            for (r = 0; r < FontFamily.FONT_NAMES_BY_SCRIPT[i].length; r++) {
                // An entry is skipped when its preloaded font bears the generic sans-serif name
                // although a different name was listed, or when that font cannot draw the entire
                // text, not just the part after the first miss.
                if (((genericFont.getName2().equalsIgnoreCase(FontFamily.FALLBACK_FONTS_BY_SCRIPT[i][r].getName())) && (!genericFont.getName2().equalsIgnoreCase(FontFamily.FONT_NAMES_BY_SCRIPT[i][r]))) || (FontFamily.FALLBACK_FONTS_BY_SCRIPT[i][r].canDisplayUpTo(text) != -1)) {
                    continue;
                }
                // Because i is always below scripts.length inside this loop, the test reduces to
                // skipping every script that was not marked as required.
                if (((i >= scripts.length) || (!required[i])) && ((i < scripts.length) || (requiredCount <= 0))) {
                    continue;
                }
                if (RuntimeOptions.isEnabled()) {
                    ManagedFont original = font;
                }
                // The replacement keeps style flags, units, GDI charset and vertical setting, and
                // only the size changes by the script scale; a 12-point request resolved in the
                // HANGUL_SYLLABLES row becomes 13.332 points.
                return new ManagedFont(FontFamily.FONT_NAMES_BY_SCRIPT[i][r], font.getSize() * FontFamily.getScriptScale(scripts[i]), font.getStyleFlags(), font.getUnits(), font.getGdiCharSet(), font.isGdiVerticalFont());
            }
        }
        // Reached when no marked script offers a usable font; the caller gets its own font back.
        return font;
    }

    /**
     * Gets the line spacing in grid units of this FontFamily for the specified style.
     *
     * @param style The font style to apply. This can be a bitwise combination of the enumeration values.
     * @return An integer that represents the line spacing, in grid units, of this FontFamily for the specified style.
     */
    public int getLeading(int style) {
        // The style is ignored; every call gives 571.
        return DEFAULT_LEADING;
    }

    /**
     * Style 0 is measured once and cached in metrics; any other style is measured on every call
     * and never stored. Measuring derives the font at 4096, twice UNITS_PER_EM, after
     * ManagedFont.applyStyle has added the style to the font's attributes, and asks
     * graphicsContainer for its metrics.
     */
    private FontMetrics getMetrics(int style) {
        if (null == metrics || DEFAULT_FLAGS != style) {
            Map attrs = ManagedFont.applyStyle(getFont().getAttributes(), style, true);
            attrs.put(TextAttribute.SIZE, new Float(FontFamily.UNITS_PER_EM * 2));
            FontMetrics derivedMetrics = graphicsContainer.getFontMetrics(getFont().deriveFont(attrs));
            // Only the default style's metrics are cached.
            if (DEFAULT_FLAGS != style) {
                return derivedMetrics;
            }
            metrics = derivedMetrics;
        }
        return metrics;
    }

    public int getAscent(int style) {
        // The shift halves the value measured at 4096 and drops any fraction, so a max ascent of
        // 3801 becomes 1900 on the 2048-unit grid; getDescent and getLineHeight scale the same
        // way.
        return getMetrics(style).getMaxAscent() >> 1;
    }

    public int getDescent(int style) {
        return getMetrics(style).getMaxDescent() >> 1;
    }

    public int getUnitsPerEm(int style) {
        // Constant for every style and every family.
        return UNITS_PER_EM;
    }

    public int getLineHeight(int style) {
        return getMetrics(style).getHeight() >> 1;
    }

    /**
     * language is a numeric culture identifier turned into a Locale through CultureData; any
     * exception while building it or reading the localized name falls back to the stored family
     * name.
     */
    public String getLocalizedFamilyName(int language) {
        try {
            Locale locale = CultureData.toLocale(new CultureData(language));
            return getFont().getFamily(locale);
        } catch (Exception ex) {
            return getFamilyName();
        }
    }

    /**
     * Flags containing ITALIC always return true. Otherwise the font is re-derived with the given
     * family, regular posture and weight plus the requested flags. false results only when the
     * source font is not italic yet has a nonzero italic angle and the derived angle lies strictly
     * between 0.2 and 0.27; every other case returns true.
     */
    public static boolean canDeriveStyle(String family, Font font, int flags) {
        if ((flags & FontStyle.ITALIC) == 0) {
            Map attrs = new HashMap();
            attrs.put(TextAttribute.FAMILY, family);
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            ManagedFont.applyStyle(attrs, flags, false);
            Font derivedFont = font.deriveFont(attrs);
            if (!font.isItalic()) {
                if ((font.getItalicAngle() != 0) && ((derivedFont.getItalicAngle() > .2) && (derivedFont.getItalicAngle() < .27))) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean supportsStyle(int style) {
        // Checks against this family's stored name and its own AWT font.
        return canDeriveStyle(getFamilyName(), this.font, style);
    }

    /**
     * Delegates to fontSource on every call; nothing is cached here.
     */
    public static FontFamily[] getInstalledFamilies() {
        return fontSource.getFamilies();
    }

    public static FontFamily getGenericMonospace() {
        // The clone is a shallow Object.clone copy, so it shares the AWT font and any cached
        // metrics with the static instance.
        return (FontFamily) FontFamily.MONOSPACED.cloneFamily();
    }

    public static FontFamily getGenericSansSerif() {
        return (FontFamily) FontFamily.SANS_SERIF.cloneFamily();
    }

    public static FontFamily getGenericSerif() {
        return (FontFamily) FontFamily.SERIF.cloneFamily();
    }

    /**
     * The argument is only checked for null; the result is the same as getInstalledFamilies.
     */
    public static FontFamily[] getFamilies(Object g) {
        if (g == null) {
            throw new ArgumentNullException("graphics");
        }
        return fontSource.getFamilies();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontFamily)) {
            return false;
        }
        // Equality depends only on the family name, not on the Font or cached metrics.
        return StringUtils.compare(getFamilyName(), ((FontFamily) obj).getFamilyName(), true) == 0;
    }

    @Override
    public int hashCode() {
        // Lowercasing makes names that differ only in letter case hash alike.
        return getFamilyName().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.format("[{0}: Name={1}]", new Object[]{getClass().getName(), getFamilyName()});
    }

    /**
     * The class holds nothing to release, so this does nothing.
     */
    public void dispose() {
    }

    /**
     * Returns the shared Font itself, not a copy.
     */
    Font getFont() {
        return font;
    }

    /**
     * Object.clone throws CloneNotSupportedException only for classes that do not implement
     * Cloneable, and this class does; the copy is shallow.
     */
    protected Object cloneFamily() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Caps how many chars are examined: the first 100 in isTextInScript, and 100 from the first
     * undisplayable char in findFallbackFont.
     */
    private static final int ISSUBSTITUTE_CONSTRAINT_LENGTH = 100;
}
