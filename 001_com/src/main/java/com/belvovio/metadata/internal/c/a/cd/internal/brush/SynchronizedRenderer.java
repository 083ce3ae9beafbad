/*
 * Wraps a DefaultRenderer built on a BitmapImage2 so that its rendering calls run while a lock
 * handle taken from that same image is entered. The constructor pulls the handle out of the
 * image's native object and creates the delegate. After that, every overridden GraphicsContext
 * method forwards to the delegate method of the same name. Drawing, filling, disposal, state
 * restore, reset and composite-mode calls go through runLocked, which enters the handle, runs a
 * small Action and exits in a finally block. Queries, text measurement, transforms and setters
 * such as clip, brush, stroke and text settings call the delegate directly without entering the
 * handle.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.threading.LockHandle;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.paths.ClipRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Keeps no drawing state of its own. The handle and the delegate are its only fields, and the
 * constructor is the only place either is assigned in this class.
 */
final class SynchronizedRenderer extends GraphicsContext {
    /**
     * Handle entered before and exited after each locked delegate call. It comes from the image
     * rather than being created here, so the locking is tied to that image's native object instead
     * of to this wrapper instance.
     */
    private LockHandle lock;
    /**
     * Renderer that does the actual work. Each override below ends in one call to the delegate's
     * method of the same name, with the arguments in the same order.
     */
    private DefaultRenderer delegate;

    /**
     * Both fields come from the same image, so the handle brackets the renderer that draws into
     * it. A null image throws NullPointerException before the delegate is built. A native object
     * of another type throws ClassCastException. A null native object passes the cast and only
     * fails, with NullPointerException, on the first locked call.
     */
    public SynchronizedRenderer(BitmapImage2 image) {
        lock = (LockHandle) image.getNativeImage();
        delegate = new DefaultRenderer(image);
    }

    /**
     * Enters the image's handle. It is private and called only from runLocked, which pairs it with
     * release.
     */
    private void acquire() {
        lock.enter();
    }

    /**
     * Exits the handle. It is called only from the finally block in runLocked, once for each
     * acquire that returned normally.
     */
    private void release() {
        lock.exit();
    }

    // Runs the action while holding the image's lock.
    private void runLocked(Action action) {
        // Acquire sits before the try, so if entering the handle throws, release is not called for
        // a handle that was never entered.
        acquire();
        try {
            // An exception from the delegate still reaches the caller, after the finally block has
            // exited the handle.
            action.run();
        } finally {
            // Exiting in finally keeps enters and exits balanced. Without it, a failing delegate
            // call would leave the handle entered for every later locked call.
            release();
        }
    }

    /**
     * Disposal runs under the same handle as the drawing calls. The wrapper keeps both fields
     * afterwards and does nothing itself to refuse later calls, so what those do is up to the
     * delegate.
     */
    @Override
    public void dispose() {
        // The anonymous Action reads the delegate field through the enclosing instance when run
        // executes, which is inside the entered region.
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.dispose();
            }
        });
    }

    /**
     * color is final so the anonymous Action can capture it. Every locked method below declares
     * its parameters final for the same reason.
     */
    @Override
    public void restoreState(final Color2 color) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.restoreState(color);
            }
        });
    }

    /**
     * Pen, rectangle and coordinates pass through without conversion or validation. Any range
     * checking belongs to the delegate.
     */
    @Override
    public void drawImageAt(final Pen pen, final IntRectangle rect, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageAt(pen, rect, x, y);
            }
        });
    }

    @Override
    public void fillImageAt(final Pen pen, final RectangleF2 rectF, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImageAt(pen, rectF, x, y);
            }
        });
    }

    /**
     * Integer overload of drawArc. Bounds and angles reach the delegate as ints, unconverted.
     */
    @Override
    public void drawArcInt(final Pen pen, final int x, final int y, final int width, final int height, final int startAngle, final int sweepAngle) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawArcInt(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Float counterpart of drawArcInt. The whole arc is drawn within a single enter/exit pair.
     */
    @Override
    public void drawArc(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawArc(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Takes FloatPoint control points; drawBezier below is the IntPoint form. The point objects
     * are passed by reference, so the delegate sees them as they are when run executes.
     */
    @Override
    public void drawBezierInt(final Pen pen, final FloatPoint p1, final FloatPoint p2, final FloatPoint p3, final FloatPoint p4) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawBezierInt(pen, p1, p2, p3, p4);
            }
        });
    }

    @Override
    public void drawBezier(final Pen pen, final IntPoint p1, final IntPoint p2, final IntPoint p3, final IntPoint p4) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawBezier(pen, p1, p2, p3, p4);
            }
        });
    }

    /**
     * Eight primitive coordinates instead of point objects. The Action captures their values at
     * call time, so nothing the caller changes afterwards can reach the delegate.
     */
    @Override
    public void drawCurveFloat(final Pen pen, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurveFloat(pen, x1, y1, x2, y2, x3, y3, x4, y4);
            }
        });
    }

    /**
     * The array reference is forwarded as is. A null or empty array reaches the delegate unchanged
     * because this class checks nothing.
     */
    @Override
    public void drawPolygon(final Pen pen, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPolygon(pen, points);
            }
        });
    }

    /**
     * FloatPoint form of drawPolygon, locked the same way.
     */
    @Override
    public void drawPolygonInt(final Pen pen, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPolygonInt(pen, pointsF);
            }
        });
    }

    /**
     * Fill variant taking FloatPoint values. The outline and fill calls each enter the handle
     * separately, so drawing and filling one polygon takes two enter/exit pairs.
     */
    @Override
    public void fillPolygonInt(final Pen pen, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPolygonInt(pen, pointsF);
            }
        });
    }

    /**
     * IntPoint fill counterpart of fillPolygonInt.
     */
    @Override
    public void fillPolygon(final Pen pen, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPolygon(pen, points);
            }
        });
    }

    /**
     * tension and mode are forwarded as given. What they mean and any check on their range belong
     * to the delegate.
     */
    @Override
    public void drawClosedCurve(final Pen pen, final IntPoint[] points, final float tension, final int mode) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, points, tension, mode);
            }
        });
    }

    /**
     * FloatPoint counterpart of drawClosedCurve, with the same tension and mode pass-through.
     */
    @Override
    public void drawClosedCurveInt(final Pen pen, final FloatPoint[] pointsF, final float tension, final int mode) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawClosedCurveInt(pen, pointsF, tension, mode);
            }
        });
    }

    /**
     * Unlike the closed-curve draw calls, this one takes no tension or mode, so whatever the
     * delegate uses for those is not chosen here.
     */
    @Override
    public void fillClosedCurve(final Pen pen, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillClosedCurve(pen, points);
            }
        });
    }

    /**
     * FloatPoint form of fillClosedCurve.
     */
    @Override
    public void fillClosedCurveInt(final Pen pen, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillClosedCurveInt(pen, pointsF);
            }
        });
    }

    /**
     * Open curve with a tension value. The tension is passed as given, with no clamping in this
     * class.
     */
    @Override
    public void drawCurve(final Pen pen, final FloatPoint[] pointsF, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurve(pen, pointsF, tension);
            }
        });
    }

    /**
     * IntPoint counterpart of drawCurve.
     */
    @Override
    public void drawCurveF(final Pen pen, final IntPoint[] points, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurveF(pen, points, tension);
            }
        });
    }

    /**
     * offset and count select part of pointsF for the delegate. This wrapper does not check that
     * offset plus count fits inside the array; for example, offset 3 with count 5 on a
     * four-element array is passed on as it is.
     */
    @Override
    public void drawCurveOffset(final Pen pen, final FloatPoint[] pointsF, final int offset, final int count) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurveOffset(pen, pointsF, offset, count);
            }
        });
    }

    /**
     * Same offset and count pass-through as drawCurveOffset, with an explicit tension added.
     */
    @Override
    public void drawCurveSegment(final Pen pen, final IntPoint[] points, final int offset, final int count, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurveSegment(pen, points, offset, count, tension);
            }
        });
    }

    /**
     * FloatPoint form of drawCurveSegment.
     */
    @Override
    public void drawCurveSegmentInt(final Pen pen, final FloatPoint[] pointsF, final int offset, final int count, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawCurveSegmentInt(pen, pointsF, offset, count, tension);
            }
        });
    }

    /**
     * Outline call taking an IntRectangle; fillPath below takes a RectangleF2. Both are locked.
     */
    @Override
    public void drawPath(final Pen pen, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPath(pen, rect);
            }
        });
    }

    /**
     * Fill counterpart of drawPath using a RectangleF2.
     */
    @Override
    public void fillPath(final Pen pen, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPath(pen, rectF);
            }
        });
    }

    /**
     * Integer rectangle outline. Width and height are forwarded even if zero or negative, since
     * nothing here inspects them.
     */
    @Override
    public void drawRect(final Pen pen, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawRect(pen, x, y, width, height);
            }
        });
    }

    /**
     * Float form of drawRect, locked the same way.
     */
    @Override
    public void drawRectF(final Pen pen, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawRectF(pen, x, y, width, height);
            }
        });
    }

    /**
     * Icon drawing into a rectangle. The icon reference is forwarded without any check.
     */
    @Override
    public void drawGlyph(final Icon icon, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawGlyph(icon, rect);
            }
        });
    }

    /**
     * Places an icon at integer coordinates instead of fitting it into a rectangle.
     */
    @Override
    public void drawGlyphAt(final Icon icon, final int x, final int y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawGlyphAt(icon, x, y);
            }
        });
    }

    /**
     * Fill variant of drawGlyph over the same IntRectangle argument.
     */
    @Override
    public void fillGlyph(final Icon icon, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillGlyph(icon, rect);
            }
        });
    }

    /**
     * ImageCodec drawing calls start here. A caller issuing several image calls gets a separate
     * enter/exit pair for each, not one section spanning them all.
     */
    @Override
    public void drawImagePoint(final ImageCodec image, final IntPoint point) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePoint(image, point);
            }
        });
    }

    /**
     * FloatPoint counterpart of drawImagePoint.
     */
    @Override
    public void drawImagePointInt(final ImageCodec image, final FloatPoint pointF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointInt(image, pointF);
            }
        });
    }

    /**
     * Point-array image placement. The array goes to the delegate whole, so the delegate alone
     * decides how many points it needs.
     */
    @Override
    public void drawImagePoints(final ImageCodec image, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePoints(image, points);
            }
        });
    }

    /**
     * FloatPoint form of drawImagePoints.
     */
    @Override
    public void drawImagePointsInt(final ImageCodec image, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointsInt(image, pointsF);
            }
        });
    }

    /**
     * Draws the image into an IntRectangle. fillImageRegion is the RectangleF2 counterpart.
     */
    @Override
    public void drawImageRegion(final ImageCodec image, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegion(image, rect);
            }
        });
    }

    @Override
    public void fillImageRegion(final ImageCodec image, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImageRegion(image, rectF);
            }
        });
    }

    /**
     * Integer offset placement. drawImageOffsetF below takes floats.
     */
    @Override
    public void drawImageOffset(final ImageCodec image, final int x, final int y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageOffset(image, x, y);
            }
        });
    }

    @Override
    public void drawImageOffsetF(final ImageCodec image, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageOffsetF(image, x, y);
            }
        });
    }

    /**
     * alpha is an int passed through unchanged. No clamping or scaling happens in this class.
     */
    @Override
    public void drawImageBlend(final ImageCodec image, final IntRectangle srcRect, final IntRectangle dstRect, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageBlend(image, srcRect, dstRect, alpha);
            }
        });
    }

    /**
     * RectangleF2 counterpart of drawImageBlend, with the same untouched alpha.
     */
    @Override
    public void fillImageBlend(final ImageCodec image, final RectangleF2 srcRect, final RectangleF2 dstRect, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImageBlend(image, srcRect, dstRect, alpha);
            }
        });
    }

    /**
     * Combines a destination point array, a source rectangle and alpha. All of them are forwarded
     * in the same order.
     */
    @Override
    public void drawImagePointsBlend(final ImageCodec image, final IntPoint[] points, final IntRectangle rect, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointsBlend(image, points, rect, alpha);
            }
        });
    }

    @Override
    public void fillImagePointsBlend(final ImageCodec image, final FloatPoint[] pointsF, final RectangleF2 rectF, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImagePointsBlend(image, pointsF, rectF, alpha);
            }
        });
    }

    /**
     * attributes is forwarded as a reference. Whether null is accepted is decided by the delegate.
     */
    @Override
    public void drawImagePointsStyled(final ImageCodec image, final IntPoint[] points, final IntRectangle rect, final int alpha, final ImageAttributes attributes) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointsStyled(image, points, rect, alpha, attributes);
            }
        });
    }

    @Override
    public void fillImagePointsStyled(final ImageCodec image, final FloatPoint[] pointsF, final RectangleF2 rectF, final int alpha, final ImageAttributes attributes) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImagePointsStyled(image, pointsF, rectF, alpha, attributes);
            }
        });
    }

    /**
     * Integer placement with explicit width and height, locked like the other image calls.
     */
    @Override
    public void drawImageRect(final ImageCodec image, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRect(image, x, y, width, height);
            }
        });
    }

    @Override
    public void drawImageRectF(final ImageCodec image, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRectF(image, x, y, width, height);
            }
        });
    }

    /**
     * Takes both a position and a source rectangle, plus alpha. Each is forwarded as is.
     */
    @Override
    public void drawImageScaled(final ImageCodec image, final int x, final int y, final IntRectangle rect, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageScaled(image, x, y, rect, alpha);
            }
        });
    }

    @Override
    public void fillImageScaled(final ImageCodec image, final float x, final float y, final RectangleF2 rectF, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImageScaled(image, x, y, rectF, alpha);
            }
        });
    }

    /**
     * Source rectangle plus an explicit destination box and alpha. The float form is
     * drawImageRegionRectF.
     */
    @Override
    public void drawImageRegionRect(final ImageCodec image, final IntRectangle rect, final int x, final int y, final int width, final int height, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionRect(image, rect, x, y, width, height, alpha);
            }
        });
    }

    @Override
    public void drawImageRegionRectF(final ImageCodec image, final IntRectangle rect, final float x, final float y, final float width, final float height, final int alpha) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionRectF(image, rect, x, y, width, height, alpha);
            }
        });
    }

    /**
     * Styled variant of drawImageRegionRect. It adds attributes and is otherwise identical in
     * forwarding.
     */
    @Override
    public void drawImageRegionStyled(final ImageCodec image, final IntRectangle rect, final int x, final int y, final int width, final int height, final int alpha, final ImageAttributes attributes) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionStyled(image, rect, x, y, width, height, alpha, attributes);
            }
        });
    }

    @Override
    public void drawImageRegionStyledF(final ImageCodec image, final IntRectangle rect, final float x, final float y, final float width, final float height, final int alpha, final ImageAttributes attributes) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionStyledF(image, rect, x, y, width, height, alpha, attributes);
            }
        });
    }

    /**
     * The predicate is forwarded, not invoked, here. If the delegate calls it, it runs while the
     * handle is still entered, so a predicate that calls a locked method on this wrapper would
     * call acquire again while the handle is held.
     */
    @Override
    public void drawImagePointsMasked(final ImageCodec image, final IntPoint[] points, final IntRectangle rect, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointsMasked(image, points, rect, alpha, attributes, predicate);
            }
        });
    }

    @Override
    public void fillImagePointsMasked(final ImageCodec image, final FloatPoint[] pointsF, final RectangleF2 rectF, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImagePointsMasked(image, pointsF, rectF, alpha, attributes, predicate);
            }
        });
    }

    /**
     * Masked variant with a trailing offset, passed through with no range check.
     */
    @Override
    public void drawImagePointsMaskedOffset(final ImageCodec image, final IntPoint[] points, final IntRectangle rect, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate, final int offset) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImagePointsMaskedOffset(image, points, rect, alpha, attributes, predicate, offset);
            }
        });
    }

    @Override
    public void fillImagePointsMaskedOffset(final ImageCodec image, final FloatPoint[] pointsF, final RectangleF2 rectF, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate, final int offset) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillImagePointsMaskedOffset(image, pointsF, rectF, alpha, attributes, predicate, offset);
            }
        });
    }

    /**
     * Region form of the masked calls. Integer destination box, alpha, attributes and predicate go
     * straight to the delegate.
     */
    @Override
    public void drawImageRegionMasked(final ImageCodec image, final IntRectangle rect, final int x, final int y, final int width, final int height, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionMasked(image, rect, x, y, width, height, alpha, attributes, predicate);
            }
        });
    }

    @Override
    public void drawImageRegionMaskedF(final ImageCodec image, final IntRectangle rect, final float x, final float y, final float width, final float height, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionMaskedF(image, rect, x, y, width, height, alpha, attributes, predicate);
            }
        });
    }

    /**
     * The ExecutionContext is forwarded alongside the predicate. Anything the delegate does with
     * either happens inside the entered region.
     */
    @Override
    public void drawImageRegionMaskedCtx(final ImageCodec image, final IntRectangle rect, final int x, final int y, final int width, final int height, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate, final ExecutionContext context) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionMaskedCtx(image, rect, x, y, width, height, alpha, attributes, predicate, context);
            }
        });
    }

    /**
     * Float destination form of drawImageRegionMaskedCtx.
     */
    @Override
    public void drawImageRegionMaskedCtxF(final ImageCodec image, final IntRectangle rect, final float x, final float y, final float width, final float height, final int alpha, final ImageAttributes attributes, final PredicateDelegate predicate, final ExecutionContext context) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawImageRegionMaskedCtxF(image, rect, x, y, width, height, alpha, attributes, predicate, context);
            }
        });
    }

    /**
     * Point-based call whose name starts with outline. It is locked like the drawing calls.
     */
    @Override
    public void outlineImagePoint(final ImageCodec image, final IntPoint point) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.outlineImagePoint(image, point);
            }
        });
    }

    /**
     * Rectangle form of the stroke-image calls.
     */
    @Override
    public void strokeImageRegion(final ImageCodec image, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokeImageRegion(image, rect);
            }
        });
    }

    /**
     * Offset form of the stroke-image calls, with integer coordinates.
     */
    @Override
    public void strokeImageOffset(final ImageCodec image, final int x, final int y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokeImageOffset(image, x, y);
            }
        });
    }

    /**
     * Explicit integer box form of the stroke-image calls.
     */
    @Override
    public void strokeImageRect(final ImageCodec image, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokeImageRect(image, x, y, width, height);
            }
        });
    }

    /**
     * This clip-named method takes the handle like the drawing calls, unlike setClipRegion and the
     * other clip setters further down.
     */
    @Override
    public void clipImageRegion(final ImageCodec image, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.clipImageRegion(image, rect);
            }
        });
    }

    /**
     * Line between two FloatPoint ends; drawLineF takes IntPoint ends.
     */
    @Override
    public void drawLine(final Pen pen, final FloatPoint p1, final FloatPoint p2) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawLine(pen, p1, p2);
            }
        });
    }

    @Override
    public void drawLineF(final Pen pen, final IntPoint p1, final IntPoint p2) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawLineF(pen, p1, p2);
            }
        });
    }

    /**
     * Integer rectangle fill. Zero or negative sizes are forwarded without inspection.
     */
    @Override
    public void fillRect(final Pen pen, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillRect(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void fillRectF(final Pen pen, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillRectF(pen, x, y, width, height);
            }
        });
    }

    /**
     * Dots at each point of a FloatPoint array. The whole array is handled within one enter/exit
     * pair.
     */
    @Override
    public void drawDots(final Pen pen, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawDots(pen, pointsF);
            }
        });
    }

    @Override
    public void drawDotsF(final Pen pen, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawDotsF(pen, points);
            }
        });
    }

    /**
     * Outlines a GraphicsPath. fillGeometry near the end of the class is its fill counterpart.
     */
    @Override
    public void drawGeometry(final Pen pen, final GraphicsPath path) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawGeometry(pen, path);
            }
        });
    }

    /**
     * Pen-based point call with a rectangle and float position, locked like the rest of the Pen
     * family.
     */
    @Override
    public void strokePointAt(final Pen pen, final IntRectangle rect, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokePointAt(pen, rect, x, y);
            }
        });
    }

    @Override
    public void fillPointAt(final Pen pen, final RectangleF2 rectF, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPointAt(pen, rectF, x, y);
            }
        });
    }

    /**
     * Float arc fill; fillArc below is the integer form.
     */
    @Override
    public void fillArcF(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillArcF(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void fillArc(final Pen pen, final int x, final int y, final int width, final int height, final int startAngle, final int sweepAngle) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillArc(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * IntPoint form of the dot fills; fillDots takes FloatPoint values.
     */
    @Override
    public void fillDotsF(final Pen pen, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillDotsF(pen, points);
            }
        });
    }

    @Override
    public void fillDots(final Pen pen, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillDots(pen, pointsF);
            }
        });
    }

    /**
     * Fill and stroke of a shape given by a rectangle: fillShape takes a RectangleF2 and
     * strokeShape an IntRectangle.
     */
    @Override
    public void fillShape(final Pen pen, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillShape(pen, rectF);
            }
        });
    }

    @Override
    public void strokeShape(final Pen pen, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokeShape(pen, rect);
            }
        });
    }

    /**
     * Clear with a pen over a float box. clearRect below is the integer overload.
     */
    @Override
    public void clearRectF(final Pen pen, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.clearRectF(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void clearRect(final Pen pen, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.clearRect(pen, x, y, width, height);
            }
        });
    }

    /**
     * Forwards the whole rectangle array, so the delegate handles every rectangle within one
     * enter/exit pair instead of one per rectangle.
     */
    @Override
    public void drawBrushes(final Pen pen, final RectangleF2[] rects) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawBrushes(pen, rects);
            }
        });
    }

    /**
     * IntRectangle-array counterpart of drawBrushes.
     */
    @Override
    public void drawPens(final Pen pen, final IntRectangle[] rects) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPens(pen, rects);
            }
        });
    }

    /**
     * text is forwarded as is. How a null or empty string is treated is the delegate's concern.
     */
    @Override
    public void drawStringBrush(final String text, final FontFace font, final TransformablePaint paint, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringBrush(text, font, paint, rectF);
            }
        });
    }

    @Override
    public void drawStringPoint(final String text, final FontFace font, final TransformablePaint paint, final FloatPoint pointF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringPoint(text, font, paint, pointF);
            }
        });
    }

    /**
     * Adds PaintSettings to drawStringPoint. The options object is passed by reference without
     * checks.
     */
    @Override
    public void drawStringPointOptions(final String text, final FontFace font, final TransformablePaint paint, final FloatPoint pointF, final PaintSettings options) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringPointOptions(text, font, paint, pointF, options);
            }
        });
    }

    @Override
    public void drawStringBrushOptions(final String text, final FontFace font, final TransformablePaint paint, final RectangleF2 rectF, final PaintSettings options) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringBrushOptions(text, font, paint, rectF, options);
            }
        });
    }

    /**
     * String drawn at float coordinates. drawStringFOptions adds PaintSettings.
     */
    @Override
    public void drawStringF(final String text, final FontFace font, final TransformablePaint paint, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringF(text, font, paint, x, y);
            }
        });
    }

    @Override
    public void drawStringFOptions(final String text, final FontFace font, final TransformablePaint paint, final float x, final float y, final PaintSettings options) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawStringFOptions(text, font, paint, x, y, options);
            }
        });
    }

    /**
     * From here, the clip, buffer, pen and region methods are not bracketed by acquire and
     * release, so this class gives them no exclusion from the locked calls.
     */
    @Override
    public void setClipRegion(ClipRegion region) {
        delegate.setClipRegion(region);
    }

    /**
     * Returns the delegate's clip region object directly. Whether it is shared or copied depends
     * on the delegate.
     */
    @Override
    public ClipRegion getClipRegion() {
        return delegate.getClipRegion();
    }

    /**
     * Returns the delegate's result unchanged. Action.run is void, so runLocked cannot carry a
     * value back, and each value-returning method here calls the delegate directly.
     */
    @Override
    public ClipRegion createLinearRegion(IntRectangle rect1, IntRectangle rect2, int mode) {
        return delegate.createLinearRegion(rect1, rect2, mode);
    }

    @Override
    public ClipRegion createLinearRegionBrush(RectangleF2 rectF1, RectangleF2 rectF2, int mode) {
        return delegate.createLinearRegionBrush(rectF1, rectF2, mode);
    }

    /**
     * getBuffer and setBuffer exchange a PenState with the delegate without entering the handle.
     */
    @Override
    public PenState getBuffer() {
        return delegate.getBuffer();
    }

    @Override
    public void setBuffer(PenState buffer) {
        delegate.setBuffer(buffer);
    }

    /**
     * This call draws but forwards the byte array without taking the handle, unlike the Pen and
     * ImageCodec drawing methods.
     */
    @Override
    public void drawRaw(byte[] data) {
        delegate.drawRaw(data);
    }

    @Override
    public void setPen(IntRectangle rect) {
        delegate.setPen(rect);
    }

    @Override
    public void setClipShape(ClipPath clipPath) {
        delegate.setClipShape(clipPath);
    }

    /**
     * The TransformablePaint family mirrors the Pen-based calls above. Each is wrapped in
     * runLocked and forwards its arguments unchanged.
     */
    @Override
    public void drawPaintPoints(final TransformablePaint paint, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPoints(paint, pointsF);
            }
        });
    }

    @Override
    public void drawPaintPointsF(final TransformablePaint paint, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointsF(paint, points);
            }
        });
    }

    /**
     * span is forwarded as an int. This class does not relate it to the length of pointsF.
     */
    @Override
    public void drawPaintPointsSpan(final TransformablePaint paint, final FloatPoint[] pointsF, final int span) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointsSpan(paint, pointsF, span);
            }
        });
    }

    @Override
    public void drawPaintPointsSpanF(final TransformablePaint paint, final IntPoint[] points, final int span) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointsSpanF(paint, points, span);
            }
        });
    }

    /**
     * Adds a float tension to the span form. Both values are passed unchecked.
     */
    @Override
    public void drawPaintPointsTension(final TransformablePaint paint, final FloatPoint[] pointsF, final int span, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointsTension(paint, pointsF, span, tension);
            }
        });
    }

    @Override
    public void drawPaintPointsTensionF(final TransformablePaint paint, final IntPoint[] points, final int span, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointsTensionF(paint, points, span, tension);
            }
        });
    }

    /**
     * Paint-based outline of an IntRectangle. drawPaintBrush takes the RectangleF2 form.
     */
    @Override
    public void drawPaintPen(final TransformablePaint paint, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPen(paint, rect);
            }
        });
    }

    @Override
    public void drawPaintBrush(final TransformablePaint paint, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintBrush(paint, rectF);
            }
        });
    }

    @Override
    public void drawPaintRectF(final TransformablePaint paint, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintRectF(paint, x, y, width, height);
            }
        });
    }

    @Override
    public void drawPaintRect(final TransformablePaint paint, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintRect(paint, x, y, width, height);
            }
        });
    }

    /**
     * Paint-based outline of a GraphicsPath, paired with drawGeometry for pens.
     */
    @Override
    public void drawPaintGeometry(final TransformablePaint paint, final GraphicsPath path) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintGeometry(paint, path);
            }
        });
    }

    @Override
    public void drawPaintPointF(final TransformablePaint paint, final IntRectangle rect, final float x, final float y) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPointF(paint, rect, x, y);
            }
        });
    }

    /**
     * Here span and tension are ints; in drawPaintRectSpanF they are floats. Each overload
     * forwards its own types without conversion.
     */
    @Override
    public void drawPaintRectSpan(final TransformablePaint paint, final int x, final int y, final int width, final int height, final int span, final int tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintRectSpan(paint, x, y, width, height, span, tension);
            }
        });
    }

    @Override
    public void drawPaintRectSpanF(final TransformablePaint paint, final float x, final float y, final float width, final float height, final float span, final float tension) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintRectSpanF(paint, x, y, width, height, span, tension);
            }
        });
    }

    /**
     * Paint-based fill of a FloatPoint array, locked like the Pen fills.
     */
    @Override
    public void fillPaintPoints(final TransformablePaint paint, final FloatPoint[] pointsF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintPoints(paint, pointsF);
            }
        });
    }

    @Override
    public void fillPaintPointsF(final TransformablePaint paint, final IntPoint[] points) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintPointsF(paint, points);
            }
        });
    }

    /**
     * IntPoint fill with a span. fillPaintPointsSpan is the FloatPoint form.
     */
    @Override
    public void fillPaintPointsSpanF(final TransformablePaint paint, final IntPoint[] points, final int span) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintPointsSpanF(paint, points, span);
            }
        });
    }

    @Override
    public void fillPaintPointsSpan(final TransformablePaint paint, final FloatPoint[] pointsF, final int span) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintPointsSpan(paint, pointsF, span);
            }
        });
    }

    @Override
    public void fillPaintBrush(final TransformablePaint paint, final RectangleF2 rectF) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintBrush(paint, rectF);
            }
        });
    }

    /**
     * Paint-based stroke of an IntRectangle, despite sitting among the fill calls.
     */
    @Override
    public void strokePaintPen(final TransformablePaint paint, final IntRectangle rect) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.strokePaintPen(paint, rect);
            }
        });
    }

    @Override
    public void fillPaintRect(final TransformablePaint paint, final int x, final int y, final int width, final int height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintRect(paint, x, y, width, height);
            }
        });
    }

    @Override
    public void fillPaintRectF(final TransformablePaint paint, final float x, final float y, final float width, final float height) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillPaintRectF(paint, x, y, width, height);
            }
        });
    }

    /**
     * Paint-based rectangle arrays. Each array is forwarded whole within one enter/exit pair.
     */
    @Override
    public void drawPaintPens(final TransformablePaint paint, final IntRectangle[] rects) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintPens(paint, rects);
            }
        });
    }

    @Override
    public void drawPaintBrushes(final TransformablePaint paint, final RectangleF2[] rects) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintBrushes(paint, rects);
            }
        });
    }

    /**
     * Paint call taking a ClipPath, locked. The clip setters such as setClipShape are not locked.
     */
    @Override
    public void drawPaintClip(final TransformablePaint paint, final ClipPath clipPath) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawPaintClip(paint, clipPath);
            }
        });
    }

    /**
     * reset runs under the handle, while the individual setters below do not.
     */
    @Override
    public void reset() {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.reset();
            }
        });
    }

    /**
     * Unlike the other setters in this class, this one enters the handle. getCompositeMode further
     * down reads the value without it.
     */
    @Override
    public void setCompositeMode(final int mode) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.setCompositeMode(mode);
            }
        });
    }

    /**
     * Returns the delegate's result directly, so it is not ordered against restoreState, which is
     * locked.
     */
    @Override
    public Color2 copyState(Color2 state) {
        return delegate.copyState(state);
    }

    /**
     * Clip intersection and the brush and stroke setters forward directly, with no handle entry.
     */
    @Override
    public void intersectClip(ClipPath clipPath) {
        delegate.intersectClip(clipPath);
    }

    @Override
    public void setBrush(RectangleF2 brush) {
        delegate.setBrush(brush);
    }

    @Override
    public void setStrokeStyle(IntRectangle rect) {
        delegate.setStrokeStyle(rect);
    }

    /**
     * Hit tests and intersection checks return the delegate's answer directly and never enter the
     * handle.
     */
    @Override
    public boolean containsPointF(IntPoint point) {
        return delegate.containsPointF(point);
    }

    @Override
    public boolean supportsBrush(RectangleF2 rectF) {
        return delegate.supportsBrush(rectF);
    }

    @Override
    public boolean containsPoint(FloatPoint pointF) {
        return delegate.containsPoint(pointF);
    }

    @Override
    public boolean supportsPen(IntRectangle rect) {
        return delegate.supportsPen(rect);
    }

    @Override
    public boolean containsCoord(float x, float y) {
        return delegate.containsCoord(x, y);
    }

    @Override
    public boolean containsCoordInt(int x, int y) {
        return delegate.containsCoordInt(x, y);
    }

    /**
     * Float box intersection test; intersectsRect below is the integer form.
     */
    @Override
    public boolean intersectsRectF(float x, float y, float width, float height) {
        return delegate.intersectsRectF(x, y, width, height);
    }

    @Override
    public boolean intersectsRect(int x, int y, int width, int height) {
        return delegate.intersectsRect(x, y, width, height);
    }

    /**
     * Returns the delegate's ClipPath array for the laid-out text, with no handle entry.
     */
    @Override
    public ClipPath[] layoutGlyphs(String text, FontFace font, RectangleF2 rectF, PaintSettings options) {
        return delegate.layoutGlyphs(text, font, rectF, options);
    }

    /**
     * Measurement calls return SizeF2 straight from the delegate. None of them enters the handle.
     */
    @Override
    public SizeF2 getFont(String text, FontFace font) {
        return delegate.getFont(text, font);
    }

    @Override
    public SizeF2 getFontWithBase(String text, FontFace font, SizeF2 size) {
        return delegate.getFontWithBase(text, font, size);
    }

    @Override
    public SizeF2 getFontSized(String text, FontFace font, int size) {
        return delegate.getFontSized(text, font, size);
    }

    @Override
    public SizeF2 getFontWithOptions(String text, FontFace font, SizeF2 size, PaintSettings options) {
        return delegate.getFontWithOptions(text, font, size, options);
    }

    @Override
    public SizeF2 getFontSizedOptions(String text, FontFace font, int size, PaintSettings options) {
        return delegate.getFontSizedOptions(text, font, size, options);
    }

    @Override
    public SizeF2 getFontAtPoint(String text, FontFace font, FloatPoint pointF, PaintSettings options) {
        return delegate.getFontAtPoint(text, font, pointF, options);
    }

    /**
     * glyphs and advances are passed by reference, so any values the delegate writes into them are
     * visible to the caller after the call returns.
     */
    @Override
    public SizeF2 getFontLayout(String text, FontFace font, SizeF2 size, PaintSettings options, int[] glyphs, int[] advances) {
        return delegate.getFontLayout(text, font, size, options, glyphs, advances);
    }

    /**
     * Transform setters forward directly. mode in setTransformMatrixMode is passed as given.
     */
    @Override
    public void setTransformMatrix(Matrix matrix) {
        delegate.setTransformMatrix(matrix);
    }

    @Override
    public void setTransformMatrixMode(Matrix matrix, int mode) {
        delegate.setTransformMatrixMode(matrix, mode);
    }

    /**
     * flush2 and endFrame forward directly, so this class does not order them against locked
     * drawing calls.
     */
    @Override
    public void flush2() {
        delegate.flush2();
    }

    @Override
    public void endFrame() {
        delegate.endFrame();
    }

    /**
     * Alpha setters forward the float unchanged, with no clamping here.
     */
    @Override
    public void setAlpha(float alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setAlphaMode(float alpha, int mode) {
        delegate.setAlphaMode(alpha, mode);
    }

    /**
     * setScale and setScaleMode forward both factors as given; a zero factor is passed on
     * unchanged.
     */
    @Override
    public void setScale(float x, float y) {
        delegate.setScale(x, y);
    }

    @Override
    public void setScaleMode(float x, float y, int mode) {
        delegate.setScaleMode(x, y, mode);
    }

    @Override
    public void setFillBrush(RectangleF2 brush) {
        delegate.setFillBrush(brush);
    }

    /**
     * Geometry and pen setters forward their argument without entering the handle.
     */
    @Override
    public void setGeometry(GraphicsPath path) {
        delegate.setGeometry(path);
    }

    @Override
    public void applyPen(IntRectangle rect) {
        delegate.applyPen(rect);
    }

    /**
     * source may be any GraphicsContext, including another wrapper. It is passed to the delegate
     * without entering this wrapper's handle.
     */
    @Override
    public void copyFrom(GraphicsContext source) {
        delegate.copyFrom(source);
    }

    @Override
    public void clipWithPath(ClipPath clipPath) {
        delegate.clipWithPath(clipPath);
    }

    /**
     * Draws from another context without taking the handle, unlike the Pen-based drawing calls.
     */
    @Override
    public void drawFromRenderer(GraphicsContext source, int mode) {
        delegate.drawFromRenderer(source, mode);
    }

    /**
     * The mode-taking setters forward both arguments unchanged and directly.
     */
    @Override
    public void setPenMode(IntRectangle rect, int mode) {
        delegate.setPenMode(rect, mode);
    }

    @Override
    public void setBrushMode(RectangleF2 brush, int mode) {
        delegate.setBrushMode(brush, mode);
    }

    @Override
    public void setClipMode(ClipPath clipPath, int mode) {
        delegate.setClipMode(clipPath, mode);
    }

    @Override
    public void setGeometryMode(GraphicsPath path, int mode) {
        delegate.setGeometryMode(path, mode);
    }

    /**
     * Raster call with explicit width, height and points. It is not wrapped in runLocked.
     */
    @Override
    public void drawRaster(int width, int height, FloatPoint[] pointsF) {
        delegate.drawRaster(width, height, pointsF);
    }

    @Override
    public void drawRasterF(int width, int height, IntPoint[] points) {
        delegate.drawRasterF(width, height, points);
    }

    /**
     * setOffset and the translate, scale and rotate calls below change the delegate's transform
     * without entering the handle.
     */
    @Override
    public void setOffset(int x, int y) {
        delegate.setOffset(x, y);
    }

    @Override
    public void translate(float x, float y) {
        delegate.translate(x, y);
    }

    @Override
    public void scale(float x, float y) {
        delegate.scale(x, y);
    }

    /**
     * x, y and mode are forwarded as given.
     */
    @Override
    public void rotate(float x, float y, int mode) {
        delegate.rotate(x, y, mode);
    }

    /**
     * Getters from here onward return the delegate's values directly.
     */
    @Override
    public ClipPath getClipPath() {
        return delegate.getClipPath();
    }

    @Override
    public RectangleF2 getBrush() {
        return delegate.getBrush();
    }

    @Override
    public int getCompositeMode() {
        return delegate.getCompositeMode();
    }

    /**
     * Quality and interpolation settings are plain ints forwarded unchanged.
     */
    @Override
    public void setRenderQuality(int quality) {
        delegate.setRenderQuality(quality);
    }

    @Override
    public int getRenderQuality() {
        return delegate.getRenderQuality();
    }

    @Override
    public void setInterpolation(int mode) {
        delegate.setInterpolation(mode);
    }

    /**
     * Scale getters read the delegate without the handle.
     */
    @Override
    public float getScaleX() {
        return delegate.getScaleX();
    }

    @Override
    public float getScaleY() {
        return delegate.getScaleY();
    }

    /**
     * Stroke cap, width, join and dash phase each have a getter and setter that pass straight
     * through.
     */
    @Override
    public int getStrokeCap() {
        return delegate.getStrokeCap();
    }

    @Override
    public void setStrokeCap(int cap) {
        delegate.setStrokeCap(cap);
    }

    @Override
    public boolean isTransformed() {
        return delegate.isTransformed();
    }

    /**
     * Declares NoninvertibleTransformException. Action.run declares no checked exceptions, so this
     * call could not sit inside runLocked without catching it, and it calls the delegate directly.
     */
    @Override
    public boolean isInvertible() throws NoninvertibleTransformException {
        return delegate.isInvertible();
    }

    @Override
    public float getStrokeWidth() {
        return delegate.getStrokeWidth();
    }

    @Override
    public void setStrokeWidth(float width) {
        delegate.setStrokeWidth(width);
    }

    @Override
    public int getStrokeJoin() {
        return delegate.getStrokeJoin();
    }

    @Override
    public void setStrokeJoin(int join) {
        delegate.setStrokeJoin(join);
    }

    @Override
    public int getDashPhase() {
        return delegate.getDashPhase();
    }

    @Override
    public void setDashPhase(int phase) {
        delegate.setDashPhase(phase);
    }

    /**
     * The current point is read and written on the delegate directly, so this class does not order
     * it against locked drawing calls.
     */
    @Override
    public IntPoint getCurrentPoint() {
        return delegate.getCurrentPoint();
    }

    @Override
    public void setCurrentPoint(IntPoint point) {
        delegate.setCurrentPoint(point);
    }

    /**
     * Text antialias, hinting and rendering settings each pass through as ints in both directions.
     */
    @Override
    public int getTextAntialias() {
        return delegate.getTextAntialias();
    }

    @Override
    public void setTextAntialias(int mode) {
        delegate.setTextAntialias(mode);
    }

    @Override
    public int getTextHinting() {
        return delegate.getTextHinting();
    }

    @Override
    public void setTextHinting(int mode) {
        delegate.setTextHinting(mode);
    }

    @Override
    public int getTextRendering() {
        return delegate.getTextRendering();
    }

    @Override
    public void setTextRendering(int mode) {
        delegate.setTextRendering(mode);
    }

    /**
     * Returns whatever Matrix the delegate gives back. Whether it is a copy is up to the delegate.
     */
    @Override
    public Matrix getTransformMatrix() {
        return delegate.getTransformMatrix();
    }

    /**
     * Sets a matrix value on the delegate directly, alongside setTransformMatrix above.
     */
    @Override
    public void setTransformMatrixValue(Matrix matrix) {
        delegate.setTransformMatrixValue(matrix);
    }

    /**
     * Returns the delegate's fill brush rectangle without entering the handle.
     */
    @Override
    public RectangleF2 getFillBrush() {
        return delegate.getFillBrush();
    }

    /**
     * MetafileImage drawing is locked like the ImageCodec calls. The filter is forwarded, and if
     * the delegate invokes it, it runs inside the entered region.
     */
    @Override
    public void drawNativePoints(final MetafileImage metafile, final FloatPoint[] pointsF, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePoints(metafile, pointsF, filter);
            }
        });
    }

    @Override
    public void drawNativePointsF(final MetafileImage metafile, final IntPoint[] points, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePointsF(metafile, points, filter);
            }
        });
    }

    @Override
    public void drawNativePointF(final MetafileImage metafile, final IntPoint point, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePointF(metafile, point, filter);
            }
        });
    }

    @Override
    public void drawNativePoint(final MetafileImage metafile, final FloatPoint pointF, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePoint(metafile, pointF, filter);
            }
        });
    }

    @Override
    public void drawNativePen(final MetafileImage metafile, final IntRectangle rect, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePen(metafile, rect, filter);
            }
        });
    }

    @Override
    public void drawNativeBrush(final MetafileImage metafile, final RectangleF2 rectF, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativeBrush(metafile, rectF, filter);
            }
        });
    }

    /**
     * Single-point metafile drawing with a source rectangle and alpha. The float form is
     * fillNativeStyled.
     */
    @Override
    public void drawNativeStyled(final MetafileImage metafile, final IntPoint point, final IntRectangle rect, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativeStyled(metafile, point, rect, alpha, filter);
            }
        });
    }

    @Override
    public void fillNativeStyled(final MetafileImage metafile, final FloatPoint pointF, final RectangleF2 rectF, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillNativeStyled(metafile, pointF, rectF, alpha, filter);
            }
        });
    }

    /**
     * Point-array metafile drawing with rectangle, alpha and filter, all forwarded in order.
     */
    @Override
    public void drawNativePointsStyled(final MetafileImage metafile, final IntPoint[] points, final IntRectangle rect, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePointsStyled(metafile, points, rect, alpha, filter);
            }
        });
    }

    @Override
    public void fillNativePointsStyled(final MetafileImage metafile, final FloatPoint[] pointsF, final RectangleF2 rectF, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillNativePointsStyled(metafile, pointsF, rectF, alpha, filter);
            }
        });
    }

    /**
     * Takes two rectangles plus alpha and filter. fillNativeBrushPair is the RectangleF2
     * counterpart.
     */
    @Override
    public void drawNativePenPair(final MetafileImage metafile, final IntRectangle rect1, final IntRectangle rect2, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.drawNativePenPair(metafile, rect1, rect2, alpha, filter);
            }
        });
    }

    @Override
    public void fillNativeBrushPair(final MetafileImage metafile, final RectangleF2 rectF1, final RectangleF2 rectF2, final int alpha, final FilterDelegate filter) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillNativeBrushPair(metafile, rectF1, rectF2, alpha, filter);
            }
        });
    }

    /**
     * Returns the delegate's Graphics2D directly. Drawing done through that object does not pass
     * through runLocked.
     */
    @Override
    public Graphics2D getGraphics2D() {
        return delegate.getGraphics2D();
    }

    /**
     * Applies a matrix to an image under the handle, unlike the transform setters above.
     */
    @Override
    public void applyMatrixTo(final ImageCodec image, final Matrix matrix) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.applyMatrixTo(image, matrix);
            }
        });
    }

    /**
     * Returns the delegate's java.awt.Shape clip directly, with no handle entry.
     */
    @Override
    public Shape getClip3() {
        return delegate.getClip3();
    }

    /**
     * Pen-based fill of a GraphicsPath, paired with drawGeometry. It is locked like the other Pen
     * calls.
     */
    @Override
    public void fillGeometry(final Pen pen, final GraphicsPath path) {
        runLocked(new Action() {
            @Override
            public void run() {
                delegate.fillGeometry(pen, path);
            }
        });
    }

    /**
     * Callback used by runLocked. run takes no arguments, returns nothing and declares no checked
     * exceptions, so each locked method supplies its arguments by capture.
     */
    private interface Action {
        void run();
    }
}
