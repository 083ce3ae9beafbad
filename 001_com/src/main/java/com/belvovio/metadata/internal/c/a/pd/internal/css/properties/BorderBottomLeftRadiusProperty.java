/*
 * Handles border-bottom-left-radius as a list of one or two radii. parseValue collects each term
 * through the list parser and rejects three or more. computeValue duplicates a lone radius before
 * handing the list to the parent class, so a single zero, the initial value, becomes a pair before
 * that step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;

public class BorderBottomLeftRadiusProperty
    extends CssListProperty {
    
    @Override
    public String getName() {
        return "border-bottom-left-radius";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.BORDER_BOTTOM_LEFT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[]{CssValues.CSSKeywords.ZERO});
    }


    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        CSSValueList values = new CSSValueList();
        // Unlike a do-while, this loop turns a null term into an empty list, which passes the
        // count check.
        while (term != null) {
            CSSValue subValue = super.parseValue(term, resolver);
            values.add(subValue);
            term = term.next();
        }

        // Example: 1px 2px 3px has three items and throws invalidValue with the whole text.
        if (values.getLength() > 2) {
            throw CSSErrorFactory.invalidValue(values.getCSSText());
        }

        return values;
    }

    @Override
    public CSSValue computeValue(Element grandParent, CascadeResolver parent, String propertyOwnerName,
        CssProperty prop, CSSValue value, int selector) {

        CSSValueList values = ((CSSValueList) value);        
        // a single radius applies to both axes
        if (values.getLength() == 1) {
            // The list passed in is changed in place, not copied, so the caller's value also gains
            // the second item; 5px becomes 5px 5px.
            values.add(values.get_Item(0));
        }
        CSSValue result = super.computeValue(grandParent, parent, propertyOwnerName, prop, values, selector);
        return result;

    }


}
