/*
 * Quantizes pixels outside flat areas of images that are at least 64 pixels in either dimension,
 * in several passes from the coarsest step allowed by the effort level down to step 2. Each pass
 * slides a three-row window over the image, reading rows from the pixel buffer into memoryBlock
 * and writing changed pixels straight back. The window keeps the values from before the pass, so
 * neighbour tests never see pixels already changed in the same pass.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.MathUtils;

/**
 * Performs image filtering.
 */
public final class ImageSmoother
{
    private ImageSmoother() {}

    private final static int MIN_FILTER_SIZE = 64;
    private final static int MAX_LIMIT_BITS = 5;

    /**
     * Performs image filtering.
     * @param width Width of the image.
     * @param height Height of the image.
     * @param lowEffort Effort level; every 20 units remove one filtering pass.
     * @param pixels Image pixels.
     */
    public static void smoothImage(int width, int height, int lowEffort, PixelBuffer pixels)
    {
        int[] memoryBlock = new int[3 * width];
        // Effort 0 gives limit 5 (steps 32 down to 2), effort 40 gives 3, and effort 100 gives 0,
        // so no pass runs; the asserts require effort in 0..119.
        int maxLimitBit = computeLimitBits(lowEffort);

        Trace.assertTrue(maxLimitBit >= 0, "Does not meet the condition limitBits >= 0");
        Trace.assertTrue(maxLimitBit <= MAX_LIMIT_BITS, "Does not meet the condition limitBits <= MaxLimitBits");

        // Both sides must be under 64 to skip, so an image with one side of 64 or more is still
        // filtered.
        if (width < MIN_FILTER_SIZE && height < MIN_FILTER_SIZE)
        {
            return;
        }

        while (maxLimitBit != 0)
        {
            smoothPlane(maxLimitBit, memoryBlock, width, height, pixels);
            --maxLimitBit;
        }
    }

    private static void smoothPlane(int maxLimitBit, int[] memoryBlock, int width, int height, PixelBuffer pixels)
    {
        // A neighbour channel counts as close when it differs by less than this step, e.g. under 8
        // for limit 3.
        int threshold = (1 << maxLimitBit);

        // Start offsets of three row slots in memoryBlock (above, current, below); the swap at the
        // end rotates them so each row is read from the buffer only once per pass.
        int memory1 = 0;
        int memory2 = width;
        int memory3 = memory2 + width;

        // Preloads rows 0 and 1, or only the rows that exist. The outer rows and columns are never changed.
        IntBuffer2.copyToIntArray(pixels, 0, memoryBlock, 0, width * (long)Math.min(height, 2));

        // The first and last rows and columns are never rewritten, because each pixel needs all
        // four neighbours.
        for (int currentRow = 1; currentRow < height - 1; currentRow++)
        {
            int currentLine = currentRow * width;
            IntBuffer2.copyToIntArray(pixels, currentLine + width, memoryBlock, memory3, width);
            for (int currentX = 1; currentX < width - 1; currentX++)
            {
                // Pixels whose four neighbours are all close in every channel are left unchanged;
                // only the others are quantized.
                if (!isFlatRegion(memoryBlock, memory1, memory2, memory3, currentX, threshold))
                {
                    int filteredValue = smoothValue(memoryBlock[memory2 + currentX], maxLimitBit);
                    pixels.setInt(currentLine + currentX, filteredValue);
                }
            }

            int temp = memory1;
            memory1 = memory2;
            memory2 = memory3;
            memory3 = temp;
        }
    }

    private static boolean isFlatRegion(int[] memoryBlock, int memory1, int memory2, int memory3, int currentX, int threshold)
    {
        return ((isWithinTolerance(memoryBlock[memory2 + currentX], memoryBlock[memory2 + currentX - 1], threshold)) && (isWithinTolerance(memoryBlock[memory2 + currentX], memoryBlock[memory2 + currentX + 1], threshold)) && (isWithinTolerance(memoryBlock[memory2 + currentX], memoryBlock[memory1 + currentX], threshold)) && (isWithinTolerance(memoryBlock[memory2 + currentX], memoryBlock[memory3 + currentX], threshold)));
    }

    private static int smoothValue(int c, int maxLimitBit)
    {
        // Quantizes alpha, red, green and blue separately; >>> keeps alpha in 0..255.
        return (smoothChannel(c >>> 24, maxLimitBit)) << 24 | (smoothChannel((c >> 16) & 0xff, maxLimitBit) << 16) | (smoothChannel((c >> 8) & 0xff, maxLimitBit) << 8) | (smoothChannel(c & 0xff, maxLimitBit));
    }

    /**
     * Tries c, c - step and c + step, quantizes each and keeps the lowest loss.
     */
    private static int smoothChannel(int c, int maxLimitBit)
    {
        int bestValue = c;
        int bestLoss = 256;
        int mods = (1 << maxLimitBit);

        for (int delta = -1; delta <= 1; delta++)
        {
            int loss = 0;
            int value1 = 0;

            // Wraps to a byte: c = 250 with step 32 gives 282 & 0xff = 26.
            int modValue = MathUtils.roundToInt((double)c + (delta * mods)) & 0xff;
            int finalValue_ref[] = {value1};
            int loss_ref[] = {loss};
            computeFilterDelta(c, modValue, maxLimitBit, finalValue_ref, loss_ref);
            value1 = finalValue_ref[0];
            loss = loss_ref[0];
            // Prefer the unchanged value on equal loss.
            if (delta != 0)
            {
                loss++;
            }

            if (loss < bestLoss)
            {
                bestLoss = loss;
                bestValue = value1;
            }
        }
        return bestValue;
    }

    private static void computeFilterDelta(int c, int modValue, int maxLimitBit, int[] outResult, int[] outLoss)
    {
        int alphaBits = 8 - maxLimitBit;
        // Clears the low maxLimitBit bits and refills them with the top maxLimitBit bits of the
        // value, so the result spreads back over 0..255: with limit 3, 0xd7 gives 0xd0 | (0xd7 >>
        // 5) = 0xd6. Loss is twice the distance from c.
        outResult[0] = (modValue & ~((1 << maxLimitBit) - 1)) | (modValue >> alphaBits);
        outLoss[0] = 2 * MathHelper.abs((int)(c - outResult[0]));
    }

    private static boolean isWithinTolerance(int c1, int c2, int tolerance)
    {
        for (int i = 0; i < 4; ++i)
        {
            int diff = ((c1 >> (i * 8)) & 0xff) - ((c2 >> (i * 8)) & 0xff);
            // The bounds are strict, so tolerance 2 accepts only differences of -1, 0 and 1.
            if (diff >= tolerance || diff <= -tolerance) return false;
        }
        return true;
    }

    private static int computeLimitBits(int lowEffort)
    {
        return MAX_LIMIT_BITS - (lowEffort / 20);
    }
}
