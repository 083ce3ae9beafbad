/*
 * Packs int pixel values into planar byte data and passes each filled block to writeBlock, which
 * subclasses implement to store the block at a stream offset. allocateBuffer must run before
 * writeRegion, which fills rowBuffer chunk by chunk through the Holder converter. The buffer fill
 * level and the next write position persist between writeRegion calls. A region that ends
 * mid-buffer is therefore continued by the next call, and it is flushed when the buffer fills,
 * when the image's bottom-right corner is reached, or when several channel planes are written.
 * dispose runs onFinish at most once.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ObjectReleaser;
import com.belvovio.metadata.internal.c.a.cd.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;

public abstract class BufferedRasterBase extends RasterImage2 implements AbsFunction
{

    /**
     * Holds the byte size of one channel plane, line size times image height, so channel n's bytes
     * start n times this value past position.
     */
    private final long streamOffset;
    private final Holder converter;
    /**
     * The header's channel count for colour modes 3, 4 and 9, otherwise 1; with 1, flushBuffer
     * copies the same bytes into every header channel's plane.
     */
    private final int channelCount;
    /**
     * True for 1-bit images whose width is not a multiple of 8, where each row ends in a partly
     * used byte that must be skipped.
     */
    private final boolean hasBitPadding;
    private byte[] rowBuffer;
    /**
     * Usable length of rowBuffer; above 8 bits it is cut to whole samples so a flush never splits
     * one.
     */
    private int bufferLength;
    /**
     * Next free byte in rowBuffer, kept between writeRegion calls so a partly filled buffer is
     * continued.
     */
    private int bufferOffset;
    /**
     * Stream offset where rowBuffer's first byte belongs in plane 0; it starts at the data offset
     * and advances only by flushed bytes.
     */
    private long position;
    private boolean finished;

    BufferedRasterBase(StreamContainer container, long streamOffset, ImageHeader header, Holder converter)
    {
        super(container, streamOffset, header);
        this.converter = converter;
        this.streamOffset = getLineSize() * header.getHeight();
        this.position = getDataOffset();
        this.hasBitPadding = header.getBitDepth() == 1 && (header.getWidth() % 8) != 0;
        switch (getHeader().getColorMode())
        {
            case 3:
            case 4:
            case 9:
                channelCount = getHeader().getChannelCount();
                break;
            default:
                channelCount = 1;
                break;
        }
    }

    public Rectangle getBounds()
    {
        return new Rectangle(0, 0, getHeader().getWidth(), getHeader().getHeight());
    }

    @Override
    public void dispose()
    {
        // Later dispose calls skip onFinish because finishOnce records that it already ran.
        finishOnce(true);
        ObjectReleaser.release(this);
    }

    @Override
    public final void allocateBuffer()
    {
        int size = getLineSize() * getHeader().getHeight();
        rowBuffer = (byte[])(byte[])ArrayFactory.getAllocator(0).allocate(byte.class, size);
        bufferLength = rowBuffer.length;
        // With 16-bit samples byteCount is 2, so a 1001-byte buffer gets bufferLength 1000; a
        // 1-byte buffer gives 0, which is rejected because no whole sample fits.
        if (getHeader().getBitDepth() > 8)
        {
            int byteCount = getHeader().getBitDepth() / 8;
            bufferLength = rowBuffer.length / byteCount * byteCount;
            if (bufferLength == 0)
            {
                throw new FrameworkException("Too small bytes allocated. Cannot continue execution.");
            }
        }
        afterAllocate();
    }

    protected void afterAllocate()
    { }

    @Override
    public void writeRegion(Rectangle region, int[] data, Point detectedLeftTop, Point detectedRightBottom)
    {
        int written = 0;
        int width = region.getWidth();
        int x = region.getLeft();
        short bitDepth = getHeader().getBitDepth();
        int widthInBytes = getHeader().getWidth();
        int length = data.length;
        CancellationToken token = CancellationTokens.getCurrent();
        for (int ch = 0; ch < channelCount; ch++)
        {
            if (token != null && token.isCancelled())
            {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int i = 0;
            // Channel ch's plane begins streamOffset times ch bytes after the plane-0 position.
            long position2 = this.position + streamOffset * ch;
            while (i < length)
            {
                if (token != null && token.isCancelled())
                {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                // Image column of pixel i; the region data is row-major with width pixels per row.
                int xX = i % width + x;
                // Bit offset of that pixel inside its byte; e.g. at 1 bit per pixel, column 10
                // starts 2 bits into byte 1.
                int validBitCount = xX * bitDepth % 8;
                int dataLen = (bufferLength - bufferOffset) * 8 - validBitCount;
                int pixelCount = dataLen / bitDepth;
                if (hasBitPadding)
                {
                    // Stops at the row end so the padding byte can be skipped; widthInBytes holds
                    // the header width in pixels.
                    pixelCount = MathUtils.min(pixelCount, widthInBytes - xX);
                }
                pixelCount = MathUtils.min(pixelCount, length - i);
                converter.convertRow(ch, data, i, pixelCount, rowBuffer, bufferOffset, validBitCount);
                i += pixelCount;
                // Integer division drops a trailing partial byte so later pixels keep filling it;
                // e.g. 10 pixels at 1 bit from bit 0 advance 1 byte.
                bufferOffset += (validBitCount + pixelCount * bitDepth) / 8;
                if (this.hasBitPadding && (xX + pixelCount == widthInBytes))
                {
                    // In that example the row's second, partly used byte is skipped here, giving 2
                    // bytes per row.
                    bufferOffset++;
                }
                if (bufferOffset == bufferLength)
                {
                    flushBuffer(ch, position2);
                    written += bufferOffset;
                    position2 += bufferOffset;
                    bufferOffset = 0;
                }
            }
            if (bufferOffset > 0)
            {
                // Leftover bytes are flushed now when each channel has its own plane, since the
                // next channel reuses the buffer, or when the region ends at the image's
                // bottom-right corner; otherwise they wait for the next call.
                boolean writeWholeRow = channelCount > 1;
                // image will be read channel per line
                writeWholeRow |= detectedRightBottom.getX() == widthInBytes && detectedRightBottom.getY() == getHeader().getHeight();
                if (writeWholeRow)
                {
                    flushBuffer(ch, position2);
                    written += bufferOffset;
                    bufferOffset = 0;
                }
            }
        }
        // written sums bytes over all channels, so dividing by channelCount advances the plane-0
        // position by one plane's share; unflushed bytes are not counted, which keeps position
        // matched to rowBuffer's first byte.
        this.position += written / channelCount;
    }

    protected abstract void writeBlock(int channelNumber, long offset, byte[] data, int length);

    protected void onFinish()
    { }

    /**
     * finished is set in finally, so an onFinish that throws is still never run again.
     */
    private void finishOnce(boolean isExplicitDispose)
    {
        if (!finished)
        {
            try
            {
                if (isExplicitDispose)
                {
                    onFinish();
                }
            }
            finally
            {
                finished = true;
            }
        }
    }

    private void flushBuffer(int channelNumber, long position2)
    {
        if (channelCount == 1)
        {
            // One converted plane is written to every header channel, each at its own plane
            // offset.
            for (int i = 0; i < getHeader().getChannelCount(); i++)
            {
                writeBlock(i, position2 + streamOffset * i, rowBuffer, bufferOffset);
            }
        }
        else
        {
            // image was read channel per line
            writeBlock(channelNumber, position2, rowBuffer, bufferOffset);
        }
    }

}
