/*
 * Holds static tables of font family names grouped by writing system or purpose, for the fallback
 * code in this package to read. The arrays are package-visible and declared final, which fixes
 * only the reference, so code in the package can still change their elements. Nothing here
 * computes a value except defaultFonts, whose single entry is read from FontFamily.getSansSerif()
 * when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;

public class DxfTableCollection {
    /**
     * Symbol and dingbat font names, kept apart from the fonts for particular scripts.
     */
    final static String[] symbolFonts = new String[]{
            "Wingdings",
            "Webdings",
            "Wingdings 2",
            "Wingdings 3",
            "Symbol",
            "Marlett",
            "MT Extra"
    };

    final static String[] japaneseFonts = new String[]{"MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};

    final static String[] chineseExtBFonts = new String[]{"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};

    final static String[] westernFonts = new String[]{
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

    final static String[] thaiFonts = new String[]{
            "Microsoft Sans Serif",
            "Tahoma",
            "Leelawadee",
            "Cordia New",
            "Browallia New",
            "Angsana New",
    };

    /**
     * These are the Java logical font names, which the JDK maps to some installed font on every
     * platform, unlike the concrete family names in most other arrays.
     */
    final static String[] genericFamilyFonts = new String[]{
            "SansSerif",
            "Serif",
            "Monospaced",
            "DialogInput",
            "Dialog",
    };

    final static String[] devanagariFonts = new String[]{
            "Mangal",
            "Aparajita",
            "Nirmala UI",
            "Utsaah",
    };

    final static String[] tamilFonts = new String[]{"Latha"};

    final static String[] teluguFonts = new String[]{"Gautami"};

    final static String[] tibetanFonts = new String[]{"Microsoft Himalaya"};

    final static String[] mongolianFonts = new String[]{"Mongolian Baiti"};

    final static String[] ethiopicFonts = new String[]{"Nyala"};

    final static String[] syriacFonts = new String[]{"Estrangelo Edessa"};

    final static String[] thaanaFonts = new String[]{"MV Boli"};

    final static String[] armenianFonts = new String[]{"Sylfaen"};
    /**
     * Holds the same single name as armenianFonts, but as a separate array, so changing one leaves
     * the other as it is.
     */
    final static String[] armenianFallbackFonts = new String[]{"Sylfaen"};

    final static String[] latinUiFonts = new String[]{"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};
    /**
     * Mixes concrete names with the logical names Dialog, Serif, SansSerif and Monospaced, so a
     * later entry can still resolve where none of the concrete fonts is installed.
     */
    final static String[] latinFallbackFonts = new String[]{"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};

    final static String[] laoFonts = new String[]{"DokChampa"};

    final static String[] khmerFonts = new String[]{"DaunPenh", "MoolBoran", "Khmer UI"};

    final static String[] cjkFonts = new String[]{"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
    /**
     * Drops MS Gothic and MingLiU from cjkFonts and keeps the other five names in the same order.
     */
    final static String[] cjkUiFonts = new String[]{"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};

    final static String[] yiFonts = new String[]{"Microsoft Yi Baiti"};

    final static String[] cherokeeFonts = new String[]{"Plantagenet Cherokee"};

    final static String[] canadianFonts = new String[]{"Euphemia"};

    /**
     * Holds the same four names as koreanFallbackFonts, with Gulim last here and first there.
     */
    final static String[] koreanFonts = new String[]{"SansSerif", "Monospaced", "Dialog", "Gulim"};

    final static String[] japaneseUiFonts = new String[]{"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};

    final static String[] bengaliFonts = new String[]{"Vrinda"};

    final static String[] gujaratiFonts = new String[]{"Shruti"};

    final static String[] kannadaFonts = new String[]{"Tunga"};

    final static String[] malayalamFonts = new String[]{"Kartika"};

    final static String[] oriyaFonts = new String[]{"Kalinga"};

    final static String[] sinhalaFonts = new String[]{"Iskoola Pota"};

    final static String[] koreanFallbackFonts = new String[]{"Gulim", "SansSerif", "Monospaced", "Dialog"};

    final static String[] cjkSymbolFonts = new String[]{"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};

    /**
     * Evaluated during class initialization, so the first access to any field of this class calls
     * FontFamily.getSansSerif(), and an exception there makes the class fail to initialize.
     */
    final static String[] defaultFonts = {FontFamily.getSansSerif().getName()};

    final static String[] unicodeFallbackFonts = {"Arial Unicode MS"};
}
