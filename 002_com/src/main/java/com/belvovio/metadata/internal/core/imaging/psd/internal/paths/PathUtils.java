/*
 * Converts between plain AWT shapes, the editable BezierPath wrapper and PsdPath. It reuses an
 * existing BezierPath, or a PsdPath's inner path, rather than copying wherever the input type
 * allows.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.paths;

import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.ShapePath;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathUtils {
    /**
     * Null input gives null. Only a shape of some other type is copied into a new BezierPath, and
     * that constructor turns quadratic segments into cubics.
     */
    public static BezierPath asBezierPath(Shape path) {
        if (path == null) {
            return null;
        }

        if (path instanceof BezierPath) {
            return (BezierPath)path;
        }

        if (path instanceof PsdPath) {
            return ((PsdPath)path).getInnerPath();
        }

        return new BezierPath(path);
    }

    /**
     * Returns the very GeneralPath the BezierPath edits, not a copy, so changes show through both.
     */
    public static GeneralPath unwrapPath(BezierPath path) {
        return path.getPath();
    }

    public static PsdPath toGeometry(Shape path) {
        BezierPath bezierPath = asBezierPath(path);
        ShapePath decorator = new ShapePath(bezierPath);
        return new PsdPath(decorator.getPoints(), decorator.getCommands());
    }

    /**
     * A null shape matches neither type and comes back as null.
     */
    public static Shape unwrapShape(Shape shape) {
        if (shape instanceof BezierPath) {
            return unwrapPath((BezierPath)shape);
        }

        if (shape instanceof PsdPath) {
            return unwrapPath(((PsdPath)shape).getInnerPath());
        }

        return shape;
    }
}
