/*
 * Defines border-spacing, an inherited length property holding one or two values. parseValue walks
 * the sibling nodes of the declaration and parses each through the length-property base class,
 * rejecting negative lengths and angles. It copies a lone value so that both directions are set,
 * rejects a third value, and returns the values as a list. The initial value is a one-entry list
 * holding zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssLengthProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssExceptions;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssAngleValue;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssLengthValue;
import com.belvovio.metadata.internal.ext.lib.engine.internal.primitives.CssNumberValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.ext.lib.engine.system.collections.Generic.List;

public class BorderSpacing extends CssLengthProperty {
    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        CssValueList result = new CssValueList();
        result.add(CssKeywords.ZERO);

        return result;
    }

    @Override
    public CssValue parseValue(CssNode declarationSet, StyleResolver resolver) {
        List<CssValue> values = new List<CssValue>();
        // The loop is a do-while, so the first node is parsed before any null test and
        // declarationSet must not be null.
        CssNode current = declarationSet;
        do {
            CssValue value = super.parseValue(current, resolver);

            // asType yields null for values that are not numbers, and those skip the sign check.
            CssNumberValue numberValue = TypeConverter.asType(value, CssNumberValue.class);
            if (numberValue != null) {
                if ((TypeConverter.isType(numberValue, CssLengthValue.class)
                        || TypeConverter.isType(numberValue, CssAngleValue.class)) && numberValue.getValue(numberValue.getUnit()) < 0) {
                    throw CssExceptions.negativeValue(numberValue.getCssText());
                }
            }

            values.addItem(value);
            current = current.getNext();
        }
        while (current != null);

        // A single value applies to both directions
        if (values.size() == 1) {
            values.addItem(values.get_Item(0));
        }

        // Every node is parsed before this check. So "1px 2px 3px" builds three entries and then
        // fails, reporting the third, while "4px" alone has already become [4px, 4px].
        if (values.size() > 2) {
            throw unexpectedValue(values.get_Item(2).toString());
        }

        return new CssValueList(values);
    }
}
