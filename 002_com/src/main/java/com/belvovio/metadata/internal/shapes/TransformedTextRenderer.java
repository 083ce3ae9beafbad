/*
 * Draws a callout shape: a filled rectangle with a four-point leader line beside it, plus its
 * text. The constructor first mirrors the inherited graphics surface according to the context's
 * flip mode, so every later drawing call goes through that transform. render() turns the context's
 * adjustment values, or built-in fractions, into four points relative to the shape's size. It then
 * shifts the rectangle so those points fit, fills the rectangle, draws the leader, and calls
 * renderText() last. renderText() repeats the same point and offset calculation so the text
 * rectangle lines up with the drawn rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.office.drawing.shapes.net.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.drawing.shapes.net.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.office.drawing.shapes.net.system.drawing.Pen;
import com.belvovio.metadata.internal.office.drawing.shapes.net.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.drawing.shapes.net.system.NumberConverter;

class TransformedTextRenderer
  extends ShapeBase2
{
  /**
   * The base constructor runs first so that this.context and this.graphics exist before the flip
   * mode is read.
   */
  TransformedTextRenderer(RenderContext2 renderContext, float startPointX, float startPointY, ShapeOptions shapeOptions)
    throws Exception
  {
    super(renderContext, startPointX, startPointY, shapeOptions);
    Matrix matrix;
    // Mirror the drawing surface according to the flip mode.
    switch (this.context.flipMode)
    {
    case 2: 
      // The negative second diagonal entry maps y to page height minus y, a vertical mirror. Case
      // 3 negates both axes and case 4 only x, each translated by the page size so the content
      // stays on the page.
      matrix = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, context.getPageBounds().getHeight());
      this.graphics.resetTransform();
      this.graphics.multiplyTransform(matrix);
      break;
    case 3: 
      matrix = new Matrix(-1.0F, 0.0F, 0.0F, -1.0F, context.getPageBounds().getWidth(), context.getPageBounds().getHeight());
      this.graphics.resetTransform();
      this.graphics.multiplyTransform(matrix);
      break;
    case 4: 
      matrix = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, context.getPageBounds().getWidth(), 0.0F);
      this.graphics.resetTransform();
      this.graphics.multiplyTransform(matrix);
      break;
    default:
      break;
    }
  }
  
  /**
   * Builds four leader points, works out how far to shift the rectangle, then fills it, strokes
   * the leader and finally draws the text over it.
   */
  @Override
  void render()
    throws Exception
  {
    GraphicsPath graphicsPath2 = new GraphicsPath();
    float startX = this.context.getX();
    float startY = this.context.getY();
    float width = this.context.getWidth();
    float height = this.context.getHeight();

    float adjustX1 = 0.0F;
    float adjustY1 = 0.0F;
    float adjustX2 = 0.0F;
    float adjustY2 = 0.0F;
    float adjustX3 = 0.0F;
    float adjustY3 = 0.0F;
    float adjustX4 = 0.0F;
    float adjustY4 = 0.0F;

    float x1;
    float y1;
    float x2;
    float y2;
    float x3;
    float y3;
    float x4;
    float y4;
    if (this.context.getAdjustments() != null)
    {

      // Any non-empty adjustment list must hold at least eight values, because indices 0 to 7 are
      // read without a size check.
      if (this.context.getAdjustments().values.size() > 0)
      {
        // Odd indices give x and even indices give y, each scaled from units of 100000 to the
        // shape size. For example, a value of 18750 on a height of 80 gives 0.1875 * 80 = 15.
        x1 = NumberConverter.toFloat(this.context.getAdjustments().values.get(1)) / 100000.0F * this.context.getWidth();
        y1 = NumberConverter.toFloat(this.context.getAdjustments().values.get(0)) / 100000.0F * this.context.getHeight();
        x2 = NumberConverter.toFloat(this.context.getAdjustments().values.get(3)) / 100000.0F * this.context.getWidth();
        y2 = NumberConverter.toFloat(this.context.getAdjustments().values.get(2)) / 100000.0F * this.context.getHeight();
        x3 = NumberConverter.toFloat(this.context.getAdjustments().values.get(5)) / 100000.0F * this.context.getWidth();
        y3 = NumberConverter.toFloat(this.context.getAdjustments().values.get(4)) / 100000.0F * this.context.getHeight();
        x4 = NumberConverter.toFloat(this.context.getAdjustments().values.get(7)) / 100000.0F * this.context.getWidth();
        y4 = NumberConverter.toFloat(this.context.getAdjustments().values.get(6)) / 100000.0F * this.context.getHeight();
      }
      else
      {
        // A null or empty adjustment list falls back to fixed fractions that put every x left of
        // the rectangle. With width 120 and height 80, the points are (-10, 15), (-20, 15), (-20,
        // 80) and (-10, about 90.4).
        x1 = -0.08333F * this.context.getWidth();
        y1 = 0.1875F * this.context.getHeight();
        x2 = -0.16667F * this.context.getWidth();
        y2 = 0.1875F * this.context.getHeight();
        x3 = -0.16667F * this.context.getWidth();
        y3 = 1.0F * this.context.getHeight();
        x4 = -0.08333F * this.context.getWidth();
        y4 = 1.12963F * this.context.getHeight();
      }
    }
    else
    {
      x1 = -0.08333F * this.context.getWidth();
      y1 = 0.1875F * this.context.getHeight();
      x2 = -0.16667F * this.context.getWidth();
      y2 = 0.1875F * this.context.getHeight();
      x3 = -0.16667F * this.context.getWidth();
      y3 = 1.0F * this.context.getHeight();
      x4 = -0.08333F * this.context.getWidth();
      y4 = 1.12963F * this.context.getHeight();
    }
    // Nested ternaries take the minimum of x1, x2 and x3, and the next line brings x4 in. The same
    // pattern gives maxX, minY and maxY.
    float minX = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
    minX = x4 > minX ? minX : x4;
    float maxX = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
    maxX = x4 < maxX ? maxX : x4;
    float minY = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
    minY = y4 > minY ? minY : y4;
    float maxY = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
    maxY = y4 < maxY ? maxY : y4;
    // Shift the shape so that the callout points stay inside the drawing area.
    float horzOffset = 0.0F;
    float horzOffsetMirror = 0.0F;
    float vertOffset = 0.0F;
    float vertOffsetMirror = 0.0F;
    // With the default points on width 120, minX is -20, so horzOffset becomes 20. The leftmost
    // point then lands exactly at startX.
    if (minX < 0.0F) {
      horzOffset = -minX;
    }
    if (maxX > width) {
      horzOffsetMirror = maxX - width;
    }
    if (maxY > height) {
      vertOffsetMirror = maxY - height;
    }
    if (minY < 0.0F) {
      vertOffset = -minY;
    }
    // Mirroring reflects each x within the shape width. The offset is replaced by the right-edge
    // overshoot, which was measured on the points before mirroring.
    if (this.context.isFlippedHorizontally())
    {
      x1 = -x1 + width;
      x2 = -x2 + width;
      x3 = -x3 + width;
      x4 = -x4 + width;
      horzOffset = horzOffsetMirror;
    }
    if (this.context.isFlippedVertically()) {
      y1 = -y1 + height;
      y2 = -y2 + height;
      y3 = -y3 + height;
      y4 = -y4 + height;
      vertOffset = vertOffsetMirror;
    }
    // The rectangle keeps the shape's size and moves only by the offsets. The same offsets are
    // added to every leader point below, so the two stay aligned.
    RectangleF boundingRectangle = new RectangleF(startX + horzOffset, startY + vertOffset, width, height);
    GraphicsPath boundingRectanglePath = new GraphicsPath();
    boundingRectanglePath.addRectangle(boundingRectangle);
    Pen boundingRectanglePen = TextRenderer.createFill(this.context.getFill(), boundingRectanglePath);
    BrushStyle textBrush = TextRenderer.createOutline(this.context.getLine());
    // The rectangle is filled only when the fill is not none. The leader lines are drawn either
    // way.
    if (!this.context.getFill().isNone())
    {
      graphicsPath2.addRectangle(boundingRectangle);
      this.graphics.fillPath(boundingRectanglePen, graphicsPath2);
    }
    // These three segments join point 1 to 2, 2 to 3 and 3 to 4, all in the offset coordinates.
    this.graphics.drawLine(textBrush, startX + x1 + horzOffset, startY + y1 + vertOffset, startX + x2 + horzOffset, startY + y2 + vertOffset);
    this.graphics.drawLine(textBrush, startX + x2 + horzOffset, startY + y2 + vertOffset, startX + x3 + horzOffset, startY + y3 + vertOffset);
    this.graphics.drawLine(textBrush, startX + x3 + horzOffset, startY + y3 + vertOffset, startX + x4 + horzOffset, startY + y4 + vertOffset);
    // A vertical line at x1's horizontal position runs the full height of the shifted rectangle.
    this.graphics.drawLine(textBrush, startX + x1 + horzOffset, startY + vertOffset, startX + x1 + horzOffset, startY + height + vertOffset);
    
    // Text is drawn after the fill and lines so it sits on top of them.
    renderText();
  }
  
  /**
   * Recomputes the points and offsets from scratch, so its rectangle matches the one render()
   * filled. The eight-value rule applies here too.
   */
  @Override
  void renderText()
    throws Exception
  {
    float startX = this.context.getX();
    float startY = this.context.getY();
    float width = this.context.getWidth();
    float height = this.context.getHeight();

    float adjustX1 = 0.0F;
    float adjustY1 = 0.0F;
    float adjustX2 = 0.0F;
    float adjustY2 = 0.0F;
    float adjustX3 = 0.0F;
    float adjustY3 = 0.0F;
    float adjustX4 = 0.0F;
    float adjustY4 = 0.0F;

    float x1;
    float y1;
    float x2;
    float y2;
    float x3;
    float y3;
    float x4;
    float y4;
    // The null check and the empty check share one condition, so both cases fall back to the
    // default fractions.
    if ((this.context.getAdjustments() != null) && (this.context.getAdjustments().values.size() > 0))
    {

      x1 = NumberConverter.toFloat(this.context.getAdjustments().values.get(1)) / 100000.0F * this.context.getWidth();
      y1 = NumberConverter.toFloat(this.context.getAdjustments().values.get(0)) / 100000.0F * this.context.getHeight();
      x2 = NumberConverter.toFloat(this.context.getAdjustments().values.get(3)) / 100000.0F * this.context.getWidth();
      y2 = NumberConverter.toFloat(this.context.getAdjustments().values.get(2)) / 100000.0F * this.context.getHeight();
      x3 = NumberConverter.toFloat(this.context.getAdjustments().values.get(5)) / 100000.0F * this.context.getWidth();
      y3 = NumberConverter.toFloat(this.context.getAdjustments().values.get(4)) / 100000.0F * this.context.getHeight();
      x4 = NumberConverter.toFloat(this.context.getAdjustments().values.get(7)) / 100000.0F * this.context.getWidth();
      y4 = NumberConverter.toFloat(this.context.getAdjustments().values.get(6)) / 100000.0F * this.context.getHeight();
    }
    else
    {
      x1 = -0.08333F * this.context.getWidth();
      y1 = 0.1875F * this.context.getHeight();
      x2 = -0.16667F * this.context.getWidth();
      y2 = 0.1875F * this.context.getHeight();
      x3 = -0.16667F * this.context.getWidth();
      y3 = 1.0F * this.context.getHeight();
      x4 = -0.08333F * this.context.getWidth();
      y4 = 1.12963F * this.context.getHeight();
    }
    float minX = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
    minX = x4 > minX ? minX : x4;
    float maxX = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
    maxX = x4 < maxX ? maxX : x4;
    float minY = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
    minY = y4 > minY ? minY : y4;
    float maxY = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
    maxY = y4 < maxY ? maxY : y4;
    float horzOffset = 0.0F;
    float horzOffsetMirror = 0.0F;
    float vertOffset = 0.0F;
    float vertOffsetMirror = 0.0F;
    if (minX < 0.0F) {
      horzOffset = -minX;
    }
    if (maxX > width) {
      horzOffsetMirror = maxX - width;
    }
    if (maxY > height) {
      vertOffsetMirror = maxY - height;
    }
    if (minY < 0.0F) {
      vertOffset = -minY;
    }
    // Only the offset swap changes the result here. The mirrored coordinates computed in this
    // block are not read later.
    if (this.context.isFlippedHorizontally())
    {
      float x1Mirror = -x1 + width;
      float x2Mirror = -x2 + width;
      float x3Mirror = -x3 + width;
      float x4Mirror = -x4 + width;
      horzOffset = horzOffsetMirror;
    }
    if (this.context.isFlippedVertically()) {
      float y1Mirror = -y1 + height;
      float y2Mirror = -y2 + height;
      float y3Mirror = -y3 + height;
      float y4Mirror = -y4 + height;
      vertOffset = vertOffsetMirror;
    }
    RectangleF boundingRectangle = new RectangleF(startX + horzOffset, startY + vertOffset, width, height);
    // Shrinking each side by half the line width keeps the text inside the stroke. For example, a
    // line width of 4 pulls every side in by 2.
    if (!this.context.getLine().isNone()) {
      boundingRectangle.inflate(-(this.context.getLine().getWidth() / 2.0F), -(this.context.getLine().getWidth() / 2.0F));
    }
    float textInset = TextRenderer.getTextInset(this.context.getTextFrame());
    // Alignments 257 and 512 move the top down by the inset. Alignments 528 and 259 shorten the
    // height by the inset, and any other alignment leaves the rectangle unchanged.
    if ((this.context.getTextAlignment() != 257) && (this.context.getTextAlignment() != 512))
    {
      if ((this.context.getTextAlignment() == 528) || 
        (this.context.getTextAlignment() == 259)) {
        boundingRectangle.setHeight(boundingRectangle.getHeight() - textInset);
      }
    }
    else {
      boundingRectangle.setY(boundingRectangle.getY() + textInset);
    }
    // Text that is exactly one newline is skipped, after the rectangle has been computed but
    // before any drawing.
    if (this.context.getText().equals("\n")) {
      return;
    }
    // Every text setting is taken from the context, so the only thing this class changes is where
    // the text goes.
    TextRenderer.drawText(this.graphics, this.context, boundingRectangle, this.context.getText(), this.context.getFont(), this.context.getTextFrame(), this.context.getTextStyle(), this.context.getTextAlignment(), this.context.getWordWrap(), this.context.getAutofit());
  }
}
