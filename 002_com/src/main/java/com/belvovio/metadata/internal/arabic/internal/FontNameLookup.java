/*
 * Finds a FontNameEntry by font name. It looks first among entries built for this instance from a
 * StyleNameDictionary, then among a static list of 52 standard fonts. Each standard entry pairs a
 * space-padded short name with a long display name. A name found in neither place gives null.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;

final class FontNameLookup
{
    /**
     * Shared by all instances and filled once by the static block; its capacity of 52 matches the
     * number of entries added there.
     */
    private static ArrayList<FontNameEntry> standardFonts = new ArrayList<FontNameEntry>(52);
    /**
     * Sized exactly to the dictionary's count and filled in the dictionary's enumeration order.
     */
    private FontNameEntry [] fontNames;

    /**
     * Entries are appended in the order written, which follows the alphabetical order of the long
     * names.
     */
    static
    {
        // The first argument places the family name on the left and a style abbreviation on the
        // right within a fixed width, here Xb for Extra Bold; the second argument spells out the
        // full name.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Albertus      Xb", "Albertus Extra Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Albertus      Md", "Albertus Medium", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("AntiqOlive      ", "Antique Olive", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("AntiqOlive    Bd", "Antique Olive Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("AntiqOlive    It", "Antique Olive Italic", true));
        // An unsuffixed name and the suffixes Bd, BdIt and It map to the regular, Bold, Bold
        // Italic and Italic faces, in families such as Arial, CG Omega, CG Times and Courier.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Arial           ", "Arial", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Arial         Bd", "Arial Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Arial       BdIt", "Arial Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Arial         It", "Arial Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Omega        ", "CG Omega", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Omega      Bd", "CG Omega Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Omega    BdIt", "CG Omega Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Omega      It", "CG Omega Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Times        ", "CG Times", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Times      Bd", "CG Times Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Times    BdIt", "CG Times Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("CG Times      It", "CG Times Italic", true));
        // Styles can combine: Cd appears with Bd, Md and It, as in CdBd for Bold Condensed.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Clarendon   CdBd", "Clarendon Bold Condensed", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Coronet         ", "Coronet", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Courier         ", "Courier", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Courier       Bd", "Courier Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Courier     BdIt", "Courier Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Courier       It", "Courier Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Garamond Antiqua", "Garamond Antiqua", true));
        // The Garamond short names use Hlb for Halbfett and Krsv for Kursiv, and KrsvHlb for both
        // together.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Garamond     Hlb", "Garamond Halbfett", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Garamond    Krsv", "Garamond Kursiv", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Garamond KrsvHlb", "Garamond Kursiv Halbfett", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("LetterGothic    ", "Letter Gothic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("LetterGothic  Bd", "Letter Gothic Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("LetterGothic  It", "Letter Gothic Italic", true));
        // The Line Printer codes are right-aligned, so single-digit codes get an extra space.
        // Because the order follows the long names, 10U to 12U come before 1U.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer  0N", "Line Printer 0N", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer 10U", "Line Printer 10U", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer 11U", "Line Printer 11U", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer 12U", "Line Printer 12U", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer  1U", "Line Printer 1U", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer  2N", "Line Printer 2N", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer  5N", "Line Printer 5N", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Line Printer  8U", "Line Printer 8U", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Marigold        ", "Marigold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Symbol          ", "Symbol", true));
        // The short family name abbreviates the long one, TimeNewRmn for Times New Roman, and the
        // style suffix follows the same scheme as above.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("TimeNewRmn      ", "Times New Roman", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("TimeNewRmn    Bd", "Times New Roman Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("TimeNewRmn  BdIt", "Times New Roman Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("TimeNewRmn    It", "Times New Roman Italic", true));
        // Univers has no regular entry; its faces come only from the Bd and Md styles and their
        // condensed (Cd) and italic combinations.
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers       Bd", "Univers Bold", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers   CdBdIt", "Univers Bold Condensed Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers     BdIt", "Univers Bold Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers       Md", "Univers Medium", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers     CdMd", "Univers Medium Condensed", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers   CdMdIt", "Univers Medium Condensed Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Univers     MdIt", "Univers Medium Italic", true));
        CollectionUtil.addAndGetIndex(standardFonts, new FontNameEntry("Wingdings       ", "Wingdings", true));
    }

    /**
     * Each dictionary key and value go into the same two argument positions that hold the short
     * and long names in the standard list.
     */
    FontNameLookup(StyleNameDictionary dict)
    {
        this.fontNames = new FontNameEntry[dict.getCount()];
        int index = 0;
        StyleNameDictionary.Enumerator iter = dict.getEnumerator();
        while (iter.moveNext())
            this.fontNames[index++] = new FontNameEntry(iter.getKey(), iter.getValue(), true);
    }

    final FontNameEntry findFont(String fontName)
    {
        // Dictionary entries are searched first, so one whose name matches a standard font is
        // returned in place of that font.
        for (FontNameEntry fontId : this.fontNames)
        {
            // In each pass the first match wins; names are compared with StringFormatter.areEqual
            // against getFontName.
            if (StringFormatter.areEqual(fontId.getFontName(), fontName))
                return fontId;
        }
        
        for (FontNameEntry fontId : standardFonts)
        {
            if (StringFormatter.areEqual(fontId.getFontName(), fontName))
                return fontId;
        }

        // If neither list has a match the result is null, and callers must handle that.
        return null;
    }

}
