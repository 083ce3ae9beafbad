/*
 * Converts between AWT Shape, MarkedPath and GraphicsPath: asPath brings any shape to a
 * MarkedPath, toWrapper builds a GraphicsPath from that path's points and point types through
 * BitStream, and unwrap goes the other way to a plain GeneralPath.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.drawing2d.BitStream;
import com.belvovio.metadata.internal.pattern.GraphicsPath;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapeConverter {
    
    /**
     * A null shape gives null, and an existing MarkedPath is returned as is rather than wrapped
     * again.
     */
    public static MarkedPath asPath(Shape shape) {
        if (shape == null) {
            return null;
        }
        
        if (shape instanceof MarkedPath) {
            return (MarkedPath)shape;
        }
        
        if (shape instanceof GraphicsPath) {
            // Unwrap the MarkedPath held by the GraphicsPath.
            return ((GraphicsPath)shape).getNativePath();
        }
        
        return new MarkedPath(shape);
    }
    
    public static GeneralPath toGeneralPath(MarkedPath shape) {
        return shape.getGeneralPath();
    }
    
    public static GraphicsPath toWrapper(Shape shape) {
        MarkedPath gp = asPath(shape);
        BitStream bits = new BitStream(gp);
        return new GraphicsPath(bits.getPoints(), bits.getPointTypes());
    }
    
    /**
     * Anything that is neither a MarkedPath nor a GraphicsPath, null included, is returned
     * unchanged.
     */
    public static Shape unwrap(Shape shape) {
        if (shape instanceof MarkedPath) {
            return toGeneralPath((MarkedPath)shape);
        }
        
        if (shape instanceof GraphicsPath) {
            // GraphicsPath holds a MarkedPath.
            return toGeneralPath(((GraphicsPath)shape).getNativePath());
        }
        
        return shape;
    }
}
