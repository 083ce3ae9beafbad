/*
 * Collects one to four operands from a CSS value, pads them to four slots with padToFour, and
 * turns each slot into a ValueFactory through the overload of ValueFactory.create that takes a
 * plain CssValue. Unlike FlaggedQuadList and QuadOperands, items are neither cast to a number type
 * nor filtered for a keyword, so every list item becomes an operand.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.shared.core.css.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shared.core.css.system.collections.Generic.List;

import java.util.Iterator;

/**
 Wraps a list of quadruple operands of the alternate mode.
*/
public class QuadAmList extends NodeBase {
    private final ValueFactory first;
    private final ValueFactory second;
    private final ValueFactory third;
    private final ValueFactory fourth;

    // Construct operands from CSS value.
    private QuadAmList(CssValue source) {
        super(source);
        IGenericList<CssValue> operands = new List<CssValue>();

        // value type 2 is a list of values
        if (source.getValueType() == 2) {
            Iterator iterator = ((CssValueList) source).iterator();
            try {
                while (iterator.hasNext()) {
                    // Every list item is kept in its original order; no keyword is removed here.
                    operands.addItem((CssValue) iterator.next());
                }
            } finally {
                // Disposal sits in finally, so it happens even if iteration throws.
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // A non-list value is the only operand and ends up repeated in all four slots.
            operands.addItem(source);
        }

        operands = padToFour(operands);

        first = ValueFactory.create(operands.get_Item(0));
        second = ValueFactory.create(operands.get_Item(1));
        third = ValueFactory.create(operands.get_Item(2));
        fourth = ValueFactory.create(operands.get_Item(3));
    }

    public static QuadAmList create(CssValue source) {
        return new QuadAmList(source);
    }

    // Fills missing operands from the given ones.
    private IGenericList<CssValue> padToFour(IGenericList<CssValue> operands) {
        CssValue[] values = new CssValue[4];
        operands.copyToTArray(values, 0);

        // Empty slots are filled from earlier operands, e.g. a b becomes a b a b and a b c becomes
        // a b c b; a single a becomes a a a a, and four operands pass through unchanged.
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

        // The array is wrapped back into a generic list so the constructor can read the slots with
        // get_Item.
        return SystemArray.asGenericList(values);
    }

    /**
      Gets the first operand.
    */
    public ValueFactory getFirst() {
        return first;
    }

    /**
      Gets the second operand.
    */
    public ValueFactory getSecond() {
        return second;
    }

    /**
      Gets the third operand.
    */
    public ValueFactory getThird() {
        return third;
    }

    /**
      Gets the fourth operand.
    */
    public ValueFactory getFourth() {
        return fourth;
    }
}
