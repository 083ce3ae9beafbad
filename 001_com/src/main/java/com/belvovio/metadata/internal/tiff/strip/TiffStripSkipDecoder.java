/*
 * Decodes run-length coded strips without per-line sync codes. At each run start it resyncs and
 * aligns the bit reader to a byte boundary, then decodes runs with the base class.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;

public class TiffStripSkipDecoder extends TiffStripRunLengthDecoder {

    public TiffStripSkipDecoder(int pixelLimit, BitReader bits, StripState stripState, LoadOptions options, Rectangle bounds) {
        super(pixelLimit, bits, stripState, options, bounds.copy());
    }

    @Override
    protected void decodeRow() {

        while (getStripState().hasMoreRuns()) {
            if (getStripState().atRunStart()) {
                getStripState().startRun();

                resync();
                // Aligning at every run start makes each run's data begin on a whole byte.
                bits.alignToByte();
            }
            decodeRunLengths();
        }
    }
}
