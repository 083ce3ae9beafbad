/*
 * Holds constant arrays of font family names, one per script or purpose, visible only within this
 * package. The references are final, but the array contents can still be changed by any code in
 * the package. Several names recur across lists; for example, "Microsoft Sans Serif" appears in
 * the Arabic, Thai and Latin lists.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.font2.FontFamily;

/**
 * Font name lists grouped by script or purpose.
 */
public class FontNameLists {

    static final String[] symbolFonts = { "Wingdings", "Webdings", "Wingdings 2",
            "Wingdings 3", "Symbol", "Marlett", "MT Extra" };

    static final String[] cjkFonts = { "MS UI Gothic", "MS Gothic", "SimSun",
            "MingLiU" };

    static final String[] cjkExtBFonts = { "SimSun-ExtB", "MingLiU-ExtB",
            "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB" };

    static final String[] arabicFonts = { "Microsoft Sans Serif", "Arial",
            "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur",
            "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi",
            "Andalus", "Times New Roman" };

    static final String[] thaiFonts = { "Microsoft Sans Serif", "Tahoma",
            "Leelawadee", "Cordia New", "Browallia New", "Angsana New" };

    /**
     * These are the five logical font names that Java maps onto installed fonts, not names of
     * physical fonts.
     */
    static final String[] logicalFonts = { "SansSerif", "Serif", "Monospaced",
            "DialogInput", "Dialog" };

    static final String[] devanagariFonts = { "Mangal", "Aparajita",
            "Nirmala UI", "Utsaah" };

    static final String[] lathaFonts = { "Latha" };

    static final String[] gautamiFonts = { "Gautami" };

    static final String[] himalayaFonts = { "Microsoft Himalaya" };

    static final String[] mongolianFonts = { "Mongolian Baiti" };

    static final String[] nyalaFonts = { "Nyala" };

    static final String[] ethiopicFonts = { "Estrangelo Edessa" };

    static final String[] mvBoliFonts = { "MV Boli" };

    static final String[] sylfaenFonts = { "Sylfaen" };

    /**
     * Holds the same single name as sylfaenFonts.
     */
    static final String[] sylfaenAltFonts = { "Sylfaen" };

    static final String[] uiFonts = { "Segoe UI", "Calibri", "Consolas",
            "Cambria", "Cambria Math" };

    /**
     * Mixes physical font names with the logical names "Dialog", "Serif", "SansSerif" and
     * "Monospaced".
     */
    static final String[] latinFonts = { "Calibri", "Dialog",
            "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light",
            "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced" };

    static final String[] dokChampaFonts = { "DokChampa" };

    static final String[] khmerFonts = { "DaunPenh", "MoolBoran", "Khmer UI" };

    static final String[] cjkUiFonts = { "MS UI Gothic", "MS Gothic",
            "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei",
            "MingLiU" };

    /**
     * Same as cjkUiFonts without "MS Gothic" and "MingLiU", with the remaining names in the same
     * order.
     */
    static final String[] cjkFallbackFonts = { "MS UI Gothic", "Meiryo UI",
            "Arial Unicode MS", "Microsoft YaHei", "SimHei" };

    static final String[] yiFonts = { "Microsoft Yi Baiti" };

    static final String[] cherokeeFonts = { "Plantagenet Cherokee" };

    static final String[] euphemiaFonts = { "Euphemia" };

    /**
     * Same four names as gulimFonts, but with "Gulim" last instead of first.
     */
    static final String[] koreanFonts = { "SansSerif", "Monospaced", "Dialog",
            "Gulim" };

    static final String[] japaneseFonts = { "MS Gothic", "MS UI Gothic",
            "MS PGothic", "Arial Unicode MS", "Times New Roman" };

    static final String[] vrindaFonts = { "Vrinda" };

    static final String[] shrutiFonts = { "Shruti" };

    static final String[] tungaFonts = { "Tunga" };

    static final String[] kartikaFonts = { "Kartika" };

    static final String[] kalingaFonts = { "Kalinga" };

    static final String[] iskoolaFonts = { "Iskoola Pota" };

    static final String[] gulimFonts = { "Gulim", "SansSerif", "Monospaced",
            "Dialog" };

    /**
     * Combines two of the ExtB names from cjkExtBFonts with four logical names.
     */
    static final String[] mixedFonts = { "SimSun-ExtB", "PMingLiU-ExtB",
            "Serif", "SansSerif", "DialogInput", "Monospaced" };

    /**
     * The three Gothic names from japaneseFonts, in a different order.
     */
    static final String[] japaneseGothicFonts = { "MS Gothic", "MS PGothic",
            "MS UI Gothic" };

    /**
     * Evaluated once, when the class is initialized, so it keeps whatever name
     * FontFamily.getDefault() had at that moment.
     */
    static final String[] defaultFonts = { FontFamily.getDefault().getName() };

    static final String[] unicodeFallbackFonts = { "Arial Unicode MS" };

}
