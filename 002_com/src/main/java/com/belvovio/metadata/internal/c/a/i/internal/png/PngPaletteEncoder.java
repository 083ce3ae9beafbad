/*
 * Takes a decoded image stream, splits it into buffers with ScanPlanner for the given frame, and
 * merges them with ScanMerger into one encoded buffer. It then widens samples below 8 bits to the
 * 0 to 255 range. The image options must be set through setOptions before encodeImage, because
 * both the planner and the merger receive them. After the call, the merged buffer and the plan's
 * color bit count stay available through the getters.
 */
package com.belvovio.metadata.internal.c.a.i.internal.png;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.DecodeResult;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.ScanMerger;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.ScanPlanner;
import com.belvovio.metadata.internal.core.engine.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.engine.imaging.internal.memory.OptionsHolder;

public final class PngPaletteEncoder extends PngEncoderBase implements OptionsHolder {
    /**
     * Result of the last encodeImage call; each call replaces it.
     */
    private BufferProxy encodedData;
    /**
     * Color bit count taken from the planner's plan.
     */
    private int colorBits;
    private ImageOptions imageOptions;

    public final BufferProxy getEncodedData() {
        return encodedData;
    }

    public final int getColorBits() {
        return colorBits;
    }

    @Override
    public final ImageOptions getOptions() {
        return imageOptions;
    }

    @Override
    public final void setOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void encodeImage(DecodeResult result, Rectangle2 frame) {
        OffsetStream stream = result.getStream();
        // Rewinds the stream so the planner reads it from the start.
        stream.setPosition(0L);
        ScanPlanner planner = new ScanPlanner();
        planner.setFrame(frame.copy());
        planner.setImageOptions(imageOptions);
        // The buffers returned by split are owned here and are disposed at the end of this method.
        BufferProxy[] buffers = planner.split(stream);
        ScanMerger merger = new ScanMerger();
        merger.setImageOptions(imageOptions);
        // The merger reads the split buffers along with the planner's plan and settings, so the
        // buffers must still be alive at this point.
        this.encodedData = merger.merge(buffers, planner.getPlan(), planner.getSettings());
        this.colorBits = planner.getPlan().getColorBits();
        scaleSamples(planner.getPlan().getBitDepth());
        for (BufferProxy buffer : buffers) {
            buffer.dispose();
        }
    }

    // Scales samples of a bit depth below 8 up to the full 8-bit range.
    private void scaleSamples(int bitDepth) {
        // Bit depths of 8 or more leave the data untouched.
        if (bitDepth < 8) {
            int maxValue = (1 << bitDepth) - 1;
            int scale = 255;
            ByteSource source = this.encodedData.getSource();
            for (int i = 0, to = source.getLength(); i < to; i++) {
                // Each byte is read as unsigned and mapped to value * 255 / max. For bit depth 2,
                // max is 3, so 1 becomes 85, 2 becomes 170 and 3 becomes 255.
                source.setValue(i, (byte) ((source.getValue(i) & 0xFF) * scale / maxValue));
            }
        }
    }
}
