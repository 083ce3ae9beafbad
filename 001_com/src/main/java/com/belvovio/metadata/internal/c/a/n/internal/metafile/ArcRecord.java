/*
 * Arc record that adds its open arc outline (Arc2D type 0, OPEN) to the renderer's current path
 * and then runs the parent's rendering step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;

public final class ArcRecord extends ArcBase
{
    public ArcRecord(final Rectangle rectangle, final Point point, final Point point2) {
        super(rectangle, point, point2);
    }
    
    public ArcRecord() {
    }
    
    @Override
    public int getRecordType() {
        return 2071;
    }
    
    @Override
    public void render(final Java2DRenderer java2DRenderer, final Metafile metafile, final int index) throws MetafileException {
        // The renderer's inPath state value is passed as the direction, so it decides whether the
        // sweep runs forward or backward.
        java2DRenderer.addShapeToPath(this.computeArc(java2DRenderer.state.inPath, 0));
        super.render(java2DRenderer, metafile, index);
    }
}
