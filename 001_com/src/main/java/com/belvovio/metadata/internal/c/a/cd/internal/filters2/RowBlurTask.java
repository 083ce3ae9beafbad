/*
 * Walks a rectangular pixel region one row per call, passing each pixel and the pixel radius rows
 * below it to ArrayPixelHelper.accumulateChannelDelta along with the shared int buffer and the
 * column. slideWindow then reads that buffer as groups of four ints and adds the difference
 * between two groups into deltas[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.IntArrayBuffer;

/**
 * Accumulates per-channel deltas between rows that lie {@code radius} rows apart, one row per call,
 * using the {@link ArrayPixelHelper} channel accumulators.
 */
public class RowBlurTask extends ArrayPixelHelper
{

    private final int width;
    private final int radius;

    private final PixelBuffer source;
    private final int[] buffer;
    private final Rectangle region = new Rectangle();

    private int row;

    public RowBlurTask(int[] buffer2,Rectangle region2,PixelBuffer source2,int radius2)
    {
        buffer = buffer2;
        source = source2;
        radius = radius2;
        region2.CloneTo(region);
        row = 0;
        width = region2.getWidth();
    }

    public final void processNextRow()
    {
        // Only rows that have a partner radius rows below are handled. With height 10 and radius
        // 3, the first seven calls process rows 0 to 6 and later calls do nothing.
        if (row + radius < region.getHeight())
        {
            int rowLine = row * width;
            int count2 = region.getWidth();
            // Reads the backing int array directly when the source is an IntArrayBuffer; otherwise
            // it goes through getPixel for each pixel.
            if (source instanceof IntArrayBuffer)
            {
                int[] buf = (int[])source.getData();
                for (int x = 0; x < count2; x++)
                {
                    int index = x + rowLine;
                    ArrayPixelHelper.accumulateChannelDelta(buf[index],buf[index + radius * width],buffer,x);
                }
            }
            else
            {
                for (int x = 0; x < count2; x++)
                {
                    int index = x + rowLine;
                    ArrayPixelHelper.accumulateChannelDelta(source.getPixel(index),source.getPixel(index + radius * width),buffer,x);
                }
            }
            row++;
        }
    }

    public final void slideWindow(int prevRow,int nextRow,int[][] deltas)
    {
        for (int i = 0; i < 4; i++)
        {
            // Group n starts at index 4n, so each of the four slots is compared at the same
            // offset, and zero differences are skipped.
            int value = buffer[i + (nextRow << 2)] - buffer[i + (prevRow << 2)];
            if (value != 0)
            {
                deltas[0][i] += value;
            }
        }
    }
}
