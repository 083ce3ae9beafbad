/*
 * Decides whether an element counts as an empty shape by finding the Shape it belongs to in its
 * parent ShapeGroup.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.internal.drawing.ShapeGroup;
import com.belvovio.metadata.internal.core.imaging.engine.internal.runtime.TypeUtils;

public class ShapeVisibilityChecker extends ElementBase {

    @Override
    public boolean isEmptyShape() {
        Shape shape = getOwnerShape();
        return shape == null || shape.isEmpty();
    }
    
    public final Shape getOwnerShape() {
        ShapeGroup ownerShas = TypeUtils.as(getParent(), ShapeGroup.class);
        if (ownerShas == null) {
            return null;
        }
        // Slot 1 of the locate result is used as the index into getShapes; a negative value means
        // the element was not found.
        int index = new ShapeLocator(ownerShas).locate(this)[1];
        if (index < 0) {
            return null;
        }
        return (Shape)ownerShas.getShapes()[index];
    }
}
