/*
 * Defines the non-inherited pause-before property on CssTimeProperty, with PAUSE_DEFAULT as its
 * default, and replaces value parsing with a switch on the token type.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.cssbase.CssTimeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.cssprimitives.CssAngle;

/// <summary>
/// Represents the "pause-before" property.
/// </summary>
public class PauseBeforeProperty extends CssTimeProperty {
    public PauseBeforeProperty() {
    }

    @Override
    public String getName() {
        return "pause-before";
    }

    @Override
    public int getId() {
        return 209;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.PAUSE_DEFAULT;
    }

    /// <summary>
    /// Returns the internal value of the specified token.
    /// </summary>
    /// <param name="token">The CSS token to use.</param>
    /// <param name="context">The context to use.</param>
    /// <returns>Possible return value of the parser.</returns>
    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // Each of the three accepted token types keeps the token's numeric value and only picks
        // the unit code passed to CssAngle. Any other type throws CssErrors.unexpectedToken, and
        // the base parseValue is never called.
        switch (token.getType()) {
            case 23:
                return new CssAngle(token.getNumericValue(), (short) 2);
            case 31:
                return new CssAngle(token.getNumericValue(), (short) 14);
            case 32:
                return new CssAngle(token.getNumericValue(), (short) 15);
            default:
                throw CssErrors.unexpectedToken(token.getType());
        }
    }
}
