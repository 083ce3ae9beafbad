/*
 * Translates canvas drawing calls into records appended to a Metafile instead of painting pixels.
 * Float overloads truncate their coordinates to int and funnel into a small set of private record
 * helpers. Each helper appends a pen or paint object, then brackets the drawing record between
 * pushState and popState records that share the stateDepth counter; paint-based helpers also add
 * colour and stretch-mode records around the nested pen call. Clipping is held as a list of
 * rectangles in clipRegions, which is combined per mode and re-emitted as a ClipObject after each
 * change. Scales and offsets are both written as records and folded into a local AffineTransform,
 * so getTransformMatrix reflects what was emitted. Many operations instead throw
 * NotSupportedException or NotImplementedException, or do nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NativeHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.HatchPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p569.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p569.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.StringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.RectangleRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p699.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.BoundedTextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.DrawArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.DrawRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.FillRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.PolyBezierRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.RestoreStateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.TextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.ViewportOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.ClipObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.FontNameResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.PaintObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.PenObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.RestoreStateObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.PenStyleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.ScaledRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetPenColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetRop2Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetStretchModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.ViewportExtentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.WindowOffsetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Every drawing method ends in one or more target.addRecord calls, so the order of statements
 * inside a method is exactly the order its records appear in the metafile; reordering them changes
 * the output.
 */
class WmfGraphics extends GraphicsCanvas {
   /**
    * Receives every record this canvas produces; its width and height also size the initial clip
    * rectangle and the full-canvas fill done by setClipRegion.
    */
   private final Metafile target;
   /**
    * Holds 0 or 1 only, since setIntStateA rejects anything else before assigning.
    */
   private int compositingMode = 0;
   /**
    * Accumulates the scales and translations written by setFloatPairMode, setFloatPairWithMode and
    * saveState; saveState reads it back to compute the inverse records it emits.
    */
   private final AffineTransform transform = new AffineTransform();
   /**
    * Returned by getIntStateD and compared against the colorMode argument in drawLineRects to
    * decide whether a rectangle needs unit conversion; setIntStateD refuses zero.
    */
   private int miterLimit = 2;
   /**
    * The clip is the union of these rectangles: isPointInt accepts a point if any one contains it,
    * and getRectState returns their bounding union.
    */
   private ObjectList<Rectangle2> clipRegions = new ObjectList<>();
   /**
    * Counter shared by pushState and popState; each matched push and pop write the same number,
    * and helpers that push without popping leave it raised.
    */
   private int stateDepth = 0;
   /**
    * Starts at -1 and is set to stateDepth just before a clip change pushes, so the
    * RestoreStateRecord written afterwards carries the pre-push depth.
    */
   private int lastStateDepth = -1;
   /**
    * Last colour passed to applyColor; resetColor sets it back to white, and restorePaint builds
    * its trailing pen from whatever value it holds.
    */
   private Color color = Color.WHITE;

   public WmfGraphics(Metafile metafile) {
      this.target = metafile;
      // Seeding the list with the full canvas rectangle makes isPointInt return true inside the
      // metafile bounds before any clip call has been made.
      this.clipRegions.add(new Rectangle2(0, 0, metafile.getWidth(), metafile.getHeight()));
   }

   @Override
   public void dispose() {
      this.target.close();
   }

   @Override
   public void setClipRegion(Color2 background) {
      // Fills a rectangle that begins one unit before the canvas origin and extends one unit past
      // the width and height; for a 100 by 50 metafile that is (-1, -1, 101, 51), covering every
      // edge pixel with the background colour.
      this.fillRectAtInt(new SolidBrush(background), -1, -1, this.target.getWidth() + 1, this.target.getHeight() + 1);
   }

   @Override
   public void drawShapeAt(StrokePen pen, Rectangle2 rect, float startAngle, float sweepAngle) {
      // Both rectangle overloads funnel into the float arc path, which then truncates back to int
      // for recordArc.
      this.drawArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawRectAt(StrokePen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
      this.drawArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawArcInt(StrokePen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
      // Each call wraps the pen in a fresh PenObject, so every arc writes its own pen record
      // before the shape.
      this.recordArc(new PenObject(pen), x, y, width, height, startAngle, sweepAngle);
   }

   @Override
   public void drawArcFloat(StrokePen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
      // The casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0; angles lose their
      // fractional degrees the same way.
      this.recordArc(new PenObject(pen), (int)x, (int)y, (int)width, (int)height, (int)startAngle, (int)sweepAngle);
   }

   @Override
   public void drawQuad(StrokePen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
      // A single four-point curve is built into a path and handed to drawPath; whether any record
      // results depends on the flatten check in recordPath.
      GraphicsPath path = new GraphicsPath();
      path.addCurve(p1, p2, p3, p4);
      this.drawPath(pen, path);
   }

   @Override
   public void drawQuadF(StrokePen pen, IntPoint2 p1, IntPoint2 p2, IntPoint2 p3, IntPoint2 p4) {
      GraphicsPath path = new GraphicsPath();
      path.addCurve(p1, p2, p3, p4);
      this.drawPath(pen, path);
   }

   @Override
   public void drawCurve(StrokePen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
      GraphicsPath path = new GraphicsPath();
      // Same as the point overloads above, with the curve given as eight separate coordinates.
      path.addCurve(x1, y1, x2, y2, x3, y3, x4, y4);
      this.drawPath(pen, path);
   }

   @Override
   public void drawPolygonF(StrokePen pen, IntPoint2[] points) {
      GraphicsPath path = new GraphicsPath();
      // The whole point array is added as a Bezier run, so its length must suit addBeziers; the
      // path is then recorded through the pen route.
      path.addBeziers(points);
      this.drawPath(pen, path);
   }

   @Override
   public void drawPolygon(StrokePen pen, FloatPoint[] points) {
      GraphicsPath path = new GraphicsPath();
      path.addBeziers(points);
      this.drawPath(pen, path);
   }

   @Override
   public void fillPolygon(StrokePen pen, FloatPoint[] points) {
      // Uses tension 0.5 and fill mode 0 as defaults, and records the closed curve through the
      // pen-based drawPath route rather than a paint.
      this.drawPolyline(pen, points, 0.5F, 0);
   }

   @Override
   public void fillPolygonF(StrokePen pen, IntPoint2[] points) {
      this.drawPolylineF(pen, points, 0.5F, 0);
   }

   @Override
   public void drawPolylineF(StrokePen pen, IntPoint2[] points, float tension, int fillMode) {
      // The fill mode is given to the path constructor, and the points are joined as a closed
      // cardinal curve with the requested tension.
      GraphicsPath path = new GraphicsPath(fillMode);
      path.addClosedCurve(points, tension);
      this.drawPath(pen, path);
   }

   @Override
   public void drawPolyline(StrokePen pen, FloatPoint[] points, float tension, int fillMode) {
      GraphicsPath path = new GraphicsPath(fillMode);
      path.addClosedCurve(points, tension);
      this.drawPath(pen, path);
   }

   @Override
   public void strokePolygonF(StrokePen pen, IntPoint2[] points) {
      // Supplies the default tension of 0.5 and covers every segment of the array.
      this.drawPolylineWidthF(pen, points, 0.5F);
   }

   @Override
   public void strokePolygon(StrokePen pen, FloatPoint[] points) {
      this.drawPolylineWidth(pen, points, 0.5F);
   }

   @Override
   public void drawPolylineWidth(StrokePen pen, FloatPoint[] points, float tension) {
      // The null check comes before points.length is read, so a null array raises
      // ArgumentNullException instead of a NullPointerException.
      if (points == null) {
         throw new ArgumentNullException("Value 'points' cannot be null");
      } else {
         // The segment count is one less than the number of points, starting at offset 0; four
         // points give three segments.
         this.drawPolygonRangeWidth(pen, points, 0, points.length - 1, tension);
      }
   }

   @Override
   public void drawPolylineWidthF(StrokePen pen, IntPoint2[] points, float tension) {
      if (points == null) {
         throw new ArgumentNullException("Value 'points' cannot be null");
      } else {
         this.drawPolygonRangeF(pen, points, 0, points.length - 1, tension);
      }
   }

   @Override
   public void drawPolygonRange(StrokePen pen, FloatPoint[] points, int offset, int segments) {
      // Defaults the tension to 0.5 for the offset-and-count form.
      this.drawPolygonRangeWidth(pen, points, offset, segments, 0.5F);
   }

   @Override
   public void drawPolygonRangeF(StrokePen pen, IntPoint2[] points, int offset, int segments, float tension) {
      GraphicsPath path = new GraphicsPath();
      // Only the requested segments, starting at offset, are added to the path before it is
      // recorded.
      path.addCurveSegments(points, offset, segments, tension);
      this.drawPath(pen, path);
   }

   @Override
   public void drawPolygonRangeWidth(StrokePen pen, FloatPoint[] points, int offset, int segments, float tension) {
      GraphicsPath path = new GraphicsPath();
      path.addCurveSegments(points, offset, segments, tension);
      this.drawPath(pen, path);
   }

   @Override
   public void drawShape(StrokePen pen, Rectangle2 rect) {
      // Integer rectangle fields are passed straight through to the rectangle outline recorder.
      this.drawRectInt(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRect(StrokePen pen, RectangleF2 rect) {
      this.drawRectFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRectInt(StrokePen pen, int x, int y, int width, int height) {
      // Writes a DrawRectangleRecord; the drawRectangle overloads further down write
      // FillRectangleRecord through recordRectangles instead.
      this.recordRectangle(new PenObject(pen), x, y, width, height);
   }

   @Override
   public void drawRectFloat(StrokePen pen, float x, float y, float width, float height) {
      // Truncates each float toward zero before recording.
      this.drawRectInt(pen, (int)x, (int)y, (int)width, (int)height);
   }

   @Override
   public void drawShapeOn(Icon icon, Rectangle2 region) {
      // Rejecting a null icon here gives ArgumentNullException before getImage would be called on
      // it.
      if (icon == null) {
         throw new ArgumentNullException("Value of 'icon' cannot be null");
      } else {
         // The region is copied before being handed on, and the icon's image is drawn into it.
         this.drawShapeOnSurface(icon.getImage(), region.copy());
      }
   }

   @Override
   public void drawPointOn(Icon icon, int x, int y) {
      if (icon == null) {
         throw new ArgumentNullException("Value of 'icon' cannot be null");
      } else {
         this.drawPointOnSurface(icon.getImage(), x, y);
      }
   }

   @Override
   public void fillShapeOn(Icon icon, Rectangle2 region) {
      if (icon == null) {
         throw new ArgumentNullException("Value of 'icon' cannot be null");
      } else {
         this.fillShape(icon.getImage(), region.copy());
      }
   }

   @Override
   public void drawPointF(ImageBase image, IntPoint2 point) {
      // A point draw uses the image's full width and height as the size of the area it covers.
      this.drawPointOnSurface(image, point.getX(), point.getY());
   }

   @Override
   public void drawPointI(ImageBase image, FloatPoint point) {
      this.drawPointFOnSurface(image, point.getX(), point.getY());
   }

   @Override
   public void drawPointsF(ImageBase image, IntPoint2[] points) {
      // Both multi-point image overloads are unimplemented and throw on every call.
      throw new NotImplementedException();
   }

   @Override
   public void drawPointsI(ImageBase image, FloatPoint[] points) {
      throw new NotImplementedException();
   }

   @Override
   public void drawShapeOnSurface(ImageBase image, Rectangle2 shape) {
      this.drawRectOnSurfaceInt(image, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
   }

   @Override
   public void drawRectOnSurface(ImageBase image, RectangleF2 rect) {
      this.drawRectOnSurfaceFloat(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawPointOnSurface(ImageBase image, int x, int y) {
      // The source area starts at (x, y) and is as large as the whole image; drawLineRects then
      // trims it so it does not run past the right or bottom edge.
      this.drawRectOnSurfaceInt(image, x, y, image.getWidth(), image.getHeight());
   }

   @Override
   public void drawPointFOnSurface(ImageBase image, float x, float y) {
      // Float coordinates are truncated before delegating to the integer form.
      this.drawPointOnSurface(image, (int)x, (int)y);
   }

   @Override
   public void drawLineShapes(ImageBase image, Rectangle2 srcRect, Rectangle2 dstRect, int colorMode) {
      // Integer rectangles are widened to float so that a single code path handles rounding,
      // clamping and flipping.
      this.drawLineRects(
         image,
         RectangleF2.fromRectangle(srcRect),
         RectangleF2.fromRectangle(dstRect),
         colorMode
      );
   }

   @Override
   public void drawLineRects(ImageBase image, RectangleF2 srcRect, RectangleF2 dstRect, int colorMode) {
      // The destination rectangle is converted from the caller's colorMode units to the current
      // unit from getIntStateD only when the two differ; equal modes skip the conversion entirely.
      RectangleF2 source = dstRect;
      if (colorMode != this.getIntStateD()) {
         source = ColorMath.convertRectangle(colorMode, this.getIntStateD(), dstRect);
      }

      // Rounding here differs from the truncating casts elsewhere: 2.5 rounds to 3, 2.4 to 2 and
      // -2.5 to -2.
      int x = java.lang.Math.round(source.getX());
      int y = java.lang.Math.round(source.getY());
      int width = java.lang.Math.round(source.getWidth());
      int height = java.lang.Math.round(source.getHeight());
      // Only the right and bottom overflow is trimmed; with an image 100 wide, x 80 and width 40
      // the width becomes 20, while a negative x is left untouched.
      if (x + width > image.getWidth()) {
         width = image.getWidth() - x;
      }

      if (y + height > image.getHeight()) {
         height = image.getHeight() - y;
      }

      // the source rectangle is measured from the bottom of the image
      int flippedY = image.getHeight() - (y + height);
      // The cast throws ClassCastException if the frame's native image is not a BufferedImage; the
      // clamped, flipped rectangle is the first rectangle and the truncated srcRect the second.
      BitmapRecord record = new BitmapRecord(
         new BmpImage((BufferedImage)image.getCurrentFrame().getNativeImage(), true, null),
         new Rectangle(x, flippedY, width, height),
         new Rectangle((int)srcRect.getX(), (int)srcRect.getY(), (int)srcRect.getWidth(), (int)srcRect.getHeight())
      );
      this.target.addRecord(record);
   }

   @Override
   public void drawShapeAtInt(ImageBase image, int x, int y, Rectangle2 shape, int colorMode) {
      // Widens the shape to float and continues through the float overload.
      this.drawRectAtFloat(image, x, y, RectangleF2.fromRectangle(shape), colorMode);
   }

   @Override
   public void drawRectAtFloat(ImageBase image, float x, float y, RectangleF2 rect, int colorMode) {
      // Only the converted width and height are used, paired with the caller's x and y; the
      // unconverted rect becomes the destination, which drawLineRects converts again when the
      // modes differ.
      RectangleF2 converted = ColorMath.convertRectangle(colorMode, this.miterLimit, rect);
      this.drawLineRects(
         image, new RectangleF2(x, y, converted.getWidth(), converted.getHeight()), rect, colorMode
      );
   }

   @Override
   public void drawImageShape(ImageBase image, Rectangle2 shape, int x, int y, int width, int height, int colorMode) {
      // Integer destination values are widened to float so the float overload does the work.
      this.drawImageShapeFloat(
         image, shape, (float)x, (float)y, (float)width, (float)height, colorMode
      );
   }

   @Override
   public void drawImageShapeFloat(
      ImageBase image, Rectangle2 shape, float x, float y, float width, float height, int colorMode
   ) {
      // The shape is passed as the source rectangle and the float box as the destination.
      this.drawLineRects(
         image, RectangleF2.fromRectangle(shape), new RectangleF2(x, y, width, height), colorMode
      );
   }

   @Override
   public void drawImageShapeStyled(
      ImageBase image, Rectangle2 shape, int x, int y, int width, int height, int colorMode, BrushFactoryHandle brushFactory
   ) {
      // All styled, path and callback variants of image drawing throw NotImplementedException on
      // every call.
      throw new NotImplementedException();
   }

   @Override
   public void drawImageShapeFloatStyled(
      ImageBase image, Rectangle2 shape, float x, float y, float width, float height, int colorMode, BrushFactoryHandle brushFactory
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathStyled(
      ImageBase image, IntPoint2[] points, Rectangle2 shape, int colorMode, BrushFactoryHandle brushFactory
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathRectStyled(
      ImageBase image, FloatPoint[] points, RectangleF2 rect, int colorMode, BrushFactoryHandle brushFactory
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPath(
      ImageBase image, IntPoint2[] points, Rectangle2 shape, int colorMode
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathRect(
      ImageBase image, FloatPoint[] points, RectangleF2 rect, int colorMode
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathStyled(
      ImageBase image, IntPoint2[] points, Rectangle2 shape, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathRectStyled(
      ImageBase image, FloatPoint[] points, RectangleF2 rect, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathStyled(
      ImageBase image, IntPoint2[] points, Rectangle2 shape, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback, int callbackData
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawTextPathRectStyled(
      ImageBase image, FloatPoint[] points, RectangleF2 rect, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback, int callbackData
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawImageShapeStyled(
      ImageBase image, Rectangle2 shape, int x, int y, int width, int height, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawImageShapeFloatStyled(
      ImageBase image, Rectangle2 shape, float x, float y, float width, float height, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawImageShapeStyled(
      ImageBase image, Rectangle2 shape, int x, int y, int width, int height, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback, NativeHandle callbackData
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawImageShapeFloatStyled(
      ImageBase image, Rectangle2 shape, float x, float y, float width, float height, int colorMode, BrushFactoryHandle brushFactory,
      GraphicsCanvas.DrawAbortCallback callback, NativeHandle callbackData
   ) {
      throw new NotImplementedException();
   }

   @Override
   public void drawRectOnSurfaceInt(ImageBase image, int x, int y, int width, int height) {
      // Draws a region of the image at the canvas origin at full image size, passing the current
      // unit as the mode so drawLineRects performs no conversion.
      this.drawLineShapes(
         image,
         new Rectangle2(x, y, width, height),
         new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
         this.getIntStateD()
      );
   }

   @Override
   public void drawRectOnSurfaceFloat(ImageBase image, float x, float y, float width, float height) {
      // Truncates toward zero before delegating.
      this.drawRectOnSurfaceInt(image, (int)x, (int)y, (int)width, (int)height);
   }

   /**
    * All overloads that take a Metafile and a deferred operation are empty, so drawing another
    * metafile records nothing.
    */
   @Override
   public void drawImageShapeOp(
      Metafile metafile,
      Rectangle2 shape,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageRectOp(
      Metafile metafile, RectangleF2 rect, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImagePointF(
      Metafile metafile, IntPoint2 point, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImagePointI(
      Metafile metafile, FloatPoint point, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageFrame(
      Metafile metafile, FloatPoint[] points, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageFrameF(
      Metafile metafile, IntPoint2[] points, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImagePointShape(
      Metafile metafile,
      IntPoint2 point,
      Rectangle2 shape,
      int intX,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImagePointRect(
      Metafile metafile,
      FloatPoint point,
      RectangleF2 rect,
      int intX,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageFrameShape(
      Metafile metafile, IntPoint2[] points, Rectangle2 shape, int intX, GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageFrameRect(
      Metafile metafile,
      FloatPoint[] points,
      RectangleF2 rect,
      int intX,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageShapePair(
      Metafile metafile,
      Rectangle2 shape1,
      Rectangle2 shape2,
      int intX,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void drawImageRectPair(
      Metafile metafile,
      RectangleF2 rect1,
      RectangleF2 rect2,
      int intX,
      GraphicsCanvas.DeferredClipDrawOperation operation
   ) {
   }

   @Override
   public void fillPointF(ImageBase image, IntPoint2 point) {
      // Unpacks the point and delegates to the integer form.
      this.fillPoint(image, point.getX(), point.getY());
   }

   @Override
   public void fillShape(ImageBase image, Rectangle2 shape) {
      // Unpacks the shape and draws the image into that rectangle.
      this.fillRectInt(image, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
   }

   @Override
   public void fillPoint(ImageBase image, int x, int y) {
      // The destination starts at (x, y) and is as large as the whole image.
      this.fillRectInt(image, x, y, image.getWidth(), image.getHeight());
   }

   @Override
   public void fillRectInt(ImageBase image, int x, int y, int width, int height) {
      // Unlike drawLineRects and strokeShape, the first rectangle is the whole image with no flip
      // or clamp, and the second is the caller's rectangle unchanged.
      BitmapRecord record = new BitmapRecord(
         new BmpImage((BufferedImage)image.getCurrentFrame().getNativeImage(), true, null),
         new Rectangle(0, 0, image.getWidth(), image.getHeight()),
         new Rectangle(x, y, width, height)
      );
      this.target.addRecord(record);
   }

   @Override
   public void strokeShape(ImageBase image, Rectangle2 shape) {
      // The source area starts at the image origin and takes its size from the shape, trimmed to
      // the image; for a 64 by 64 image and shape (10, 10, 100, 20) the width becomes 64, the
      // height stays 20 and the flipped top is 44.
      int x = 0;
      int y = 0;
      int width = shape.getWidth();
      int height = shape.getHeight();
      if (x + width > image.getWidth()) {
         width = image.getWidth() - x;
      }

      if (y + height > image.getHeight()) {
         height = image.getHeight() - y;
      }

      int flippedY = image.getHeight() - (y + height);
      // The second rectangle is the shape exactly as given, without the clamping applied to the
      // first.
      BitmapRecord record = new BitmapRecord(
         new BmpImage((BufferedImage)image.getCurrentFrame().getNativeImage(), true, null),
         new Rectangle(x, flippedY, width, height),
         new Rectangle(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight())
      );
      this.target.addRecord(record);
   }

   @Override
   public void drawLineI(StrokePen pen, FloatPoint start, FloatPoint end) {
      // The four arguments are the two line endpoints, not a rectangle; they reach recordPolyline
      // as a two-point list.
      this.fillRectFloatOn(pen, start.getX(), start.getY(), end.getX(), end.getY());
   }

   @Override
   public void drawLineF(StrokePen pen, IntPoint2 start, IntPoint2 end) {
      this.fillRectIntOn(pen, start.getX(), start.getY(), end.getX(), end.getY());
   }

   @Override
   public void fillRectIntOn(StrokePen pen, int x1, int y1, int x2, int y2) {
      // Exactly two points are built, so the length check in recordPolyline always passes for
      // single lines.
      Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
      this.recordPolyline(new PenObject(pen), points);
   }

   @Override
   public void fillRectFloatOn(StrokePen pen, float x1, float y1, float x2, float y2) {
      this.fillRectIntOn(pen, (int)x1, (int)y1, (int)x2, (int)y2);
   }

   @Override
   public void drawLines(StrokePen pen, FloatPoint[] points) {
      // Float points are truncated to AWT points before recording; fewer than two points makes
      // recordPolyline throw.
      this.recordPolyline(new PenObject(pen), this.toPointsFromFloat(points));
   }

   @Override
   public void drawLines(StrokePen pen, IntPoint2[] points) {
      // Integer points are converted one by one to AWT points.
      this.recordPolyline(new PenObject(pen), this.toAwtPoints(points));
   }

   @Override
   public void drawPath(StrokePen pen, GraphicsPath path) {
      // Wraps the pen so recordPath can write it ahead of the Bezier record.
      this.recordPath(new PenObject(pen), path);
   }

   @Override
   public void drawPie(StrokePen pen, Rectangle2 rect, float startAngle, float sweepAngle) {
      // Rectangle pie overloads unpack their fields and reach the float overload.
      this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawPie(StrokePen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
      this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawPie(StrokePen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
      // Pies go through recordArcFloat, which writes DrawArcRecord, whereas the arc overloads
      // above go through recordArc, which writes BoundedTextRecord.
      this.recordArcFloat(new PenObject(pen), x, y, width, height, startAngle, sweepAngle);
   }

   @Override
   public void drawPie(StrokePen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
      // Integer arguments are widened to float so all pies share one recording path.
      this.drawPie(pen, (float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)sweepAngle);
   }

   @Override
   public void drawClosedPolygon(StrokePen pen, IntPoint2[] points) {
      // Integer points are converted and written as a single PolygonRecord inside one state
      // bracket.
      this.recordPolygon(new PenObject(pen), this.toAwtPoints(points));
   }

   @Override
   public void drawClosedPolygon(StrokePen pen, FloatPoint[] points) {
      // Float points are truncated before being written as one PolygonRecord.
      this.recordPolygon(new PenObject(pen), this.toPointsFromFloat(points));
   }

   @Override
   public void drawRectangle(StrokePen pen, RectangleF2 rect) {
      // Float rectangle fields go to the float overload, which then truncates them to int.
      this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRectangle(StrokePen pen, Rectangle2 rect) {
      this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRectangle(StrokePen pen, float x, float y, float width, float height) {
      this.drawRectangle(pen, (int)x, (int)y, (int)width, (int)height);
   }

   @Override
   public void drawRectangle(StrokePen pen, int x, int y, int width, int height) {
      // A single rectangle is wrapped in a one-element array so it shares the FillRectangleRecord
      // path with the array overloads.
      this.recordRectangles(new PenObject(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
   }

   @Override
   public void drawRectArray(StrokePen pen, RectangleF2[] rects) {
      // Each float rectangle is truncated, and all of them are written inside one pen and state
      // bracket.
      this.recordRectangles(new PenObject(pen), this.toRectanglesFloat(rects));
   }

   @Override
   public void drawShapeArray(StrokePen pen, Rectangle2[] rects) {
      // Each integer rectangle is converted, and all share one pen and state bracket.
      this.recordRectangles(new PenObject(pen), this.toRectangles(rects));
   }

   @Override
   public void drawStringInRect(String text, PortableFont font, TransformablePaint paint, RectangleF2 rect) {
      // A null options argument means no PenStyleRecord is written for this text.
      this.drawStringInRectFormatted(text, font, paint, rect, null);
   }

   @Override
   public void drawStringAtPoint(
      String text, PortableFont font, TransformablePaint paint, FloatPoint location
   ) {
      // Passes null options so only the font, colour and text records are written.
      this.drawStringAtPointFormatted(text, font, paint, location, null);
   }

   @Override
   public void drawStringAtPointFormatted(
      String text, PortableFont font, TransformablePaint paint, FloatPoint location, FontOptions options
   ) {
      // The font record is written before pushState, outside the bracket, and each string call
      // writes a fresh font record.
      FontNameResolver fontRecord = new FontNameResolver(new FontDescriptor2(font.getFont()));
      this.target.addRecord(fontRecord);
      this.pushState();
      // Text colour comes from colorOf: solid and hatch paints give their colour, while any other
      // paint falls back to Color2.getDefault().
      this.target.addRecord(new SetTextColorRecord(Color2.toColorRef(this.colorOf(paint))));
      if (options != null) {
         this.target.addRecord(new PenStyleRecord(options));
      }

      // The string is stored with the Unicode charset, and the location is truncated to whole
      // units.
      this.target
         .addRecord(
            new TextOutRecord(
               new StringResourceBlock(
                  text,
                  CodePageEncoding.getJavaCharset(CodePageEncoding.getUnicode()),
                  new Point((int)location.getX(), (int)location.getY())
               )
            )
         );
      // Balances the push above, leaving stateDepth where it was on entry.
      this.popState();
   }

   @Override
   public void drawStringInRectFormatted(
      String text, PortableFont font, TransformablePaint paint, RectangleF2 rect, FontOptions options
   ) {
      FontNameResolver fontRecord = new FontNameResolver(new FontDescriptor2(font.getFont()));
      this.target.addRecord(fontRecord);
      this.pushState();
      this.target.addRecord(new SetTextColorRecord(Color2.toColorRef(this.colorOf(paint))));
      if (options != null) {
         this.target.addRecord(new PenStyleRecord(options));
      }

      // Same sequence as the point form, except the text is laid out in the truncated rectangle
      // instead of at a point.
      this.target
         .addRecord(
            new TextOutRecord(
               new StringResourceBlock(
                  text,
                  CodePageEncoding.getJavaCharset(CodePageEncoding.getUnicode()),
                  new Rectangle(
                     (int)rect.getX(),
                     (int)rect.getY(),
                     (int)rect.getWidth(),
                     (int)rect.getHeight()
                  )
               )
            )
         );
      this.popState();
   }

   @Override
   public void drawStringAtFloat(
      String text, PortableFont font, TransformablePaint paint, float x, float y
   ) {
      this.drawStringAtFloatFormatted(text, font, paint, x, y, null);
   }

   @Override
   public void drawStringAtFloatFormatted(
      String text, PortableFont font, TransformablePaint paint, float x, float y, FontOptions options
   ) {
      // Wraps the coordinates in a FloatPoint and reuses the point-based text path.
      this.drawStringAtPointFormatted(text, font, paint, new FloatPoint(x, y), options);
   }

   /**
    * Region setters and getters are inert: setRegion ignores its argument, and every getRegion
    * overload returns null.
    */
   @Override
   public void setRegion(Region region) {
   }

   @Override
   public Region getRegion() {
      return null;
   }

   @Override
   public Region getRegion(Rectangle2 first, Rectangle2 second, int mode) {
      return null;
   }

   @Override
   public Region getRegion(RectangleF2 first, RectangleF2 second, int mode) {
      return null;
   }

   /**
    * No back buffer exists for a record-only canvas, so null is returned; the state setter and
    * byte drawing below do nothing.
    */
   @Override
   public GraphicsState getBackBuffer() {
      return null;
   }

   @Override
   public void setPaint3(GraphicsState state) {
   }

   @Override
   public void drawBytes(byte[] data) {
   }

   @Override
   public void setShape(Rectangle2 rect) {
      // Uses combine mode 4, which removes the rectangle from the current clip.
      this.setShapeMode(rect, 4);
   }

   @Override
   public void setClipShape(ClipRegion region) {
      // Clip regions other than rectangles cannot be expressed here; every such setter throws.
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void drawPointsAt(TransformablePaint paint, FloatPoint[] points) {
      // Defaults the fill mode to 0 and the tension to 0.5 before filling the closed curve.
      this.drawPointsAtWidth(paint, points, 0);
   }

   @Override
   public void drawPointsAtF(TransformablePaint paint, IntPoint2[] points) {
      this.drawPointsAtWidthF(paint, points, 0);
   }

   @Override
   public void drawPointsAtWidth(TransformablePaint paint, FloatPoint[] points, int fillMode) {
      this.drawPointsAtScale(paint, points, fillMode, 0.5F);
   }

   @Override
   public void drawPointsAtWidthF(TransformablePaint paint, IntPoint2[] points, int fillMode) {
      this.drawPointsAtScaleF(paint, points, fillMode, 0.5F);
   }

   @Override
   public void drawPointsAtScale(TransformablePaint paint, FloatPoint[] points, int fillMode, float tension) {
      // The closed curve is recorded with the paint's pen and brush through drawPathAt.
      GraphicsPath path = new GraphicsPath(fillMode);
      path.addClosedCurve(points, tension);
      this.drawPathAt(paint, path);
   }

   @Override
   public void drawPointsAtScaleF(TransformablePaint paint, IntPoint2[] points, int fillMode, float tension) {
      GraphicsPath path = new GraphicsPath(fillMode);
      path.addClosedCurve(points, tension);
      this.drawPathAt(paint, path);
   }

   @Override
   public void drawShapeAtOrigin(TransformablePaint paint, Rectangle2 rect) {
      // Rectangle overloads unpack their fields and reach the integer form.
      this.drawRectAtInt(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRectAtOrigin(TransformablePaint paint, RectangleF2 rect) {
      this.drawRectAtFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void drawRectAtFloat(TransformablePaint paint, float x, float y, float width, float height) {
      // Truncates toward zero before delegating.
      this.drawRectAtInt(paint, (int)x, (int)y, (int)width, (int)height);
   }

   @Override
   public void drawRectAtInt(TransformablePaint paint, int x, int y, int width, int height) {
      // PaintObject.of wraps the paint so recordRectangleWithPaint can emit its brush colour and
      // pen.
      this.recordRectangleWithPaint(PaintObject.of(paint), x, y, width, height);
   }

   @Override
   public void drawPathAt(TransformablePaint paint, GraphicsPath path) {
      // The path is recorded with the paint's brush colour and pen; nothing is drawn if the
      // flatten check in recordPath fails.
      this.recordPathWithPaint(PaintObject.of(paint), path);
   }

   @Override
   public void drawShapeAtFloat(TransformablePaint paint, Rectangle2 rect, float startAngle, float sweepAngle) {
      // Unpacks the rectangle into the float arc form.
      this.drawArcAtFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawArcAtInt(TransformablePaint paint, int x, int y, int width, int height, int startAngle, int sweepAngle) {
      // Integer arguments are widened to float.
      this.drawArcAtFloat(
         paint, (float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)sweepAngle
      );
   }

   @Override
   public void drawArcAtFloat(
      TransformablePaint paint, float x, float y, float width, float height, float startAngle, float sweepAngle
   ) {
      // Records a paint-based arc, which writes DrawArcRecord through recordArcFloat.
      this.recordArcWithPaint(PaintObject.of(paint), x, y, width, height, startAngle, sweepAngle);
   }

   @Override
   public void fillPointsAt(TransformablePaint paint, FloatPoint[] points) {
      // Float points are truncated and filled as a polygon with the paint's colour.
      this.recordPolygonWithPaint(PaintObject.of(paint), this.toPointsFromFloat(points));
   }

   @Override
   public void fillPointsAtF(TransformablePaint paint, IntPoint2[] points) {
      this.recordPolygonWithPaint(PaintObject.of(paint), this.toAwtPoints(points));
   }

   @Override
   public void fillPointsAtWidthF(TransformablePaint paint, IntPoint2[] points, int fillMode) {
      // The fill mode selects which raster-operation record precedes the polygon: 0 and 1 emit
      // one, other values emit none.
      this.recordPolylineWithPaint(PaintObject.of(paint), this.toAwtPoints(points), fillMode);
   }

   @Override
   public void fillPointsAtWidth(TransformablePaint paint, FloatPoint[] points, int fillMode) {
      this.recordPolylineWithPaint(PaintObject.of(paint), this.toPointsFromFloat(points), fillMode);
   }

   @Override
   public void fillRectAtOrigin(TransformablePaint paint, RectangleF2 rect) {
      this.fillRectAtFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void fillShapeAtOrigin(TransformablePaint paint, Rectangle2 rect) {
      this.fillRectAtInt(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public void fillRectAtInt(TransformablePaint paint, int x, int y, int width, int height) {
      // A single rectangle becomes a one-element array so it reuses the multi-rectangle paint
      // path.
      this.recordRectanglesWithPaint(PaintObject.of(paint), new Rectangle[]{new Rectangle(x, y, width, height)});
   }

   @Override
   public void fillRectAtFloat(TransformablePaint paint, float x, float y, float width, float height) {
      // Truncates toward zero before delegating.
      this.fillRectAtInt(paint, (int)x, (int)y, (int)width, (int)height);
   }

   @Override
   public void drawShapesAt(TransformablePaint paint, Rectangle2[] rects) {
      // All rectangles share one paint record and one colour application.
      this.recordRectanglesWithPaint(PaintObject.of(paint), this.toRectangles(rects));
   }

   @Override
   public void drawRectsAt(TransformablePaint paint, RectangleF2[] rects) {
      this.recordRectanglesWithPaint(PaintObject.of(paint), this.toRectanglesFloat(rects));
   }

   /**
    * Filling a clip region with a paint records nothing, and the two following setters ignore
    * their input.
    */
   @Override
   public void drawClipAt(TransformablePaint paint, ClipRegion region) {
   }

   @Override
   public void resetState() {
   }

   @Override
   public void setColorInt(int value) {
   }

   /**
    * Colour transformation is not implemented and throws on every call.
    */
   @Override
   public Color2 applyTransform(Color2 value) {
      throw new NotImplementedException();
   }

   @Override
   public void setClipRegionShape(ClipRegion region) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void setRect(RectangleF2 rect) {
      // Mode 1 intersects each current clip rectangle with the given one.
      this.setRectMode(rect, 1);
   }

   @Override
   public void setShapeAlt(Rectangle2 rect) {
      // Same intersect mode as setRect, for an integer rectangle.
      this.setShapeMode(rect, 1);
   }

   @Override
   public boolean containsPointF(IntPoint2 point) {
      // Tests the point against the current clip rectangles.
      return this.isPointInt(point.getX(), point.getY());
   }

   @Override
   public boolean intersectsRect(RectangleF2 rect) {
      // Delegates to isRectFloat, which throws NotImplementedException, so this call and
      // intersectsShape throw as well.
      return this.isRectFloat(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
   }

   @Override
   public boolean containsPointI(FloatPoint point) {
      // Float coordinates are truncated before the point test.
      return this.isPointFloat(point.getX(), point.getY());
   }

   @Override
   public boolean intersectsShape(Rectangle2 rect) {
      // Widens the rectangle and reuses intersectsRect.
      return this.intersectsRect(RectangleF2.fromRectangle(rect));
   }

   @Override
   public boolean isPointFloat(float x, float y) {
      // Truncation means 9.9 is tested as 9.
      return this.isPointInt((int)x, (int)y);
   }

   @Override
   public boolean isPointInt(int x, int y) {
      // Linear scan that stops at the first rectangle containing the point; an empty clip list
      // makes every point fall outside.
      for (Rectangle2 region : this.clipRegions) {
         if (region.containsPoint(x, y)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean isRectFloat(float x, float y, float width, float height) {
      // Rectangle visibility tests throw on every call, and the integer overload reaches this one.
      throw new NotImplementedException();
   }

   @Override
   public boolean isRectInt(int x, int y, int width, int height) {
      return this.isRectFloat((float)x, (float)y, (float)width, (float)height);
   }

   @Override
   public ClipRegion[] measureString(
      String string, PortableFont portableFont, RectangleF2 rectangleF2, FontOptions fontOptions
   ) {
      // Text measurement and every font-metric overload below are unsupported, so layout must be
      // computed without this canvas.
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetrics2(String text, PortableFont font) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsWithFormat(String text, PortableFont font, SizeF2 layoutArea) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsSize(String text, PortableFont font, int width) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsFormatted(String text, PortableFont font, SizeF2 layoutArea, FontOptions options) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsSizeFormatted(String text, PortableFont font, int width, FontOptions options) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsPointFormatted(String text, PortableFont font, FloatPoint origin, FontOptions options) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public SizeF2 getFontMetricsFull(String text, PortableFont font, SizeF2 layoutArea, FontOptions options, int[] charactersFitted, int[] linesFilled) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void setTransformMatrix(Matrix2 matrix) {
      // Arbitrary matrices cannot be written; only scale and offset records are produced, through
      // the pair setters.
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void setTransformMatrixMode(Matrix2 matrix, int mode) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void restoreState() {
      // Replaces the clip list with one rectangle spanning the whole metafile instead of reverting
      // to an earlier saved clip.
      this.clipRegions = new ObjectList<>();
      this.clipRegions.add(new Rectangle2(0, 0, this.target.getWidth(), this.target.getHeight()));
      // The full list, here a single rectangle, is written as one rectangle region record.
      this.target
         .addRecord(
            new ClipObject(new RectangleRegion(
               this.toRectangles(this.clipRegions.toArray(new Rectangle2[0]))
            ))
         );
      // The depth is captured before the push, so with stateDepth 3 the push writes 3, the counter
      // becomes 4 and the RestoreStateRecord carries 3; no pop follows, so the counter stays
      // raised.
      this.lastStateDepth = this.stateDepth;
      this.pushState();
      this.target.addRecord(new RestoreStateRecord(this.lastStateDepth));
   }

   @Override
   public void saveState() {
      // Computes the offset that cancels the current translation in scaled units: with translateX
      // 50 and scaleX 2, dx is -25, and translating by -25 at scale 2 moves the origin back by 50.
      int dx = (int)(-this.transform.getTranslateX() / this.transform.getScaleX());
      int dy = (int)(-this.transform.getTranslateY() / this.transform.getScaleY());
      this.target.addRecord(new WindowOffsetRecord(dx, dy));
      // Applying the same offset to the local transform keeps it in step with the record just
      // written; with no shear or rotation its translation becomes zero.
      this.transform.translate(dx, dy);
      // The scale factor is read after the translate, which leaves scale unchanged; multiplying by
      // its reciprocal brings scale 2 back to 1.
      this.target.addRecord(new ScaledRectangleRecord(1.0F / (float)this.transform.getScaleX(), 1.0F / (float)this.transform.getScaleY()));
      this.transform.scale(1.0F / (float)this.transform.getScaleX(), 1.0F / (float)this.transform.getScaleY());
   }

   @Override
   public void setScalar(float angle) {
      // Rotation is unsupported in both forms and always throws.
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void setScalarMode(float angle, int order) {
      throw new NotSupportedException("Operation is not supported by WMF");
   }

   @Override
   public void translateBy(float sx, float sy) {
      // Forwards with order 0, which writes a ScaledRectangleRecord and scales the local transform
      // by sx and sy.
      this.setFloatPairMode(sx, sy, 0);
   }

   @Override
   public void setFloatPairMode(float sx, float sy, int order) {
      // Only order 1 is rejected; every other value, 0 included, writes the record and
      // concatenates the scale onto the local transform.
      if (order == 1) {
         throw new NotImplementedException();
      } else {
         this.target.addRecord(new ScaledRectangleRecord(sx, sy));
         this.transform.scale(sx, sy);
      }
   }

   @Override
   public void setRectState(RectangleF2 rect) {
      // Truncates the float rectangle before replacing the clip.
      this.setShapeState(new Rectangle2((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight()));
   }

   @Override
   public void setClipPath(GraphicsPath path) {
      // Path-based clipping cannot be expressed; callers must pass rectangles, and the three
      // setters below likewise throw.
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
   }

   @Override
   public void setShapeState(Rectangle2 rect) {
      // The given rectangle becomes the only clip entry, discarding every earlier rectangle.
      this.clipRegions = new ObjectList<>();
      this.clipRegions.add(rect);
      this.target
         .addRecord(
            new ClipObject(new RectangleRegion(
               this.toRectangles(this.clipRegions.toArray(new Rectangle2[0]))
            ))
         );
      // Same depth capture and unmatched push as restoreState.
      this.lastStateDepth = this.stateDepth;
      this.pushState();
      this.target.addRecord(new RestoreStateRecord(this.lastStateDepth));
   }

   @Override
   public void setCanvasState(GraphicsCanvas canvas) {
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
   }

   @Override
   public void setClipState(ClipRegion region) {
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
   }

   @Override
   public void setCanvasStateMode(GraphicsCanvas canvas, int combineMode) {
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
   }

   @Override
   public void setShapeMode(Rectangle2 rect, int combineMode) {
      // Combine modes: 0 replaces, 1 intersects, 2 unions, 3 keeps the parts covered by exactly
      // one side, 4 removes the rectangle, 5 keeps the rectangle minus the current clip.
      switch (combineMode) {
         case 0:
            // Replace: the list is emptied and holds only the new rectangle.
            this.clipRegions.clear();
            this.clipRegions.addItem(rect);
            break;
         case 1:
            // Intersect: each existing rectangle is cut down to its overlap with rect; entries
            // that become empty remain in the list.
            ObjectList intersected = new ObjectList();

            for (Rectangle2 region : this.clipRegions) {
               region.intersectWith(rect);
               intersected.addItem(region);
            }

            this.clipRegions = intersected;
            break;
         case 2:
            // Union: rect is appended without merging, so overlapping rectangles can coexist.
            this.clipRegions.addItem(rect);
            break;
         case 3:
            // With the current clip (0,0,10,10) and rect (5,0,10,10), outside is (0,0,5,10) and
            // the remainder is (10,0,5,10); their union is the new clip.
            ObjectList outside = subtractRect(rect, this.clipRegions);
            ObjectList remainder = new ObjectList();
            remainder.addItem(rect);

            // Each current rectangle is subtracted in turn from what is left of rect, leaving the
            // parts of rect that no current rectangle covers.
            for (Rectangle2 region : this.clipRegions) {
               remainder = subtractRect(region, remainder);
            }

            this.clipRegions = outside;
            this.clipRegions.addRange(remainder);
            break;
         case 4:
            // With the current clip (0,0,10,10) and rect (0,0,5,10), only (5,0,5,10) remains.
            this.clipRegions = subtractRect(rect, this.clipRegions);
            break;
         case 5:
            // Complement starts from rect and subtracts every current rectangle from it, so the
            // old clip is removed from the new area.
            ObjectList complement = new ObjectList();
            complement.addItem(rect);

            for (Rectangle2 region : this.clipRegions) {
               complement = subtractRect(region, complement);
            }

            this.clipRegions = complement;
            break;
         default:
            // An unknown mode throws before the list changes or any record is written.
            throw new ArgumentOutOfRangeException("combineMode");
      }

      // The whole resulting list is written as one region, followed by the same depth capture,
      // push and RestoreStateRecord used by the other clip setters.
      this.target
         .addRecord(
            new ClipObject(new RectangleRegion(
               this.toRectangles(this.clipRegions.toArray(new Rectangle2[0]))
            ))
         );
      this.lastStateDepth = this.stateDepth;
      this.pushState();
      this.target.addRecord(new RestoreStateRecord(this.lastStateDepth));
   }

   @Override
   public void setRectMode(RectangleF2 rect, int combineMode) {
      // Truncates the float rectangle and reuses the integer combine logic.
      this.setShapeMode(new Rectangle2((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight()), combineMode);
   }

   @Override
   public void setClipMode(ClipRegion region, int combineMode) {
      // Non-rectangular clip combining throws, for both regions and paths.
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
   }

   @Override
   public void setPathMode(GraphicsPath path, int combineMode) {
      throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
   }

   @Override
   public void drawPointsIntArray(int destSpace, int srcSpace, FloatPoint[] points) {
      // Point-space conversion is unsupported in both overloads.
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void drawPointsIntArrayF(int destSpace, int srcSpace, IntPoint2[] points) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setIntPair(int x, int y) {
      // Both plain pair setters are unimplemented and throw.
      throw new NotImplementedException();
   }

   @Override
   public void setFloatPair(float x, float y) {
      throw new NotImplementedException();
   }

   @Override
   public void setFloatPairAlt(float dx, float dy) {
      // Forwards with order 0, which writes a WindowOffsetRecord.
      this.setFloatPairWithMode(dx, dy, 0);
   }

   @Override
   public void setFloatPairWithMode(float dx, float dy, int order) {
      // Order 1 throws; any other order writes the offset and translates the local transform by
      // the same truncated values, so 2.7 becomes 2.
      if (order == 1) {
         throw new NotImplementedException();
      } else {
         this.target.addRecord(new WindowOffsetRecord((int)dx, (int)dy));
         this.transform.translate((int)dx, (int)dy);
      }
   }

   @Override
   public ClipRegion getClipState() {
      // Copies each clip rectangle into a new ClipRegion, so later changes to clipRegions do not
      // alter the returned object's list.
      ClipRegion result = new ClipRegion();

      for (Rectangle2 region : this.clipRegions) {
         result.addRect(region);
      }

      return result;
   }

   @Override
   public RectangleF2 getRectState() {
      // Returns the bounding union of every clip rectangle; (0,0,10,10) and (20,5,5,5) give
      // (0,0,25,10).
      RectangleF2 bounds = RectangleF2.fromRectangle(this.clipRegions.get_Item(0));

      for (int i = 1; i < this.clipRegions.size(); i++) {
         bounds = RectangleF2.union(bounds, RectangleF2.fromRectangle(this.clipRegions.get_Item(i)));
      }

      return bounds;
   }

   @Override
   public int getIntStateA() {
      return this.compositingMode;
   }

   @Override
   public void setIntStateA(int value) {
      // Only 0 and 1 are accepted; 1 writes 13 and 0 writes 15 into the SetBkModeRecord.
      if (value >= 0 && value <= 1) {
         this.compositingMode = value;
         int rop = this.compositingMode == 1 ? 13 : 15;
         this.target.addRecord(new SetBkModeRecord((short)rop));
      } else {
         throw new ArgumentException("invalid compositing mode");
      }
   }

   @Override
   public int getIntStateB() {
      // This state is fixed at 0 and its setter ignores the value.
      return 0;
   }

   @Override
   public void setIntStateB(int value) {
   }

   @Override
   public float getFloatStateA() {
      // Both resolution getters read straight from the metafile.
      return this.target.getHorizontalDpi();
   }

   @Override
   public float getFloatStateB() {
      return this.target.getVerticalDpi();
   }

   @Override
   public int getIntStateC() {
      // These two state accessors are unsupported and throw.
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setIntStateC(int intType) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public boolean isFlagA() {
      // Constant answers: no flag, not invertible, and a float state of 0 whose setter ignores
      // input.
      return false;
   }

   @Override
   public boolean isInvertible() {
      return false;
   }

   @Override
   public float getFloatStateC() {
      return 0.0F;
   }

   @Override
   public void setFloatStateA(float value) {
   }

   @Override
   public int getIntStateD() {
      // The same value is used as the current unit in drawLineRects and drawRectOnSurfaceInt.
      return this.miterLimit;
   }

   @Override
   public void setIntStateD(int miterLimit) {
      // Zero is refused with ArgumentException; negative values are accepted unchanged.
      if (miterLimit == 0) {
         throw new ArgumentException("Bad argument", "value");
      } else {
         this.miterLimit = miterLimit;
      }
   }

   @Override
   public int getIntStateE() {
      // The remaining int and point states are unsupported and throw on both get and set.
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setIntStateE(int intType) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public IntPoint2 getPointState() {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setPointState(IntPoint2 point) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public int getIntStateF() {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setIntStateF(int intType) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public int getIntStateG() {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public void setIntStateG(int intType) {
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public int getIntStateH() {
      // Fixed at 0; the setter ignores its argument.
      return 0;
   }

   @Override
   public void setIntStateH(int value) {
   }

   @Override
   public Matrix2 getTransformMatrix() {
      // Reflects every scale and offset written so far, including the reset performed by
      // saveState.
      return Matrix2.fromAffine(this.transform);
   }

   @Override
   public void setTransformMatrixState(Matrix2 matrix) {
      // A matrix cannot be assigned; only incremental scale and offset records are supported.
      throw new NotSupportedException("Operation is not supported by WMF.");
   }

   @Override
   public RectangleF2 getRectStateAlt() {
      // Computes the same bounding union as getRectState.
      RectangleF2 bounds = RectangleF2.fromRectangle(this.clipRegions.get_Item(0));

      for (int i = 1; i < this.clipRegions.size(); i++) {
         bounds = RectangleF2.union(bounds, RectangleF2.fromRectangle(this.clipRegions.get_Item(i)));
      }

      return bounds;
   }

   @Override
   public Graphics2D getGraphics2D() {
      // No Graphics2D backs this canvas, so null is returned.
      return null;
   }

   @Override
   public void setTransformMatrixState(ImageBase image, Matrix2 matrix) {
      // Neither per-image transforms nor shape retrieval is available; both throw.
      throw new NotSupportedException();
   }

   @Override
   public Shape getShape() {
      throw new NotImplementedException();
   }

   /**
    * Filling a path with a pen records nothing.
    */
   @Override
   public void fillPathOn(StrokePen pen, GraphicsPath path) {
   }

   /**
    * The pen record goes outside the state bracket; integer arguments widen to float for
    * arcEndpoints, and the arc is written as a BoundedTextRecord with its bounds and two
    * endpoints.
    */
   private void recordArc(PenObject pen, int x, int y, int width, int height, int angle, int sweep) {
      this.target.addRecord(pen);
      this.pushState();
      Rectangle bounds = new Rectangle(x, y, width, height);
      Point[] endpoints = this.arcEndpoints(x, y, width, height, angle, sweep);
      this.target.addRecord(new BoundedTextRecord(bounds, endpoints[0], endpoints[1]));
      this.popState();
   }

   /**
    * Pen first, then a balanced push and pop around one DrawRectangleRecord.
    */
   private void recordRectangle(PenObject pen, int x, int y, int width, int height) {
      this.target.addRecord(pen);
      this.pushState();
      this.target
         .addRecord(new DrawRectangleRecord(new Rectangle(x, y, width, height)));
      this.popState();
   }

   /**
    * Net effect on stateDepth is one extra push: starting at 0, the outer push writes 0, the
    * nested pen push writes 1 and pops back to 1, the outer pop writes 0, and restorePaint pushes
    * 0, leaving the counter at 1.
    */
   private void recordRectangleWithPaint(PaintObject paint, int x, int y, int width, int height) {
      this.target.addRecord(paint);
      this.pushState();
      this.applyColor(paint.getBrush());
      this.recordRectangle(paint.getPen(), x, y, width, height);
      this.resetColor();
      this.popState();
      this.restorePaint();
   }

   private void recordPath(PenObject pen, GraphicsPath path) {
      // The check and point extraction work on a deep clone; if isFlattenable(null, 25.0F) returns
      // false, nothing at all is written, not even the pen.
      GraphicsPath copy = (GraphicsPath)path.deepClone();
      if (copy.getPath().isFlattenable(null, 25.0F)) {
         this.target.addRecord(pen);
         this.pushState();
         FloatPoint[] pathPoints = copy.getPoints();
         Point[] points = new Point[pathPoints.length];

         for (int i = 0; i < pathPoints.length; i++) {
            // Each path point is truncated, and all of them go into one PolyBezierRecord.
            points[i] = new Point((int)pathPoints[i].getX(), (int)pathPoints[i].getY());
         }

         this.target.addRecord(new PolyBezierRecord(points));
         this.popState();
      }
   }

   private void recordPathWithPaint(PaintObject paint, GraphicsPath path) {
      GraphicsPath copy = (GraphicsPath)path.deepClone();
      copy.closeLastFigure();
      // Same bracket pattern as the rectangle paint helper, with recordPath nested inside; the pen
      // and push are still written even when recordPath writes nothing.
      this.target.addRecord(paint);
      this.pushState();
      this.applyColor(paint.getBrush());
      this.recordPath(paint.getPen(), path);
      this.resetColor();
      this.popState();
      this.restorePaint();
   }

   /**
    * Bounds are truncated, but the endpoints come from the unrounded floats, so the two can differ
    * by up to a unit.
    */
   private void recordArcFloat(PenObject pen, float x, float y, float width, float height, float angle, float sweep) {
      this.target.addRecord(pen);
      this.pushState();
      Rectangle bounds = new Rectangle((int)x, (int)y, (int)width, (int)height);
      Point[] endpoints = this.arcEndpoints(x, y, width, height, angle, sweep);
      this.target.addRecord(new DrawArcRecord(bounds, endpoints[0], endpoints[1]));
      this.popState();
   }

   /**
    * Same bracket and stateDepth pattern as recordRectangleWithPaint, with a DrawArcRecord inside.
    */
   private void recordArcWithPaint(PaintObject paint, float x, float y, float width, float height, float angle, float sweep) {
      this.target.addRecord(paint);
      this.pushState();
      this.applyColor(paint.getBrush());
      this.recordArcFloat(paint.getPen(), x, y, width, height, angle, sweep);
      this.resetColor();
      this.popState();
      this.restorePaint();
   }

   /**
    * One PolygonRecord between a balanced push and pop, preceded by the pen.
    */
   private void recordPolygon(PenObject pen, Point[] points) {
      this.target.addRecord(pen);
      this.pushState();
      this.target.addRecord(new PolygonRecord(points));
      this.popState();
   }

   /**
    * Same bracket pattern; the polygon inherits the brush colour set by applyColor.
    */
   private void recordPolygonWithPaint(PaintObject paint, Point[] points) {
      this.target.addRecord(paint);
      this.pushState();
      this.applyColor(paint.getBrush());
      this.recordPolygon(paint.getPen(), points);
      this.resetColor();
      this.popState();
      this.restorePaint();
   }

   /**
    * Type 0 writes a SetRop2Record of 1 and type 1 writes 2; other types write none.
    */
   private void recordPolylineWithPaint(PaintObject paint, Point[] points, int type) {
      if (type == 0) {
         this.target.addRecord(new SetRop2Record((short)1));
      } else if (type == 1) {
         this.target.addRecord(new SetRop2Record((short)2));
      }

      this.recordPolygonWithPaint(paint, points);
      // recordPolygonWithPaint already ends with restorePaint, so this second call writes another
      // pen record and pushes again, raising stateDepth by two per call.
      this.restorePaint();
   }

   private void recordPolyline(PenObject pen, Point[] points) {
      // Fewer than two points throws before any record is written; three points give one
      // ViewportExtentRecord for the first point and two ViewportOriginRecords for the rest.
      if (points.length < 2) {
         throw new ArgumentException("Need more points");
      } else {
         this.target.addRecord(pen);
         this.pushState();
         this.target
            .addRecord(new ViewportExtentRecord(points[0].x, points[0].y));

         for (int i = 1; i < points.length; i++) {
            this.target
               .addRecord(new ViewportOriginRecord(points[i].x, points[i].y));
         }

         this.popState();
      }
   }

   /**
    * All rectangles share one pen and one bracket, with one FillRectangleRecord each; an empty
    * array still writes the pen and a push and pop.
    */
   private void recordRectangles(PenObject pen, Rectangle[] rectangles) {
      this.target.addRecord(pen);
      this.pushState();

      for (Rectangle rectangle : rectangles) {
         this.target.addRecord(new FillRectangleRecord(rectangle));
      }

      this.popState();
   }

   /**
    * Same bracket pattern as the other paint helpers, around the whole rectangle batch.
    */
   private void recordRectanglesWithPaint(PaintObject paint, Rectangle[] rectangles) {
      this.target.addRecord(paint);
      this.pushState();
      this.applyColor(paint.getBrush());
      this.recordRectangles(paint.getPen(), rectangles);
      this.resetColor();
      this.popState();
      this.restorePaint();
   }

   /**
    * Converts each rectangle with Rectangle2.toRectangle, keeping order and length.
    */
   private Rectangle[] toRectangles(Rectangle2[] rectangles) {
      Rectangle[] result = new Rectangle[rectangles.length];

      for (int i = 0; i < rectangles.length; i++) {
         result[i] = Rectangle2.toRectangle(rectangles[i]);
      }

      return result;
   }

   /**
    * Truncates each float field toward zero.
    */
   private Rectangle[] toRectanglesFloat(RectangleF2[] rectF) {
      Rectangle[] result = new Rectangle[rectF.length];

      for (int i = 0; i < rectF.length; i++) {
         result[i] = new Rectangle((int)rectF[i].getX(), (int)rectF[i].getY(), (int)rectF[i].getWidth(), (int)rectF[i].getHeight());
      }

      return result;
   }

   /**
    * The radius is the smaller half-dimension: for (0,0,100,50) with angle 0 and sweep 90, the
    * centre is (50,25), the radius 25, the start point at 90 degrees is (50,50) and the end point
    * at 0 degrees is (75,25).
    */
   private Point[] arcEndpoints(float x, float y, float width, float height, float angle, float sweep) {
      float centerX = x + width / 2.0F;
      double centerY = y + height / 2.0F;
      double radius = java.lang.Math.min(width / 2.0F, height / 2.0F);
      float startAngle;
      float endAngle;
      // A negative sweep keeps angle as the start; a positive sweep swaps the ends, so the start
      // point lies at angle + sweep.
      if (sweep < 0.0F) {
         startAngle = angle;
         endAngle = angle + sweep;
      } else {
         startAngle = angle + sweep;
         endAngle = angle;
      }

      // Angles are in degrees, converted to radians; y adds the sine, so positive angles move
      // downward in device coordinates.
      Point start = new Point(
         (int)(centerX + radius * Math.cos(startAngle * Math.PI / 180.0)), (int)(centerY + radius * Math.sin(startAngle * Math.PI / 180.0))
      );
      Point end = new Point(
         (int)(centerX + radius * Math.cos(endAngle * Math.PI / 180.0)), (int)(centerY + radius * Math.sin(endAngle * Math.PI / 180.0))
      );
      return new Point[]{start, end};
   }

   private Point[] toAwtPoints(IntPoint2[] points) {
      // Converts each point with IntPoint2.toAwtPoint, preserving order.
      Point[] result = new Point[points.length];

      for (int i = 0; i < points.length; i++) {
         result[i] = IntPoint2.toAwtPoint(points[i]);
      }

      return result;
   }

   private Point[] toPointsFromFloat(FloatPoint[] points) {
      // Truncates each coordinate toward zero.
      Point[] result = new Point[points.length];

      for (int i = 0; i < points.length; i++) {
         result[i] = new Point((int)points[i].getX(), (int)points[i].getY());
      }

      return result;
   }

   private void pushState() {
      // Post-increment writes the depth before the push: at depth 2 the record carries 2 and the
      // counter becomes 3.
      this.target.addRecord(new DeleteObjectRecord(this.stateDepth++));
   }

   private void popState() {
      // Pre-decrement makes a matching pop write the same number its push wrote: from 3 the
      // counter drops to 2 and 2 is written.
      this.target.addRecord(new RestoreStateObject(--this.stateDepth));
   }

   private void applyColor(Color newColor) {
      // A null brush colour writes nothing and leaves the stored colour unchanged.
      if (newColor != null) {
         this.target.addRecord(new SetStretchModeRecord((short)2));
         this.target.addRecord(new SetPenColorRecord(newColor));
         this.color = newColor;
      }
   }

   private void resetColor() {
      // Written even when applyColor wrote nothing, so every paint helper ends with this
      // stretch-mode record.
      this.target.addRecord(new SetStretchModeRecord((short)1));
      this.color = Color.WHITE;
   }

   private void restorePaint() {
      // Called after resetColor in every paint helper, so the pen it writes is white; its push has
      // no matching pop.
      this.target.addRecord(new PaintObject(new Pen(this.color)));
      this.pushState();
   }

   private Color2 colorOf(TransformablePaint paint) {
      // Paints other than solid and hatch types yield the default colour; a hatch contributes its
      // foreground.
      Color2 result = Color2.getDefault();
      if (paint instanceof SolidBrush) {
         result = ((SolidBrush)paint).getColor();
      } else if (paint instanceof HatchPaint) {
         result = ((HatchPaint)paint).getForeground();
      }

      return result;
   }

   /**
    * Returns the rectangles of rects with rect cut out of them; each overlapped rectangle is split
    * into the up to eight pieces that surround the overlap, like a 3x3 grid without its centre.
    */
   private ObjectList<Rectangle2> subtractRect(Rectangle2 rect, ObjectList<Rectangle2> rects) {
      ObjectList result = new ObjectList();

      for (Rectangle2 current : rects) {
         Rectangle2 overlap = current.copy();
         overlap.intersectWith(rect);
         if (!overlap.isEmpty()) {
            // For current (0,0,10,10) and overlap (3,3,4,4), the pieces are (0,0,3,3), (3,0,4,3),
            // (7,0,3,3), (0,3,3,4), (7,3,3,4), (0,7,3,3), (3,7,4,3) and (7,7,3,3).
            Rectangle2[] pieces = new Rectangle2[]{
               new Rectangle2(
                  current.getLeft(), current.getTop(), overlap.getLeft() - current.getLeft(), overlap.getTop() - current.getTop()
               ),
               new Rectangle2(overlap.getLeft(), current.getTop(), overlap.getWidth(), overlap.getTop() - current.getTop()),
               new Rectangle2(
                  overlap.getRight(), current.getTop(), current.getRight() - overlap.getRight(), overlap.getTop() - current.getTop()
               ),
               new Rectangle2(current.getLeft(), overlap.getTop(), overlap.getLeft() - current.getLeft(), overlap.getHeight()),
               new Rectangle2(overlap.getRight(), overlap.getTop(), current.getRight() - overlap.getRight(), overlap.getHeight()),
               new Rectangle2(
                  current.getLeft(), overlap.getBottom(), overlap.getLeft() - current.getLeft(), current.getBottom() - overlap.getBottom()
               ),
               new Rectangle2(
                  overlap.getLeft(), overlap.getBottom(), overlap.getWidth(), current.getBottom() - overlap.getBottom()
               ),
               new Rectangle2(
                  overlap.getRight(), overlap.getBottom(), current.getRight() - overlap.getRight(), current.getBottom() - overlap.getBottom()
               )
            };

            for (Rectangle2 piece : pieces) {
               // Pieces with zero or negative width or height are dropped; that happens whenever
               // the overlap touches an edge of the current rectangle.
               if (piece.getWidth() > 0 && piece.getHeight() > 0) {
                  addIfNotContained(result, piece);
               }
            }
         } else {
            // Rectangles that rect does not touch pass through whole, subject to the containment
            // check.
            addIfNotContained(result, current);
         }
      }

      return result;
   }

   /**
    * Skips a rectangle that an existing entry already fully contains; entries that the new
    * rectangle contains are not removed.
    */
   private static void addIfNotContained(ObjectList<Rectangle2> list, Rectangle2 rect) {
      boolean contained = false;

      for (Rectangle2 existing : list) {
         if (existing.containsRectangle(rect)) {
            contained = true;
            break;
         }
      }

      if (!contained) {
         list.addItem(rect);
      }
   }
}
