/*
 * Parses transition-property as a comma-separated list of names. Each name becomes either the
 * shared ALL keyword or an identifier value from CSSValueFactory.createIdent. The keyword "none"
 * is handled specially: it ends parsing at once and returns a list holding only NONE. Lists are
 * wrapped in a CSSValueList with the flag true, matching the initial one-item ALL list, and the
 * property is not inherited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class TransitionPropertyListProperty extends ValueParserBase {
    @Override
    public String getName() {
        return "transition-property";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TransitionProperty;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(true, new CSSValue[] { CSSKeywords.ALL });
    }

    @Override
    public CSSValue parseValue(CSSTerm value, CascadeResolver resolver) {
        GenericList<CSSValue> items = new GenericList<CSSValue>();
        String keyword;

        // A normal step ends with continue. The break on a null next term leaves only the switch,
        // and the break after the switch then leaves the loop.
        while (true) {
            switch (value.getType()) {
                case 35:
                    // Both comparisons use the result of StringHelper.concatCulture, while
                    // createIdent below receives the raw term text.
                    keyword = StringHelper.concatCulture(value.getText());
                    // "none" is only allowed as the single value
                    if ("none".equals(keyword)) {
                        // Example: "opacity, none" throws here because opacity is already in the
                        // list, while "none, opacity" throws at the next check instead.
                        if (items.size() != 0)
                            throw unexpected(value.getText());

                        if (value.getNext() != null)
                            throw unexpected(value.getNext().getText());

                        items.addItem(CSSKeywords.NONE);
                        return new CSSValueList(true, items);
                    }

                    // Any other type-35 name, such as "opacity", goes to createIdent. Unlike
                    // "none", "all" may appear alongside other names.
                    if ("all".equals(keyword)) {
                        items.addItem(CSSKeywords.ALL);
                    } else {
                        CSSValue item = CSSValueFactory.createIdent(value.getText());
                        items.addItem(item);
                    }

                    value = value.getNext();
                    if (value == null)
                        break; // no more terms; leaves the switch, then the loop

                    // The term after a name must be the type-0 separator, so "opacity color"
                    // throws with the second term's type.
                    if (0 != value.getType()) {
                        throw unexpected(value.getType());
                    }

                    // A trailing comma is rejected as an unexpected comma.
                    if (value.getNext() == null)
                        throw unexpected(value.getType());
                    value = value.getNext();
                    continue;

                // Any term that is not type 35 is rejected, including a leading comma.
                default:
                    throw unexpected(value.getType());
            }

            break;
        }
        return new CSSValueList(true, items);
    }
}
