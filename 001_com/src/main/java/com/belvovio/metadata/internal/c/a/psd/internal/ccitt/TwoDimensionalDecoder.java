/*
 * Decodes rows whose coding is chosen again at each sync point. After a marker, one more bit
 * selects the mode. A nonzero lookup keeps decoding with decodeNextCode; otherwise the row goes to
 * a TwoDimensionalRowDecoder fed with the changes saved at the last row start. The choice stays in
 * inHorizontal until the next marker. syncReferenceRow clears the saved changes, so a
 * two-dimensional row after a resync reports missing changes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.CodeResult;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.ValueHolder;

class TwoDimensionalDecoder extends ScanlineDecoder {
    private final TwoDimensionalRowDecoder horizontalDecoder;
    /**
     * Starts false, so rows reached before any marker go to the row decoder.
     */
    private boolean inHorizontal;
    private int[] referenceChanges;

    public TwoDimensionalDecoder(int width, BitReader bitReader, BitSource bitSource, PixelOptions options, ImageCanvas clip) {
        super(width, bitReader, bitSource, options, clip.copy());
        horizontalDecoder = new TwoDimensionalRowDecoder(bitSource, width, bitReader, options);
    }

    @Override
    public void setBitSource(BitSource value) {
        super.setBitSource(value);
        horizontalDecoder.setBitSource(value);
    }

    @Override
    protected final void decodeScanlines() {
        while (getBitSource().hasRows()) {
            if (getBitSource().isLineStart()) {
                // Saved before startLine, so it holds the changes recorded for the finished row.
                referenceChanges = getBitSource().getChanges();
                getBitSource().startLine();
                if (syncReferenceRow()) {
                    referenceChanges = null;
                }
            }
            if (getBitSource().needsSync()) {
                ValueHolder result = readMarker(reader);
                if (!result.enabled) {
                    this.reportError(result.label);
                    continue;
                } else {
                    // Only a one-bit lookup decides the mode; that bit is then consumed explicitly
                    // by skipBits.
                    CodeResult r = reader.lookup(1, true).ToCodeResult();
                    if (r.kind != 0) {
                        this.reportError(r.message);
                        continue;
                    }
                    inHorizontal = r.length != 0; //1D mode - Otherwise 2d
                    reader.skipBits(1);
                    if (!inHorizontal) {
                        //use last change positions
                        horizontalDecoder.setReferenceChanges(referenceChanges);
                    }
                }
            }
            if (inHorizontal) {
                this.decodeNextCode();
            } else {
                horizontalDecoder.decodeRow();
            }
        }
    }
}
