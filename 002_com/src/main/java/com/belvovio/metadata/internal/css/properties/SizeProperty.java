/*
 * Parses the size property into a list holding one base-parsed value per token. There is no
 * resolution step of its own, so the list reaches the base class as parsed. Its keyword map covers
 * auto, the two orientations and a set of named page sizes. The property is inherited and starts
 * as a one-entry list holding auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class SizeProperty extends CompositeKeywordProperty {
    /**
     * Shared by all instances and filled once by the static block.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "size";
    }

    @Override
    public int getPropertyId() {
        return 229;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return new CssValueList(CssValues.CssKeywords.AUTO);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // A null token yields an empty list. Otherwise getNext is followed until the chain ends,
        // so a page size and an orientation given together each get their own entry.
        CssValueList valueList = new CssValueList();
        while (token != null) {
            CssToken token2 = token;
            CssValue cssValue = super.parseValue(token2, context);
            valueList.add(cssValue);
            token = token2.getNext();
        }
        return valueList;
    }

    static {
        keywords.put("auto", CssValues.CssKeywords.AUTO);
        keywords.put("landscape", CssValues.CssKeywords.LANDSCAPE);
        keywords.put("portrait", CssValues.CssKeywords.PORTRAIT);
        keywords.put("a5", CssValues.CssKeywords.A5);
        keywords.put("a4", CssValues.CssKeywords.A4);
        keywords.put("a3", CssValues.CssKeywords.A3);
        keywords.put("b5", CssValues.CssKeywords.B5);
        keywords.put("b4", CssValues.CssKeywords.B4);
        keywords.put("letter", CssValues.CssKeywords.LETTER);
        keywords.put("legal", CssValues.CssKeywords.LEGAL);
        keywords.put("ledger", CssValues.CssKeywords.LEDGER);
    }
}
