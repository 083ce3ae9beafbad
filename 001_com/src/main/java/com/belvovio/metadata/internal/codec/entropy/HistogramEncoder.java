package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.lib.core.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.lib.core.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.lib.core.cd.internal.threading.CancellationTokens;

import java.util.Arrays;

    /**
     * Encodes one row range of macroblocks, accumulating a 256-bin histogram and carrying the last
     * value and run length between macroblocks.
     */
    public class HistogramEncoder
    {
        private final int[] histogram = new int[256];
        private final RasterImage2 bitStream;
        private final int passOffset;
        private int lastValue;
        private int runLength;

        /**
         * Initializes a new instance of the HistogramEncoder class.
         *
         * @param encoder  The encoder.
         * @param startRow The start row.
         * @param endRow   The end row.
         */
        HistogramEncoder(LossyEncoder encoder, int startRow, int endRow)
        {
            bitStream = new RasterImage2(encoder);
            bitStream.setRowStart(startRow);
            // The sample count is rows times width; an endRow below startRow would make it
            // negative.
            bitStream.setSampleCount((endRow - startRow) * encoder.getWidth());
            Arrays.fill(this.getHistogram(), 0);
            this.lastValue = 0;
            this.runLength = 0;
            // Only the range starting at row 0 skips 20 rows after each macroblock; other ranges
            // skip none.
            passOffset = startRow == 0 ? 20 : 0;
        }

        /**
         * Gets the histogram.
         */
        int[] getHistogram()
        {
            return histogram;
        }

        /**
         * Gets the last value.
         */
        int getLastValue()
        {
            return lastValue;
        }

        /**
         * Gets the run length.
         */
        int getRunLength()
        {
            return runLength;
        }

        /**
         * Encodes the macroblocks of this row range until it is done or cancelled.
         */
        void encodeSegments()
        {
            // A range that is already done leaves the histogram and run state untouched.
            if (this.bitStream.isDone())
            {
                return;
            }

            CancellationToken token = CancellationTokens.current();

            byte[] diffValues = new byte[32];
            MacroblockEncoder encoder = new MacroblockEncoder(this.bitStream);
            do
            {
                // Cancellation is checked once per macroblock before any state changes, so an
                // interrupted pass leaves the state of the last completed one.
                if (token.isCancelled())
                {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                this.bitStream.readRow(diffValues);
                // the encoder updates both values through the one-element arrays
                int[] lastValueRef = {this.lastValue};
                int[] runLengthRef = {this.runLength};
                encoder.encodeMacroblock(this.getHistogram(), lastValueRef, runLengthRef);
                // Values are copied back after every call so the next macroblock continues the
                // same run.
                this.lastValue = lastValueRef[0];
                this.runLength = runLengthRef[0];
                this.bitStream.skipRows(passOffset);
            }
            while (this.bitStream.hasMoreRows());
        }
    }
