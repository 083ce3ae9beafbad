/*
 * Renders tiles of a TIFF in which every strip is its own JPEG stream, optionally sharing Huffman
 * and quantisation tables held in tablesData. decodeStrip decodes the strips in order and stacks
 * them vertically from y 0 by their decoded heights. It renders only the part that overlaps the
 * requested tile, and RegionClipper shifts strip-local coordinates back to image coordinates
 * before the PixelLoader sees them. The stream position is saved before the pass and restored
 * after it.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.StripDecodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.datastream.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.decoding.TiffDecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.png2.TiffDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.png2.TiffDecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TiffUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.OutputSink;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.StripImageBase;

public class TiffJpegTablesImage extends StripImageBase {

    private byte[] tablesData;

    public TiffJpegTablesImage(TiffOptions2 options, int left, int top) {
        super(options, left, top);
    }

    public byte[] getTablesData() {
        return tablesData;
    }

    /**
     * Must be set before renderTile, since the decoder takes the reference when it is constructed.
     */
    public void setTablesData(byte[] value) {
        this.tablesData = value;
    }

    @Override
    public void renderTile(TiffDataStream stream, ImageRectangle tile, PixelLoader callback) {
        JpegStripDecoder decoder = new JpegStripDecoder(this, stream, callback, tablesData);
        TileProcessor.process(tile.getBounds(), decoder);
    }

    private static class JpegStripDecoder implements StripDecodeHandler {
        private final PixelLoader callback;
        private final TiffDataStream stream;
        private final long[] stripOffsets;
        private final int bitsPerSample;
        private final byte[] tables;

        public JpegStripDecoder(TiffJpegTablesImage image, TiffDataStream stream, PixelLoader callback, byte[] tablesData) {
            this.stream = stream;
            this.callback = callback;
            this.tables = tablesData;

            stripOffsets = image.getOptions().getStripOffsets();

            // Holds the photometric interpretation value, which is converted to a colour space for
            // each strip.
            bitsPerSample = image.getOptions().getPhotometricInterpretation();
        }

        @Override
        public void decodeStrip(ImageRectangle tile) {
            long pos = stream.getPosition();
            int y = 0;
            // Every strip is opened even when it misses the tile, because its decoded height is
            // needed to place the next strip.
            for (int i = 0; i < stripOffsets.length; i++) {
                stream.seek(ValueConverter.toLong(Long.valueOf(stripOffsets[i]), 10));
                TiffDecoderOptions opt = new TiffDecoderOptions();
                opt.setColorSpace(TiffUtils.toColorSpace(bitsPerSample));
                if (this.tables != null) {
                    // The shared tables are parsed again for each strip, from two separate streams
                    // over the same bytes.
                    HuffmanTable[] tbls = JpegDecoder.readHuffmanTables(new OutputSink(new MemoryStream2(tables)));
                    HuffmanTableEntry[] entries = JpegDecoder.readQuantTables(new OutputSink(new MemoryStream2(tables)));
                    opt.setHuffmanTables(tbls);
                    opt.setHuffmanEntries(entries);
                }
                DataStreamReader rd = new DataStreamReader(stream.getBaseStream());
                try {
                    TiffDecoder dec = TiffDecoderFactory.create(rd, opt);
                    // The strip's area in image coordinates, placed directly below the previous
                    // strip.
                    ImageRectangle stripTile = new ImageRectangle(0, y, dec.getWidth(), dec.getHeight());
                    RegionClipper clipper = new RegionClipper(new ImageRegion(0, y), callback);
                    if (stripTile.intersects(tile.getBounds())) {
                        // Clips the strip to the tile; the next step subtracts y so the renderer
                        // gets coordinates relative to this strip.
                        stripTile = ImageRectangle.intersect(stripTile.getBounds(), tile.getBounds()).getBounds();
                        // correct region
                        stripTile = new ImageRectangle(stripTile.getX(), stripTile.getY() - y, stripTile.getWidth(), stripTile.getHeight());

                        dec.getRenderer().render(stripTile.getBounds(), clipper);
                    }
                    // Advances even when nothing was rendered, which keeps later strips correctly
                    // placed.
                    y += dec.getHeight();
                } finally {
                    // The reader is disposed even if decoding throws.
                    if (rd != null)
                        rd.dispose();
                }
            }
            // After all strips are done, the stream returns to where it was.
            stream.seek(pos);
        }

        /**
         * Forwards pixels to the real loader after shifting the region and both offsets by this
         * strip's vertical position.
         */
        private static class RegionClipper implements PixelLoader {
            private final ImageRegion region;
            private final PixelLoader delegate;

            public RegionClipper(ImageRegion region, PixelLoader target) {
                // The given region is copied into a fresh region, whose offset moves strip-local
                // coordinates to image coordinates.
                this.region = new ImageRegion();
                region.setParent(this.region);
                this.delegate = target;
            }

            @Override
            public void loadPixels(ImageRectangle region, int[] pixels, ImageRegion offset, ImageRegion destOffset) {
                // All three values are shifted by the same offset, so the region and its source
                // and destination offsets stay aligned.
                region.applyOffset(this.region.getOffset());
                offset.applyOffset(this.region.getOffset());
                destOffset.applyOffset(this.region.getOffset());

                delegate.loadPixels(region.getBounds(), pixels, offset.getOffset(), destOffset.getOffset());
            }
        }
    }

}
