/*
 * Decodes an image stored as one embedded JPEG stream, located by an offset read from the IFD
 * tags. loadTags must run before decode; until then the offset stays 0. For each region from
 * RegionIterator, the visitor seeks to the offset and parses the whole JPEG. It restores the
 * stream position, then reads that region's pixels and sends them to the sink with the region's
 * corner coordinates.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.RegionIterator;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.Size;
import com.belvovio.metadata.internal.c.a.i.internal.jpegcodec.FrameParser;
import com.belvovio.metadata.internal.c.a.i.internal.jpegdata.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.streams.StreamContext;
import com.belvovio.metadata.internal.c.a.i.internal.tiffcore.ConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.tiffcore.IfdEntry;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;

public class TiffOffsetStrip extends ConverterBase {
    private long jpegOffset;
    private IfdEntry[] tags;

    public TiffOffsetStrip(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public void loadTags(IfdEntry[] tags) {
        this.tags = tags;

        // If tag 513 appears more than once, the last one wins; all other tags are ignored.
        for(int index = 0; index < this.tags.length; ++index) {
            switch(this.tags[index].getTagId()) {
                // tag 513: offset of the embedded JPEG stream
                case 513:
                    // Only the first element of the tag's value array is used as the offset.
                    this.jpegOffset = ObjectConverter.castTo(this.tags[index].getValue(), long[].class)[0];
            }
        }

    }

    @Override
    public void decode(StreamContext stream, ArrayEntry area, PixelSink sink) {
        TiffOffsetStrip.OffsetVisitor visitor = new TiffOffsetStrip.OffsetVisitor(stream, sink, this.jpegOffset);
        RegionIterator.iterate(area.copyEntry(), visitor);
    }

    static class OffsetVisitor implements RegionSink {
        private final StreamContext stream;
        private final PixelSink sink;
        private final long offset;

        public OffsetVisitor(StreamContext stream, PixelSink sink, long offset) {
            this.stream = stream;
            this.sink = sink;
            this.offset = offset;
        }

        @Override
        public void visit(ArrayEntry area) {
            // A fresh parser runs for every region, so the full JPEG is decoded once per visited
            // region.
            FrameParser parser = new FrameParser();
            long savedPosition = this.stream.getPosition();
            // Masking keeps the low 32 bits, so a sign-extended value such as −1 becomes
            // 4294967295.
            this.stream.seek(this.offset & 4294967295L, 0);
            ImageOptions image = (ImageOptions)parser.load(new BoundedStream(this.stream.getStream()), null);
            // The position is restored before pixels are read, because readPixels works on the
            // parsed image and not on the stream.
            this.stream.setPosition(savedPosition);
            int[] pixels = image.readPixels(area.copyEntry());
            // The corners passed on are (x, y) and (right, bottom) of the region.
            this.sink.writePixels(area.copyEntry(), pixels, new Size(area.getX(), area.getY()), new Size(area.getRight(), area.getBottom()));
        }
    }
}
