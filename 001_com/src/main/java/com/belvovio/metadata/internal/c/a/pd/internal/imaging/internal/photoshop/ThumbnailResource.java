/*
 * Converts a thumbnail between a packed int pixel array with bounds and a byte block. The block is
 * a header, five channel blocks and 26 trailing bytes. Parsing reads the header, decodes the first
 * three channel blocks, raw or RLE, into byte slots of each pixel, steps over empty blocks, and
 * keeps the consumed prefix as rawData. setPixelsWithBounds goes the other way: it stores pixels
 * and bounds, then calls encode, which rebuilds rawData from three uncompressed planes and two
 * empty blocks and patches in the total length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.RleDecoder;

/**
 * Thumbnail resource;
 */
public class ThumbnailResource {
    private int[] pixels;
    private byte[] rawData;

    private final int bitsPerPixel;
    private Rectangle2 bounds = new Rectangle2();
    private final int version;

    /**
     * Empty constructor;
     */
    public ThumbnailResource() {
        // Starts from a 4 × 1 image, one opaque black pixel followed by three opaque white ones,
        // so bounds and rawData are set from the start. encode makes this block 221 bytes long.
        this.version = 3;
        this.bitsPerPixel = 24;

        Rectangle2 bounds = new Rectangle2(0, 0, 4, 1);
        int[] array1 = new int[]{0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
        this.setPixelsWithBounds(array1, bounds);
    }

    /**
     * Constructor based on original file data;
     * 
     * Structure (bytes count):
     * 4 - version
     * 4 - total data length
     * 16 - bounds (left, top, right, bottom)
     * 4 - bitsPerPixel
     * xx - channel blocks; the first three hold the B, G and R planes
     *
     * @param rawData raw resource bytes
     */
    public ThumbnailResource(byte[] rawData) {
        int offset = 0;
        this.version = BigEndianConverter.readInt32(rawData, offset);
        // Read Global Data count size
        BigEndianConverter.readInt32(rawData, 4);

        offset += 8;
        this.bounds = readBounds(rawData, offset);

        offset += 16;
        this.bitsPerPixel = BigEndianConverter.readInt32(rawData, offset);

        offset += 4;

        // pixelCount is capped at a quarter of Integer.MAX_VALUE because the buffer below needs
        // four bytes per pixel; 600,000,000 pixels would overflow pixelCount * 4.
        int pixelCount = checkedArea(this.bounds);
        if (pixelCount > Integer.MAX_VALUE / 4) {
            throw new ImagingException("Thumbnail bounds are too large");
        }

        byte[] bigRgbPixels = new byte[pixelCount * 4];
        this.pixels = new int[pixelCount];
        final int channelsCount = 5;
        for (int plane = 0; plane <= channelsCount - 1; plane++) {
            // Each channel block has a length at +4 that counts the bytes after the first 8. A
            // zero length marks an empty block of 31 bytes, the size of the empty blocks that
            // encode writes.
            int length = BigEndianConverter.readInt32(rawData, offset + 4);
            if (length == 0) {
                offset += 12 + 19;
            } else if (plane <= channelsCount - 3) {
                //Skip last 2 channels (mask bitmasks)
                int[] offsetRef = new int[]{offset};
                PixelResult<byte[], Rectangle2> result =
                        decodeChannel(rawData, length, offsetRef);
                offset = offsetRef[0];
                byte[] channelPixels = result.getData();
                // The copy is limited by the channel's own area, the decoded length and the
                // thumbnail area, so a 10 × 10 channel in an 8 × 8 thumbnail copies only 64 bytes.
                // Plane p fills byte 2 - p of each 4-byte pixel, so plane 1 of pixel 5 lands at
                // index 21.
                int channelPixelsCount = Math.min(Math.min(checkedArea(result.getBounds()), channelPixels.length),
                        pixelCount);
                // Fill RGB color bytes
                for (int i = 0; i < channelPixelsCount; i++)
                    bigRgbPixels[i * 4 + (2 - plane)] = channelPixels[i];
            }
        }

        // Skips the 26 trailing bytes, which match the 22 plus 4 zero bytes that encode writes.
        // The consumed prefix is copied as rawData, and an offset past the end of the input is
        // rejected.
        offset += 26;
        if (offset < 0 || offset > rawData.length) {
            throw new ImagingException("Thumbnail data is truncated");
        }
        this.rawData = new byte[offset];
        System.arraycopy(rawData, 0, this.rawData, 0, offset);

        // Set alpha values
        for (int i = 0; i < bigRgbPixels.length; i++)
            if ((i % 4) == 3)
                bigRgbPixels[i] = -1; // fully opaque

        // Convert big to little endian
        ByteArrayConverter.bigEndian.decodeInts(bigRgbPixels, 0, this.pixels, 0, bigRgbPixels.length);
    }

    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Unlike setPixelsWithBounds, this neither checks the length against the bounds nor calls
     * encode, so getRawData and getDataLength keep returning the previous block.
     */
    public final void setPixels(int[] value) {
        this.pixels = value;
    }

    public final Rectangle2 getBounds() {
        return this.bounds;
    }

    public final int getVersion() {
        return this.version;
    }

    public final int getDataLength() {
        return rawData.length;
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    public final void setPixelsWithBounds(int[] pixels, Rectangle2 bounds) {
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new ImagingException("Pixels array length must be equal to bounds area");
        }

        this.bounds = bounds.Clone();
        this.pixels = ArrayUtils.copyArray2(pixels);

        encode();
    }

    /**
     * Within a block the length sits at +4, the bounds at +12, a 16-bit value at +28 and the
     * compression flag at +30. Pixel data starts 31 bytes in, after the first 8 bytes and a
     * 23-byte header. Both branches move the offset past the whole block, 8 + dataLength bytes.
     */
    private static PixelResult<byte[], Rectangle2> decodeChannel(byte[] rawData, int dataLength, int[] offset) {
        // Not used, data length is enough
        BigEndianConverter.readInt32(rawData, offset[0] + 8);

        Rectangle2 channelBound = readBounds(rawData, offset[0] + 12);
        BigEndianConverter.readInt16(rawData, offset[0] + 28);
        boolean isRleCompressed = TypeConverter.toBoolean(rawData[offset[0] + 30]);

        // The end check uses long arithmetic so that a large length cannot wrap. A length under 23
        // would leave no room for the header.
        if (dataLength < 23 || (long) offset[0] + 8 + dataLength > rawData.length) {
            throw new ImagingException("Invalid thumbnail channel length");
        }

        byte[] pixels = new byte[checkedArea(channelBound)];

        // The compressed stream follows the header and a further width * 2 bytes. With length 100
        // and width 10, it is 100 - 23 - 20 = 57 bytes, starting 51 bytes into the block.
        if (isRleCompressed) {
            // Skip RLE header
            long rleStreamLength = (long) dataLength - 23 - (long) channelBound.getWidth() * 2;
            if (rleStreamLength < 0) {
                throw new ImagingException("Invalid thumbnail channel length");
            }
            int streamLength = (int) rleStreamLength;
            byte[] bytes = new byte[streamLength];
            System.arraycopy(rawData, offset[0] + 8 + 23 + channelBound.getWidth() * 2, bytes, 0, streamLength);

            MemoryStream2 ms = new MemoryStream2(bytes);
            DataStream source = new DataStream(ms);

            source.setPosition(0);

            RleDecoder rle_decoder = new RleDecoder(source, streamLength);
            try {
                rle_decoder.decode(pixels, 0, pixels.length);
            } finally {
                rle_decoder.close();
            }

            offset[0] += 8 + dataLength;
        } else {
            // Uncompressed data is copied as it is and must fit the channel's area; shorter data
            // leaves the rest of the plane zero.
            if (dataLength - 23 > pixels.length) {
                throw new ImagingException("Invalid thumbnail channel length");
            }
            System.arraycopy(rawData, offset[0] + 8 + 23, pixels, 0, dataLength - 23);
            offset[0] += 8 + dataLength;
        }

        return new PixelResult<>(pixels, channelBound);
    }

    /**
     * Splits each packed pixel into three planes taken from bits 16–23, 8–15 and 0–7, in that
     * order, and drops the top byte. Plane size comes from the bounds, so there must be no more
     * pixels than the bounds area.
     */
    private byte[][] splitChannels() {
        final byte[][] planes = new byte[3][];

        // Separate pixels into 3 planes (R, G, B)

        Rectangle2 rect = this.bounds;
        int channelPixelCount = rect.getWidth() * rect.getHeight();

        for (int planeIndex = 0; planeIndex < 3; planeIndex++)
            planes[planeIndex] = new byte[channelPixelCount];

        int[] pixels = this.getPixels();

        for (int pixelIndex = 0; pixelIndex < pixels.length; pixelIndex++) {
            planes[0][pixelIndex] = (byte) ((this.pixels[pixelIndex] >> 16) & 0xFF);
            planes[1][pixelIndex] = (byte) ((this.pixels[pixelIndex] >> 8) & 0xFF);
            planes[2][pixelIndex] = (byte) (this.pixels[pixelIndex] & 0xFF);
        }

        return planes;
    }

    /**
     * Lays out the block that the byte-array constructor parses, in this order: version, a length
     * placeholder, bounds, bits per pixel, three channel blocks with 31-byte headers, two empty
     * 31-byte blocks and 26 trailing zero bytes.
     */
    private void encode() {
        MemoryStream2 ms = new MemoryStream2();
        DataStream source = new DataStream(ms, true);

        try {
            int offset = (int) source.getPosition();

            source.write(BigEndianConverter.toBytes(this.version));
            //Will be filled, resource data total byte count (index 4)
            source.write(BigEndianConverter.toBytes(0));

            writeBounds(source);
            source.write(BigEndianConverter.toBytes(this.bitsPerPixel));

            byte[][] image_channels_raw = splitChannels();

            // Write pixel information: 3 raw channels with specified headers
            Rectangle2 rect = this.bounds;
            final int channelLength = rect.getWidth() * rect.getHeight();

            for (int i = 0; i < 3; i++) {
                final byte[] ch = image_channels_raw[i];

                source.write(BigEndianConverter.toBytes(1));
                source.write(BigEndianConverter.toBytes(channelLength + 23));
                source.write(BigEndianConverter.toBytes(8));//0x08
                writeBounds(source);

                source.write(BigEndianConverter.toBytes((short) 8));//0x08
                source.write(new byte[] { 00 });

                source.write(ch);
            }

            // Two empty channel blocks
            byte[] binaryNullHeader = new byte[31];
            for (int i = 0; i < 2; i++) {
                source.write(binaryNullHeader);
            }

            source.write(new byte[22]);

            // The total is taken before the final four zero bytes are written. For the default 4 ×
            // 1 image, 217 is stored at offset 4 while the block holds 221 bytes.
            int totalSize = (int) source.getPosition() - offset;
            // Fill data count
            source.write(new byte[] { 0, 0, 0, 0 });
            source.setPosition(offset + 4);
            source.write(BigEndianConverter.toBytes(totalSize));

            //Get generated full resource as byte array
            this.rawData = source.toBytes();
        } finally {
            source.close();
        }
    }

    /**
     * Rejects negative sizes, which readBounds yields when right is less than left. The area is
     * computed as a long, so 50,000 × 50,000 is rejected rather than wrapping; a zero area is
     * allowed.
     */
    private static int checkedArea(Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (width < 0 || height < 0) {
            throw new ImagingException("Invalid thumbnail bounds");
        }

        long area = (long) width * height;
        if (area > Integer.MAX_VALUE) {
            throw new ImagingException("Thumbnail bounds are too large");
        }

        return (int) area;
    }

    /**
     * Reads left, top, right and bottom and turns the edges into a size: 2, 3, 10, 7 gives a
     * rectangle at (2, 3) with width 8 and height 4.
     */
    private static Rectangle2 readBounds(byte[] rawData, int offset) {
        int left = BigEndianConverter.readInt32(rawData, offset);
        int top = BigEndianConverter.readInt32(rawData, offset + 4);
        int right = BigEndianConverter.readInt32(rawData, offset + 8);
        int bottom = BigEndianConverter.readInt32(rawData, offset + 12);
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    private void writeBounds(DataStream dataStream) {
        dataStream.write(BigEndianConverter.toBytes(this.bounds.getTop()));
        dataStream.write(BigEndianConverter.toBytes(this.bounds.getLeft()));
        dataStream.write(BigEndianConverter.toBytes(this.bounds.getBottom()));
        dataStream.write(BigEndianConverter.toBytes(this.bounds.getRight()));
    }
}
