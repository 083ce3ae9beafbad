/*
 * Strokes every shape to an empty path, so outlines drawn with it leave no marks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

final class NullStroke implements Stroke {
    @Override
    public Shape createStrokedShape(Shape shape) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
