/*
 * Stores raster rows as a zlib stream held in memory. With null data it is set up for writing:
 * encodeFrom pushes bytes through the deflater, and readRawBytes closes it and returns the buffer.
 * With existing data it is set up for reading, and decodeInto inflates one full image of height
 * times bytesPerRow bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.ZlibStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class DeflatedRaster extends RasterDataBase {
    private MemoryStream2 buffer;
    private ZlibStream deflater;

    public DeflatedRaster(byte[] data, Size2 size, int bitsPerSample) {
        super(size.Clone(), bitsPerSample);
        if (data == null) {
            initForWrite();
        } else {
            initForRead(data);
        }
    }

    @Override
    protected boolean copiesInput() {
        // encodeFrom only passes source on to the stream and never changes it, so encodeChecked
        // need not copy it.
        return false;
    }

    @Override
    public byte[] readRawBytes() {
        deflater.close();
        // A buffer of exactly two bytes holds only the header written by initForWrite, so no rows
        // were encoded and an empty array is returned.
        return this.buffer.getLength() == 2L ? new byte[0] : this.buffer.toArray();
    }

    @Override
    public void decodeInto(byte[] target) {
        long length = (long) this.getSize().getHeight() * (long) this.getBytesPerRow();
        StreamStringHelper.validateByteArrayLength(length);
        // A short read means the stream ended before a full image, and it is reported as an error
        // instead of leaving the tail of target unfilled.
        if (deflater.read(target, 0, (int) length) != length) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("ZIP stream was not fully decompressed.");
        }
    }

    @Override
    public void encodeFrom(byte[] source) {
        deflater.write(source, 0, source.length);
    }

    private void initForWrite() {
        buffer = new MemoryStream2();
        // two-byte zlib header
        buffer.writeByte((byte) 72);
        buffer.writeByte((byte) -119);
        deflater = new ZlibStream(buffer, 0, true);
    }

    private void initForRead(byte[] data) {
        buffer = new MemoryStream2(data);
        // skip the two-byte zlib header
        buffer.readByte();
        buffer.readByte();
        deflater = new ZlibStream(buffer, 1, true);
    }
}
