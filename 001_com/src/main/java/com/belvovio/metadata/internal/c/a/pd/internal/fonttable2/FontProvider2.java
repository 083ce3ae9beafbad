/*
 * Resolves a font descriptor through a chain of lookups that subclasses supply, and wraps the
 * result in an ApsFont. findFont tries the name, then the alternate name, then the by-index
 * lookup, then the default font. It throws if all four return null, so the create methods never
 * build an ApsFont without a descriptor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

public abstract class FontProvider2 {

    public FontDescriptor findFont(String name, int index, String nameAlternate) {
        FontDescriptor result = findFontByName(name, index);
        // The alternate name is tried only when AlignmentHelper.isValid accepts it.
        if (result == null && AlignmentHelper.isValid(nameAlternate)) {
            result = findFontByName(nameAlternate, index);
        }
        if (result == null) {
            result = findFontByIndex(index);
        }
        if (result == null) {
            result = findDefaultFont();
        }
        if (result == null) {
            throw new InvalidOperationException2("Cannot find any fonts installed on the system.");
        }
        return result;
    }

    public ApsFont createFont(String name, float size, int fontStyle) {
        return createNamedFont(name, size, fontStyle, null);
    }

    public ApsFont createIndexedFont(String name, float size, int fontStyle, int index) {
        return createNamedIndexedFont(name, size, fontStyle, null, index);
    }

    /**
     * fontStyle is passed as findFont's second argument, so it also reaches the by-name and
     * by-index lookups.
     */
    public ApsFont createNamedFont(String name, float size, int fontStyle, String nameAlternate) {
        return new ApsFont(size, fontStyle, findFont(name, fontStyle, nameAlternate));
    }

    /**
     * The index argument goes only to the ApsFont constructor; the lookup again receives
     * fontStyle.
     */
    public ApsFont createNamedIndexedFont(String name, float size, int fontStyle, String nameAlternate, int index) {
        return new ApsFont(size, fontStyle, findFont(name, fontStyle, nameAlternate), index);
    }

    public abstract FontDescriptor findFontByName(String nameAlternate, int fontStyle);

    public abstract FontDescriptor findFontByIndex(int fontStyle);

    public abstract FontDescriptor findDefaultFont();
}
