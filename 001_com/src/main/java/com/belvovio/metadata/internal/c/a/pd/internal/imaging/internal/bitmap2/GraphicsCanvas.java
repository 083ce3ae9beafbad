/*
 * Defines the abstract drawing canvas that every drawing backend implements, with static factories
 * that choose a concrete canvas from the surface type and a bridge to and from java.awt
 * Graphics2D. A nested PathIterator wrapper moves each segment end point onto the pixel grid and
 * shifts curve control points along with it, keeping running offsets across the segments of one
 * iteration. Two nested AsyncTask types run a boolean check on a PixelBuffer or on a metafile
 * record through AsyncRunner; each is used by first scheduling, which returns an AsyncResult, and
 * then running with that result to read the pushed Boolean. wrapGraphics builds a raster canvas
 * sized to the device bounds and copies resolution, clip, transform, rendering hints and composite
 * into the canvas state setters. The concrete transform helpers read and write through
 * getGraphics2D, so they depend on each subclass exposing a Graphics2D.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.DpiHintKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.NumericArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GradientState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ClipOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * Abstraction over the various drawing backends {@link GraphicsCanvas} can draw on:
 * the existing {@link Graphics2D} canvas plus the raster and metafile surfaces.
 * <p>
 * The concrete subtype returned by {@link #forSurface(ImageBase)} is selected
 * based on the type of the given surface: a {@link Metafile} surface is wrapped
 * by {@link WmfGraphics}, while anything else (bitmaps, rasters etc.) is
 * wrapped by {@link RasterGraphics}.
 */
public abstract class GraphicsCanvas implements Disposable {
  /**
   * A drawing canvas bound to the given surface.
   * 
   * @param surface
   *          The surface.
   * 
   * @return canvas.
   */
  public static GraphicsCanvas forSurface(ImageBase surface) {
    // Only a Metafile surface gets the metafile canvas; every other ImageBase falls through to
    // RasterGraphics, and so does a null surface, because instanceof is false for null.
    if ((surface) instanceof Metafile) {
      return new WmfGraphics((Metafile) surface);
    }
    else {
      return new RasterGraphics(surface);
    }

  }

  /**
   * A drawing canvas bound to the given surface.
   * 
   * @param surface
   *          The surface.
   * 
   * @return canvas.
   */
  public static GraphicsCanvas forWrappedSurface(ImageBase surface) {
    // Same dispatch as forSurface except that a Metafile is wrapped by BitmapGraphics rather than
    // WmfGraphics; non-metafile surfaces, null included, still get a RasterGraphics.
    if ((surface) instanceof Metafile) {
      return new BitmapGraphics((Metafile) surface);
    }
    else {
      return new RasterGraphics(surface);
    }

  }

  /**
   * Wraps another PathIterator and rewrites each segment's end point to a whole-pixel position,
   * moving curve control points along with the end points so the curve follows its new anchors;
   * iteration order and the winding rule pass through unchanged.
   */
  protected static final class PixelSnappingPathIterator implements PathIterator {
    /**
     * The wrapped iterator; next, isDone and getWindingRule delegate to it directly, so only the
     * coordinates returned by currentSegment are altered.
     */
    PathIterator pathIterator;
    private static final float HALF_PIXEL = 0.5f;
    private static final float ZERO_OFFSET = 0.0f;
    /**
     * Offset, measured from the original point to its half-pixel point, that was applied to the
     * previous segment's end point; the next curve uses it to shift the control point attached to
     * its start.
     */
    private float prevDx = 0.0f;
    private float prevDy = 0.0f;
    /**
     * Offset applied to the most recent SEG_MOVETO end point, kept so that a SEG_CLOSE, which
     * returns to the subpath start, can restore it as the previous offset.
     */
    private float moveX = 0.0f;
    private float moveY = 0.0f;

    public PixelSnappingPathIterator(PathIterator pathIterator) {
      this.pathIterator = pathIterator;
    }

    // Index of the segment's end point in the coordinate array, or -1 when the
    // segment has no end point.
    public static int segmentTypeToCount(int segType) {
      switch (segType) {
        case PathIterator.SEG_MOVETO:
        case PathIterator.SEG_LINETO:
          return 0;
        // A quad's end point sits at indices 2 and 3 after its single control point, and a cubic's
        // at 4 and 5 after two control points; SEG_CLOSE carries no coordinates and maps to -1.
        case PathIterator.SEG_QUADTO:
          return 2;
        case PathIterator.SEG_CUBICTO:
          return 4;
        default:
          return -1;
      }
    }

    @Override
    public void next() {
      this.pathIterator.next();
    }

    @Override
    public boolean isDone() {
      return this.pathIterator.isDone();
    }

    @Override
    public int getWindingRule() {
      return this.pathIterator.getWindingRule();
    }

    @Override
    public int currentSegment(float[] outCoord) {
      // A temporary double array of the same length is filled by the double overload, so the
      // snapping and the offset bookkeeping run only once, and the results are then narrowed into
      // the caller's float array.
      double[] tempOutCoord = new double[outCoord.length];
      int currentSegment = this.currentSegment(tempOutCoord);
      NumericArrays.toFloatsFromDoubles(tempOutCoord, outCoord);
      return currentSegment;
    }

    @Override
    public int currentSegment(double[] outCoord) {
      // Reads the raw segment first and rewrites outCoord in place. Each call advances prevDx and
      // prevDy, so currentSegment must be called exactly once per segment, before next(); a second
      // call on the same segment would shift a following curve by this segment's own offset.
      int currentSegment = this.pathIterator.currentSegment(outCoord);
      int minus = segmentTypeToCount(currentSegment);
      if (minus >= 0) {
        float x = (float) outCoord[minus], y = (float) outCoord[minus + 1];
        // Snap target is the centre of the pixel containing the point: x = 3.2 gives floor 3 and
        // x1 = 3.5, and x = -2.7 gives floor -3 and x1 = -2.5.
        float x1 = (float) Math.floor(x + ZERO_OFFSET) + (HALF_PIXEL);
        float y1 = (float) Math.floor(y + ZERO_OFFSET) + (HALF_PIXEL);
        outCoord[minus] = x1;
        outCoord[minus + 1] = y1;
        // Math.round rounds a value ending in .5 upward, so the stored coordinate ends as floor(x)
        // + 1: 3.5 becomes 4 and -2.5 becomes -2. The offsets computed below are still measured to
        // the half-pixel value, not to this rounded one.
        outCoord[minus] = Math.round(outCoord[minus]);
        outCoord[minus + 1] = Math.round(outCoord[minus + 1]);
        // Offset from the original point to the half-pixel point, for example 3.5 - 3.2 = 0.3;
        // this is the amount the control points receive.
        float dx = x1 - x;
        float dy = y1 - y;
        // Shift the control points by the current and previous end point
        // offsets so that curves follow the snapped end points.
        switch (currentSegment) {
          case PathIterator.SEG_MOVETO:
            // A move has no control points; its offset is only remembered so a later SEG_CLOSE can
            // restore it.
            moveX = dx;
            moveY = dy;
            break;
          case PathIterator.SEG_QUADTO:
            // A quad's single control point takes the mean of the start and end offsets, for
            // example prevDx = 0.3 and dx = 0.1 move it by 0.2.
            outCoord[0] += (dx + prevDx) / 2.0f;
            outCoord[1] += (dy + prevDy) / 2.0f;
            break;
          case PathIterator.SEG_CUBICTO:
            // The first cubic control point takes the start point's offset and the second takes
            // the end point's offset, so each control point moves by the same amount as the anchor
            // it belongs to.
            outCoord[0] += prevDx;
            outCoord[1] += prevDy;
            outCoord[2] += dx;
            outCoord[3] += dy;
            break;
        }

        // Every segment with an end point, straight lines included, records its offset here so the
        // next curve knows how far its start point moved.
        prevDx = dx;
        prevDy = dy;
      }
      else {
        // SEG_CLOSE has no coordinates; closing returns the pen to the last move point, so that
        // point's offset becomes the start offset for whatever segment follows.
        prevDx = moveX;
        prevDy = moveY;
      }
      return currentSegment;
    }
  }

  protected static final class DummyStroke implements Stroke {
    @Override
    public Shape createStrokedShape(Shape arg0) {
      throw new NotImplementedException("DummyStroke");
    }
  }

  /**
   * A boolean check on a PixelBuffer run through AsyncRunner: scheduleDraw starts it and returns
   * an AsyncResult, and runDraw must then be called on the same instance with that result to
   * obtain the boolean.
   */
  public abstract static class DeferredDrawOperation extends AsyncTask {
    /**
     * The check itself; the value it returns is pushed by the scheduled action and is what runDraw
     * later reports.
     */
    public abstract boolean acceptsOperand(PixelBuffer buffer);

    /**
     * The buffer is final so the anonymous AsyncAction can capture it; the action is created with
     * this task, the callback and the caller's state, and when executed stores acceptsOperand's
     * outcome with pushResult.
     */
    public final AsyncResult scheduleDraw(final PixelBuffer buffer, AsyncCallback2 callback, Object state) {
      return
          AsyncRunner.start(new AsyncAction(this, callback, state) {
            @Override
            public void execute() {
              DeferredDrawOperation.this.pushResult(DeferredDrawOperation.this.acceptsOperand(buffer));
            }
          });
    }

    /**
     * The unboxing cast relies on the action started by scheduleDraw having pushed its Boolean; if
     * peekResult returned null, the unboxing would throw NullPointerException.
     */
    public final boolean runDraw(AsyncResult result) {
      AsyncRunner.await(this, result);

      // the scheduled action pushes a boolean result
      return (Boolean) peekResult();
    }
  }

  /**
   * Same schedule-then-run pattern as DeferredDrawOperation, but the check receives a metafile, a
   * metafile record, the canvas doing the drawing and the clip options.
   */
  public abstract static class DeferredClipDrawOperation extends AsyncTask {
    public abstract boolean acceptsClipOperand(Metafile metafile,
        MetafileRecord metafileRecord,
        GraphicsCanvas drawingCanvas,
        ClipOptions clipOptions);

    /**
     * All four operands are final so the anonymous action can capture them; they reach
     * acceptsClipOperand unchanged when the action executes, and its result is pushed for
     * runClipDraw.
     */
    public final AsyncResult scheduleClipDraw(final Metafile metafile,
        final MetafileRecord metafileRecord,
        final GraphicsCanvas drawingCanvas, final ClipOptions clipOptions, AsyncCallback2 callback,
        Object state) {
      return
          AsyncRunner.start(new AsyncAction(this, callback, state) {

            @Override
            public void execute() {
              DeferredClipDrawOperation.this.pushResult(DeferredClipDrawOperation.this.acceptsClipOperand(metafile, metafileRecord,
                  drawingCanvas, clipOptions));
            }
          });

    }

    /**
     * Pass the AsyncResult returned by scheduleClipDraw on this same instance; the value read back
     * is the Boolean pushed by that action, and a null would fail on unboxing.
     */
    public final boolean runClipDraw(AsyncResult result) {
      AsyncRunner.await(this, result);

      // the scheduled action pushes a boolean result
      return (Boolean) peekResult();
    }

  }

  @Override
  public abstract void dispose();

  public abstract void setClipRegion(Color2 clip);

  public abstract void drawShapeAt(StrokePen pen, Rectangle2 shape, float lineWidth, float scaleY);

  public abstract void drawRectAt(StrokePen pen, RectangleF2 rect, float lineWidth, float param3);

  public abstract void drawArcInt(StrokePen pen, int x, int y, int width, int height, int startAngle, int arcAngle);

  public abstract void drawArcFloat(StrokePen pen, float x, float y, float width, float height, float startAngle, float arcAngle);

  public abstract void drawQuad(StrokePen p, FloatPoint quadOrigin0, FloatPoint quadOrigin1, FloatPoint quadOrigin2, FloatPoint quadOrigin3);

  public abstract void drawQuadF(StrokePen p, IntPoint2 quadOrigin0, IntPoint2 quadOrigin1, IntPoint2 quadOrigin2, IntPoint2 quadOrigin3);

  public abstract void drawCurve(StrokePen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

  public abstract void drawPolygonF(StrokePen p, IntPoint2[] polygonOrigin);

  public abstract void drawPolygon(StrokePen p, FloatPoint[] polygonOrigin);

  public abstract void fillPolygon(StrokePen paint, FloatPoint[] polygonOrigin);

  public abstract void fillPolygonF(StrokePen paint, IntPoint2[] polygonOrigin);

  public abstract void drawPolylineF(StrokePen p, IntPoint2[] origin, float weight, int param3);

  public abstract void drawPolyline(StrokePen p, FloatPoint[] origin, float weight, int param3);

  public abstract void strokePolygonF(StrokePen p, IntPoint2[] points);

  public abstract void strokePolygon(StrokePen p, FloatPoint[] points);

  public abstract void drawPolylineWidth(StrokePen p, FloatPoint[] points, float width);

  public abstract void drawPolylineWidthF(StrokePen p, IntPoint2[] points, float width);

  public abstract void drawPolygonRange(StrokePen pen, FloatPoint[] points, int dx, int dy);

  public abstract void drawPolygonRangeF(StrokePen pen, IntPoint2[] points, int dx, int dy, float width);

  public abstract void drawPolygonRangeWidth(StrokePen pen, FloatPoint[] points, int dx, int dy, float width);

  public abstract void drawShape(StrokePen pen, Rectangle2 shape);

  public abstract void drawRect(StrokePen pen, RectangleF2 rect);

  public abstract void drawRectInt(StrokePen pen, int rectX, int rectY, int rectWidth, int rectHeight);

  public abstract void drawRectFloat(StrokePen pen, float rectX, float rectY, float rectWidth, float rectHeight);

  public abstract void drawShapeOn(Surface surface, Rectangle2 shape);

  public abstract void drawPointOn(Surface surface, int pointX, int pointY);

  public abstract void fillShapeOn(Surface surface, Rectangle2 shape);

  public abstract void drawPointF(ImageBase surface, IntPoint2 center);

  public abstract void drawPointI(ImageBase surface, FloatPoint center);

  public abstract void drawPointsF(ImageBase surface, IntPoint2[] points);

  public abstract void drawPointsI(ImageBase surface, FloatPoint[] points);

  public abstract void drawShapeOnSurface(ImageBase surface, Rectangle2 clip);

  public abstract void drawRectOnSurface(ImageBase surface, RectangleF2 clip);

  public abstract void drawPointOnSurface(ImageBase surface, int iconCoordinateX, int iconCoordinateY);

  public abstract void drawPointFOnSurface(ImageBase surface, float corner1, float corner2);

  public abstract void drawLineShapes(ImageBase surface, Rectangle2 start, Rectangle2 shape, int offset);

  public abstract void drawLineRects(ImageBase surface, RectangleF2 rectangle, RectangleF2 rect, int pixelWidth);

  public abstract void drawTextPath(ImageBase surface, IntPoint2[] origin, Rectangle2 toRect, int onDia);

  public abstract void drawTextPathRect(ImageBase surface, FloatPoint[] path, RectangleF2 rect, int text);

  public abstract void drawTextPathStyled(ImageBase surface, IntPoint2[] path, Rectangle2 rect, int length, BrushFactoryHandle denominator);

  public abstract void drawTextPathRectStyled(ImageBase surface, FloatPoint[] path, RectangleF2 rect, int length, BrushFactoryHandle denominator);

  public abstract void drawRectOnSurfaceInt(ImageBase surface, int clipX, int clipY, int clipWidth, int clipHeight);

  public abstract void drawRectOnSurfaceFloat(ImageBase surface, float clipX, float clipY, float clipWidth, float clipHeight);

  public abstract void drawShapeAtInt(ImageBase surface, int modifier, int offset, Rectangle2 symbolRectangle, int finalExpected);

  public abstract void drawRectAtFloat(ImageBase surface, float rectRectangleX, float rectRectangleY, RectangleF2 h, int highlight);

  public abstract void drawImageShape(ImageBase surface, Rectangle2 shape, int argbDestX, int argbDestY, int argbDestWidth, int argbDestHeight, int argbDestLength);

  public abstract void drawImageShapeFloat(ImageBase surface, Rectangle2 shape, float clipX, float clipY, float clipWidth, float clipHeight, int wrapper);

  public abstract void drawImageShapeStyled(ImageBase surface, Rectangle2 shape, int argb32PixelX, int argb32PixelY, int argb32PixelWidth, int argb32PixelHeight, int argb32PixelLength, BrushFactoryHandle selected);

  public abstract void drawImageShapeFloatStyled(ImageBase surface, Rectangle2 shape, float alpha, float byte2, float index, float index1, int ord, BrushFactoryHandle command);

  /**
   * The deferred text-path and image-shape overloads carry a DeferredDrawOperation, the
   * PixelBuffer check defined above; the buffered image-shape variants also take the PixelBuffer
   * that such a check receives.
   */
  public abstract void drawTextPathDeferred(ImageBase surface, IntPoint2[] path, Rectangle2 rect, int textLength, BrushFactoryHandle selected, DeferredDrawOperation action);

  public abstract void drawTextPathRectDeferred(ImageBase surface, FloatPoint[] path, RectangleF2 rect, int textLength, BrushFactoryHandle selected, DeferredDrawOperation action);

  public abstract void drawTextPathDeferredMode(ImageBase surface, IntPoint2[] path, Rectangle2 rect, int byte3, BrushFactoryHandle helper, DeferredDrawOperation opActionDrawing, int dashCount);

  public abstract void drawTextPathRectDeferredMode(ImageBase surface, FloatPoint[] path, RectangleF2 rect, int byte3, BrushFactoryHandle helper, DeferredDrawOperation opActionDrawing, int dashCount);

  public abstract void drawImageShapeDeferred(ImageBase surface, Rectangle2 shape, int x1, int y, int width, int height, int currentIndex, BrushFactoryHandle command, DeferredDrawOperation request);

  public abstract void drawImageShapeFloatDeferred(ImageBase surface, Rectangle2 shape, float rectDashedX, float rectDashedY, float rectDashedWidth, float rectDashedHeight, int useQuads, BrushFactoryHandle selectFactoryFile, DeferredDrawOperation dashForState);

  public abstract void drawImageShapeBuffered(ImageBase surface, Rectangle2 shape, int srcX, int writeOptions, int destinationLabel, int width, int destinationOrientation, BrushFactoryHandle command, DeferredDrawOperation originalImageGraphics, PixelBuffer pixels);

  public abstract void drawImageShapeFloatBuffered(ImageBase surface, Rectangle2 shape, float rectDashedX, float rectDashedY, float rectDashedWidth, float rectDashedHeight, int startIndexOnText, BrushFactoryHandle command, DeferredDrawOperation request, PixelBuffer rotatedBuffer);

  public abstract void fillPointF(ImageBase p, IntPoint2 polygonOrigin);

  public abstract void fillShape(ImageBase p, Rectangle2 rect);

  public abstract void fillPoint(ImageBase p, int polygonOriginX, int polygonOriginY);

  public abstract void fillRectInt(ImageBase p, int rectRectangleX, int rectRectangleY, int rectDestWidth, int rectDestHeight);

  public abstract void strokeShape(ImageBase p, Rectangle2 rect);

  public abstract void drawLineI(StrokePen pen, FloatPoint pt1, FloatPoint pt2);

  public abstract void drawLineF(StrokePen pen, IntPoint2 pt1, IntPoint2 pt2);

  public abstract void fillRectIntOn(StrokePen paint, int drawSource, int rectTargetX2, int rectTargetY2, int squareRoot);

  public abstract void fillRectFloatOn(StrokePen paint, float matchingStartX, float matchingStartY, float matchingSizeX, float halfFont);

  public abstract void fillPolygonI(StrokePen pen, FloatPoint[] points);

  public abstract void fillPolygonFloat(StrokePen pen, IntPoint2[] points);

  public abstract void drawPath(StrokePen pen, GraphicsPath boundaries);

  public abstract void fillShapeAt(StrokePen paint, Rectangle2 shape, float x2, float y);

  public abstract void fillRectAt(StrokePen paint, RectangleF2 rectangle, float x, float y);

  public abstract void fillArcFloat(StrokePen p, float pixelWidth, float pixelHeight, float pixelX, float pixelY, float pixelIndex, float startIndex);

  public abstract void fillArcInt(StrokePen p, int pixelWidth, int pixelHeight, int pixelX, int pixelY, int pixelIndex, int startIndex);

  public abstract void fillPolygonFAlt(StrokePen paint, IntPoint2[] polygonOrigin);

  public abstract void fillPolygonIAlt(StrokePen paint, FloatPoint[] polygonOrigin);

  public abstract void fillRect(StrokePen paint, RectangleF2 region);

  public abstract void fillShapeOnSurface(StrokePen paint, Rectangle2 shape);

  public abstract void strokeRectFloat(StrokePen p, float xLeft, float yTop, float xRight, float yBottom);

  public abstract void strokeRectInt(StrokePen p, int xLeft, int yTop, int xRight, int yBottom);

  public abstract void drawRectArray(StrokePen pen, RectangleF2[] sourceClipRegions);

  public abstract void drawShapeArray(StrokePen pen, Rectangle2[] orderedSymbols);

  public abstract void drawStringInRect(String fontParams, PortableFont font, TransformablePaint text, RectangleF2 centerPoint);

  public abstract void drawStringAtPoint(String fontParams, PortableFont selectedFont, TransformablePaint text, FloatPoint centerPoint);

  public abstract void drawStringAtPointFormatted(String fontParams, PortableFont selectedFont, TransformablePaint text, FloatPoint centerPoint, FontOptions fontEventParam);

  public abstract void drawStringInRectFormatted(String fontParams, PortableFont font, TransformablePaint text, RectangleF2 centerPoint, FontOptions fontEventParam);

  public abstract void drawStringAtFloat(String fontParams, PortableFont selectedFont, TransformablePaint text, float centerPointX, float centerPointY);

  public abstract void drawStringAtFloatFormatted(String fontParams, PortableFont selectedFont, TransformablePaint text, float centerPointX, float centerPointY, FontOptions fontEventParam);

  public abstract void setTransformState(GradientState page);

  public abstract GradientState getTransformState();

  public abstract GradientState createShapeGradient(Rectangle2 shape, Rectangle2 transformState, int gradientState);

  public abstract GradientState createRectGradient(RectangleF2 shape, RectangleF2 transformState, int gradientState);

  public abstract GraphicsState getBackBuffer();

  public abstract void setPaint3(GraphicsState page);

  public abstract void drawBytes(byte[] data);

  public abstract void setShape(Rectangle2 defaultSize);

  public abstract void setClipShape(ClipRegion clip);

  public abstract void drawPointsAt(TransformablePaint parsedColor, FloatPoint[] p);

  public abstract void drawPointsAtF(TransformablePaint parsedColor, IntPoint2[] p);

  public abstract void drawPointsAtWidth(TransformablePaint parsedColor, FloatPoint[] p, int lineWidth);

  public abstract void drawPointsAtWidthF(TransformablePaint parsedColor, IntPoint2[] p, int lineWidth);

  public abstract void drawPointsAtScale(TransformablePaint parsedColor, FloatPoint[] p, int lineWidth, float dashScale);

  public abstract void drawPointsAtScaleF(TransformablePaint parsedColor, IntPoint2[] p, int lineWidth, float dashScale);

  public abstract void drawShapeAtOrigin(TransformablePaint parsedColor, Rectangle2 region);

  public abstract void drawRectAtOrigin(TransformablePaint parsedColor, RectangleF2 region);

  public abstract void drawRectAtFloats(TransformablePaint parsedColor, float x, float y, float width, float height);

  public abstract void drawRectAtInt(TransformablePaint parsedColor, int x, int y, int width, int height);

  public abstract void drawPathAt(TransformablePaint paint, GraphicsPath boundary);

  public abstract void drawShapeAtFloat(TransformablePaint parsedColor, Rectangle2 region, float dashOffset, float d2);

  public abstract void drawArcAtInt(TransformablePaint paint, int pixelWidth, int pixelHeight, int pixelX, int pixelY, int pixelIndex, int startIndex);

  public abstract void drawArcAtFloat(TransformablePaint paint, float pixelWidth, float pixelHeight, float pixelX, float pixelY, float pixelIndex, float startIndex);

  public abstract void fillPointsAt(TransformablePaint paint, FloatPoint[] polygonOrigin);

  public abstract void fillPointsAtF(TransformablePaint paint, IntPoint2[] polygonOrigin);

  public abstract void fillPointsAtWidthF(TransformablePaint paint, IntPoint2[] polygonOrigin, int polygonDepth);

  public abstract void fillPointsAtWidth(TransformablePaint paint, FloatPoint[] polygonOrigin, int polygonDepth);

  public abstract void fillRectAtOrigin(TransformablePaint paint, RectangleF2 region);

  public abstract void fillShapeAtOrigin(TransformablePaint paint, Rectangle2 region);

  public abstract void fillRectAtInt(TransformablePaint paint, int rectRectangleX, int rectRectangleY, int rectDestWidth, int rectDestHeight);

  public abstract void fillRectAtFloat(TransformablePaint paint, float rectRectangleX, float rectRectangleY, float rectDestWidth, float rectDestHeight);

  public abstract void drawShapesAt(TransformablePaint furtherLine, Rectangle2[] shapes);

  public abstract void drawRectsAt(TransformablePaint texture, RectangleF2[] rectangles);

  public abstract void drawClipAt(TransformablePaint texture, ClipRegion clip);

  public abstract void markDisposed();

  public abstract void setColorInt(int attributeColor);

  public abstract Color2 resolveColor(Color2 color);

  public abstract void setClipRegionShape(ClipRegion clipRegion);

  public abstract void setRect(RectangleF2 bounds);

  public abstract void setShapeAlt(Rectangle2 shape);

  public abstract boolean containsPointF(IntPoint2 point);

  public abstract boolean intersectsRect(RectangleF2 rect);

  public abstract boolean containsPointI(FloatPoint point);

  public abstract boolean intersectsShape(Rectangle2 shape);

  public abstract boolean isPointFloat(float pixelIndex, float timesElapsed);

  public abstract boolean isPointInt(int pixelIndex, int timesElapsed);

  public abstract boolean isRectFloat(float matchingIndex, float lineHeight, float elementIndex, float elementLen);

  public abstract boolean isRectInt(int matchingIndex, int lineHeight, int elementIndex, int elementLen);

  public abstract ClipRegion[] measureString(String fontParams, PortableFont tempFont, RectangleF2 bounds, FontOptions options);

  public abstract SizeF2 getFontMetrics2(String fontParams, PortableFont selectedFont);

  public abstract SizeF2 getFontMetricsWithFormat(String fontFamily, PortableFont fontWeight, SizeF2 fontSize);

  public abstract SizeF2 getFontMetricsSize(String fontFamily, PortableFont fontWeight, int fontSize);

  public abstract SizeF2 getFontMetricsFormatted(String fontFamily, PortableFont fontWeight, SizeF2 fontSize, FontOptions style);

  public abstract SizeF2 getFontMetricsSizeFormatted(String fontFamily, PortableFont fontWeight, int fontSize, FontOptions style);

  public abstract SizeF2 getFontMetricsPointFormatted(String fontFamily, PortableFont fontWeight, FloatPoint fontSize, FontOptions style);

  public abstract SizeF2 getFontMetricsFull(String fontFamily, PortableFont fontWeight, SizeF2 fontSize, FontOptions style, int[] reverseNameFilter, int[] separatorPaddingEnd);

  public abstract void setTransformMatrix(Matrix2 matrix);

  public abstract void setTransformMatrixMode(Matrix2 matrix, int argbPaletteLength);

  public abstract void restoreState();

  public abstract void saveState();

  public abstract void setScalar(float scale);

  public abstract void setScalarMode(float matrixDimension, int matrixIndex);

  public abstract void translateBy(float x, float y);

  public abstract void setFloatPairMode(float argbPaletteFontSize, float localscale, int matrixIndex);

  public abstract void setRectState(RectangleF2 shape);

  public abstract void setPathState(GraphicsPath path);

  public abstract void setShapeState(Rectangle2 shape);

  public abstract void setCanvasState(GraphicsCanvas state);

  public abstract void setClipState(ClipRegion diff);

  public abstract void setCanvasStateMode(GraphicsCanvas state, int argbPaletteIndexedTransparentIndex);

  public abstract void setShapeMode(Rectangle2 shape, int matrixIndex);

  public abstract void setRectMode(RectangleF2 shape, int matrixIndex);

  public abstract void setClipMode(ClipRegion diff, int matrixIndex);

  public abstract void setPathMode(GraphicsPath boundaries, int matrixIndex);

  public abstract void drawPointsIntArray(int rawBufferIndex, int rawBufferOffset, FloatPoint[] transformableImage);

  public abstract void drawPointsIntArrayF(int rawBufferIndex, int rawBufferOffset, IntPoint2[] transformableImage);

  public abstract void setIntPair(int argbPaletteLength, int byte4);

  public abstract void setFloatPair(float rawRgbSlopeX, float rawRgbSemiDoublePixel);

  public abstract void setFloatPairAlt(float rawRgbSlope, float argbPaletteIndexedOpaquePixelColor);

  public abstract void setFloatPairWithMode(float argbPaletteIndexedWidth, float argbPaletteIndexedHeight, int matrixIndex);

  public abstract ClipRegion getClipState();

  public abstract RectangleF2 getRectState();

  public abstract int getIntStateA();

  public abstract void setIntStateA(int state);

  public abstract int getIntStateB();

  public abstract void setIntStateB(int derivedImageWidth);

  public abstract float getFloatStateA();

  public abstract float getFloatStateB();

  public abstract int getIntStateC();

  public abstract void setIntStateC(int state);

  public abstract boolean isFlagA();

  /**
   * Declared to throw the checked NoninvertibleTransformException, so callers must catch or
   * declare it even though the method itself answers with a boolean.
   */
  public abstract boolean isInvertible() throws NoninvertibleTransformException;

  public abstract float getFloatStateC();

  public abstract void setFloatStateA(float lineHeight);

  public abstract int getIntStateD();

  public abstract void setIntStateD(int state);

  public abstract int getIntStateE();

  public abstract void setIntStateE(int state);

  public abstract IntPoint2 getPointState();

  public abstract void setPointState(IntPoint2 state);

  public abstract int getIntStateF();

  public abstract void setIntStateF(int state);

  public abstract int getIntStateG();

  public abstract void setIntStateG(int state);

  public abstract int getIntStateH();

  public abstract void setIntStateH(int state);

  public abstract Matrix2 getTransformMatrix();

  public abstract void setTransformMatrixState(Matrix2 matrix);

  public abstract RectangleF2 getRectStateAlt();

  /**
   * Each metafile image overload takes a DeferredClipDrawOperation, whose check is handed a
   * metafile, a metafile record, a canvas and clip options when scheduled.
   */
  public abstract void drawImageFrame(Metafile metafile, FloatPoint[] destPoints, DeferredClipDrawOperation operation);

  public abstract void drawImageFrameF(Metafile metafile, IntPoint2[] points, DeferredClipDrawOperation operation);

  public abstract void drawImagePointF(Metafile metafile, IntPoint2 destPoint, DeferredClipDrawOperation operation);

  public abstract void drawImagePointI(Metafile metafile, FloatPoint destPoint, DeferredClipDrawOperation operation);

  public abstract void drawImageShapeOp(Metafile metafile, Rectangle2 destRect, DeferredClipDrawOperation operation);

  public abstract void drawImageRectOp(Metafile metafile, RectangleF2 rect, DeferredClipDrawOperation operation);

  public abstract void drawImagePointShape(Metafile metafile, IntPoint2 destPoint, Rectangle2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  public abstract void drawImagePointRect(Metafile metafile, FloatPoint destPoint, RectangleF2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  public abstract void drawImageFrameShape(Metafile metafile, IntPoint2[] destPoints, Rectangle2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  public abstract void drawImageFrameRect(Metafile metafile, FloatPoint[] pts, RectangleF2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  public abstract void drawImageShapePair(Metafile metafile, Rectangle2 destRect, Rectangle2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  public abstract void drawImageRectPair(Metafile metafile, RectangleF2 destRect, RectangleF2 srcRect, int argbDestOffset, DeferredClipDrawOperation operation);

  /**
   * The bridge to java.awt used by getTransformSnapshot, applyTransformSnapshot, transformBy and
   * wrapGraphics2D; those helpers call methods on its result directly, so implementations must
   * return a non-null Graphics2D for them to work.
   */
  public abstract java.awt.Graphics2D getGraphics2D();

  public abstract void drawWithTransform(ImageBase surface, Matrix2 transform);

  /**
   * Converts the current Graphics2D transform into a Matrix2; pairing it with
   * applyTransformSnapshot saves and later restores the transform around a temporary change.
   */
  public Matrix2 getTransformSnapshot() {
    return Matrix2.fromAffineTransform(getGraphics2D().getTransform());
  }

  public void applyTransformSnapshot(Matrix2 matrix) {
    // Replaces the whole Graphics2D transform rather than composing with it, so any change made
    // since the snapshot was taken is discarded.
    getGraphics2D().setTransform(matrix.toAffineTransform());
  }

  public void transformBy(AffineTransform transform) {
    // Graphics2D.transform concatenates with the current transform, so the given transform acts on
    // user coordinates before the existing one does.
    getGraphics2D().transform(transform);
  }

  public abstract java.awt.Shape getShape();

  public abstract void fillPathOn(StrokePen paint, GraphicsPath path);

  public static java.awt.Graphics2D wrapGraphics2D(GraphicsCanvas g) {
    java.awt.Graphics2D result;
    // Null in, null out; otherwise returns whatever Graphics2D the canvas exposes through
    // getGraphics2D.
    if (g == null) {
      result = null;
    }
    else {
      result = g.getGraphics2D();
    }
    return result;
  }

  /**
   * Creates a canvas that takes over the device size, resolution, clip,
   * transform and rendering hints of the given graphics.
   */
  public static GraphicsCanvas wrapGraphics(Graphics2D g) {
    GraphicsCanvas result;
    // A null graphics yields a null canvas before any of its state is read.
    if (g == null) {
      result = null;
    }
    else {
      // The hints are read once and used both for the resolution keys and for mapping quality
      // settings onto the canvas state below.
      RenderingHints renderingHints = g.getRenderingHints();
      // The backing bitmap takes the full device configuration bounds, not the graphics' clip
      // bounds; a 1920x1080 device gives a 1920x1080 compatible image.
      java.awt.Rectangle gcBounds = g.getDeviceConfiguration().getBounds();
      int width = gcBounds.width;
      int height = gcBounds.height;
      Bitmap surface = Bitmap.fromBufferedImage(g.getDeviceConfiguration()
          .createCompatibleImage(width, height));
      
      float hdpi;
      // Each axis is resolved on its own, from the custom DPI hint key when present and otherwise
      // from the ColorMath default; a hint value that is not a Number makes this cast throw
      // ClassCastException.
      Number hdpiFromHints = (Number) renderingHints.get(DpiHintKeys.HORIZONTAL_DPI_KEY);
      if (hdpiFromHints != null) {
        hdpi = hdpiFromHints.floatValue();
      }
      else {
        hdpi = ColorMath.getDefaultHorizontalDpi();
      }
      float vdpi;
      Number vdpiFromHints = (Number) renderingHints.get(DpiHintKeys.VERTICAL_DPI_KEY);
      if (vdpiFromHints != null) {
        vdpi = vdpiFromHints.floatValue();
      }
      else {
        vdpi = ColorMath.getDefaultVerticalDpi();
      }

      surface.setResolution(hdpi, vdpi);

      // The cast holds as long as the new bitmap is not a Metafile, because forSurface builds a
      // RasterGraphics for every other surface.
      RasterGraphics canvas = (RasterGraphics) forSurface(surface);
      
      AffineTransform tr = g.getTransform();
      Shape clip = g.getClip();
      
      // A null clip means the graphics is unclipped, so the canvas clip is only set when a clip
      // exists; the Shape is carried over as a GraphicsPath inside a ClipRegion.
      if (clip != null) {
        ClipRegion region = new ClipRegion(GraphicsPath.fromShape(clip));
        canvas.setClipState(region);
      }
      
      // The device transform is copied into a Matrix2 and stored as the canvas transform state, so
      // drawing on the canvas starts from the same mapping as the graphics.
      if (tr != null) {
        Matrix2 transform = Matrix2.fromAffineTransform(tr);
        canvas.setTransformMatrixState(transform);
      }

      // State H is set to 4 only when text antialiasing and fractional metrics are both explicitly
      // on; any other combination leaves it unchanged.
      if (renderingHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)
          && renderingHints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)
          && renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING)
              .equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
          && renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS)
              .equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON)) {
        canvas.setIntStateH(4);
      }
      
      // Each recognised interpolation value maps to one state C code, bilinear 3, bicubic 7 and
      // nearest neighbour 5; any other value changes nothing.
      if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
        Object o = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
      
        if (o.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
          canvas.setIntStateC(3);
        }
      
        if (o.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
          canvas.setIntStateC(7);
        }
      
        if (o.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
          canvas.setIntStateC(5);
        }
      }
      
      // Rendering quality sets state F to 2 and rendering speed sets it to 1; the default
      // rendering value leaves it unchanged.
      if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
        Object o = renderingHints.get(RenderingHints.KEY_RENDERING);
        if (o.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
          canvas.setIntStateF(2);
        }
        if (o.equals(RenderingHints.VALUE_RENDER_SPEED)) {
          canvas.setIntStateF(1);
        }
      }
      
      // Checked after KEY_RENDERING so that antialiasing on wins: quality rendering with
      // antialiasing on ends with state F at 4, not 2.
      if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)
          && renderingHints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
        canvas.setIntStateF(4);
      }
      
      // Alpha interpolation quality maps to state B 2 and speed to 1; the default value leaves
      // state B unchanged.
      if (renderingHints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
        Object o = renderingHints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
        if (o.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
          canvas.setIntStateB(2);
        }
        if (o.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
          canvas.setIntStateB(1);
        }
      }
      
      // Only the two standard composites are mapped, Src to state A 1 and SrcOver to 0;
      // AlphaComposite equality also compares the extra alpha, so a SrcOver composite with partial
      // alpha, or any other composite, leaves state A unchanged.
      if (g.getComposite() != null) {
        if (g.getComposite().equals(java.awt.AlphaComposite.Src)) {
          canvas.setIntStateA(1);
        }
        if (g.getComposite().equals(java.awt.AlphaComposite.SrcOver)) {
          canvas.setIntStateA(0);
        }
      }
      
      canvas.g = g;
      result = canvas;
    }
    return result;
  }

  /**
   * Builds a canvas over a 1x1 bitmap and attaches g without copying its size, resolution, clip,
   * transform, hints or composite; unlike wrapGraphics it has no null branch, and it constructs
   * the RasterGraphics directly instead of going through forSurface.
   */
  public static GraphicsCanvas wrapGraphicsBuffered(Graphics2D g) {
    Bitmap surface = new Bitmap(1, 1);

    RasterGraphics canvas = new RasterGraphics(surface);
    canvas.g = g;

    return canvas;
  }
}
