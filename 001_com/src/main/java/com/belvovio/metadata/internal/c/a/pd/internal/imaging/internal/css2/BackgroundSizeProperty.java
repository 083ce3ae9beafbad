/*
 * Reads background-size through the inherited collection reader, using the cover, contain and auto
 * table. readValue returns either a bare cover or contain value or a list of converted tokens, and
 * the default is a list holding auto.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reads background-size as either one standalone keyword or a list of up to two sizes.
 */
public class BackgroundSizeProperty extends CollectionTypeReader {

    /**
     * The only keywords this reader's table maps; built once at class load.
     */
    private final static KeywordMap<CssValue> sizeKeywords;

    static {
        sizeKeywords = new KeywordMap<CssValue>();
        sizeKeywords.put("cover", CssValues.Colors.cover);
        sizeKeywords.put("contain", CssValues.Colors.contain);
        sizeKeywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName() {
        return "background-size";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundSize;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new one-entry list on each call, matching the list form readValue returns for sizes.
        return new CssValueList(CssValues.Colors.auto);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return BackgroundSizeProperty.sizeKeywords;
    }

    @Override
    public CssValue readValue(CssToken value, StyleResolver resolver) {
        CssValueList list = new CssValueList();
        // A while loop, so a null token yields an empty list. Otherwise each token adds one
        // converted entry in order; for example, 10px auto gives two.
        while (value != null) {
            CssValue tok = super.readValue(value, resolver);
            // "cover" and "contain" stand alone
            if (CssValues.Colors.cover == tok || CssValues.Colors.contain == tok) {
                // The bare value is returned instead of a list, and anything gathered before it is
                // dropped. For example, auto cover yields just cover, and tokens after it are not
                // read.
                return tok;
            }
            list.add(tok);
            value = value.getNext();
        }
        return list;
    }
}
