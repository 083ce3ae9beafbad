/*
 * Stores a thumbnail as packed ARGB32 pixels plus header fields under resource ID 1036, and
 * serializes it in one of two ways. Format 0 writes the pixels as three separate byte planes, and
 * any other format writes the bytes of a JPEG encoded from the same pixels. In both cases
 * writeHeader runs first and takes its derived fields from getWidthBytes, getTotalSize and
 * getSizeAfterCompression. getJpegBytes encodes again on every call unless lj has filled
 * jpegCache, and lt empties it. validateValues ties width times height to the pixel array length
 * and accepts only one plane of 24 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z165;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z172;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z177;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p370.z13;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z83;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

public class ThumbnailResource extends ResourceBlock {
    private int format;
    private int width;
    private int height;
    private short bitsPixel;
    private short planesCount;
    private int[] thumbnailArgb32Data;
    private JpegOptions jpegOptions;
    /**
     * Encoded JPEG bytes, set by lj and cleared by lt; while it is null, each getJpegBytes call
     * runs a full encode.
     */
    private byte[] jpegCache;

    // this is all properties except data
    private static final int HEADER_SIZE = 28;

    /**
     * Defaults bitsPixel to 24 and planesCount to 1, the only values validateValues accepts;
     * format keeps its default of 0, so a new instance writes raw planes.
     */
    public ThumbnailResource() {
        jpegOptions = new JpegOptions();
        this.bitsPixel = 24;
        this.planesCount = 1;
        this.setID((short)1036);
    }

    public JpegOptions getJpegOptions() {
        return this.jpegOptions;
    }

    public void setJpegOptions(JpegOptions value) {
        this.jpegOptions = value;
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int value) {
        this.format = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Row stride rounded up to a multiple of 4 bytes: for width 5 at 24 bits, (120 + 31) / 32 * 4
     * = 16 bytes, one more than the 15 the pixels need; for width 160 it is exactly 480.
     */
    public int getWidthBytes() {
        return ((this.width * this.bitsPixel + 31) / 32 * 4);
    }

    public int getTotalSize() {
        return this.getWidthBytes() * this.height * this.planesCount;
    }

    /**
     * Outside format 0 this calls getJpegBytes, so asking for the size encodes the whole thumbnail
     * when nothing is cached.
     */
    public int getSizeAfterCompression() {
        return (this.format == 0) ? this.getTotalSize() : this.getJpegBytes().length;
    }

    public short getBitsPixel() {
        return this.bitsPixel;
    }

    public void setBitsPixel(short value) {
        this.bitsPixel = value;
    }

    public short getPlanesCount() {
        return this.planesCount;
    }

    public void setPlanesCount(short value) {
        this.planesCount = value;
    }

    public int[] getThumbnailArgb32Data() {
        return this.thumbnailArgb32Data;
    }

    public void setThumbnailArgb32Data(int[] value) {
        this.thumbnailArgb32Data = value;
    }

    public Color[] getThumbnailData() {
        return z165.m1(this.thumbnailArgb32Data);
    }

    public void setThumbnailData(Color[] value) {
        this.thumbnailArgb32Data = z165.m1(value);
    }

    @Override
    public int getDataSize() {
        int size = HEADER_SIZE;
        // Adds the JPEG length only when format is exactly 1, otherwise three bytes per pixel,
        // e.g. 28 + 160 * 120 * 3 = 57628 for a 160 x 120 thumbnail.
        if (this.format == 1)
            size += this.getJpegBytes().length;
        else
            size += this.width * this.height * 3;
        return size;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    @Override
    public void validateValues() {
        // A null pixel array counts as length 0, so it passes only when width or height is 0.
        int actualDataLength = (this.thumbnailArgb32Data == null) ? 0 : this.thumbnailArgb32Data.length;
        if (this.width * this.height != actualDataLength) {
            throw new PsdImageResourceException(
                    "The multiplication of width and height properties should correspond to the thumbnail data size.", this);
        }

        if (this.planesCount != 1)
            throw new PsdImageResourceException("Only single plane is supported.", this);
        if (this.bitsPixel != 24)
            throw new PsdImageResourceException("Only 24 bits per pixel is supported.", this);
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        if (this.format == 0) {
            this.writeHeader(streamContainer);

            // One byte per pixel for each of the three planes, e.g. 4 pixels need 12 bytes.
            int temp_Buffer_Size = this.width * this.height * 3;
            // The pixel planes are written as red, green and blue blocks through a shared buffer
            z13 buffer = z172.m1(temp_Buffer_Size);
            try {
                // When buffer.m1() differs from the requested size, the planes are streamed
                // through the buffer in pieces; otherwise all three planes are built in place and
                // written with one call.
                if (buffer.m1() != temp_Buffer_Size) {
                    int bufferOffset = 0;
                    int arrayLength;
                    int dataOffset = 0;
                    int dataLength = this.thumbnailArgb32Data.length;
                    while (dataLength > 0) {
                        // This pass copies arrayLength pixels, chosen by z83.m4 from the pixels
                        // left and the space remaining after bufferOffset.
                        arrayLength = z83.m4(dataLength, buffer.m1() - bufferOffset);

                        dataLength -= arrayLength;
                        for (int i = arrayLength; i > 0; i--) {
                            // Bits 16 to 23 of each pixel form the first plane; for 0xFF336699
                            // this byte is 0x33.
                            byte pixel = (byte) ((this.thumbnailArgb32Data[dataOffset++] >> 16) & 0xFF);
                            buffer.m1(bufferOffset++, pixel);
                        }
                        // The buffer is written out only when full, so a plane's leftover bytes
                        // stay in it and the next plane keeps filling from bufferOffset instead of
                        // from 0.
                        if (bufferOffset == buffer.m1()) {
                            z172.m1(streamContainer.a(), buffer, 0, buffer.m1());
                            bufferOffset = 0;
                        }
                    }
                    // Restarts at the first pixel for the second plane, bits 8 to 15 (0x66 for
                    // 0xFF336699); the third plane below takes the low byte (0x99).
                    dataOffset = 0;
                    dataLength = this.thumbnailArgb32Data.length;
                    while (dataLength > 0) {
                        arrayLength = z83.m4(dataLength, buffer.m1() - bufferOffset);

                        dataLength -= arrayLength;
                        for (int i = arrayLength; i > 0; i--) {
                            byte pixel = (byte) ((this.thumbnailArgb32Data[dataOffset++] >> 8) & 0xFF);
                            buffer.m1(bufferOffset++, pixel);
                        }
                        if (bufferOffset == buffer.m1()) {
                            z172.m1(streamContainer.a(), buffer, 0, buffer.m1());
                            bufferOffset = 0;
                        }
                    }
                    dataOffset = 0;
                    dataLength = this.thumbnailArgb32Data.length;
                    while (dataLength > 0) {
                        arrayLength = z83.m4(dataLength, buffer.m1() - bufferOffset);

                        dataLength -= arrayLength;
                        for (int i = arrayLength; i > 0; i--) {
                            byte pixel = (byte) (this.thumbnailArgb32Data[dataOffset++] & 0xFF);
                            buffer.m1(bufferOffset++, pixel);
                        }
                        if (bufferOffset == buffer.m1()) {
                            z172.m1(streamContainer.a(), buffer, 0, buffer.m1());
                            bufferOffset = 0;
                        }
                    }
                    // Sends whatever the last passes left in the buffer, which may be fewer than
                    // buffer.m1() bytes.
                    z172.m1(streamContainer.a(), buffer, 0, bufferOffset);
                } else {
                    // Places each pixel's three bytes at i, i + n and i + 2n for n pixels, so with
                    // n = 4 the planes occupy 0-3, 4-7 and 8-11; greenOffset holds 2n and receives
                    // the low byte.
                    int dataOffset = this.thumbnailArgb32Data.length;
                    int greenOffset = dataOffset * 2;
                    for (int i = 0; i < this.thumbnailArgb32Data.length; i++) {
                        int pixel = this.thumbnailArgb32Data[i];
                        byte red = (byte) ((pixel >> 16) & 0xFF);
                        byte green = (byte) ((pixel >> 8) & 0xFF);
                        byte blue = (byte) (pixel & 0xFF);
                        buffer.m1(i, red);
                        buffer.m1(i + dataOffset, green);
                        buffer.m1(i + greenOffset, blue);
                    }
                    z172.m1(streamContainer.a(), buffer, 0, buffer.m1());
                }
            } finally {
                // Runs in finally, so z172.m1(buffer) is reached even when a write throws.
                z172.m1(buffer);
            }
        } else {
            // In jpeg_rgb the encoded stream is included
            byte[] jpegBytes = this.getJpegBytes();

            // Header
            this.writeHeader(streamContainer);

            // Unknown length chunk
            streamContainer.write(jpegBytes);
        }
    }

    @Override
    protected void lj() {
        // Encodes once up front, so getDataSize, the header and lI all see the same bytes without
        // encoding again; the cache is filled only for format 1.
        if (this.format == 1)
            this.jpegCache = this.getJpegBytes();
        super.lj();
    }

    @Override
    protected void lt() {
        // Drops the cached bytes, so a later call encodes from the current pixels and options.
        this.jpegCache = null;
        super.lt();
    }

    /**
     * The field widths noted below add up to 6 * 4 + 2 * 2 = 28, matching HEADER_SIZE in
     * getDataSize; in the JPEG path the size-after-compression field comes from getJpegBytes.
     */
    protected void writeHeader(final StreamContainer streamContainer) {
        // 4 - format
        streamContainer.write(z177.m1(this.format));

        // 4 - width
        streamContainer.write(z177.m1(this.width));

        // 4 - height
        streamContainer.write(z177.m1(this.height));

        // 4 - widthBytes
        streamContainer.write(z177.m1(this.getWidthBytes()));

        // 4 - totalSize
        streamContainer.write(z177.m1(this.getTotalSize()));

        // 4 - sizeAfterCompression
        streamContainer.write(z177.m1(this.getSizeAfterCompression()));

        // 2 - bitsPixel
        streamContainer.write(z177.m1(this.bitsPixel));

        // 2 - planesCount
        streamContainer.write(z177.m1(this.planesCount));
    }

    /**
     * Returns jpegCache when it is set. Otherwise it builds a JpegImage of width by height with
     * jpegOptions, stores the ARGB32 pixels over its full bounds, passes the memory stream to
     * im.a, and returns that stream's bytes without putting them in jpegCache.
     */
    private byte[] getJpegBytes() {
        // Returns cached chunk unless it is not set
        byte[] cache = this.jpegCache;
        if (cache == null) {
            MemoryStream jpgStream = new MemoryStream();
            try {
                JpegImage im = new JpegImage(this.jpegOptions, this.width, this.height);
                try {
                    im.a(true);
                    im.saveArgb32Pixels(im.getBounds(), this.thumbnailArgb32Data);
                    im.a(jpgStream);
                } finally {
                    im.close();
                }
                cache = jpgStream.toArray();
            } finally {
                jpgStream.dispose();
            }
        }

        return cache;
    }
}
