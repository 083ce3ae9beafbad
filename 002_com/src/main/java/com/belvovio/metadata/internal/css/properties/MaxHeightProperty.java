/*
 * Defines the non-inherited max-height property, with "none" as both its one extra keyword and its
 * default, and tightens the parsing it inherits from CompositeKeywordProperty by rejecting
 * negative numbers.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.cssprimitives.CssAngle;
import com.belvovio.metadata.internal.c.a.s.internal.cssprimitives.CssLengthType;
import com.belvovio.metadata.internal.c.a.s.internal.cssprimitives.CssValueType;
import com.belvovio.metadata.internal.typemap.KeywordMap;

/// <summary>
/// Represents the "max-height" property.
/// </summary>
public class MaxHeightProperty extends CompositeKeywordProperty {
    private final static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("none", CssValues.CssKeywords.NONE);
    }

    @Override
    public String getName() {
        return "max-height";
    }

    @Override
    public int getId() {
        return 173;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    public MaxHeightProperty() {
    }

    /**
     * Lets the base class parse first, then checks the result only when it is a CssValueType that
     * is a CssLengthType or CssAngle; anything else is returned unchanged. The number is read in
     * its own primitive unit, so -2 in any unit throws through CssErrors.negativeValueNotAllowed,
     * while 0 is accepted because the test is strictly less than zero.
     */
    @Override
    public CssValue parseValue(CssToken baseToken, CssContext context) {
        CssValue baseValue = super.parseValue(baseToken, context);
        CssValueType value = TypeConverter.castTo(baseValue, CssValueType.class);
        // negative numeric values are rejected
        if (value != null && (TypeConverter.isInstanceOf(value, CssLengthType.class) || TypeConverter.isInstanceOf(value, CssAngle.class)) && value.getFloatValue(value.getPrimitiveType()) < 0.0f) {
            throw CssErrors.negativeValueNotAllowed(value.getCssText());
        }
        return baseValue;
    }
}
