/*
 * Holds the renderer's mutable drawing state: current path, pen and brush, clip, modes, colors,
 * transforms and viewport. Records read it through the renderer's state field. For example,
 * DrawArcRecord reads interpolationMode when building arcs, and Pen.draw reads transform and
 * miterLimit when it builds a stroke. clone gives independent copies of the path, transforms and
 * rectangles, so a saved state is not changed by later drawing; the other objects stay shared.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class GraphicsState implements Cloneable {
    //
    // compositing modes

    static final int COMPOSITING_MODE_SOURCE_OVER = 1;
    static final int COMPOSITING_MODE_SOURCE_COPY = 2;

    //
    // compositing quality constants

    static final int COMPOSITING_QUALITY_DEFAULT = 1;
    static final int COMPOSITING_QUALITY_HIGH_SPEED = 2;

    //
    // interpolation modes

    static final int INTERPOLATION_LOW = 1;
    static final int INTERPOLATION_HIGH = 2;

    //
    // smoothing mode

    static final int SMOOTHING_NONE = 1;
    static final int SMOOTHING_ANTI_ALIAS = 2;

    //
    // pixel offset mode

    static final int PIXEL_OFFSET_NONE = 1;
    static final int PIXEL_OFFSET_HALF = 2;
    static final int PIXEL_OFFSET_HIGH = 3;
    static final int PIXEL_OFFSET_LOW = 4;

    //
    // text rendering mode

    static final int TEXT_RENDERING_SINGLE = 5;
    static final int TEXT_RENDERING_DOUBLE = 6;

    //
    // text contrast

    static final int TEXT_CONTRAST_DEFAULT = 7;
    static final int TEXT_CONTRAST_HIGH = 8;

    //
    // fill mode constants

    static final int FILL_MODE_ALTERNATE = 0;
    static final int FILL_MODE_WINDING = 1;

    //
    // clip mode

    static final int CLIP_MODE_INTERSECT = 1;

    //
    // page units

    static final int UNIT_WORLD = 0;
    static final int UNIT_DISPLAY = 2;
    static final int UNIT_PAGE = 6;
    static final int UNIT_MILLIMETER = 6;

    //
    // GDI+ constants

    static final int WRAP_MODE_TILE = 0;
    static final int FONT_SIZE_DEFAULT = 8;
    static final int FONT_SIZE_SCALE = 24;

    //
    // EMF+ constants

    static final int FONT_SIZE_LARGE = 24;
    static final int DEFAULT_DPI = 256;

    //
    // the primary graphics state

    //
    // objects in the state
    // gaphics path, either closed or open (in the middle)

    GeneralPath path = null;

    //
    // the current pen

    Pen pen;

    //
    // the fill brush

    PaintSource brushState;

    //
    // clip objects

    FontSpec clip;
    Paint brush;

    //
    // mode and color values

    int compositingMode = COMPOSITING_MODE_SOURCE_OVER;
    /**
     * The default 1 gives even-odd filling through getFillMode; only 2 gives non-zero.
     */
    int fillMode = 1;
    int interpolationMode = INTERPOLATION_LOW;
    int smoothingMode = 0;
    int pixelOffsetMode = 0;
    int textRenderingMode = 13;
    int textContrast = 0;
    int wrapMode = WRAP_MODE_TILE;

    //
    // colors

    Color backgroundColor = Color.WHITE;
    Color foregroundColor = Color.BLACK;

    //
    // transforms

    AffineTransform transform;
    AffineTransform pageTransform;
    AffineTransform deviceTransform;

    //
    // clipBounds holds the bounds of the clip operations,
    // viewport is the visible region

    Rectangle clipBounds;
    Rectangle viewport;

    //
    // anti aliasing is initially on

    boolean antiAlias = true;

    //
    // unmapped clip and region

    Shape clipShape;
    Shape regionShape;

    //
    // the world shape

    Shape worldShape;

    //
    // the miter limit

    float miterLimit = 10.0f;

    //
    // clones the state

    @Override
    public Object clone() {
        GraphicsState clone = null;

        // super.clone copies field by field, and copyMutableState then swaps in copies of the
        // path, transforms and rectangles. The pen, paints, clip, shapes and colors remain the
        // same objects in both states. The class implements Cloneable, so super.clone does not
        // throw and the result is never null.
        try {
            clone = (GraphicsState) super.clone();
            clone.copyMutableState();
        } catch (CloneNotSupportedException ignored) {
        }

        return clone;
    }

    //
    // returns the winding rule for the fill mode

    public int getFillMode() {
        // Example: fillMode 1 gives WIND_EVEN_ODD and fillMode 2 gives WIND_NON_ZERO; every other
        // value also gives even-odd.
        return this.fillMode == 2 ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
    }

    //
    // deep copies mutable state info

    private void copyMutableState() {
        // Each object is copied only when present; null fields stay null in the clone.
        if (path != null) {
            path = (GeneralPath) path.clone();
        }

        if (transform != null) {
            transform = (AffineTransform) transform.clone();
        }

        if (pageTransform != null) {
            pageTransform = (AffineTransform) pageTransform.clone();
        }

        if (deviceTransform != null) {
            deviceTransform = (AffineTransform) deviceTransform.clone();
        }

        if (clipBounds != null) {
            clipBounds = (Rectangle) clipBounds.clone();
        }

        if (viewport != null) {
            viewport = (Rectangle) viewport.clone();
        }
    }

}
