/*
 * Decodes LZW-compressed strips for the shared strip driver in TiffStripBase. At the start of each
 * strip, initialize builds a new LzwDecoder over the reader with the current predictor and resets
 * it. decodeChunk passes the buffer and byte count through to that decoder. setPredictor must be
 * called before decode, because only strips initialized afterwards use the new value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.i.internal.imagecore.DecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.lzw.LzwDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.stripio.CompressedStreamReader;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;

public class TiffTileDecoder extends TiffStripBase {
    private int predictor;
    private LzwDecoder decoder;

    public TiffTileDecoder(TiffOptions options, int width, int height, TableReader tableReader) {
        super(options, width, height, tableReader);
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    @Override
    protected void initialize(CompressedStreamReader reader) {
        this.decoder = new LzwDecoder(reader, this.predictor);
        this.decoder.reset();
    }

    @Override
    protected DecodeResult decodeChunk(byte[] buffer, int count) {
        return this.decoder.decode(buffer, count);
    }
}
