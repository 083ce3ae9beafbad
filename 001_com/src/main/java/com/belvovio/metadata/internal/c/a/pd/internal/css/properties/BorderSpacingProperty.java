/*
 * Parses the inherited border-spacing property into a two-item CSSValueList. The CssListProperty
 * base parses each term in the chain, and negative numeric or function items are rejected. A
 * single value is duplicated, and more than two values are refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.css.values.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.values.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class BorderSpacingProperty extends CssListProperty {
    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.BorderSpacing;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // The initial list holds one ZERO, unlike parsed values, which always hold two.
        CSSValueList valueList = new CSSValueList();
        valueList.add(CSSKeywords.ZERO);
        return valueList;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver cascadeResolver) {
        GenericList values = new GenericList();
        // The do-while parses the first term before testing it, so the caller must pass a non-null
        // term.
        do {
            CSSValue value = super.parseValue(term, cascadeResolver);
            CSSValueItem item = (CSSValueItem) ValueConverter.castTo(value, CSSValueItem.class);
            // The item is measured in its own primitive type. For example, -1px reads as -1.0 and
            // raises invalidValue, while 0 is accepted.
            if (item != null && ((ValueConverter.isInstanceOf(item, CSSFunctionValueItem.class) || ValueConverter.isInstanceOf(item, CSSNumericItem.class)) && item.getFloatValue(item.getPrimitiveType()) < 0.0f)) {
                throw CSSErrorFactory.invalidValue(item.getCSSText());
            }
            values.addItem(value);
            term = term.getNext();
        } while (term != null);
        // For example, a single 2px becomes [2px, 2px].
        if (values.size() == 1) {
            values.addItem(values.get_Item(0));
        }
        // The count is checked only after every term is parsed. So 1px 2px -3px fails on the
        // negative value rather than on the count, while 1px 2px 3px reports the third value.
        if (values.size() > 2) {
            throw unexpectedValue(((CSSValue) values.get_Item(2)).toString());
        }
        return new CSSValueList(values);
    }
}
