/*
 * Decodes strips entirely through a Predictor and re-seeds it with the run pair {initialValue, 0}
 * after a resync and whenever a new strip state is installed. decodeRow loops while the state has
 * runs left. At each run start it gives the predictor the state's run table, then lets the
 * predictor decode.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.predictors.Predictor;

public class TiffStripInitDecoder extends TiffStripDecoder {

    private final Predictor predictor;

    private final int initialValue;

    public TiffStripInitDecoder(int initialValue, BitReader bits, StripState stripState, LoadOptions options, Rectangle bounds) {
        super(bits, stripState, options, bounds.copy());

        // The predictor shares the strip state and bit reader with this decoder, so both must be
        // rebound together.
        predictor = new Predictor(stripState, initialValue, bits, options);
        predictor.setRuns(new int[]{initialValue, 0});
        this.initialValue = initialValue;
    }

    @Override
    public void setStripState(StripState value) {

        // Both the base and the predictor must see the new state, and the runs are reset so that
        // nothing carries over from the previous state.
        super.setStripState(value);

        predictor.setStripState(value);
        predictor.setRuns(new int[]{initialValue, 0});
    }

    @Override
    protected void decodeRow() {

        while (getStripState().hasMoreRuns()) {
            if (getStripState().atRunStart()) {
                int[] currentRun = getStripState().getRunTable();
                getStripState().startRun();
                // After a successful resync, the initial pair replaces the stored run table.
                if (resync()) {
                    currentRun = new int[]{initialValue, 0};
                }
                predictor.setRuns(currentRun);
            }

            predictor.decodeRow();
        }
    }
}
