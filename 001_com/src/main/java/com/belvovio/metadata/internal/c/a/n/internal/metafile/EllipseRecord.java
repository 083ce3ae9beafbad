package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends BoundedRecord2 {

    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    public EllipseRecord() {
    }

    @Override
    public int getRecordType(){
        return 1048;
    }

     // Draw Ellipse;

    @Override
    /**
     * Renders an Ellipse.
     *
     * @param     renderer Target renderer
     * @param     metafile The metafile
     * @param     handleIndex The index of the Graphics Object to use
     */
    public void render(Java2DRenderer renderer, Metafile metafile, int handleIndex)    throws MetafileException {
        // The ellipse is filled. When isNotBlackFont is true, the same shape is also added to the
        // current path before the base render runs.
        Ellipse2D.Float shape = new Ellipse2D.Float(
            bounds.x, bounds.y, bounds.width, bounds.height
        );

        renderer.fillShape(shape);
        if (renderer.isNotBlackFont()) {
            renderer.addShapeToPath(shape);
        }
        super.render(renderer, metafile, handleIndex);
    }
}
