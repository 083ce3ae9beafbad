/*
 * Holds fixed lists of font family names, grouped by script, symbol use, UI use and generic
 * families, for the fallback code in this package to read. The class has no methods and no state
 * beyond these package-private static arrays, which are built once when the class is first
 * initialised. The array references are final, but their elements can still be written.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontfallback;

import com.belvovio.metadata.internal.libs.ported.drawing.internal.fonts.Dimensions;

public class FallbackFontNames {

    final static String[] symbolFontNames = {"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett",
            "MT Extra"};
    final static String[] eastAsianFontNames =
            {"MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};

    final static String[] cjkExtBFontNames = {"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};

    final static String[] westernFontNames = {"Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur",
            "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman"};
    final static String[] complexScriptFontNames = {"Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};
    /**
     * Holds Java's five logical font names, which the runtime itself maps to physical fonts.
     */
    final static String[] genericFamilyNames = {"SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};
    final static String[] indicFontNames = {"Mangal", "Aparajita", "Nirmala UI", "Utsaah"};

    final static String[] latha = {"Latha"};

    final static String[] gautami = {"Gautami"};

    final static String[] himalayaFontNames = {"Microsoft Himalaya"};
    final static String[] mongolianFontNames = {"Mongolian Baiti"};
    final static String[] nyalaFontNames = {"Nyala"};
    final static String[] syriacFontNames = {"Estrangelo Edessa"};
    final static String[] mvBoliFontNames = {"MV Boli"};
    final static String[] sylfaenFontNames = {"Sylfaen"};
    final static String[] sylfaenAltFontNames = {"Sylfaen"};


    final static String[] modernUiFontNames =
            {"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};

    /**
     * Mixes physical family names with four of Java's logical names in one list.
     */
    final static String[] fallbackUiFontNames =
            {"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};

    final static String[] dokChampaFontNames = {"DokChampa"};
    final static String[] khmerFontNames = {"DaunPenh", "MoolBoran", "Khmer UI"};
    final static String[] cjkFallbackFontNames =
            {"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
    /**
     * Has the same entries as cjkFallbackFontNames, in the same order, minus that array's second
     * and last names.
     */
    final static String[] cjkFallbackFontNamesShort =
            {"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};
    final static String[] yiFontNames = {"Microsoft Yi Baiti"};
    final static String[] cherokeeFontNames = {"Plantagenet Cherokee"};
    final static String[] euphemiaFontNames = {"Euphemia"};
    final static String[] koreanFontNames =
            {"SansSerif", "Monospaced", "Dialog", "Gulim"};
    final static String[] japaneseFontNames =
            {"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};
    final static String[] vrindaFontNames = {"Vrinda"};
    final static String[] shrutiFontNames = {"Shruti"};
    final static String[] tungaFontNames = {"Tunga"};
    final static String[] kartikaFontNames = {"Kartika"};
    final static String[] kalingaFontNames = {"Kalinga"};
    final static String[] iskoolaPotaFontNames = {"Iskoola Pota"};

    /**
     * Has the same four names as koreanFontNames, but with that array's last name moved to the
     * front.
     */
    final static String[] koreanGenericFontNames = {"Gulim", "SansSerif", "Monospaced", "Dialog"};
    /**
     * Starts with two of the cjkExtBFontNames entries and then falls through to Java logical
     * names.
     */
    final static String[] cjkSerifFontNames = {"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};

    /**
     * Unlike the literal arrays, this one is filled by calling Dimensions.getDefault() during
     * class initialisation. Its single entry is whatever name that call returns at that moment. An
     * exception from the call would surface as a failure to initialise the whole class.
     */
    final static String[] defaultSymbolFontNames = {Dimensions.getDefault().getName()};
    final static String[] arialUnicodeFontNames = {"Arial Unicode MS"};
}
