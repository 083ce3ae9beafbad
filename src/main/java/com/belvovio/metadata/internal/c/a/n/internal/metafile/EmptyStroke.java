/*
 * Stroke whose outline of any shape is a new empty path, so drawing with it paints nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

final class EmptyStroke implements Stroke {
    @Override
    final public Shape createStrokedShape(Shape shape) {
        return new GeneralPath(Path2D.WIND_NON_ZERO);
    }
}
