/*
 * Static helpers that combine a shape with a BaseRecord's clip by mode code: 0 replaces, 1
 * intersects, 2 unions, 3 complements, 4 excludes and 5 xors, and any other value does nothing.
 * The shape can be a path, a clip region or a rectangle. When the record is non-empty or has a
 * non-default clip, the region from getClip is modified in place and set back. Otherwise,
 * intersect acts like replace, union does nothing, and complement, exclude and xor start from a
 * new ClipRegion. translatePath shifts either the record's path or its clip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplayer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;

public final class PathEditor {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PathEditor() {
    }

    /**
     * For the combining modes, the path is first turned into a region with
     * GeometryConverter.toClipRegion.
     */
    public static void applyFigureOp(BaseRecord record, int mode, GraphicsPath path) {
        ClipRegion clip;
        switch (mode) {
            case 0:
                record.setPath(path);
                return;
            case 1:
                // The record counts as having clip state when it is non-empty or its clip is not
                // the default one.
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    clip = record.getClip();
                    clip.intersect(GeometryConverter.toClipRegion(path));
                    record.setClip(clip);
                    return;
                }
                // Intersecting with no existing clip is the same as taking the path as the clip.
                record.setPath(path);
                return;
            case 2:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    clip = record.getClip();
                    clip.union(GeometryConverter.toClipRegion(path));
                    record.setClip(clip);
                    return;
                }
                // A union with no existing clip leaves the record as it is.
                return;
            case 3:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    clip = record.getClip();
                } else {
                    // With no existing clip, the operation starts from a newly created region.
                    clip = new ClipRegion();
                }
                clip.complement(GeometryConverter.toClipRegion(path));
                record.setClip(clip);
                return;
            case 4:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    clip = record.getClip();
                } else {
                    clip = new ClipRegion();
                }
                clip.exclude(GeometryConverter.toClipRegion(path));
                record.setClip(clip);
                return;
            case 5:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    clip = record.getClip();
                } else {
                    clip = new ClipRegion();
                }
                clip.xor(GeometryConverter.toClipRegion(path));
                record.setClip(clip);
                return;
            default:
                return;
        }
    }

    /**
     * Mode 0 sets the clip even when it is null; in the other modes a null clip, or a null region
     * from getClip, leaves the record unchanged.
     */
    public static void applyNodeOp(BaseRecord record, int mode, ClipRegion clip) {
        ClipRegion tempRegion;
        switch (mode) {
            case 0:
                record.setClip(clip);
                return;
            case 1:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    if (clip != null) {
                        tempRegion = record.getClip();
                        if (tempRegion != null) {
                            tempRegion.intersect(clip);
                            record.setClip(tempRegion);
                            return;
                        }
                        return;
                    }
                    return;
                }
                record.setClip(clip);
                return;
            case 2:
                // This is the same clip-state test as in the other modes, with the negation moved
                // outside.
                if (!(record.isEmpty() && record.isDefaultClip()) && clip != null) {
                    tempRegion = record.getClip();
                    if (tempRegion != null) {
                        tempRegion.union(clip);
                        record.setClip(tempRegion);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tempRegion = record.getClip();
                } else {
                    tempRegion = new ClipRegion();
                }
                // Either region being null skips the operation and the setClip call.
                if (tempRegion != null && clip != null) {
                    tempRegion.complement(clip);
                    record.setClip(tempRegion);
                    return;
                }
                return;
            case 4:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tempRegion = record.getClip();
                } else {
                    tempRegion = new ClipRegion();
                }
                if (tempRegion != null && clip != null) {
                    tempRegion.exclude(clip);
                    record.setClip(tempRegion);
                    return;
                }
                return;
            case 5:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tempRegion = record.getClip();
                } else {
                    tempRegion = new ClipRegion();
                }
                if (tempRegion != null && clip != null) {
                    tempRegion.xor(clip);
                    record.setClip(tempRegion);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The rectangle is combined with the region directly; where a path is needed, it is built as a
     * single figure from the rectangle.
     */
    public static void applyFrameOp(BaseRecord record, int mode, RectangleF2 rect) {
        ClipRegion tmpRegion;
        switch (mode) {
            case 0:
                GraphicsPath path = new GraphicsPath();
                path.addFigure(PathFigure.createFromRectangle(rect));
                record.setPath(path);
                return;
            case 1:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tmpRegion = record.getClip();
                    tmpRegion.intersect(rect);
                    record.setClip(tmpRegion);
                    return;
                }
                path = new GraphicsPath();
                path.addFigure(PathFigure.createFromRectangle(rect));
                record.setPath(path);
                return;
            case 2:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tmpRegion = record.getClip();
                    tmpRegion.union(rect);
                    record.setClip(tmpRegion);
                    return;
                }
                return;
            case 3:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tmpRegion = record.getClip();
                } else {
                    tmpRegion = new ClipRegion();
                }
                tmpRegion.complement(rect);
                record.setClip(tmpRegion);
                return;
            case 4:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tmpRegion = record.getClip();
                } else {
                    tmpRegion = new ClipRegion();
                }
                // If getClip returned null, the operation is skipped but null is still passed to
                // setClip.
                if (tmpRegion != null) {
                    tmpRegion.exclude(rect);
                }
                record.setClip(tmpRegion);
                return;
            case 5:
                if (!record.isEmpty() || !record.isDefaultClip()) {
                    tmpRegion = record.getClip();
                } else {
                    tmpRegion = new ClipRegion();
                }
                if (tmpRegion != null) {
                    tmpRegion.xor(rect);
                }
                record.setClip(tmpRegion);
                return;
            default:
                return;
        }
    }

    /**
     * A non-default clip is moved through its path with a translation matrix; a default clip on a
     * non-empty record has its clip region moved instead; an empty record with a default clip is
     * left alone.
     */
    public static void translatePath(BaseRecord record, float dx, float dy) {
        if (!record.isDefaultClip()) {
            GraphicsPath path = record.getPath();
            // The path must not already carry a transform when the translation is applied.
            Trace.require(path.getTransform() == null);
            Matrix2 mtx = new Matrix2();
            mtx.translate(dx, dy);
            path.applyTransform(mtx);
            record.setPath(path);
        } else if (!record.isEmpty()) {
            Matrix2 mtx = record.getTransform();
            // The offsets are multiplied only by the record's scale factors, so dx 5 with scaleX 2
            // moves the clip by 10.
            dx *= mtx.getScaleX();
            dy *= mtx.getScaleY();

            ClipRegion clip = record.getClip();
            if (clip != null) {
                clip.translate(dx, dy);
            }
            // setClip is called even when the clip is null.
            record.setClip(clip);
        }
    }
}
