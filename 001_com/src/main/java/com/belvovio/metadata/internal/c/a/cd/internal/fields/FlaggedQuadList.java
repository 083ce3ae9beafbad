/*
 * Turns a CSS value of one to four number operands, optionally mixed with a flag keyword, into
 * four fixed operands plus a boolean flag. The constructor, reached through create, splits a list
 * value into operands while pulling out the keyword. It then has padToFour fill all four slots and
 * converts each slot through ValueFactory. The operands never change after construction; only the
 * flag can change later, through setFlag.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.core.css.internal.measures.RasterImage2;
import com.belvovio.metadata.internal.shared.core.css.internal.numbers.CssNumberValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValues;
import com.belvovio.metadata.internal.shared.core.css.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shared.core.css.system.collections.Generic.List;

import java.util.Iterator;

/**
 Wraps one to four operands with an optional flag keyword.
*/
public class FlaggedQuadList extends NodeBase {
    private final RasterImage2 first;
    private final RasterImage2 second;
    private final RasterImage2 third;
    private final RasterImage2 fourth;
    /**
     * Set during construction only when the flag keyword appears inside a list value; a non-list
     * source never sets it, and setFlag can change it afterwards.
     */
    private boolean flag;

    // Construct operands from CSS value.
    private FlaggedQuadList(CssValue source) {
        super(source);
        IGenericList<CssValue> operands = new List<CssValue>();

        // value type 2 is a list of values
        if (source.getValueType() == 2) {
            Iterator iterator = ((CssValueList) source).iterator();
            try {
                while (iterator.hasNext()) {
                    CssValue operand = (CssValue) iterator.next();
                    // Matched by reference against the shared keyword instance, so the keyword is
                    // dropped wherever it sits in the list, e.g. a list of a, the keyword and b
                    // leaves operands a and b.
                    if (operand == CssValues.CssKeywords.flagKeyword) {
                        flag = true;
                    } else {
                        operands.addItem(operand);
                    }
                }
            } finally {
                // Disposal runs in finally, so the iterator is released even when a cast inside
                // the loop throws.
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // A value that is not a list becomes the only operand, which padToFour then copies
            // into all four slots.
            operands.addItem(source);
        }

        operands = padToFour(operands);

        // Each padded slot is cast to CssNumberValue, so every operand other than the flag keyword
        // must be a number value.
        first = ValueFactory.create((CssNumberValue) operands.get_Item(0));
        second = ValueFactory.create((CssNumberValue) operands.get_Item(1));
        third = ValueFactory.create((CssNumberValue) operands.get_Item(2));
        fourth = ValueFactory.create((CssNumberValue) operands.get_Item(3));
    }

    public static FlaggedQuadList create(CssValue source) {
        return new FlaggedQuadList(source);
    }

    // Fills missing operands from the given ones.
    private IGenericList<CssValue> padToFour(IGenericList<CssValue> operands) {
        CssValue[] values = new CssValue[4];
        operands.copyToTArray(values, 0);

        // Empty slots are filled by repeating earlier operands: one operand a gives a a a a, two
        // give a b a b, three give a b c b, and four need no change. With no operands, such as a
        // list holding only the flag keyword, all four slots stay null.
        switch (operands.size()) {
            case 1:
                values[3] = values[2] = values[1] = operands.get_Item(0);
                break;
            case 2:
                values[2] = operands.get_Item(0);
                values[3] = operands.get_Item(1);
                break;
            case 3:
                values[3] = operands.get_Item(1);
                break;
        }

        return SystemArray.asGenericList(values);
    }

    /**
      Gets the first operand.
    */
    public RasterImage2 getFirst() {
        return first;
    }

    /**
      Gets the second operand.
    */
    public RasterImage2 getSecond() {
        return second;
    }

    /**
      Gets the third operand.
    */
    public RasterImage2 getThird() {
        return third;
    }

    /**
      Gets the fourth operand.
    */
    public RasterImage2 getFourth() {
        return fourth;
    }

    /**
      Gets or sets the flag value.
    */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }
}
