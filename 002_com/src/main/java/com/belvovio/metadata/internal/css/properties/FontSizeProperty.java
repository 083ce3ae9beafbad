/*
 * Defines the inherited font-size property, which takes ten size keywords and, through
 * CompositeKeywordProperty, other value types. parseValue runs the inherited parse, turns initial
 * into the MEDIUM default and rejects negative lengths or angles. computeValue runs the inherited
 * computation and then replaces certain flagged numeric results with the FALLBACK keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.html.engine.internal.units.CssAngle;
import com.belvovio.metadata.internal.core.html.engine.internal.units.CssLengthType;
import com.belvovio.metadata.internal.core.html.engine.internal.units.CssValidityCheck;
import com.belvovio.metadata.internal.core.html.engine.internal.units.CssValueType;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class FontSizeProperty extends CompositeKeywordProperty {
    /**
     * Absolute sizes from xx-small to xxx-large plus the relative larger and smaller, filled once
     * at class load and shared by all instances.
     */
    private static final KeywordMap<CssValue> fontSizeValues =
            new KeywordMap<CssValue>();

    static {
        fontSizeValues.add("xx-small", CssKeywords.XX_SMALL);
        fontSizeValues.add("x-small", CssKeywords.X_SMALL);
        fontSizeValues.add("small", CssKeywords.SMALL);
        fontSizeValues.add("medium", CssKeywords.MEDIUM);
        fontSizeValues.add("large", CssKeywords.LARGE);
        fontSizeValues.add("x-large", CssKeywords.X_LARGE);
        fontSizeValues.add("xx-large", CssKeywords.XX_LARGE);
        fontSizeValues.add("xxx-large", CssKeywords.XXX_LARGE);
        fontSizeValues.add("larger", CssKeywords.LARGER);
        fontSizeValues.add("smaller", CssKeywords.SMALLER);
    }

    @Override
    public String getName() {
        return "font-size";
    }

    @Override
    public int getId() {
        return 116;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return fontSizeValues;
    }

    @Override
    public CssValue computeValue(CssExpression cssExpression, CssContext cssContext, String
            name, CssValidityCheck cssValidity, CssValue value, int i) {
        // The inherited computation always runs first; the check below only decides whether its
        // result is kept.
        CssValue retVal = super.computeValue(cssExpression, cssContext, name, cssValidity, value, i);
        if (cssValidity.hasFlag(i)) {
            // When flag i is set in the validity check, the result is taken as a numeric value.
            // Unit types 2 and 3 are then replaced by FALLBACK, and every other unit passes
            // through unchanged.
            CssNumericValue numericValue = (CssNumericValue) retVal;
            if (numericValue.getUnitType() == 2
                    || numericValue.getUnitType() == 3
            ) {
                return CssKeywords.FALLBACK;
            }
        }
        return retVal;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext cssContext) {
        CssValue baseVal = super.parseValue(token, cssContext);
        // Mapping initial here means callers get MEDIUM instead of the INITIAL keyword.
        if(baseVal == CssKeywords.INITIAL) {
            return getDefaultValue();
        }
        // When asType yields null, as the null check allows, the value is returned without any
        // range check.
        CssValueType val = TypeConverter.asType(baseVal, CssValueType.class);
        if (val != null && (TypeConverter.isOfType(val, CssLengthType.class) ||
                TypeConverter.isOfType(val, CssAngle.class))) {
            // The value is read in its own unit and compared strictly, so 0 passes while -2px
            // throws a negative-value error carrying the value's CSS text. Other value types are
            // not range-checked here.
            if (val.getValue(val.getUnit()) < 0.0f) {
                throw CssErrors.negativeValueException(val.toCssString());
            }
        }
        return baseVal;
    }
}
