/*
 * Builds a margin for a compound shape plus one child Margin per sub-path, each sharing the same
 * start and end points; the outer bounds come from the parent shape, and each child's bounds come
 * from its own sub-path.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

import com.belvovio.metadata.internal.elements.internal.shapes.BlobFunction;
import com.belvovio.metadata.internal.elements.internal.shapes.LayoutOptions;
import com.belvovio.metadata.internal.elements.internal.geometry.PointF2;

import java.util.ArrayList;
import java.util.List;

public class CompoundPath extends Margin {

    public List<Margin> subPaths;

    public CompoundPath(LayoutOptions path, PointF2 start, PointF2 end) {
        super(path, start, end);

        List<BlobFunction> paths = path.getSubPaths();
        subPaths = new ArrayList<Margin>(paths.size());

        // Every child receives the same start and end objects, so mutating either point is seen by
        // all children.
        for (BlobFunction subPath : paths)
            subPaths.add(new Margin(subPath, start, end));
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<Margin> getSubPaths() {
        return subPaths;
    }
}
