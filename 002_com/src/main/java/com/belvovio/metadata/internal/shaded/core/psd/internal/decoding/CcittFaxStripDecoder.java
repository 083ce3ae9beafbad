/*
 * Decodes bitonal CCITT strips by handing each strip's bytes to a BitonalDecoder, which is built
 * around the reader together with the black-is-zero flag. StripRegionDecoder supplies the reader
 * and the strip bytes. init must run before decodeStrip, because decoder stays null until then.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.bitonal.BitonalDecoder;
import com.belvovio.metadata.internal.shaded.core.psd.internal.ccitt.BitStreamReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ColorKey;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.SettingsState;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.TiffOptions;

public class CcittFaxStripDecoder extends StripRegionDecoder {

    private final boolean blackIsZero;
    private BitonalDecoder decoder;

    public CcittFaxStripDecoder(TiffOptions options, int columnsPerStrip, int rowsPerStrip, ColorKey colorKey, boolean blackIsZero) {
        super(options, columnsPerStrip, rowsPerStrip, colorKey);
        this.blackIsZero = blackIsZero;
    }

    @Override
    protected void init(BitStreamReader reader) {
        decoder = new BitonalDecoder(reader, blackIsZero);
        decoder.initialize();
    }

    @Override
    protected SettingsState decodeStrip(byte[] bytes, int byteLen) {
        // Decoding always starts at index 0 and covers byteLen bytes of the buffer, and the
        // decoder's result is passed back as is.
        return decoder.decode(bytes, 0, byteLen);
    }
}
