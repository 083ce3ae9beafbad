/*
 * Packs a rectangle of ARGB pixels into one byte block: a header (channel count, a length field,
 * the bounds, bit depth 24), then one record each for the red, green and blue planes, then
 * zero-filled trailing bytes. Each setPixels call copies its input and encodes at once, so
 * getEncodedData and getEncodedSize match the last pixels set. The constructor sets a 4x1 default,
 * so encoded data exists from construction. encode writes a placeholder for the length and patches
 * it once the end is known.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;

public class IndexedImageEncoder {
    
    private int[] pixels;
    private byte[] encodedData;

    private final int bitDepth;
    private final int channelCount;
    private short colorType;
    private Rectangle2 bounds = new Rectangle2();

    public IndexedImageEncoder() {
        this.channelCount = 3;
        this.bitDepth = 24;
        Rectangle2 pixelArrayBounds = new Rectangle2(0, 0, 4, 1);
        this.setPixels(new int[] { 0xff000000, 0xffffffff, 0xffffffff, 0xffffffff }, pixelArrayBounds);
    }

    /**
     * Returns the stored array itself; changing it does not update encodedData until setPixels
     * runs again.
     */
    public final int[] getPixels() {
        return pixels;
    }

    public final int getEncodedSize() {
        return encodedData.length;
    }
    
    public final void setPixels(int[] pixelArray, Rectangle2 pixelArrayBounds) {
        // splitChannels sizes each plane by the bounds area and indexes it by pixel position, so
        // the area must equal the array length: a 4x1 bounds needs exactly 4 pixels.
        if (pixelArrayBounds.getWidth() * pixelArrayBounds.getHeight() != pixelArray.length) {
            throw new InvalidArgumentException("Pixels array length must be equal to bounds area");
        }
        // Both inputs are copied, so later changes by the caller cannot drift from the encoded
        // bytes.
        this.bounds = pixelArrayBounds.copy();
        this.pixels = ArrayCopy.cloneArray(pixelArray);

        this.encode();
    }

    public final byte[] getEncodedData() { return encodedData; }

    private byte[][] splitChannels() {
        int cSize;
        byte[][] data = new byte[3][];

        cSize = bounds.getWidth() * bounds.getHeight();
        for (int i = 0; i < 3; i++) {
            data[i] = new byte[cSize];
        }

        for (int i = 0; i < getPixels().length; i++) {
            // The shifts take bits 16-23, 8-15 and 0-7 as red, green and blue, and alpha is
            // dropped. For 0xffffffff each plane gets 0xFF, and for 0xff000000 each gets 0.
            data[0][i] = (byte) ((pixels[i] >> 16) & 0xFF);
            data[1][i] = (byte) ((pixels[i] >> 8) & 0xFF);
            data[2][i] = (byte) (pixels[i] & 0xFF);
        }

        return data;
    }

    private static int getRowPadding(short colorType) {
        // colorType is never assigned here, so it keeps its default 0 and encode gets 24.
        if (colorType == 7) {
            return 0;
        }

        return 24;
    }

    private void encode() {
        int rowPadding;

        // create new stream to perform writing operations
        ByteStream ms = new ByteStream();
        final OffsetStream stream = new OffsetStream(ms, true);
        try {
            int dataLength = 0, chunkPosition = 0;
            byte[] zeroBytes = new byte[4];
            byte[] arrZ = new byte[32];

            // write header fields
            chunkPosition = (int) stream.getPosition();
            stream.write(BitConverter.getBytes(this.channelCount));
            // Placeholder for the total length, overwritten at chunkPosition + 4 after everything
            // else is written.
            stream.write(BitConverter.getBytes(0));
            writeBounds(stream);
            stream.write(BitConverter.getBytes(this.bitDepth));

            byte[][] channelsArrays = this.splitChannels();
            // write data of each channel
            int cSize = this.bounds.getWidth() * this.bounds.getHeight();
            for (int i = 0; i < 3; i++) {
                stream.write(BitConverter.getBytes(1));

                // With four-byte ints and two-byte shorts, 23 counts the bytes written after this
                // field before the channel data: 4 + 16 + 2 + 1.
                stream.write(BitConverter.getBytes(cSize + 23));

                stream.write(BitConverter.getBytes(8));

                // write bounds
                writeBounds(stream);

                // write depth
                stream.write(BitConverter.getBytes((short) 8));

                stream.write(new byte[] { 0 });

                // write data
                stream.write(channelsArrays[i]);
            }

            // write zero-filled blocks
            for (int i = 0; i < 2; i++) {
                stream.write(arrZ);
            }

            // write padding
            rowPadding = getRowPadding(this.colorType);
            // With the padding of 24, this adds 20 zero bytes.
            arrZ = new byte[rowPadding - 4];
            stream.write(arrZ);

            // Measured before the four trailing zero bytes, so they are not counted in the stored
            // length.
            dataLength = (int) (stream.getPosition()) - chunkPosition;

            // write data length
            stream.write(zeroBytes);
            // Seeks back past the four-byte channel count to overwrite the placeholder with
            // dataLength.
            stream.setPosition(chunkPosition + 4L);
            stream.write(BitConverter.getBytes(dataLength));

            encodedData = stream.toBytes();
        } finally {
            stream.close();
        }
    }

    private void writeBounds(OffsetStream stream) {
        // The header and each channel record use this same order: top, left, bottom, right.
        stream.write(BitConverter.getBytes(bounds.getTop()));
        stream.write(BitConverter.getBytes(bounds.getLeft()));
        stream.write(BitConverter.getBytes(bounds.getBottom()));
        stream.write(BitConverter.getBytes(bounds.getRight()));
    }
    
}
