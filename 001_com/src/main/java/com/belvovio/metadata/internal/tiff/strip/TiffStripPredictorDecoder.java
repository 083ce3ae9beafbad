/*
 * Decodes lines that each begin with a sync code and a one-bit flag. A set flag decodes the line
 * with the base class's run-length tables. A clear flag decodes it through the Predictor against
 * the run table stored at the run start. pendingFlag carries the choice across decodeRow
 * iterations until the next line start.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitResult;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.predictors.Predictor;
import com.belvovio.metadata.internal.arrayutil.ExportOptions;

public class TiffStripPredictorDecoder extends TiffStripRunLengthDecoder {

    private final Predictor predictor;

    /**
     * Set at each line start from the flag bit and kept for the rest of that line.
     */
    private boolean pendingFlag;

    /**
     * Run table captured at each run start; it is null after a resync, and that null is what the
     * predictor receives.
     */
    private int[] stripRuns;

    public TiffStripPredictorDecoder(int pixelLimit, BitReader bits, StripState stripState, LoadOptions options, Rectangle bounds) {
        super(pixelLimit, bits, stripState, options, bounds.copy());
        predictor = new Predictor(stripState, pixelLimit, bits, options);
    }

    @Override
    public void setStripState(StripState value) {
        super.setStripState(value);
        predictor.setStripState(value);
    }

    @Override
    protected final void decodeRow() {

        while (getStripState().hasMoreRuns()) {
            if (getStripState().atRunStart()) {
                stripRuns = getStripState().getRunTable();
                getStripState().startRun();
                if (resync()) {
                    stripRuns = null;
                }
            }

            if (getStripState().atLineStart()) {
                ExportOptions syncResult = readRunLength(bits);
                // After a failed sync or flag read, failDecode applies the recovery mode and the
                // loop continues from whatever state recovery leaves.
                if (!syncResult.enabled) {
                    failDecode(syncResult.label);
                    continue;
                }

                // one bit selects how the line is coded
                BitResult flag = bits.readCode(1, true);
                if (flag.status != 0) {
                    failDecode(flag.message);
                    continue;
                }

                pendingFlag = flag.value != 0;
                // The flag bit is consumed only after its value has been stored.
                bits.consumeBits(1);

                // The predictor is given the run table only for lines that it decodes.
                if (!pendingFlag) {
                    predictor.setRuns(stripRuns);
                }
            }

            if (pendingFlag) {
                decodeRunLengths();
            } else {
                predictor.decodeRow();
            }
        }
    }
}
