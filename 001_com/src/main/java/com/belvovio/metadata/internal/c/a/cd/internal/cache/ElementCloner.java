/*
 * Deep-copies a drawing-element tree for the reference cache. deepCopy checks the runtime type and
 * hands the element to one private copier per supported kind. The container kinds (CanvasShape,
 * VectorPath, PolyPath) copy their own settings and then call deepCopy again on each child, so
 * whole subtrees get copied. The leaf kinds are rebuilt from their point data or brush. Every
 * copier marks its result dirty, while markDirtyRecursive marks an existing tree dirty in place.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cache;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.drawing.ClipShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.drawing.KeyValueEntry;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;

import java.util.Iterator;

/**
 * Performs a deep cloning of the {@link ClipShape} and its internal structure and considering supported types.
 */
public final class ElementCloner {

    /**
     * Deep-clones the specified {@link ClipShape} object.
     *
     * @param g the element to copy.
     * @return a copy of the specified element, or the element itself if its type is not supported.
     */
    public static ClipShape deepCopy(final ClipShape g) {
        // The checks run in order and the first match picks the copier, so moving a check changes
        // which copier handles an element that passes more than one check.
        if (TypeConverter.isInstanceOf(g, CanvasShape.class)) {
            return copyContainer(((CanvasShape) (g)));
        }

        if (TypeConverter.isInstanceOf(g, VectorPath.class)) {
            return copyGroup(((VectorPath) (g)));
        }

        if (TypeConverter.isInstanceOf(g, PolyPath.class)) {
            return copyParagraph(((PolyPath) (g)));
        }

        if (TypeConverter.isInstanceOf(g, BezierSegment.class)) {
            return copyValue(((BezierSegment) (g)));
        }

        if (TypeConverter.isInstanceOf(g, RectangleF2.class)) {
            return copyArrayNode(((RectangleF2) (g)));
        }

        if (TypeConverter.isInstanceOf(g, PolyLineSegment.class)) {
            return copyArray(((PolyLineSegment) (g)));
        }

        if (TypeConverter.isInstanceOf(g, GlyphRun.class)) {
            return copyShape(((GlyphRun) (g)));
        }

        // Any unsupported type is returned as the same instance, so the caller and the source
        // share it.
        return g;
    }

    /**
     * Marks the element and all of its descendants dirty.
     *
     * @param g the element to mark; ignored if {@code null}.
     */
    static void markDirtyRecursive(final ClipShape g) {
        if (null == g) {
            return;
        }

        g.setDirty(true);
        // A null cast result means the element has no children, so the walk marks this node and
        // stops. The recursion depth equals the depth of the tree.
        final ElementList gc = TypeConverter.cast(g, ElementList.class);
        if (gc == null) {
            return;
        }

        for (int i = 0; i < gc.getCount(); i++) {
            markDirtyRecursive(gc.get(i));
        }
    }

    /**
     * Copies a canvas, shallow-copying its properties and deep-copying its children.
     *
     * @param source the canvas to copy.
     * @return the copy.
     */
    private static CanvasShape copyContainer(final CanvasShape source) {
        final CanvasShape tr = new CanvasShape();
        // The clip and transform are assigned as the same objects the source holds, not as copies.
        tr.setClip(source.getClip());
        tr.setTransform(source.getTransform());
        //perform shallow clone of properties
        Iterator iterator = source.getProperties().iterator();
        // The finally block disposes the iterator whenever it is Disposable, even if copying an
        // entry throws.
        try {
            while (iterator.hasNext()) {
                KeyValueEntry tp = (KeyValueEntry) iterator.next();
                // Each key is set on the new canvas with the source's value object, so the
                // property values stay shared.
                tr.getProperties().set(tp.getKey(), tp.getValue());
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        tr.setOpacity(source.getOpacity());
        tr.setOpacityMask(source.getOpacityMask());
        tr.setLayer(source.getLayer());
        tr.setDirty(true);
        for (int y = 0; y < source.getCount(); y++) {
            // Children are copied in index order, so the copy keeps the source's child order. Each
            // nested container is copied through another deepCopy call.
            tr.add(deepCopy(source.get(y)));
        }
        return tr;
    }

    private static VectorPath copyGroup(final VectorPath source) {
        final VectorPath tr = new VectorPath();
        tr.setClip(source.getClip());
        // Unlike the canvas copier, this one passes the transform to applyTransform instead of a
        // setter.
        tr.applyTransform(source.getTransform());
        tr.setApplied(source.isApplied());
        tr.setBrush(source.getBrush());
        tr.setOpacity(source.getOpacity());
        tr.setLayer(source.getLayer());
        tr.setFillMode(source.getFillMode());
        tr.setDirty(true);
        for (int y = 0; y < source.getCount(); y++) {
            tr.add(deepCopy(source.get(y)));
        }
        return tr;
    }

    private static PolyPath copyParagraph(final PolyPath source) {
        final PolyPath tr = new PolyPath();
        tr.setClosed(source.isClosed());
        tr.setDirty(true);
        // The source path is added to the new PolyPath before any children are copied into it.
        tr.addPath(source.getPath());
        for (int y = 0; y < source.getCount(); y++) {
            tr.add(deepCopy(source.get(y)));
        }
        return tr;
    }

    private static BezierSegment copyValue(final BezierSegment source) {
        // The control points are copied, while the style object is passed through unchanged.
        final BezierSegment tr = new BezierSegment(source.getControlPoints().copy(), source.getStyle());
        tr.setDirty(true);
        return tr;
    }

    private static PolyLineSegment copyArray(final PolyLineSegment source) {
        // toArray builds a new array, but it holds the same Vector3D references as the source's
        // point list.
        final PolyLineSegment tr = new PolyLineSegment(source.getPoints().toArray(new Vector3D[0]), source.getStyle());
        tr.setDirty(true);
        return tr;
    }

    private static RectangleF2 copyArrayNode(final RectangleF2 source) {
        final RectangleF2 tr = new RectangleF2(source.getPoints().toArray(new Vector3D[0]), source.getStyle());
        tr.setDirty(true);
        return tr;
    }

    private static GlyphRun copyShape(final GlyphRun source) {
        // Only the brush is copied here. The clip, font and style are passed through as the same
        // objects.
        final GlyphRun gr = new GlyphRun(source.getClip(), source.getFont(), source.getFontSize(), source.getOriginX(), source.getOriginY(), source.getBrush().copy(), source.getStyle());
        gr.setDirty(true);
        gr.setTransform(source.getTransform());
        gr.setOpacity(source.getOpacity());
        // The indices and text are assigned from the source exactly as they are returned.
        gr.setIndices(source.getIndices());
        gr.setBidiLevel(source.getBidiLevel());
        gr.setLayer(source.getLayer());
        gr.setText(source.getText());
        gr.setSimulations(source.getSimulations());
        return gr;
    }
}
