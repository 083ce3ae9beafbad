/*
 * Builds four number operands from a CSS value of one to four items. A list value is spread across
 * four slots by splitOperands, which repeats earlier items to fill gaps, while any other value is
 * used for all four slots. Each slot is then cast to CssNumberValue and converted by ValueFactory.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.core.css.internal.measures.RasterImage2;
import com.belvovio.metadata.internal.shared.core.css.internal.numbers.CssNumberValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValueList;

/**
 Wraps a value of one to four operands.
*/
public class QuadOperands extends NodeBase {
    private final RasterImage2 first;
    private final RasterImage2 second;
    private final RasterImage2 third;
    private final RasterImage2 fourth;

    // Construct operands from CSS value.
    private QuadOperands(CssValue source) {
        super(source);
        CssValue[] values;
        // value type 2 is a list of values
        if (source.getValueType() == 2) {
            values = splitOperands(TypeConverter.cast(source, CssValueList.class));
        } else {
            // A non-list value fills all four slots with the same reference, giving the same
            // result as a one-item list.
            values = new CssValue[]{source, source, source, source};
        }

        // Every slot, including the repeated ones, must be a CssNumberValue for these casts to
        // succeed.
        first = ValueFactory.create((CssNumberValue) values[0]);
        second = ValueFactory.create((CssNumberValue) values[1]);
        third = ValueFactory.create((CssNumberValue) values[2]);
        fourth = ValueFactory.create((CssNumberValue) values[3]);
    }

    public static QuadOperands create(CssValue source) {
        return new QuadOperands(source);
    }

    // Fills missing operands from the given ones.
    private CssValue[] splitOperands(CssValueList source) {
        CssValue[] values = new CssValue[4];

        int count = source.getCount();
        // The list must hold at most four items, since a fifth would index past the end of the
        // four-slot array.
        for (int i = 0; i < count; i++) {
            values[i] = source.getItem(i);
        }

        // For example, three items a b c give a b c b, two give a b a b, and one is copied into
        // all four slots. An empty list leaves every slot null.
        switch (count) {
            case 1:
                values[3] = values[2] = values[1] = values[0];
                break;
            case 2:
                values[2] = values[0];
                values[3] = values[1];
                break;
            case 3:
                values[3] = values[1];
                break;
        }

        return values;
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
}
