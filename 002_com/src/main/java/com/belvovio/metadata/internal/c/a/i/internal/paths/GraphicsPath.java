/*
 * A styled container of path children with a pen, a brush and a fill mode; the copy and closing
 * logic expect each child to be a PathBuilder segment or a nested GraphicsPath. Static factories
 * build a path from a rectangle, a line or a text string. fromText places glyph outlines from the
 * font side by side, each glyph with its own scale-and-translate transform. A visitor sees visit,
 * then the children, then leave. copy clones the children deeply but shares the styling objects.
 * computeBounds merges the children's boxes into one box.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.containers.ObjectMap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.elements.StyledElement;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.enums.EnumBase;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.fonts.GlyphCollector;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.fonts.GlyphShape;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.Brush;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.FontInfo;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.Matrix;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.Pen;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.util.Precision;
import com.belvovio.metadata.internal.external.graphics.rendering.system.SerializableType;

@SerializableType
public class GraphicsPath extends StyledElement {
   private Pen pen;
   private Brush brush;
   private int fillMode = 0;
   private RenderKey renderKey;

   public GraphicsPath() {
   }

   public GraphicsPath(Pen pen) {
      this.pen = pen;
   }

   public Pen getPen() {
      return this.pen;
   }

   public void setPen(Pen pen) {
      this.pen = pen;
   }

   public Brush getBrush() {
      return this.brush;
   }

   public void setBrush(Brush brush) {
      this.brush = brush;
   }

   public int getFillMode() {
      return this.fillMode;
   }

   public void setFillMode(int fillMode) {
      this.fillMode = fillMode;
   }

   /**
    * Only the last child decides whether the path is closed. A PathBuilder answers directly, a
    * nested path recurses, and an empty path or any other node type gives false.
    */
   public boolean isClosed() {
      if (this.getCount() == 0) {
         return false;
      } else {
         PathNode last = this.getItem(this.getCount() - 1);
         PathBuilder builder = ObjectConverter.castTo(last, PathBuilder.class);
         if (builder != null) {
            return builder.isClosed();
         } else {
            GraphicsPath path = ObjectConverter.castTo(last, GraphicsPath.class);
            return path != null ? path.isClosed() : false;
         }
      }
   }

   public RenderKey getRenderKey() {
      return this.renderKey;
   }

   public void setRenderKey(RenderKey renderKey) {
      this.renderKey = renderKey;
   }

   /**
    * An invisible path skips its whole subtree, including the visit and leave calls.
    */
   @Override
   public void accept(NodeVisitor visitor) {
      if (this.isVisible()) {
         visitor.visit(this);
         super.accept(visitor);
         visitor.leave(this);
      }
   }

   public static GraphicsPath fromVector(RectangleF rectangle) {
      GraphicsPath path = new GraphicsPath();
      path.add(PathBuilder.fromRectangle(rectangle));
      return path;
   }

   /**
    * Passes a copy of the rectangle to fromVector and then assigns the pen directly. No brush is
    * set.
    */
   public static GraphicsPath fromVectorWithPen(RectangleF rectangle, Pen pen) {
      GraphicsPath path = fromVector(rectangle.copy());
      path.pen = pen;
      return path;
   }

   public static GraphicsPath fromPoints(PointF start, PointF end) {
      GraphicsPath path = new GraphicsPath();
      path.add(PathBuilder.fromLine(start, end));
      return path;
   }

   public static GraphicsPath fromRun(TextNode run) {
      return fromString(run.getText(), run.getFont());
   }

   /**
    * The method treats outlines as laid out on 20480 units per font size, so scale maps them to
    * the font size. A pen width other than 1 is divided by scale; the caller's Pen object is
    * changed in place. For example, font size 10 gives scale 10/20480, and a pen width of 2
    * becomes 4096.
    */
   public static GraphicsPath fromText(String text, FontInfo font, Brush brush, Pen pen) {
      float scale = font.getSize() / 20480.0F;
      if (pen != null && pen.getWidth() != 1.0F) {
         pen.setWidth(pen.getWidth() / scale);
      }

      FontSource source = font.getFontSource();
      GlyphCollector collector = new GlyphCollector(source, false);

      // The first pass registers every character before the glyph map is fetched. The second pass
      // calls addGlyph again only to get each character's index into that map.
      for (int index = 0; index < text.length(); index++) {
         collector.addGlyph(text.charAt(index));
      }

      ObjectMap glyphMap = collector.getGlyphMap();
      GraphicsPath result = new GraphicsPath();
      float offset = 0.0F;

      for (int index = 0; index < text.length(); index++) {
         char ch = text.charAt(index);
         // Regular spaces and no-break spaces add no child path, but they still advance the offset
         // below.
         if (ch != ' ' && ch != '\u00a0') {
            int glyphIndex = collector.addGlyph(ch);
            GraphicsPath glyph = null;
            if (glyphIndex != -1) {
               // A copy of the glyph's path from the map is styled, transformed and added to the
               // result, so each occurrence keeps its own transform.
               glyph = ((GlyphShape)glyphMap.get(Integer.valueOf(glyphIndex))).getPath();
               glyph = glyph != null ? glyph.copy() : null;
            }

            // A missing glyph (index -1 or no stored path) becomes an empty path, so each
            // character that is not a space adds exactly one child.
            if (glyph == null) {
               glyph = new GraphicsPath();
            }

            glyph.brush = brush;
            glyph.pen = pen;
            // Each glyph gets a new Matrix that is scaled by the font scale and then translated by
            // the running offset horizontally and by 20480 vertically.
            glyph.setTransform(new Matrix());
            glyph.getTransform().scale(scale, scale, 0);
            glyph.getTransform().translate(offset, 20480.0F, 0);
            result.add(glyph);
         }

         GlyphMetrics metrics = source.getCharacterMap().getGlyph(ch);
         if (metrics != null) {
            // Converts the advance width from the font's units per em to a 1024-unit basis and
            // rounds it. For example, an advance of 1000 at 2048 units per em adds 500.
            offset += (float)Precision.round(metrics.getAdvanceWidth() * 1024.0 / source.getUnitsPerEm());
         }
      }

      // The container gets the same brush and pen as each of its glyph children.
      result.brush = brush;
      result.pen = pen;
      return result;
   }

   public static GraphicsPath fromString(String text, FontInfo font) {
      return fromText(text, font, null, null);
   }

   /**
    * Applies the matrix to each child in place. Every child must be a PathBuilder, because a
    * nested GraphicsPath fails the cast here.
    */
   public void render(Matrix matrix) {
      int count = this.getCount();

      for (int index = 0; index < count; index++) {
         PathBuilder builder = (PathBuilder)this.getItem(index);
         builder.transform(matrix);
      }
   }

   /**
    * Pen, brush, clip and transform are shared by reference with the original, and children are
    * cloned through copyNode. The render key is not copied.
    */
   public GraphicsPath copy() {
      GraphicsPath copy = new GraphicsPath();
      copy.pen = this.pen;
      copy.brush = this.brush;
      copy.clip = this.clip;
      copy.transform = this.transform;
      copy.fillMode = this.fillMode;
      int count = this.getCount();

      for (int index = 0; index < count; index++) {
         copy.add(copyNode(this.getItem(index)));
      }

      return copy;
   }

   /**
    * The first child's box sets max and min, and each later child can only widen them. With no
    * children, max[0] and min[0] keep what the caller passed in. For example, boxes (0,0)-(5,5)
    * and (-2,1)-(3,8) give min (-2,0) and max (5,8).
    */
   @Override
   public void computeBounds(PointF[] max, PointF[] min, Matrix matrix) {
      PointF childMax = new PointF(0.0F, 0.0F);
      PointF childMin = new PointF(0.0F, 0.0F);
      int count = this.getCount();

      for (int index = 0; index < count; index++) {
         // New one-element arrays let a child either mutate the point or replace it; copyTo reads
         // back the result in both cases.
         PointF[] maxRef = new PointF[]{childMax};
         PointF[] minRef = new PointF[]{childMin};
         this.getItem(index).computeBounds(maxRef, minRef, matrix);
         maxRef[0].copyTo(childMax);
         minRef[0].copyTo(childMin);
         if (index == 0) {
            max[0].setX(childMax.getX());
            max[0].setY(childMax.getY());
            min[0].setX(childMin.getX());
            min[0].setY(childMin.getY());
         } else {
            if (max[0].getX() < childMax.getX()) {
               max[0].setX(childMax.getX());
            }

            if (max[0].getY() < childMax.getY()) {
               max[0].setY(childMax.getY());
            }

            if (min[0].getX() > childMin.getX()) {
               min[0].setX(childMin.getX());
            }

            if (min[0].getY() > childMin.getY()) {
               min[0].setY(childMin.getY());
            }
         }
      }
   }

   @Override
   public String toString() {
      return StringHelper.format(
              "ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
              new Object[]{this.getPen(), this.getBrush(), EnumBase.toString(EnumBase.class, this.fillMode)}
      );
   }

   /**
    * Anything that is not a PathBuilder is cast to GraphicsPath, so any other node type throws
    * ClassCastException.
    */
   private static PathNode copyNode(PathNode node) {
      PathBuilder builder = ObjectConverter.castTo(node, PathBuilder.class);
      return builder != null ? builder.copy() : ((GraphicsPath)node).copy();
   }
}
