/*
 * Picks the renderer class for a shape element and hands the same section, options, shape
 * reference, write options and style to its constructor. A single factory object is created lazily
 * and kept in a static field, with creation guarded by a private lock object. Shapes of none of
 * the four handled kinds cause NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;

final class RendererFactory {
    private static RendererFactory instance;
    private static final Object lock = new Object();

    /**
     * The first call creates the factory inside the synchronized block; later calls find the field
     * set and return it without locking.
     */
    public static RendererFactory getInstance() {
        RendererFactory result = instance;
        if (result == null) {
            result = instance;
            synchronized(lock) {
                if (result == null) {
                    instance = result = new RendererFactory();
                }
            }
        }

        return result;
    }

    public ShapeRenderer createRenderer(ShapeElement shape, RenderSection section, RenderOptions options, ShapeReference shapeRef, WriteOptions writeOptions, TextStyle style) {
        // Types are tested in the order label, group, picture, auto shape, so a shape that is an
        // instance of more than one gets the first match. A null shape matches none, since
        // instanceof is false for null, and ends in NotSupportedException.
        LabelElement label = shape instanceof LabelElement ? (LabelElement)shape : null;
        if (null != label) {
            return new LabelRenderer(label, section, options, shapeRef, writeOptions, style);
        } else {
            GroupElement group = shape instanceof GroupElement ? (GroupElement)shape : null;
            if (null != group) {
                return new GroupRenderer(group, section, options, shapeRef, writeOptions, style);
            } else {
                PictureElement picture = shape instanceof PictureElement ? (PictureElement)shape : null;
                if (null != picture) {
                    return new PictureRenderer(picture, section, options, shapeRef, writeOptions, style);
                } else {
                    AutoShapeElement autoShape = shape instanceof AutoShapeElement ? (AutoShapeElement)shape : null;
                    if (null != autoShape) {
                        return new AutoShapeRenderer(autoShape, section, options, shapeRef, writeOptions, style);
                    } else {
                        throw new NotSupportedException();
                    }
                }
            }
        }
    }
}
