/*
 * Inflates one chunk from a ByteSource into a ByteBuf and reports the result as a DecodedImage.
 * decompress wraps the chunk bytes in a SeekableStream and sets up InflateBlocks over it. It takes
 * the zlib path when verifyChecksum is true and the raw path otherwise, and closes the stream on
 * every exit. The zlib path checks the two header bytes, inflates, and computes Adler-32 over the
 * output; when withHeaders is set it also compares that checksum with the four trailer bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.zlib;

import com.belvovio.metadata.internal.imaging.raster2.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.core.coreexceptions.compressors.CompressionException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffers.ByteBuf;
import com.belvovio.metadata.internal.c.a.i.internal.deflate.Adler32;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.ByteChunk;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.ByteSource;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.DecodedImage;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.MemoryStream2;

/**
 * Decoder zlib/deflate
 */
public class ZlibDecoder {
    private final ByteSource source;
    private final boolean verifyChecksum;
    private final byte[] headerBuf = new byte[4];
    private InflateBlocks inflater;
    private boolean hasDictionary;
    private long adler;
    private SeekableStream reader;

    public ZlibDecoder(ByteSource byteSource, boolean verifyChecksum) {
        this.source = byteSource;
        this.verifyChecksum = verifyChecksum;
    }

    public final DecodedImage decompress(ByteBuf buffer, int index, int length, boolean withHeaders) {
        final ByteChunk chunk = this.source.getChunk();
        // A nonzero chunk status skips decoding: the image is marked incomplete and its count
        // carries the chunk's errorCode instead of a byte count.
        if (chunk.status != 0) {
            DecodedImage image = new DecodedImage();
            image.setComplete(false);
            image.setCount(chunk.errorCode);
            return image;
        }

        this.reader = new SeekableStream(new MemoryStream2(chunk.data, 0, chunk.length), true);
        try {
            this.inflater = new InflateBlocks(this.reader);
            this.inflater.init();

            if (this.verifyChecksum) {
                return this.decodeZlib(buffer, index, length, withHeaders);
            } else {
                return decodeRaw(buffer, index, length);
            }
        } finally {
            this.reader.close();
        }
    }

    private DecodedImage decodeZlib(ByteBuf buffer, int index, int length, boolean withHeaders) {
        // The adler field persists across calls, so it is reset here to 1, the Adler-32 start
        // value, for each stream.
        adler = 1;

        // 1) if deflated data is zlib format then read header details
        if (reader.read(headerBuf, 0, 2) != 2)
            throw new EndOfStreamException2("Can't read the header bytes.");

        int cmf = headerBuf[0] & 0xff;
        byte cm = (byte) (cmf & 0x0F); // low nibble of CMF
        byte CINFO = (byte) ((cmf & 0xF0) >> 4); // high nibble of CMF
        int flg = headerBuf[1] & 0xff; // FLG
        byte FDICT = (byte) ((flg & 0x20) >> 5); // bit 5 of FLG
        // CMF * 256 + FLG must be divisible by 31. For header bytes 0x78 0x9C this is 30876 = 31 *
        // 996, giving CM 8 and CINFO 7, which pass the checks below.
        if (((cmf << 8) | flg) % 31 != 0)
            throw new CompressionException("Check bits for CMF and FLG error");

        this.hasDictionary = (FDICT & 0xff) > 0;
        if (hasDictionary) {
            // todo: Preset dictionary
        }

        DecodedImage decodedImage = new DecodedImage();

        switch (cm & 0xff) {
            case 8:
                if ((CINFO & 0xff) > 7)
                    throw new CompressionException("Window size value must be less than or equal to 7.");

                // 2) Decompress deflated data
                int count = inflater.decode(buffer, index, length - index);
                if (inflater.isDone()) {
                    adler = Adler32.update(adler, buffer, index, count);
                    decodedImage.setCount(count);
                } else {
                    decodedImage.setComplete(false);
                    return decodedImage;
                }

                // Without headers the trailer is never read and the computed checksum is not
                // compared.
                if (!withHeaders) {
                    decodedImage.setComplete(true);
                    return decodedImage;
                }

                // 3) Check adler-32
                if (reader.read(headerBuf, 0, 4) != 4)
                    throw new EndOfStreamException2("Can't read the Adler-32 checksum bytes.");

                // The trailer is big-endian, so a checksum of 0x00620062 must appear as the bytes
                // 00 62 00 62.
                boolean checksumIsValid = (adler & 0xFF) == (headerBuf[3] & 0xff)
                        && ((adler >> 8) & 0xFF) == (headerBuf[2] & 0xff)
                        && ((adler >> 16) & 0xFF) == (headerBuf[1] & 0xff)
                        && ((adler >> 24) & 0xFF) == (headerBuf[0] & 0xff);

                if (!checksumIsValid) {
                    throw new CompressionException("Incorrect checksum.");
                }

                decodedImage.setComplete(true);
                return decodedImage;

            case 15:
                throw new NotSupportedException3("CM (Compression method) = 15 is reserved.");
            default:
                throw new CompressionException("Unknown compression method.");
        }
    }

    private DecodedImage decodeRaw(ByteBuf buffer, int index, int length) {
        DecodedImage decodedImage = new DecodedImage();
        // No header is read, and the image is marked complete whether or not the inflater reports
        // done.
        decodedImage.setCount(inflater.decode(buffer, index, length - index));
        decodedImage.setComplete(true);
        return decodedImage;
    }
}
