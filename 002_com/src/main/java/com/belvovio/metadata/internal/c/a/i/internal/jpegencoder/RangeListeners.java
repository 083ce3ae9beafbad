/*
 * Holds row-range event handlers for a JpegScanDecoder; its constructor sets the decoder's
 * rangeListener to a ThirdEventDispatcher that passes each event on to these handlers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;
import com.belvovio.metadata.internal.core.imaging.engine.system.TableReader;

class RangeListeners extends TableReader<ResultCallback<JpegScanDecoder.RowRangeEvent>> {
    final JpegScanDecoder decoder;

    RangeListeners(JpegScanDecoder decoder) {
        this.decoder = decoder;
        decoder.rangeListener = new ThirdEventDispatcher(this);
    }

}
