/*
 * Receives interleaved pixel bytes for a region and spreads them into the encoder's per-channel
 * sample arrays. Each row is padded to the stride by repeating its last pixel. When the region
 * reaches the tile bottom, its last row is repeated down to the aligned row count. When a region
 * reaches both the right and bottom edges of the tile, the frame header is written for scan modes
 * 0 and 1 and the tile is encoded.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ImageBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.SampleArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.LosslessJpegEncoder;
import com.belvovio.metadata.internal.common.api.imaging.internal.jpeginfo.JpegImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;

// Fills the encoder tile with pixel data.
public class TileBufferRenderer implements ImageDecodeOptions {
    /**
     * Bit output that receives the frame header before encoding.
     */
    private final BitWriter target;
    private final ColorType pixelFormat;
    private final LosslessJpegEncoder tileSource;

    public TileBufferRenderer(BitWriter target, ColorType pixelFormat, LosslessJpegEncoder tileSource) {
        this.target = target;
        this.pixelFormat = pixelFormat;
        this.tileSource = tileSource;
    }

    @Override
    public void writePixels(Rectangle imageBounds, byte[] pixels, Point start, Point end, ColorMap colorMap) {
        throw new NotImplementedException();
    }

    @Override
    public void writePixels(Rectangle imageBounds, byte[] pixels, Point start, Point end) {
        int samples = pixelFormat.getChannelCount();
        // Images with more than one channel are treated as colour images.
        boolean isColorImage = samples > 1;

        // Row length, aligned to the MCU size for color images.
        int stride = isColorImage ? IntMath.alignUp(tileSource.getState().getFrameHeader().getWidth() & 0xFFFF,
                tileSource.getState().getFrameHeader().getMcuWidth()) : tileSource.getState().getFrameHeader().getWidth() & 0xFFFF;

        // For colour images, stride and rows are rounded up to MCU multiples, and & 0xFFFF reads
        // the header sizes as unsigned 16-bit values. Example: width 100 with MCU width 16 gives a
        // stride of 112.
        int rows = isColorImage ? IntMath.alignUp(tileSource.getState().getFrameHeader().getHeight() & 0xFFFF,
                tileSource.getState().getFrameHeader().getMcuHeight()) : tileSource.getState().getFrameHeader().getHeight() & 0xFFFF;

        // Index of the first sample of the current row in the tile
        int lut = (imageBounds.getTop() - tileSource.getBounds().getTop()) * stride
                + imageBounds.getLeft() - tileSource.getBounds().getLeft();

        // Source index.
        int srcIndex = 0;

        // Sample representation.
        int representation = tileSource.getState().getImageInfo().getSampleRepresentation();

        int width = imageBounds.getWidth();
        int height = imageBounds.getHeight();

        // Sample arrays.
        SampleArray[] arrays = tileSource.getSamples();

        // Copy samples of each pixel.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < samples; k++) {
                    // Each channel uses its own bit depth.
                    int bits = pixelFormat.getBitsPerChannel()[k];
                    SampleArray array = arrays[k];
                    byte value = pixels[srcIndex];

                    // Sub-byte channels are narrowed. Representation 0 keeps the top bits, so 4
                    // bits of 0xB7 gives 0xB. Representation 1 keeps the low bits, giving 0x7. Any
                    // other representation throws.
                    if (bits < 8) {
                        switch (representation) {
                            case 0:
                                value = (byte) ((value & 0xFF) >> (8 - bits));
                                break;
                            case 1:
                                value = (byte) (value & 0xFF & ((1 << bits) - 1));
                                break;
                            default:
                                throw new ArgumentOutOfRangeException();
                        }
                    }

                    // Source samples are interleaved, while each channel goes to its own array at
                    // the same index, stored as an unsigned value.
                    array.set(lut + x, (short) (value & 0xFF));
                    // srcIndex advances once per sample, so pixels must hold width times height
                    // times samples bytes.
                    srcIndex++;
                }
            }

            // Alligning image data
            int pos = lut + (width - 1);
            // Fills the rest of the row, up to the stride measured from the region's left offset
            // in the tile, with the row's last pixel. Example: stride 112, offset 0 and width 100
            // copy column 99 into columns 100 to 111.
            for (int x = width; x < stride - (imageBounds.getLeft() - tileSource.getBounds().getLeft()); x++) {
                for (int k = 0; k < samples; k++) {
                    SampleArray arr = arrays[k];
                    arr.set(lut + x, arr.get(pos));
                }
            }

            // Moves to the next row, one full stride further on.
            lut += stride;
        }

        // Fill remaining space for iterative mode, when image not start on 0 coordinate.
        if (imageBounds.getBottom() == tileSource.getBounds().getBottom()) {
            // When the region reaches the tile bottom, the last written row is copied into every
            // row below it up to the aligned count. Example: bottom at 100 with 112 rows copies
            // row 99 into rows 100 to 111.
            int src = (imageBounds.getBottom() - tileSource.getBounds().getTop() - 1) * stride;
            int dst = (imageBounds.getBottom() - tileSource.getBounds().getTop()) * stride;

            for (int i = height + imageBounds.getTop() - tileSource.getBounds().getTop(); i < rows; i++) {
                for (int k = 0; k < samples; k++) {
                    SampleArray array = arrays[k];
                    ImageBuffer.copy(array, src, array, dst, stride);
                }

                dst += stride;
            }
        }

        // The tile is encoded only once a call reaches both its right and bottom edges, so the
        // region covering that corner must be written last.
        boolean last = imageBounds.getRight() == tileSource.getBounds().getRight()
                && imageBounds.getBottom() == tileSource.getBounds().getBottom();

        if (last) {
            this.flushTile();
        }
    }

    // Writes the frame header when needed and encodes the tile.
    private void flushTile() {
        JpegImageInfo info = tileSource.getState().getImageInfo();

        // The frame header is written only for scan modes 0 and 1, and it precedes the encoded
        // data.
        if (info.getScanMode() == 0 || info.getScanMode() == 1) {
            JpegFrameHeader.writeFrameHeader(target, tileSource.getState().getFrameHeader());
        }

        tileSource.encode();
    }
}
