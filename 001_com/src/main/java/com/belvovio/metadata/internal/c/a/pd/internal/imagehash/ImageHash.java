/*
 * Computes an int hash of an image: the source is redrawn at 32×32, turned into a grayscale
 * matrix, and the mean pixel value becomes the threshold. A DCT is then taken with a size chosen
 * from where the first nonzero pixel lies, each coefficient becomes bit 1 when it is at least the
 * mean and 0 otherwise, and the bits are flattened row by row and folded into one int by
 * hashBytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagehash;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public class ImageHash {

    /**
     * Scans rows from the top and stops at the first nonzero value, taking its column as idx; -1
     * means every value in the 32×32 block is zero. idx up to 8, including -1, gives 8; otherwise
     * idx+8 when 8 columns remain, so idx 12 gives 20, else 32, so idx 25 gives 32; idx 31 throws
     * instead.
     */
    private static int computeHashSize(int[][] grayscale) {
        final int max = 32;
        int idx = -1;
        // Reads a fixed 32×32 block, so the matrix must be at least that large.
        for (int r = 0; r < max; r++) {
            for (int c = 0; c < max; c++) {
                if (grayscale[r][c] != 0) {
                    idx = c;
                    break;
                }
            }
            if (idx > -1)
                break;
        }
        if (idx <= 8)
            return 8;


        if (idx == 31) throw new ArgumentException2("Can not get Hash for image");

        if (max - idx >= 8)
            return idx + 8;

        return max;
    }

    public static int computeHash(BitmapImage2 source) {
        BitmapImage2 input = renderImage(source, new Size2(32, 32).copy());

        BitmapImage2 resized = input;
        int[][] grayscale = toGrayscaleMatrix(resized);
        Preconditions.check(resized);
        Preconditions.check(input);
        // Zeroing the corner makes it count as 0 in the mean and keeps it from setting idx in the
        // size search.
        grayscale[0][0] = 0;

        final float mean = mean(grayscale);
        final int dim = computeHashSize(grayscale);
        DctTransform dct = new DctTransform(grayscale, dim);
        dct.forwardDct();
        // This stays 32×32 with only the top-left dim×dim block filled, so the threshold step sees
        // zeros everywhere else.
        final int[][] dctData = dct.toIntMatrix();

        final byte[][] bits = threshold(dctData, mean);

        // All 1024 bits are hashed, including those from the unfilled cells.
        return hashBytes(flatten(bits));
    }

    // We use the mean value of the pixels as the threshold
    private static float mean(int[][] grayscale) {
        // Total element count, 1024 for the 32×32 input; dividing each value before adding keeps
        // the running sum at pixel scale, e.g. all pixels 128 give a mean of 128.
        final float factor = ManagedArray.wrap(grayscale, 2).getTotalLength();

        float mean = 0.0f;

        Iterator iterator = ManagedArray.wrap(grayscale, 2).iterator();
        while (iterator.hasNext())
            mean += (ValueConverter.castTo(iterator.next(), int.class).intValue() / factor);

        return mean;
    }

    // Convert the image to grayscale values
    private static int[][] toGrayscaleMatrix(BitmapImage2 image) {
        // Indexed [x][y], so the first index runs over the width; both arrays get the same values
        // and only matrix is returned.
        int[][] grayscale = new int[image.getWidth13()][image.getHeight13()];
        int[][] matrix = new int[image.getWidth13()][image.getHeight13()];

        for (int i = 0; i < image.getHeight13(); i++)
            for (int j = 0; j < image.getWidth13(); j++) {
                Color2 imgColor = image.getPixel(j, i).toColor();
                // Same channel average as in DctTransform, e.g. (30+60+90)/3 = 60.
                grayscale[j][i] = ValueConverter.toIntClamped((ValueConverter.toIntClamped(imgColor.getRed(), 6) + ValueConverter.toIntClamped(imgColor.getGreen(), 6) + ValueConverter.toIntClamped(imgColor.getBlue(), 6)) / 3D, 14);
                matrix[j][i] = grayscale[j][i];
            }

        return matrix;
    }

    // Flatten the bit array
    private static byte[] flatten(byte[][] bits) {
        // Row-major order: all of row 0, then row 1, so element [i][j] lands at i·columns+j.
        byte[] gradient = new byte[ManagedArray.wrap(bits, 2).getLength(1) * ManagedArray.wrap(bits, 2).getLength(0)];
        int index = 0;

        for (int i = 0; i < ManagedArray.wrap(bits, 2).getLength(0); i++)
            for (int i1 = 0; i1 < ManagedArray.wrap(bits, 2).getLength(1); i1++)
                gradient[index++] = bits[i][i1];

        return gradient;
    }

    // Calculate the threshold
    private static byte[][] threshold(int[][] dctData, float mean) {
        byte[][] result = new byte[ManagedArray.wrap(dctData, 2).getLength(0)][ManagedArray.wrap(dctData, 2).getLength(1)];

        for (int i = 0; i < ManagedArray.wrap(dctData, 2).getLength(0); i++)
            for (int i1 = 0; i1 < ManagedArray.wrap(dctData, 2).getLength(1); i1++)
                result[i][i1] = ValueConverter.toByte(Integer.valueOf((dctData[i][i1] < mean) ? 0 : 1), 9);

        return result;
    }

    /**
     * Draws the whole source scaled into a new bitmap of the given size; the context is disposed
     * in finally so it is released even when drawing throws.
     */
    private static BitmapImage2 renderImage(ImageBase source, Size2 size) {
        int width = size.getWidth();
        int height = size.getHeight();
        BitmapImage2 result = new BitmapImage2(width, height);

        GraphicsContext context = GraphicsContext.forImage(result);

        try {
            context.setSmoothingMode(4);
            context.setInterpolationMode(7);
            context.setPixelOffsetMode(2);
            context.drawRectangleTarget(source,
                    new Rectangle2(0, 0, size.getWidth(), size.getHeight()));
        } finally {
            if (context != null)
                context.dispose();

        }

        return result;
    }

    /**
     * FNV-1a over the bytes: start from 2166136261 converted to int, XOR each byte in and multiply
     * by 16777619 with int overflow wrapping; the shift-add and shift-xor steps then spread the
     * bits before the absolute value is returned.
     */
    public static int hashBytes(final byte... bytes) {
        final int prime = 16777619;
        int hash = ValueConverter.toIntClamped(2166136261L, 10);

        for (int i = 0; i < bytes.length; i++)
            hash = (hash ^ ValueConverter.toIntClamped(bytes[i], 6)) * prime;

        hash += (hash << 13);
        // The >> shifts are arithmetic, so a negative hash fills its high bits with ones.
        hash ^= (hash >> 7);
        hash += (hash << 3);
        hash ^= (hash >> 17);
        hash += (hash << 5);

        return MathHelper.abs(hash);
    }

}
