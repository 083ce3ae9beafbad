/*
 * Builds an alpha mask for a stroke around the visible shape in an ARGB pixel buffer. The process
 * method walks the buffer, and for each pixel the edge test chosen in the constructor stamps a
 * distance-weighted disc from the kernel into the mask. It also grows a bounding box over every
 * pixel with nonzero alpha. Mode 0 stamps from pixels that are not fully opaque, mode 2 from
 * pixels that are not fully transparent, and mode 1 is rejected. The kernel is built once in the
 * constructor and reused by every process call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.lang.ref.WeakReference;

public class StrokeMaskFilter implements PixelProcessor {
   private WeakReference<StrokeMaskFilter.PixelTest> maskRef;
   private StrokeMaskFilter.PixelTest pixelTest;
   private Rectangle2 bounds = new Rectangle2();
   private Rectangle2 resultBounds = new Rectangle2();
   /**
    * Stroke width in pixels; it sets both the kernel half-size and the margin added around the
    * result bounds.
    */
   private final double radius;
   /**
    * One alpha byte per input pixel, replaced on each process call; getMask hands out this same
    * array.
    */
   private byte[] mask;
   /**
    * Square grid of weights indexed [y + half][x + half].
    */
   private int[][] kernel;
   /**
    * Always zero here; it is added under the square root when the kernel is built.
    */
   private final double offset;

   public StrokeMaskFilter(double val, short mode) {
      this.radius = val;
      this.offset = 0.0D;
      switch(mode) {
      case 0:
         // The test is held strongly in pixelTest as well, so the weak reference is not cleared.
         this.maskRef = new WeakReference<>(this.pixelTest = new StrokeMaskFilter.PixelTest() {
            @Override
            public boolean test(int[] pixels, int index) {
               return StrokeMaskFilter.this.isInnerEdge(pixels, index);
            }
         });
         break;
      case 1:
         throw new ImagingException("Use combination of Inside and Outside stroke instead of Center Stroke");
      case 2:
         this.maskRef = new WeakReference<>(this.pixelTest = new StrokeMaskFilter.PixelTest() {
            @Override
            public boolean test(int[] pixels, int index) {
               return StrokeMaskFilter.this.isOuterEdge(pixels, index);
            }
         });
         break;
      default:
         break;
      }

      this.buildKernel();
   }

   public final byte[] getMask() {
      return this.mask;
   }

   public final Rectangle2 getBounds() {
      return this.bounds.Clone();
   }

   public final void setBounds(Rectangle2 value) {
      this.bounds = value.Clone();
   }

   public final Rectangle2 getResultBounds() {
      return this.resultBounds.Clone();
   }

   private void setResultBounds(Rectangle2 value) {
      this.resultBounds = value.Clone();
   }

   @Override
   public final void process(Rectangle2 rectangle, int[] data, Point2 channel, Point2 startPoint) {
      // If no test is held, process returns without touching the mask or the bounds.
      StrokeMaskFilter.PixelTest pixelTest = this.maskRef.get();
      if(pixelTest != null) {
         if(rectangle.getWidth() >= 3 && rectangle.getHeight() >= 3) {
            this.setBounds(rectangle);
            // Sized like the input so that pixel indices and mask indices match.
            this.mask = new byte[data.length];
            // skip the outermost border pixels
            int first = rectangle.getWidth() + 1;
            // For width 5 and height 4, first is 6 and last is 14, so indices 6 to 13 are visited.
            int last = rectangle.getWidth() * (rectangle.getHeight() - 1) - 1;
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;

            for(int index = first; index < last; ++index) {
               // Both tests paint into the mask as a side effect, and both return true for any
               // pixel with nonzero alpha.
               if(pixelTest.test(data, index)) {
                  int row = index / rectangle.getWidth();
                  int column = index - row * rectangle.getWidth();
                  minX = Math.min(column, minX);
                  maxX = Math.max(column, maxX);
                  minY = Math.min(row, minY);
                  maxY = Math.max(row, maxY);
               }
            }

            // No visible pixel was found, so the result bounds are empty; in mode 0 the mask may
            // still hold paint from transparent pixels.
            if (minX > maxX) {
               this.setResultBounds(new Rectangle2());
               return;
            }

            Rectangle2 covered = new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1);
            // For radius 2 the margin is 2, so the box grows 2 pixels on each side and can reach
            // outside the input rectangle.
            int margin = ValueConverter.doubleToInt(MathUtils.round(this.radius + 0.01D));
            this.setResultBounds(new Rectangle2(covered.getX() - margin, covered.getY() - margin, covered.getWidth() + 2 * margin, covered.getHeight() + 2 * margin));
         } else {
            throw new ImagingException("Can not process bounds where width or height is less than 3");
         }
      }
   }

   // Builds a disc of weights that fade out towards the stroke radius.
   private void buildKernel() {
      int half = ValueConverter.doubleToInt(MathUtils.round(this.radius + 0.01D));
      // For radius 2, half is 2 and side is 5.
      int side = ValueConverter.doubleToInt(MathUtils.round(half * 2.0D + 1.0D));
      this.kernel = new int[side][];

      for(int i = 0; i < this.kernel.length; ++i) {
         this.kernel[i] = new int[side];
      }

      // Compared against squared distances, so cells up to radius + 1 away get a weight.
      double limit = (this.radius + 1.0D) * (this.radius + 1.0D);

      for(int y = -half; y <= half; ++y) {
         for(int x = -half; x <= half; ++x) {
            if(x * x + y * y <= limit) {
               // With radius 2, the centre weighs 765, a cell at distance 2 weighs 255, and a
               // corner at about 2.83 weighs roughly 43. Weights above 255 are clamped later.
               this.kernel[y + half][x + half] = ValueConverter.doubleToInt(255.0D * (this.radius + 1.0D - MathUtils.sqrt(x * x + y * y + this.offset)));
            }
         }
      }

   }

   private void paintPixel(int index, byte alpha) {
      int half = ValueConverter.doubleToInt(MathUtils.round(this.radius + 0.01D));
      int column = index % this.getBounds().getWidth();

      for(int y = -half; y <= half; ++y) {
         for(int x = -half; x <= half; ++x) {
            // The column is checked as well as the array range, so offsets do not wrap across row ends.
            int target = index + y * this.getBounds().getWidth() + x;
            if(target >= 0 && target < this.getMask().length && column + x >= 0 && column + x < this.getBounds().getWidth()) {
               int weight = this.kernel[y + half][x + half];
               if(weight != 0) {
                  byte current = this.getMask()[target];
                  // Cells that are already fully opaque are left alone.
                  if((current & 255) < 255) {
                     // The source alpha's shortfall from 255 is subtracted from the weight. For
                     // example, weight 255 with alpha 128 gives 128.
                     int value = weight - (255 - (alpha & 255));
                     value = value < 0?0:Math.min(value, 255);
                     if((current & 255) != 0) {
                        // A cell already partly painted is merged with the new value rather than
                        // overwritten.
                        value = MathUtils.combineAlpha(current & 255, value);
                     }

                     this.getMask()[target] = (byte)value;
                  }
               }
            }
         }
      }

   }

   private boolean isOuterEdge(int[] pixels, int index) {
      int alpha = pixels[index] >> 24 & 255;
      if(alpha != 0) {
         this.paintPixel(index, (byte)alpha);
      }

      return alpha > 0;
   }

   private boolean isInnerEdge(int[] pixels, int index) {
      int alpha = pixels[index] >> 24 & 255;
      // Uses the inverted alpha, so fully transparent pixels stamp the strongest disc.
      if(alpha < 255) {
         this.paintPixel(index, (byte)(255 - alpha));
      }

      return alpha > 0;
   }

   private interface PixelTest {
      boolean test(int[] pixels, int index);
   }
}
