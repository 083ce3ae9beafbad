/*
 * Writes CSS declarations into a property store. Each name/value pair goes through setProperty,
 * which resolves the name to an index in the CascadeResolver, turns the term chain into a CSSValue
 * and stores it with its important flag. The store is an ElementCssProperty when an owner node is
 * given, otherwise a CssProperty bound to the resolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.ElementCssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ValueParserBase;

public class PropertyValueApplier implements StyleDeclaration {
    private CascadeResolver context;
    private CssProperty value;

    /**
     * A non-null ownerNode is cast to Element, so passing any other Node type throws
     * ClassCastException.
     */
    public PropertyValueApplier(CascadeResolver context, Node ownerNode) {
        this.context = context;
        if (ownerNode != null) {
            this.value = new ElementCssProperty((Element) ownerNode);
        } else {
            this.value = new CssProperty(context);
        }
    }

    public CssProperty getValue() {
        return value;
    }

    @Override
    public void setProperty(String propertyString, CSSTerm valueTerm, boolean important) {
        // The name returned by StringHelper.concatCulture is the one that is both looked up and
        // shown in error messages.
        String propertyName = StringHelper.concatCulture(propertyString);
        int propertyIndex = context.getPropertyIndex(propertyName);

        // An index of -1 means the resolver does not know the name. That case is only reported,
        // not thrown, and nothing is stored.
        if (propertyIndex != -1) {
            final ValueParserBase valueParser = context.getPropertyDescriptor(propertyIndex);

            if (!context.isInherited(propertyIndex)) {
                CSSValue cssValue;

                // Term types 12 and 51 map straight to INHERIT and INITIAL without consulting the
                // property's parser.
                if (valueTerm.getType() == 12) {
                    cssValue = CssValues.CSSKeywords.INHERIT;
                } else if (valueTerm.getType() == 51) {
                    cssValue = CssValues.CSSKeywords.INITIAL;
                } else {
                    cssValue = valueParser.parse(valueTerm, context);
                }

                // only a value of type 2 may be followed by further terms
                if ((cssValue.getCSSValueType() & 0xffff) != 2 && valueTerm.getNext() != null) {
                    // Thrown before setValue, so a rejected value leaves the stored property
                    // unchanged. For example, a type-12 term followed by another term lands here
                    // unless INHERIT's value type is 2.
                    throw CSSErrorFactory.invalidPropertyValues(propertyName);
                }

                value.setValue(propertyIndex, cssValue, important);
            } else {
                // The cast requires the descriptor of every index for which isInherited is true to
                // be a ShorthandValueParser. This applier, the whole term chain and the important
                // flag are passed on to it.
                ShorthandValueParser shorthandParser = (ShorthandValueParser) valueParser;
                shorthandParser.applyProperty(context, this, valueTerm, important);
            }
        } else {
            context.getErrorReporter().reportError(
                    new ParseError(StringHelper.format("Invalid property name '{0}'.", new Object[]{propertyName})));
        }
    }
}
