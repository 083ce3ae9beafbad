/*
 * A ShapeData whose children are one plain ShapeData per part of a CompoundDecoration, each child
 * sharing the parent's start and end PointF objects.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.CompoundDecoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.Decoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PointF;

import java.util.ArrayList;
import java.util.List;

public class CompoundPath extends ShapeData {
    public List<ShapeData> children;

    public CompoundPath(CompoundDecoration shape, PointF first, PointF last) {
        super(shape, first, last);
        List childShapes = shape.getParts();
        this.children = new ArrayList(childShapes.size());
        for (Decoration child : (List<Decoration>) childShapes) {
            // The constructor is called directly rather than create, so a part that is itself
            // compound becomes a plain ShapeData here.
            this.children.add(new ShapeData(child, first, last));
        }
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<ShapeData> getChildren() {
        return this.children;
    }
}
