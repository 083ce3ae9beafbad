package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the drop-initial-value attribute.
 */
public class DropInitialValue extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> initialKeyword = new KeywordMap<>();

    static {
        initialKeyword.add("initial", CssKeywords.INITIAL);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "drop-initial-value";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 99;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        // The initial value is the INITIAL keyword itself, and it is also the only keyword in the
        // map.
        return CssKeywords.INITIAL;
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return initialKeyword;
    }

    /**
     * Parses the value of the given token.
     */
    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssValue val = super.parseValue(token, context);

        // Value kind 1 is treated as numeric, since it is cast to CssNumericValue.
        if (val.getValueKind() == 1) {
            CssNumericValue num = (CssNumericValue) val;
            // Unit type 21 is returned unchanged and unit type 1 is also accepted. Every other
            // unit type is rejected with invalidValue.
            if (num.getUnitType() == 21) {
                return val;
            } else if (num.getUnitType() != 1) {
                throw invalidValue(token);
            }
        }

        return val;
    }
}
