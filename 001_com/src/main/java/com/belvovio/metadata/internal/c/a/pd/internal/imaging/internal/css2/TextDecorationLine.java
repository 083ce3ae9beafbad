/*
 * Parses text-decoration-line into a CssValueList rather than a single value. It walks the token
 * chain and converts each token with the parent NamedTypeReader. The parent matches words against
 * the five-entry keyword table. The property is not array-type, and its default is a list holding
 * none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextDecorationLine extends NamedTypeReader {
    private static KeywordMap<CssValue> decorationLineValues = new KeywordMap<CssValue>();

    @Override
    public String getTypeName() {
        return "text-decoration-line";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextDecorationLine;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list wrapping none is built on every call, so no default instance is shared
        // between callers.
        return new CssValueList(CssValues.Colors.none);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return decorationLineValues;
    }

    @Override
    public CssValue readValue(CssToken reader, StyleResolver resolver) {
        // Because this is a do-while, the first token is read before any test, so reader must be
        // non-null on entry. Later tokens are reached through getNext until it returns null. For
        // example, two tokens give a two-element list of whatever the parent returns for each.
        CssValueList values = new CssValueList();
        do {
            values.add(super.readValue(reader, resolver));
            reader = reader.getNext();
        } while (reader != null);
        return values;
    }

    static {
        decorationLineValues.add("none", CssValues.Colors.none);
        decorationLineValues.add("underline", CssValues.Colors.underline);
        decorationLineValues.add("overline", CssValues.Colors.overline);
        decorationLineValues.add("line-through", CssValues.Colors.lineThrough);
        decorationLineValues.add("blink", CssValues.Colors.blink);
    }
}
