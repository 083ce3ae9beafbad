package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

/**
 * Declares stroke as a non-inherited property with id 301. Its parsing comes from CssColorParser,
 * and it defaults to the shared INITIAL_STROKE constant.
 */
public class StrokeProperty extends CssColorParser {
    @Override
    public java.lang.String getCssName() {
        return "stroke";
    }

    @Override
    public int getPropertyId() {
        return 301;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.INITIAL_STROKE;
    }
}
