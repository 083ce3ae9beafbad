/*
 * Renders tiles of a TIFF whose image data is one embedded JPEG stream. readEntries records where
 * the stream starts from tag 513, and renderTile gives TileProcessor a decoder that seeks there,
 * decodes the JPEG and passes the requested pixels to the PixelLoader. The data stream's position
 * is restored after each decode.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.StripDecodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.datastream.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.png2.TiffDecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.StripImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffDataType2;

/**
 * Defines TIFF image decoder for JPEG Interchange Format (JPEG compression)
 */
public class TiffJpegInterchangeImage extends StripImageBase {

    /**
     * Stays 0 until readEntries sees tag 513, so readEntries has to run before renderTile.
     */
    private long jpegOffset;
    private TiffDataType2[] entries;

    public TiffJpegInterchangeImage(TiffOptions2 options, int left, int top) {
        super(options, left, top);
    }

    public TiffDataType2[] getEntries() {
        return entries;
    }

    /**
     * Keeps the whole entry array; only the first value of tag 513 is used, and a later duplicate
     * tag overwrites an earlier one.
     */
    public void readEntries(TiffDataType2[] entries) {
        this.entries = entries;
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i].getRawTag()) {
                // JPEGInterchangeFormat tag
                case 513:
                    jpegOffset = ValueConverter.castTo(entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void renderTile(TiffDataStream stream, ImageRectangle tile, PixelLoader callback) {
        JpegInterchangeDecoder jp = new JpegInterchangeDecoder(stream, callback, jpegOffset);
        TileProcessor.process(tile.getBounds(), jp);
    }

    static class JpegInterchangeDecoder implements StripDecodeHandler {
        private final PixelLoader callback;
        private final long offset;
        private final TiffDataStream stream;

        public JpegInterchangeDecoder(TiffDataStream stream, PixelLoader callback, long offset) {
            this.stream = stream;
            this.callback = callback;
            this.offset = offset;
        }

        @Override
        public void decodeStrip(ImageRectangle tile) {
            TiffDecoderFactory f = new TiffDecoderFactory();
            long pos = stream.getPosition();
            // The offset is treated as an unsigned 32-bit value.
            stream.seek(offset & 0xffffffffL, 0);
            // The full JPEG stream is decoded on every decodeStrip call, whatever the tile size.
            JpegImage jpeg = (JpegImage) f.decode(new DataStreamReader(stream.getBaseStream()), null);
            // Returns the stream to its earlier position so other reads are unaffected.
            stream.seek(pos);

            // Only the tile's bounds are read out of the decoded image.
            int[] row = jpeg.readPixels(tile.getBounds());
            callback.loadPixels(tile.getBounds(), row, new ImageRegion(tile.getX(), tile.getY()), new ImageRegion(tile.getStartColumn(), tile.getEndRow()));
        }
    }

}
