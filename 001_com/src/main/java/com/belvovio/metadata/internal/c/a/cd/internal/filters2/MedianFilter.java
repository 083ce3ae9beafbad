/*
 * Replaces the red, green and blue bytes of each pixel in the bounds with the per-channel median
 * of a square neighbourhood, and keeps the alpha byte the source has at the same index. filterTile
 * gathers the in-bounds neighbours into three arrays that are reused for every pixel, and
 * quickSelect reorders each array in place to find its middle element.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.MedianOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

/**
 * Implements a median noise-reduction filter.
 * Replaces each pixel's colour channels with the median channel values of its neighbourhood.
 */
public class MedianFilter extends RegionFilter
{

    public MedianFilter(FilterOptions options)
    {
        super(options);
        if (!(options instanceof MedianOptions))
        {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected void filterTile(PixelBuffer src,PixelBuffer dst)
    {
        MedianOptions modeFilterOptions = (MedianOptions)this.options;
        // The width of the bounds is also used as the row stride of src, and the row count comes
        // from the buffer length, not from the bounds height.
        Rectangle region = getBounds().Clone();

        int tw = region.getWidth();
        int th = region.getHeight();
        int srcStride = region.getWidth();
        int srcHeight = src.getLength() / srcStride;
        int surfaceW = modeFilterOptions.getSize();
        int surfaceH = modeFilterOptions.getSize();
        // The window spans [left, right) around the pixel: size 3 gives offsets -1 to 1, while an
        // even size 4 gives -2 to 1.
        int left = -(surfaceW / 2);
        int top = -(surfaceH / 2);
        int right = left + surfaceW;
        int bottom = top + surfaceH;
        int windowSize = surfaceW * surfaceH;

        short[] rValues = new short[windowSize];
        short[] gValues = new short[windowSize];
        short[] bValues = new short[windowSize];

        int dstLineStart = 0;
        // Points at the window's top-left corner, which can be a negative index near the top edge;
        // those rows are skipped before any read and srcPos still advances by one stride per
        // window row.
        int srcLineStart = top * srcStride + left;
        for (int y = 0; y < th; y++)
        {
            for (int x = 0; x < tw; x++)
            {
                int srcPos = srcLineStart + x;
                int count = 0;
                for (int ky = top; ky < bottom; ky++)
                {
                    int sy = y + ky;
                    if (sy < 0 || sy >= srcHeight)
                    {
                        srcPos += srcStride;
                        continue;
                    }
                    for (int kx = left; kx < right; kx++)
                    {
                        int sx = x + kx;
                        if (sx < 0 || sx >= srcStride)
                        {
                            continue;
                        }
                        // kx - left is the column inside the window, so clipped neighbours are
                        // simply left out and count ends as the number of pixels actually read; a
                        // corner pixel with size 3 reads 4.
                        int index = srcPos + (kx - left);
                        int argb = src.getPixel(index);
                        rValues[count] = (short)(argb >> 16 & 255);
                        gValues[count] = (short)(argb >> 8 & 255);
                        bValues[count] = (short)(argb & 255);
                        count++;
                    }
                    srcPos += srcStride;
                }
                // With an even count the upper median is taken: count 4 gives index 2, the third
                // smallest value.
                int middle = count >> 1;
                short aValue = quickSelect(rValues,0,count - 1,middle);
                short rValue = quickSelect(gValues,0,count - 1,middle);
                // aValue holds the red median, rValue the green and vValue the blue, matching the
                // arrays they come from.
                short vValue = quickSelect(bValues,0,count - 1,middle);

                int dest = dstLineStart + x;
                int value = src.getPixel(dest);
                // Clears the low 24 bits but keeps the source alpha byte before the three medians
                // are packed back in.
                value &= ~0xFFFFFF;
                value |= (aValue & 255) << 16;
                value |= (rValue & 255) << 8;
                value |= vValue & 255;
                dst.setPixel(dest,value);
            }
            dstLineStart += srcStride;
            srcLineStart += srcStride;
        }
    }

    private static short quickSelect(short[] data,int left,int right,int nth)
    {
        while (true)
        {
            // Three-way partition around the middle element: afterwards [left, i) holds smaller
            // values, [i, k] holds values equal to the pivot and (k, right] holds larger ones.
            int pivot = data[(left + right) >> 1];
            int i = left;
            int j = left;
            int k = right;
            while (j <= k)
            {
                if (data[j] < pivot)
                {
                    short temp = data[j];
                    data[j] = data[i];
                    data[i] = temp;
                    j++;
                    i++;
                }
                else if (data[j] == pivot)
                {
                    j++;
                }
                else
                {
                    short temp = data[j];
                    data[j] = data[k];
                    data[k] = temp;
                    k--;
                }
            }
            // The search narrows to the side that holds nth, and the pivot is returned once nth
            // falls in the equal band. For {7,3,5} with nth 1, the first pass pivots on 3 and
            // gives i=0, k=0; the second searches [1,2] and returns 5.
            if (nth < i)
            {
                right = i - 1;
                continue;
            }
            if (nth > k)
            {
                left = k + 1;
                continue;
            }
            return (short)pivot;
        }
    }
}
