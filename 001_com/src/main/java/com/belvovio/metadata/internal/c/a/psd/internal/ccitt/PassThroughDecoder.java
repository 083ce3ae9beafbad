/*
 * Decodes rows until the bit source runs out, decoding one code at a time with decodeNextCode.
 * Each row start opens the row, resynchronises with the reference row and aligns the reader to the
 * next byte boundary. No sync markers are read.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;

/**
 Decodes rows code by code, aligning the reader to a byte boundary at the start of each row.
*/
class PassThroughDecoder extends ScanlineDecoder {
    public PassThroughDecoder(int width, BitReader bitReader, BitSource bitSource, PixelOptions options, ImageCanvas clip) {
        super(width, bitReader, bitSource, options, clip.copy());
    }

    @Override
    protected void decodeScanlines() {
        while (getBitSource().hasRows()) {
            if (getBitSource().isLineStart()) {
                getBitSource().startLine();
                syncReferenceRow();
                // Alignment comes after syncReferenceRow, so it applies to whatever reader
                // position the sync may have just set.
                reader.alignByte();
            }
            this.decodeNextCode();
        }
    }
}
