/*
 * Defines color, id 72, as an inherited colour property parsed by CssColorParser, with
 * INITIAL_COLOR as its starting value. BorderTopColorProperty reads this id directly to resolve
 * current-color, so the number must stay as it is.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class ColorProperty extends CssColorParser {
    @Override
    public String getPropertyName() {
        return "color";
    }

    @Override
    public int getPropertyId() {
        return 72;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.INITIAL_COLOR;
    }
}
