/*
 * Parses border-spacing as a list of one or two integer-property values, one per token in the
 * chain. Each token goes through the base integer parser, and length or angle results are checked
 * for a negative component. A lone value is duplicated so the list holds two entries, and a third
 * entry is rejected. The default is a one-element list holding the zero length.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssAngle;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssLengthType;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.types.TypeExtensions;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;

/**
 * {@code border-spacing} property.
 */
public class BorderSpacing extends CssIntegerProperty {

    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
	public int getId() {
        return 56;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list is built on each call rather than shared between calls.
        CssValueList list = new CssValueList();
        list.add(CssValues.CssKeywords.ZERO_LENGTH);
        return list;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        ItemList<CssValue> itemList = new ItemList<CssValue>();
        // The loop parses before it tests, so the token must not be null on entry; it follows
        // next() until the chain ends.
        do {
            CssValue result = super.parse(token, context);
            CssValueType css = TypeExtensions.castTo(result, CssValueType.class);
            if (css != null && (TypeExtensions.isInstanceOf(css, CssLengthType.class) || TypeExtensions.isInstanceOf(css, CssAngle.class)) && css.floatAt(css.getCount()) < 0) {
				// A negative length or angle aborts the whole parse with the offending text.
				throw CssErrors.invalidValue(css.getText());
			}
            itemList.addItem(result);
            token = token.next();
        } while (token != null);
        // a single value applies to both directions
        if (itemList.size() == 1) {
			// Example: the single input 2px yields the list [2px, 2px], with the same value object
			// in both slots.
			itemList.addItem(itemList.get_Item(0));
		}
        if (itemList.size() > 2) {
			// Three or more tokens fail here with the third value's text, and only after the whole
			// chain has been parsed.
			throw unexpectedValue(itemList.get_Item(2).toString());
		}
        CssValueList result = new CssValueList(itemList);
        return result;
    }

}
