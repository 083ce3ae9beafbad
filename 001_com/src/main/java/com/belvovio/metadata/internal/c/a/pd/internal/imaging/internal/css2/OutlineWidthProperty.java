/*
 * Describes outline-width to the CollectionTypeReader base and adds two rules on top of its
 * parsing and computing. Parsing rejects negative widths after the base has turned the token into
 * a value. Computing returns zero whenever the element's resolved outline-style is none or hidden,
 * and otherwise defers to the base. The keywords thin, medium and thick come from a shared static
 * table, and medium is also the initial value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 * outline-width
 * Initial value: medium
 * Inherited value: no
 */
public class OutlineWidthProperty extends CollectionTypeReader {

    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("thin", CssValues.Colors.thin);
        keywords.put("medium", CssValues.Colors.medium);
        keywords.put("thick", CssValues.Colors.thick);
    }

    @Override
    public String getName() {
        return "outline-width";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.OutlineWidth;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.Colors.medium;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, StyleResolver resolver) {
        CssValue value = super.parseValue(token, resolver);
        // Only values whose getType() returns 1 are checked, and those are cast to CssTypedValue;
        // any other value, such as a keyword from the table, is returned unchanged.
        if (value.getType() == 1) {
            CssTypedValue typedValue = (CssTypedValue)value;
            // A unit type of 23 is exempt. Otherwise the value read with unit code 1 must not be
            // negative, so a value that reads -1 there throws invalidPropertyValue carrying the
            // value's text.
            if (typedValue.getUnitType() != 23 && typedValue.getFloatValue((short) 1) < 0.0f) {
                throw CssExceptions.invalidPropertyValue(value.toText());
            }
        }
        return value;
    }

    @Override
    public CssValue resolveComputedValue(CssContext context, StyleResolver resolver, String name, CssDeclarationBlock declarations, CssValue parentValue, int index) {
        // a missing or hidden outline has no width
        CssValue outline = resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.OutlineStyle));
        // The outline-style is fetched through the resolver by its index for the same context. The
        // comparison is by reference, so it matches only when the resolved value is the very none
        // or hidden constant that the outline-style table and initial value use.
        if (CssValues.Colors.none == outline
            || CssValues.Colors.hidden == outline) {
            return CssValues.Colors.scalarZero;
        }
        // Any other style, such as solid, leaves the width to the base class's normal computation.
        return super.resolveComputedValue(context, resolver, name, declarations, parentValue, index);
    }
}
