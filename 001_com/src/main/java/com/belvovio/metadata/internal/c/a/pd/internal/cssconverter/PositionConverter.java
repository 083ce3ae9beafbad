/*
 * Post-processes computed position values. computeValue first lets the PropertyConverter base
 * compute the value. Only a Percent result is handed on, and only while property 153 resolves to
 * neither kind 1 nor kind 215. resolveAutoPosition then turns it into an absolute number or an
 * auto value, or leaves it as is, depending on property 86 of an ancestor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssconverter;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.PropertyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssAutoValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssNumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;

public class PositionConverter extends PropertyConverter {
    public PositionConverter(int rmlPropertyId) {
        super(rmlPropertyId);
    }

    @Override
    public Value computeValue(PropertyResolver resolver,
                         CSSValue cssValue,
                         StyleProperty context) {
        Value result = super.computeValue(resolver, cssValue, context);

        if (ValueConverter.isInstanceOf(result, Percent.class) &&
                resolver.resolveValue(153).getKind() != 1 &&
                resolver.resolveValue(153).getKind() != 215) {
            result = resolveAutoPosition(resolver, (Percent) result);
        }
        return result;
    }

    // Scales the percentage by property 86 of the nearest qualifying ancestor.
    private Value resolveAutoPosition(PropertyResolver resolver, Percent percent) {
        // The walk starts at the parent, not at resolver itself. It stops at the first ancestor
        // that holds character data or has element type 36.
        PropertyResolver parent = resolver.getParent();
        while (parent != null && parent.getContext().getCharData() == false && parent.getContext().getElementType() != 36) parent = parent.getParent();
        // No such ancestor, or one of element type 16, leaves the percentage unchanged. An
        // ancestor whose property 86 is itself a percentage does the same below.
        if (parent == null || parent.getContext().getElementType() == 16) return percent;
        if (parent.resolveValue(86).getKind() == 9) return new CssAutoValue(CssKeywordFactory.create(9, "AUTO"));
        if (ValueConverter.isInstanceOf(parent.resolveValue(86), Percent.class)) return percent;
        // For example, a factor of 0.5 and an ancestor value of 200 give the number 100.
        return CssNumberValue.fromNumber(percent.getFactor() * parent.resolveValue(86).asNumber().getValue());
    }
}
