package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

import com.belvovio.metadata.internal.imaging.awt.engine.internal.drawing.FontFamily;

/**
 * This class contains different font name lists.
 */
public class FontNameLists {
    /**
     * The symbol fonts
     */
    static final String[] symbolFonts = {
            "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3",
            "Symbol", "Marlett", "MT Extra"
    };
    /**
     * The CJK fonts
     */
    static final String[] cjkFonts =
            {
                    "MS UI Gothic", // japanese
                    "MS Gothic", // japanese

                    "SimSun", // chinese
                    "MingLiU" // chinese
            };
    /**
     * The CJK Extension B fonts
     */
    static final String[] cjkExtBFonts =
            {
                    "SimSun-ExtB", // chinese
                    "MingLiU-ExtB", // chinese
                    "MingLiU_HKSCS-ExtB", // chinese
                    "PMingLiU-ExtB" // chinese
            };
    /**
     * The arabic fonts
     */
    static final String[] arabicFonts =
            {
                    "Microsoft Sans Serif", "Arial",
                    "Simplified Arabic",
                    "Traditional Arabic",
                    "Microsoft Uighur",   // Arabic with diacritics
                    "Arabic Typesetting",
                    "Urdu Typessetting",  // arabic fonts
                    "Tahoma",
                    "Aldhabi",
                    "Andalus",  // arabic fonts
                    "Times New Roman"
            };
    /**
     * The thai fonts
     */
    static final String[] thaiFonts =
            {
                    "Microsoft Sans Serif",
                    "Tahoma", "Leelawadee", // thai fonts
                    "Cordia New",
                    "Browallia New",
                    "Angsana New" // thai fonts
            };
    /**
     * The system fonts
     */
    static final String[] logicalFontNames =
            {
                    "SansSerif", "Serif", "Monospaced", // System fonts
                    "DialogInput", "Dialog"
            };
    /**
     * The devanagari fonts
     */
    static final String[] devanagariFonts =
            {
                    "Mangal",
                    "Aparajita",
                    "Nirmala UI",
                    "Utsaah"

            };
    /**
     * The tamil fonts
     */
    static final String[] tamilFonts =
            {
                    "Latha"
            };
    /**
     * The telugu fonts
     */
    static final String[] teluguFonts =
            {
                    "Gautami"
            };
    /**
     * The tibetan fonts
     */
    static final String[] tibetanFonts =
            {
                    "Microsoft Himalaya"
            };
    /**
     * The mongolian fonts
     */
    static final String[] mongolianFonts =
            {
                    "Mongolian Baiti"
            };
    /**
     * The ethiopic fonts
     */
    static final String[] ethiopicFonts =
            {
                    "Nyala"
            };
    /**
     * The syriac fonts
     */
    static final String[] syriacFonts =
            {
                    "Estrangelo Edessa"
            };
    /**
     * The thaana fonts
     */
    static final String[] thaanaFonts =
            {
                    "MV Boli"
            };
    /**
     * The armenian fonts
     */
    static final String[] armenianFonts =
            {
                    "Sylfaen"
            };
    /**
     * The georgian fonts
     */
    static final String[] georgianFonts =
            {
                    "Sylfaen"
            };
    /**
     * The latin ui fonts
     */
    static final String[] latinUiFonts =
            {
                    "Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"
            };
    /**
     * The default fallback fonts
     */
    static final String[] defaultFallbackFonts =
            {
                    "Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math",
                    "Segoe UI Light", "Segoe UI",
                    "Serif", "SansSerif",
                    "Cambria", "Monospaced"
            };
    /**
     * The lao fonts
     */
    static final String[] laoFonts =
            {
                    "DokChampa"
            };
    /**
     * The khmer fonts
     */
    static final String[] khmerFonts =
            {
                    "DaunPenh", "MoolBoran", "Khmer UI"
            };
    /**
     * The japanese fonts
     */
    static final String[] japaneseFonts =
            {
                    "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS",
                    "Microsoft YaHei", "SimHei",
                    "MingLiU",
            };
    /**
     * The chinese fonts
     */
    static final String[] chineseFonts =
            {
                    "MS UI Gothic", "Meiryo UI", "Arial Unicode MS",
                    "Microsoft YaHei", "SimHei"
            };
    /**
     * The yi fonts
     */
    static final String[] yiFonts =
            {
                    "Microsoft Yi Baiti",
            };
    /**
     * The cherokee fonts
     */
    static final String[] cherokeeFonts =
            {
                    "Plantagenet Cherokee",
            };
    /**
     * The canadian aboriginal fonts
     */
    static final String[] canadianAboriginalFonts =
            {
                    "Euphemia",
            };
    /**
     * The korean fonts
     */
    static final String[] koreanFonts =
            {
                    "SansSerif", "Monospaced", "Dialog",
                    "Gulim",
            };
    /**
     * The japanese fallback fonts
     */
    static final String[] japaneseFallbackFonts =
            {
                    "MS Gothic", "MS UI Gothic", "MS PGothic",
                    "Arial Unicode MS", "Times New Roman"
            };
    /**
     * The bengali fonts
     */
    static final String[] bengaliFonts =
            {
                    "Vrinda",
            };
    /**
     * The gujarati fonts
     */
    static final String[] gujaratiFonts =
            {
                    "Shruti",
            };
    /**
     * The kannada fonts
     */
    static final String[] kannadaFonts =
            {
                    "Tunga",
            };
    /**
     * The malayalam fonts
     */
    static final String[] malayalamFonts =
            {
                    "Kartika",
            };
    /**
     * The oriya fonts
     */
    static final String[] oriyaFonts =
            {
                    "Kalinga",
            };
    /**
     * The sinhala fonts
     */
    static final String[] sinhalaFonts =
            {
                    "Iskoola Pota",
            };
    /**
     * The korean fallback fonts
     */
    static final String[] koreanFallbackFonts =
            {
                    "Gulim",
                    "SansSerif", "Monospaced", "Dialog",
            };
    /**
     * The ideographic fallback fonts
     */
    static final String[] ideographicFallbackFonts =
            {
                    "SimSun-ExtB",
                    "PMingLiU-ExtB",
                    "Serif", "SansSerif", "DialogInput", "Monospaced"
            };
    /**
     * The default font name
     */
    static final String[] defaultFontName = {FontFamily.getGenericSansSerif().getName()};
    /**
     * The unicode fallback fonts
     */
    static final String[] unicodeFallbackFonts =
            {
                    "Arial Unicode MS",
            };
}
