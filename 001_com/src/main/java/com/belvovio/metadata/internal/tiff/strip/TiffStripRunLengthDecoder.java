/*
 * Decodes one line of alternating white and black runs with Huffman tables until pixelLimit pixels
 * are counted or an end-of-line code appears. Lengths from partial codes collect in runLength and
 * are added to the next terminating code, which advances the strip state, finishes the run and
 * re-reads the colour. pixelsDone resets at each line start, and after a normal stop any remaining
 * pixels are advanced without decoding.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitResult;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.CodeEntry;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.huffman.HuffmanTables;

public abstract class TiffStripRunLengthDecoder extends TiffStripDecoder {

    /**
     * Pixels per line; a line is finished when pixelsDone reaches this value.
     */
    private final int pixelLimit;

    /**
     * Partial-code length carried across loop passes and calls until a terminating code arrives.
     */
    private int runLength;

    /**
     * Pixels counted so far in the current line; kept across calls so that one line can span
     * several calls.
     */
    private int pixelsDone;

    protected TiffStripRunLengthDecoder(int pixelLimit, BitReader bits, StripState stripState, LoadOptions options, Rectangle bounds) {
        super(bits, stripState, options, bounds.copy());
        this.pixelLimit = pixelLimit;
    }


    protected final void decodeRunLengths() {

        StripState stripState = getStripState();

        if (stripState.atLineStart()) {
            pixelsDone = 0;
        }

        BitReader bits = this.bits;
        boolean keepRunning = true;
        boolean completed = true;

        int color = stripState.getColor();

        int[] whiteTable = HuffmanTables.getWhiteTable();
        int[] blackTable = HuffmanTables.getBlackTable();

        while (pixelsDone < pixelLimit && keepRunning) {

            CodeEntry runInfo;

            int[] currentTable;
            int bitCount;
            // Colour 0 uses the white table with a 12-bit read; any other value uses the black
            // table with 13 bits.
            if (color == 0) {

                currentTable = whiteTable;
                bitCount = 12;
            } else {
                currentTable = blackTable;
                bitCount = 13;
            }

            BitResult result = bits.readCode(bitCount, true);

            // Status 2 ends the line: pixelsDone is set to pixelLimit and completed is cleared, so
            // no remaining pixels are advanced.
            if (result.status == 2) {
                failDecode(result.message);
                pixelsDone = pixelLimit;
                completed = false;
                break;
            }

            if (result.status == 0) {
                runInfo = CodeEntry.lookup(currentTable, result.value);
            } else {
                runInfo = CodeEntry.eolEntry();
            }

            // Only the code's own bit count is consumed, masked to the range 0 to 255.
            bits.consumeBits(runInfo.getBitCount() & 0xff);

            switch (runInfo.getAction()) {
                // the run is complete: emit the accumulated length and switch color
                case 7:
                case 8:
                {
                    // Partial codes of 64 and 128 followed by a terminating 5 give 197 pixels in a
                    // single advance.
                    int runLength = this.runLength + runInfo.getRunLength();
                    pixelsDone += runLength;
                    this.runLength = 0;
                    stripState.advance(runLength);
                    stripState.finishRun();
                    color = stripState.getColor();
                    break;

                }
                // partial run: accumulate its length
                case 9:
                case 10:
                case 11:
                {
                    this.runLength += runInfo.getRunLength();
                    break;

                }
                // end of line
                case 12:
                {
                    keepRunning = false;
                    break;

                }
                default: {
                    break;
                }
            }
        }

        if (completed) {
            // With a pixelLimit of 1728 and an end-of-line after 1700 pixels, the remaining 28
            // pixels are advanced without decoding.
            int pixelsRemaining = pixelLimit - pixelsDone;
            if (isEnded()) {
                // Once ended, the reader skips to the next byte boundary: bit position 13 consumes
                // 3 bits, and position 16 consumes none.
                bits.consumeBits((8 - bits.getBitPosition() % 8) % 8);
            }
            if (pixelsRemaining > 0) {
                stripState.advance(pixelsRemaining);
            }
        }
    }
}
