/*
 * Describes pitch-range as an inherited integer property with id 213 and a default of medium.
 * parse accepts inherit or a numeric value with a count of exactly one. validate keeps that value
 * only when the component read at index 1 lies between 0 and 100, and otherwise substitutes
 * medium.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssValidityCheck;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssExpression;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;

/**
 * {@code pitch-range} property.
 */
public class PitchRange extends CssIntegerProperty {

    @Override
    public String getName() {
        return "pitch-range";
    }

    @Override
	public int getId() {
        return 213;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.MEDIUM;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        CssValue result = super.parse(token, context);
		// Reference check for inherit, made before the cast so inherit never reaches it.
		if (result == CssValues.CssKeywords.INHERIT) {
			return result;
		}
		// Any other result that is not a CssNumericValue makes this cast throw ClassCastException.
		CssNumericValue value = (CssNumericValue) result;
		// Only a count of exactly one passes; any other count is rejected with the value's text.
		if (value.getCount() != 1) {
			throw unexpectedValue(value.toString());
		}
		return result;
    }

    @Override
    public CssValue validate(CssExpression expression, CssContext context, String baseUrl, CssValidityCheck check, CssValue styleValue, int version) {
        // With no style value there is nothing to range-check, so the base class decides.
        if (styleValue == null) {
			return super.validate(expression, context, baseUrl, check, styleValue, version);
		}
		CssValueType lengthValue = (CssValueType) styleValue;

        // Example: 50 is kept, while -5 or 120 becomes medium; exactly 0 and 100 are kept, because
        // both bounds are inclusive.
        float valueFloat = lengthValue.floatAt((short) 1);

        // values outside 0..100 fall back to the default
        return (valueFloat < 0 || valueFloat > 100)?CssValues.CssKeywords.MEDIUM:lengthValue;
    }

}
