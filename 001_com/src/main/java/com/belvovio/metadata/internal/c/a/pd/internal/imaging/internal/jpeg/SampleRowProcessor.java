/*
 * Unpacks tiles of interleaved 8-bit pixel samples into the per-component sample buffers of a
 * lossless frame, then encodes the frame. Each call to the four-argument process writes one tile
 * into the buffers, narrowing samples below 8 bits by the JFIF rounding mode and padding rows to
 * stride w and rows to height h by repeating edge samples. The tile touching both the right and
 * bottom edges triggers finish, so that tile must come after all others.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ShortBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.LosslessJpegFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.markers.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.JpegUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public class SampleRowProcessor implements BytePixelProcessor
{
    /**
     * Stream that finish writes the frame header to.
     */
    private final JpegOutputStream header;
    private final PixelFormat pixelFormat;
    private final LosslessJpegFrame imageData;

    public SampleRowProcessor(JpegOutputStream header, PixelFormat sourceFormat, LosslessJpegFrame imageData)
    {
        this.header = header;
        this.pixelFormat = sourceFormat;
        this.imageData = imageData;
    }

    @Override
    public void process(Rectangle region, byte[] bytes, Point location, Point size, LoadOptions loadOptions)
    {
        // Only the overload without load options does any work; this one always throws.
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle region, byte[] bytes, Point location, Point size)
    {
        int componentsCount = pixelFormat.getChannelsCount();
        boolean isMcu = componentsCount > 1;
        // Buffer row stride: for one channel it is the frame header's image height masked to 16
        // bits; for several channels that value is aligned up by the header's flags value.
        int w = isMcu ? JpegUtils.alignUp((imageData.getScanContext().getFrameHeader().getImageHeight() & 0xFFFF), imageData.getScanContext().getFrameHeader().getFlags()) : imageData.getScanContext().getFrameHeader().getImageHeight() & 0xFFFF;
        int h = isMcu ? JpegUtils.alignUp((imageData.getScanContext().getFrameHeader().getImageWidth() & 0xFFFF), imageData.getScanContext().getFrameHeader().getOffsetY()) : imageData.getScanContext().getFrameHeader().getImageWidth() & 0xFFFF;
        // Index of the tile's top-left sample in every buffer, row-major and relative to the image
        // info origin; with origin (0,0), w 16, top 2 and left 4 it is 2*16+4 = 36.
        int tileOffset = (region.getTop() - imageData.getImageInfo().getTop()) * w + (region.getLeft() - imageData.getImageInfo().getLeft());
        // Advances once per component per pixel, so bytes must hold width*height*components
        // samples.
        int offset = 0;
        int samplePrecision = imageData.getScanContext().getJfifSegment().getSampleRoundingMode();
        int tileWidth = region.getWidth();
        int tileHeight = region.getHeight();
        ComponentBuffer[] bytesComponents = imageData.getComponentBuffers();
        for (int row = 0; row < tileHeight; row++)
        {
            for (int column = 0; column < tileWidth; column++)
            {
                for (int component = 0; component < componentsCount; component++)
                {
                    int bits = pixelFormat.getChannelBits()[component];

                    ComponentBuffer buffer = bytesComponents[component];
                    byte rounded = bytes[offset];
                    // Mode 0 keeps the high bits and mode 1 the low bits: with 4 bits, byte 0xB7
                    // becomes 0x0B or 0x07. Any other mode throws, but only for channels below 8
                    // bits.
                    if (bits < 8)
                    {
                        switch (samplePrecision)
                        {
                            case 0:
                                rounded = (byte)((rounded & 0xFF) >> (8 - bits));
                                break;

                            case 1:
                                rounded = (byte)((rounded & 0xFF) & ((1 << bits) - 1));
                                break;
                            default:
                                throw new ArgumentOutOfRangeException();
                        }
                    }
                    short sample = (short)(rounded & 0xFF);
                    // Every component buffer uses the same index for a given pixel.
                    buffer.setShort(tileOffset + column, sample);
                    offset++;
                }
            }

            // Fill the padding columns with the last sample of the row
            int rowStart = tileOffset + (tileWidth - 1);
            // Only a tile reaching the right edge pads, up to the stride measured from its left
            // column: with w 16, left offset 8 and width 5, columns 5 to 7 repeat column 4. Other
            // tiles get padEnd equal to their width, so the loop does nothing.
            int padEnd = region.getRight() == imageData.getImageInfo().getRight() ? w - (region.getLeft() - imageData.getImageInfo().getLeft()) : tileWidth;
            for (int right = tileWidth; right < padEnd; right++)
            {
                for (int component = 0; component < componentsCount; component++)
                {
                    ComponentBuffer buffer = bytesComponents[component];
                    buffer.setShort(tileOffset + right, buffer.getShort(rowStart));
                }
            }

            tileOffset += w;
        }

        // Fill the padding rows with copies of the last row
        if (region.getBottom() == imageData.getImageInfo().getBottom())
        {
            // sourcePosition stays on the last image row, so every padded row copies it: with top
            // 0, bottom 10, w 16 and h 16, row 9 is copied into rows 10 to 15.
            int sourcePosition = (region.getBottom() - 1 - imageData.getImageInfo().getTop()) * w;
            int destinationPosition = (region.getBottom() - imageData.getImageInfo().getTop()) * w;
            for (int row = tileHeight + region.getTop() - imageData.getImageInfo().getTop(); row < h; row++)
            {
                for (int component = 0; component < componentsCount; component++)
                {
                    ComponentBuffer buffer = bytesComponents[component];
                    ShortBuffer2.copyBlock(buffer, sourcePosition, buffer, destinationPosition, w);
                }

                destinationPosition += w;
            }
        }

        if (region.getRight() == imageData.getImageInfo().getRight() && region.getBottom() == imageData.getImageInfo().getBottom())
        {
            finish();
        }
    }

    /**
     * Writes the frame header only for JFIF density units 0 or 1, then encodes the scan from the
     * filled buffers.
     */
    private void finish()
    {
        JfifSegment jfif = imageData.getScanContext().getJfifSegment();

        if (jfif.getDensityUnits() == 0 || jfif.getDensityUnits() == 1)
        {
             FrameHeader.write(header, imageData.getScanContext().getFrameHeader());
        }

        imageData.encodeScan();
    }
}
