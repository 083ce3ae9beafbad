/*
 * A PenElement subtype that dispatches to the visitor's visitPath only while visible, so every
 * visitor skips hidden captions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

@ApiAttribute
public class Caption extends PenElement {
    public Caption(FloatPoint location, String name, float size) {
        super(location, name, size);
    }

    public Caption() {}

    @Override
    public void accept(ShapeVisitor visitor) {
        if (isVisible()) {
            visitor.visitPath(this);
        }
    }
}
