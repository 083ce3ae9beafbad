/*
 * Handles line-height, an inherited property whose initial value is the normal keyword. parseValue
 * lets the base keyword parser read the token, maps the initial keyword to normal and rejects
 * negative lengths and angles. resolveValue lets the base class resolve the value first. Then,
 * when the validity check flags the index, it turns a numeric result with unit type 2 into normal.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssAngle;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssLengthType;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssValidityCheck;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssValueType;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class LineHeightProperty extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "line-height";
    }

    @Override
    public int getPropertyId() {
        return 153;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue value, int index) {
        // The base class resolves first. Only a result whose index is set in validity is
        // inspected, and that result must then be a CssNumericValue or the cast fails.
        CssValue result = super.resolveValue(expression, context, name, validity, value, index);
        if (validity.isSet(index)) {
            CssNumericValue num = (CssNumericValue) result;
            if (num.getUnitType() == 2) {
                return CssValues.CssKeywords.NORMAL;
            }
            return result;
        }
        return result;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssValue value = super.parseValue(token, context);
        if (value == CssValues.CssKeywords.INITIAL) {
            // INITIAL is replaced here at parse time, so later stages see normal rather than the
            // initial keyword.
            return getInitialValue();
        }
        // A null result from castTo skips the sign check below, and so does any type that is not a
        // length or an angle.
        CssValueType val = TypeConverter.castTo(value, CssValueType.class);
        // negative lengths and angles are rejected
        if (val != null && (TypeConverter.isInstanceOf(val, CssLengthType.class) || TypeConverter.isInstanceOf(val, CssAngle.class))) {
            // The number is read in the value's own unit, so -1.5em compares -1.5 with 0 and
            // throws, while 0 passes.
            if (val.getFloatValue(val.getUnitType()) < 0.0f) {
                throw CssErrors.invalidNegativeValue(val.getCssText());
            }
        }
        return value;
    }

    static {
        keywords.put("normal", CssValues.CssKeywords.NORMAL);
    }
}
