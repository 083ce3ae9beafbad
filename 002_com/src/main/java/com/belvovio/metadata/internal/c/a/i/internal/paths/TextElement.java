/*
 * A text band whose bounds are built from its location and an accumulated value named matrix;
 * visitors see it only when it is visible, and its font defaults to one shared font fetched once
 * from the font cache.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.graphics.Font2;

@com.belvovio.metadata.internal.core.rendering.imaging.system.Arrays2
public class TextElement extends Band
{
  private PointF matrix = new PointF();
  private String caption;

  public PointF getMatrix() {
      return this.matrix;
  }

  public void appendMatrix(PointF matrix)
  {
    // The given value is appended into the stored one through appendTo rather than replacing it.
    matrix.appendTo(this.matrix);
  }

  public String getCaption()
  {
    return this.caption;
  }

  public void setCaption(String value)
  {
    this.caption = value;
  }

  private Font2 font = defaultFont;

  public Font2 getFont() {
  return this.font;
  }

  public void setFont(Font2 font)
  {
    this.font = font;
  }

  @Override
  public void accept(PathVisitor visitor)
  {
    if (isVisible())
      visitor.visit(this);
  }

  private static final Font2 defaultFont = FontCache.getInstance().getFont("Times New Roman", 12.0F, 0);

  @Override
  public RectangleF getBounds()
  {
    // A new rectangle is made on each call from the current location and matrix.
    return new RectangleF(getLocation(), this.matrix);
  }
}
