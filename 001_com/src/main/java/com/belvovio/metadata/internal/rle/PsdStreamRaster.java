/*
 * Reads uncompressed channel planes straight from the container for PsdRasterBase, the planes
 * stored one after another, each planeSize bytes long.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;

/// <summary>
/// Class which reads data 1:1 streams and applies given converters for PSD image.
/// </summary>
public final class PsdStreamRaster extends PsdRasterBase
{
    private final long planeSize;

    public PsdStreamRaster(StreamContainer container, long streamOffset, ImageHeader header, DateValueFunction converter, StreamSource primarySource, StreamSource actualSource, ColorMap loadOptions)
    {
        super(container, streamOffset, header, converter, primarySource, actualSource, loadOptions);
        // Plane size is the line size times the image height.
        planeSize = getLineSize() * getHeader().getHeight();
    }

    @Override
    protected void decodeRow(Point leftTop, Point rightBottom, int channel, byte[] data, int end, int[] outBufOffset, int[] outBufEnd)
    {
        synchronized (getContainer().getSyncRoot())
        {
            // Byte offset of leftTop inside a plane: all earlier rows plus the bytes before its
            // column.
            long offset = leftTop.getX() * getHeader().getBitDepth() / 8 + getLineSize() * leftTop.getY();
            int byteCount;
            // A region that reaches the right edge reads through the end of its last row;
            // otherwise reading stops at the byte holding the last pixel's final bit. E.g. at 8
            // bits, line size 100, from (10,2) to (50,4): offset 210 and 49 + 300 - 210 + 1 = 140
            // bytes.
            if (rightBottom.getX() == getHeader().getWidth())
            {
                byteCount = (int)(getLineSize() * rightBottom.getY() - offset);
            }
            else
            {
                byteCount = (int)((rightBottom.getX() - 1) * getHeader().getBitDepth() + getHeader().getBitDepth() - 1) / 8 + (int)(getLineSize() * (rightBottom.getY() - 1)) - (int)offset + 1;
            }
            // Clamped to the caller's buffer length; the bytes actually read become the end, and
            // the data starts at index 0.
            int length = MathUtils.min(byteCount, end);
            getContainer().getStream().seek(getDataOffset() + offset + planeSize * channel, 0);
            outBufEnd[0] = getContainer().read(data, 0, length);
            outBufOffset[0] = 0;
        }
    }
}
