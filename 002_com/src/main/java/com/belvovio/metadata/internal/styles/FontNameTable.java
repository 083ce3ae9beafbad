/*
 * Translates between numeric font indexes and font names using one static CodePageMap, filled at
 * class load with indexes 0 through 35. It also checks whether a list style's override attributes
 * name a font outside that table. fontNameAt and fontIndexOf read the map in opposite directions,
 * and usesUnknownFont walks every override entry that has an attribute sink.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CodePageMap;

final class FontNameTable
{
    /**
     * Written only by the static initializer; the methods below only read it.
     */
    private static CodePageMap fontTable;

    static {
        (fontTable = new CodePageMap()).put(0, "Times New Roman");
        fontTable.put(1, "Arial");
        fontTable.put(2, "Courier New");
        fontTable.put(3, "Symbol");
        fontTable.put(4, "Helvetica");
        fontTable.put(5, "Courier");
        fontTable.put(6, "Tms Rmn");
        fontTable.put(7, "Helv");
        fontTable.put(8, "New York");
        fontTable.put(9, "System");
        fontTable.put(10, "Wingdings");
        fontTable.put(11, "MS Mincho");
        fontTable.put(12, "Batang");
        fontTable.put(13, "SimSun");
        fontTable.put(14, "PMingLiU");
        fontTable.put(15, "MS Gothic");
        fontTable.put(16, "Dotum");
        fontTable.put(17, "SimHei");
        fontTable.put(18, "MingLiU");
        fontTable.put(19, "Mincho");
        fontTable.put(20, "Gulim");
        fontTable.put(21, "Century");
        fontTable.put(22, "Angsana New");
        fontTable.put(23, "Cordia New");
        fontTable.put(24, "Mangal");
        fontTable.put(25, "Latha");
        fontTable.put(26, "Sylfaen");
        fontTable.put(27, "Vrinda");
        fontTable.put(28, "Raavi");
        fontTable.put(29, "Shruti");
        fontTable.put(30, "Sendnya");
        fontTable.put(31, "Gautami");
        fontTable.put(32, "Tunga");
        fontTable.put(33, "Estrangelo Edessa");
        fontTable.put(34, "Arial Unicode MS");
        fontTable.put(35, "Tahoma");
    }

    static String fontNameAt(final int fontIdx)
    {
        // Example: 1 gives "Arial", while 99, absent from the table, gives "Times New Roman".
        String name = fontTable.get(fontIdx, "Times New Roman");
        // Falling back to Times New Roman if the index is not in the table
        return name;
    }

    static int fontIndexOf(final String name)
    {
        int key = fontTable.indexOf(name, 0);
        return key;
    }

    // True if a font attribute of the style's overrides names a font missing from the table
    static boolean usesUnknownFont(ListStyle style)
    {
        for (PropertyEntry op : style.getStyleOverrides().getEntries())
        {
            if (!op.hasSink())
                continue;

            AttributeSink overrides = op.getSink();
            for (int fldFont : AttributeSink.fontAttributeIds)
            {
                if (!overrides.has(fldFont))
                    continue;

                FontReference fontRef = (FontReference) overrides.getAttribute(fldFont);

                // Theme fonts are skipped, so only explicitly named fonts are checked against the
                // table.
                if (fontRef.isThemeFont())
                    continue;

                String fontName = fontRef.getName();
                // lookupKey signals a name missing from the table with Integer.MIN_VALUE. The
                // first such name ends the scan with true, and a style with no overriding font
                // attributes yields false.
                int key = fontTable.lookupKey(fontName);
                if (key == Integer.MIN_VALUE)
                    return true;
            }
        }

        return false;
    }
}
