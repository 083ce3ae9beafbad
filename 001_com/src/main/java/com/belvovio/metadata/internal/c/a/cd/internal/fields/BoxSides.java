/*
 * Holds the four sides of a rectangle value. The sides are read from a rect node's top, right,
 * bottom and left fields, or set to four empty values when the source is the auto keyword.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.thirdparty.ported.css.internal.nodes.RectNode;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValues;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.EmfRecord;

public class BoxSides extends ValueBase {
    private ValueFactory top;
    private ValueFactory right;
    private ValueFactory bottom;
    private ValueFactory left;

    private BoxSides(CssValue value) {
        super(value);
        // Auto is tested by identity with the shared keyword object. Each side then gets
        // ValueFactory.empty() instead of staying null.
        if (value == CssValues.CssKeywords.AUTO) {
            top = ValueFactory.empty();
            right = ValueFactory.empty();
            bottom = ValueFactory.empty();
            left = ValueFactory.empty();
        }
        else {
            // Any value other than auto is read back through getSource and must be a RectNode,
            // otherwise the cast throws ClassCastException.
            RectNode rectNode = (RectNode)getSource();
            EmfRecord r = rectNode.getRect();
            top = ValueFactory.create(r.getTop());
            right = ValueFactory.create(r.getRight());
            bottom = ValueFactory.create(r.getBottom());
            left = ValueFactory.create(r.getLeft());
        }
    }

    public static BoxSides parse(CssValue value) {
        return new BoxSides(value);
    }

    public ValueFactory getTop() {
        return top;
    }

    public ValueFactory getRight() {
        return right;
    }

    public ValueFactory getBottom() {
        return bottom;
    }

    public ValueFactory getLeft() {
        return left;
    }
}
