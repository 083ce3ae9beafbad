/*
 * Stroke that turns every shape into an empty path, so drawing with it paints nothing; Pen uses it
 * for style 5.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import java.awt.geom.GeneralPath;

/**
 * Stroke that produces no outline.
 */
final class EmptyStroke implements java.awt.Stroke {
    
    /**
     * Returns an empty shape.
     * 
     * @param s the Shape
     * @return Shape
     */
    @Override
    public java.awt.Shape createStrokedShape(java.awt.Shape s) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
