/*
 * Reads a pixel block. A fixed number of bytes is copied into a ByteBuffer, and when that write
 * succeeds the buffer is read again through an in-memory BinaryReader to build a new PixelData
 * with an optional palette and packed pixel bytes. The Section header gives the format through its
 * height field, the pixel count through its width field, and also the channel count and stride.
 * Each pixel's bytes are copied and the rest of its stride is skipped, so the output holds no
 * padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.PixelFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ByteBuffer;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PixelData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Section;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;

class PixelDataReader {
    private final Section header;
    private final PixelData palette;
    private final int dataOffset;
    private final int paletteSize;

    /**
     * dataOffset is how many bytes are read from the outer stream; paletteSize is used only to
     * build a new buffer when no PixelData is supplied.
     */
    public PixelDataReader(Section header, PixelData palette, int dataOffset, int paletteSize) {
        this.header = header;
        this.palette = palette;
        this.dataOffset = dataOffset;
        this.paletteSize = paletteSize;
    }

    public final PixelData read(BinaryReader reader) {
        PixelData data = this.palette;
        if (this.palette == null) {
            data = new PixelData();
            data.setBuffer(new ByteBuffer(this.paletteSize));
        }

        // If the write fails, the supplied or newly made PixelData is returned without parsing.
        if (data.getBuffer().write(reader.readBytes(this.dataOffset))) {
            MemoryStream internal_stream = new MemoryStream(data.getBuffer().getData());
            try {
                // Parsing uses a separate stream over the buffer, so the outer stream is already
                // past the block however much readPixels consumes.
                return readPixels(new BinaryReader(internal_stream));
            } finally {
                if (internal_stream != null) {
                    internal_stream.dispose();
                }
            }
        }

        return data;
    }

    private PixelData readPixels(BinaryReader reader) {
        PixelData data = new PixelData();

        if (PixelFormats.hasPalette(this.header.getHeight())) {
            data.setPalette(BrushRecordFactory.createBrush(reader));
        }

        // Bytes per pixel are bits per pixel times channels, divided by 8 with truncation; e.g. 8
        // bits and 3 channels give 3. The long arithmetic keeps the product from overflowing
        // before the range check.
        long internal_bytepixellong = (long) PixelFormats.getBitsPerPixel(this.header.getHeight()) * this.header.getChannels() / 8;
        if (internal_bytepixellong < 0 || internal_bytepixellong > Integer.MAX_VALUE) {
            throw new ImagingException("Invalid pixel size.");
        }
        int internal_bytepixel = (int) internal_bytepixellong;
        // The stride must be at least one pixel wide; e.g. stride 4 with 3-byte pixels skips 1
        // byte after each pixel.
        long internal_paddinglong = (long) this.header.getStride() - internal_bytepixel;
        if (internal_paddinglong < 0 || internal_paddinglong > Integer.MAX_VALUE) {
            throw new ImagingException("Invalid stride.");
        }
        int internal_paddingbytes = (int) internal_paddinglong;
        int internal_pixelcount = this.header.getWidth();
        if (internal_pixelcount < 0) {
            throw new ImagingException("Invalid pixel count.");
        }
        // The long product stops a large count from wrapping before the Integer.MAX_VALUE check;
        // e.g. 1000 pixels of 3 bytes need a 3000-byte buffer.
        long internal_buffersize = (long) internal_pixelcount * internal_bytepixel;
        if (internal_buffersize > Integer.MAX_VALUE) {
            throw new ImagingException("Invalid pixel data size.");
        }

        byte[] internal_buffer = new byte[(int) internal_buffersize];
        int internal_bufferoffset = 0;

        int internal_i = 0;
        DataStream stream = reader.getBaseStream();
        for (internal_i = 0; internal_i < internal_pixelcount; internal_i++) {
            // Pixels are packed back to back in the output buffer, while each one is read from its
            // own stride slot in the stream.
            reader.readInto(internal_buffer, internal_bufferoffset, internal_bytepixel);
            // padding
            stream.seek(internal_paddingbytes, 1);
            internal_bufferoffset += internal_bytepixel;
        }

        data.setPixels(internal_buffer);

        return data;
    }
}
