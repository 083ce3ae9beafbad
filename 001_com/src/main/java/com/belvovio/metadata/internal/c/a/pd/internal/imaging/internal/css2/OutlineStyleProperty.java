/*
 * Describes the outline-style property to the NamedTypeReader base: its name, its property id,
 * that it is not inherited, its initial value and the keywords it accepts. The keyword table and
 * the initial value use the same CssValues.Colors constants. This lets other code, such as the
 * outline-width computation, recognise none and hidden by reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 * outline-style
 * Initial value:  none
 * Inherited value: no
 */
public class OutlineStyleProperty extends NamedTypeReader {

    /**
     * Static and shared by every instance, filled once when the class loads; each CSS keyword maps
     * to one shared value constant.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("none", CssValues.Colors.none);
        keywords.put("hidden", CssValues.Colors.hidden);
        keywords.put("dotted", CssValues.Colors.dotted);
        keywords.put("dashed", CssValues.Colors.dashed);
        keywords.put("solid", CssValues.Colors.solid);
        // The keyword double maps to the constant doubleLine, the only entry whose constant name
        // differs from its keyword.
        keywords.put("double", CssValues.Colors.doubleLine);
        keywords.put("groove", CssValues.Colors.groove);
        keywords.put("ridge", CssValues.Colors.ridge);
        keywords.put("inset", CssValues.Colors.inset);
        keywords.put("outset", CssValues.Colors.outset);
    }

    @Override
    public String getName() {
        return "outline-style";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.OutlineStyle;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // This returns the same none instance that the keyword table stores, so an unset style and
        // an explicit none compare equal by reference.
        return CssValues.Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
