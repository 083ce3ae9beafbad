/*
 * Decodes a region of an image stored as one embedded JPEG stream whose offset is taken from the
 * directory entries. setEntries must run before decodeRegion, which passes the offset it found to
 * a ThumbnailWriter. Each writeRegion call seeks to that offset, reads the whole JPEG and restores
 * the stream position. It then extracts the requested region and hands it to the sink.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ImageDataOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.RegionWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.StreamSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.conversion.NumberUtil;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpeg.RasterImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegcodec.JpegDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.FrameWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.IntPixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffcodec.StripConverter;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;

public class ThumbnailReader extends StripConverter {
    private IfdEntry[] entries;
    private long jpegOffset;


    public ThumbnailReader(TiffOptions options, int width, int height) {
        super(options, width, height);
    }


    public void setEntries(IfdEntry[] entries) {
        this.entries = entries;
        // Scans every entry: if several entries have tag 513, the last one's value wins, and if
        // none do, the offset stays 0.
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getTag()) {
                case 513:
                    // Only the first value of the entry is used as the offset.
                    this.jpegOffset = NumberUtil.convert(this.entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void decodeRegion(TiffStream source, Rectangle2 region, IntPixelSink sink) {
        ThumbnailWriter thumbnailWriter = new ThumbnailWriter(source, sink, this.jpegOffset);
        RegionWalker.walk(region.copy(), thumbnailWriter);
    }

    static class ThumbnailWriter implements FrameWriter {

        private final TiffStream stream;

        private final IntPixelSink sink;

        private final long offset;

        public ThumbnailWriter(TiffStream stream, IntPixelSink sink, long offset) {
            this.stream = stream;
            this.sink = sink;
            this.offset = offset;
        }

        @Override
        public void writeRegion(Rectangle2 region) {
            JpegDecoder jpeg = new JpegDecoder();
            long pos = this.stream.getPosition();
            // The mask keeps the low 32 bits, so the offset is treated as unsigned: a stored -1
            // becomes 4294967295.
            this.stream.seek(this.offset & 4294967295L, 0);
            RasterImage jpeg_obj = (RasterImage) jpeg.read(new StreamSource(this.stream.getStream()), null);
            // Puts the stream back where the caller had it once the JPEG has been read.
            this.stream.setPosition(pos);
            // The JPEG is read again for every region that RegionWalker passes in.
            int[] arr = jpeg_obj.decode(region.copy());
            this.sink.write(region.copy(), arr, new ImageDataOptions(region.getX(), region.getY()), new ImageDataOptions(region.getRight(), region.getBottom()));
        }
    }
}
