/*
 * Represents a vector drawing as a tree whose children are PolyPath leaves or nested VectorPath
 * groups, with its own brush, pen and fill mode on top of the transform kept by the base class.
 * Static factories build paths from points, rectangles, lines and glyphs, and fromGlyphs and
 * fromText lay glyph outlines out left to right, each glyph child with its own scale-and-offset
 * matrix. During rendering the overridden resolve hooks let the path's own brush and pen win over
 * the caller's. applyStyle transforms the geometry once per pen assignment, tracked by the applied
 * flag that setPen clears. applyTransform, copy and isClosed recurse through the same PolyPath and
 * VectorPath structure.
 */
package com.belvovio.metadata.internal.drawing.path;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.common.api.imaging.internal.rendering.TransformableBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.cache.ReferenceCache;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.HelperMap;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Glyph;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphMapBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.NativeFont;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.globalization.TextElementEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.globalization.TextElements;

@ApiMarker
public class VectorPath extends TransformableBrush implements Visitable {
   /**
    * The value is 20480; a font of size 12 gives a scale of 12 / 20480, about 0.000586, and
    * UNIT_SCALE times the scale equals the font size.
    */
   private static final float UNIT_SCALE = 2048 * 10;
   private Brush brush;
   private int fillMode = 0;
   private ColorWrapper pen;
   private Hyperlink parent;
   /**
    * True once applyStyle has run its one-time transform; copy leaves it false in the copy.
    */
   private boolean applied = false;

   public VectorPath() {
   }

   public VectorPath(ColorWrapper pen) {
      this.pen = pen;
   }

   /**
    * Gets the pen
    */
   public ColorWrapper getPen() {
      return pen;
   }

   /**
    * Sets the pen
    */
   public void setPen(ColorWrapper value) {
      this.pen = value;
      // Clearing applied makes the next applyStyle transform the geometry again.
      applied = false;
   }

   public final boolean isApplied() {
      return applied;
   }

   public final void setApplied(boolean value) {
      this.applied = value;
   }

   public Brush getBrush() {
      return this.brush;
   }

   public void setBrush(Brush value) {
      this.brush = value;
   }

   public final int getFillMode() {
      return this.fillMode;
   }

   public final void setFillMode(int value) {
      this.fillMode = value;
   }

   @Override
   protected boolean resolveStroke(boolean isStrokePath) {
      //If a brush is specified the path is filled, not stroked
      if (getBrush() != null) {
         isStrokePath = false;
      }
      return isStrokePath;
   }

   @Override
   protected double resolveWidth(double width) {
      if (pen != null) {
         // The path's own pen wins: the width becomes half the pen width, so 4 becomes 2, whatever
         // width was passed in.
         width = pen.getWidth() / 2.0;
      }
      return width;
   }

   @Override
   protected ColorWrapper resolveTransform(ColorWrapper pen, Matrix2 matrix) {
      // The path's own pen, if set, replaces the one passed down before the base class resolves
      // the transform.
      if (getPen() != null) {
         pen = getPen();
      }
      return super.resolveTransform(pen, matrix);
   }

   @Override
   protected void applyStyle(ColorWrapper pen, Matrix2 matrix, ReferenceCache references) {
      super.applyStyle(pen, matrix, references);

      // applied is set even when getPen() is null, so after the first call only a later setPen
      // triggers the transform again.
      if (!applied) {
         if (getPen() != null) {
            applyTransform(pen.getMatrix());
         }

         applied = true;
      }
   }

   public final boolean isClosed() {
      // Only the last child is checked: a PolyPath reports its flag, a nested VectorPath is asked
      // recursively, and any other child or an empty path gives false.
      if (size() == 0) {
         return false;
      }

      Geometry2 path = (Geometry2) get(size() - 1);
      PolyPath polyPath = TypeConverter.<PolyPath>tryCast(path, PolyPath.class);
      if (polyPath != null) {
         return polyPath.isClosed();
      }

      VectorPath apsPath = TypeConverter.<VectorPath>tryCast(path, VectorPath.class);
      return apsPath != null && apsPath.isClosed();
   }

   @Override
   public Hyperlink getParent() {
      return parent;
   }

   @Override
   public void setParent(Hyperlink value) {
      parent = value;
   }

   @Override
   public void accept(Atan2Function visitor) {
      if (isVisible()) {
         visitor.enter(this);
         super.accept(visitor);
         visitor.leave(this);
      }
   }

   /**
    * Creates ApsPath from list of points
    */
   public static VectorPath fromPoints(Vector3D[] points, boolean isStrokePath) {
      VectorPath apsPath = new VectorPath();
      apsPath.addElement(PolyPath.fromPoints(points, isStrokePath));
      return apsPath;
   }

   /**
    * Creates ApsPath from specified rectangle
    */
   public static VectorPath fromRect(RectangleF2 rect) {
      VectorPath apsPath = new VectorPath();
      apsPath.addElement(PolyPath.fromRect(rect.copy()));
      return apsPath;
   }

   /**
    * Creates ApsPath from specified rectangle and pen
    */
   public static VectorPath fromRect(RectangleF2 rect, ColorWrapper pen) {
      VectorPath apsPath = fromRect(rect.copy());
      apsPath.setPen(pen);
      return apsPath;
   }

   /**
    * Creates ApsPath from specified line
    */
   public static VectorPath fromLine(Vector3D start, Vector3D end) {
      VectorPath apsPath = new VectorPath();
      apsPath.addElement(PolyPath.fromLine(start, end));
      return apsPath;
   }

   public static VectorPath fromPoint(Vector3D point, ColorWrapper pen) {
      final int radius = 1;
      // A 2-by-2 rectangle centred on the point: point (10,5) gives left 9, top 4, width 2, height
      // 2.
      RectangleF2 rect = new RectangleF2((float) (point.getX() - radius), (float) (point.getY() - radius), 2 * radius, 2 * radius);
      VectorPath apsPath = fromRect(rect);
      apsPath.setPen(pen);
      return apsPath;
   }

   /**
    * Creates ApsPath from the bounds and pen of the specified glyph run
    */
   public static VectorPath fromShape(GlyphRun glyph) {
      return fromRect(glyph.getBounds(), glyph.getPen());
   }

   /**
    * Creates ApsPath from specified glyphs list in specified font.
    */
   public static VectorPath fromGlyphs(int[] glyphs, Font2 font, Brush brush, ColorWrapper pen) {
      float scale = font.getSize() / UNIT_SCALE;
      float offset = 0.0f;

      // The caller's pen is changed in place: a width other than 1 is divided by scale, so width 2
      // at size 12 becomes about 3413.
      if (pen != null && pen.getWidth() != 1) {
         pen.setWidth(pen.getWidth() / scale);
      }

      NativeFont font2;
      GlyphMapBuilder builder;
      HelperMap map;
      font2 = font.getNativeFont();
      // Builder creation, glyph registration and build hold the NativeFont's monitor, so they do
      // not interleave with other code synchronized on the same font.
      synchronized (font2) {
         builder = font2.createGlyphMapBuilder();

         for (int glyph : glyphs) {
            builder.addGlyphId(glyph);
         }

         map = builder.build();
      }

      VectorPath group = new VectorPath();

      for (int i = 0; i < glyphs.length; i++) {
         // The i-th glyph id is read back under key i + 1 of the built map.
         VectorPath glyphPath = ((Glyph) map.get(i + 1)).getPath();
         glyphPath.setBrush(brush);
         glyphPath.setPen(pen);
         // Both the scale and the translation are prepended to a fresh matrix, so the translation
         // by offset comes first and is in unscaled glyph units.
         glyphPath.setTransform(new Matrix2());
         glyphPath.getMatrix().scale(scale, scale, MatrixOrder.Prepend);
         glyphPath.getMatrix().translate(offset, 0, MatrixOrder.Prepend);

         group.addElement(glyphPath);

         // The advance is the measured width of this glyph's path; no advance is added after the
         // last glyph.
         if (i < glyphs.length - 1) {
            offset += new CategoryFunction().withGeometry(glyphPath).getWidth();
         }
      }

      group.setBrush(brush);
      group.setPen(pen);

      return group;
   }

   /**
    * Creates ApsPath from specified text in specified font.
    */
   public static VectorPath fromText(String text, Font2 font, Brush brush,
                                     ColorWrapper pen, float letterSpacing) {
      float scale = font.getSize() / UNIT_SCALE;
      float offset = 0.0f;

      ColorWrapper relativePen = null;
      // Unlike fromGlyphs, a new pen is built from the caller's stroke style, so the caller's pen
      // stays unchanged. With a null pen or a width of 1, the glyph children get no pen, while the
      // group still gets the caller's pen at the end.
      if (pen != null && pen.getWidth() != 1) {
         relativePen = new ColorWrapper(pen.getStrokeStyle());
         relativePen.setWidth(pen.getWidth() / scale);
      }


      NativeFont font2;
      GlyphMapBuilder builder;
      HelperMap glyphsMap;
      font2 = font.getNativeFont();
      synchronized (font2) {
         // Every character is registered before build, and the same builder is later asked for
         // each character's index into glyphsMap.
         builder = font2.createGlyphMapBuilder();
         for (int i = 0; i < text.length(); i++) {
            builder.addChar(text.charAt(i));
         }

         glyphsMap = builder.build();
      }


      VectorPath group = new VectorPath();
      int glyphIndex = 0;

      TextElementEnumerator textElementEnumerator = TextElements.getEnumerator(text);
      // Text is walked by text element, so a base character and its marks share one offset, which
      // moves once per element.
      while (textElementEnumerator.hasNext()) {
         String textElement = textElementEnumerator.nextElement();
         GlyphMetrics metrics = font2.getGlyphMap().getMetrics(textElement.charAt(0));

         short glyphXMin = 0;
         short glyphXMax = 0;
         short[] glyphXMinArray = new short[]{glyphXMin};
         short[] glyphXMaxArray = new short[]{glyphXMax};
         // The box bounds come back through one-element arrays; without a box, the span runs from
         // 0 to the advance width.
         boolean tryGetGlyphBox = font2.tryGetGlyphBox(textElement.charAt(0), glyphXMinArray, glyphXMaxArray);
         glyphXMin = glyphXMinArray[0];
         glyphXMax = glyphXMaxArray[0];

         if (!tryGetGlyphBox) {
            glyphXMin = 0;
            glyphXMax = (short) metrics.getAdvanceWidth();
         }

         int glyphWidth = glyphXMax - glyphXMin;
         // only 90% of the glyph width is scaled by the letter spacing; the right side bearing is added as is
         float cLetterSpacing = glyphXMin + letterSpacing * glyphWidth * 0.9f + glyphWidth * 0.1f
                 + (metrics.getAdvanceWidth() - glyphXMax);
         float letterSpacingKern = 1024.0f;
         // Font units are multiplied by 1024 and divided by units per em before
         // DpiConverter.toPoints; 600 with 2048 units per em gives 300.
         float letterSpace = (float) (DpiConverter.toPoints(cLetterSpacing * letterSpacingKern / font2.getUnitsPerEm()));

         for (int i = 0; i < textElement.length(); i++) {

            // Only a combining mark at index 1 is skipped; other characters in the element get
            // their own child at the same offset.
            if (i == 1 && CharHelper.isCombiningMark(textElement.charAt(i))) {
               continue;
            }

            VectorPath glyphPath = null;
            char charAt = textElement.charAt(i);

            // Ordinary and no-break spaces (160) get an empty path, so they still add a child.
            if (charAt == ' ' || charAt == (char) 160) {
               glyphPath = null;
            } else {
               // addChar returns the character's index into glyphsMap; -1 or a missing entry
               // leaves glyphPath null, and an empty path is used.
               glyphIndex = builder.addChar(charAt);
               if (glyphIndex != -1) {
                  glyphPath = null != glyphsMap.get(glyphIndex) ? ((Glyph) glyphsMap.get(glyphIndex)).getPath() : null;
               }
            }


            if (glyphPath == null) {
               glyphPath = new VectorPath();
            }
            glyphPath.setBrush(brush);
            glyphPath.setPen(relativePen);
            glyphPath.setTransform(new Matrix2());
            glyphPath.getMatrix().scale(scale, scale, MatrixOrder.Prepend);
            // The y shift of UNIT_SCALE becomes the font size after scaling, for example 12 for
            // size 12.
            glyphPath.getMatrix().translate(offset, UNIT_SCALE, MatrixOrder.Prepend);

            group.addElement(glyphPath);
         }
         offset += letterSpace;
      }

      // An empty child placed at the final offset, past the last element's advance.
      VectorPath whiteSpacePath = new VectorPath();
      whiteSpacePath.setTransform(new Matrix2());
      whiteSpacePath.getMatrix().scale(scale, scale, MatrixOrder.Prepend);
      whiteSpacePath.getMatrix().translate(offset, UNIT_SCALE, MatrixOrder.Prepend);
      group.addElement(whiteSpacePath);

      group.setBrush(brush);
      group.setPen(pen);

      return group;
   }

   /**
    * Creates ApsPath from specified text of specified font.
    */
   public static VectorPath fromText(String text, Font2 font) {
      return fromText(text, font, 1.0f);
   }

   /**
    * Creates ApsPath from specified text of specified font.
    */
   public static VectorPath fromText(String text, Font2 font, float letterSpacing) {
      return fromText(text, font, null, null, letterSpacing);
   }


   /**
    * Creates ApsPath from specified text in specified font.
    */
   public static VectorPath fromText(String text, Font2 font, Brush brushData, ColorWrapper brushPen) {
      return fromText(text, font, brushData, brushPen, 1.0f);
   }

   /**
    * A child that is not a PolyPath is assumed to be a VectorPath and is transformed recursively.
    */
   public final void applyTransform(Matrix2 matrix) {
      for (int i = 0; i < size(); i++) {
         Geometry2 child = (Geometry2) get(i);
         PolyPath polyPath = TypeConverter.<PolyPath>tryCast(child, PolyPath.class);
         if (polyPath != null) {
            polyPath.applyTransform(matrix);
         } else {
            ((VectorPath) child).applyTransform(matrix);
         }
      }
   }

   /**
    * Creates a deep copy of this object
    */
   public final VectorPath copy() {
      VectorPath apsPath = new VectorPath();

      // pen, brush, wrappedBrush and transform are shared by reference. applied and parent are not
      // copied, so the copy starts unapplied with no parent.
      apsPath.pen = pen;
      apsPath.brush = brush;
      apsPath.wrappedBrush = wrappedBrush;
      apsPath.transform = transform;
      apsPath.setFillMode(getFillMode());

      for (int i = 0; i < size(); i++) {
         apsPath.addElement(flattenSegment((Geometry2) get(i)));
      }

      return apsPath;
   }

   private static Geometry2 flattenSegment(Geometry2 segment) {
      PolyPath polyPath = TypeConverter.<PolyPath>tryCast(segment, PolyPath.class);
      if (polyPath != null) {
         return (Geometry2) polyPath.copy();
      }

      // segment is ApsPath
      return (Geometry2) ((VectorPath) segment).copy();
   }

   /**
    * Returns a System.String that represents the current System.Object.
    */
   @Override
   public String toString() {
      return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"", getPen(),
              getBrush(), getFillMode());
   }
}
