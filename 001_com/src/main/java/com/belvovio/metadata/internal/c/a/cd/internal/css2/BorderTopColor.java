/*
 * Defines border-top-color, a non-inherited color property whose initial value is currentColor.
 * computeValue resolves a missing, currentColor or initial value to the element's color property
 * through the resolver. Any other value is computed by the color-property base class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssColorProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssRuleContext;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssTerm;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;

public class BorderTopColor extends CssColorProperty {
    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_TOP_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue computeValue(CssTerm term, StyleResolver resolver, String bindingname, CssRuleContext parent, CssValue result, int specificity) {
        // Missing, currentColor and initial take the value of the color property
        if (result == null || CssKeywords.CURRENT_COLOR == result || CssKeywords.INITIAL == result) {
            // The color property is looked up by ordinal and resolved with the same term and
            // binding name. The border thus takes the computed color value of the same element.
            return resolver.resolveValue(term, bindingname, resolver.getOrdinalOf(CssPropertyName.COLOR));
        }

        // Explicitly declared colors are left to the base class.
        return super.computeValue(term, resolver, bindingname, parent, result, specificity);
    }
}
