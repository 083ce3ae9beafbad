/*
 * Decodes run-length coded lines. It reads a sync code before each line unless the decoder had
 * already ended when decodeRow began, then decodes the runs with the base class.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.arrayutil.ExportOptions;

public class TiffStripRunDecoder extends TiffStripRunLengthDecoder {

    public TiffStripRunDecoder(int pixelLimit, BitReader bits, StripState stripState, LoadOptions options, Rectangle bounds) {
        super(pixelLimit, bits, stripState, options, bounds.copy());
    }

    @Override
    protected void decodeRow() {

        final StripState stripState = getStripState();
        // Sampled once per call, so a change during the loop does not affect the sync check until
        // the next call.
        final boolean isEnded = super.isEnded();

        while (stripState.hasMoreRuns()) {
            if (stripState.atRunStart()) {
                stripState.startRun();
                // The result of resync is not used, because this decoder keeps no reference runs
                // to reset.
                resync();
            }

            // synchronize at the start of each line
            if (stripState.atLineStart() && !isEnded) {
                ExportOptions syncResult = readRunLength(this.bits);

                if (!syncResult.enabled) {
                    failDecode(syncResult.label);
                    continue;
                }
            }

            decodeRunLengths();
        }
    }
}
