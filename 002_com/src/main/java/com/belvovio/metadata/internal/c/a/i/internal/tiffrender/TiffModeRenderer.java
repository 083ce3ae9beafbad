/*
 * Decodes strip or tile data with a ModeStripDecoder configured by an integer mode. setMode must
 * be called before initialize, because the mode is only read when the decoder is built, and decode
 * simply forwards to that decoder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.codecs.ModeStripDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DecodeStatus;
import com.belvovio.metadata.internal.c.a.i.internal.stripdata.StripDataSource;

public class TiffModeRenderer extends TiffTileSourceBase {
    private int mode;
    private ModeStripDecoder decoder;

    public TiffModeRenderer(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
    }

    public final void setMode(int value) {
        mode = value;
    }

    @Override
    public void initialize(StripDataSource heightGetter) {
        decoder = new ModeStripDecoder(heightGetter, mode);
        // The decoder is initialized once here, before any decode call.
        decoder.initialize();
    }

    @Override
    public DecodeStatus decode(ByteSource buffer, int tileIndex) {
        return decoder.decode(buffer, tileIndex);
    }
}
