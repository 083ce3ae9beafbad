/*
 * Parses width by letting the composite base class build the value first and then rejecting
 * negative numeric results. Only auto is registered as a keyword, and auto is also the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.lib.engine.core.internal.units.CssAngle;
import com.belvovio.metadata.internal.lib.engine.core.internal.units.CssLengthType;
import com.belvovio.metadata.internal.lib.engine.core.internal.units.CssValueType;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class WidthProperty
        extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> widthKeywords = new KeywordMap<>();

    static {
        // The single keyword; identifiers other than auto find no entry in this map.
        widthKeywords.add("auto", CssKeywords.AUTO);
    }

    @Override
    public String getName() {
        return "width";
    }

    @Override
    public int getId() {
        return 285;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return widthKeywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // The base class does the actual parsing; this method only checks its result afterwards.
        CssValue result = super.parseValue(token, context);
        // Keyword results such as auto are not CssValueType instances, so value is null for them
        // and the check below is skipped.
        CssValueType value = TypeConverter.castTo(result, CssValueType.class);
        // negative widths are rejected
        if ((value != null) && (((TypeConverter.isInstanceOf(value, CssLengthType.class)) || (TypeConverter.isInstanceOf(value, CssAngle.class))) && (value.getFloatValue(value.getPrimitiveType()) < 0.0F)) ) {
            throw CssErrors.invalidValue(value.getCssText());
        }
        // The original result is returned, not the cast copy.
        return result;
    }
}
