/*
 * Reads and writes the drawing element of a part, using the reader and writer that
 * ShapeElementBase provides.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.DrawingElement;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ShapeNode;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.util.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

import java.util.Iterator;

class DrawingShapeWriter extends ShapeElementBase {
    /**
     * Scans the reader for each element named drawing, parses it into context and clears repeated
     * shape ids, then loads the shape tree into context's owner. Only direct sp children of the
     * shape tree are checked, and each drawing starts a fresh set of seen ids.
     */
    final void fixDuplicateShapeIds(ShapeContext3 context, LayoutOptions options) {
        this.slideNumber();

        while(this.getReader().read()) {
            if (this.getReader().getNodeType() == 1 && "drawing".equals(this.getReader().getLocalName())) {
                context.setDrawing(new DrawingElement(this.getReader()));
                ItemList usedIds = new ItemList<>();
                Iterator children = context.getDrawing().getShapeTree().getChildren().getEnumerator();

                try {
                    while(children.hasNext()) {
                        VmlChild child = (VmlChild)children.next();
                        if ("sp".equals(child.getName())) {
                            ShapeNode shape = (ShapeNode)child.getValue();
                            long id = shape.getNonVisualProperties().getDrawingProperties().getId();

                            // A non-zero id that was already seen is reset to zero
                            if ((id & 4294967295L) != 0L) {
                                if (usedIds.containsItem(id)) {
                                    shape.getNonVisualProperties().getDrawingProperties().setId(0L);
                                } else {
                                    usedIds.addItem(id);
                                }
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable, and the finally
                    // block runs even if a cast throws.
                    if (Operators.is(children, Disposable.class)) {
                        ((Disposable)children).dispose();
                    }
                }

                // Loading runs after the ids are fixed, so the owner gets no repeated non-zero id
                // among this drawing's direct sp children.
                SlideShapeSerializer.loadGroup(context.getOwner(), context.getDrawing().getShapeTree(), options);
            }
        }

        this.closeIfOpen();
    }

    /**
     * Fills a new DrawingElement's shape tree from context's owner through saveGroup and writes it
     * under the name drawing.
     */
    final void writeDrawingShape(ShapeContext3 context, SaveContextWithLocks saveContext) {
        this.flatten();
        DrawingElement drawing = new DrawingElement();
        SlideShapeSerializer.saveGroup(context.getOwner(), drawing.getShapeTree(), saveContext, null);
        drawing.write(null, this.getWriter(), "drawing");
        this.closePath();
    }

    public DrawingShapeWriter(PackagePart part, MathContext mathContext) {
        super(part, mathContext);
    }

    public DrawingShapeWriter(PackagePart part, PptxMediaContext mediaContext) {
        super(part, mediaContext);
    }
}
