/*
 * Measures the area a metafile's drawing records cover by keeping one running bounding box instead
 * of drawing anything. Each drawing callback reduces its shape to key points, passes them through
 * the session's current world transform, and widens four min/max fields by half the current pen
 * width. Text corners go through the text transform instead, with no padding. Path,
 * bit-block-transfer, layout and clip-path records throw ArgumentException3, which stops the scan.
 * The session supplies the device state and the current point, and toRectF reads the box once the
 * records have been fed in.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawops;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;

class Report extends MetafileRecordHandler {
   private MetafileHandler session;
   /**
    * The box starts at opposite ends of the float range so that the first point sets all four
    * values; after that the values only move outward.
    */
   private float minX= Float.MAX_VALUE, minY= Float.MAX_VALUE, maxX= -Float.MAX_VALUE, maxY= -Float.MAX_VALUE;

   Report(MetafileHandler session) {
      this.session = session;
   }

   /**
    * Throws unconditionally, and each unsupported record override delegates here.
    */
   private static void rejectNonWmf() {
      throw new ArgumentException3("Metafile size scanning is expected to be used for WMF only.");
   }

   @Override
   void textOut(PointF location, String text) {
      addTextBounds(location, text);
   }

   @Override
   void extTextOut(PointF location, String text) {
      addTextBounds(location, text);
   }

   @Override
   void moveTo(PointF start, Brush overlappedPenSlot) {
      // A move draws nothing, but its point still joins the box, padded by half the pen width.
      addPoint(start.copy(), halfPenWidth());
   }

   @Override
   void lineTo(PointF end) {
      float d = halfPenWidth();
      // The segment starts at the session's current point, so the box covers both ends of the
      // line, each padded.
      PointF start = session.getCurrentPoint();
      addPoints(new PointF[] { start, end}, d);
   }

   @Override
   void rectangle(RectangleF rcFrame) {
      addRectBounds(rcFrame.copy());
   }

   @Override
   void ellipse(RectangleF rect) {
      addRectBounds(rect.copy());
   }

   @Override
   void fillRect(RectangleF rect) {
      addRectBounds(rect.copy());
   }

   @Override
   void drawShape(DrawRecord draw, Pen pen, BrushRecord brush) {
      // Shapes supply their own bounds, which are used as given.
      addRectBounds(draw.getBounds());
   }

   @Override
   void polyline(PointF[] pointsF) {
      addPoints(pointsF, halfPenWidth());
   }

   @Override
   void polygon(PointF[] pointsF) {
      addPoints(pointsF, halfPenWidth());
   }

   @Override
   void polyPolyline(PointF[][] pointsF) {
      addPointGroups(pointsF, halfPenWidth());
   }

   @Override
   void polyBezier(PointF[] pointsF) {
      addPoints(pointsF, halfPenWidth());
   }

   @Override
   void polyPolygon(PointF[][] pointsF) {
      addPointGroups(pointsF, halfPenWidth());
   }

   @Override
   void arc(RectangleF oval, PointF pStart, PointF pEnd) {
      addArcBounds(oval.copy(), pStart.copy(), pEnd.copy());
   }

   @Override
   void frameRect(RectangleF cubeCinema) {
      addRectBounds(cubeCinema.copy());
   }

   @Override
   void chord(RectangleF rectF, PointF pStart, PointF pEnd) {
      addArcBounds(rectF.copy(), pStart.copy(), pEnd.copy());
   }

   @Override
   void pie(RectangleF rectF, PointF pStart, PointF pEnd) {
      addArcBounds(rectF.copy(), pStart.copy(), pEnd.copy());
   }

   @Override
   void roundRect(RectangleF rcFrame, SizeF ptSize) {
      addRectBounds(rcFrame.copy());
   }

   @Override
   void stretchBitmap(RectangleF source, RectangleF dest, byte[] bitmap) {
      // Only the destination rectangle matters to the box; the source rectangle and the bitmap
      // bytes are ignored.
      addRectBounds(dest.copy());
   }

   @Override
   void bitBlt(RectangleF source, RectangleF dest, Brush2 bitmap, Brush overlappedPenSlot, int bkColor, byte[] bitmap16) {
      rejectNonWmf();
   }

   @Override
   void beginPath() {
      rejectNonWmf();
   }

   @Override
   void endPath() {
      rejectNonWmf();
   }

   @Override
   void closeFigure() {
      rejectNonWmf();
   }

   @Override
   void fillPath() {
      rejectNonWmf();
   }

   @Override
   void strokePath() {
      rejectNonWmf();
   }

   @Override
   void strokeAndFillPath() {
      rejectNonWmf();
   }

   @Override
   void abortPath() {
      rejectNonWmf();
   }

   @Override
   void setLayout(int flags) {
      rejectNonWmf();
   }

   @Override
   void selectClipPath(int mode) {
      rejectNonWmf();
   }

   /**
    * Stock-object selection has no effect on the collected bounds.
    */
   @Override
   public void setStockObject(boolean stockObject) {

   }

   /**
    * Builds the four corners of the text's box at its origin, maps them through the text
    * transform, and adds them without pen padding.
    */
   private void addTextBounds(PointF ptPos, String text) {
      PointF pt = ptPos.copy();
      DeviceContext ctx = session.getState();
      SizeF size = ctx.measureString(text);
      // Character spacing is added once per character, so a measured width of 50 with spacing 2
      // for "abc" gives 56.
      SizeF textSize = new SizeF(size.getWidth() + ctx.getCharSpacing() * text.length(), size.getHeight());
      PointF[] origin = {pt.copy()};
      // The origin is passed as a one-element array and read back afterward, so this call can
      // reposition the starting corner.
      Brush2 matrix = ctx.computeTextTransform(origin, textSize, ctx.getFont());
      PointF ptLeft = origin[0];
      PointF[] points = new PointF[4];
      points[0] = new PointF(ptLeft.getX(), ptLeft.getY());
      points[1] = new PointF(ptLeft.getX() + textSize.getWidth(), ptLeft.getY());
      // The bottom corners are offset by the text height in the direction of the origin's y sign.
      // Origin (10,20) with size (30,12) gives corners (10,20), (40,20), (10,32), (40,32); origin
      // (10,-20) puts the bottom edge at -32.
      points[2] = new PointF(ptLeft.getX(), ptLeft.getY() + MathUtil.sign(ptLeft.getY()) * textSize.getHeight());
      points[3] = new PointF(ptLeft.getX() + textSize.getWidth(), ptLeft.getY() + MathUtil.sign(ptLeft.getY()) * textSize.getHeight());
      matrix.transformPoints(points);
      // These corners come from the text transform rather than the world transform, so they are
      // added directly with zero padding.
      expandBoundsAll(points, 0);
   }

   /**
    * Only the top-left and bottom-right corners are used, and each is transformed and padded by
    * half the pen width.
    */
   private void addRectBounds(RectangleF rcBnd) {
      float d = halfPenWidth();
      addPoints(new PointF[] {
         new PointF(rcBnd.getX(), rcBnd.getY()),
         new PointF(rcBnd.getX() + rcBnd.getWidth(), rcBnd.getY() + rcBnd.getHeight())
         }, d);
   }

   // Adds the arc end points and every axis extreme of the ellipse that the arc passes through.
   private void addArcBounds(RectangleF rcBnd, PointF start, PointF end) {
      float d = halfPenWidth();
      // Copies go to addPoints, while start and end themselves are used below, relative to the
      // center of the untransformed rectangle.
      addPoints(new PointF[] { start.copy(), end.copy()}, d);
      PointF lefTop = new PointF(rcBnd.getX(), rcBnd.getY());
      PointF rightBottom = new PointF(rcBnd.getX() + rcBnd.getWidth(), rcBnd.getY() + rcBnd.getHeight());
      PointF center = new PointF((lefTop.getX() + rightBottom.getX()) / 2.0F, (lefTop.getY() + rightBottom.getY()) / 2.0F);
      PointF pt1 = new PointF(start.getX() - center.getX(), start.getY() - center.getY());
      PointF pt2 = new PointF(end.getX() - center.getX(), end.getY() - center.getY());
      // Y is negated so quadrants are counted with y pointing up, running counter-clockwise from
      // the positive x axis. The outer switch picks the start quadrant and the inner switch the
      // end quadrant. Each case adds the right, top, left or bottom extreme that is crossed going
      // counter-clockwise from start to end. For example, rectangle (0,0,100,100) has center
      // (50,50); start (100,50) gives pt1 (50,0), quadrant 1; end (50,0) gives pt2 (0,-50),
      // flipped to (0,50), quadrant 2, so only the top point (50,0) is added.
      switch (quadrantOf(new PointF(pt1.getX(), -pt1.getY()))) {
         case 1:
            switch (quadrantOf(new PointF(pt2.getX(), -pt2.getY()))) {
               case 1:
                  // Both ends lie in quadrant 1. If the end is further counter-clockwise (smaller
                  // x and smaller screen y), the arc stays inside the quadrant and adds nothing;
                  // otherwise it wraps all the way round and all four extremes are added.
                  if (pt2.getX() < pt1.getX() && pt2.getY() < pt1.getY())
                     break;
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  break;
               case 2:
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  break;
               case 3:
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  break;
               case 4:
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  break;
               default:
                  throw new ArgumentException3("Unknown quarter.");
            }
            break;
         case 2:
            switch (quadrantOf(new PointF(pt2.getX(), -pt2.getY()))) {
               case 1:
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  break;
               case 2:
                  // Same test for quadrant 2, where counter-clockwise travel lowers x and raises
                  // screen y.
                  if (pt2.getX() < pt1.getX() && pt2.getY() > pt1.getY())
                     break;
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  break;
               case 3:
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  break;
               case 4:
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  break;
               default:
                  throw new ArgumentException3("Unknown quarter.");
            }
            break;
         case 3:
            switch (quadrantOf(new PointF(pt2.getX(), -pt2.getY()))) {
               case 1:
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  break;
               case 2:
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  break;
               case 3:
                  // Same test for quadrant 3, where counter-clockwise travel raises both x and
                  // screen y.
                  if (pt2.getX() > pt1.getX() && pt2.getY() > pt1.getY())
                     break;
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  break;
               case 4:
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  break;
               default:
                  throw new ArgumentException3("Unknown quarter.");
            }
            break;
         case 4:
            switch (quadrantOf(new PointF(pt2.getX(), -pt2.getY()))) {
               case 1:
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  break;
               case 2:
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  break;
               case 3:
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  break;
               case 4:
                  // Same test for quadrant 4, where counter-clockwise travel raises x and lowers
                  // screen y.
                  if (pt2.getX() > pt1.getX() && pt2.getY() < pt1.getY())
                     break;
                  addPoint(new PointF(center.getX(), rightBottom.getY()), d);
                  addPoint(new PointF(lefTop.getX(), center.getY()), d);
                  addPoint(new PointF(center.getX(), lefTop.getY()), d);
                  addPoint(new PointF(rightBottom.getX(), center.getY()), d);
                  break;
               default:
                  throw new ArgumentException3("Unknown quarter.");
            }
            break;
         default:
            throw new ArgumentException3("Unknown quarter.");
      }
   }

   private static int quadrantOf(PointF pt) {
      // Each axis ray belongs to the quadrant that starts at it: positive x to 1, positive y to 2,
      // negative x to 3 and negative y to 4. The center (0,0) falls through to 4.
      return pt.getX() > 0 && pt.getY() >= 0 ? 1 : pt.getX() <= 0 && pt.getY() > 0 ? 2 : pt.getX() < 0 && pt.getY() <= 0 ? 3 : 4;
   }

   private float halfPenWidth() {
      DeviceContext ctx = session.getState();
      Pen pen = ctx.getBrushPaint();
      // With no pen the padding is 0; a pen of width 3 pads each side by 1.5.
      return pen != null ? pen.getWidth() / 2.0F : 0;
   }

   void addPoint(PointF point, float d) {
      // The point is copied into a one-element array, so the caller's object is not handed to the
      // transform; the result is read back from points[0].
      PointF[] points = {point.copy()};
      session.getState().getWorldTransform().transformPoints(points);
      expandBounds(points[0], d);
   }

   void addPoints(PointF[] pointsF, float d) {
      // The whole array goes through the current world transform first, then each point is padded
      // by d.
      session.getState().getWorldTransform().transformPoints(pointsF);
      for(PointF pt : pointsF) {
         expandBounds(pt, d);
      }
   }

   void addPointGroups(PointF[][] pointsF, float w) {
      // Each inner array is treated as its own group with the same padding; an empty outer array
      // adds nothing.
      for (int i = 0; i < pointsF.length; i++) {
         addPoints(pointsF[i], w);
      }
   }

   void expandBoundsAll(PointF[] points, float d) {
      // Unlike addPoints, this applies no world transform, so the points must already be in the
      // final coordinate space.
      for (int i = 0; i < points.length; i++) {
         expandBounds(points[i], d);
      }
   }

   private void expandBounds(PointF pt, float d) {
      // For example, point (10,10) with d 1.5 pushes the box out to at least 8.5 and 11.5 on both
      // axes.
      minX = MathUtil.min(minX, pt.getX() - d);
      minY = MathUtil.min(minY, pt.getY() - d);
      maxX = MathUtil.max(maxX, pt.getX() + d);
      maxY = MathUtil.max(maxY, pt.getY() + d);
   }

   RectangleF toRectF() {
      // Returns the box in its current state. Before any point is added, the left edge is
      // Float.MAX_VALUE and the right edge is -Float.MAX_VALUE.
      return RectangleF.fromLTRB(minX, minY, maxX, maxY);
   }
}
