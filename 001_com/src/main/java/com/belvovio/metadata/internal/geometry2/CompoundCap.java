/*
 * Builds margins for a compound source: the parent's own margins, then one child margin for each
 * cap the source lists.
 */
package com.belvovio.metadata.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ClipShape;

import java.util.ArrayList;
import java.util.List;

public class CompoundCap extends CompoundMargin {

    public List<CompoundMargin> children;

    public CompoundCap(com.belvovio.metadata.internal.c.a.s.internal.caps.LayoutBase source, ClipShape start, ClipShape end) {
        super(source, start, end);

        List<com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord> group = source.getCaps();
        children = new ArrayList<CompoundMargin>(group.size());
        for (com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord compCap : group) {
            // Each child holds the same start and end point objects as the parent, so changing one
            // point affects them all.
            children.add(new CompoundMargin(compCap, start, end));
        }
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<CompoundMargin> getChildren() {
        return children;
    }
}
