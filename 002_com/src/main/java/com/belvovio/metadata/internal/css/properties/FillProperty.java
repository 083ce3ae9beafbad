/*
 * Defines the non-inherited fill property as a plain CssColorParser; only its name, id and
 * FILL_DEFAULT default are specific, and color resolution is left entirely to the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;

/// <summary>
/// Represents the "fill" property.
/// </summary>
public class FillProperty extends CssColorParser {
    public FillProperty() {
    }

    @Override
    public String getName() {
        return "fill";
    }

    @Override
    public int getId() {
        return 300;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.FILL_DEFAULT;
    }
}
