/*
 * Defines the border-right-width longhand, a non-inherited property with medium as its initial
 * value. It accepts thin, medium and thick from its static table besides whatever its
 * keyword-property base class parses. computeValue first resolves the same element's
 * border-right-style through the resolver and forces a zero width when that style is none or
 * hidden. Only otherwise does it look at the declared value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssKeywordProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ext.lib.engine.internal.maps.KeywordMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssRuleContext;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssTerm;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;

public class BorderRightWidth extends CssKeywordProperty {
    /**
     * Static and shared by all instances, filled once by the initializer below.
     */
    private static KeywordMap<CssValue> widthKeywords = new KeywordMap<CssValue>();

    static {
        widthKeywords.put("thin", CssKeywords.THIN);
        widthKeywords.put("medium", CssKeywords.MEDIUM);
        widthKeywords.put("thick", CssKeywords.THICK);
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_RIGHT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return widthKeywords;
    }

    @Override
    public CssValue computeValue(CssTerm term, StyleResolver resolver, String bindingname, CssRuleContext parent, CssValue result, int specificity) {
        // The style is resolved by ordinal with the same term and binding name, so computing this
        // width needs border-right-style to be resolvable at this point.
        CssValue op = resolver.resolveValue(term, bindingname, resolver.getOrdinalOf(CssPropertyName.BORDER_RIGHT_STYLE));
        // A border styled none or hidden has zero width
        if (CssKeywords.NONE == op || CssKeywords.HIDDEN == op) {
            return CssKeywords.ZERO;
        }

        // Because the style test runs first, "initial" computes to ZERO when the style is none and
        // to MEDIUM only when the style draws a border.
        if (result == CssKeywords.INITIAL) {
            return CssKeywords.MEDIUM;
        }

        return super.computeValue(term, resolver, bindingname, parent, result, specificity);
    }
}
