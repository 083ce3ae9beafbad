/*
 * Turns a CSS value into a left and a right length, so that both edges are set whether the source
 * gave one value or two.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;

public class EdgePair extends FillBase {
    private CssFormats left;
    private CssFormats right;

    private EdgePair(CssValue source) {
        super(source);

        // A source counted as two is read as a list. A one-item list, or any source not counted as
        // two, gives the same length to both edges. Two items map first to left and second to
        // right.
        if (source.getValueCount() == 2) {
            CssValueList values = (CssValueList) getSource();

            if (values.size() == 1) {
                LengthValue value = LengthValue.fromCode((CssPrimitiveValue) values.get(0));
                this.right = value;
                this.left = value;
            } else {
                // For example, a list of 4px then 8px gives left 4px and right 8px.
                this.left = LengthValue.fromCode((CssPrimitiveValue) values.get(0));
                this.right = LengthValue.fromCode((CssPrimitiveValue) values.get(1));
            }
        } else {
            LengthValue value = LengthValue.fromCode((CssPrimitiveValue) source);
            this.right = value;
            this.left = value;
        }
    }

    public static EdgePair of(CssValue source) {
        return new EdgePair(source);
    }

    public CssFormats getRight() {
        return this.right;
    }

    public CssFormats getLeft() {
        return this.left;
    }
}
