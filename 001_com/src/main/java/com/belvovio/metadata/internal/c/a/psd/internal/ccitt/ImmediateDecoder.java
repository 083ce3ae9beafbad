/*
 * Decodes rows until the bit source has none left. At each row start it opens the row in the bit
 * source and resynchronises with the reference row. When the bit source asks for a sync point, it
 * reads a marker first; otherwise it decodes one code at a time through the inherited
 * decodeNextCode.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.ValueHolder;

/**
 Decodes rows code by code, reading a sync marker wherever the bit source requires one.
*/
class ImmediateDecoder extends ScanlineDecoder {
    public ImmediateDecoder(int width, BitReader bitReader, BitSource bitSource, PixelOptions options, ImageCanvas clip) {
        super(width, bitReader, bitSource, options, clip.copy());
    }

    @Override
    protected void decodeScanlines() {
        while (getBitSource().hasRows()) {
            if (getBitSource().isLineStart()) {
                getBitSource().startLine();
                syncReferenceRow();
            }
            if (getBitSource().needsSync()) {
                ValueHolder result = readMarker(reader);
                if (!result.enabled) {
                    this.reportError(result.label);
                    // After a failed marker, continue skips decoding for this pass. In the
                    // non-throwing recovery modes, reportError fills the bit source before hasRows
                    // is checked again.
                    continue;
                }
            }
            this.decodeNextCode();
        }
    }
}
