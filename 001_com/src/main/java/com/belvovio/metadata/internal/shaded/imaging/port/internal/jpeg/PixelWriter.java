package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.encoding.EncodingParameters;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.pipeline.RawPixelSink;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.pipeline.RegionEncoder;

/**
 * Writes image regions through the JPEG encoder.
 */
public class PixelWriter implements RegionEncoder {
    private final EncodingParameters context;
    private JpegStreamUtils segment;

    /**
     * @param encoderContext The encoder parameters.
     */
    public PixelWriter(EncodingParameters encoderContext) {
        this.context = encoderContext;
    }

    /**
     * Mode 5 is the only mode reported as not valid.
     */
    @Override
    public boolean isValid() {
        return this.getContext().getMode() != 5;
    }

    /**
     * Gets the output frame header.
     *
     * @return The frame header of the encoder parameters.
     */
    @Override
    public FrameHeader getOutput() {
        return this.getContext().getFrameHeader();
    }

    public EncodingParameters getContext() {
        return context;
    }

    /**
     * Gets the output segment.
     *
     * @return The output segment.
     */
    public JpegStreamUtils getSegment() {
        return segment;
    }

    public void setSegment(JpegStreamUtils segment) {
        this.segment = segment;
    }

    /**
     * @param region_bytes The region.
     * @param profile      The pixel sink.
     */
    @Override
    public void encodeRegion(ByteSink region_bytes, PixelSink profile) {
        FrameHeader session = new FrameHeader();
        RawPixelSink reader = null;

        // pick the writer that matches the color format of the output
        if (this.context.getFrameHeader() != null && ColorFormat.areEqual(ColorFormat.getPrimary(), this.context.getFrameHeader().getColorFormat())) {
            reader = new LayoutOptions((profile));
            session.setColorFormat(ColorFormat.getPrimary());
        } else {
            reader = new MetafileRecord(profile);
            session.setColorFormat(ColorFormat.getSecondary());
        }
        // The region is passed as a copy, so processing does not change the caller's object.
        processRegion(region_bytes.copy(), session, reader);
    }

    /**
     * Processes the region.
     *
     * @param buffer    The region.
     * @param encoder   The frame header.
     * @param transform The sink that receives the pixel bytes.
     */
    @Override
    public void processRegion(ByteSink buffer, FrameHeader encoder, RawPixelSink transform) {
        // A new processor is built on every call, taking the segment currently set; the segment
        // may be null if setSegment was never called.
        Angle360Function statistics = new Angle360Function(this.getContext(), transform, encoder, this.getSegment());
        statistics.process(buffer.copy());
    }
}
