/*
 * Compresses the pixel bytes passed to write into an in-memory zlib stream. On finish, it cuts the
 * compressed result into ByteBlock chunks and writes them to the output target. All write calls
 * must come before finish, because finish ends and closes the compressor.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.deflate;

import com.belvovio.metadata.internal.imaging.engine.common.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.imaging.engine.common.internal.errors.ImagingException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.engine.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.engine.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.output.OutputTarget;
import com.belvovio.metadata.internal.imaging.engine.common.internal.pixels.PixelStoreOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateWriter implements PixelStoreOptions
{
    private final OutputTarget output;
    private ByteArrayOutputStream buffer;
    private DeflaterOutputStream deflaterStream;
    private int compressionLevel;

    /**
     * The level goes to java.util.zip.Deflater. Compressed bytes build up in the in-memory buffer
     * until finish.
     */
    public DeflateWriter(OutputTarget output, int compressionLevel)
    {
        this.output = output;
        this.compressionLevel = compressionLevel;
        this.buffer = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(compressionLevel);
        this.deflaterStream = new DeflaterOutputStream( buffer, deflater );
    }

    @Override
    public void finish()
    {
        try
        {
            // This pushes the remaining compressed bytes and the stream trailer into the buffer.
            // After it, a further write fails and is reported as an ImagingException.
            this.deflaterStream.finish();
            this.deflaterStream.close();
        }
        catch (IOException e)
        {
            throw new ImagingException("Could not close DeflaterOutputStream");
        }

        // Split the compressed data into blocks and write each one to the output
        MemorySegmentStream stream = new MemorySegmentStream(buffer.toByteArray());
        stream.seek(0L, 0);
        // From here on, buffer names this local array and hides the field. The toByteArray call
        // above still read the field that holds the compressed data.
        byte[] buffer = ArrayAllocator.allocateBytes(32767L);
        int b;
        // Each pass reads at most 32767 bytes, so 70000 compressed bytes become blocks of 32767,
        // 32767 and 4466. The loop stops once read returns 0 or less.
        while ((b = stream.read(buffer, 0, buffer.length)) > 0)
        {
            // Each block is sized to exactly b bytes, so a short last block carries no leftover
            // bytes from the reused read array.
            byte[] bytesOfPolledByteBlock = new byte[b];
            System.arraycopy(buffer, 0, bytesOfPolledByteBlock, 0, b);
            ByteBlock byteBlock = new ByteBlock();
            byteBlock.setData(bytesOfPolledByteBlock);
            byteBlock.writeTo(output);
        }

        stream.close();
    }

    @Override
    public void write(ImageData destData, byte[] srcBuf, Rectangle srcRect, Rectangle dstRect)
    {
        try
        {
            // All of srcBuf is compressed in call order. destData and both rectangles take no
            // part.
            deflaterStream.write(srcBuf, 0, srcBuf.length);
        }
        catch (IOException e)
        {
            throw new ImagingException("Could not write data");
        }
    }
}
