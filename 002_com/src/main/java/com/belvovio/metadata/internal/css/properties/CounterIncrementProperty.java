/*
 * Defines counter-increment and parses its value token by token into a list of numbers and counter
 * names. One keyword table, holding only "none", decides which identifiers collapse the value to
 * NONE, and getKeywords returns that same table. resolveValue is overridden only to pass its
 * arguments unchanged to the superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValueList;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssExpression;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.valuetypes.CssIdentifier;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.valuetypes.CssLengthType;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.valuetypes.CssValidityCheck;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class CounterIncrementProperty extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("none", CssValues.CssKeywords.NONE);
    }

    @Override
    public String getName() {
        return "counter-increment";
    }

    @Override
    public int getId() {
        return 84;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken value, CssContext context) {
        // Tokens are read through getNext until null, so an empty chain returns an empty list
        // rather than NONE.
        CssValueList list = new CssValueList();

        while (value != null) {
            switch (value.getKind()) {
                // A kind-12 token anywhere returns INHERIT at once and discards whatever was
                // already collected.
                case 12:
                    return CssValues.CssKeywords.INHERIT;
                case 13:
                    // The numeric value is wrapped with unit code 1; for "foo 2" the list becomes
                    // the counter name foo followed by this 2.
                    list.append(new CssLengthType(value.getNumericValue(), (short) 1));
                    break;
                case 35:
                    // any keyword ("none") makes the whole value "none"
                    if ((CssValue) this.getKeywords().lookup(value.getText()) != null) {
                        return CssValues.CssKeywords.NONE;
                    }

                    // Any other identifier becomes a counter name. The keyword lookup above uses
                    // the raw token text, with no normalization step.
                    list.append(CssIdentifier.createCounterName(value.getText()));
                    break;
                default:
                    // Any other token kind aborts the parse with an exception, so no partial list
                    // is returned.
                    throw CssErrors.unexpectedToken(value.getKind());
            }

            value = value.getNext();
        }

        return list;
    }

    @Override
    public CssValue resolveValue(CssExpression expr, CssContext context, String value, CssValidityCheck validityCheck,
                                 CssValue currentValue, int index) {
        return super.resolveValue(expr, context, value, validityCheck, currentValue, index);
    }
}
