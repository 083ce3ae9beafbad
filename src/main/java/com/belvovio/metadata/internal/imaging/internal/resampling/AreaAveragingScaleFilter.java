/*
 * Resamples a pushed image stream by area averaging. Each source pixel counts as destWidth by
 * destHeight units and each destination pixel as srcWidth by srcHeight units, so every output
 * pixel gets srcWidth*srcHeight units of weighted ARGB. setHints picks the inherited replicating
 * path unless smoothing is possible. Otherwise setPixels hands each delivery to filterPixels,
 * which keeps per-column sums and the row state in fields between calls.
 */
package com.belvovio.metadata.internal.imaging.internal.resampling;

import java.awt.image.ColorModel;
import java.awt.image.ReplicateScaleFilter;
import java.util.Arrays;

public class AreaAveragingScaleFilter extends ReplicateScaleFilter {
  private static final ColorModel RGB_MODEL = ColorModel.getRGBdefault();
  private static final int SMOOTH_HINTS_MASK =
      TOPDOWNLEFTRIGHT | COMPLETESCANLINES;
  private boolean passThrough = false;
  private boolean buffersReady = false;
  private long[] redSums, greenSums, blueSums, alphaSums;
  private int[] outBuffer;
  private int totalWeight;
  private int carriedDstRow;     // next destination row to emit, kept between calls
  private int carriedSrcHeight;  // remaining vertical weight, kept between calls

  public AreaAveragingScaleFilter(int width, int height) {
      super(width, height);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
      int[] pixels, int off, int scansize)
  {
      if (passThrough) super.setPixels(x, y, w, h, model, pixels, off, scansize);
      else filterPixels(x, y, w, h, model, pixels, off, scansize);
  }


  public void setPixels(int x, int y, int w, int h, ColorModel model,
      byte[] pixels, int off, int scansize)
  {
      if (passThrough) super.setPixels(x, y, w, h, model, pixels, off, scansize);
      else filterPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void setHints(int hints) {
      super.setHints(hints);
      // Smoothing needs both flags; if either is missing, later deliveries go to the replicating
      // superclass instead.
      passThrough = ((hints & SMOOTH_HINTS_MASK) != SMOOTH_HINTS_MASK);
  }

  private void filterPixels(int x, int y, int w, int h, ColorModel model,
      Object pixels, int off, int scansize)
  {
      if (!buffersReady) allocateBuffers();
      int span_h, span_v, dstRow, srcPos, rowOff;
      // A delivery starting at row 0 restarts the output; any other continues the destination row
      // and remaining weight left by the previous call.
      if (y == 0) {
          dstRow   = 0;
          srcPos   = srcHeight;
      } else {
          dstRow   = carriedDstRow;
          srcPos   = carriedSrcHeight;
      }
      int srcRow = y;
      // A call can only end just after a source row finishes, when this counter has been reset, so
      // starting it full matches where the previous call stopped.
      int dstPos = destHeight;
      rowOff = off;
      while (srcRow < (y+h)) {
          // The vertical weight is the smaller of what remains of the current source row and of
          // the current destination row; with srcHeight 4 and destHeight 2, each output row takes
          // two source rows of weight 2.
          if (dstPos < srcPos) {
              span_v  = dstPos;
          } else {
              span_v  = srcPos;
          }
          int dstColIdx = 0;
          // Columns are read from 0 to w and mapped from destination column 0, so each delivery is
          // taken as whole rows starting at the left edge.
          int srcCol = 0;
          int srcPxl = 0;
          int srcPos_h = destWidth;
          int dstPos_h = srcWidth;
          while (srcCol < w) {
              // With srcWidth 2 and destWidth 3 the spans run 2, 1, 1, 2: column 1 takes one unit
              // from each source pixel, and every destination column totals srcWidth units.
              if (srcPos_h < dstPos_h) {
                  span_h  = srcPos_h;
              } else {
                  span_h  = dstPos_h;
              }
              int area = span_h * span_v;
              if (pixels instanceof int[]) {
                  srcPxl = ((int[]) pixels)[rowOff+srcCol];
              } else {
                  // Byte pixels are color-model indexes, masked to 0..255 so values above 127 are
                  // not read as negative.
                  srcPxl = ((byte[]) pixels)[rowOff+srcCol] & 0xFF;
              }
              srcPxl = model.getRGB(srcPxl);
              int a = srcPxl >>> 24;
              int r = (srcPxl >> 16) & 0xFF;
              int g = (srcPxl >> 8) & 0xFF;
              int b = (srcPxl & 0xFF);
              alphaSums[dstColIdx] += (long) a * area;
              redSums[dstColIdx] += (long) r * area;
              greenSums[dstColIdx] += (long) g * area;
              blueSums[dstColIdx] += (long) b * area;
              srcPos_h -= span_h;
              dstPos_h -= span_h;
              if (srcPos_h == 0) {
                  srcCol++;
                  srcPos_h = destWidth;
              }
              if (dstPos_h == 0) {
                  dstColIdx++;
                  dstPos_h = srcWidth;
              }
          }
          dstPos -= span_v;
          srcPos -= span_v;
          if (dstPos == 0) {
              dstPos = destHeight;
              srcRow++;
              rowOff += scansize;
          }
          if (srcPos == 0) {
              for (int dc = 0; dc < destWidth; dc++) {
                  int a = (int) (alphaSums[dc] / totalWeight) & 0xFF;
                  int r = (int) (redSums[dc] / totalWeight) & 0xFF;
                  int g = (int) (greenSums[dc] / totalWeight) & 0xFF;
                  int b = (int) (blueSums[dc] / totalWeight) & 0xFF;
                  outBuffer[dc] = (a << 24) | (r << 16) | (g << 8) | b;
              }
              // The pixels are packed ARGB ints sent with the default RGB model.
              consumer.setPixels(0, dstRow, destWidth, 1, RGB_MODEL,
                                 outBuffer, 0, destWidth);
              dstRow++;
              // The sums are cleared only after a row is emitted, so one destination row can
              // gather source rows from several calls.
              srcPos = srcHeight;
              Arrays.fill(alphaSums, 0);
              Arrays.fill(redSums, 0);
              Arrays.fill(greenSums, 0);
              Arrays.fill(blueSums, 0);
          }
      }
      carriedDstRow = dstRow;
      carriedSrcHeight = srcPos;
  }

  private void allocateBuffers() {
      redSums = new long[destWidth];
      greenSums = new long[destWidth];
      blueSums = new long[destWidth];
      alphaSums = new long[destWidth];
      outBuffer = new int[destWidth];
      outpixbuf = outBuffer;
      totalWeight = srcWidth * srcHeight;
      buffersReady = true;
  }
  
}
