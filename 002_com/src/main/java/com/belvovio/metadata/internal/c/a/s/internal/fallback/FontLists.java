/*
 * Holds fixed, ordered lists of font family names grouped by writing system or use, such as symbol
 * sets, scripts, UI faces and Java logical names. Every field is a package-private static final
 * array that the static initializer assigns once, so the lists exist as soon as the class loads.
 * All are built from literals except defaultFamilyFonts, which asks FontFamily for its default
 * family at that moment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;

public class FontLists {
    /**
     * Being final fixes only the array reference; code in the same package can still overwrite
     * individual elements.
     */
    static final String[] symbolFonts;
    static final String[] cjkSimplifiedFonts;
    static final String[] cjkExtBFonts;
    static final String[] arabicFonts;
    static final String[] thaiFonts;
    static final String[] logicalFonts;
    static final String[] devanagariFonts;
    static final String[] tamilFonts;
    static final String[] teluguFonts;
    static final String[] tibetanFonts;
    static final String[] mongolianFonts;
    static final String[] ethiopicFonts;
    static final String[] syriacFonts;
    static final String[] thaanaFonts;
    static final String[] armenianFonts;
    static final String[] georgianFonts;
    static final String[] latinUiFonts;
    static final String[] generalFonts;
    static final String[] laoFonts;
    static final String[] khmerFonts;
    static final String[] cjkFonts;
    static final String[] cjkUiFonts;
    static final String[] yiFonts;
    static final String[] cherokeeFonts;
    static final String[] canadianFonts;
    static final String[] koreanFonts;
    static final String[] japaneseFonts;
    static final String[] bengaliFonts;
    static final String[] gujaratiFonts;
    static final String[] kannadaFonts;
    static final String[] malayalamFonts;
    static final String[] oriyaFonts;
    static final String[] sinhalaFonts;
    static final String[] koreanFallbackFonts;
    static final String[] cjkExtFallbackFonts;
    static final String[] japaneseGothicFonts;
    static final String[] defaultFamilyFonts;
    static final String[] unicodeFonts;

    static {
        symbolFonts = new String[]{"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};
        cjkSimplifiedFonts = new String[]{"MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};
        cjkExtBFonts = new String[]{"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};
        arabicFonts = new String[]{"Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman"};
        thaiFonts = new String[]{"Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};
        // These five are the Java logical font names, which the JDK maps to some installed
        // physical font on any platform.
        logicalFonts = new String[]{"SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};
        devanagariFonts = new String[]{"Mangal", "Aparajita", "Nirmala UI", "Utsaah"};
        tamilFonts = new String[]{"Latha"};
        teluguFonts = new String[]{"Gautami"};
        tibetanFonts = new String[]{"Microsoft Himalaya"};
        mongolianFonts = new String[]{"Mongolian Baiti"};
        ethiopicFonts = new String[]{"Nyala"};
        syriacFonts = new String[]{"Estrangelo Edessa"};
        thaanaFonts = new String[]{"MV Boli"};
        // armenianFonts and georgianFonts hold the same single name but are separate arrays.
        armenianFonts = new String[]{"Sylfaen"};
        georgianFonts = new String[]{"Sylfaen"};
        latinUiFonts = new String[]{"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};
        // Mixes installed-family names with the logical names Dialog, Serif, SansSerif and
        // Monospaced.
        generalFonts = new String[]{"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};
        laoFonts = new String[]{"DokChampa"};
        khmerFonts = new String[]{"DaunPenh", "MoolBoran", "Khmer UI"};
        cjkFonts = new String[]{"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
        // Equals cjkFonts without MS Gothic and MingLiU, in the same order.
        cjkUiFonts = new String[]{"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};
        yiFonts = new String[]{"Microsoft Yi Baiti"};
        cherokeeFonts = new String[]{"Plantagenet Cherokee"};
        canadianFonts = new String[]{"Euphemia"};
        // Holds the same four names as koreanFallbackFonts, but here Gulim comes last, while there
        // it comes first.
        koreanFonts = new String[]{"SansSerif", "Monospaced", "Dialog", "Gulim"};
        japaneseFonts = new String[]{"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};
        bengaliFonts = new String[]{"Vrinda"};
        gujaratiFonts = new String[]{"Shruti"};
        kannadaFonts = new String[]{"Tunga"};
        malayalamFonts = new String[]{"Kartika"};
        oriyaFonts = new String[]{"Kalinga"};
        sinhalaFonts = new String[]{"Iskoola Pota"};
        koreanFallbackFonts = new String[]{"Gulim", "SansSerif", "Monospaced", "Dialog"};
        // Starts with two names that also appear in cjkExtBFonts, then falls back to logical
        // names.
        cjkExtFallbackFonts = new String[]{"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};
        // A three-name subset of japaneseFonts, in a different order.
        japaneseGothicFonts = new String[]{"MS Gothic", "MS PGothic", "MS UI Gothic"};
        // This call runs during class initialization, so loading FontLists calls
        // FontFamily.defaultFamily(). An exception there fails initialization with
        // ExceptionInInitializerError, and every later use of the class fails with
        // NoClassDefFoundError.
        defaultFamilyFonts = new String[]{FontFamily.defaultFamily().getFamilyName()};
        unicodeFonts = new String[]{"Arial Unicode MS"};
    }
}
