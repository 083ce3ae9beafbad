/*
 * Decodes Modified Huffman strips, where each row holds only one-dimensional run-length codes and
 * no end-of-line search is made. Every row begins on a byte boundary, so after the stream advances
 * and the reader possibly jumps, the position is aligned before the row's codes are read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Implements Modified Huffman (MH) RLE compression scheme.
 * Used for T.4  (CCITT RLE) compression method.
 */
class HuffmanRleDecoder extends ScanlineDecoder
{
    public HuffmanRleDecoder(int rowWidth, StripReader bitReader, RowState rowState, LoadOptions2 options,
        Rectangle2 rect)
    {
        super(rowWidth, bitReader, rowState, options, rect.Clone());
    }

    @Override
    protected void decodeRows()
    {
        while (getStream().hasMoreRows())
        {
            if (getStream().isRowStart())
            {
                getStream().advanceRow();
                tryFillRun();
                // aligns reading to the next byte boundary.
                bitReader.alignToByte();
            }
            // Runs on every pass of the loop. It returns once the row is fully coded, an EOL code
            // appears, or an error has been handled.
            decodeRowCodes();
        }
    }
}
