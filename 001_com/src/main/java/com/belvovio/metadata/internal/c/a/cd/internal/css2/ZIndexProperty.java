/*
 * Describes z-index, which starts at and accepts the keyword auto. parseValue runs the inherited
 * keyword parsing first, then rejects certain numeric results before returning the parsed value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssExceptions;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.core.internal.cssmodel.CssNumberValue;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class ZIndexProperty extends CssKeywordProperty {
    /**
     * Static map with the single entry auto, filled by the block at the end of the class.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "z-index";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.Z_INDEX;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        CssNumberValue numberValue;
        // A parsed value is rejected only when all four tests hold in order: value type 1, a
        // primitive type other than 23, a successful cast to CssNumberValue, and a number kind
        // other than 1. Because && short-circuits, the cast runs only after the first two tests
        // pass. Keywords such as AUTO, and any value whose cast yields null, are returned
        // unchanged.
        CssValue value = super.parseValue(node, resolver);
        if (value.getValueType() == 1 && ((CssNumericValue) value).getPrimitiveType() != 23 && (numberValue = TypeConverter.cast(value, CssNumberValue.class)) != null && numberValue.getNumberKind() != 1) {
            throw CssExceptions.invalidNumber(numberValue.getText());
        }
        return value;
    }

    static {
        keywords.put("auto", CssValues.CssKeywords.AUTO);
    }
}
