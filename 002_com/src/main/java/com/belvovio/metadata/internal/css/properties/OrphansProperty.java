/*
 * Defines orphans as an inherited property built on CssIntegerProperty with its own parseValue.
 * The parser looks at a single token only: type 12 gives inherit, type 13 gives a CssAngle built
 * from the token's number, and any other type throws a parse error.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.lib.engine.core.internal.units.CssAngle;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class OrphansProperty
        extends CssIntegerProperty {
    @Override
    public String getName() {
        return "orphans";
    }

    @Override
    public int getId() {
        return 187;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.ORPHANS_DEFAULT;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssValue cssValue = null;

        switch (token.getTokenType()) {
            // Returns the shared INHERIT constant rather than a new value.
            case 12:
                cssValue = CssKeywords.INHERIT;
                break;

            // The numeric value is taken as is, with no range or sign check; for example, a token
            // whose number is 2 gives a CssAngle holding 2 with unit code 1.
            case 13:
                cssValue = new CssAngle(token.getNumericValue(), (short) 1);
                break;

            // Every other token type, identifiers included, is rejected with an unexpectedToken
            // error naming the type.
            default:
                throw CssErrors.unexpectedToken(token.getTokenType());
        }
        return cssValue;
    }
}
