/*
 * Collects the outline calls it receives into one java.awt.geom.GeneralPath, passing moveTo,
 * lineTo, quadTo and curveTo through unchanged so the finished shape can be read back afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapePathBuilder implements PathSink {
    
    private GeneralPath path = new GeneralPath();
    
    @Override
    public void moveTo(float x, float y) {
        this.path.moveTo(x, y);
    }
    
    @Override
    public void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }
    
    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        this.path.quadTo(x1, y1, x2, y2);
    }
    
    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.path.curveTo(x1, y1, x2, y2, x3, y3);
    }
    
    @Override
    public void closePath() {
        // Closing an empty path would throw, so only close once a point exists.
        if (this.path.getCurrentPoint() != null) {
            this.path.closePath();
        }
    }
    
    @Override
    public void finish() {
    }
    
    /**
     * Returns the live path rather than a copy, so any later calls on this builder still change
     * the returned shape.
     */
    public Shape getPath() {
        return this.path;
    }
}
