/*
 * Holds margin data for a compound path: its own margins plus one plain MarginData per child path
 * from LayoutOptions.getPaths. All of them share the same start point and direction objects.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.points.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.caps.CapPath;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.caps.LayoutOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound path margins
 */
public class CompoundMargins extends MarginData {
    /**
     * Compound path children
     */
    public List<MarginData> children;

    public CompoundMargins(LayoutOptions path, PointF2 startPoint, PointF2 endPoint) {
        super(path, startPoint, endPoint);
        List<CapPath> childPaths = path.getPaths();
        children = new ArrayList<MarginData>(childPaths.size());
        // Children are built with the constructor rather than MarginData.create, so a child path
        // is never expanded into nested compound margins.
        for (CapPath childPath : childPaths) {
            children.add(new MarginData(childPath, startPoint, endPoint));
        }
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<MarginData> getChildren() {
        return children;
    }
}
