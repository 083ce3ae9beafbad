/*
 * Lets code paint onto a bitmap through a RasterGraphics while most painting calls run under a
 * lock object taken from that same bitmap. The constructor gets the bitmap's frame-dimension
 * object, casts it to RasterTransformBase for its lock and unlock methods, and builds the
 * RasterGraphics that every override forwards to. Drawing, filling, stroking, flushing, disposal
 * and setClipRegion each wrap their single delegated call in a RenderAction. runLocked then runs
 * that action between beginLock and endLock. drawBytes, the transform and clip editors, the
 * measurement and visibility queries, and the quality getters and setters call the delegate
 * directly with no locking. The wrapper keeps no state beyond its two fields, which are set once
 * at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GradientStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.RasterTransformBase;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

final class SynchronizedRenderer extends GraphicsCanvas {
    /**
     * The object this wrapper locks, obtained from bitmap.getFrameDimensions(). It is used only
     * through lock and unlock and never for drawing. It is assigned only in the constructor, so
     * any other code that locks this same object is serialized with the locked calls here.
     */
    private RasterTransformBase frameLock;
    /**
     * The RasterGraphics that each override forwards to. It is assigned only in the constructor
     * and is never replaced or cleared, not even by dispose.
     */
    private RasterGraphics graphics;

    /**
     * A zero-argument, void callback that carries exactly one delegated call into runLocked.
     * Because run returns nothing, only the void methods of this class go through it; methods that
     * return a value call the delegate directly.
     */
    private interface RenderAction {
        void run();
    }

    /**
     * Needs bitmap.getFrameDimensions() to return an object whose runtime class is a
     * RasterTransformBase. The lock field is set before the RasterGraphics is built, so a failed
     * cast stops construction before any drawing object exists.
     */
    public SynchronizedRenderer(Bitmap bitmap) {
        // If the frame-dimension object is of another class, this cast throws ClassCastException
        // at runtime.
        this.frameLock = (RasterTransformBase) bitmap.getFrameDimensions();
        // The drawing target and the lock object both come from the one bitmap passed in, which
        // ties the lock to the pixels being drawn.
        this.graphics = new RasterGraphics(bitmap);
    }

    /**
     * Acquires the lock through RasterTransformBase.lock. Only runLocked calls it, and runLocked
     * guarantees the matching endLock on every path that gets past this call.
     */
    private void beginLock() {
        this.frameLock.lock();
    }

    /**
     * Releases what beginLock acquired. It is reached only from the finally block in runLocked, so
     * it runs once per successful beginLock.
     */
    private void endLock() {
        this.frameLock.unlock();
    }

    // Runs the action while the bitmap's frame lock is held.
    private void runLocked(RenderAction renderAction) {
        // The lock is taken before the try block. If lock() itself throws, control never enters
        // the try, so unlock is not called for a lock that was never acquired.
        beginLock();
        try {
            // The action runs synchronously on the calling thread and is not stored. The lock
            // therefore covers this one delegated call only, not a sequence of calls made by the
            // caller.
            renderAction.run();
        } finally {
            // This sits in finally so the lock is released even when the delegated call throws.
            // The exception then continues to the caller of the public method with the lock
            // already free.
            endLock();
        }
    }

    /**
     * Disposal takes the lock just as painting does, so it cannot start in the middle of a locked
     * call made by another holder of the same lock object.
     */
    @Override
    public void dispose() {
        // Each locked method allocates a fresh anonymous action like this one. The action holds an
        // implicit reference to this wrapper, which run uses to reach the graphics field.
        runLocked(new RenderAction() {
            @Override
            public void run() {
                // Afterwards the field still refers to the disposed RasterGraphics. Later calls on
                // this wrapper still reach it, with whatever behaviour that class gives after
                // dispose.
                SynchronizedRenderer.this.graphics.dispose();
            }
        });
    }

    /**
     * This clip setter runs under the lock, while setClipShape, setClipRect, setClipPath and the
     * other clip editors further down call the delegate without it. The Color2 argument is passed
     * on unchanged.
     */
    @Override
    public void setClipRegion(final Color2 color2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                // The qualified SynchronizedRenderer.this is required here, because inside the
                // anonymous class a plain this would refer to the RenderAction, which has no
                // graphics field.
                SynchronizedRenderer.this.graphics.setClipRegion(color2);
            }
        });
    }

    /**
     * The parameters are declared final so the anonymous RenderAction can capture them. Their
     * values are read inside run, while the lock is held.
     */
    @Override
    public void drawShapeAt(final StrokePen strokePen, final Rectangle2 rectangle2, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeAt(strokePen, rectangle2, f, f2);
            }
        });
    }

    /**
     * This is the RectangleF2 counterpart of drawShapeAt. No coordinate conversion happens here;
     * the pen, rectangle and both floats reach RasterGraphics.drawRectAt as given.
     */
    @Override
    public void drawRectAt(final StrokePen strokePen, final RectangleF2 rectangleF2, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectAt(strokePen, rectangleF2, f, f2);
            }
        });
    }

    /**
     * All six ints are forwarded in their original order. Their meaning and any range checks
     * belong to RasterGraphics.drawArcInt, not to this wrapper.
     */
    @Override
    public void drawArcInt(final StrokePen strokePen, final int i, final int i2, final int i3, final int i4, final int i5, final int i6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawArcInt(strokePen, i, i2, i3, i4, i5, i6);
            }
        });
    }

    /**
     * The float arc overload adds no checks either. A bad argument fails inside RasterGraphics
     * while the lock is held, and the finally block in runLocked still releases the lock.
     */
    @Override
    public void drawArcFloat(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4, final float f5, final float f6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawArcFloat(strokePen, f, f2, f3, f4, f5, f6);
            }
        });
    }

    /**
     * The four FloatPoint corners are passed as references. Because run finishes before drawQuad
     * returns, the delegate uses them while this call is still active and the lock is still held.
     */
    @Override
    public void drawQuad(final StrokePen strokePen, final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3, final FloatPoint floatPoint4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawQuad(strokePen, floatPoint, floatPoint2, floatPoint3, floatPoint4);
            }
        });
    }

    /**
     * This variant takes IntPoint2 corners. Each quad overload goes to the RasterGraphics method
     * with the same name and parameter types, so this wrapper never converts between the two point
     * types.
     */
    @Override
    public void drawQuadF(final StrokePen strokePen, final IntPoint2 intPoint2, final IntPoint2 intPoint22, final IntPoint2 intPoint23, final IntPoint2 intPoint24) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawQuadF(strokePen, intPoint2, intPoint22, intPoint23, intPoint24);
            }
        });
    }

    /**
     * The eight floats reach RasterGraphics.drawCurve in the same order they arrive. The wrapper
     * does not group them into points or validate them.
     */
    @Override
    public void drawCurve(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4, final float f5, final float f6, final float f7, final float f8) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawCurve(strokePen, f, f2, f3, f4, f5, f6, f7, f8);
            }
        });
    }

    /**
     * The array reference is captured, and Java does not copy the array when it passes it on.
     * RasterGraphics therefore reads the caller's own array while the lock is held.
     */
    @Override
    public void drawPolygonF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolygonF(strokePen, intPoint2Arr);
            }
        });
    }

    /**
     * An empty or null array is not screened here. How it is handled is decided inside
     * RasterGraphics.drawPolygon, still under the lock.
     */
    @Override
    public void drawPolygon(final StrokePen strokePen, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolygon(strokePen, floatPointArr);
            }
        });
    }

    /**
     * The fill takes a StrokePen as its paint argument, the same type the outline calls use. The
     * pen and the points are forwarded unchanged under the lock.
     */
    @Override
    public void fillPolygon(final StrokePen strokePen, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygon(strokePen, floatPointArr);
            }
        });
    }

    /**
     * This is the IntPoint2 counterpart of fillPolygon. The two have distinct names, so the caller
     * chooses one explicitly and the wrapper never converts between the point types.
     */
    @Override
    public void fillPolygonF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygonF(strokePen, intPoint2Arr);
            }
        });
    }

    /**
     * The float and the int after the array are forwarded untouched. How they are interpreted is
     * decided in RasterGraphics.drawPolylineF.
     */
    @Override
    public void drawPolylineF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr, final float f, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolylineF(strokePen, intPoint2Arr, f, i);
            }
        });
    }

    /**
     * This is the FloatPoint form of drawPolylineF, with the same trailing float and int. Any
     * exception from the delegate leaves runLocked only after unlock has run.
     */
    @Override
    public void drawPolyline(final StrokePen strokePen, final FloatPoint[] floatPointArr, final float f, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolyline(strokePen, floatPointArr, f, i);
            }
        });
    }

    /**
     * Stroking goes through the same lock as drawing. At this layer strokePolygonF and
     * strokePolygon differ only in the point type they accept.
     */
    @Override
    public void strokePolygonF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.strokePolygonF(strokePen, intPoint2Arr);
            }
        });
    }

    @Override
    public void strokePolygon(final StrokePen strokePen, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.strokePolygon(strokePen, floatPointArr);
            }
        });
    }

    /**
     * The trailing float reaches RasterGraphics as given. No clamping or rounding happens in this
     * wrapper.
     */
    @Override
    public void drawPolylineWidth(final StrokePen strokePen, final FloatPoint[] floatPointArr, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolylineWidth(strokePen, floatPointArr, f);
            }
        });
    }

    @Override
    public void drawPolylineWidthF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolylineWidthF(strokePen, intPoint2Arr, f);
            }
        });
    }

    /**
     * The two ints go through together with the array. Any check of them against the array length
     * is left to RasterGraphics, and a failure there still releases the lock through runLocked.
     */
    @Override
    public void drawPolygonRange(final StrokePen strokePen, final FloatPoint[] floatPointArr, final int i, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolygonRange(strokePen, floatPointArr, i, i2);
            }
        });
    }

    /**
     * Unlike drawPolygonRange, this IntPoint2 form carries an extra float. The FloatPoint form
     * that takes the same float is drawPolygonRangeWidth, just below.
     */
    @Override
    public void drawPolygonRangeF(final StrokePen strokePen, final IntPoint2[] intPoint2Arr, final int i, final int i2, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolygonRangeF(strokePen, intPoint2Arr, i, i2, f);
            }
        });
    }

    @Override
    public void drawPolygonRangeWidth(final StrokePen strokePen, final FloatPoint[] floatPointArr, final int i, final int i2, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPolygonRangeWidth(strokePen, floatPointArr, i, i2, f);
            }
        });
    }

    /**
     * This form takes a Rectangle2, while drawRect below takes a RectangleF2. Both are locked, and
     * both forward without converting one rectangle type into the other.
     */
    @Override
    public void drawShape(final StrokePen strokePen, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShape(strokePen, rectangle2);
            }
        });
    }

    @Override
    public void drawRect(final StrokePen strokePen, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRect(strokePen, rectangleF2);
            }
        });
    }

    /**
     * The four ints are forwarded by position, and no rectangle object is built from them here.
     * The float form follows as drawRectFloat.
     */
    @Override
    public void drawRectInt(final StrokePen strokePen, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectInt(strokePen, i, i2, i3, i4);
            }
        });
    }

    @Override
    public void drawRectFloat(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectFloat(strokePen, f, f2, f3, f4);
            }
        });
    }

    /**
     * This call takes a Surface instead of a StrokePen as its first argument. It is locked in the
     * same way as the pen-based calls.
     */
    @Override
    public void drawShapeOn(final Surface surface, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeOn(surface, rectangle2);
            }
        });
    }

    /**
     * The two int coordinates go to the delegate unchanged. Like the Rectangle2 Surface calls on
     * either side of it, it runs as one locked delegated call.
     */
    @Override
    public void drawPointOn(final Surface surface, final int i, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointOn(surface, i, i2);
            }
        });
    }

    /**
     * The Surface fill mirrors drawShapeOn. Each has its own delegate method, so changing one
     * leaves the other untouched.
     */
    @Override
    public void fillShapeOn(final Surface surface, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillShapeOn(surface, rectangle2);
            }
        });
    }

    /**
     * The methods that take an ImageBase first, from here through strokeShape, are each locked.
     * Each passes the image reference through without inspecting it.
     */
    @Override
    public void drawPointF(final ImageBase imageBase, final IntPoint2 intPoint2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointF(imageBase, intPoint2);
            }
        });
    }

    @Override
    public void drawPointI(final ImageBase imageBase, final FloatPoint floatPoint) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointI(imageBase, floatPoint);
            }
        });
    }

    /**
     * The whole point array is handed over in one locked call. Another holder of the lock object
     * therefore cannot acquire it between the points the delegate handles.
     */
    @Override
    public void drawPointsF(final ImageBase imageBase, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsF(imageBase, intPoint2Arr);
            }
        });
    }

    @Override
    public void drawPointsI(final ImageBase imageBase, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsI(imageBase, floatPointArr);
            }
        });
    }

    /**
     * The Rectangle2 is forwarded as is. Its RectangleF2 sibling, drawRectOnSurface, follows the
     * same pattern under the lock.
     */
    @Override
    public void drawShapeOnSurface(final ImageBase imageBase, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeOnSurface(imageBase, rectangle2);
            }
        });
    }

    @Override
    public void drawRectOnSurface(final ImageBase imageBase, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectOnSurface(imageBase, rectangleF2);
            }
        });
    }

    /**
     * The int coordinates are not converted to float here. The float pair goes through
     * drawPointFOnSurface instead.
     */
    @Override
    public void drawPointOnSurface(final ImageBase imageBase, final int i, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointOnSurface(imageBase, i, i2);
            }
        });
    }

    @Override
    public void drawPointFOnSurface(final ImageBase imageBase, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointFOnSurface(imageBase, f, f2);
            }
        });
    }

    /**
     * The two Rectangle2 arguments and the int are passed in order. The wrapper does not compare
     * or validate the two rectangles.
     */
    @Override
    public void drawLineShapes(final ImageBase imageBase, final Rectangle2 rectangle2, final Rectangle2 rectangle22, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawLineShapes(imageBase, rectangle2, rectangle22, i);
            }
        });
    }

    @Override
    public void drawLineRects(final ImageBase imageBase, final RectangleF2 rectangleF2, final RectangleF2 rectangleF22, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawLineRects(imageBase, rectangleF2, rectangleF22, i);
            }
        });
    }

    /**
     * The point array, rectangle and int are forwarded in their original order under the lock. The
     * RectangleF2 form of the same call is drawTextPathRect.
     */
    @Override
    public void drawTextPath(final ImageBase imageBase, final IntPoint2[] intPoint2Arr, final Rectangle2 rectangle2, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPath(imageBase, intPoint2Arr, rectangle2, i);
            }
        });
    }

    @Override
    public void drawTextPathRect(final ImageBase imageBase, final FloatPoint[] floatPointArr, final RectangleF2 rectangleF2, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathRect(imageBase, floatPointArr, rectangleF2, i);
            }
        });
    }

    /**
     * This adds a BrushFactoryHandle to the drawTextPath arguments. The handle is passed through
     * and is not otherwise used by this wrapper.
     */
    @Override
    public void drawTextPathStyled(final ImageBase imageBase, final IntPoint2[] intPoint2Arr, final Rectangle2 rectangle2, final int i, final BrushFactoryHandle brushFactoryHandle) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathStyled(imageBase, intPoint2Arr, rectangle2, i, brushFactoryHandle);
            }
        });
    }

    @Override
    public void drawTextPathRectStyled(final ImageBase imageBase, final FloatPoint[] floatPointArr, final RectangleF2 rectangleF2, final int i, final BrushFactoryHandle brushFactoryHandle) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathRectStyled(imageBase, floatPointArr, rectangleF2, i, brushFactoryHandle);
            }
        });
    }

    /**
     * The four ints travel as separate arguments, and no RectangleF2 or Rectangle2 is created from
     * them. The float variant is drawRectOnSurfaceFloat.
     */
    @Override
    public void drawRectOnSurfaceInt(final ImageBase imageBase, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectOnSurfaceInt(imageBase, i, i2, i3, i4);
            }
        });
    }

    @Override
    public void drawRectOnSurfaceFloat(final ImageBase imageBase, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectOnSurfaceFloat(imageBase, f, f2, f3, f4);
            }
        });
    }

    /**
     * The image, the two ints, the rectangle and the trailing int are forwarded positionally.
     * Argument order here must match RasterGraphics.drawShapeAtInt exactly, because the wrapper
     * does no reordering.
     */
    @Override
    public void drawShapeAtInt(final ImageBase imageBase, final int i, final int i2, final Rectangle2 rectangle2, final int i3) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeAtInt(imageBase, i, i2, rectangle2, i3);
            }
        });
    }

    @Override
    public void drawRectAtFloat(final ImageBase imageBase, final float f, final float f2, final RectangleF2 rectangleF2, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectAtFloat(imageBase, f, f2, rectangleF2, i);
            }
        });
    }

    /**
     * The five ints after the rectangle are passed through unchanged. Validating them is left to
     * RasterGraphics.drawImageShape.
     */
    @Override
    public void drawImageShape(final ImageBase imageBase, final Rectangle2 rectangle2, final int i, final int i2, final int i3, final int i4, final int i5) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShape(imageBase, rectangle2, i, i2, i3, i4, i5);
            }
        });
    }

    @Override
    public void drawImageShapeFloat(final ImageBase imageBase, final Rectangle2 rectangle2, final float f, final float f2, final float f3, final float f4, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeFloat(imageBase, rectangle2, f, f2, f3, f4, i);
            }
        });
    }

    /**
     * This is the same call as drawImageShape with a BrushFactoryHandle appended last. The handle
     * travels by reference to the delegate.
     */
    @Override
    public void drawImageShapeStyled(final ImageBase imageBase, final Rectangle2 rectangle2, final int i, final int i2, final int i3, final int i4, final int i5, final BrushFactoryHandle brushFactoryHandle) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeStyled(imageBase, rectangle2, i, i2, i3, i4, i5, brushFactoryHandle);
            }
        });
    }

    @Override
    public void drawImageShapeFloatStyled(final ImageBase imageBase, final Rectangle2 rectangle2, final float f, final float f2, final float f3, final float f4, final int i, final BrushFactoryHandle brushFactoryHandle) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeFloatStyled(imageBase, rectangle2, f, f2, f3, f4, i, brushFactoryHandle);
            }
        });
    }

    /**
     * The DeferredDrawOperation is passed on, not run here. Whatever the delegate does with it
     * during this call happens under the lock; anything done with it after the call returns does
     * not.
     */
    @Override
    public void drawTextPathDeferred(final ImageBase imageBase, final IntPoint2[] intPoint2Arr, final Rectangle2 rectangle2, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathDeferred(imageBase, intPoint2Arr, rectangle2, i, brushFactoryHandle, deferredDrawOperation);
            }
        });
    }

    @Override
    public void drawTextPathRectDeferred(final ImageBase imageBase, final FloatPoint[] floatPointArr, final RectangleF2 rectangleF2, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathRectDeferred(imageBase, floatPointArr, rectangleF2, i, brushFactoryHandle, deferredDrawOperation);
            }
        });
    }

    /**
     * An extra int is appended after the deferred operation. Otherwise this matches
     * drawTextPathDeferred argument for argument.
     */
    @Override
    public void drawTextPathDeferredFlags(final ImageBase imageBase, final IntPoint2[] intPoint2Arr, final Rectangle2 rectangle2, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathDeferredFlags(imageBase, intPoint2Arr, rectangle2, i, brushFactoryHandle, deferredDrawOperation, i2);
            }
        });
    }

    @Override
    public void drawTextPathRectDeferredFlags(final ImageBase imageBase, final FloatPoint[] floatPointArr, final RectangleF2 rectangleF2, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawTextPathRectDeferredFlags(imageBase, floatPointArr, rectangleF2, i, brushFactoryHandle, deferredDrawOperation, i2);
            }
        });
    }

    /**
     * The int form carries nine arguments to the delegate in the declared order. The float form is
     * drawImageShapeFloatDeferred.
     */
    @Override
    public void drawImageShapeDeferred(final ImageBase imageBase, final Rectangle2 rectangle2, final int i, final int i2, final int i3, final int i4, final int i5, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeDeferred(imageBase, rectangle2, i, i2, i3, i4, i5, brushFactoryHandle, deferredDrawOperation);
            }
        });
    }

    @Override
    public void drawImageShapeFloatDeferred(final ImageBase imageBase, final Rectangle2 rectangle2, final float f, final float f2, final float f3, final float f4, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeFloatDeferred(imageBase, rectangle2, f, f2, f3, f4, i, brushFactoryHandle, deferredDrawOperation);
            }
        });
    }

    /**
     * The PixelBuffer reference is forwarded with the other arguments. This wrapper neither
     * allocates it nor releases it.
     */
    @Override
    public void drawImageShapeDeferredBuffer(final ImageBase imageBase, final Rectangle2 rectangle2, final int i, final int i2, final int i3, final int i4, final int i5, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation, final PixelBuffer pixelBuffer) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeDeferredBuffer(imageBase, rectangle2, i, i2, i3, i4, i5, brushFactoryHandle, deferredDrawOperation, pixelBuffer);
            }
        });
    }

    /**
     * This is the float form of drawImageShapeDeferredBuffer. The PixelBuffer again goes through
     * by reference.
     */
    @Override
    public void drawImageShapeFloatDeferredBuffer(final ImageBase imageBase, final Rectangle2 rectangle2, final float f, final float f2, final float f3, final float f4, final int i, final BrushFactoryHandle brushFactoryHandle, final DeferredDrawOperation deferredDrawOperation, final PixelBuffer pixelBuffer) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeFloatDeferredBuffer(imageBase, rectangle2, f, f2, f3, f4, i, brushFactoryHandle, deferredDrawOperation, pixelBuffer);
            }
        });
    }

    /**
     * A single IntPoint2 is passed to the delegate fill under the lock. The int-coordinate form is
     * fillPoint.
     */
    @Override
    public void fillPointF(final ImageBase imageBase, final IntPoint2 intPoint2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPointF(imageBase, intPoint2);
            }
        });
    }

    @Override
    public void fillShape(final ImageBase imageBase, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillShape(imageBase, rectangle2);
            }
        });
    }

    /**
     * Two ints are passed instead of a point object. The delegate receives them exactly as given.
     */
    @Override
    public void fillPoint(final ImageBase imageBase, final int i, final int i2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPoint(imageBase, i, i2);
            }
        });
    }

    @Override
    public void fillRectInt(final ImageBase imageBase, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectInt(imageBase, i, i2, i3, i4);
            }
        });
    }

    /**
     * This is the last ImageBase-first call. Like the others it holds the lock only while
     * RasterGraphics.strokeShape runs.
     */
    @Override
    public void strokeShape(final ImageBase imageBase, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.strokeShape(imageBase, rectangle2);
            }
        });
    }

    /**
     * This line call takes FloatPoint ends, while drawLineF takes IntPoint2 ends. Each goes to the
     * delegate method of the same name.
     */
    @Override
    public void drawLineI(final StrokePen strokePen, final FloatPoint floatPoint, final FloatPoint floatPoint2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawLineI(strokePen, floatPoint, floatPoint2);
            }
        });
    }

    @Override
    public void drawLineF(final StrokePen strokePen, final IntPoint2 intPoint2, final IntPoint2 intPoint22) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawLineF(strokePen, intPoint2, intPoint22);
            }
        });
    }

    /**
     * The four ints go to the pen-based rectangle fill in the order given. fillRectFloatOn is the
     * float counterpart.
     */
    @Override
    public void fillRectIntOn(final StrokePen strokePen, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectIntOn(strokePen, i, i2, i3, i4);
            }
        });
    }

    @Override
    public void fillRectFloatOn(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectFloatOn(strokePen, f, f2, f3, f4);
            }
        });
    }

    /**
     * This is another FloatPoint polygon fill beside fillPolygon and fillPolygonIAlt. Each maps to
     * a different delegate method, so they can behave differently inside RasterGraphics.
     */
    @Override
    public void fillPolygonI(final StrokePen strokePen, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygonI(strokePen, floatPointArr);
            }
        });
    }

    @Override
    public void fillPolygonFloat(final StrokePen strokePen, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygonFloat(strokePen, intPoint2Arr);
            }
        });
    }

    /**
     * The GraphicsPath is handed over by reference. This wrapper does not clone it or close it.
     */
    @Override
    public void drawPath(final StrokePen strokePen, final GraphicsPath graphicsPath) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPath(strokePen, graphicsPath);
            }
        });
    }

    /**
     * The two floats after the rectangle go through unchanged. The RectangleF2 form is fillRectAt.
     */
    @Override
    public void fillShapeAt(final StrokePen strokePen, final Rectangle2 rectangle2, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillShapeAt(strokePen, rectangle2, f, f2);
            }
        });
    }

    @Override
    public void fillRectAt(final StrokePen strokePen, final RectangleF2 rectangleF2, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectAt(strokePen, rectangleF2, f, f2);
            }
        });
    }

    /**
     * The six floats are forwarded in order, with no check on any of them. fillArcInt repeats this
     * with ints.
     */
    @Override
    public void fillArcFloat(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4, final float f5, final float f6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillArcFloat(strokePen, f, f2, f3, f4, f5, f6);
            }
        });
    }

    @Override
    public void fillArcInt(final StrokePen strokePen, final int i, final int i2, final int i3, final int i4, final int i5, final int i6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillArcInt(strokePen, i, i2, i3, i4, i5, i6);
            }
        });
    }

    /**
     * This is one more IntPoint2 fill entry point alongside fillPolygonF and fillPolygonFloat.
     * Each maps to its own delegate method, so changing one here does not affect the others.
     */
    @Override
    public void fillPolygonFAlt(final StrokePen strokePen, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygonFAlt(strokePen, intPoint2Arr);
            }
        });
    }

    @Override
    public void fillPolygonIAlt(final StrokePen strokePen, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPolygonIAlt(strokePen, floatPointArr);
            }
        });
    }

    /**
     * The RectangleF2 is passed as is. The Rectangle2 equivalent with a pen is fillShapeOnSurface.
     */
    @Override
    public void fillRect(final StrokePen strokePen, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRect(strokePen, rectangleF2);
            }
        });
    }

    @Override
    public void fillShapeOnSurface(final StrokePen strokePen, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillShapeOnSurface(strokePen, rectangle2);
            }
        });
    }

    /**
     * The stroke of four float coordinates runs under the lock. The int form strokeRectInt
     * follows.
     */
    @Override
    public void strokeRectFloat(final StrokePen strokePen, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.strokeRectFloat(strokePen, f, f2, f3, f4);
            }
        });
    }

    @Override
    public void strokeRectInt(final StrokePen strokePen, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.strokeRectInt(strokePen, i, i2, i3, i4);
            }
        });
    }

    /**
     * The whole rectangle array is drawn in one locked delegated call. No other holder of the lock
     * can acquire it between the rectangles.
     */
    @Override
    public void drawRectArray(final StrokePen strokePen, final RectangleF2[] rectangleF2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectArray(strokePen, rectangleF2Arr);
            }
        });
    }

    @Override
    public void drawShapeArray(final StrokePen strokePen, final Rectangle2[] rectangle2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeArray(strokePen, rectangle2Arr);
            }
        });
    }

    /**
     * Text drawing is locked like shape drawing. The string, font, paint and layout rectangle go
     * through unchanged.
     */
    @Override
    public void drawStringInRect(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringInRect(str, portableFont, transformablePaint, rectangleF2);
            }
        });
    }

    @Override
    public void drawStringAtPoint(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final FloatPoint floatPoint) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringAtPoint(str, portableFont, transformablePaint, floatPoint);
            }
        });
    }

    /**
     * FontOptions is the only addition over drawStringAtPoint. The measureString calls further
     * down take the same options but run without the lock.
     */
    @Override
    public void drawStringAtPointFormatted(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final FloatPoint floatPoint, final FontOptions fontOptions) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringAtPointFormatted(str, portableFont, transformablePaint, floatPoint, fontOptions);
            }
        });
    }

    @Override
    public void drawStringInRectFormatted(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final RectangleF2 rectangleF2, final FontOptions fontOptions) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringInRectFormatted(str, portableFont, transformablePaint, rectangleF2, fontOptions);
            }
        });
    }

    /**
     * Two float coordinates take the place of a FloatPoint. The formatted version adds
     * FontOptions.
     */
    @Override
    public void drawStringAtFloat(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringAtFloat(str, portableFont, transformablePaint, f, f2);
            }
        });
    }

    @Override
    public void drawStringAtFloatFormatted(final String str, final PortableFont portableFont, final TransformablePaint transformablePaint, final float f, final float f2, final FontOptions fontOptions) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawStringAtFloatFormatted(str, portableFont, transformablePaint, f, f2, fontOptions);
            }
        });
    }

    /**
     * From here through getVisibleClipBounds, setters and getters call the delegate directly
     * without runLocked. This class does not order a change made here against a locked drawing
     * call on another thread.
     */
    @Override
    public void setTransformState(GradientStyle gradientStyle) {
        this.graphics.setTransformState(gradientStyle);
    }

    /**
     * The delegate's value is returned directly. Whether it is a shared object or a copy is
     * decided by RasterGraphics.
     */
    @Override
    public GradientStyle getTransformState() {
        return this.graphics.getTransformState();
    }

    /**
     * The delegate's result is returned without taking the lock. Nothing is stored on this
     * wrapper.
     */
    @Override
    public GradientStyle createShapeGradient(Rectangle2 rectangle2, Rectangle2 rectangle22, int i) {
        return this.graphics.createShapeGradient(rectangle2, rectangle22, i);
    }

    @Override
    public GradientStyle createRectGradient(RectangleF2 rectangleF2, RectangleF2 rectangleF22, int i) {
        return this.graphics.createRectGradient(rectangleF2, rectangleF22, i);
    }

    /**
     * The lock is not taken, and the returned object comes straight from the delegate.
     */
    @Override
    public GraphicsState getBackBuffer() {
        return this.graphics.getBackBuffer();
    }

    @Override
    public void setPaint3(GraphicsState graphicsState) {
        this.graphics.setPaint3(graphicsState);
    }

    /**
     * Unlike the draw methods around it, this one runs without the lock. The byte array is passed
     * by reference.
     */
    @Override
    public void drawBytes(byte[] bArr) {
        this.graphics.drawBytes(bArr);
    }

    @Override
    public void setShape(Rectangle2 rectangle2) {
        this.graphics.setShape(rectangle2);
    }

    /**
     * The ClipRegion goes to the delegate with no lock held. Compare setClipRegion near the top,
     * which is locked.
     */
    @Override
    public void setClipShape(ClipRegion clipRegion) {
        this.graphics.setClipShape(clipRegion);
    }

    /**
     * The methods that take a TransformablePaint first, from here through drawShapeAtFloat, each
     * run under the lock. They forward the paint and geometry unchanged.
     */
    @Override
    public void drawPointsAt(final TransformablePaint transformablePaint, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAt(transformablePaint, floatPointArr);
            }
        });
    }

    @Override
    public void drawPointsAtF(final TransformablePaint transformablePaint, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAtF(transformablePaint, intPoint2Arr);
            }
        });
    }

    /**
     * The int after the array is forwarded last. fillPointsAtWidth later takes the same three
     * arguments.
     */
    @Override
    public void drawPointsAtWidth(final TransformablePaint transformablePaint, final FloatPoint[] floatPointArr, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAtWidth(transformablePaint, floatPointArr, i);
            }
        });
    }

    @Override
    public void drawPointsAtWidthF(final TransformablePaint transformablePaint, final IntPoint2[] intPoint2Arr, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAtWidthF(transformablePaint, intPoint2Arr, i);
            }
        });
    }

    /**
     * The int and the float are forwarded in that order after the array. The IntPoint2 form is
     * drawPointsAtScaleF.
     */
    @Override
    public void drawPointsAtScale(final TransformablePaint transformablePaint, final FloatPoint[] floatPointArr, final int i, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAtScale(transformablePaint, floatPointArr, i, f);
            }
        });
    }

    @Override
    public void drawPointsAtScaleF(final TransformablePaint transformablePaint, final IntPoint2[] intPoint2Arr, final int i, final float f) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPointsAtScaleF(transformablePaint, intPoint2Arr, i, f);
            }
        });
    }

    /**
     * The Rectangle2 is passed with the paint and nothing else. The RectangleF2 form is
     * drawRectAtOrigin.
     */
    @Override
    public void drawShapeAtOrigin(final TransformablePaint transformablePaint, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeAtOrigin(transformablePaint, rectangle2);
            }
        });
    }

    @Override
    public void drawRectAtOrigin(final TransformablePaint transformablePaint, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectAtOrigin(transformablePaint, rectangleF2);
            }
        });
    }

    /**
     * The FloatPoint fill goes to the delegate under the lock. The IntPoint2 form is
     * fillPointsAtF.
     */
    @Override
    public void fillPointsAt(final TransformablePaint transformablePaint, final FloatPoint[] floatPointArr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPointsAt(transformablePaint, floatPointArr);
            }
        });
    }

    @Override
    public void fillPointsAtF(final TransformablePaint transformablePaint, final IntPoint2[] intPoint2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPointsAtF(transformablePaint, intPoint2Arr);
            }
        });
    }

    @Override
    public void fillPointsAtWidthF(final TransformablePaint transformablePaint, final IntPoint2[] intPoint2Arr, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPointsAtWidthF(transformablePaint, intPoint2Arr, i);
            }
        });
    }

    @Override
    public void fillPointsAtWidth(final TransformablePaint transformablePaint, final FloatPoint[] floatPointArr, final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPointsAtWidth(transformablePaint, floatPointArr, i);
            }
        });
    }

    /**
     * The RectangleF2 reaches the delegate unchanged. fillShapeAtOrigin does the same with a
     * Rectangle2.
     */
    @Override
    public void fillRectAtOrigin(final TransformablePaint transformablePaint, final RectangleF2 rectangleF2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectAtOrigin(transformablePaint, rectangleF2);
            }
        });
    }

    @Override
    public void fillShapeAtOrigin(final TransformablePaint transformablePaint, final Rectangle2 rectangle2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillShapeAtOrigin(transformablePaint, rectangle2);
            }
        });
    }

    /**
     * The four ints are forwarded positionally, and no rectangle object is built. fillRectAtFloat
     * is the float version.
     */
    @Override
    public void fillRectAtInt(final TransformablePaint transformablePaint, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectAtInt(transformablePaint, i, i2, i3, i4);
            }
        });
    }

    @Override
    public void fillRectAtFloat(final TransformablePaint transformablePaint, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillRectAtFloat(transformablePaint, f, f2, f3, f4);
            }
        });
    }

    /**
     * The whole Rectangle2 array is passed in one locked call, so the lock is held for all of its
     * entries together.
     */
    @Override
    public void drawShapesAt(final TransformablePaint transformablePaint, final Rectangle2[] rectangle2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapesAt(transformablePaint, rectangle2Arr);
            }
        });
    }

    @Override
    public void drawRectsAt(final TransformablePaint transformablePaint, final RectangleF2[] rectangleF2Arr) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectsAt(transformablePaint, rectangleF2Arr);
            }
        });
    }

    /**
     * This hands a ClipRegion to a locked delegate call. setClipShape and replaceClip also take a
     * ClipRegion, but they run without the lock.
     */
    @Override
    public void drawClipAt(final TransformablePaint transformablePaint, final ClipRegion clipRegion) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawClipAt(transformablePaint, clipRegion);
            }
        });
    }

    /**
     * This overloads drawRectAtFloat(ImageBase, float, float, RectangleF2, int) by parameter
     * types. Java picks between the two at compile time from the static argument types.
     */
    @Override
    public void drawRectAtFloat(final TransformablePaint transformablePaint, final float f, final float f2, final float f3, final float f4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectAtFloat(transformablePaint, f, f2, f3, f4);
            }
        });
    }

    @Override
    public void drawRectAtInt(final TransformablePaint transformablePaint, final int i, final int i2, final int i3, final int i4) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawRectAtInt(transformablePaint, i, i2, i3, i4);
            }
        });
    }

    /**
     * The path goes by reference to the TransformablePaint path call. The StrokePen form is
     * drawPath.
     */
    @Override
    public void drawPathAt(final TransformablePaint transformablePaint, final GraphicsPath graphicsPath) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawPathAt(transformablePaint, graphicsPath);
            }
        });
    }

    /**
     * The six ints are forwarded in order. drawArcAtFloat repeats this with floats.
     */
    @Override
    public void drawArcAtInt(final TransformablePaint transformablePaint, final int i, final int i2, final int i3, final int i4, final int i5, final int i6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawArcAtInt(transformablePaint, i, i2, i3, i4, i5, i6);
            }
        });
    }

    @Override
    public void drawArcAtFloat(final TransformablePaint transformablePaint, final float f, final float f2, final float f3, final float f4, final float f5, final float f6) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawArcAtFloat(transformablePaint, f, f2, f3, f4, f5, f6);
            }
        });
    }

    @Override
    public void drawShapeAtFloat(final TransformablePaint transformablePaint, final Rectangle2 rectangle2, final float f, final float f2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawShapeAtFloat(transformablePaint, rectangle2, f, f2);
            }
        });
    }

    /**
     * The flush runs under the lock. It therefore cannot overlap a locked drawing call from
     * another holder of the same lock object.
     */
    @Override
    public void flush() {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.flush();
            }
        });
    }

    /**
     * The int is forwarded unchecked. The lock is released through runLocked even if the delegate
     * throws.
     */
    @Override
    public void flushWithMode(final int i) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.flushWithMode(i);
            }
        });
    }

    /**
     * The lookup runs without the lock and returns the delegate's Color2 directly.
     */
    @Override
    public Color2 getNearestColor(Color2 color2) {
        return this.graphics.getNearestColor(color2);
    }

    /**
     * Clip editing runs without the lock. The region is passed by reference.
     */
    @Override
    public void excludeClipRegion(ClipRegion clipRegion) {
        this.graphics.excludeClipRegion(clipRegion);
    }

    @Override
    public void intersectClipRect(RectangleF2 rectangleF2) {
        this.graphics.intersectClipRect(rectangleF2);
    }

    @Override
    public void excludeClipShape(Rectangle2 rectangle2) {
        this.graphics.excludeClipShape(rectangle2);
    }

    /**
     * The visibility tests read the delegate's clip and transform state without this wrapper
     * taking the lock. The result reflects that state at the moment of the call.
     */
    @Override
    public boolean isPointVisibleF(IntPoint2 intPoint2) {
        return this.graphics.isPointVisibleF(intPoint2);
    }

    @Override
    public boolean isRectVisible(RectangleF2 rectangleF2) {
        return this.graphics.isRectVisible(rectangleF2);
    }

    @Override
    public boolean isPointVisibleI(FloatPoint floatPoint) {
        return this.graphics.isPointVisibleI(floatPoint);
    }

    @Override
    public boolean isShapeVisible(Rectangle2 rectangle2) {
        return this.graphics.isShapeVisible(rectangle2);
    }

    @Override
    public boolean isPointVisibleFloat(float f, float f2) {
        return this.graphics.isPointVisibleFloat(f, f2);
    }

    @Override
    public boolean isPointVisibleInt(int i, int i2) {
        return this.graphics.isPointVisibleInt(i, i2);
    }

    /**
     * The four floats go straight to the delegate, and the boolean comes straight back.
     * isRectVisibleInt is the int form.
     */
    @Override
    public boolean isRectVisibleFloat(float f, float f2, float f3, float f4) {
        return this.graphics.isRectVisibleFloat(f, f2, f3, f4);
    }

    @Override
    public boolean isRectVisibleInt(int i, int i2, int i3, int i4) {
        return this.graphics.isRectVisibleInt(i, i2, i3, i4);
    }

    /**
     * The delegate's array is returned as is. This wrapper does not wait on the frame lock for any
     * of its measuring calls.
     */
    @Override
    public ClipRegion[] measureCharacterRanges(String str, PortableFont portableFont, RectangleF2 rectangleF2, FontOptions fontOptions) {
        return this.graphics.measureCharacterRanges(str, portableFont, rectangleF2, fontOptions);
    }

    /**
     * The TextExtent comes straight from the delegate. The overloads below add a size, a width, a
     * point or FontOptions.
     */
    @Override
    public TextExtent measureString(String str, PortableFont portableFont) {
        return this.graphics.measureString(str, portableFont);
    }

    @Override
    public TextExtent measureStringInSize(String str, PortableFont portableFont, TextExtent textExtent) {
        return this.graphics.measureStringInSize(str, portableFont, textExtent);
    }

    @Override
    public TextExtent measureStringWidth(String str, PortableFont portableFont, int i) {
        return this.graphics.measureStringWidth(str, portableFont, i);
    }

    @Override
    public TextExtent measureStringInSizeFormatted(String str, PortableFont portableFont, TextExtent textExtent, FontOptions fontOptions) {
        return this.graphics.measureStringInSizeFormatted(str, portableFont, textExtent, fontOptions);
    }

    @Override
    public TextExtent measureStringWidthFormatted(String str, PortableFont portableFont, int i, FontOptions fontOptions) {
        return this.graphics.measureStringWidthFormatted(str, portableFont, i, fontOptions);
    }

    @Override
    public TextExtent measureStringAtPoint(String str, PortableFont portableFont, FloatPoint floatPoint, FontOptions fontOptions) {
        return this.graphics.measureStringAtPoint(str, portableFont, floatPoint, fontOptions);
    }

    /**
     * The two int arrays go to the delegate by reference. Any values it writes into them are
     * visible to the caller once the call returns.
     */
    @Override
    public TextExtent measureStringFitted(String str, PortableFont portableFont, TextExtent textExtent, FontOptions fontOptions, int[] iArr, int[] iArr2) {
        return this.graphics.measureStringFitted(str, portableFont, textExtent, fontOptions, iArr, iArr2);
    }

    /**
     * The transform is changed through the delegate without the lock. multiplyTransformOrder adds
     * a trailing int.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix2) {
        this.graphics.multiplyTransform(matrix2);
    }

    /**
     * The trailing int is forwarded without any range check.
     */
    @Override
    public void multiplyTransformOrder(Matrix2 matrix2, int i) {
        this.graphics.multiplyTransformOrder(matrix2, i);
    }

    /**
     * No lock is taken here, and the reset happens entirely in the delegate.
     */
    @Override
    public void resetTransform() {
        this.graphics.resetTransform();
    }

    @Override
    public void resetClip() {
        this.graphics.resetClip();
    }

    /**
     * The angle float is forwarded unchanged. The Order variant adds an int.
     */
    @Override
    public void rotateTransform(float f) {
        this.graphics.rotateTransform(f);
    }

    @Override
    public void rotateTransformOrder(float f, int i) {
        this.graphics.rotateTransformOrder(f, i);
    }

    @Override
    public void translateTransform(float f, float f2) {
        this.graphics.translateTransform(f, f2);
    }

    @Override
    public void translateTransformOrder(float f, float f2, int i) {
        this.graphics.translateTransformOrder(f, f2, i);
    }

    /**
     * This clip setter runs unlocked, unlike setClipRegion. setClipPath and setClipRectangle
     * behave the same way here.
     */
    @Override
    public void setClipRect(RectangleF2 rectangleF2) {
        this.graphics.setClipRect(rectangleF2);
    }

    @Override
    public void setClipPath(GraphicsPath graphicsPath) {
        this.graphics.setClipPath(graphicsPath);
    }

    @Override
    public void setClipRectangle(Rectangle2 rectangle2) {
        this.graphics.setClipRectangle(rectangle2);
    }

    /**
     * The source GraphicsCanvas can be any implementation, including another SynchronizedRenderer.
     * This wrapper takes no lock for the copy.
     */
    @Override
    public void copyClipFrom(GraphicsCanvas graphicsCanvas) {
        this.graphics.copyClipFrom(graphicsCanvas);
    }

    @Override
    public void replaceClip(ClipRegion clipRegion) {
        this.graphics.replaceClip(clipRegion);
    }

    /**
     * The int goes with the source canvas to the delegate. The combineClip methods that follow all
     * take a trailing int in the same position.
     */
    @Override
    public void combineClipFrom(GraphicsCanvas graphicsCanvas, int i) {
        this.graphics.combineClipFrom(graphicsCanvas, i);
    }

    @Override
    public void combineClipShape(Rectangle2 rectangle2, int i) {
        this.graphics.combineClipShape(rectangle2, i);
    }

    @Override
    public void combineClipRect(RectangleF2 rectangleF2, int i) {
        this.graphics.combineClipRect(rectangleF2, i);
    }

    @Override
    public void combineClipRegion(ClipRegion clipRegion, int i) {
        this.graphics.combineClipRegion(clipRegion, i);
    }

    @Override
    public void combineClipPath(GraphicsPath graphicsPath, int i) {
        this.graphics.combineClipPath(graphicsPath, i);
    }

    /**
     * The points are passed by reference and are not copied here. If the delegate transforms them
     * in place, the caller's array holds the results.
     */
    @Override
    public void transformPoints(int i, int i2, FloatPoint[] floatPointArr) {
        this.graphics.transformPoints(i, i2, floatPointArr);
    }

    @Override
    public void transformPointsF(int i, int i2, IntPoint2[] intPoint2Arr) {
        this.graphics.transformPointsF(i, i2, intPoint2Arr);
    }

    /**
     * The int and float clip translations go directly to the delegate without the lock.
     */
    @Override
    public void translateClipInt(int i, int i2) {
        this.graphics.translateClipInt(i, i2);
    }

    @Override
    public void translateClipFloat(float f, float f2) {
        this.graphics.translateClipFloat(f, f2);
    }

    /**
     * The two scale floats are forwarded as given. The Order variant appends an int.
     */
    @Override
    public void scaleTransform(float f, float f2) {
        this.graphics.scaleTransform(f, f2);
    }

    @Override
    public void scaleTransformOrder(float f, float f2, int i) {
        this.graphics.scaleTransformOrder(f, f2, i);
    }

    /**
     * The clip region is returned straight from the delegate.
     */
    @Override
    public ClipRegion getClip() {
        return this.graphics.getClip();
    }

    @Override
    public RectangleF2 getClipBounds() {
        return this.graphics.getClipBounds();
    }

    /**
     * The compositing getters and setters pass ints through unchanged. This wrapper keeps no copy
     * of the values.
     */
    @Override
    public int getCompositingMode() {
        return this.graphics.getCompositingMode();
    }

    @Override
    public void setCompositingMode(int i) {
        this.graphics.setCompositingMode(i);
    }

    @Override
    public int getCompositingQuality() {
        return this.graphics.getCompositingQuality();
    }

    @Override
    public void setCompositingQuality(int i) {
        this.graphics.setCompositingQuality(i);
    }

    /**
     * The resolution is read from the delegate on each call and is not cached here.
     */
    @Override
    public float getDpiX() {
        return this.graphics.getDpiX();
    }

    @Override
    public float getDpiY() {
        return this.graphics.getDpiY();
    }

    /**
     * The interpolation mode is a plain int pass-through, like the other quality settings.
     */
    @Override
    public int getInterpolationMode() {
        return this.graphics.getInterpolationMode();
    }

    @Override
    public void setInterpolationMode(int i) {
        this.graphics.setInterpolationMode(i);
    }

    @Override
    public boolean isClipEmpty() {
        return this.graphics.isClipEmpty();
    }

    /**
     * The checked NoninvertibleTransformException from the delegate passes straight through, so
     * callers must catch it or declare it.
     */
    @Override
    public boolean isVisibleClipEmpty() throws NoninvertibleTransformException {
        return this.graphics.isVisibleClipEmpty();
    }

    /**
     * The page scale float is forwarded in both directions without a lock.
     */
    @Override
    public float getPageScale() {
        return this.graphics.getPageScale();
    }

    @Override
    public void setPageScale(float f) {
        this.graphics.setPageScale(f);
    }

    @Override
    public int getPageUnit() {
        return this.graphics.getPageUnit();
    }

    @Override
    public void setPageUnit(int i) {
        this.graphics.setPageUnit(i);
    }

    /**
     * The pixel offset mode is an int passed through, read and written on the delegate only.
     */
    @Override
    public int getPixelOffsetMode() {
        return this.graphics.getPixelOffsetMode();
    }

    @Override
    public void setPixelOffsetMode(int i) {
        this.graphics.setPixelOffsetMode(i);
    }

    /**
     * The IntPoint2 is returned from the delegate. The setter below passes one back the same way.
     */
    @Override
    public IntPoint2 getRenderingOrigin() {
        return this.graphics.getRenderingOrigin();
    }

    @Override
    public void setRenderingOrigin(IntPoint2 intPoint2) {
        this.graphics.setRenderingOrigin(intPoint2);
    }

    /**
     * The smoothing, text contrast and text rendering hint accessors forward ints with no checks
     * or lock.
     */
    @Override
    public int getSmoothingMode() {
        return this.graphics.getSmoothingMode();
    }

    @Override
    public void setSmoothingMode(int i) {
        this.graphics.setSmoothingMode(i);
    }

    @Override
    public int getTextContrast() {
        return this.graphics.getTextContrast();
    }

    @Override
    public void setTextContrast(int i) {
        this.graphics.setTextContrast(i);
    }

    @Override
    public int getTextRenderingHint() {
        return this.graphics.getTextRenderingHint();
    }

    @Override
    public void setTextRenderingHint(int i) {
        this.graphics.setTextRenderingHint(i);
    }

    /**
     * The Matrix2 returned is whatever the delegate hands back. setTransform below replaces it
     * through the delegate.
     */
    @Override
    public Matrix2 getTransform() {
        return this.graphics.getTransform();
    }

    @Override
    public void setTransform(Matrix2 matrix2) {
        this.graphics.setTransform(matrix2);
    }

    /**
     * The bounds come straight from the delegate, with no lock held.
     */
    @Override
    public RectangleF2 getVisibleClipBounds() {
        return this.graphics.getVisibleClipBounds();
    }

    /**
     * Metafile drawing is locked like raster drawing. The DeferredClipDrawOperation is handed to
     * the delegate, not invoked here.
     */
    @Override
    public void drawImageFrame(final Metafile metafile, final FloatPoint[] floatPointArr, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageFrame(metafile, floatPointArr, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImageFrameF(final Metafile metafile, final IntPoint2[] intPoint2Arr, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageFrameF(metafile, intPoint2Arr, deferredClipDrawOperation);
            }
        });
    }

    /**
     * A single IntPoint2 position is forwarded with the metafile. drawImagePointI takes a
     * FloatPoint instead.
     */
    @Override
    public void drawImagePointF(final Metafile metafile, final IntPoint2 intPoint2, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImagePointF(metafile, intPoint2, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImagePointI(final Metafile metafile, final FloatPoint floatPoint, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImagePointI(metafile, floatPoint, deferredClipDrawOperation);
            }
        });
    }

    /**
     * The Rectangle2 target goes through unchanged. drawImageRectOp takes a RectangleF2.
     */
    @Override
    public void drawImageShapeOp(final Metafile metafile, final Rectangle2 rectangle2, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapeOp(metafile, rectangle2, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImageRectOp(final Metafile metafile, final RectangleF2 rectangleF2, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageRectOp(metafile, rectangleF2, deferredClipDrawOperation);
            }
        });
    }

    /**
     * The int after the rectangle is forwarded in place. The deferred operation is passed last, as
     * in the other metafile calls.
     */
    @Override
    public void drawImagePointShape(final Metafile metafile, final IntPoint2 intPoint2, final Rectangle2 rectangle2, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImagePointShape(metafile, intPoint2, rectangle2, i, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImagePointRect(final Metafile metafile, final FloatPoint floatPoint, final RectangleF2 rectangleF2, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImagePointRect(metafile, floatPoint, rectangleF2, i, deferredClipDrawOperation);
            }
        });
    }

    /**
     * The point array and the source rectangle both go to the delegate by reference under the
     * lock.
     */
    @Override
    public void drawImageFrameShape(final Metafile metafile, final IntPoint2[] intPoint2Arr, final Rectangle2 rectangle2, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageFrameShape(metafile, intPoint2Arr, rectangle2, i, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImageFrameRect(final Metafile metafile, final FloatPoint[] floatPointArr, final RectangleF2 rectangleF2, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageFrameRect(metafile, floatPointArr, rectangleF2, i, deferredClipDrawOperation);
            }
        });
    }

    /**
     * The two Rectangle2 arguments are passed in the order received. Swapping them here would swap
     * them for the delegate.
     */
    @Override
    public void drawImageShapePair(final Metafile metafile, final Rectangle2 rectangle2, final Rectangle2 rectangle22, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageShapePair(metafile, rectangle2, rectangle22, i, deferredClipDrawOperation);
            }
        });
    }

    @Override
    public void drawImageRectPair(final Metafile metafile, final RectangleF2 rectangleF2, final RectangleF2 rectangleF22, final int i, final DeferredClipDrawOperation deferredClipDrawOperation) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawImageRectPair(metafile, rectangleF2, rectangleF22, i, deferredClipDrawOperation);
            }
        });
    }

    /**
     * This hands out the delegate's Graphics2D with no lock held. Drawing done directly on it
     * bypasses runLocked entirely.
     */
    @Override
    public Graphics2D getGraphics2D() {
        return this.graphics.getGraphics2D();
    }

    /**
     * The image and the matrix go to the delegate under the lock. The lock is held only for this
     * one call.
     */
    @Override
    public void drawWithTransform(final ImageBase imageBase, final Matrix2 matrix2) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.drawWithTransform(imageBase, matrix2);
            }
        });
    }

    /**
     * The delegate's current java.awt.Shape is returned directly.
     */
    @Override
    public Shape getShape() {
        return this.graphics.getShape();
    }

    /**
     * This is the StrokePen path fill, the fill counterpart of drawPath. The GraphicsPath is
     * passed by reference and the lock is released afterwards through runLocked.
     */
    @Override
    public void fillPathOn(final StrokePen strokePen, final GraphicsPath graphicsPath) {
        runLocked(new RenderAction() {
            @Override
            public void run() {
                SynchronizedRenderer.this.graphics.fillPathOn(strokePen, graphicsPath);
            }
        });
    }
}
