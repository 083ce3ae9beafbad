/*
 * Writes a thumbnail resource with ID 0x0409 whose pixel data is stored as three planes, blue then
 * green then red, one byte per pixel per plane. writeData writes the inherited header, then takes
 * the ARGB pixels and requests a buffer of three bytes per pixel. When the buffer has exactly that
 * size, the planes are filled in one pass and written at once; otherwise the same planes are
 * streamed through the buffer in chunks. The buffer is released in a finally block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.ByteArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.BitUtils;

/**
 * Represents thumbnail resource (alt).
 */
public final class Thumbnail4Resource extends ThumbnailResource {

    public Thumbnail4Resource() 
    {
        super();
        setID((short) 0x0409);
    }

    @Override
    public int getMinimalVersion() {
        return 4;
    }

    @Override
    protected void writeData(StreamContainer s)
    {
        writeHeader(s);

        // Alpha is ignored; only the red, green and blue bytes of each ARGB value are used.
        int[] pixels = getThumbnailArgb32Data();
        ByteArray buffer = ByteArrayHelper.allocate(pixels.length * 3);
        try
        {
            int bufferSize = buffer.getLength();
            // The returned length is checked because the buffer can differ from the requested
            // size, and the chunked path below handles that case.
            if (bufferSize == (pixels.length * 3))
            {
                // factor and factorX2 are the start offsets of the green and red planes. Example:
                // pixels 0x00112233 and 0x00445566 give the buffer 33 66 22 55 11 44.
                int factor = pixels.length;
                int factorX2 = factor * 2;
                for (int i = 0; i < pixels.length; i++)
                {
                    int color = pixels[i];
                    byte r = (byte) ((color >> 16) & 0xff);
                    byte g = (byte) ((color >> 8) & 0xff);
                    byte b = (byte) (color & 0xff);

                    // store channels as separate planes: blue, green, red
                    buffer.set(i, Byte.valueOf(b));
                    buffer.set(i + factor, Byte.valueOf(g));
                    buffer.set(i + factorX2, Byte.valueOf(r));
                }

                ByteArrayHelper.write(s.getBaseStream(), buffer, 0, bufferSize);
            }
            else
            {
                // read pixels. make three passes

                // pixel index
                int pixelIndex = 0;

                // buffer index
                int bufferIndex = 0;

                // copy all of them
                int pixelCount = pixels.length;
                // Blue pass: each round fills as much of the free buffer space as pixels remain,
                // and a full buffer is written out and reused from index 0.
                while (pixelCount > 0)
                {
                    int count = BitUtils.min(pixelCount, bufferSize - bufferIndex);
                    pixelCount -= count;

                    for (; count > 0; count--)
                    {
                        // extract blue channel
                        byte b = (byte) (pixels[pixelIndex++] & 0xff);
                        buffer.set(bufferIndex++, Byte.valueOf(b));
                    }

                    // flush
                    if (bufferIndex == bufferSize)
                    {
                        ByteArrayHelper.write(s.getBaseStream(), buffer, 0, bufferSize);
                        bufferIndex = 0;
                    }
                }

                // reset pixel index
                pixelIndex = 0;

                // reset pixel count
                pixelCount = pixels.length;

                // copy all of them
                while (pixelCount > 0)
                {
                    // The green pass continues at the bufferIndex left by the blue pass, so the
                    // planes stay contiguous in the stream. Example with a 4-byte buffer and 3
                    // pixels: blue fills indexes 0 to 2, the first green byte fills index 3 and
                    // triggers a flush, and the other two green bytes land at 0 and 1.
                    int count = BitUtils.min(pixelCount, bufferSize - bufferIndex);
                    pixelCount -= count;

                    for (; count > 0; count--)
                    {
                        // extract green channel
                        byte g = (byte) ((pixels[pixelIndex++] >> 8) & 0xff);
                        buffer.set(bufferIndex++, Byte.valueOf(g));
                    }

                    // flush
                    if (bufferIndex == bufferSize)
                    {
                        ByteArrayHelper.write(s.getBaseStream(), buffer, 0, bufferSize);
                        bufferIndex = 0;
                    }
                }

                // reset pixel index
                pixelIndex = 0;

                // reset pixel count
                pixelCount = pixels.length;

                // copy all of them
                while (pixelCount > 0)
                {
                    // The red pass follows the same pattern. Continuing the example, two red bytes
                    // fill the buffer for a second flush and the last one stays at index 0, so the
                    // final write below emits 1 byte, for 4 + 4 + 1 = 9 bytes in total.
                    int count = BitUtils.min(pixelCount, bufferSize - bufferIndex);
                    pixelCount -= count;

                    for (; count > 0; count--)
                    {
                        // extract red channel
                        byte r = (byte) ((pixels[pixelIndex++] >> 16) & 0xff);
                        buffer.set(bufferIndex++, Byte.valueOf(r));
                    }

                    // flush
                    if (bufferIndex == bufferSize)
                    {
                        ByteArrayHelper.write(s.getBaseStream(), buffer, 0, bufferSize);
                        bufferIndex = 0;
                    }
                }

                // flush remaining bytes into the stream
                ByteArrayHelper.write(s.getBaseStream(), buffer, 0, bufferIndex);
            }
        }
        finally
        {
            ByteArrayHelper.release(buffer);
        }
    }
}
