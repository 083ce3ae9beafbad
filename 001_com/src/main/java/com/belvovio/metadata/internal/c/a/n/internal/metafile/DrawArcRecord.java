/*
 * Renders the arc as a filled wedge and, when the renderer's isNotBlackFont check passes, also
 * appends that shape to the renderer's current path.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.geom.Arc2D;

/**
 * the DrawArc record
 */
final class DrawArcRecord extends ShapeRecordBase {
    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return 47;
    }

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {
        // Arc2D.PIE closes the arc with two lines to the center.
        Arc2D.Float arc = createArc(y.state.interpolationMode, Arc2D.PIE);
        y.fillShape(arc);
        if (y.isNotBlackFont()) {
            y.addShapeToPath(arc);
        }

        super.render(y, metafile, depth);
    }

}
