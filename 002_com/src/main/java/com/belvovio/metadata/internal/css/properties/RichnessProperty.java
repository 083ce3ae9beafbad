/*
 * Declares the richness property and narrows the composite superclass parse. The superclass result
 * is cast to CssValueType, and a typed result must carry unit code 1 and a float value within
 * range, or an invalid-value error carrying its CSS text is thrown.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.valuetypes.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class RichnessProperty extends CssCompositeProperty {
    @Override
    public String getName() {
        return "richness";
    }

    @Override
    public int getId() {
        return 221;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.DEFAULT_RICHNESS;
    }

    @Override
    public CssValue parseValue(CssToken value, CssContext context) {
        // When castTo gives null, both checks are skipped and that null is what parseValue
        // returns, even if the superclass produced some other value.
        CssValueType typedVal = TypeConverter.castTo(super.parseValue(value, context), CssValueType.class);
        if (typedVal != null) {
            // only a plain number between 0 and 100 is accepted
            if (typedVal.getUnitType() != 1) {
                throw CssErrors.invalidValue(typedVal.getCssText());
            }

            float richness = typedVal.getFloatValue((short) 1);
            // Both ends are valid: 0 and 100 pass, while 100.5 or -1 throws.
            if (richness < 0.0F || richness > 100.0F) {
                throw CssErrors.invalidValue(typedVal.getCssText());
            }
        }

        return typedVal;
    }
}
