/*
 * Reads TIFF regions where each strip is its own JPEG stream, decoding the strips in turn and
 * stacking them from row 0 downward. readRegion gives a JpegStripLoader to RegionWalker.walk. For
 * a target rectangle, the loader seeks to each strip offset and loads that strip with the color
 * mode taken from the photometric value. When they are set, it also applies Huffman and
 * quantization tables parsed from the shared table bytes. Rows that overlap the rectangle are read
 * in strip-local coordinates, and OffsetSink shifts them back to image rows before they reach the
 * sink. The stream position is restored at the end.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.System.IO.Stream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.DocumentPart;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RegionWalker;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegBinaryReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegHuffmanTable;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegQuantizationTable;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.ScanDecoder;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataReader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.LoadOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionHandler;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.loaders.ImageLoader;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.loaders.LoadedImage;
import com.belvovio.metadata.internal.imaging.codec.ms.lang.ValueConverter;

public class JpegReader extends TiffDataReader {

    /**
     * Null unless setJpegTables was called; in that case each strip decodes without preset tables.
     */
    private byte[] jpegTables;

    public JpegReader(TiffOptions config, int pixelSize, int colorCount) {
        super(config, pixelSize, colorCount);
    }


    /**
     * Must be called before readRegion, since the loader captures the array when it is built.
     */
    public void setJpegTables(byte[] jpegTables) {
        this.jpegTables = jpegTables;
    }


    @Override
    public void readRegion(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream stream, FrameContext targetRect,
                                             RawPixelRegion sink) {
        JpegStripLoader loader = new JpegStripLoader(this, stream, sink, jpegTables);
        RegionWalker.walk(targetRect.cloneRect(), loader);
    }

    private static class JpegStripLoader implements RegionHandler {

        private final RawPixelRegion sink;
        private final com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream stream;
        private final long[] stripOffsets;
        private final byte[] tables;
        private final int photometric;

        public JpegStripLoader(JpegReader reader, com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream stream, RawPixelRegion sink, byte[] tables) {
            this.stream = stream;
            this.sink = sink;
            this.tables = tables;

            // The offsets and the photometric value are read once, when the loader is built.
            stripOffsets = reader.getOptions().getStripOffsets();
            photometric = reader.getOptions().getPhotometric();
        }

        @Override
        public void handle(FrameContext targetRect) {
            long pos = stream.getPosition();
            // Running row where the next strip starts; it grows by each strip's height.
            int top = 0;

            for (int s = 0; s < stripOffsets.length; s++) {
                stream.setPosition(ValueConverter.toInt64(stripOffsets[s], 10));
                LoadOptions imageLoadOptions
                        = new LoadOptions();
                imageLoadOptions.setColorMode(DocumentPart.fromPhotometric(photometric));

                if (tables != null) {
                    // Both readers start at the beginning of the table bytes, and the bytes are
                    // parsed again for every strip.
                    JpegHuffmanTable[]
                            dht = ScanDecoder.readHuffmanTables(new JpegBinaryReader(new Stream(tables)));
                    JpegQuantizationTable[]
                            dqts = ScanDecoder.readQuantizationTables(new JpegBinaryReader(new Stream(tables)));
                    imageLoadOptions.setHuffmanTables(dht);
                    imageLoadOptions.setQuantizationTables(dqts);
                }

                IccProfileSource src = new IccProfileSource(stream.getBaseStream());
                try {
                    // Every strip is fully decoded, even one lying wholly outside the target
                    // rectangle, because its height is needed to place the next strip.
                    LoadedImage img = ImageLoader.loadImage(src, imageLoadOptions);

                    // only the part that fits in the requested frame
                    FrameContext iter = new FrameContext(0, top, img.getWidth(), img.getHeight());
                    OffsetSink map = new OffsetSink(new Point(0, top), sink);
                    // Example with 16-row strips: the second strip has top 16, so iter covers rows
                    // 16 to 31. A target starting at row 20 with height 20 intersects it at y 20
                    // with height 12, which becomes local y 4. OffsetSink then adds 16 back, so
                    // the sink receives rows 20 to 31.
                    if (iter.intersectsWith(targetRect.cloneRect())) {
                        FrameContext part = FrameContext.intersect(iter.cloneRect(), targetRect.cloneRect()).cloneRect();
                        part = new FrameContext(part.getX(), part.getLocation().getY() - top, part.getWidth(), part.getHeight());
                        img.getPixelReader().readPixels(part.cloneRect(), map);
                    }

                    // Advances even when the strip did not overlap, which keeps later strips at
                    // the right rows.
                    top += img.getHeight();
                } finally {
                    if (src != null) {
                        // Runs in finally so the source is released even if loading or reading
                        // throws.
                        src.dispose();
                    }
                }
            }

            // Puts the stream back where it was before the first strip was sought.
            stream.setPosition(pos);
        }

        // shifts the written region by the strip's offset before passing it on
        private static class OffsetSink implements RawPixelRegion {

            /**
             * Holds the strip offset, copied from the Point passed in.
             */
            private final Point scratch = new Point();
            private final RawPixelRegion downstream;

            public OffsetSink(Point offset, RawPixelRegion sink) {
                offset.copyTo(scratch);
                downstream = sink;
            }

            @Override
            public void writePixels(FrameContext rect, int[] buffer, Point high, Point low) {
                // The rectangle and both corner points are moved by the offset, so in the example
                // above each y grows by 16; copies are then passed downstream.
                rect.translate(scratch.clonePoint());
                high.offset(scratch.clonePoint());
                low.offset(scratch.clonePoint());
                downstream.writePixels(rect.cloneRect(), buffer, high.clonePoint(), low.clonePoint());
            }

        }
    }

}
