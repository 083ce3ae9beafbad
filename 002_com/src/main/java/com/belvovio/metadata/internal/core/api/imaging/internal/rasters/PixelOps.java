/*
 * Static helpers over PixelBuffer data: converting a block of pixels to ARGB ints, converting
 * three-sample pixels in place with clamped arithmetic, and computing the byte offset of a pixel.
 * Row positions come from the buffer's getRowStart, so subclass row padding is taken into account.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.rasters;

import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.ColorHelper;
import com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationTokenProvider;

public final class PixelOps {
   public static void convertRowsToArgb(
           int sourceStartX,
           int sourceStartY,
           int sourceWidth,
           int sourceHeight,
           int[] destinationPixels,
           int destinationStartX,
           int destinationStride,
           PixelBuffer original) {
      int delta = 0;
      CancellationToken token = CancellationTokenProvider.getCurrentToken();
      // Rows are read bottom-up: with sourceStartY 0 the first destination row comes from stored
      // row height - 1, and each later destination row, destinationStride further on, comes from
      // the row above.
      int sy = original.getHeight() - sourceStartY;
      int q = destinationStartX;
      int pixelFormat = original.getPixelFormat();
      int redOffset = original.getRedOffset();
      int greenOffset = original.getGreenOffset();
      int blueOffset = original.getBlueOffset();
      byte[] originalPixels = original.getPixelData();
      if (original.isIndexed()) {
         for (int y = sy; y > sy - sourceHeight; --y) {
            // Polls the cancellation token once per 101 rows: delta counts from 0 to 100, the
            // check runs when it reaches 100, then it wraps to 0.
            if (delta >= 100 && token.isInterruptRequested()) {
               throw new OperationInterruptedException(
                  "The operation has been interrupted.");
            }

            delta = (delta + 1) % 101;
            int originalPos =
               (original.getRowStart(y - 1) + sourceStartX) * pixelFormat;
            int intendedPos = q;

            for (int x = sourceWidth; x > 0; --x) {
               byte r = originalPixels[originalPos + redOffset];
               byte g = originalPixels[originalPos + greenOffset];
               byte b = originalPixels[originalPos + blueOffset];
               // Indexed buffers convert through the buffer's own toArgb, such as a palette
               // lookup, and then through ColorHelper.
               destinationPixels[intendedPos++] = ColorHelper.toArgbPixel(original.toArgb(r, g, b));
               originalPos += pixelFormat;
            }

            q += destinationStride;
         }
      } else {
         for (int y = sy; y > sy - sourceHeight; --y) {
            if (delta >= 100 && token.isInterruptRequested()) {
               throw new OperationInterruptedException(
                  "The operation has been interrupted.");
            }

            delta = (delta + 1) % 101;
            int originalPos =
               (original.getRowStart(y - 1) + sourceStartX) * pixelFormat;
            int intendedPos = q;

            for (int x = sourceWidth; x > 0; --x) {
               // Each byte is masked after shifting so a sign-extended value cannot spill into
               // other channels; alpha is always opaque.
               destinationPixels[intendedPos++] =
                  -16777216 | 16711680 &
                  originalPixels[originalPos + redOffset] << 16 |
                              '\uff00' &
                  originalPixels[originalPos + greenOffset] << 8 |
                              255 & originalPixels[originalPos + blueOffset];
               originalPos += pixelFormat;
            }

            q += destinationStride;
         }
      }
   }

   /**
    * Converts yIndex pixels in place starting at byte positions[0], which advances by 3 per pixel
    * so the caller gets the next position back. Requires a non-indexed buffer with 3 samples per
    * pixel.
    */
   public static void convertYccToRgb(PixelBuffer buffer, int yIndex,
                                      int[] positions) {
      byte[] originalPixels = buffer.getPixelData();
      if (buffer.getPixelFormat() != 3 ||
          buffer.isIndexed()) {
         throw new InvalidOperationException(
                 "Ycc color space can be converted to Rgb only if " +
                 "input pixels have 3 samples per pixel.");
      } else {
         while (yIndex-- > 0) {
            byte y = originalPixels[positions[0]];
            byte cb = originalPixels[positions[0] + 1];
            byte cr = originalPixels[positions[0] + 2];
            // Samples are signed bytes; y = 10, cb = 4, cr = 2 gives crTerm 3 and base 137, so the
            // outputs are 145, 136 and 141, each clamped to 0..255.
            int crTerm = cr + (cr >> 1);
            int base = y + 128 - (cb >> 2);
            int channel = base + (cb << 1);
            originalPixels[positions[0]++] =
               (byte)(channel < 255 ? Math.max(channel, 0) : 255);
            channel = base - (crTerm >> 1);
            originalPixels[positions[0]++] =
               (byte)(channel < 255 ? Math.max(channel, 0) : 255);
            channel = y + 128 + crTerm;
            originalPixels[positions[0]++] =
               (byte)(channel < 255 ? Math.max(channel, 0) : 255);
         }
      }
   }

   public static int computeOffset(PixelBuffer obj, int y, int x) {
      // Byte index of pixel (x, y), including any row padding added by getRowStart.
      return (obj.getRowStart(y) + x) * obj.getPixelFormat();
   }
}
