package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;

// converts Java 2D composites, strokes and paints into metafile objects
public interface GraphicsFactory {
    /**
     * Each method converts one Java 2D object into its metafile form.
     */
    PenTag createComposite(Composite composite);

    DashStyle createStroke(Stroke strokeObj);

    BrushRecord createPaint(Paint p);
}
