/*
 * Reads TIFF image regions whose pixels live in one embedded JPEG stream, found at the offset
 * given by tag 0x0201. parseEntries must run before readRegion so that the offset is recorded.
 * readRegion then hands a JpegInterchangeLoader to RegionWalker.walk along with a copy of the
 * target rectangle. For each rectangle it handles, the loader seeks to the offset, loads the whole
 * JPEG from the base stream, restores the stream position and writes that rectangle's pixels to
 * the sink.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RegionWalker;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionHandler;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.loaders.ImageLoader;
import com.belvovio.metadata.internal.imaging.codec.ms.lang.ValueConverter;

public class JpegInterchangeReader extends TiffDataReader {

    /**
     * Stays 0 if no 0x0201 tag was seen or parseEntries was never called.
     */
    private long jpegOffset;
    private TiffTag[] entries;

    public JpegInterchangeReader(TiffOptions config, int pixelSize1, int colorCount1) {
        super(config, pixelSize1, colorCount1);
    }

    public void parseEntries(TiffTag[] entries) {
        this.entries = entries;
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getId()) {
                // JPEGInterchangeFormat tag
                case 0x0201:
                    // Only the first value of the tag is used; if the tag appears twice, the later
                    // one wins.
                    jpegOffset = ValueConverter.cast(this.entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void readRegion(TiffDataStream stream, FrameContext targetRect,
                                             RawPixelRegion sink) {
        JpegInterchangeLoader loader = new JpegInterchangeLoader(stream, sink,
                jpegOffset);
        RegionWalker.walk(targetRect.cloneRect(), loader);
    }

    static class JpegInterchangeLoader implements RegionHandler {

        private final RawPixelRegion sink;
        private final long offset;
        private final TiffDataStream stream;

        public JpegInterchangeLoader(TiffDataStream stream1, RawPixelRegion sink1,
                                     long offset1) {
            stream = stream1;
            sink = sink1;
            offset = offset1;
        }

        @Override
        public void handle(FrameContext targetRect) {
            ImageLoader loader = new ImageLoader();
            // Saved so that the load below leaves the caller's stream position as it found it.
            long oldpos = stream.getPosition();
            // Masking keeps the low 32 bits, so the offset is treated as unsigned: a stored -1
            // becomes 4294967295.
            stream.seek(offset & 0xffffffffL, 0);
            // The cast means a load that yields anything other than a JpegImage throws
            // ClassCastException.
            JpegImage jpeg = (JpegImage) loader.load(new IccProfileSource(stream.getBaseStream()), null);
            stream.setPosition(oldpos);
            int[] buffer = jpeg.getPixels(targetRect.cloneRect());
            // The rectangle's top-left and right/bottom corners go with the pixels, so the sink
            // gets the same area that was requested.
            sink.writePixels(targetRect.cloneRect(), buffer,
                    new Point(targetRect.getX(), targetRect.getY()),
                    new Point(targetRect.getRight(), targetRect.getBottom()));
        }
    }
}
