/*
 * A layout node with a position and a label. A label starting with an underscore marks the point
 * as hidden, and copyPositionTo overwrites the position from target.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public class NamedPoint extends LayoutNode {
    private PointF2 position;
    private String label;

    public final PointF2 getPosition() {
        return this.position;
    }

    public final void copyPositionTo(final PointF2 target) {
        target.copyTo(this.position);
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isHidden() {
        return IntegerConverter.startsWith(this.label, "_");
    }
}
