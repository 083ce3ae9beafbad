/*
 * Decodes every row two-dimensionally through a TwoDimensionalRowDecoder, using change positions
 * taken from the bit source at each row start as the reference. The constructor and setBitSource
 * both seed the reference with the pair {width, 0}, a single run over the whole row. The same pair
 * replaces the reference whenever syncReferenceRow moves the reader.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;

class SingleRefDecoder extends CodedStreamDecoder {
    private final TwoDimensionalRowDecoder horizontalDecoder;
    private final int lineWidth;

    public SingleRefDecoder(int width, BitReader bitReader, BitSource bitSource, PixelOptions options, ImageCanvas clip) {
        super(bitReader, bitSource, options, clip.copy());
        horizontalDecoder = new TwoDimensionalRowDecoder(bitSource, width, bitReader, options);
        int[] firstRefRow = new int[2];
        firstRefRow[0] = width;
        firstRefRow[1] = 0;
        //first reference row: a single run over the whole width
        horizontalDecoder.setReferenceChanges(firstRefRow);
        lineWidth = width;
    }

    @Override
    public void setBitSource(BitSource value) {
        super.setBitSource(value);
        // The row decoder keeps its own bit source field, so it has to be switched as well;
        // otherwise it would keep advancing the old source.
        horizontalDecoder.setBitSource(value);
        int[] firstRefRow = new int[2];
        firstRefRow[0] = lineWidth;
        firstRefRow[1] = 0;
        //first reference row: a single run over the whole width
        horizontalDecoder.setReferenceChanges(firstRefRow);
    }

    @Override
    protected void decodeScanlines() {

        while (getBitSource().hasRows()) {
            if (getBitSource().isLineStart()) {
                // Read before startLine opens the new row, so these are the changes recorded for
                // the row just finished.
                int[] referenceChanges = getBitSource().getChanges();
                getBitSource().startLine();
                // After a resync the recorded changes no longer match the reader, so a single
                // full-width run is used instead; for a width of 8 the reference becomes {8, 0}.
                if (syncReferenceRow()) {
                    referenceChanges = new int[2];
                    referenceChanges[0] = lineWidth;
                    referenceChanges[1] = 0;
                }
                horizontalDecoder.setReferenceChanges(referenceChanges);
            }
            horizontalDecoder.decodeRow();
        }
    }
}
