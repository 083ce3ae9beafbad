package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

/***
 * Splits interleaved pixel data into separate channels and merges channels back.
 **/
public final class ChannelConverter extends PixelSource {
    /***
     * Splits source bytes into (de-interleaved) channels.
     *
     * @param source Source data to be split into per-channel buffers.
     * @param offset Starting position in the supplied buffer.
     * @param info   Image layout and sampling information.
     * @param region Region of the image to split.
     * @return Returns a collection of decoded channels.
     **/
    public final ByteMemoryBuffer[] splitChannels(ByteStreamCollection source, int offset, ImageInfo info, Rectangle2 region) {
        int channels = info.getChannelCount();
        // Dimensions are rounded up to the largest sampling factor so every subsampling block is
        // complete. Example: width 101 with factor 2 gives 102.
        int sampledWidth = IntMath.alignUp(region.getWidth(), info.getMaxHorizontalFactor() & 0xFF);
        int sampledHeight = IntMath.alignUp(region.getHeight(), info.getMaxVerticalFactor() & 0xFF);
        ByteMemoryBuffer buffer = getBufferFactory().allocateBuffer((long) sampledWidth * sampledHeight);
        try {
            // number of samples in the working buffer.
            final int length = buffer.size();

            // allocate buffer space for channel information.
            ByteMemoryBuffer[] result = new ByteMemoryBuffer[channels];

            // The source is interleaved with the full image width, so the first sample sits at the
            // region's top-left pixel times the channel count.
            int base = offset + (region.getTop() * info.getWidth() + region.getLeft()) * channels;
            int rowSkip = (info.getWidth() - region.getWidth()) * channels;

            for (int c = 0; c < channels; ++c) {
                int dst = base + c;
                for (int k = 0, row = 0; row < region.getHeight(); ++row) {
                    for (int col = 0; col < region.getWidth(); ++col) {
                        // The counter k restarts for each channel, so the working buffer is reused
                        // across channels.
                        buffer.writeByte(k++, source.readByte(dst));
                        dst += channels;
                    }

                    // padding with RHS values
                    byte last = buffer.readByte(k - 1);
                    for (int col = region.getWidth(); col < sampledWidth; ++col, ++k) {
                        buffer.writeByte(k, last);
                    }

                    // skip the rest of the source row
                    dst += rowSkip;
                }

                // carry out bottom-edge lines
                int lastRowStart = (region.getHeight() - 1) * sampledWidth;
                // Missing bottom rows are filled with copies of the last real row, which already
                // includes its right-edge padding.
                for (int dstRow = lastRowStart + sampledWidth, row = region.getHeight(); row < sampledHeight; ++row, dstRow += sampledWidth) {
                    ByteMemoryBuffer.copy(buffer, lastRowStart, buffer, dstRow, sampledWidth);
                }

                // Precisions below 8 either shift the samples down (mode 0) or mask off the high
                // bits (mode 1); any other mode throws.
                if (info.getPrecision() < 8) {
                    switch (info.getShiftMode()) {
                        case 0:
                            int shift = 8 - info.getPrecision();
                            for (int i = 0; i < length; ++i) {
                                buffer.writeByte(i, (byte) ((buffer.readByte(i) & 0xFF) >> shift));
                            }

                            break;
                        case 1:
                            int mask = (1 << info.getPrecision()) - 1;
                            for (int i = 0; i < length; ++i) {
                                buffer.writeByte(i, (byte) ((buffer.readByte(i) & 0xFF) & mask));
                            }

                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                }

                // The working buffer is reused for each channel, so resampleChannel copies it out
                // instead of keeping a reference.
                result[c] = resampleChannel(buffer, sampledWidth, sampledHeight, c, info);
            }

            return result;
        } finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /***
     * Merges separate channels into interleaved pixel data.
     *
     * @param planes  Supplied pixel data channels.
     * @param info    Image layout and sampling information.
     * @param region  Region covered by the channels.
     * @return Buffer with converted pixel data.
     **/
    public final ByteMemoryBuffer mergeChannels(ByteMemoryBuffer[] planes, ImageInfo info, Rectangle2 region) {
        int channels = info.getChannelCount();
        int height = region.getHeight();
        int width = region.getWidth();
        ByteMemoryBuffer result = getBufferFactory().allocateRegion(new Rectangle2(Point2.getEmpty(), new Size2(width * channels, height)));

        // pre-compute per-channel temporaries.
        int[] hRatio = new int[channels];
        int[] vRatio = new int[channels];
        int[] planeWidth = new int[channels];
        byte[] hFactors = info.getHorizontalFactors();
        for (int i = 0; i < channels; ++i) {
            // The ratios are integer divisions, which assumes each factor divides the maximum
            // factor.
            hRatio[i] = (info.getMaxHorizontalFactor() & 0xFF) / (hFactors[i] & 0xFF);
            vRatio[i] = (info.getMaxVerticalFactor() & 0xFF) / (info.getVerticalFactors()[i] & 0xFF);
            // The plane width is rounded up. Example: width 5 with factor 1 of max 2 gives 3.
            planeWidth[i] = IntMath.ceilDiv(width * (hFactors[i] & 0xFF), info.getMaxHorizontalFactor() & 0xFF);
        }

        for (int i = 0; i < height; ++i) {
            int rowBase = i * width;
            for (int i2 = 0; i2 < width; ++i2) {
                int dst = (rowBase + i2) * channels;
                for (int i4 = 0; i4 < channels; ++i4) {
                    int srcRow = (i / vRatio[i4]) * (planeWidth[i4]);
                    // Each output pixel picks the nearest sample of a subsampled plane by integer
                    // division of its coordinates.
                    result.writeByte(dst + i4, planes[i4].spillToDisk().readByte(srcRow + (i2 / hRatio[i4])));
                }
            }
        }

        return result;
    }

    /***
     * Subsamples a channel according to its sampling factors.
     *
     * @param source        Source data.
     * @param sourceWidth   A source image width.
     * @param sourceHeight  A source image height.
     * @param channel       Color channel index.
     * @param info          Image layout and sampling information.
     * @return Buffer with the channel samples.
     **/
    private ByteMemoryBuffer resampleChannel(ByteStreamCollection source, int sourceWidth, int sourceHeight, int channel, ImageInfo info) {
        ByteMemoryBuffer result;
        // Full-rate channels are copied unchanged; all others are box-averaged.
        if (info.getHorizontalFactors()[channel] == info.getMaxHorizontalFactor() && info.getVerticalFactors()[channel] == info.getMaxVerticalFactor()) {
            result = getBufferFactory().allocateBuffer((long) source.size());
            ByteMemoryBuffer.copy(source, result, source.longSize());
        } else {
            // resize buffer.
            int targetWidth = sourceWidth * (info.getHorizontalFactors()[channel] & 0xFF) / (info.getMaxHorizontalFactor() & 0xFF);
            int targetHeight = sourceHeight * (info.getVerticalFactors()[channel] & 0xFF) / (info.getMaxVerticalFactor() & 0xFF);
            result = getBufferFactory().allocateBuffer((long) targetWidth * targetHeight);

            int hRatio = (info.getMaxHorizontalFactor() & 0xFF) / (info.getHorizontalFactors()[channel] & 0xFF);
            int vRatio = (info.getMaxVerticalFactor() & 0xFF) / (info.getVerticalFactors()[channel] & 0xFF);
            int area = hRatio * vRatio;

            // resample data.
            int k = 0;
            int[] rowCounts = info.getRowCounts();
            int[] colCounts = info.getColumnCounts();
            // The loop bounds come from the image's per-channel row and column counts, not from
            // the computed target size.
            for (int row = 0; row < rowCounts[channel]; ++row) {
                int rowStart = row * vRatio * sourceWidth;
                for (int col = 0; col < colCounts[channel]; ++col) {
                    // average the block of source samples.
                    int sum = 0;
                    int src = rowStart + col * hRatio;

                    for (int y = 0; y < vRatio; ++y) {
                        for (int x = 0; x < hRatio; ++x) {
                            sum += source.readByte(src + x) & 0xFF;
                        }

                        src += sourceWidth;
                    }

                    // Integer division truncates the block average. Example: a 2x2 block summing
                    // 1021 gives 255.
                    int average = sum / area;
                    result.writeByte(k++, (byte) average);
                }
            }
        }

        return result;
    }
}
