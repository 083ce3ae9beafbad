/*
 * Defines the non-inherited background-color property, whose default is BACKGROUND_COLOR_DEFAULT,
 * and adjusts color resolution before handing off to the CssColorParser base.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;
import com.belvovio.metadata.internal.c.a.s.internal.cssprimitives.CssValidityCheck;

/// <summary>
/// Represents the "background-color" property.
/// </summary>
public class BackgroundColorProperty extends CssColorParser {
    public BackgroundColorProperty() {
    }

    @Override
    public String getName() {
        return "background-color";
    }

    @Override
    public int getId() {
        return 20;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.BACKGROUND_COLOR_DEFAULT;
    }

    /**
     * A null color or the INITIAL keyword is replaced by BACKGROUND_COLOR_DEFAULT and still goes
     * through the base resolver. CURRENT_COLOR instead returns straight from the context, using
     * the value held under another property id, so the base resolver never sees it. The
     * comparisons are by reference, so only the shared keyword instances match.
     */
    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String baseAddress, CssValidityCheck validityCheck, CssValue color, int startIndex) {
        if (color == null || CssValues.CssKeywords.INITIAL == color) {
            color = CssValues.CssKeywords.BACKGROUND_COLOR_DEFAULT;
        } else if (CssValues.CssKeywords.CURRENT_COLOR == color) {
            // resolved from the value of property 72
            return context.resolveValue(expression, baseAddress, context.getPropertyValue(72));
        }
        return super.resolveColor(expression, context, baseAddress, validityCheck, color, startIndex);
    }
}
