/*
 * Lets several callers draw through one GraphicsContext without overlapping, by forwarding every
 * call to a TextGraphics built on the same BitmapImage2. Calls that draw, paint, fill, flush or
 * dispose run inside runLocked. runLocked enters the SyncLock taken from the image and exits it in
 * a finally block. Calls that read or change state go straight to the TextGraphics without the
 * lock: containers, save and restore, clip and transform changes, rendering modes, visibility
 * tests and string measurement. Each locked call wraps its arguments in a one-off anonymous Action
 * whose run method makes the forwarded call. Results and exceptions from the delegate reach the
 * caller unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.SyncLock;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Every override here makes exactly one call on textGraphics with the same arguments in the same
 * order. Behaviour, validation and return values therefore all come from TextGraphics, and this
 * class only decides whether that call happens under the lock. Being final, no subclass can change
 * which calls are locked.
 */
final class SynchronizedGraphicsContext extends GraphicsContext
{
    /**
     * Set once in the constructor and never reassigned. enterLock and exitLock are its only users,
     * and runLocked always pairs them around a single delegated call.
     */
    private SyncLock lock;
    /**
     * The delegate that does the actual work. It is built from the same image the lock was taken
     * from, so the lock and the delegate refer to one image.
     */
    private TextGraphics textGraphics;

    /**
     * Both fields come from the one image argument. A null image throws NullPointerException at
     * the first statement, before either field is set.
     */
    public SynchronizedGraphicsContext(BitmapImage2 image)
    {
        // The result of image.getSupportedFormats() is cast to SyncLock. A result of any other
        // type throws ClassCastException here and ends construction. A null result passes the
        // cast, and the failure only appears later as a NullPointerException inside enterLock.
        this.lock = (SyncLock)image.getSupportedFormats();
        // Built after the lock is fetched, so a failing cast stops construction before any
        // TextGraphics is created.
        this.textGraphics = new TextGraphics(image);
    }

    /**
     * Called only from runLocked, and before its try block, so a failure here never reaches the
     * matching exit.
     */
    private void enterLock()
    {
        this.lock.enter();
    }

    /**
     * Called only from runLocked's finally block, so it runs once for each enterLock that returned
     * normally.
     */
    private void exitLock()
    {
        this.lock.exit();
    }

    // Runs the action while holding the image's lock.
    private void runLocked(SynchronizedGraphicsContext.Action action)
    {
        // The lock is entered outside the try. If enter itself throws, the finally block is
        // skipped and exit is never called on a lock this thread did not take.
        this.enterLock();

        try
        {
            // Any unchecked exception from the delegated call passes out of runLocked. The finally
            // block below releases the lock first, so a failing draw call does not leave other
            // users of the lock waiting.
            action.run();
        }
        finally
        {
            // Runs on normal return and on exception alike. Without it, an exception from
            // textGraphics would leave the lock held by this thread.
            this.exitLock();
        }
    }

    /**
     * Disposal takes the lock, so it cannot overlap a draw call that holds the same SyncLock. Only
     * textGraphics is disposed, and the lock field keeps its object.
     */
    @Override
    public void dispose()
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                // Inside the anonymous Action, plain this names the Action, so the outer instance
                // is reached through SynchronizedGraphicsContext.this. The textGraphics field is
                // read when run executes, which is while the lock is held.
                SynchronizedGraphicsContext.this.textGraphics.dispose();
            }
        });
    }

    /**
     * Forwards the single Color2 argument under the lock, with no conversion or check in this
     * wrapper.
     */
    @Override
    public void drawImage21(final Color2 color)
    {
        // The parameter is final because the anonymous Action captures it. The same pattern
        // repeats in every locked method below, and each call allocates a fresh Action.
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawImage21(color);
            }
        });
    }

    /**
     * The Pen, the Rectangle2 and both float offsets reach textGraphics.drawImageAtRect exactly as
     * received.
     */
    @Override
    public void drawImageAtRect(final Pen pen, final Rectangle2 rect, final float x, final float y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawImageAtRect(pen, rect, x, y);
            }
        });
    }

    /**
     * Same shape as drawImageAtRect but with a RectangleF2; the two overloads differ only in the
     * rectangle type passed on.
     */
    @Override
    public void drawImageAtSize(final Pen pen, final RectangleF2 rectF, final float x, final float y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawImageAtSize(pen, rectF, x, y);
            }
        });
    }

    /**
     * Integer arc form. The start and sweep angles are forwarded as ints, and any unit or range
     * handling is left to textGraphics.
     */
    @Override
    public void drawArc(final Pen pen, final int x, final int y, final int width, final int height, final int startAngle, final int sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawArc(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Float counterpart of drawArc. No rounding happens in this wrapper, so fractional coordinates
     * and angles reach the delegate intact.
     */
    @Override
    public void drawArcF(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawArcF(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * The four PointF2 control points are passed as references. The wrapper neither copies them
     * nor checks them for null.
     */
    @Override
    public void drawBezier(final Pen pen, final PointF2 point1, final PointF2 point2, final PointF2 point3, final PointF2 point4)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawBezier(pen, point1, point2, point3, point4);
            }
        });
    }

    /**
     * Integer-point form of drawBezier, with the same four-point order.
     */
    @Override
    public void drawBezierPoints(final Pen pen, final Point2 point1, final Point2 point2, final Point2 point3, final Point2 point4)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawBezierPoints(pen, point1, point2, point3, point4);
            }
        });
    }

    /**
     * Takes the four control points as eight floats in x, y pairs and forwards them in the same
     * order. Reordering arguments here would silently move the curve's control points.
     */
    @Override
    public void drawBezierF(final Pen pen, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawBezierF(pen, x1, y1, x2, y2, x3, y3, x4, y4);
            }
        });
    }

    /**
     * The points array is handed on by reference. The lock orders this call against other locked
     * calls, but it does nothing about other code that holds the same array.
     */
    @Override
    public void drawPolygon(final Pen pen, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygon(pen, points);
            }
        });
    }

    /**
     * PointF2 array form of drawPolygon, locked the same way.
     */
    @Override
    public void drawPolygonMatrix(final Pen pen, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygonMatrix(pen, points);
            }
        });
    }

    /**
     * Fill counterpart of drawPolygonMatrix. Like the draw forms it takes a Pen, not a Brush, and
     * passes it on unchanged.
     */
    @Override
    public void fillPolygonMatrix(final Pen pen, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygonMatrix(pen, points);
            }
        });
    }

    /**
     * Integer-point fill, paired with fillPolygonMatrix above.
     */
    @Override
    public void fillPolygon(final Pen pen, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygon(pen, points);
            }
        });
    }

    /**
     * The tension and segments values travel with the points. Their allowed ranges are whatever
     * textGraphics enforces, since nothing is checked here.
     */
    @Override
    public void drawCurve(final Pen pen, final Point2[] points, final float tension, final int segments)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawCurve(pen, points, tension, segments);
            }
        });
    }

    /**
     * PointF2 form of drawCurve, taking the same tension and segments arguments.
     */
    @Override
    public void drawCurveMatrix(final Pen pen, final PointF2[] points, final float tension, final int segments)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawCurveMatrix(pen, points, tension, segments);
            }
        });
    }

    /**
     * Closed-curve fill with a Pen over a Point2 array. No tension argument exists in this form.
     */
    @Override
    public void fillClosedCurve(final Pen pen, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillClosedCurve(pen, points);
            }
        });
    }

    /**
     * PointF2 form of fillClosedCurve.
     */
    @Override
    public void fillClosedCurveMatrix(final Pen pen, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillClosedCurveMatrix(pen, points);
            }
        });
    }

    /**
     * This form has no segments argument; only the points and the tension reach textGraphics.
     */
    @Override
    public void drawCurveTension(final Pen pen, final PointF2[] points, final float tension)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawCurveTension(pen, points, tension);
            }
        });
    }

    /**
     * Point2 variant of drawCurveTension.
     */
    @Override
    public void drawCurveTensionPoints(final Pen pen, final Point2[] points, final float tension)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawCurveTensionPoints(pen, points, tension);
            }
        });
    }

    /**
     * startIndex and count select a slice of the array and are forwarded unchecked. An
     * out-of-range pair fails inside textGraphics, and the finally block in runLocked still
     * releases the lock.
     */
    @Override
    public void drawLines(final Pen pen, final PointF2[] points, final int startIndex, final int count)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLines(pen, points, startIndex, count);
            }
        });
    }

    /**
     * Adds a float width to the int-point form of drawLines; startIndex and count are forwarded
     * unchecked as well.
     */
    @Override
    public void drawLinesWidth(final Pen pen, final Point2[] points, final int startIndex, final int count, final float width)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLinesWidth(pen, points, startIndex, count, width);
            }
        });
    }

    /**
     * PointF2 counterpart of drawLinesWidth, with the argument order unchanged.
     */
    @Override
    public void drawLinesMatrixWidth(final Pen pen, final PointF2[] points, final int startIndex, final int count, final float width)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLinesMatrixWidth(pen, points, startIndex, count, width);
            }
        });
    }

    /**
     * Outline of an integer rectangle object.
     */
    @Override
    public void drawRectangle(final Pen pen, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangle(pen, rect);
            }
        });
    }

    /**
     * RectangleF2 form of drawRectangle.
     */
    @Override
    public void drawRectangleF(final Pen pen, final RectangleF2 rectF)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleF(pen, rectF);
            }
        });
    }

    /**
     * Four-int form. Width and height are forwarded even when zero or negative, leaving those
     * cases to textGraphics.
     */
    @Override
    public void drawRect(final Pen pen, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRect(pen, x, y, width, height);
            }
        });
    }

    /**
     * Float form of drawRect; the values are not rounded here.
     */
    @Override
    public void drawRectF(final Pen pen, final float x, final float y, final float width, final float height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectF(pen, x, y, width, height);
            }
        });
    }

    /**
     * Draws an Icon into a destination Rectangle2 under the lock.
     */
    @Override
    public void drawTextureRect(final Icon icon, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawTextureRect(icon, rect);
            }
        });
    }

    /**
     * Places an Icon at integer coordinates. No size is supplied, so sizing is left to
     * textGraphics.
     */
    @Override
    public void drawTextureAt(final Icon icon, final int x, final int y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawTextureAt(icon, x, y);
            }
        });
    }

    /**
     * Fill form of drawTextureRect, with the same Icon and Rectangle2 pair.
     */
    @Override
    public void fillTextureRect(final Icon icon, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillTextureRect(icon, rect);
            }
        });
    }

    /**
     * From here the image-taking methods pass an ImageBase first. That image is a separate
     * argument from the BitmapImage2 the lock came from, and this class does not relate the two.
     */
    @Override
    public void drawPoint(final ImageBase image, final Point2 point)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPoint(image, point);
            }
        });
    }

    /**
     * PointF2 form of drawPoint.
     */
    @Override
    public void drawMatrixPoint(final ImageBase image, final PointF2 point)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawMatrixPoint(image, point);
            }
        });
    }

    /**
     * Array of integer points, passed by reference without copying.
     */
    @Override
    public void drawPoints(final ImageBase image, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPoints(image, points);
            }
        });
    }

    /**
     * PointF2 array form of drawPoints.
     */
    @Override
    public void drawMatrixPoints(final ImageBase image, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawMatrixPoints(image, points);
            }
        });
    }

    /**
     * Places the ImageBase by an integer Rectangle2.
     */
    @Override
    public void drawRectangleTarget(final ImageBase image, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleTarget(image, rect);
            }
        });
    }

    /**
     * RectangleF2 form of drawRectangleTarget.
     */
    @Override
    public void drawRectangleFTarget(final ImageBase image, final RectangleF2 rectF)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleFTarget(image, rectF);
            }
        });
    }

    /**
     * Two ints instead of a Point2 object; otherwise the same as drawPoint.
     */
    @Override
    public void drawPointInt(final ImageBase image, final int x, final int y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPointInt(image, x, y);
            }
        });
    }

    /**
     * Float coordinates, forwarded without rounding.
     */
    @Override
    public void drawPointFloat(final ImageBase image, final float x, final float y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPointFloat(image, x, y);
            }
        });
    }

    /**
     * Two rectangles and an int mode go through untouched. The mode value is not interpreted by
     * this wrapper.
     */
    @Override
    public void drawGradientRect(final ImageBase image, final Rectangle2 rect1, final Rectangle2 rect2, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawGradientRect(image, rect1, rect2, mode);
            }
        });
    }

    /**
     * RectangleF2 counterpart of drawGradientRect.
     */
    @Override
    public void drawGradientRectF(final ImageBase image, final RectangleF2 rectF1, final RectangleF2 rectF2, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawGradientRectF(image, rectF1, rectF2, mode);
            }
        });
    }

    /**
     * Combines a Point2 array with a Rectangle2 and a mode; all four arguments are forwarded in
     * order.
     */
    @Override
    public void drawPolygonGradient(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygonGradient(image, points, rect, mode);
            }
        });
    }

    /**
     * PointF2 and RectangleF2 counterpart of drawPolygonGradient.
     */
    @Override
    public void drawPolygonGradientF(final ImageBase image, final PointF2[] points, final RectangleF2 rectF, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygonGradientF(image, points, rectF, mode);
            }
        });
    }

    /**
     * Same as drawPolygonGradient plus a RenderHints object, passed by reference.
     */
    @Override
    public void drawPolygonGradientOptions(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final RenderHints hints)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygonGradientOptions(image, points, rect, mode, hints);
            }
        });
    }

    /**
     * Float form with RenderHints.
     */
    @Override
    public void drawPolygonGradientFOptions(final ImageBase image, final PointF2[] points, final RectangleF2 rectF, final int mode, final RenderHints hints)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPolygonGradientFOptions(image, points, rectF, mode, hints);
            }
        });
    }

    /**
     * The PendingOperation object is handed to textGraphics as is. The lock stays held for the
     * whole time textGraphics works with it during this call.
     */
    @Override
    public void fillPolygonBrush(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygonBrush(image, points, rect, mode, hints, operation);
            }
        });
    }

    /**
     * Float form of fillPolygonBrush, carrying the same hints and operation.
     */
    @Override
    public void fillPolygonBrushF(final ImageBase image, final PointF2[] points, final RectangleF2 rectF, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygonBrushF(image, points, rectF, mode, hints, operation);
            }
        });
    }

    /**
     * Adds an int layer as the last argument; it is forwarded without range checks.
     */
    @Override
    public void fillPolygonBrushLayer(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation, final int layer)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygonBrushLayer(image, points, rect, mode, hints, operation, layer);
            }
        });
    }

    /**
     * Float form of fillPolygonBrushLayer.
     */
    @Override
    public void fillPolygonBrushFLayer(final ImageBase image, final PointF2[] points, final RectangleF2 rectF, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation, final int layer)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPolygonBrushFLayer(image, points, rectF, mode, hints, operation, layer);
            }
        });
    }

    /**
     * Integer fill area given as x, y, width and height; zero or negative sizes are passed on as
     * received.
     */
    @Override
    public void fillRect(final ImageBase image, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillRect(image, x, y, width, height);
            }
        });
    }

    /**
     * Float fill area, not rounded here.
     */
    @Override
    public void fillRectF(final ImageBase image, final float x, final float y, final float width, final float height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillRectF(image, x, y, width, height);
            }
        });
    }

    /**
     * Two int coordinates plus a Rectangle2 and a mode, forwarded in that order.
     */
    @Override
    public void fillRectWithBrush(final ImageBase image, final int x, final int y, final Rectangle2 rect, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillRectWithBrush(image, x, y, rect, mode);
            }
        });
    }

    /**
     * Float coordinates with a RectangleF2; mirrors fillRectWithBrush.
     */
    @Override
    public void fillRectFWithBrush(final ImageBase image, final float x, final float y, final RectangleF2 rectF, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillRectFWithBrush(image, x, y, rectF, mode);
            }
        });
    }

    /**
     * Seven arguments are forwarded in order: rectangle, start and sweep angles, x, y and mode.
     * Swapping the angle and coordinate pairs here would compile but change the result.
     */
    @Override
    public void fillPie(final ImageBase image, final Rectangle2 rect, final int startAngle, final int sweepAngle, final int x, final int y, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPie(image, rect, startAngle, sweepAngle, x, y, mode);
            }
        });
    }

    /**
     * Float angles and coordinates with an integer Rectangle2, forwarded without conversion.
     */
    @Override
    public void fillPieF(final ImageBase image, final Rectangle2 rect, final float startAngle, final float sweepAngle, final float x, final float y, final int mode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPieF(image, rect, startAngle, sweepAngle, x, y, mode);
            }
        });
    }

    /**
     * fillPie plus RenderHints.
     */
    @Override
    public void fillPieOptions(final ImageBase image, final Rectangle2 rect, final int startAngle, final int sweepAngle, final int x, final int y, final int mode, final RenderHints hints)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPieOptions(image, rect, startAngle, sweepAngle, x, y, mode, hints);
            }
        });
    }

    /**
     * Float form of fillPieOptions.
     */
    @Override
    public void fillPieFOptions(final ImageBase image, final Rectangle2 rect, final float startAngle, final float sweepAngle, final float x, final float y, final int mode, final RenderHints hints)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPieFOptions(image, rect, startAngle, sweepAngle, x, y, mode, hints);
            }
        });
    }

    /**
     * Extends fillPieOptions with a PendingOperation, which is held only for the duration of this
     * locked call.
     */
    @Override
    public void fillShapeBrush(final ImageBase image, final Rectangle2 rect, final int startAngle, final int sweepAngle, final int x, final int y, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillShapeBrush(image, rect, startAngle, sweepAngle, x, y, mode, hints, operation);
            }
        });
    }

    /**
     * Float form of fillShapeBrush.
     */
    @Override
    public void fillShapeBrushF(final ImageBase image, final Rectangle2 rect, final float startAngle, final float sweepAngle, final float x, final float y, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillShapeBrushF(image, rect, startAngle, sweepAngle, x, y, mode, hints, operation);
            }
        });
    }

    /**
     * The Int64Value task is passed by reference, so any change textGraphics makes to it is
     * visible to the caller after the lock is released.
     */
    @Override
    public void fillShapeBrushTask(final ImageBase image, final Rectangle2 rect, final int startAngle, final int sweepAngle, final int x, final int y, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation, final Int64Value task)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillShapeBrushTask(image, rect, startAngle, sweepAngle, x, y, mode, hints, operation, task);
            }
        });
    }

    /**
     * Float form of fillShapeBrushTask, with the same task reference forwarding.
     */
    @Override
    public void fillShapeBrushFTask(final ImageBase image, final Rectangle2 rect, final float startAngle, final float sweepAngle, final float x, final float y, final int mode, final RenderHints hints, final GraphicsContext.PendingOperation operation, final Int64Value task)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillShapeBrushFTask(image, rect, startAngle, sweepAngle, x, y, mode, hints, operation, task);
            }
        });
    }

    /**
     * Fills at a single Point2.
     */
    @Override
    public void fillPoint(final ImageBase image, final Point2 point)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPoint(image, point);
            }
        });
    }

    /**
     * Fills an integer Rectangle2 target.
     */
    @Override
    public void fillRectangleTarget(final ImageBase image, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillRectangleTarget(image, rect);
            }
        });
    }

    /**
     * Integer x and y form of fillPoint.
     */
    @Override
    public void fillPointInt(final ImageBase image, final int x, final int y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillPointInt(image, x, y);
            }
        });
    }

    /**
     * Ellipse bounds given as four ints, forwarded unchecked.
     */
    @Override
    public void fillEllipse(final ImageBase image, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillEllipse(image, x, y, width, height);
            }
        });
    }

    /**
     * Clearing is routed through the lock like drawing, so it cannot interleave with other locked
     * calls.
     */
    @Override
    public void clearRectangle(final ImageBase image, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.clearRectangle(image, rect);
            }
        });
    }

    /**
     * Line between two PointF2 objects.
     */
    @Override
    public void drawLineF(final Pen pen, final PointF2 start, final PointF2 end)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLineF(pen, start, end);
            }
        });
    }

    /**
     * Line between two Point2 objects.
     */
    @Override
    public void drawLine(final Pen pen, final Point2 start, final Point2 end)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLine(pen, start, end);
            }
        });
    }

    /**
     * Four ints in x1, y1, x2, y2 order.
     */
    @Override
    public void drawLineInt(final Pen pen, final int x1, final int y1, final int x2, final int y2)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLineInt(pen, x1, y1, x2, y2);
            }
        });
    }

    /**
     * Float endpoints, forwarded without rounding.
     */
    @Override
    public void drawLineFloat(final Pen pen, final float x1, final float y1, final float x2, final float y2)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawLineFloat(pen, x1, y1, x2, y2);
            }
        });
    }

    /**
     * A PointF2 polyline; the whole array is passed, unlike drawLines, which takes a slice.
     */
    @Override
    public void drawConnectedLinesF(final Pen pen, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawConnectedLinesF(pen, points);
            }
        });
    }

    /**
     * Point2 form of drawConnectedLinesF.
     */
    @Override
    public void drawConnectedLines(final Pen pen, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawConnectedLines(pen, points);
            }
        });
    }

    /**
     * Strokes a GraphicsPath. The path object itself is passed, not a copy.
     */
    @Override
    public void drawPath(final Pen pen, final GraphicsPath path)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPath(pen, path);
            }
        });
    }

    /**
     * Integer rectangle with float angles.
     */
    @Override
    public void drawPie(final Pen pen, final Rectangle2 rect, final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPie(pen, rect, startAngle, sweepAngle);
            }
        });
    }

    /**
     * RectangleF2 form of drawPie.
     */
    @Override
    public void drawPieF(final Pen pen, final RectangleF2 rectF, final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPieF(pen, rectF, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Bounds and angles as seven floats.
     */
    @Override
    public void drawPieFloat(final Pen pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPieFloat(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Bounds and angles as seven ints.
     */
    @Override
    public void drawPieInt(final Pen pen, final int x, final int y, final int width, final int height, final int startAngle, final int sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPieInt(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Closed polygon outline from Point2 values.
     */
    @Override
    public void drawClosedPolygon(final Pen pen, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawClosedPolygon(pen, points);
            }
        });
    }

    /**
     * PointF2 form of drawClosedPolygon.
     */
    @Override
    public void drawClosedPolygonF(final Pen pen, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawClosedPolygonF(pen, points);
            }
        });
    }

    /**
     * Outline of a RectangleF2.
     */
    @Override
    public void drawRectangleOutlineF(final Pen pen, final RectangleF2 rectF)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleOutlineF(pen, rectF);
            }
        });
    }

    /**
     * Outline of a Rectangle2.
     */
    @Override
    public void drawRectangleOutline(final Pen pen, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleOutline(pen, rect);
            }
        });
    }

    /**
     * Outline from four floats.
     */
    @Override
    public void drawRectangleOutlineFloat(final Pen pen, final float x, final float y, final float width, final float height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleOutlineFloat(pen, x, y, width, height);
            }
        });
    }

    /**
     * Outline from four ints.
     */
    @Override
    public void drawRectangleOutlineInt(final Pen pen, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangleOutlineInt(pen, x, y, width, height);
            }
        });
    }

    /**
     * Several RectangleF2 outlines in one locked call, so they are drawn without other locked
     * calls in between.
     */
    @Override
    public void drawRectanglesF(final Pen pen, final RectangleF2[] rects)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectanglesF(pen, rects);
            }
        });
    }

    /**
     * Integer rectangle array form of drawRectanglesF.
     */
    @Override
    public void drawRectangles(final Pen pen, final Rectangle2[] rects)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawRectangles(pen, rects);
            }
        });
    }

    /**
     * Text drawing takes the lock, while the measureString family further down reaches
     * textGraphics without it.
     */
    @Override
    public void drawStringInRect(final String text, final Font2 font, final Brush brush, final RectangleF2 layout)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringInRect(text, font, brush, layout);
            }
        });
    }

    /**
     * Draws at a PointF2 origin instead of inside a layout rectangle.
     */
    @Override
    public void drawStringAtPoint(final String text, final Font2 font, final Brush brush, final PointF2 point)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringAtPoint(text, font, brush, point);
            }
        });
    }

    /**
     * Adds a StringFormat to drawStringAtPoint; the format object is passed by reference.
     */
    @Override
    public void drawStringAtPointFormatted(final String text, final Font2 font, final Brush brush, final PointF2 point, final StringFormat format)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringAtPointFormatted(text, font, brush, point, format);
            }
        });
    }

    /**
     * Layout rectangle plus StringFormat.
     */
    @Override
    public void drawStringInRectFormatted(final String text, final Font2 font, final Brush brush, final RectangleF2 layout, final StringFormat format)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringInRectFormatted(text, font, brush, layout, format);
            }
        });
    }

    /**
     * Origin given as two floats.
     */
    @Override
    public void drawStringAt(final String text, final Font2 font, final Brush brush, final float x, final float y)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringAt(text, font, brush, x, y);
            }
        });
    }

    /**
     * Two-float origin with a StringFormat.
     */
    @Override
    public void drawStringAtFormatted(final String text, final Font2 font, final Brush brush, final float x, final float y,
            final StringFormat format)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawStringAtFormatted(text, font, brush, x, y, format);
            }
        });
    }

    /**
     * Container handling runs without runLocked, so these calls are not ordered by the lock
     * against draw calls from other threads.
     */
    @Override
    public void endContainer(GraphicsContainer container)
    {
        // The container passed back is whatever the caller got from one of the begin methods
        // below. Those return textGraphics' own object, so it round-trips without wrapping.
        this.textGraphics.endContainer(container);
    }

    /**
     * Returned straight from textGraphics, unlocked.
     */
    @Override
    public GraphicsContainer beginContainer()
    {
        return this.textGraphics.beginContainer();
    }

    /**
     * Destination rectangle, source rectangle and unit are forwarded unchanged.
     */
    @Override
    public GraphicsContainer beginContainerRect(Rectangle2 destination, Rectangle2 source, int unit)
    {
        return this.textGraphics.beginContainerRect(destination, source, unit);
    }

    /**
     * Float rectangle form of beginContainerRect.
     */
    @Override
    public GraphicsContainer beginContainerRectF(RectangleF2 destination, RectangleF2 source, int unit)
    {
        return this.textGraphics.beginContainerRectF(destination, source, unit);
    }

    /**
     * The returned GraphicsState comes directly from textGraphics, so a later restore on this
     * context hands it back to the same delegate.
     */
    @Override
    public GraphicsState save()
    {
        return this.textGraphics.save();
    }

    /**
     * Unlocked; pairs with save above.
     */
    @Override
    public void restore(GraphicsState state)
    {
        this.textGraphics.restore(state);
    }

    /**
     * The byte array is passed by reference and without the lock.
     */
    @Override
    public void addMetafileComment(byte[] data)
    {
        this.textGraphics.addMetafileComment(data);
    }

    /**
     * Clip exclusion is state, not drawing, so it is not locked.
     */
    @Override
    public void excludeClip(Rectangle2 rect)
    {
        this.textGraphics.excludeClip(rect);
    }

    /**
     * ClipRegion form of excludeClip, also unlocked.
     */
    @Override
    public void excludeClipRegion(ClipRegion region)
    {
        this.textGraphics.excludeClipRegion(region);
    }

    /**
     * The paint methods fill with a Brush and are locked like the draw methods.
     */
    @Override
    public void paintClosedCurveF(final Brush brush, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurveF(brush, points);
            }
        });
    }

    /**
     * Point2 form of paintClosedCurveF.
     */
    @Override
    public void paintClosedCurve(final Brush brush, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurve(brush, points);
            }
        });
    }

    /**
     * Adds an int fillMode, forwarded without interpretation.
     */
    @Override
    public void paintClosedCurveModeF(final Brush brush, final PointF2[] points, final int fillMode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurveModeF(brush, points, fillMode);
            }
        });
    }

    /**
     * Point2 form of paintClosedCurveModeF.
     */
    @Override
    public void paintClosedCurveMode(final Brush brush, final Point2[] points, final int fillMode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurveMode(brush, points, fillMode);
            }
        });
    }

    /**
     * Both fillMode and tension are passed on as received.
     */
    @Override
    public void paintClosedCurveTensionF(final Brush brush, final PointF2[] points, final int fillMode, final float tension)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurveTensionF(brush, points, fillMode, tension);
            }
        });
    }

    /**
     * Point2 form of paintClosedCurveTensionF.
     */
    @Override
    public void paintClosedCurveTension(final Brush brush, final Point2[] points, final int fillMode, final float tension)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintClosedCurveTension(brush, points, fillMode, tension);
            }
        });
    }

    /**
     * Ellipse bounded by a Rectangle2.
     */
    @Override
    public void paintEllipse(final Brush brush, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintEllipse(brush, rect);
            }
        });
    }

    /**
     * RectangleF2 bounds.
     */
    @Override
    public void paintEllipseF(final Brush brush, final RectangleF2 rectF)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintEllipseF(brush, rectF);
            }
        });
    }

    /**
     * Bounds as four floats.
     */
    @Override
    public void paintEllipseFloat(final Brush brush, final float x, final float y, final float width, final float height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintEllipseFloat(brush, x, y, width, height);
            }
        });
    }

    /**
     * Bounds as four ints.
     */
    @Override
    public void paintEllipseInt(final Brush brush, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintEllipseInt(brush, x, y, width, height);
            }
        });
    }

    /**
     * Fills a GraphicsPath with the Brush; the path reference is passed on.
     */
    @Override
    public void paintPath(final Brush brush, final GraphicsPath path)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPath(brush, path);
            }
        });
    }

    /**
     * Integer rectangle with float angles.
     */
    @Override
    public void paintPie(final Brush brush, final Rectangle2 rect, final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPie(brush, rect, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Bounds and angles all as ints.
     */
    @Override
    public void paintPieInt(final Brush brush, final int x, final int y, final int width, final int height, final int startAngle,
            final int sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPieInt(brush, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Bounds and angles all as floats.
     */
    @Override
    public void paintPieFloat(final Brush brush, final float x, final float y, final float width, final float height,
            final float startAngle, final float sweepAngle)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPieFloat(brush, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * PointF2 polygon fill.
     */
    @Override
    public void paintPolygonF(final Brush brush, final PointF2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPolygonF(brush, points);
            }
        });
    }

    /**
     * Point2 polygon fill.
     */
    @Override
    public void paintPolygon(final Brush brush, final Point2[] points)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPolygon(brush, points);
            }
        });
    }

    /**
     * Adds an int fillMode to paintPolygon.
     */
    @Override
    public void paintPolygonMode(final Brush brush, final Point2[] points, final int fillMode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPolygonMode(brush, points, fillMode);
            }
        });
    }

    /**
     * PointF2 form of paintPolygonMode.
     */
    @Override
    public void paintPolygonModeF(final Brush brush, final PointF2[] points, final int fillMode)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintPolygonModeF(brush, points, fillMode);
            }
        });
    }

    /**
     * RectangleF2 fill.
     */
    @Override
    public void paintRectangleF(final Brush brush, final RectangleF2 rectF)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectangleF(brush, rectF);
            }
        });
    }

    /**
     * Rectangle2 fill.
     */
    @Override
    public void paintRectangle(final Brush brush, final Rectangle2 rect)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectangle(brush, rect);
            }
        });
    }

    /**
     * Four-int fill.
     */
    @Override
    public void paintRectangleInt(final Brush brush, final int x, final int y, final int width, final int height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectangleInt(brush, x, y, width, height);
            }
        });
    }

    /**
     * Four-float fill.
     */
    @Override
    public void paintRectangleFloat(final Brush brush, final float x, final float y, final float width, final float height)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectangleFloat(brush, x, y, width, height);
            }
        });
    }

    /**
     * Several rectangles in one locked call.
     */
    @Override
    public void paintRectangles(final Brush brush, final Rectangle2[] rects)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectangles(brush, rects);
            }
        });
    }

    /**
     * RectangleF2 array form.
     */
    @Override
    public void paintRectanglesF(final Brush brush, final RectangleF2[] rects)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRectanglesF(brush, rects);
            }
        });
    }

    /**
     * Fills a ClipRegion with the Brush under the lock.
     */
    @Override
    public void paintRegion(final Brush brush, final ClipRegion region)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.paintRegion(brush, region);
            }
        });
    }

    /**
     * Flushing is locked, so it cannot run in the middle of another locked call on the same
     * SyncLock.
     */
    @Override
    public void flush()
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.flush();
            }
        });
    }

    /**
     * The intention int is forwarded untouched.
     */
    @Override
    public void flushWithIntention(final int intention)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.flushWithIntention(intention);
            }
        });
    }

    /**
     * Unlocked query; the returned Color2 is the delegate's result.
     */
    @Override
    public Color2 getNearestColor(Color2 color)
    {
        return this.textGraphics.getNearestColor(color);
    }

    /**
     * Clip intersection changes state without taking the lock.
     */
    @Override
    public void intersectClipRegion(ClipRegion region)
    {
        this.textGraphics.intersectClipRegion(region);
    }

    /**
     * RectangleF2 form of intersectClip.
     */
    @Override
    public void intersectClipF(RectangleF2 rectF)
    {
        this.textGraphics.intersectClipF(rectF);
    }

    /**
     * Rectangle2 form.
     */
    @Override
    public void intersectClip(Rectangle2 rect)
    {
        this.textGraphics.intersectClip(rect);
    }

    /**
     * Visibility tests are unlocked and return the delegate's boolean directly.
     */
    @Override
    public boolean isVisiblePoint(Point2 point)
    {
        return this.textGraphics.isVisiblePoint(point);
    }

    /**
     * RectangleF2 visibility test.
     */
    @Override
    public boolean isVisibleRectF(RectangleF2 rectF)
    {
        return this.textGraphics.isVisibleRectF(rectF);
    }

    /**
     * PointF2 visibility test.
     */
    @Override
    public boolean isVisiblePointF(PointF2 point)
    {
        return this.textGraphics.isVisiblePointF(point);
    }

    /**
     * Rectangle2 visibility test.
     */
    @Override
    public boolean isVisibleRect(Rectangle2 rect)
    {
        return this.textGraphics.isVisibleRect(rect);
    }

    /**
     * Point given as two floats.
     */
    @Override
    public boolean isVisibleFloat(float x, float y)
    {
        return this.textGraphics.isVisibleFloat(x, y);
    }

    /**
     * Point given as two ints.
     */
    @Override
    public boolean isVisibleInt(int x, int y)
    {
        return this.textGraphics.isVisibleInt(x, y);
    }

    /**
     * Rectangle given as four floats.
     */
    @Override
    public boolean isVisibleFloatRect(float x, float y, float width, float height)
    {
        return this.textGraphics.isVisibleFloatRect(x, y, width, height);
    }

    /**
     * Rectangle given as four ints.
     */
    @Override
    public boolean isVisibleIntRect(int x, int y, int width, int height)
    {
        return this.textGraphics.isVisibleIntRect(x, y, width, height);
    }

    /**
     * The returned array comes straight from textGraphics, unlocked.
     */
    @Override
    public ClipRegion[] measureCharacterRanges(String text, Font2 font, RectangleF2 layout, StringFormat format)
    {
        return this.textGraphics.measureCharacterRanges(text, font, layout, format);
    }

    /**
     * Measurement runs without the lock, unlike drawStringAtPoint and the other text drawing
     * calls.
     */
    @Override
    public SizeF2 measureString(String text, Font2 font)
    {
        return this.textGraphics.measureString(text, font);
    }

    /**
     * Bounds the measurement by a SizeF2 area.
     */
    @Override
    public SizeF2 measureStringInArea(String text, Font2 font, SizeF2 area)
    {
        return this.textGraphics.measureStringInArea(text, font, area);
    }

    /**
     * Bounds the measurement by an int width.
     */
    @Override
    public SizeF2 measureStringWidth(String text, Font2 font, int width)
    {
        return this.textGraphics.measureStringWidth(text, font, width);
    }

    /**
     * Area-bounded measurement with a StringFormat.
     */
    @Override
    public SizeF2 measureStringInAreaFormatted(String text, Font2 font, SizeF2 area, StringFormat format)
    {
        return this.textGraphics.measureStringInAreaFormatted(text, font, area, format);
    }

    /**
     * Width-bounded measurement with a StringFormat.
     */
    @Override
    public SizeF2 measureStringWidthFormatted(String text, Font2 font, int width, StringFormat format)
    {
        return this.textGraphics.measureStringWidthFormatted(text, font, width, format);
    }

    /**
     * Measures from a PointF2 origin with a StringFormat.
     */
    @Override
    public SizeF2 measureStringAtOrigin(String text, Font2 font, PointF2 origin, StringFormat format)
    {
        return this.textGraphics.measureStringAtOrigin(text, font, origin, format);
    }

    /**
     * The two int arrays are passed by reference, so anything textGraphics writes into them is
     * visible to the caller once this returns.
     */
    @Override
    public SizeF2 measureStringFitted(String text, Font2 font, SizeF2 area, StringFormat format, int[] charactersFitted, int[] linesFilled)
    {
        return this.textGraphics.measureStringFitted(text, font, area, format, charactersFitted, linesFilled);
    }

    /**
     * Transform changes are unlocked and apply to the shared delegate.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix)
    {
        this.textGraphics.multiplyTransform(matrix);
    }

    /**
     * The order int is forwarded without interpretation.
     */
    @Override
    public void multiplyTransformOrdered(Matrix2 matrix, int order)
    {
        this.textGraphics.multiplyTransformOrdered(matrix, order);
    }

    /**
     * Clip reset, unlocked.
     */
    @Override
    public void resetClip()
    {
        this.textGraphics.resetClip();
    }

    /**
     * Transform reset, unlocked.
     */
    @Override
    public void resetTransform()
    {
        this.textGraphics.resetTransform();
    }

    /**
     * Rotation angle forwarded as given.
     */
    @Override
    public void rotateTransform(float angle)
    {
        this.textGraphics.rotateTransform(angle);
    }

    /**
     * Rotation with an explicit order.
     */
    @Override
    public void rotateTransformOrdered(float angle, int order)
    {
        this.textGraphics.rotateTransformOrdered(angle, order);
    }

    /**
     * Separate x and y scale factors; a zero factor is not rejected here.
     */
    @Override
    public void scaleTransform(float scaleX, float scaleY)
    {
        this.textGraphics.scaleTransform(scaleX, scaleY);
    }

    /**
     * Scale with an explicit order.
     */
    @Override
    public void scaleTransformOrdered(float scaleX, float scaleY, int order)
    {
        this.textGraphics.scaleTransformOrdered(scaleX, scaleY, order);
    }

    /**
     * Clip replacement with a RectangleF2, unlocked.
     */
    @Override
    public void setClipF(RectangleF2 rectF)
    {
        this.textGraphics.setClipF(rectF);
    }

    /**
     * Clip from a GraphicsPath.
     */
    @Override
    public void setClipPath(GraphicsPath path)
    {
        this.textGraphics.setClipPath(path);
    }

    /**
     * Clip from a Rectangle2.
     */
    @Override
    public void setClip(Rectangle2 rect)
    {
        this.textGraphics.setClip(rect);
    }

    /**
     * The other context is passed as is, even if it is this object. No lock is taken for either
     * context.
     */
    @Override
    public void setClipGraphics(GraphicsContext graphics)
    {
        this.textGraphics.setClipGraphics(graphics);
    }

    /**
     * Clip from a ClipRegion.
     */
    @Override
    public void setClipRegion(ClipRegion region)
    {
        this.textGraphics.setClipRegion(region);
    }

    /**
     * Combines with another context's clip using an int combineMode.
     */
    @Override
    public void setClipGraphicsCombined(GraphicsContext graphics, int combineMode)
    {
        this.textGraphics.setClipGraphicsCombined(graphics, combineMode);
    }

    /**
     * Rectangle2 clip combined by mode.
     */
    @Override
    public void setClipCombined(Rectangle2 rect, int combineMode)
    {
        this.textGraphics.setClipCombined(rect, combineMode);
    }

    /**
     * RectangleF2 clip combined by mode.
     */
    @Override
    public void setClipFCombined(RectangleF2 rectF, int combineMode)
    {
        this.textGraphics.setClipFCombined(rectF, combineMode);
    }

    /**
     * ClipRegion combined by mode.
     */
    @Override
    public void setClipRegionCombined(ClipRegion region, int combineMode)
    {
        this.textGraphics.setClipRegionCombined(region, combineMode);
    }

    /**
     * GraphicsPath combined by mode.
     */
    @Override
    public void setClipPathCombined(GraphicsPath path, int combineMode)
    {
        this.textGraphics.setClipPathCombined(path, combineMode);
    }

    /**
     * The points array is passed by reference and unlocked, so any conversion textGraphics
     * performs in place lands in the caller's array.
     */
    @Override
    public void transformPointsF(int destinationSpace, int sourceSpace, PointF2[] points)
    {
        this.textGraphics.transformPointsF(destinationSpace, sourceSpace, points);
    }

    /**
     * Point2 form of transformPointsF.
     */
    @Override
    public void transformPoints(int destinationSpace, int sourceSpace, Point2[] points)
    {
        this.textGraphics.transformPoints(destinationSpace, sourceSpace, points);
    }

    /**
     * Integer clip offset.
     */
    @Override
    public void translateClip(int dx, int dy)
    {
        this.textGraphics.translateClip(dx, dy);
    }

    /**
     * Float clip offset.
     */
    @Override
    public void translateClipF(float dx, float dy)
    {
        this.textGraphics.translateClipF(dx, dy);
    }

    /**
     * Translation of the transform, unlocked.
     */
    @Override
    public void translateTransform(float dx, float dy)
    {
        this.textGraphics.translateTransform(dx, dy);
    }

    /**
     * Translation with an explicit order.
     */
    @Override
    public void translateTransformOrdered(float dx, float dy, int order)
    {
        this.textGraphics.translateTransformOrdered(dx, dy, order);
    }

    /**
     * Returns the delegate's ClipRegion, without the lock.
     */
    @Override
    public ClipRegion getClip()
    {
        return this.textGraphics.getClip();
    }

    /**
     * Clip bounds straight from textGraphics.
     */
    @Override
    public RectangleF2 getClipBounds()
    {
        return this.textGraphics.getClipBounds();
    }

    /**
     * Rendering mode getters and setters below all forward without the lock.
     */
    @Override
    public int getCompositingMode()
    {
        return this.textGraphics.getCompositingMode();
    }

    /**
     * Setter for the compositing mode; the value is not validated here.
     */
    @Override
    public void setCompositingMode(int value)
    {
        this.textGraphics.setCompositingMode(value);
    }

    /**
     * Compositing quality getter.
     */
    @Override
    public int getCompositingQuality()
    {
        return this.textGraphics.getCompositingQuality();
    }

    /**
     * Compositing quality setter.
     */
    @Override
    public void setCompositingQuality(int value)
    {
        this.textGraphics.setCompositingQuality(value);
    }

    /**
     * Horizontal resolution from the delegate.
     */
    @Override
    public float getDpiX()
    {
        return this.textGraphics.getDpiX();
    }

    /**
     * Vertical resolution from the delegate.
     */
    @Override
    public float getDpiY()
    {
        return this.textGraphics.getDpiY();
    }

    /**
     * Interpolation mode getter.
     */
    @Override
    public int getInterpolationMode()
    {
        return this.textGraphics.getInterpolationMode();
    }

    /**
     * Interpolation mode setter.
     */
    @Override
    public void setInterpolationMode(int value)
    {
        this.textGraphics.setInterpolationMode(value);
    }

    /**
     * Empty-clip query, unlocked.
     */
    @Override
    public boolean isClipEmpty()
    {
        return this.textGraphics.isClipEmpty();
    }

    /**
     * The checked NoninvertibleTransformException from textGraphics is declared and passed to the
     * caller unchanged.
     */
    @Override
    public boolean isVisibleClipEmpty() throws NoninvertibleTransformException
    {
        return this.textGraphics.isVisibleClipEmpty();
    }

    /**
     * Page scale getter.
     */
    @Override
    public float getPageScale()
    {
        return this.textGraphics.getPageScale();
    }

    /**
     * Page scale setter; zero or negative values are not rejected by this wrapper.
     */
    @Override
    public void setPageScale(float value)
    {
        this.textGraphics.setPageScale(value);
    }

    /**
     * Page unit getter.
     */
    @Override
    public int getPageUnit()
    {
        return this.textGraphics.getPageUnit();
    }

    /**
     * Page unit setter.
     */
    @Override
    public void setPageUnit(int value)
    {
        this.textGraphics.setPageUnit(value);
    }

    /**
     * Pixel offset mode getter.
     */
    @Override
    public int getPixelOffsetMode()
    {
        return this.textGraphics.getPixelOffsetMode();
    }

    /**
     * Pixel offset mode setter.
     */
    @Override
    public void setPixelOffsetMode(int value)
    {
        this.textGraphics.setPixelOffsetMode(value);
    }

    /**
     * Returns the delegate's Point2.
     */
    @Override
    public Point2 getRenderingOrigin()
    {
        return this.textGraphics.getRenderingOrigin();
    }

    /**
     * The Point2 is passed by reference.
     */
    @Override
    public void setRenderingOrigin(Point2 value)
    {
        this.textGraphics.setRenderingOrigin(value);
    }

    /**
     * Smoothing mode getter.
     */
    @Override
    public int getSmoothingMode()
    {
        return this.textGraphics.getSmoothingMode();
    }

    /**
     * Smoothing mode setter.
     */
    @Override
    public void setSmoothingMode(int value)
    {
        this.textGraphics.setSmoothingMode(value);
    }

    /**
     * Text contrast getter.
     */
    @Override
    public int getTextContrast()
    {
        return this.textGraphics.getTextContrast();
    }

    /**
     * Text contrast setter.
     */
    @Override
    public void setTextContrast(int value)
    {
        this.textGraphics.setTextContrast(value);
    }

    /**
     * Text rendering hint getter.
     */
    @Override
    public int getTextRenderingHint()
    {
        return this.textGraphics.getTextRenderingHint();
    }

    /**
     * Text rendering hint setter.
     */
    @Override
    public void setTextRenderingHint(int value)
    {
        this.textGraphics.setTextRenderingHint(value);
    }

    /**
     * Returns the delegate's Matrix2, unlocked.
     */
    @Override
    public Matrix2 getTransform()
    {
        return this.textGraphics.getTransform();
    }

    /**
     * The Matrix2 is passed by reference.
     */
    @Override
    public void setTransform(Matrix2 value)
    {
        this.textGraphics.setTransform(value);
    }

    /**
     * Visible clip bounds from the delegate.
     */
    @Override
    public RectangleF2 getVisibleClipBounds()
    {
        return this.textGraphics.getVisibleClipBounds();
    }

    /**
     * Metafile path operations are locked. The PendingPathOperation travels with the PointF2 array
     * and is used only inside this locked call.
     */
    @Override
    public void drawPathMatrix(final MetafileImage metafile, final PointF2[] points, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathMatrix(metafile, points, operation);
            }
        });
    }

    /**
     * Point2 array form.
     */
    @Override
    public void drawPathPoints(final MetafileImage metafile, final Point2[] points, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathPoints(metafile, points, operation);
            }
        });
    }

    /**
     * Single Point2 form.
     */
    @Override
    public void drawPathPoint(final MetafileImage metafile, final Point2 point, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathPoint(metafile, point, operation);
            }
        });
    }

    /**
     * Single PointF2 form.
     */
    @Override
    public void drawPathMatrixOne(final MetafileImage metafile, final PointF2 point, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathMatrixOne(metafile, point, operation);
            }
        });
    }

    /**
     * Rectangle2 form.
     */
    @Override
    public void drawPathRect(final MetafileImage metafile, final Rectangle2 rect, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathRect(metafile, rect, operation);
            }
        });
    }

    /**
     * RectangleF2 form.
     */
    @Override
    public void drawPathRectF(final MetafileImage metafile, final RectangleF2 rectF, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathRectF(metafile, rectF, operation);
            }
        });
    }

    /**
     * Point plus rectangle plus an int mode, forwarded in order.
     */
    @Override
    public void drawPathPointRect(final MetafileImage metafile, final Point2 point, final Rectangle2 rect, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathPointRect(metafile, point, rect, mode, operation);
            }
        });
    }

    /**
     * Float form of drawPathPointRect.
     */
    @Override
    public void drawPathMatrixRectF(final MetafileImage metafile, final PointF2 point, final RectangleF2 rectF, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathMatrixRectF(metafile, point, rectF, mode, operation);
            }
        });
    }

    /**
     * Point2 array plus rectangle and mode.
     */
    @Override
    public void drawPathPointsRect(final MetafileImage metafile, final Point2[] points, final Rectangle2 rect, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathPointsRect(metafile, points, rect, mode, operation);
            }
        });
    }

    /**
     * PointF2 array plus RectangleF2 and mode.
     */
    @Override
    public void drawPathMatrixRectFs(final MetafileImage metafile, final PointF2[] points, final RectangleF2 rectF, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathMatrixRectFs(metafile, points, rectF, mode, operation);
            }
        });
    }

    /**
     * Two Rectangle2 values and a mode.
     */
    @Override
    public void drawPathGradientRect(final MetafileImage metafile, final Rectangle2 rect1, final Rectangle2 rect2, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathGradientRect(metafile, rect1, rect2, mode, operation);
            }
        });
    }

    /**
     * Two RectangleF2 values and a mode.
     */
    @Override
    public void drawPathGradientRectF(final MetafileImage metafile, final RectangleF2 rectF1, final RectangleF2 rectF2, final int mode, final GraphicsContext.PendingPathOperation operation)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPathGradientRectF(metafile, rectF1, rectF2, mode, operation);
            }
        });
    }

    /**
     * Calls made on the returned Graphics2D go to it directly and never pass through runLocked.
     */
    @Override
    public Graphics2D getGraphics2D()
    {
        return this.textGraphics.getGraphics2D();
    }

    /**
     * Draws an ImageBase through a Matrix2 under the lock.
     */
    @Override
    public void drawImageMatrix(final ImageBase image, final Matrix2 matrix)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawImageMatrix(image, matrix);
            }
        });
    }

    /**
     * Returns the delegate's Shape without the lock.
     */
    @Override
    public Shape getShape()
    {
        return this.textGraphics.getShape();
    }

    /**
     * The getter returns a ClipRegion taken from textGraphics, unlocked.
     */
    @Override
    public ClipRegion getBrushState()
    {
        return this.textGraphics.getBrushState();
    }

    /**
     * Setter counterpart, also unlocked.
     */
    @Override
    public void setBrushState(ClipRegion brush)
    {
        this.textGraphics.setBrushState(brush);
    }

    /**
     * Filling a raw Shape takes the lock, like the draw and paint methods.
     */
    @Override
    public void fillShape(final Shape shape)
    {
        // The java.awt.Shape is passed by reference to the delegate.
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.fillShape(shape);
            }
        });
    }

    /**
     * Measurement with an int index, unlocked like the other measure calls.
     */
    @Override
    public SizeF2 measureStringIndex(String text, Font2 font, int index, StringFormat format)
    {
        return this.textGraphics.measureStringIndex(text, font, index, format);
    }

    /**
     * Strokes a GraphicsPath with a Pen under the lock, alongside drawPath.
     */
    @Override
    public void drawPenTarget(final Pen pen, final GraphicsPath path)
    {
        this.runLocked(new SynchronizedGraphicsContext.Action()
        {
            @Override
            public void run()
            {
                SynchronizedGraphicsContext.this.textGraphics.drawPenTarget(pen, path);
            }
        });
    }

    /**
     * Callback type used by runLocked. It is private, so only the anonymous classes in this file
     * implement it.
     */
    private interface Action
    {
        /**
         * Declares no checked exceptions, so only unchecked exceptions and errors can escape
         * through runLocked.
         */
        void run();
    }
}
