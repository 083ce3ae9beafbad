/*
 * Blurs a bitmap with a separable integer kernel whose weights grow quadratically toward the
 * centre. applyFilter gets the kernel from computeKernelWeights and unpacks the locked source
 * pixels into four channel arrays through splitChannels. It then runs a horizontal pass into
 * temporary arrays, followed by a vertical pass that writes bytes straight into a new bitmap of
 * the same size and format code. Both passes clamp samples outside the image to the nearest edge
 * pixel.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jjo;

import com.belvovio.metadata.internal.c.a.b.internal.ppt.BitmapData;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Rectangle;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MemoryPointer;
import com.belvovio.metadata.internal.c.a.b.internal.zzt.MemoryAccess;

public class WeightedBlur {
    /**
     * Returns a new bitmap and only reads the source. A radios of 0 gives a single tap of weight
     * 1, which copies each channel unchanged.
     */
    public static Bitmap applyFilter(Bitmap image, int radios) {
        Bitmap tempImage = new Bitmap(image.getWidth(), image.getHeight(), 2498570);
        int[] offset = null;
        // Single-element arrays act as out-parameters for computeKernelWeights.
        int[][] offsetHolder = {offset};
        int[] totalWeight = {0};
        int[][][] gaussMatrix = new int[][][]{null};
        computeKernelWeights(radios, offsetHolder, totalWeight, gaussMatrix);
        offset = offsetHolder[0];
        int totalWeight2 = totalWeight[0];
        int[][] gaussMatrix2 = gaussMatrix[0];
        Rectangle rect = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        BitmapData rawData = image.lockBits(rect.copy(), 1, 2498570);
        int length = rawData.getWidth() * rawData.getHeight();
        int[] alpha = new int[length];
        int[] r = new int[length];
        int[] g = new int[length];
        int[] b = new int[length];
        int[] alphaTmp = new int[length];
        int[] rtmp = new int[length];
        int[] gtmp = new int[length];
        int[] btmp = new int[length];
        // splitChannels names its arrays differently, but byte k of each source pixel lands in the
        // k-th array passed here and is written back as byte k of the output pixel.
        splitChannels(alpha, r, g, b, rawData);
        image.unlockBits(rawData);
        int rowOffset = 0;
        int w = 0;
        // Horizontal pass, clamping to the first and last pixel of each row
        for (int y = 0; y < rawData.getHeight(); y++) {
            for (int x = 0; x < rawData.getWidth(); x++) {
                int sr = 0;
                int sg = 0;
                int sb = 0;
                int sa = 0;
                // w is the flat index of the current pixel, so the taps run from w − radios to w +
                // radios, and taps outside the row reuse its first or last pixel. With width 5,
                // radios 2 and x = 0, taps −2 and −1 read pixel 0, so pixel 0 carries weight 1+4+9
                // = 14.
                int kX = w - radios;
                for (int i = 0; i < offset.length; i++) {
                    int currentIndex = rowOffset + 0;
                    if (kX < currentIndex) {
                        sa += gaussMatrix2[i][alpha[currentIndex]];
                        sr += gaussMatrix2[i][r[currentIndex]];
                        sg += gaussMatrix2[i][g[currentIndex]];
                        sb += gaussMatrix2[i][b[currentIndex]];
                    } else if (kX > (rowOffset + rawData.getWidth()) - 1) {
                        int offset2 = rowOffset + rawData.getWidth();
                        sa += gaussMatrix2[i][alpha[offset2 - 1]];
                        sr += gaussMatrix2[i][r[offset2 - 1]];
                        sg += gaussMatrix2[i][g[offset2 - 1]];
                        sb += gaussMatrix2[i][b[offset2 - 1]];
                    } else {
                        sa += gaussMatrix2[i][alpha[kX]];
                        sr += gaussMatrix2[i][r[kX]];
                        sg += gaussMatrix2[i][g[kX]];
                        sb += gaussMatrix2[i][b[kX]];
                    }
                    kX++;
                }
                // Dividing by the full kernel total keeps each result within 0..255, since each
                // tap adds at most its weight times 255.
                alphaTmp[w] = sa / totalWeight2;
                rtmp[w] = sr / totalWeight2;
                gtmp[w] = sg / totalWeight2;
                btmp[w] = sb / totalWeight2;
                w++;
            }
            rowOffset += rawData.getWidth();
        }
        BitmapData blurData = tempImage.lockBits(rect.copy(), 2, 2498570);
        MemoryPointer data = blurData.getScan0();
        int idx = 0;
        // Vertical pass, clamping to the first and last row
        for (int y2 = 0; y2 < rawData.getHeight(); y2++) {
            // srcIndex2 starts radios rows above the pixel and moves down one row per tap. The
            // branches test the row number ky, so srcIndex2 is read only when it points inside the
            // image.
            int srcIndex = (y2 - radios) * rawData.getWidth();
            for (int x2 = 0; x2 < rawData.getWidth(); x2++) {
                int rr = 0;
                int rg = 0;
                int rb = 0;
                int ra = 0;
                int srcIndex2 = srcIndex + x2;
                int ky = y2 - radios;
                for (int i2 = 0; i2 < offset.length; i2++) {
                    if (ky < 0) {
                        ra += gaussMatrix2[i2][alphaTmp[x2]];
                        rr += gaussMatrix2[i2][rtmp[x2]];
                        rg += gaussMatrix2[i2][gtmp[x2]];
                        rb += gaussMatrix2[i2][btmp[x2]];
                    } else if (ky > (rawData.getHeight() - 1)) {
                        // Index of column x2 in the last row: with length 20 and width 5, x2 = 1
                        // gives 16.
                        int lastRowIndex = length - (rawData.getWidth() - x2);
                        ra += gaussMatrix2[i2][alphaTmp[lastRowIndex]];
                        rr += gaussMatrix2[i2][rtmp[lastRowIndex]];
                        rg += gaussMatrix2[i2][gtmp[lastRowIndex]];
                        rb += gaussMatrix2[i2][btmp[lastRowIndex]];
                    } else {
                        ra += gaussMatrix2[i2][alphaTmp[srcIndex2]];
                        rr += gaussMatrix2[i2][rtmp[srcIndex2]];
                        rg += gaussMatrix2[i2][gtmp[srcIndex2]];
                        rb += gaussMatrix2[i2][btmp[srcIndex2]];
                    }
                    srcIndex2 += rawData.getWidth();
                    ky++;
                }
                // Output bytes are written four per pixel in order, with idx advancing
                // continuously across rows.
                int index0 = idx;
                idx++;
                MemoryAccess.writeByte(data, index0, (byte) (ra / totalWeight2));
                int index1 = idx;
                idx++;
                MemoryAccess.writeByte(data, index1, (byte) (rr / totalWeight2));
                int index2 = idx;
                idx++;
                MemoryAccess.writeByte(data, index2, (byte) (rg / totalWeight2));
                int index3 = idx;
                idx++;
                MemoryAccess.writeByte(data, index3, (byte) (rb / totalWeight2));
            }
        }
        tempImage.unlockBits(blurData);
        return tempImage;
    }

    /**
     * Fills kernel with weights (j+1)² rising to the centre and mirrored, so radios 2 gives
     * 1,4,9,4,1 with total 19. weights[j][v] holds kernel[j]·v for every byte value v, so the
     * passes add table entries instead of multiplying.
     */
    static void computeKernelWeights(int radios, int[][] kernel, int[] totalWeight, int[][][] weights) {
        kernel[0] = new int[(radios * 2) + 1];
        totalWeight[0] = 0;
        weights[0] = new int[(radios * 2) + 1][256];
        for (int o = 1; o <= radios; o++) {
            int i0 = radios - o;
            int i1 = radios + o;
            kernel[0][i0] = (i0 + 1) * (i0 + 1);
            kernel[0][i1] = kernel[0][i0];
            totalWeight[0] = totalWeight[0] + kernel[0][i1] + kernel[0][i0];
            for (int i = 0; i < 256; i++) {
                int v = kernel[0][i1] * i;
                weights[0][i0][i] = v;
                weights[0][i1][i] = v;
            }
        }
        kernel[0][radios] = (radios + 1) * (radios + 1);
        totalWeight[0] = totalWeight[0] + kernel[0][radios];
        for (int i2 = 0; i2 < 256; i2++) {
            weights[0][radios][i2] = kernel[0][radios] * i2;
        }
    }

    /**
     * Reads four consecutive bytes per pixel from the start of the buffer and masks each to
     * 0..255; idx advances by 4 per pixel with no separate row stride.
     */
    static void splitChannels(int[] alpha, int[] b, int[] g, int[] r, BitmapData rawData) {
        MemoryPointer data = rawData.getScan0();
        int idx = 0;
        int k = 0;
        for (int y = 0; y < rawData.getHeight(); y++) {
            for (int x = 0; x < rawData.getWidth(); x++) {
                int i = k;
                k++;
                alpha[i] = MemoryAccess.readByte(data, idx) & 255;
                b[i] = MemoryAccess.readByte(data, idx + 1) & 255;
                g[i] = MemoryAccess.readByte(data, idx + 2) & 255;
                r[i] = MemoryAccess.readByte(data, idx + 3) & 255;
                idx += 4;
            }
        }
    }
}
