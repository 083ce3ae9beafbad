/*
 * Describes min-width as a non-inherited integer property with id 176 that defaults to the zero
 * length. parse reuses the base integer parser and then rejects any length or angle result whose
 * checked component is below zero. Other value kinds are returned unchanged.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssAngle;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssLengthType;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.types.TypeExtensions;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;

/**
 * {@code min-width} property.
 */
public class MinWidth extends CssIntegerProperty {

    @Override
    public String getName() {
        return "min-width";
    }

    @Override
	public int getId() {
        return 176;
    }

    @Override
	public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.ZERO_LENGTH;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        CssValue result = super.parse(token, context);
		// The css != null test lets results that do not cast to CssValueType pass through without
		// the sign check.
		CssValueType css = TypeExtensions.castTo(result, CssValueType.class);
		// negative values are rejected
		if (css != null && (TypeExtensions.isInstanceOf(css, CssLengthType.class) || TypeExtensions.isInstanceOf(css, CssAngle.class)) && css.floatAt(css.getCount()) < 0) {
			// The error carries the value's own text, and no fallback value is put in its place.
			throw CssErrors.invalidValue(css.getText());
		}
		return result;
    }

}
