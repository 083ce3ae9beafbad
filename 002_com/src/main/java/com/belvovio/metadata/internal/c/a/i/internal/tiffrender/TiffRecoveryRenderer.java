/*
 * Decodes strip or tile data with a RecoveryStripDecoder, built in initialize with the recovery
 * flag fixed at construction. Each decode call works out strict mode again from the load options
 * and passes it to the decoder along with the tile index.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.codecs.RecoveryStripDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DecodeStatus;
import com.belvovio.metadata.internal.c.a.i.internal.stripdata.StripDataSource;

public class TiffRecoveryRenderer extends TiffTileSourceBase {
    private final boolean recoveryEnabled;
    private RecoveryStripDecoder decoder;
    private final LoadOptions2 options;

    public TiffRecoveryRenderer(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions, boolean recoveryEnabled) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
        this.recoveryEnabled = recoveryEnabled;
        options = loadOptions;
    }

    @Override
    public void initialize(StripDataSource heightGetter) {
        decoder = new RecoveryStripDecoder(heightGetter, recoveryEnabled);
    }

    @Override
    public DecodeStatus decode(ByteSource buffer, int tileIndex) {
        // With no load options, decoding is not strict; it is strict only when the data recovery
        // mode is 0.
        boolean strictMode = false;
        if (options != null) {
            strictMode = options.getDataRecoveryMode() == 0;
        }

        return decoder.decode(buffer, 0, tileIndex, strictMode);
    }
}
