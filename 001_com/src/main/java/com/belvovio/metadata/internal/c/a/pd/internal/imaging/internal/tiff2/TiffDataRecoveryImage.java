/*
 * TIFF image variant whose blocks are decoded by a ZlibReader built in initialize, with a recovery
 * flag fixed at construction and a fail flag read from the load options on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.ZlibReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class TiffDataRecoveryImage extends TiffCodecImage {
    private final LoadOptions2 options3;
    private ZlibReader decoder;
    private final boolean useRecovery;

    public TiffDataRecoveryImage(ImageOptions imageOptions, int width, int height, LoadOptions2 imageLoadOptions, boolean useRecovery) {
        super(imageOptions, width, height, imageLoadOptions);
        this.useRecovery = useRecovery;
        options3 = imageLoadOptions;
    }

    @Override
    public void initialize(StripReader reader) {
        this.decoder = new ZlibReader(reader, useRecovery);
    }

    @Override
    public DecodeResult decodeBlock(ByteStreamCollection stream, int bytesToRead) {
        // The fourth decode argument is true only when load options exist and their data recovery
        // mode is 0; with null options it stays false. Decoding always starts at offset 0 of the
        // stream.
        boolean fail = false;
        if (this.options3 != null)
            fail = this.options3.getDataRecoveryMode() == 0;
        return this.decoder.decode(stream, 0, bytesToRead, fail);
    }


}
