/*
 * Reads an image from the start of its stream through a ScanReader sized from the buffer's tile
 * size. PixelDecoder turns the result into rows of bytes, one array per row. Rows whose precision
 * is below 8 bits are then stretched to the 0 to 255 range in place.
 */
package com.belvovio.metadata.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.PixelDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ScanReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.StreamContainer2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PixelBuffer;

public final class PixelRows extends EncodingContext {
    private byte[][] rows;

    public final void read(ImageSource obj, PixelBuffer header) {
        StreamContainer2 source = obj.stream;
        // Rewinds to the first byte, so decoding does not depend on where earlier reads left the
        // stream.
        source.seek(0L);

        ScanReader reader = new ScanReader();
        reader.setSize(header.getTileSize());

        rows = PixelDecoder.decode(reader.read(source), reader.getHeader(), reader.getBuffer().getTileSize());

        // Scaling needs the precision from the header the reader parsed, so it must run after
        // decode.
        scaleToBitDepth(reader.getHeader().getPrecision());
    }

    public final byte[][] getRows() {
        return rows;
    }

    /**
     * For precisions of 8 or more the rows are left as they are. Otherwise each value v becomes
     * v*255/(2^bitDepth-1). For example, at 4 bits 15 becomes 255 and 7 becomes 119. At 1 bit, 1
     * becomes 255.
     */
    private void scaleToBitDepth(int bitDepth) {
        if (bitDepth < 8) {
            int depth = (1 << bitDepth) - 1;
            int scale = 255;
            for (int y = 0; y < rows.length; y++) {
                byte[] row = rows[y];
                for (int x = 0; x < row.length; x++) {
                    // The & 255 reads the byte as unsigned before multiplying. The product is at
                    // most 255*255, so it fits in an int before the division.
                    row[x] = (byte) ((row[x] & 255) * scale / depth);
                }
            }
        }
    }
}
