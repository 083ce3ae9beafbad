/*
 * Decodes a TIFF image whose pixels are held in an embedded JPEG stream. readEntries picks up the
 * stream's offset from the IFD entries, and decode must run after it. decode wraps the reader,
 * sink and offset in a FrameDecodeTask and hands it, with a copy of the target rectangle, to
 * RegionProcessor. For each rectangle it is given, the task parses the whole JPEG, cuts out that
 * rectangle's pixels and writes them to the sink.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.RegionProcessor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.io.TiffStreamWriter2;
import com.belvovio.metadata.internal.jpeg2.JpegParser;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.PixelDataSink;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.RegionHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.RasterImage;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rational.MetafileRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.sizing.SizeCalculator;

public class JpegStripReader extends MetafileRecord {
    /**
     * Stays 0 until readEntries finds tag 513. Only the first element of that entry's value is
     * kept.
     */
    private long jpegOffset;
    private IfdEntry[] entries;

    public JpegStripReader(SizeCalculator c, int i, int i2) {
        super(c, i, i2);
    }

    public IfdEntry[] getEntries() {
        return this.entries;
    }

    /**
     * Keeps a reference to the array rather than a copy. Only tag 513 is acted on, and if it
     * appears more than once the last entry wins.
     */
    public void readEntries(IfdEntry[] items) {
        this.entries = items;
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getTag()) {
                case 513:
                    // offset of the embedded JPEG stream
                    this.jpegOffset = TypeConverter.cast(this.entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void decode(TiffStreamWriter2 reader, Rectangle2 destRect, PixelDataSink sink) {
        // The offset is captured now, so a later readEntries call does not affect a task that is
        // already running.
        FrameDecodeTask task = new FrameDecodeTask(reader, sink, this.jpegOffset);
        RegionProcessor.process(destRect.copy(), task);
    }

    static class FrameDecodeTask implements RegionHandler {
        private final PixelDataSink callback;
        private final long offset;
        private final TiffStreamWriter2 reader;

        public FrameDecodeTask(TiffStreamWriter2 reader, PixelDataSink sink, long offset) {
            this.reader = reader;
            this.callback = sink;
            this.offset = offset;
        }

        @Override
        public void handle(Rectangle2 rect) {
            JpegParser parser = new JpegParser();
            // The caller's stream position is saved here and restored once parsing ends, so the
            // seek below does not disturb other readers of the same stream.
            long streamPos = this.reader.getPosition();
            // Keeps only the low 32 bits, so the offset is read as unsigned: a stored value of -1
            // becomes 4294967295.
            long maskedOffset = this.offset & 4294967295L;
            this.reader.seek(maskedOffset, 0);
            // The full JPEG is parsed again on each call, even when only a small rectangle is
            // wanted.
            RasterImage image = (RasterImage) parser.parse(new BlockConverter(this.reader.getStream()), null);
            this.reader.setPosition(streamPos);
            int[] data = image.getPixels(rect.copy());
            // The bounds passed to the sink run from the rectangle's (x, y) corner to its (right,
            // bottom) corner.
            this.callback.write(rect.copy(), data, new ImageBounds(rect.getX(), rect.getY()), new ImageBounds(rect.getRight(), rect.getBottom()));
        }
    }
}
