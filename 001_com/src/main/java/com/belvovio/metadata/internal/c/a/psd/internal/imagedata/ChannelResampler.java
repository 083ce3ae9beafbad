/*
 * Converts an interleaved byte region into separate channel planes and back. resampleChannels
 * copies one channel at a time into a shared working plane, pads it by repeating edge bytes, and
 * may reduce the values to the descriptor's bit depth. It then passes the plane to
 * resampleChannel, which returns a new buffer: either a full copy or a block-averaged reduction.
 * mergeChannels does the reverse, reading each channel plane at its subsampled position to fill an
 * interleaved canvas. Both public methods allocate through getAllocation(), which TileLoader sets
 * with setAllocation before calling.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.DefaultAllocationSlot;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteManagedBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.IntMath;

/**
 * Utility class to map channel data.
 */
public final class ChannelResampler extends DefaultAllocationSlot {
    /**
     * Resamples channel planar data.
     *
     * @param source     The input buffer.
     * @param offset     The offset of the first channel.
     * @param descriptor The parameters desriptor.
     * @param canvas     The canvas.
     * @return The resampled planar channels buffer.
     */
    public final ByteManagedBuffer[] resampleChannels(OutputBuffer source, int offset, ResampleParams descriptor, ImageCanvas canvas) {
        int channelCount = descriptor.getChannelCount();
        // Masking with 255 reads the byte-valued maximum levels as unsigned. tileWidth and
        // tileHeight are the size of the working plane: the loops below fill columns from the
        // canvas width up to tileWidth, and rows from the canvas height up to tileHeight.
        int tileWidth = IntMath.padToMultiple(canvas.getWidth(), descriptor.getMaxSource() & 255);
        int tileHeight = IntMath.padToMultiple(canvas.getHeight(), descriptor.getMaxTarget() & 255);
        // A single working plane serves every channel and is disposed in the finally block.
        // resampleChannel copies or averages it into a new buffer, so each returned buffer stays
        // valid after this one is released.
        ByteManagedBuffer out = this.getAllocation().allocate((long) tileWidth * (long) tileHeight);
        try {
            int length = out.getLength();
            ByteManagedBuffer[] channelBuffers = new ByteManagedBuffer[channelCount];
            // The source rows are getScaleX() pixels long, so the canvas's top-left pixel starts
            // (top * scaleX + left) * channelCount bytes past offset. Adding channel then selects
            // that channel's byte within the pixel.
            int base = offset + (canvas.getTop() * descriptor.getScaleX() + canvas.getLeft()) * channelCount;
            // After one canvas row the index has moved width * channelCount bytes, and rowSkip
            // covers the rest of the source row. Example: scaleX 100, width 40 and 3 channels give
            // rowSkip 180, and 120 + 180 = 300 is one full source row.
            int rowSkip = (descriptor.getScaleX() - canvas.getWidth()) * channelCount;
            for (int channel = 0; channel < channelCount; ++channel) {
                int srcIndex = base + channel;
                int dstIndex = 0;
                for (int row = 0; row < canvas.getHeight(); ++row) {
                    int col;
                    for (col = 0; col < canvas.getWidth(); ++col) {
                        out.setByte(dstIndex++, source.getByte(srcIndex));
                        srcIndex += channelCount;
                    }
                    // pad the row up to the tile width with its last byte
                    byte last = out.getByte(dstIndex - 1);
                    for (col = canvas.getWidth(); col < tileWidth; ++col) {
                        out.setByte(dstIndex++, last);
                    }
                    srcIndex += rowSkip;
                }
                // repeat the last row down to the tile height
                int lastRowStart = (canvas.getHeight() - 1) * tileWidth;
                int lastRowDst = lastRowStart + tileWidth;
                for (int row = canvas.getHeight(); row < tileHeight; ++row) {
                    ByteManagedBuffer.copyBlock(out, (long) lastRowStart, out, (long) lastRowDst, tileWidth);
                    lastRowDst += tileWidth;
                }
                int k;
                // The reduction covers the whole allocated length, padding included. Flags 0 keeps
                // the high bits: at depth 4 the shift is 4, so 0xAB becomes 0x0A. Flags 1 keeps
                // the low bits: the mask is 0x0F, so 0xAB becomes 0x0B. Any other flags value
                // throws ArgumentException2.
                if (descriptor.getBitDepth() < 8) {
                    switch (descriptor.getFlags()) {
                        case 0:
                            int shift = 8 - descriptor.getBitDepth();
                            for (k = 0; k < length; ++k) {
                                out.setByte(k, (byte) ((out.getByte(k) & 255) >> shift));
                            }
                            break;
                        case 1:
                            int mask = (1 << descriptor.getBitDepth()) - 1;
                            for (k = 0; k < length; ++k) {
                                out.setByte(k, (byte) ((out.getByte(k) & 255) & mask));
                            }
                            break;
                        default:
                            throw new ArgumentException2();
                    }
                }
                channelBuffers[channel] = this.resampleChannel(out, tileWidth, tileHeight, channel, descriptor);
            }
            return channelBuffers;
        } finally {
            if (out != null) {
                out.dispose();
            }
        }
    }

    /**
     * Merges several channel buffers.
     *
     * @param channels   The planar channels buffer.
     * @param descriptor The resampling parameters.
     * @param canvas     The canvas.
     * @return The output buffer.
     */
    public final ByteManagedBuffer mergeChannels(ByteManagedBuffer[] channels, ResampleParams descriptor, ImageCanvas canvas) {
        int channelCount = descriptor.getChannelCount();
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        // The result is interleaved, with width * channelCount bytes per row and height rows, and
        // the caller owns it.
        ByteManagedBuffer out = this.getAllocation().allocateCanvas(new ImageCanvas(ImageRegion.getEmpty(), new ImageSize(width * channelCount, height)));
        int[] divX = new int[channelCount];
        int[] divY = new int[channelCount];
        int[] steps = new int[channelCount];
        byte[] sourceLevels = descriptor.getSourceLevels();
        for (int c = 0; c < channelCount; ++c) {
            // divX and divY are how many full-resolution pixels share one sample of channel c,
            // across and down. steps is the row length of that channel's plane, rounded up by
            // ceilDiv. Example: width 5, maxSource 2 and level 1 give divX 2 and steps 3.
            divX[c] = (descriptor.getMaxSource() & 255) / (sourceLevels[c] & 255);
            divY[c] = (descriptor.getMaxTarget() & 255) / (descriptor.getTargetLevels()[c] & 255);
            steps[c] = IntMath.ceilDiv(width * (sourceLevels[c] & 255), descriptor.getMaxSource() & 255);
        }
        for (int y = 0; y < height; ++y) {
            int rowBase = y * width;
            for (int x = 0; x < width; ++x) {
                int pos = (rowBase + x) * channelCount;
                for (int c = 0; c < channelCount; ++c) {
                    // Integer division groups pixels into blocks. With divX = divY = 2 and steps
                    // 3, pixel (3, 2) reads index (2 / 2) * 3 + 3 / 2 = 4.
                    int srcRow = y / divY[c] * steps[c];
                    out.setByte(pos + c, channels[c].getByteBuffer().getByte(srcRow + x / divX[c]));
                }
            }
        }
        return out;
    }

    /**
     * Makes one channel's buffer from the padded working plane. If the channel's source and target
     * levels both equal the maxima, the channel is at full resolution and the plane is copied
     * whole. Otherwise each output byte is the average of a stepX by stepY block, over a grid
     * sized by the scaled arrays that computeScaling fills.
     */
    private ByteManagedBuffer resampleChannel(OutputBuffer source, int srcWidth, int srcHeight, int channel, ResampleParams descriptor) {
        ByteManagedBuffer out;
        if (descriptor.getSourceLevels()[channel] == descriptor.getMaxSource() && descriptor.getTargetLevels()[channel] == descriptor.getMaxTarget()) {
            out = this.getAllocation().allocate(source.getLength());
            ByteManagedBuffer.copyAll(source, out, source.getByteCount());
        } else {
            int outWidth = srcWidth * (descriptor.getSourceLevels()[channel] & 255) / (descriptor.getMaxSource() & 255);
            int outHeight = srcHeight * (descriptor.getTargetLevels()[channel] & 255) / (descriptor.getMaxTarget() & 255);
            out = this.getAllocation().allocate((long) outWidth * (long) outHeight);
            int stepX = (descriptor.getMaxSource() & 255) / (descriptor.getSourceLevels()[channel] & 255);
            int stepY = (descriptor.getMaxTarget() & 255) / (descriptor.getTargetLevels()[channel] & 255);
            // Example: maxSource 2 with level 1 and maxTarget 2 with level 1 give a 2 by 2 block
            // and area 4. Bytes 10, 20, 30 and 41 sum to 101, which averages to 25 because integer
            // division truncates.
            int area = stepX * stepY;
            int outIndex = 0;
            int[] targets = descriptor.getTargetScaled();
            int[] sources = descriptor.getSourceScaled();
            // average each stepX by stepY block into one output byte
            for (int oy = 0; oy < targets[channel]; ++oy) {
                // Each output row starts stepY source rows further down, and pos advances srcWidth
                // for each row within a block.
                int rowBase = oy * stepY * srcWidth;
                for (int ox = 0; ox < sources[channel]; ++ox) {
                    int sum = 0;
                    int pos = rowBase + ox * stepX;
                    for (int sy = 0; sy < stepY; ++sy) {
                        for (int sx = 0; sx < stepX; ++sx) {
                            sum += source.getByte(pos + sx) & 255;
                        }
                        pos += srcWidth;
                    }
                    int avg = sum / area;
                    out.setByte(outIndex++, (byte) avg);
                }
            }
        }
        return out;
    }
}
