package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.primitives.CssAngle;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

/**
 * Declares widows as an inherited integer-based property with id 284 that defaults to
 * INITIAL_WIDOWS. It overrides resolveValue so that tokens are resolved by token type alone.
 */
public class WidowsProperty extends CssIntegerProperty {
    @Override
    public java.lang.String getCssName() {
        return "widows";
    }

    @Override
    public int getPropertyId() {
        return 284;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.INITIAL_WIDOWS;
    }

    @Override
    public CssValue resolveValue(CssToken value, CssContext context) {
        // Only the token type decides the result; the token's text is not examined.
        switch (value.getTokenType()) {
            case 13:
                // A type 13 token becomes a new CssAngle built from the token's number value and
                // the short argument 1.
                return new CssAngle(value.getNumberValue(), (short) 1);
            case 12:
                // A type 12 token resolves to the shared INHERIT constant whatever its content.
                return CssValues.CssKeywords.INHERIT;
            default:
                // Any other token type throws unexpectedTokenType carrying that type, so no
                // fallback value is produced.
                throw CssErrors.unexpectedTokenType(value.getTokenType());
        }
    }
}
