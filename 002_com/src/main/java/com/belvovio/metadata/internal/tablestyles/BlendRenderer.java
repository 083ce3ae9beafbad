/*
 * Renders a fill overlay for a path by painting it into two padded off-screen bitmaps and merging
 * them pixel by pixel. drawOverlay is the single entry point: it fills a clone of the path with
 * the fill style's brush into a base bitmap. It then fills a second bitmap with a brush built from
 * the fill data and the overlay's own fill format. blendPixels fades the base towards white by the
 * fill's alpha effect, then merges the second bitmap into it with the blend mode taken from the
 * FillOverlayEffect. drawResult draws the merged bitmap back onto the canvas at the padded origin.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.MathHelper;
import java.util.Iterator;

class BlendRenderer
{
  /**
   * Supplies the blend mode used in blendPixels and the fill format used in getSourceBitmap; set
   * once in the constructor.
   */
  private FillOverlayEffect context;
  
  public BlendRenderer(FillOverlayEffect fillOverlay)
  {
    this.context = fillOverlay;
  }
  
  /**
   * Does nothing unless the fill style has a non-zero fill type or an enabled effect style is
   * given. The path is cloned, so the caller's path is never transformed. Every bitmap, canvas and
   * brush created here is disposed in a finally block before returning.
   */
  public final void drawOverlay(BaseCanvas canvas, GraphicsPath path, FillStyle fillStyle, EffectStyle effectStyle, RotatedBounds bounds)
  {
    if (fillStyle != null && fillStyle.getFillType() != 0 || effectStyle != null && effectStyle.isEnabled())
    {
      // The clone is moved into bitmap space below, so working on a copy keeps the original
      // coordinates intact.
      GraphicsPath pathCopy = TypeConverter.castTo(path.deepClone(), GraphicsPath.class);
      RectF pathBounds = pathCopy.getPathData().getBounds();
      // The padding on each side is the effect radius plus 2. For example, path bounds 100 wide
      // with a radius of 5 give a margin of 5, padding of 7 per side, and a bitmap ceiling(100 +
      // 14) = 114 pixels wide.
      float margin = effectStyle != null && effectStyle.isEnabled() ? (float)effectStyle.getRadius() : 0.0F;
      PointF origin = new PointF(pathBounds.getX() - (margin + 2.0F), pathBounds.getY() - (margin + 2.0F));
      Bitmap bitmap = new Bitmap(TypeConverter.toInt32(Double.valueOf(MathHelper.ceiling(pathBounds.getWidth() + 2.0F * (margin + 2.0F))), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.ceiling(pathBounds.getHeight() + 2.0F * (margin + 2.0F))), 14), 2498570);
      try
      {
        // The bitmap takes the target surface's resolution only when the canvas has a surface;
        // otherwise it keeps its default.
        if (canvas.getSurface() != null) {
          bitmap.setResolution(canvas.getSurface().getHorizontalResolution(), canvas.getSurface().getVerticalResolution());
        }
        // Shift the path so that its padded bounds start at the bitmap origin
        Matrix offset = new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -origin.getX(), -origin.getY());
        pathCopy.transform(offset);
        // The same shift is kept in brushOffset so that each brush's transform can be moved by the
        // same amount as the path, keeping gradients and textures aligned with the shifted shape.
        Matrix brushOffset = new Matrix();
        brushOffset.multiply(offset, 1);
        Canvas fillCanvas = RenderHelper.createStateFrom(bitmap, canvas);
        try
        {
          // Clearing to fully transparent matters: the blend methods skip every pixel whose alpha
          // is zero, so unfilled areas stay untouched.
          fillCanvas.clear(ColorValue.fromArgb(0, 0, 0, 0).cloneColor());
          if (fillStyle != null && fillStyle.getFillType() != 0)
          {
            Brush fillBrush = ElementGeometryConverter.convertElementDefault(fillStyle);
            try
            {
              Matrix transform = RenderHelper.getTransform(fillBrush);
              transform.multiply(brushOffset, 1);
              RenderHelper.setTransform(fillBrush, transform);
              fillCanvas.fillPath(fillBrush, pathCopy);
            }
            finally
            {
              if (fillBrush != null) {
                fillBrush.dispose();
              }
            }
          }
        }
        finally
        {
          if (fillCanvas != null) {
            fillCanvas.dispose();
          }
        }
        // The overlay bitmap has the same size and pixel format as the base bitmap. blendPixels
        // depends on this, because the blend methods reject byte arrays of different lengths.
        Bitmap overlay = new Bitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
        try
        {
          overlay.setResolution(bitmap.getVerticalResolution(), bitmap.getHorizontalResolution());
          Canvas overlayCanvas = RenderHelper.createStateFrom(overlay, canvas);
          try
          {
            overlayCanvas.clear(ColorValue.fromArgb(0, 0, 0, 0).cloneColor());
            // Without a fill style there is no overlay brush, so the overlay stays fully
            // transparent and only the fading and blend pass change the base bitmap.
            Brush overlayBrush = fillStyle != null ? getSourceBitmap(fillStyle) : null;
            try
            {
              if (TypeConverter.isInstanceOf(overlayBrush, LinearGradientBrush.class))
              {
                LinearGradientBrush gradient = (LinearGradientBrush)overlayBrush;
                PaletteStops stops = gradient.getInterpolationColors();
                int whiteArgb = ColorValue.getWhite().toArgb();
                // A two-stop gradient of a single colour is replaced by a two-colour one
                if ((gradient.getBlend() == null) && (stops.getColors().length == 2) && (stops.getColors()[0].toArgb() == whiteArgb) && (stops.getColors()[1].toArgb() == whiteArgb))
                {
                  // The replacement keeps the original stop positions and only swaps the colours
                  // to white then black.
                  PaletteStops replacement = new PaletteStops();
                  replacement.setColors(new ColorValue[] { ColorValue.getWhite(), ColorValue.getBlack() });
                  replacement.setPositions(gradient.getInterpolationColors().getPositions());
                  gradient.setInterpolationColors(replacement);
                }
              }
              if (overlayBrush != null)
              {
                Matrix transform = RenderHelper.getTransform(overlayBrush);
                transform.multiply(brushOffset, 1);
                RenderHelper.setTransform(overlayBrush, transform);
                overlayCanvas.fillPath(overlayBrush, pathCopy);
              }
            }
            finally
            {
              if (overlayBrush != null) {
                overlayBrush.dispose();
              }
            }
          }
          finally
          {
            if (overlayCanvas != null) {
              overlayCanvas.dispose();
            }
          }
          // Without a fill style the opacity is 1, so the fade step leaves the colour channels as
          // they are.
          blendPixels(bitmap, overlay, fillStyle != null ? getOpacity(fillStyle) : 1.0F);
        }
        finally
        {
          if (overlay != null) {
            overlay.dispose();
          }
        }
        // The result is drawn at the padded origin, undoing the shift applied to the path, so the
        // fill lands where the original path was.
        drawResult(canvas, bitmap, origin.getX(), origin.getY());
      }
      finally
      {
        if (bitmap != null) {
          bitmap.dispose();
        }
      }
      pathCopy.dispose();
      return;
    }
  }
  
  /**
   * Computes where the bitmap goes and draws it at its pixel size. For ScalableFont canvases the
   * coordinates are first converted to whole numbers. A negative x is then moved a further 1.5 to
   * the left, so an x of -3 becomes -4.5. All other canvases use x and y unchanged.
   */
  private void drawResult(BaseCanvas canvas, Bitmap bitmap, float x, float y)
  {
    new RectF();
    RectF destination;
    if (TypeConverter.isInstanceOf(canvas, ScalableFont.class))
    {
      float roundedX = TypeConverter.singleToInt32(x, 13);
      float roundedY = TypeConverter.singleToInt32(y, 13);
      destination = new RectF(roundedX < 0.0F ? roundedX - 1.5F : roundedX, roundedY, bitmap.getWidth(), bitmap.getHeight());
    }
    else
    {
      destination = new RectF(x, y, bitmap.getWidth(), bitmap.getHeight());
    }
    canvas.drawImageRegion(bitmap, destination.getX(), destination.getY(), destination.getWidth(), destination.getHeight());
  }
  
  /**
   * Returns the amount of the first AlphaEffect among the colour effects divided by 100, so an
   * amount of 40 gives 0.4. Effects of other types are skipped. With no colour effects, or no
   * alpha effect among them, the result is 1. The iterator is disposed when it implements
   * Disposable, including on early return.
   */
  private float getOpacity(FillStyle fillStyle)
  {
    if (fillStyle.getColorEffects() != null)
    {
      Iterator iterator = fillStyle.getColorEffects().getItemsIterator();
      try
      {
        while (iterator.hasNext())
        {
          AlphaEffect alphaEffect = TypeConverter.castTo((ColorEffect)iterator.next(), AlphaEffect.class);
          if (alphaEffect == null) {
            continue;
          }
          return alphaEffect.getAmount() / 100.0F;
        }
      }
      finally
      {
        if (TypeConverter.isAssignable(iterator, Disposable.class)) {
          ((Disposable)iterator).dispose();
        }
      }
    }
    return 1.0F;
  }
  
  /**
   * Builds the overlay brush by combining this fill style's fill data with the overlay effect's
   * fill format, so the second pass paints with the overlay's own formatting.
   */
  private Brush getSourceBitmap(FillStyle fillStyle)
  {
    return ElementGeometryConverter.convertElementDefault(FillStyle.fromShapeFormat(fillStyle.getFillData(), (ShapeFormat)this.context.getFillFormat()));
  }
  
  /**
   * Works on four-byte pixels with the alpha in the fourth byte. Colour channels are first mixed
   * towards 255 by the opacity, then merged with the overlay by the blend mode, and the result is
   * written back into source. For example, a channel of 100 at opacity 0.5 becomes 100 * 0.5 +
   * 127.5 = 177.5 before conversion to a byte.
   */
  private void blendPixels(Bitmap source, Bitmap overlay, float opacity)
  {
    byte[] sourceBits = RenderHelper.readPixels(source);
    byte[] overlayBits = RenderHelper.readPixels(overlay);
    float offset = (1.0F - opacity) * 255.0F;
    // Fade the colour channels towards white by the fill's opacity
    for (int i = 0; i < sourceBits.length; i += 4)
    {
      sourceBits[i] = TypeConverter.toByte((sourceBits[i] & 0xFF) * opacity + offset, 13);
      sourceBits[(i + 1)] = TypeConverter.toByte((sourceBits[(i + 1)] & 0xFF) * opacity + offset, 13);
      sourceBits[(i + 2)] = TypeConverter.toByte((sourceBits[(i + 2)] & 0xFF) * opacity + offset, 13);
    }
    // Modes 0 to 4 select darken, lighten, multiply, overlay and screen. Any other value throws
    // before writePixels is reached.
    int blendMode = this.context.getBlendMode();
    switch (blendMode)
    {
    case 0: 
      blendDarken(sourceBits, overlayBits);
      break;
    case 1: 
      blendLighten(sourceBits, overlayBits);
      break;
    case 2: 
      blendMultiply(sourceBits, overlayBits);
      break;
    case 3: 
      blendOverlay(sourceBits, overlayBits);
      break;
    case 4: 
      blendScreen(sourceBits, overlayBits);
      break;
    default: 
      throw new ArgumentOutOfRangeException("m_blendMode");
    }
    RenderHelper.writePixels(source, sourceBits);
    sourceBits = null;
    overlayBits = null;
  }
  
  /**
   * Keeps the smaller of the source and overlay values in each of the three colour channels. Each
   * changed pixel's alpha is then set to opaque (-1 is 0xFF). Only the source alpha decides
   * whether a pixel is processed; the overlay's alpha is ignored. The length must be a multiple of
   * four, because the loop reads the alpha byte at i + 3.
   */
  private void blendDarken(byte[] sourceBits, byte[] overlayBits)
  {
    if (sourceBits == null) {
      throw new ArgumentNullException("sourceBits is null.");
    }
    if (overlayBits == null) {
      throw new ArgumentNullException("overlayBits is null.");
    }
    if (sourceBits.length != overlayBits.length) {
      throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");
    }
    // Pixels are four bytes; fully transparent ones are left untouched
    int alphaIndex;
    for (int i = 0; i < sourceBits.length; i = alphaIndex + 1)
    {
      alphaIndex = i + 3;
      if ((sourceBits[alphaIndex] & 0xFF) == 0)
      {
        // Jumping to the alpha index lets the loop's update step land on the next pixel's first
        // byte.
        i = alphaIndex;
      }
      else
      {
        if ((overlayBits[i] & 0xFF) < (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        if ((overlayBits[i] & 0xFF) < (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        if ((overlayBits[i] & 0xFF) < (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        sourceBits[i] = -1;
      }
    }
    return;
  }
  
  /**
   * Like blendDarken but keeps the larger channel value. Pixels with zero source alpha are
   * skipped, and changed pixels become fully opaque.
   */
  private void blendLighten(byte[] sourceBits, byte[] overlayBits)
  {
    if (sourceBits == null) {
      throw new ArgumentNullException("sourceBits is null.");
    }
    if (overlayBits == null) {
      throw new ArgumentNullException("overlayBits is null.");
    }
    if (sourceBits.length != overlayBits.length) {
      throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");
    }
    int alphaIndex;
    for (int i = 0; i < sourceBits.length; i = alphaIndex + 1)
    {
      alphaIndex = i + 3;
      if ((sourceBits[alphaIndex] & 0xFF) == 0)
      {
        i = alphaIndex;
      }
      else
      {
        if ((overlayBits[i] & 0xFF) > (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        if ((overlayBits[i] & 0xFF) > (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        if ((overlayBits[i] & 0xFF) > (sourceBits[i] & 0xFF)) {
          sourceBits[i] = overlayBits[i];
        }
        i++;
        sourceBits[i] = -1;
      }
    }
    return;
  }
  
  /**
   * Multiplies channel values and divides by 256 using a shift. For example, 200 and 128 give
   * 25600 >> 8 = 100. Skipping and alpha handling match blendDarken.
   */
  private void blendMultiply(byte[] sourceBits, byte[] overlayBits)
  {
    if (sourceBits == null) {
      throw new ArgumentNullException("sourceBits is null.");
    }
    if (overlayBits == null) {
      throw new ArgumentNullException("overlayBits is null.");
    }
    if (sourceBits.length != overlayBits.length) {
      throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");
    }
    int alphaIndex;
    for (int i = 0; i < sourceBits.length; i = alphaIndex + 1)
    {
      alphaIndex = i + 3;
      if ((sourceBits[alphaIndex] & 0xFF) == 0)
      {
        i = alphaIndex;
      }
      else
      {
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) * (overlayBits[i] & 0xFF) >> 8));
        i++;
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) * (overlayBits[i] & 0xFF) >> 8));
        i++;
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) * (overlayBits[i] & 0xFF) >> 8));
        i++;
        sourceBits[i] = -1;
      }
    }
    return;
  }
  
  /**
   * Chooses the formula from the source channel. Values up to 127 use 2*s*o/255, so s = 100 and o
   * = 200 give 156. Higher values use 255 - 2*(255-s)*(255-o)/255, so s = 200 and o = 100 give 255
   * - 66 = 189. Integer division truncates. The inner loop covers the three colour bytes and then
   * stops on the alpha byte, which is set to opaque.
   */
  private void blendOverlay(byte[] sourceBits, byte[] overlayBits)
  {
    if (sourceBits == null) {
      throw new ArgumentNullException("sourceBits is null.");
    }
    if (overlayBits == null) {
      throw new ArgumentNullException("overlayBits is null.");
    }
    if (sourceBits.length != overlayBits.length) {
      throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");
    }
    int alphaIndex;
    for (int i = 0; i < sourceBits.length; i = alphaIndex + 1)
    {
      alphaIndex = i + 3;
      if ((sourceBits[alphaIndex] & 0xFF) == 0)
      {
        i = alphaIndex;
      }
      else
      {
        for (; i < alphaIndex; i++)
        {
          int sourceValue = sourceBits[i] & 0xFF;
          int overlayValue = overlayBits[i] & 0xFF;
          if (sourceValue <= 127) {
            sourceBits[i] = ((byte)(2 * sourceValue * overlayValue / 255));
          } else {
            sourceBits[i] = ((byte)(255 - 2 * (255 - sourceValue) * (255 - overlayValue) / 255));
          }
        }
        sourceBits[i] = -1;
      }
    }
    return;
  }
  
  /**
   * Brightens each channel by s + (255 - s) * o / 255, so s = 100 and o = 128 give 100 + 77 = 177.
   * A zero overlay value leaves the channel unchanged. Skipping and alpha handling match
   * blendDarken.
   */
  private void blendScreen(byte[] sourceBits, byte[] overlayBits)
  {
    if (sourceBits == null) {
      throw new ArgumentNullException("sourceBits is null.");
    }
    if (overlayBits == null) {
      throw new ArgumentNullException("overlayBits is null.");
    }
    if (sourceBits.length != overlayBits.length) {
      throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");
    }
    int alphaIndex;
    for (int i = 0; i < sourceBits.length; i = alphaIndex + 1)
    {
      alphaIndex = i + 3;
      if ((sourceBits[alphaIndex] & 0xFF) == 0)
      {
        i = alphaIndex;
      }
      else
      {
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) + (255 - (sourceBits[i] & 0xFF)) * (overlayBits[i] & 0xFF) / 255));
        i++;
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) + (255 - (sourceBits[i] & 0xFF)) * (overlayBits[i] & 0xFF) / 255));
        i++;
        sourceBits[i] = ((byte)((sourceBits[i] & 0xFF) + (255 - (sourceBits[i] & 0xFF)) * (overlayBits[i] & 0xFF) / 255));
        i++;
        sourceBits[i] = -1;
      }
    }
    return;
  }
}
