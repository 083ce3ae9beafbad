/*
 * Builds a group's child shapes from markup and writes them back into group markup.
 * populateChildren reads each child markup element into a newly created shape and keeps only some
 * of them in the list. populateChildrenLazy writes every shape not marked removed into the child
 * list of a group frame, and asks for that frame only when there is something to write.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.functional.Func;
import com.belvovio.metadata.internal.tablestyles.internal.markup.GroupShapeMarkup;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapeMarkup;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

import java.util.Iterator;

class GroupChildrenHelper {
    public static void populateChildren(ShapeList shapes, GroupShapeMarkup gfrm, ApplyOptions options) {
        if (gfrm == null) return;
        for (ShapeMarkup graphicElement : gfrm.getChildren()) {
            RangeView supportedShape = ((ShapeListImpl) shapes).createShape();
            ShapeSerializer.read(supportedShape, graphicElement, options);
            // A shape joins the list only when its type id equals Guid.EMPTY and reading left it
            // without a parent group. Every created shape must be an OleControlFrame, or the cast
            // throws.
            if (Guid.areEqual(((OleControlFrame) supportedShape).getTypeId(), Guid.EMPTY) && supportedShape.getParentGroup() == null) {
                shapes.add(supportedShape);
            }
        }
    }

    public static void populateChildrenLazy(ShapeList shapes, Func<GroupShapeMarkup> gfrm, SaveContext context) {
        // Returning before gfrm.invoke() means an empty list never causes the group frame markup
        // to be produced.
        if (shapes.size() == 0) return;
        GroupShapeMarkup frame = gfrm.invoke();
        Iterator<RangeView> iter = shapes.iterateShapes();
        try {
            while (iter.hasNext()) {
                RangeView shape = iter.next();
                if (((OleControlFrame) shape).isRemoved()) continue;
                ShapeSerializer.write(shape, frame.getChildList(), context);
            }
        } finally {
            // The iterator is disposed even when a write throws, but only when it implements
            // Disposable.
            if (TypeConverter.canCastTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
    }
}
