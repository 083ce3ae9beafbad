/*
 * Blurs a four-channel image with a separable integer filter whose weights grow quadratically
 * toward the center. initHistograms builds the weights, their total and a table of weight times
 * every byte value. splitChannels unpacks the locked source into one int array per channel. A
 * horizontal pass then fills the D arrays, and a vertical pass over them writes bytes into a new
 * image. Every weighted sum is divided by the weight total with integer truncation.
 */
package com.belvovio.metadata.internal.core.imaging.resources.internal.filters;

import com.belvovio.metadata.internal.core.imaging.resources.ms.System.PixelBuffer;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.ImageDescriptor;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.resources.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.core.imaging.resources.internal.interop.ArrayCopy;

public class HistogramFilter {
    // Blurs the image with a separable weighted filter of the given radius, first along rows and
    // then along columns. Pixels outside the image take the value of the nearest edge pixel.
    public static ImageDescriptor applyHistogramFilter(ImageDescriptor image, int radius) {
        // returnArray is a new image of the same size; the input image is only read.
        ImageDescriptor returnArray = new ImageDescriptor(image.getWidth(), image.getHeight(), 2498570);
        //histogram init
        int weightsSum = 0;
        int[] weights = null;
        int[][] histograms = null;
        // Single-element arrays act as out-parameters: initHistograms stores its weights, sum and
        // table in element 0 of each, and these are read back just below.
        int[][] _weights = { weights };
        int[] _sum = { weightsSum };
        int[][][] _arr = new int[][][] { histograms };
        initHistograms(radius, _weights, _sum, _arr);
        //set values back
        weights = _weights[0];
        weightsSum = _sum[0];
        histograms = _arr[0];
        //histogram init end
        Rectangle2 size = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
        BitmapData srcBuffer = image.lockBits(size.copy(), 1, 2498570);
        // pixels is width * height; each channel array holds one int per pixel in row-major order.
        int pixels = srcBuffer.getWidth() * srcBuffer.getHeight();

        int[] SR = new int[pixels];
        int[] SG = new int[pixels];
        int[] SB = new int[pixels];
        int[] SA = new int[pixels];

        int[] DR = new int[pixels];
        int[] DG = new int[pixels];
        int[] DB = new int[pixels];
        int[] DA = new int[pixels];

        int n;
        //Splitting the srcBuffer
        splitChannels(SR, SG, SB, SA, srcBuffer);
        image.unlockBits(srcBuffer);

        // c is the flat index of pixel (j, i); x walks from c - radius to c + radius across the
        // taps.
        for (int i = 0, x, y, c = 0; i < srcBuffer.getHeight(); i++) {
            for (int j = 0; j < srcBuffer.getWidth(); j++, c++) {
                int rs = 0, gs = 0, bs = 0, as = 0;
                x = c - radius;
                for (int k = 0; k < weights.length; k++, x++) {
                    // Taps before the row start reuse the row's first pixel and taps past its end
                    // reuse its last pixel; with width 10 and radius 2, row 1, column 0 gives c =
                    // 10, and taps 8 and 9 both read index 10.
                    if (x < i * srcBuffer.getWidth()) {
                        // histograms[k][v] holds weights[k] * v, so each tap is a table lookup
                        // instead of a multiply.
                        rs += histograms[k][SR[i * srcBuffer.getWidth()]];
                        gs += histograms[k][SG[i * srcBuffer.getWidth()]];
                        bs += histograms[k][SB[i * srcBuffer.getWidth()]];
                        as += histograms[k][SA[i * srcBuffer.getWidth()]];
                    } else if (x > i * srcBuffer.getWidth() + srcBuffer.getWidth() - 1) {
                        n = i * srcBuffer.getWidth() + srcBuffer.getWidth() - 1;
                        rs += histograms[k][SR[n]];
                        gs += histograms[k][SG[n]];
                        bs += histograms[k][SB[n]];
                        as += histograms[k][SA[n]];
                    } else {
                        rs += histograms[k][SR[x]];
                        gs += histograms[k][SG[x]];
                        bs += histograms[k][SB[x]];
                        as += histograms[k][SA[x]];
                    }
                }
                // Integer division truncates: with radius 2 the weights total 19, so a weighted
                // sum of 4840 becomes 254.
                DR[c] = rs / weightsSum;
                DG[c] = gs / weightsSum;
                DB[c] = bs / weightsSum;
                DA[c] = as / weightsSum;
            }
        }
        // The vertical pass reads the horizontally blurred D arrays and writes its bytes straight
        // into the destination.
        BitmapData dstbuffer = returnArray.lockBits(size.copy(), 2,
                2498570);
        PixelBuffer p = dstbuffer.getScan0();
        int c = 0;
        for (int i = 0, x, y; i < srcBuffer.getHeight(); i++) {
            // x is the flat index of the row radius rows above row i; n = x + j then moves down
            // one row per tap.
            x = (i - radius) * srcBuffer.getWidth();
            for (int j = 0; j < srcBuffer.getWidth(); j++) {
                int rs = 0, gs = 0, bs = 0, as = 0, k, l;
                y = i - radius;
                for (k = 0, n = x + j; k < weights.length; k++, n += srcBuffer.getWidth()) {
                    // Rows above the image reuse row 0 (index j), and rows below reuse the last
                    // row at pixels - (width - j); with 100 pixels, width 10 and column 3 that is
                    // index 93.
                    if (y < 0) {
                        rs += histograms[k][DR[j]];
                        gs += histograms[k][DG[j]];
                        bs += histograms[k][DB[j]];
                        as += histograms[k][DA[j]];
                    } else if (y > srcBuffer.getHeight() - 1) {
                        l = (pixels) - (srcBuffer.getWidth() - j);
                        rs += histograms[k][DR[l]];
                        gs += histograms[k][DG[l]];
                        bs += histograms[k][DB[l]];
                        as += histograms[k][DA[l]];
                    } else {
                        rs += histograms[k][DR[n]];
                        gs += histograms[k][DG[n]];
                        bs += histograms[k][DB[n]];
                        as += histograms[k][DA[n]];
                    }
                    y++;
                }
                // Bytes go to consecutive offsets c, four per pixel, with no stride padding; each
                // quotient is a weighted average of 0..255 values, so the byte cast keeps it whole
                // in the low eight bits.
                ArrayCopy.writeByte(p, c++, (byte) (rs / weightsSum));
                ArrayCopy.writeByte(p, c++, (byte) (gs / weightsSum));
                ArrayCopy.writeByte(p, c++, (byte) (bs / weightsSum));
                ArrayCopy.writeByte(p, c++, (byte) (as / weightsSum));
            }
        }

        returnArray.unlockBits(dstbuffer);
        return returnArray;
    }

    /*
    Initializes the filter weights, their sum and the precomputed products
    weight * value for every channel value 0..255.
    */

    static void initHistograms(int radius, int[][] weights, int[] sum, int[][][] histograms) {
        // weights are symmetric around the center of the filter
        int s = radius * 2 + 1;
        // s is the tap count 2 * radius + 1; with radius 2 the loop sets 1 and 4 on both sides and
        // the center gets 9 below, giving [1, 4, 9, 4, 1] with sum 19.
        weights[0] = new int[s];
        sum[0] = 0;
        histograms[0] = new int[s][256];
        int n;
        // Each k fills the symmetric pair radius - k and radius + k at once, so the sum adds both
        // entries.
        for (int k = 1; k <= radius; k++) {
            weights[0][radius - k] =
                    weights[0][radius + k] =
                    (radius + 1 - k) * (radius + 1 - k);//+1 because radius 0 is all in center
            sum[0] += weights[0][radius + k] + weights[0][radius - k];
            for (int l = 0; l < 256; l++) {
                n = weights[0][radius + k] * l;
                histograms[0][radius - k][l] =
                        histograms[0][radius + k][l] = n;
            }
        }
        // The center weight (radius + 1)^2 is the largest; with radius 0 it is the only weight, 1,
        // and both passes just copy the image.
        weights[0][radius] = (radius + 1) * (radius + 1);
        sum[0] += weights[0][radius];
        for (int l = 0; l < 256; l++) {
            histograms[0][radius][l] = weights[0][radius] * l;
        }
    }

    /*
    Reads input and split pixels into 8bit channel blocks.
    */

    static void splitChannels(int[] SR, int[] SG, int[] SB, int[] SA, BitmapData srcBuffer) {
        // Bytes are read at n * 4 with no stride, so rows are taken as packed width * 4 bytes; &
        // 0xFF keeps each channel in 0..255.
        PixelBuffer src = srcBuffer.getScan0();
        int n = 0;
        for (int i = 0; i < srcBuffer.getHeight(); i++) {
            for (int j = 0; j < srcBuffer.getWidth(); j++) {
                SR[n] = ArrayCopy.readByte(src, n * 4) & 0xFF;
                SG[n] = ArrayCopy.readByte(src, n * 4 + 1) & 0xFF;
                SB[n] = ArrayCopy.readByte(src, n * 4 + 2) & 0xFF;
                SA[n] = ArrayCopy.readByte(src, n * 4 + 3) & 0xFF;
                n++;
            }
        }
    }
}
