/*
 * Copies interleaved 8-bit pixel bytes for one rectangular region into per-channel plane buffers
 * held by a RenderContext, and reduces samples for channels narrower than 8 bits. After each row
 * it pads the line out to the layout's stride with that row's last sample. When the region reaches
 * the context region's bottom edge, it repeats the last row down to the layout's row count.
 * Writing the region that meets both the right and bottom edges finishes the frame: a header may
 * be written to the shared resources, and then the context is marked complete.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.codec.core.BitUtils;
import com.belvovio.metadata.internal.imaging.codec.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.codec.core.Point2;
import com.belvovio.metadata.internal.imaging.codec.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.codec.core.RegionWriter;
import com.belvovio.metadata.internal.imaging.codec.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.sampling.SamplingMath;
import com.belvovio.metadata.internal.imaging.codec.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.codec.core.internal.jpegoptions.SampleOptions;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.PlaneBuffer;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.PlaneOps;

public class PixelDataWriter implements RegionWriter {

    /**
     * Passed to EmfRecord.writeHeader when a frame finishes.
     */
    private final TextOptions resources;

    /**
     * Supplies the channel count and the per-channel bit depths used to reduce each incoming
     * sample.
     */
    private final BitUtils pixelFormat;

    /**
     * Supplies the frame layout, the sample options, the frame-wide region that incoming regions
     * are measured against, and the planes written to; it is completed when the frame finishes.
     */
    private final RenderContext context;

    public PixelDataWriter(TextOptions resources, BitUtils pixelFormat, RenderContext context)
    {
        this.resources = resources;
        this.pixelFormat = pixelFormat;
        this.context = context;
    }

    @Override
    public void writeRegionOptions(Rectangle2 region, byte[] bytes, Point2 origin, Point2 end, LoadOptions2 loadOptions) {
        // Only the four-argument writeRegion is supported, and this overload throws on every call.
        throw new NotSupportedException2();
    }

    @Override
    public void writeRegion(Rectangle2 region, byte[] bytes, Point2 origin, Point2 end) {
        int channelCount = pixelFormat.getChannelsCount();
        boolean multiChannel = channelCount > 1;
        // With more than one channel, the stride and row count are scaled by the layout's sampling
        // factors; with one channel the raw values are used. The & 65535 reads each layout value
        // as an unsigned 16-bit number.
        int lineStride = multiChannel ? SamplingMath.scale(context.getFrameInfo().getLayout().getLineStride() & 65535, context.getFrameInfo().getLayout().getHorizontalFactor()) : context.getFrameInfo().getLayout().getLineStride() & 65535;
        int rowCount = multiChannel ? SamplingMath.scale(context.getFrameInfo().getLayout().getRowCount() & 65535, context.getFrameInfo().getLayout().getVerticalFactor()) : context.getFrameInfo().getLayout().getRowCount() & 65535;
        // This is the start index in every plane, taken from the region's row and column relative
        // to the context region. For example, a region at (16, 8) in a context region at (0, 0)
        // with stride 64 starts at 8*64+16 = 528.
        int offset = (region.getTop() - context.getRegion().getTop()) * lineStride + region.getLeft() - context.getRegion().getLeft();
        int sampleIndex = 0;
        int sampleRoundingMode = context.getFrameInfo().getSampleOptions().getSampleRoundingMode();
        int width = region.getWidth();
        int height = region.getHeight();
        PlaneBuffer[] planes = context.getPlanes();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                for (int c = 0; c < channelCount; c++) {
                    int bits = pixelFormat.getChannelBits()[c];
                    PlaneBuffer plane = planes[c];
                    // Input bytes are interleaved pixel by pixel with one byte per channel, so
                    // sampleIndex advances once per channel per pixel.
                    byte sample = bytes[sampleIndex];
                    if (bits < 8) {
                        // Mode 0 keeps the high bits and mode 1 keeps the low bits. For 4 bits and
                        // input 0xAB (171), mode 0 gives 10 and mode 1 gives 11.
                        switch (sampleRoundingMode) {
                            case 0:
                                sample = (byte)((sample & 255) >> 8 - bits);
                                break;
                            case 1:
                                sample = (byte)(sample & 255 & (1 << bits) - 1);
                                break;
                            default:
                                throw new ArgumentException2();
                        }
                    }
                    // Every plane is written at the same index, so all planes share one line
                    // stride.
                    plane.setSample(offset + column, (short)(sample & 255));
                    sampleIndex++;
                }
            }
            // pad the rest of the line with the last sample
            int lastIndex = offset + (width - 1);
            // Columns from the region width up to the stride copy the last written column; nothing
            // is copied when the width equals the stride.
            for (int col = width; col < lineStride; col++) {
                for (int c = 0; c < channelCount; c++) {
                    PlaneBuffer plane = planes[c];
                    plane.setSample(offset + col, plane.getSample(lastIndex));
                }
            }
            offset += lineStride;
        }
        // Only the region that ends at the context region's bottom fills the rows below it.
        if (region.getBottom() == context.getRegion().getBottom()) {
            // pad the remaining rows with the last row
            int srcRow = (region.getBottom() - context.getRegion().getTop() - 1) * lineStride;
            int dstRow = (region.getBottom() - context.getRegion().getTop()) * lineStride;
            for (int r = height + region.getTop() - context.getRegion().getTop(); r < rowCount; r++) {
                for (int c = 0; c < channelCount; c++) {
                    PlaneBuffer plane = planes[c];
                    PlaneOps.copyRange(plane, srcRow, plane, dstRow, lineStride);
                }
                dstRow += lineStride;
            }
        }
        // Finishing is tied to the region that covers the bottom-right corner of the context
        // region.
        boolean frameCompleted = region.getRight() == context.getRegion().getRight() && region.getBottom() == context.getRegion().getBottom();
        if (frameCompleted) {
            finishFrame();
        }
    }

    private void finishFrame(){
        SampleOptions sampleOptions = context.getFrameInfo().getSampleOptions();
        // The header is written only for sample modes 0 and 1, and it is written before
        // context.complete().
        if (sampleOptions.getMode() == 0 || sampleOptions.getMode() == 1) {
            EmfRecord.writeHeader(resources, context.getFrameInfo().getLayout());
        }
        context.complete();
    }
}
