/*
 * Writes pixel regions into the per-channel buffers of an image encoder and starts encoding once
 * the last region arrives. writeRegion unpacks interleaved bytes into channel samples at the
 * region's offset within the encoder's bounds. It pads each row to the right and, at the bottom
 * edge, fills the padded rows below. Once a region reaches both the right and bottom edges, it
 * writes the frame header when needed and encodes. The context-taking overload is not supported
 * and always throws.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ChannelBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ChannelSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.PsdImageEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.math.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.options.TileOptions;

/**
 * Copies (codes and writes) regions for partial updates.
 */
public class RegionWriter implements ClipMode {

    private final ModuleMapper outputSink;
    private final PixelFormat channelInfo;
    private PsdImageEncoder decodeState;

    public RegionWriter(ModuleMapper outputSink, PixelFormat channelInfo,
                        PsdImageEncoder decodeState) {
        this.outputSink = outputSink;
        this.channelInfo = channelInfo;
        this.decodeState = decodeState;
    }

    @Override
    public void writeRegionWithContext(Rectangle2 region, byte[] data,
                                       ChangeSource tables, ChangeSource extSegments, LoadOptions2 maskPreference) {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void writeRegion(Rectangle2 region, byte[] data,
                            ChangeSource baselineRef, ChangeSource progressiveRef) {
        int channels = channelInfo.getChannelsCount();
        // With more than one channel, the dimensions are padded with the header's block sizes
        // through BitShift.roundUp; a single channel uses the raw 16-bit width and height.
        boolean needInterleave = channels > 1;

        int widthWithPadding = needInterleave
                ? BitShift.roundUp(decodeState.getFrameInfo().getHeader().getWidth() & 0xFFFF,
                decodeState.getFrameInfo().getHeader().getHorizontalBlockSize())
                : decodeState.getFrameInfo().getHeader().getWidth() & 0xFFFF;

        int heightWithPadding = needInterleave
                ? BitShift.roundUp(decodeState.getFrameInfo().getHeader().getHeight() & 0xFFFF,
                decodeState.getFrameInfo().getHeader().getVerticalBlockSize())
                : decodeState.getFrameInfo().getHeader().getHeight() & 0xFFFF;

        // Start of the region's first row in the channel buffers, whose rows are widthWithPadding
        // samples long; e.g. region (4,2) in bounds at (0,0) with padded width 64 starts at 2*64 +
        // 4 = 132.
        int bufferOffset = (region.getTop() - decodeState.getBounds().getTop()) * widthWithPadding +
                (region.getLeft() - decodeState.getBounds().getLeft());
        int srcIndex = 0;

        int rounding = decodeState.getFrameInfo().getTileOptions().getSampleRoundingMode();
        int width = region.getWidth();
        int height = region.getHeight();

        ChannelBuffer[] channelBuffers = decodeState.getChannelBuffers();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < channels; c++) {
                    int bits = channelInfo.getChannelBits()[c];
                    ChannelBuffer ch = channelBuffers[c];
                    // data holds one byte per channel per pixel, interleaved, so it needs at least
                    // width*height*channels bytes.
                    byte value = data[srcIndex++];

                    // For channels under 8 bits, mode 0 keeps the high bits and mode 1 the low
                    // bits, e.g. 4 bits and 0xAB give 0x0A or 0x0B; any other mode throws.
                    if (bits < 8) {
                        switch (rounding) {
                            case 0:
                                value = (byte) ((value & 0xFF) >> (8 - bits));
                                break;
                            case 1:
                                value = (byte) ((value & 0xFF) & ((1 << bits) - 1));
                                break;
                            default:
                                throw new ArgumentException();
                        }
                    }

                    // Stored as the unsigned byte value widened to short.
                    ch.setSample(bufferOffset + x, (short) (value & 0xFF));
                }
            }

            // Pad row
            int lastIdx = bufferOffset + width - 1;
            for (int x = width; x < widthWithPadding - (region.getLeft() - decodeState.getBounds().getLeft()); x++) {
                for (int c = 0; c < channels; c++) {
                    ChannelBuffer ch = channelBuffers[c];
                    ch.setSample(bufferOffset + x, ch.getSample(lastIdx));
                }
            }

            bufferOffset += widthWithPadding;
        }

        // Pad bottom if needed
        if (region.getBottom() == decodeState.getBounds().getBottom()) {
            int sourceRow = (region.getBottom() - decodeState.getBounds().getTop() - 1) * widthWithPadding;
            int destRow = (region.getBottom() - decodeState.getBounds().getTop()) * widthWithPadding;
            for (int y = height + region.getTop() - decodeState.getBounds().getTop(); y < heightWithPadding; y++) {
                for (int c = 0; c < channels; c++) {
                    ChannelBuffer ch = channelBuffers[c];
                    ChannelSource.copy(ch, sourceRow, ch, destRow, widthWithPadding);
                }
                destRow += widthWithPadding;
            }
        }

        // Encoding happens only on the call whose region touches both the right and bottom bounds,
        // so that region must be written last.
        boolean finished = region.getRight() == decodeState.getBounds().getRight() &&
                region.getBottom() == decodeState.getBounds().getBottom();
        if (finished)
            flushOutput();
    }

    private void flushOutput() {
        TileOptions tileOptions = decodeState.getFrameInfo().getTileOptions();
        // The header is written first only for tile offset 0 or 1; encode runs in either case.
        if (tileOptions.getOffset() == 0 || tileOptions.getOffset() == 1)
            FrameHeader.writeHeader(outputSink, decodeState.getFrameInfo().getHeader());

        decodeState.encode();
    }
}
