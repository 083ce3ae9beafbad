/*
 * Decodes Deflate compressed TIFF strips through BufferedStripDecoder: initialize binds a zlib
 * decompressor to the strip reader, and decodeBlock pulls decompressed bytes from it.
 */
package com.belvovio.metadata.internal.mime.imaging.core.internal.decoders;

import com.belvovio.metadata.internal.c.a.e.internal.fax.FaxReader;
import com.belvovio.metadata.internal.mime.imaging.core.internal.memcache.Cell;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.LabelState;
import com.belvovio.metadata.internal.mime.imaging.core.internal.options.TiffOptions;

public class DeflateDecoder extends BufferedStripDecoder {
    /**
     * Passed to the decompressor, which decides whether a zlib preset dictionary is accepted.
     */
    private final boolean allowPresetDictionary;
    private com.belvovio.metadata.internal.mime.imaging.core.internal.compression.ZlibDecompressor decompressor;

    public DeflateDecoder(TiffOptions tiffOptions, int width, int height, final Cell cell, boolean
            allowPresetDictionary) {
        super(tiffOptions, width, height, cell);

        this.allowPresetDictionary = allowPresetDictionary;
    }

    @Override
    protected void initialize(FaxReader reader) {
        decompressor = new com.belvovio.metadata.internal.mime.imaging.core.internal.compression.ZlibDecompressor(
                reader, this.allowPresetDictionary);
        // initialize must run before decodeBlock, which uses the decompressor it creates.
        decompressor.initialize();
    }

    @Override
    protected LabelState decodeBlock(byte[] buf, int size) {
        // Always fills from offset 0 of buf, reading up to size bytes.
        return decompressor.read(buf, 0, size);
    }
}
