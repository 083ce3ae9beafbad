/*
 * Turns a path's bounds and an image held as bytes into a Pen that fills that path. The setters
 * clamp offsets, paddings, crop percentages and zoom into fixed ranges, and render reads the
 * stored values. render returns a plain ColorFill when the bounds have no area, and a padded
 * PatternPaint when fixedSize is set. Otherwise it returns a PatternPaint over either the source
 * or a bounds-sized bitmap with the source stretched into the cropped area.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.drawing.Bitmap;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Graphics;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.PatternPaint;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

class CroppedRenderOptions {
  private byte[] bytes;
  /**
   * When non-null, render draws this image instead of decoding one from bytes.
   */
  private Canvas cachedSource = null;
  private int kind = 0;
  private boolean fixedSize = false;
  private double offsetX;
  private double offsetY;
  private double paddingX;
  private double paddingY;
  private int quality = 7;
  private int align = 0;
  private int layout = 0;
  private double cropLeft;
  private double cropRight;
  private double cropTop;
  private double cropBottom;
  private double zoom = 1.0;

  public CroppedRenderOptions() {
  }

  public byte[] getBytes() {
    return this.bytes;
  }

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  public void setFixedSize(boolean fixedSize) {
    this.fixedSize = fixedSize;
  }

  public void setOffsetX(double offsetX) {
    // Offsets are held in [-2112, 2112]; for example, 3000 is stored as 2112.
    this.offsetX = clamp(offsetX, -2112.0d, 2112.0d);
  }

  public void setOffsetY(double offsetY) {
    this.offsetY = clamp(offsetY, -2112.0d, 2112.0d);
  }

  public void setPaddingX(double paddingX) {
    // Padding is held in [0, 100], and render passes it on only in the fixedSize case.
    this.paddingX = clamp(paddingX, 0.0d, 100.0d);
  }

  public void setPaddingY(double paddingY) {
    this.paddingY = clamp(paddingY, 0.0d, 100.0d);
  }

  public void setQuality(int quality) {
    this.quality = quality;
  }

  public void setAlign(int align) {
    this.align = align;
  }

  public void setLayout(int layout) {
    this.layout = layout;
  }

  public double getCropLeft() {
    return this.cropLeft;
  }

  public void setCropLeft(double cropLeft) {
    // Crop values are percentages of the bitmap side, held in [-100, 100]; a negative value moves
    // that edge outward past the bitmap.
    this.cropLeft = clamp(cropLeft, -100.0d, 100.0d);
  }

  public double getCropRight() {
    return this.cropRight;
  }

  public void setCropRight(double cropRight) {
    this.cropRight = clamp(cropRight, -100.0d, 100.0d);
  }

  public double getCropTop() {
    return this.cropTop;
  }

  public void setCropTop(double cropTop) {
    this.cropTop = clamp(cropTop, -100.0d, 100.0d);
  }

  public double getCropBottom() {
    return this.cropBottom;
  }

  public void setCropBottom(double cropBottom) {
    this.cropBottom = clamp(cropBottom, -100.0d, 100.0d);
  }

  // Limits the value to the range [min, max].
  private double clamp(double d, double min, double max) {
    if (d < min)
      return min;
    if (d > max)
      return max;
    return d;
  }

  public void setZoom(double zoom) {
    if (zoom < 0.0d)
      this.zoom = 0.0d;
    else if (zoom > 1.0E9d)
      this.zoom = 1.0E9d;
    else
      this.zoom = zoom;
  }

  /**
   * The path's bounds set both the pattern area and the pixel size of the bitmap drawn into, so
   * bounds of 200.6 by 50.2 give a 200 by 50 bitmap after the int casts.
   */
  Pen render(GraphicsPath graphicsPath, float f) throws Exception {
    RectangleF bounds = BoundsCalculator.getBounds(graphicsPath);

    // A zero or negative width or height yields a solid fill in DrawingColor's default color, so
    // no image work is done for an empty path.
    if ((bounds.getWidth() <= 0.0f) || (bounds.getHeight() <= 0.0f))
      return new ColorFill(DrawingColor.getDefault());

    // Sizes between 0 and 1 are raised to 1 so that the int casts below cannot give a zero-sized
    // bitmap.
    if (bounds.getWidth() < 1.0f)
      bounds.setWidth(1.0f);

    if (bounds.getHeight() < 1.0f)
      bounds.setHeight(1.0f);

    // Without a cached image, the bytes are decoded again on every call, at the bounds size.
    Canvas source = null;
    if (this.cachedSource == null)
      source = MathUtil.loadImage(this.getBytes(), bounds.getSize());
    else
      source = this.cachedSource;

    // Fixed-size fills skip cropping and hand the loaded source, the bounds and the clamped
    // paddings straight to the pattern.
    if (this.fixedSize)
      return new PatternPaint(source, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) this.paddingX, (float) this.paddingY);

    Bitmap size = new Bitmap((int) bounds.getWidth(), (int) bounds.getHeight());
    Graphics graphics = Graphics.fromImage(size);

    BoundsCalculator.setupGraphics(graphics);
    // Each crop is taken from the bitmap's own size: with a 200 by 100 bitmap, cropLeft 10 and
    // cropRight 20 give xOffset 20 and xlimit 200 - 40 = 160, so the destination is 140 pixels
    // wide.
    float xOffset = (float) ((size.getWidth() * this.getCropLeft()) / 100.0d);
    float yOffset = (float) ((size.getHeight() * this.getCropTop()) / 100.0d);
    float xlimit = (float) size.getWidth() - (float) ((size.getWidth() * this.getCropRight()) / 100.0d);
    float ylimit = (float) size.getHeight() - (float) ((size.getHeight() * this.getCropBottom()) / 100.0d);

    RectangleF rectF_cropped = new RectangleF(xOffset, yOffset, xlimit - xOffset, ylimit - yOffset);
    RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth(), source.getHeight());
    // The whole source rectangle is scaled into the destination, so cropping here shrinks the
    // drawn image, or enlarges it for negative values, rather than cutting away source pixels.
    graphics.drawImage(source, rectF_cropped, rectF_source, 2);
    Canvas target = null;

    // Without any cropping the original image is used directly.
    if ((this.getCropLeft() == 0.0d) && (this.getCropTop() == 0.0d) && (this.cropBottom == 0.0d) && (this.cropRight == 0.0d))
      return new PatternPaint(source, bounds);
    else
      return new PatternPaint(size, bounds);
  }
}
