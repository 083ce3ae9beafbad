/*
 * Holds image bytes and fill settings behind the RenderOptions interface, compares two sets of
 * settings, and renders them as a Pen over a path's bounds. render picks a padded fixed-size
 * pattern, a cropped stretch for layout 0, tiles scaled to the bounds for layout 1, or tiles
 * scaled by resolution and zoom for any other layout. Tiles run left to right when vertical is set
 * and bottom to top otherwise. An image cached by getSource or rebuildSource replaces per-call
 * decoding in render, so calling either first changes what render draws. dispose drops the byte
 * array, and together with finalize it runs release at most once.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Bitmap;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Graphics;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Size;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.graphics.pen.PatternPaint;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

class TiledRenderOptions implements RenderOptions {
  private byte[] bytes;
  /**
   * Set by getSource and rebuildSource; once set, render uses it instead of decoding the bytes at
   * the bounds size.
   */
  private Canvas cachedSource = null;
  private int kind;
  private boolean fixedSize;
  private double offsetX;
  private double offsetY;
  private double paddingX;
  private double paddingY;
  private int quality;
  private int align;
  private int layout;
  private double cropLeft;
  private double cropRight;
  private double cropTop;
  private double cropBottom;
  private double zoom;
  /**
   * Divided by zoom to set the tile size in layouts other than 0 and 1.
   */
  private double resolution = 1.0;
  private boolean vertical = false;
  /**
   * Guards release so that dispose and finalize take effect only once.
   */
  private boolean released = false;

  public TiledRenderOptions() {
    this.kind = 0;
    this.fixedSize = false;
    this.quality = 7;
    this.align = 0;
    this.layout = 0;
    this.zoom = 1.0;
  }

  @Override
  public byte[] getBytes() {
    return this.bytes;
  }

  @Override
  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * Decodes with a zero SizeF and keeps the result, so from then on render draws this image rather
   * than one decoded at the bounds size.
   */
  public Size getSource() throws Exception {
    if (this.cachedSource == null)
      this.cachedSource = MathUtil.loadImage(this.getBytes(), new SizeF(0f, 0f));
    return this.cachedSource.getSize();
  }

  public int getKind() {
    return this.kind;
  }

  @Override
  public void setKind(int kind) {
    this.kind = kind;
  }

  public boolean isFixedSize() {
    return this.fixedSize;
  }

  @Override
  public void setFixedSize(boolean fixedSize) {
    this.fixedSize = fixedSize;
  }

  public double getOffsetX() {
    return this.offsetX;
  }

  @Override
  public void setOffsetX(double offsetX) {
    // Offsets are held in [-2112, 2112] like the other clamped setters.
    this.offsetX = clamp(offsetX, -2112.0d, 2112.0d);
  }

  public double getOffsetY() {
    return this.offsetY;
  }

  @Override
  public void setOffsetY(double offsetY) {
    this.offsetY = clamp(offsetY, -2112.0d, 2112.0d);
  }

  public double getPaddingX() {
    return this.paddingX;
  }

  @Override
  public void setPaddingX(double paddingX) {
    // Padding is held in [0, 100] and is used only by the fixedSize pattern.
    this.paddingX = clamp(paddingX, 0.0d, 100.0d);
  }

  public double getPaddingY() {
    return this.paddingY;
  }

  @Override
  public void setPaddingY(double paddingY) {
    this.paddingY = clamp(paddingY, 0.0d, 100.0d);
  }

  public int getQuality() {
    return this.quality;
  }

  @Override
  public void setQuality(int quality) {
    this.quality = quality;
  }

  public int getAlign() {
    return this.align;
  }

  @Override
  public void setAlign(int align) {
    this.align = align;
  }

  public int getLayout() {
    return this.layout;
  }

  @Override
  public void setLayout(int layout) {
    this.layout = layout;
  }

  public double getCropLeft() {
    return this.cropLeft;
  }

  @Override
  public void setCropLeft(double cropLeft) {
    // Crops are percentages in [-100, 100], read only by layout 0.
    this.cropLeft = clamp(cropLeft, -100.0d, 100.0d);
  }

  public double getCropRight() {
    return this.cropRight;
  }

  @Override
  public void setCropRight(double cropRight) {
    this.cropRight = clamp(cropRight, -100.0d, 100.0d);
  }

  public double getCropTop() {
    return this.cropTop;
  }

  @Override
  public void setCropTop(double cropTop) {
    this.cropTop = clamp(cropTop, -100.0d, 100.0d);
  }

  public double getCropBottom() {
    return this.cropBottom;
  }

  @Override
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

  public double getZoom() {
    return this.zoom;
  }

  @Override
  public void setZoom(double zoom) {
    // A zoom of 0 is kept, and render then divides resolution by zero, giving infinity; the
    // Math.max there keeps the tile size at least 1.
    if (zoom < 0.0d)
      this.zoom = 0.0d;
    else if (zoom > 1.0E9d)
      this.zoom = 1.0E9d;
    else
      this.zoom = zoom;
  }

  /**
   * Returns true when another set of options would render the same way as far as the compared
   * fields go; which fields count depends on fixedSize and layout.
   */
  public boolean isSameAs(TiledRenderOptions tiledRenderOptions) {
    if (tiledRenderOptions == null)
      return false;

    // Bytes are compared only when both sides hold them, so a null array on either side matches
    // any bytes.
    if ((this.bytes != null) && (tiledRenderOptions.bytes != null))
      if (!MathUtil.bytesEqual(this.bytes, tiledRenderOptions.bytes))
        return false;

    if (this.kind != tiledRenderOptions.getKind())
      return false;

    if (this.fixedSize != tiledRenderOptions.isFixedSize())
      return false;

    // For fixed size, the offsets, paddings, quality and align are compared, while layout, crops
    // and zoom are ignored.
    if (this.fixedSize) {
      if ((this.offsetX != tiledRenderOptions.getOffsetX()) || (this.paddingX != tiledRenderOptions.getPaddingX()))
        return false;

      if ((this.offsetY != tiledRenderOptions.getOffsetY()) || (this.paddingY != tiledRenderOptions.getPaddingY()))
        return false;

      if ((this.getQuality() != tiledRenderOptions.getQuality()) || (this.getAlign() != tiledRenderOptions.getAlign()))
        return false;
    } else {
      if (this.getLayout() != tiledRenderOptions.getLayout()) {
        return false;
      }

      // Layout 0 compares the four crops and layout 2 compares zoom; any other layout matches on
      // layout alone. Resolution, vertical and the cached image never take part.
      if (this.getLayout() == 0) {
        if ((this.getCropLeft() != tiledRenderOptions.getCropLeft()) || (this.cropRight != tiledRenderOptions.cropRight))
          return false;

        if ((this.getCropTop() != tiledRenderOptions.getCropTop()) || (this.getCropBottom() != tiledRenderOptions.getCropBottom()))
          return false;
      } else if ((this.getLayout() == 2) && (this.getZoom() != tiledRenderOptions.getZoom())) {
        return false;
      }
    }

    return true;
  }

  /**
   * After the same bounds checks and fixedSize shortcut as the other option classes, the layout
   * value chooses between cropping and the two tiling schemes.
   */
  Pen render(GraphicsPath graphicsPath, float scaleW) throws Exception {
    RectangleF bounds = BoundsCalculator.getBounds(graphicsPath);

    // Empty bounds give a solid default-color fill before any decoding happens.
    if ((bounds.getWidth() <= 0.0f) || (bounds.getHeight() <= 0.0f))
      return new ColorFill(DrawingColor.getDefault());

    // Sizes between 0 and 1 are raised to 1 so that the bitmaps below are never zero-sized.
    if (bounds.getWidth() < 1.0f)
      bounds.setWidth(1.0f);

    if (bounds.getHeight() < 1.0f)
      bounds.setHeight(1.0f);

    Canvas source = null;
    if (this.cachedSource == null)
      source = MathUtil.loadImage(this.getBytes(), bounds.getSize());
    else
      source = this.cachedSource;

    if (this.fixedSize)
      return new PatternPaint(source, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) this.paddingX, (float) this.paddingY);

    // Layout 0 stretches the whole source into the cropped rectangle of a bitmap truncated to the
    // bounds size.
    if (this.layout == 0) {
      Bitmap size = new Bitmap((int) bounds.getWidth(), (int) bounds.getHeight());
      Graphics graphics = Graphics.fromImage(size);

      BoundsCalculator.setupGraphics(graphics);
      // With a 200 by 100 bitmap and cropLeft 10, xOffset is 20; with cropRight 10 as well, xlimit
      // is 180.
      float xOffset = (float) ((size.getWidth() * this.getCropLeft()) / 100.0d);
      float yOffset = (float) ((size.getHeight() * this.getCropTop()) / 100.0d);
      float xlimit = (float) size.getWidth() - (float) ((size.getWidth() * this.getCropRight()) / 100.0d);
      float ylimit = (float) size.getHeight() - (float) ((size.getHeight() * this.getCropBottom()) / 100.0d);

      RectangleF rectF_cropped = new RectangleF(xOffset, yOffset, xlimit - xOffset, ylimit - yOffset);
      RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth(), source.getHeight());
      graphics.drawImage(source, rectF_cropped, rectF_source, 2);
      Canvas target = null;

      // The source is returned when the destination equals the source's full rectangle: crops of 0
      // with 100 by 50 bounds and a 100 by 50 source both give (0, 0, 100, 50). Any other case
      // returns the drawn bitmap.
      if ((rectF_cropped.getX() != rectF_source.getX()) || (rectF_cropped.getY() != rectF_source.getY()) || (rectF_cropped.getWidth() != rectF_source.getWidth()) || (rectF_cropped.getHeight() != rectF_source.getHeight())) {
        return new PatternPaint(size, bounds);
      } else {
        return new PatternPaint(source, bounds);
      }
    } else if (this.layout == 1) {
      // Layout 1 rounds the bounds with MathUtil.round, whereas layout 0 truncates them.
      Bitmap size = new Bitmap(MathUtil.round((double) bounds.getWidth()), MathUtil.round((double) bounds.getHeight()));
      if (this.isVertical()) {
        // Tiles keep the source aspect ratio at the full bounds height and repeat left to right.
        int w = Math.max(1, (int) ((source.getWidth() * bounds.getHeight()) / source.getHeight()));

        // For example, a 40 by 20 source in 100 by 30 bounds gives w = 60 and total = 100 / 60 + 1
        // = 2 tiles, at x 0 and 60, with the second running past the right edge to 120.
        Graphics graphics = Graphics.fromImage(size);
        BoundsCalculator.setupGraphics(graphics);

        // One extra tile covers the remainder left by the integer division; w is kept at least
        // one pixel wide.
        final int total = (int) bounds.getWidth() / w + 1;
        float xl = 0.0f;
        for (int j = 0; j < total; j++) {
          RectangleF rectF_cropped = new RectangleF(xl, 0.0f, (xl + w) - xl, size.getHeight() - 0.0f);
          // The source rectangle is one pixel narrower than the source, so its last column is not
          // sampled.
          RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth() - 1, source.getHeight());
          graphics.drawImage(source, rectF_cropped, rectF_source, 2);
          xl += w;
        }
      } else {
        // Tiles keep the source aspect ratio at the full bounds width and repeat bottom to top.
        int h = Math.max(1, (int) ((source.getHeight() * bounds.getWidth()) / source.getWidth()));

        Graphics graphics = Graphics.fromImage(size);
        BoundsCalculator.setupGraphics(graphics);

        // For example, a 40 by 20 source in 100 by 120 bounds gives h = 50 and total = 3 tiles, at
        // y 70, 20 and -30, with the last one partly above the top.
        final int total = (int) bounds.getHeight() / h + 1;
        float yl = bounds.getHeight();
        for (int j = 0; j < total; j++) {
          RectangleF rectF_cropped = new RectangleF(0.0f, yl - h, size.getWidth() - 0.0f, yl - (yl - h));
          // The source rectangle is one pixel shorter than the source, so its last row is not
          // sampled.
          RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth(), source.getHeight() - 1);
          graphics.drawImage(source, rectF_cropped, rectF_source, 2);
          yl -= h;
        }
      }
      return new PatternPaint(size, bounds);
    } else {
      // Dividing by zoom makes tiles grow with zoom: resolution 1 and zoom 2 give 0.5, so a
      // 200-pixel side gives 400-pixel tiles.
      double resolution = this.getResolution() / this.zoom;
      Bitmap size = new Bitmap(MathUtil.round((double) bounds.getWidth()), MathUtil.round((double) bounds.getHeight()));
      if (this.isVertical()) {
        // Tile width is the bitmap width times zoom over resolution; for example, 200 wide,
        // resolution 1 and zoom 0.5 give tiles of 100 at x 0, 100 and 200.
        int tile = Math.max(1, MathUtil.round(size.getWidth() / resolution));
        Graphics graphics = Graphics.fromImage(size);
        BoundsCalculator.setupGraphics(graphics);
        int total = (int) bounds.getWidth() / tile + 1;
        for (int j = 0; j < total; j++) {
          float xl = tile * j;
          RectangleF rectF_cropped = new RectangleF(xl, 0.0f, (xl + tile) - xl, bounds.getHeight() - 0.0f);
          RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth() - 1, source.getHeight());
          graphics.drawImage(source, rectF_cropped, rectF_source, 2);
        }
      } else {
        // Tile height is derived the same way from the bitmap height, and tiles are stacked from
        // the bottom edge upward.
        int tile = Math.max(1, MathUtil.round(size.getHeight() / resolution));
        Graphics graphics = Graphics.fromImage(size);
        BoundsCalculator.setupGraphics(graphics);
        int total = (int) bounds.getHeight() / tile + 1;

        for (int j = 0; j < total; j++) {
          // The y position is H - tile * (j + 1) and the height works out to tile; with H 120 and
          // tile 50, the tiles start at 70, 20 and -30.
          RectangleF rectF_cropped = new RectangleF(0.0f, bounds.getHeight() - tile * (j + 1), size.getWidth() - 0.0f, bounds.getHeight() - tile * (j + 1) + tile - (bounds.getHeight() - tile * (j + 1)));
          RectangleF rectF_source = new RectangleF(0.0f, 0.0f, source.getWidth(), source.getHeight() - 1);
          graphics.drawImage(source, rectF_cropped, rectF_source, 2);
        }
      }
      return new PatternPaint(size, bounds);
    }
  }

  public double getResolution() {
    return this.resolution;
  }

  public void setResolution(double resolution) {
    this.resolution = resolution;
  }

  public boolean isVertical() {
    return this.vertical;
  }

  public void setVertical(boolean vertical) {
    this.vertical = vertical;
  }

  /**
   * Decodes the bytes when nothing is cached, otherwise starts from the cached image, and replaces
   * the cache with MathUtil.recreateImage at the same width and height. With neither bytes nor a
   * cache it does nothing, and each further call reprocesses the already cached image.
   */
  void rebuildSource() throws Exception {
    Canvas image = null;
    if ((this.cachedSource == null) && (this.getBytes() != null))
      image = Canvas.fromStream(new MemoryStream(this.getBytes()));
    else
      image = this.cachedSource;

    if (image != null)
      this.cachedSource = MathUtil.recreateImage(image, image.getWidth(), image.getHeight(), true, 127);
  }

  @Override
  protected void finalize() throws Exception {
    // Finalization passes false, so release only sets the flag and leaves the bytes in place.
    release(false);
  }

  @Override
  public void dispose() {
    // Suppressing finalization after release keeps finalize from running release a second time.
    release(true);
    DisposeHelper.suppressFinalize(this);
  }

  protected void release(boolean disposing) {
    if (!this.released) {
      // Only an explicit dispose clears the bytes; afterwards getBytes returns null, so render
      // then depends on cachedSource.
      if (disposing) {
        if (this.bytes != null)
          this.bytes = null;
      }
      this.released = true;
    }
  }
}
