/*
 * Parses the top border color through CssColorParser. When no explicit color was set, it resolves
 * to the element's computed color property instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssColorParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;

/**
 * Implementation of the `border-top-color` property.
 */
public class BorderTopColor extends CssColorParser {
    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_TOP_COLOR;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    /**
     * initialColor acts as a marker rather than a concrete color: resolveValue treats it like null
     * and replaces it with the computed color.
     */
    @Override
    public CSSValue getInitialValue() {
        return CssValues.CSSKeywords.initialColor;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver evaluator, String pseudoElement, CssProperty decl, CSSValue computed, int priority) {
        // A set color that is not initialColor resolves normally; null and
        // initialColor fall through to the element's computed color.
        if (computed != null && !CSSValue.op_Equality(CssValues.CSSKeywords.initialColor, computed)) {
            return super.resolveValue(element, evaluator, pseudoElement, decl, computed, priority);
        }

        // Fall back to the computed value of the color property.
        CSSValue colorComputed = evaluator.getComputedValue(element, pseudoElement, evaluator.getPropertyIndex(OperatorCode.COLOR));
        // The computed color is returned as is, without passing through super.resolveValue, so it
        // is whatever the resolver holds for color on this element and pseudo-element.
        return colorComputed;
    }
}
