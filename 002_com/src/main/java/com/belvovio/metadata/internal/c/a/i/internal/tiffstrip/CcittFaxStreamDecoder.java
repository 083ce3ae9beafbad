/*
 * Decodes strip chunks by handing them to a ZlibInflater built over the strip's bit reader.
 * initialize must run first; it creates and resets the inflater with the byteAligned flag. Each
 * decodeChunk call inflates from offset 0 up to bufferSize bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ErrorPolicy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.DecodedBytes;

public class CcittFaxStreamDecoder extends TiffStripBase {

    private final boolean byteAligned;
    private com.belvovio.metadata.internal.imaging.engine.core.internal.compression.ZlibInflater decoder;

    public CcittFaxStreamDecoder(TiffOptions options, int width, int height, ErrorPolicy errorPolicy, boolean byteAligned) {
        super(options, width, height, errorPolicy);
        this.byteAligned = byteAligned;
    }

    @Override
    protected void initialize(com.belvovio.metadata.internal.imaging.engine.core.internal.bitio.CompressedStreamReader bitReader) {
        // A new inflater is made on each initialize call, so no state carries over between
        // readers.
        this.decoder = new com.belvovio.metadata.internal.imaging.engine.core.internal.compression.ZlibInflater(bitReader, this.byteAligned);
        this.decoder.reset();
    }

    @Override
    protected DecodedBytes decodeChunk(byte[] bytes, int bufferSize) {
        return this.decoder.inflate(bytes, 0, bufferSize);
    }
}
