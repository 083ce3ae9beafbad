/*
 * Holds the fixed candidate font-name lists, one array per script group, that FontFallback clones
 * to build its per-block name rows. The order inside each array is the order in which FontFallback
 * tries the names, and also the order of the fonts in the resulting row.
 */
package com.belvovio.metadata.internal.fontfallback;

import com.belvovio.metadata.internal.core.shared.drawing.internal.graphics.QrCodeLocator;

/**
 * Only the array references are final; the FontFallback getters clone each array before handing it
 * out.
 */
public class FontNameTables {
    /**
     * Symbol and dingbat families; FontFallback exposes them through getSymbolFontNames rather
     * than as a row of buildFontNames.
     */
    static final String[] SymbolFontNames = new String[] { "Wingdings",
            "Webdings",
            "Wingdings 2",
            "Wingdings 3",
            "Symbol",
            "Marlett",
            "MT Extra"
    };

    static final String[] CjkFontNames = new String[] { "MS UI Gothic",
            "MS Gothic",
            "SimSun",
            "MingLiU"
    };

    static final String[] CjkExtBFontNames = new String[] { "SimSun-ExtB",
            "MingLiU-ExtB",
            "MingLiU_HKSCS-ExtB",
            "PMingLiU-ExtB"
    };

    /**
     * The first entry is tried first: for ARABIC, Microsoft Sans Serif is requested before Arial,
     * and the font row keeps this order.
     */
    static final String[] ArabicFontNames = new String[] { "Microsoft Sans Serif",
            "Arial",
            "Simplified Arabic",
            "Traditional Arabic",
            "Microsoft Uighur",
            "Arabic Typesetting",
            "Urdu Typessetting",
            "Tahoma",
            "Aldhabi",
            "Andalus",
            "Times New Roman"
    };

    static final String[] ThaiFontNames = new String[] { "Microsoft Sans Serif",
            "Tahoma",
            "Leelawadee",
            "Cordia New",
            "Browallia New",
            "Angsana New"
    };

    /**
     * These are the Java logical font names, which the JDK maps to physical fonts on every
     * platform.
     */
    static final String[] GenericFontNames = new String[] { "SansSerif",
            "Serif",
            "Monospaced",
            "DialogInput",
            "Dialog"
    };

    static final String[] HindiFontNames = new String[] { "Mangal",
            "Aparajita",
            "Nirmala UI",
            "Utsaah"
    };

    static final String[] TamilFontNames = new String[] { "Latha" };

    static final String[] TeluguFontNames = new String[] { "Gautami" };

    static final String[] TibetanFontNames = new String[] { "Microsoft Himalaya" };

    static final String[] MongolFontNames = new String[] { "Mongolian Baiti" };

    static final String[] EthiopicFontNames = new String[] { "Nyala" };

    static final String[] SyriacFontNames = new String[] { "Estrangelo Edessa" };

    static final String[] ThaanaFontNames = new String[] { "MV Boli" };

    /**
     * Armenian and Georgian each list only Sylfaen, in separate arrays.
     */
    static final String[] ArmenianFontNames = new String[] { "Sylfaen" };

    static final String[] GeorgianFontNames = new String[] { "Sylfaen" };

    static final String[] UiFontNames = new String[] { "Segoe UI",
            "Calibri",
            "Consolas",
            "Cambria",
            "Cambria Math"
    };

    /**
     * Mixes physical families with Java logical names such as Dialog, Serif, SansSerif and
     * Monospaced.
     */
    static final String[] LatinFallbackFontNames = new String[] { "Calibri",
            "Dialog",
            "Microsoft Sans Serif",
            "Cambria Math",
            "Segoe UI Light",
            "Segoe UI",
            "Serif",
            "SansSerif",
            "Cambria",
            "Monospaced"
    };

    static final String[] LaoFontNames = new String[] { "DokChampa" };

    static final String[] KhmerFontNames = new String[] { "DaunPenh",
            "MoolBoran",
            "Khmer UI"
    };

    static final String[] HanFontNames = new String[] { "MS UI Gothic",
            "MS Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei",
            "MingLiU"
    };

    static final String[] CjkSansFontNames = new String[] { "MS UI Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei"
    };

    static final String[] YiFontNames = new String[] { "Microsoft Yi Baiti" };

    static final String[] CherokeeFontNames = new String[] { "Plantagenet Cherokee" };

    static final String[] CanadianAboriginalFontNames = new String[] { "Euphemia" };

    /**
     * Starts with logical names and puts Gulim last, while HangulSyllablesFontNames below puts
     * Gulim first.
     */
    static final String[] HangulFontNames = new String[] { "SansSerif",
            "Monospaced",
            "Dialog",
            "Gulim"
    };

    static final String[] FullwidthFontNames = new String[] { "MS Gothic",
            "MS UI Gothic",
            "MS PGothic",
            "Arial Unicode MS",
            "Times New Roman"
    };

    static final String[] BengaliFontNames = new String[] { "Vrinda" };

    static final String[] GujaratiFontNames = new String[] { "Shruti" };

    static final String[] KannadaFontNames = new String[] { "Tunga" };

    static final String[] MalayalamFontNames = new String[] { "Kartika" };

    static final String[] OriyaFontNames = new String[] { "Kalinga" };

    static final String[] SinhalaFontNames = new String[] { "Iskoola Pota" };

    static final String[] HangulSyllablesFontNames = new String[] { "Gulim",
            "SansSerif",
            "Monospaced",
            "Dialog"
    };

    /**
     * Begins with the two ExtB families, followed by logical names.
     */
    static final String[] SurrogateFontNames = new String[] { "SimSun-ExtB",
            "PMingLiU-ExtB",
            "Serif",
            "SansSerif",
            "DialogInput",
            "Monospaced"
    };

    static final String[] JapaneseFontNames = new String[] { "MS Gothic",
            "MS PGothic",
            "MS UI Gothic"
    };

    /**
     * Evaluated once, when this class initializes, from the sans-serif locator's family name; a
     * failure there would surface as an initialization error on first use of any table.
     */
    static final String[] FallbackFontNames = new String[] { QrCodeLocator.getSansSerif().getFamilyName() };

    /**
     * Last row of FontFallback's name table, and so the only names loaded for its null block.
     */
    static final String[] UnicodeFontNames = new String[] { "Arial Unicode MS" };
}
