/*
 * Decodes a region whose pixels come from a separate image stored elsewhere in the same stream.
 * setEntries scans the resource blocks for entry 513 and keeps the first long of its data as the
 * offset. decode then hands an OffsetRegionAction to LzwCompressor.forEachRow, which calls write
 * with each rectangle. Each write jumps to the offset, loads a PsdImage there, puts the stream
 * position back, reads the requested rectangle from the image and passes its pixels to the sink.
 * setEntries must run before decode, or the offset stays 0.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.RowWriter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.loading.PsdImageLoader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.LzwCompressor;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.shaded.core.psd.internal.jpeg.PsdImage;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.LayerBase;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.ResourceBlock;

/**
 * Decodes an image embedded at the offset given by entry 513.
 */
public class OffsetRegionDecoder extends LayerBase {
    /**
     * Stream offset taken from entry 513; stays 0 when no such entry is present.
     */
    private long offsetValue;
    private ResourceBlock[] entries;

    public OffsetRegionDecoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public void setEntries(ResourceBlock[] values) {
        this.entries = values;
        // Every entry is checked, so when 513 appears more than once the last one wins.
        for (int i = 0; i < this.entries.length; i++) {
            switch (entries[i].getId()) {
                // Entry 513 holds the stream offset of the embedded image
                case 513:
                    // Only the first element of the entry's long array is used.
                    this.offsetValue = TypeUtils.castTo(this.entries[i].getData(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void decode(ByteSource source, PixelFormat rect, PixelLoadContext sink) {
        // The offset is copied into the action now, so a later setEntries call does not change a
        // decode already started.
        OffsetRegionAction action = new OffsetRegionAction(source, sink, this.offsetValue);
        LzwCompressor.forEachRow(rect.copy(), action);
    }

    static class OffsetRegionAction implements RowWriter {
        private final PixelLoadContext next;
        private final long offset;
        private final ByteSource source;

        public OffsetRegionAction(ByteSource source, PixelLoadContext next, long offset) {
            this.source = source;
            this.next = next;
            this.offset = offset;
        }

        @Override
        public void write(PixelFormat rect) {
            PsdImageLoader loader = new PsdImageLoader();
            // The current position is saved so that loading the embedded image does not leave the
            // caller's stream moved.
            long pos = this.source.getPosition();
            // The offset is read as an unsigned 32-bit value
            this.source.seek(this.offset & 0xffffffffL, 0);
            // The embedded image is loaded again on every write call, once for each rectangle
            // handed in.
            PsdImage image = (PsdImage) loader.load(new BoundedStream(this.source.getStream()), null);
            // Restored right after the load and before the pixels are extracted.
            this.source.setPosition(pos);
            int[] rgb = image.readRegion(rect.copy());
            // The start corner is the rectangle's top-left, and the end corner is its right and
            // bottom edges.
            this.next.load(rect.copy(), rgb, new ChannelList(rect.getX(), rect.getY()), new ChannelList(rect.getRight(), rect.getBottom()));
        }
    }
}
