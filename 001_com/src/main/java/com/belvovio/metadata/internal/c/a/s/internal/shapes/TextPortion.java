/*
 * A run of text anchored at a baseline point, with a text measurer, a fill and an outline brush, a
 * padding size that serves as its width and height, a transform, and assorted link and decoration
 * data. All constructors chain into one that rejects a null measurer or text, derives the two
 * colours from the brushes, and copies the point and size into its own instances. getRect puts the
 * box's top at the baseline minus the font ascent, which is what LayoutBuilder adds to the bounds.
 * The static measureLine finds the baseline point of one line inside a rectangle from a
 * TextFormat's horizontal and vertical alignment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.ColorFill;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.Stroke2;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.TranslateMatrix;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Size2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.TextFormat;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.DrawingColor;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.TextMeasurer2;

public class TextPortion extends LayoutNode implements LayoutItem {
   private final TextMeasurer2 font;
   private DrawingColor resolvedFont;
   private Stroke2 headNode;
   private DrawingColor endFont;
   private SolidBrush tailNode;
   private float lineSpacing;
   private PointF2 bounds = PointF2.Empty.duplicate();
   private String text;
   private Size2 padding = Size2.Empty.duplicate();
   private final float baselineRatio;
   private int index;
   private String link;
   private TranslateMatrix lineBox;
   private OverflowBox clipBox;
   private Label borderInfo;
   private Decoration decoration;
   private float[] widths;
   private Object tag;
   private boolean dirty;
   private int order;

   /**
    * The colour overloads default the line spacing to 0.5 and end in the constructor that wraps
    * the head colour in a ColorFill and the tail colour in a SolidBrush.
    */
   public TextPortion(TextMeasurer2 font, DrawingColor headColor, DrawingColor tailColor, PointF2 bounds, String text, Size2 padding, float baselineRatio) {
      this(font, headColor, tailColor, 0.5F, bounds.duplicate(), text, padding.duplicate(), baselineRatio);
   }

   public TextPortion(TextMeasurer2 font, DrawingColor headColor, DrawingColor tailColor, PointF2 bounds, String text, Size2 padding, float baselineRatio, float[] widths) {
      this(font, headColor, tailColor, 0.5F, bounds.duplicate(), text, padding.duplicate(), baselineRatio, widths);
   }

   public TextPortion(TextMeasurer2 font, Stroke2 headNode, SolidBrush tailNode, PointF2 bounds, String text, Size2 padding, float baselineRatio) {
      this(font, headNode, tailNode, 0.5F, bounds.duplicate(), text, padding.duplicate(), baselineRatio);
   }

   public TextPortion(TextMeasurer2 textMeasurer, Stroke2 head, SolidBrush tail, float lineSpacing, PointF2 bounds, String text, Size2 padding, float baselineRatio) {
      this(textMeasurer, head, tail, lineSpacing, bounds.duplicate(), text, padding.duplicate(), baselineRatio, null);
   }

   /**
    * Throws ArgumentException2 on a null measurer or text. setHead and setTail run here so both
    * derived colours are set before use. The widths array is stored by reference, not copied.
    */
   public TextPortion(TextMeasurer2 textMeasurer, Stroke2 head, SolidBrush tail, float lineSpacing, PointF2 bounds, String text, Size2 padding, float baselineRatio, float[] widths) {
      if (textMeasurer == null) {
         throw new ArgumentException2("font");
      } else if (text == null) {
         throw new ArgumentException2("text");
      } else {
         this.font = textMeasurer;
         this.setHead(head);
         this.setTail(tail);
         this.lineSpacing = lineSpacing;
         bounds.copyTo(this.bounds);
         this.text = text;
         padding.copyTo(this.padding);
         this.baselineRatio = baselineRatio;
         this.widths = widths;
      }
   }

   public TextPortion(TextMeasurer2 font, DrawingColor headColor, DrawingColor tailColor, float lineSpacing, PointF2 bounds, String text, Size2 padding, float baselineRatio) {
      this(font, headColor, tailColor, lineSpacing, bounds.duplicate(), text, padding.duplicate(), baselineRatio, null);
   }

   public TextPortion(TextMeasurer2 font, DrawingColor headColor, DrawingColor tailColor, float lineSpacing, PointF2 bounds, String text, Size2 padding, float baselineRatio, float[] widths) {
      this(font, new ColorFill(headColor), new SolidBrush(tailColor), lineSpacing, bounds.duplicate(), text, padding.duplicate(), baselineRatio, widths);
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final void setDirty(boolean value) {
      this.dirty = value;
   }

   public final TextMeasurer2 getFont() {
      return this.font;
   }

   public final DrawingColor getResolvedFont() {
      return this.resolvedFont;
   }

   public final Stroke2 getHeadNode() {
      return this.headNode;
   }

   /**
    * A brush of type 0 is cast to ColorFill and its colour is used. Any other type, or null, gives
    * PresetColor142.
    */
   public final void setHead(Stroke2 value) {
      this.headNode = value;
      if (this.headNode != null) {
         this.resolvedFont = this.headNode.getType() == 0 ? ((ColorFill)this.headNode).getColor() : DrawingColor.PresetColor142;
      } else {
         this.resolvedFont = DrawingColor.PresetColor142;
      }

   }

   public final DrawingColor getEndFont() {
      return this.endFont;
   }

   public final SolidBrush getTailNode() {
      return this.tailNode;
   }

   /**
    * A null brush gives PresetColor142, but a brush whose fill is null leaves endFont unchanged,
    * which stays null if this happens during construction.
    */
   public final void setTail(SolidBrush value) {
      this.tailNode = value;
      if (this.tailNode == null) {
         this.endFont = DrawingColor.PresetColor142;
      } else {
         if (this.tailNode.getFill() != null) {
            this.endFont = this.tailNode.getFill().getType() == 0 ? ((ColorFill)this.tailNode.getFill()).getColor() : DrawingColor.PresetColor142;
         }

      }
   }

   public final float getLineSpacing() {
      return this.lineSpacing;
   }

   public final PointF2 getBounds() {
      return this.bounds;
   }

   public final void setBounds(PointF2 value) {
      value.copyTo(this.bounds);
   }

   public String getText() {
      return this.text;
   }

   @Override
   public final TranslateMatrix getLineBox() {
      return this.lineBox;
   }

   public final void setLineBox(TranslateMatrix value) {
      this.lineBox = value;
   }

   @Override
   public final OverflowBox getClipBox() {
      return this.clipBox;
   }

   /**
    * Returns the top-left corner of getRect as a new point, so changing it does not move the
    * portion.
    */
   public final PointF2 getBoundsSnapshot() {
      return new PointF2(this.getX(), this.getTopOffset());
   }

   public final Size2 getPadding() {
      return this.padding;
   }

   public final void setPadding(Size2 value) {
      value.copyTo(this.padding);
   }

   /**
    * Converts the stored baseline to the top of the text: a baseline y of 100 with an ascent of 12
    * gives 88.
    */
   public final float getTopOffset() {
      return this.getBounds().getY() - this.getFont().getAscent();
   }

   public final float getX() {
      return this.getBounds().getX();
   }

   public final Label getBorderInfo() {
      return this.borderInfo;
   }

   public final void setBorderInfo(Label value) {
      this.borderInfo = value;
   }

   public final float getBaselineRatio() {
      return this.baselineRatio;
   }

   /**
    * Uses the padding as width and height, so a baseline point (5, 100), an ascent of 12 and a
    * padding of 40 by 15 give a rectangle at (5, 88) sized 40 by 15.
    */
   public final Layout getRect() {
      return new Layout(this.getX(), this.getTopOffset(), this.padding.getWidth(), this.padding.getHeight());
   }

   public final Object getTag() {
      return this.tag;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int value) {
      this.index = value;
   }

   public final String getLink() {
      return this.link;
   }

   public final void setLink(String value) {
      this.link = value;
   }

   public final Decoration getDecoration() {
      return this.decoration;
   }

   public final void setDecoration(Decoration value) {
      this.decoration = value;
   }

   public final float[] getWidths() {
      return this.widths;
   }

   public final void setWidths(float[] value) {
      this.widths = value;
   }

   public final void setOrder(int value) {
      this.order = value;
   }

   /**
    * The formulas below treat startLine as the line's index and endLine as the number of lines.
    * The width comes from measureString and feeds only the horizontal alignment.
    */
   public static PointF2 measureLine(String source, TextMeasurer2 font, Layout space, TextFormat format, int startLine, int endLine) {
      float width = font.measureString(source);
      float x = alignHorizontal(space.getX(), space.getWidth(), width, format);
      float y = alignVertical(space.getY(), space.getHeight(), font, format, startLine, endLine);
      return new PointF2(x, y);
   }

   /**
    * Flag bit 1 mirrors near and far: alignment 0 is left unless the bit is set, and 2 is right
    * unless it is set. Any other value keeps rectX. For centring, rectX 10, width 100 and size 40
    * give 10 + 30 = 40.
    */
   private static float alignHorizontal(float rectX, float rectWidth, float size, TextFormat format) {
      float x = rectX;
      boolean rtl = (format.getFlags() & 1) != 0;
      switch(format.getAlignment()) {
      case 0:
         if (rtl) {
            x += rectWidth - size;
         }
         break;
      case 1:
         x = rectX + (rectWidth - size) / 2.0F;
         break;
      case 2:
         if (!rtl) {
            x += rectWidth - size;
         }
      }

      return x;
   }

   /**
    * Starts at the first baseline (rectY plus ascent) and uses the font size as the line height.
    * For alignment 2, rectY 0, height 50, ascent 8 and size 10 give 8 + 40 = 48.
    */
   private static float alignVertical(float rectY, float rectHeight, TextMeasurer2 font, TextFormat format, int startLine, int endLine) {
      float y = rectY + font.getAscent();
      float h = font.getFontSize();
      switch(format.getLineAlignment()) {
      case 1:
         if (endLine % 2 == 0) {
            y += (rectHeight - (float)endLine * h) / (float)(endLine + 1) * (float)(startLine + 1) + h * (float)startLine;
         } else {
            // odd count: lines are placed relative to the middle one
            int middleRow = endLine / 2;
            float lineH = font.getAscent() + font.getDescent();
            y = y + (rectHeight - h) / 2.0F + (startLine < middleRow ? -lineH * (float)(middleRow - startLine) : (startLine > middleRow ? lineH * (float)(startLine - middleRow) : 0.0F));
         }
         break;
      case 2:
         // Bottom alignment moves the single baseline down by the height left after one line.
         y += rectHeight - h;
      }

      return y;
   }
}
