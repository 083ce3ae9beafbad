/*
 * Declares the inherited volume property as a composite keyword property with six named levels and
 * medium as default. Its parse delegates to the base, then swaps a length or angle result whose
 * amount lies outside the range for the medium keyword. An out-of-range number therefore never
 * reaches the caller as an error.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssAngle;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssLengthType;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssValidityCheck;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssValueType;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssExpression;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class VolumeProperty extends CompositeKeywordProperty {
    private final static KeywordMap<CssValue> VolumeValues;

    @Override
    public String getName() {
        return "volume";
    }

    @Override
    public int getId() {
        return 282;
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
        return VolumeValues;
    }

    @Override
    public CssValue parse(CssExpression expression, CssContext context, String name, CssValidityCheck validityCheck, CssValue dependencies, int entryPoint) {
        // The base parse receives every argument unchanged; only its result is inspected
        // afterwards.
        CssValue result = super.parse(expression, context, name, validityCheck, dependencies, entryPoint);
        CssValueType number = null;
        // Both type tests run in turn, so a result that passed both would keep the angle cast.
        // Results of neither kind skip the range check.
        if (TypeConverter.isInstanceOf(result, CssLengthType.class)) {
            number = TypeConverter.castTo(result, CssLengthType.class);
        }
        if (TypeConverter.isInstanceOf(result, CssAngle.class)) {
            number = TypeConverter.castTo(result, CssAngle.class);
        }
        if (number != null) {
            // The amount is read with unit code 1, not the value's own unit. Bounds are inclusive:
            // 0 and 100 are kept, 150 becomes medium, and 50 returns the parsed result as is.
            float amount = number.getValue((short) 1);
            // values outside 0..100 fall back to the default
            if (amount < 0 || amount > 100) {
                return CssKeywords.MEDIUM;
            }
        }
        return result;
    }

    static {
        // Keyword table filled once at class load and shared by all instances through getKeywords.
        VolumeValues = new KeywordMap<>();
        VolumeValues.add("silent", CssKeywords.SILENT);
        VolumeValues.add("x-soft", CssKeywords.X_SOFT);
        VolumeValues.add("soft", CssKeywords.SOFT);
        VolumeValues.add("medium", CssKeywords.MEDIUM);
        VolumeValues.add("loud", CssKeywords.LOUD);
        VolumeValues.add("x-loud", CssKeywords.X_LOUD);
    }
}
