/*
 * Decodes strip data through a DecodeResult that wraps the StripDecoder given to readRows, so
 * readRows must run before decodeFrom. Decoding runs in strict mode only when load options exist
 * and their data recovery mode is 0.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripDecoder;

public class DataRecoveryRenderer extends ImageSource {
    private final boolean recoverData;
    /**
     * Null until readRows creates it.
     */
    private DecodeResult reader;
    private final LoadOptions2 options2;

    public DataRecoveryRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 options, boolean recoverData) {
        super(tiffOptions, tileWidth, tileLength, options);
        this.recoverData = recoverData;
        options2 = options;
    }

    @Override
    public void readRows(StripDecoder decoder) {
        reader = new DecodeResult(decoder, recoverData);
    }

    @Override
    public BitWriter decodeFrom(ByteBuffer2 data, int startPosition) {
        // With no load options, decoding is not strict.
        boolean strictMode = false;
        if (options2 != null) {
            strictMode = options2.getDataRecoveryMode() == 0;
        }
        // startPosition is passed through unchanged.
        return reader.decode(data, 0, startPosition, strictMode);
    }
}
