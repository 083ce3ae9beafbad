package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.CssIdentValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.CssErrors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

/**
 * Parses outline-width through CssPropertyBase, using the thin, medium and thick keywords, and
 * then rejects a negative number. The same keyword map is read by the outline shorthand to
 * recognize width names.
 */
public class OutlineWidthProperty extends CssPropertyBase {
    /**
     * Shared static map filled once at class load. The outline shorthand also routes a name found
     * here into outline-width.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("thin", CssKeywordValues.THIN);
        valueMap.put("medium", CssKeywordValues.MEDIUM);
        valueMap.put("thick", CssKeywordValues.THICK);
    }

    @Override
    public String getName() {
        return "outline-width";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OUTLINE_WIDTH;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // The base parser resolves keywords and numbers; this override only adds the sign check.
        CssValue cssValue = super.parse(input, environment);
        // Only values reporting CSS value type 1 are inspected, and only they are cast to
        // CssIdentValue.
        if (cssValue.getCssValueType() == 1) {
            final CssIdentValue value = (CssIdentValue) cssValue;
            // Negative widths are rejected
            if (value.getPrimitiveType() != 23 && value.getFloatValue((short) 1) < 0) {
                // Values of primitive type 23 are exempt. Others are read in unit 1, so a value
                // read as -2 throws, while 0 passes.
                throw CssErrors.negativeValue(cssValue.getCssText());
            }
        }
        // The base parser's result is returned unchanged when it passes.
        return cssValue;
    }
}
