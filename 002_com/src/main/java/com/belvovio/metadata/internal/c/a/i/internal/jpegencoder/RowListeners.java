/*
 * Holds row event handlers for a JpegScanDecoder; construction sets the decoder's rowListener to a
 * FirstEventDispatcher. A second instance for the same decoder replaces the first one's
 * dispatcher.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;
import com.belvovio.metadata.internal.core.imaging.engine.system.TableReader;

class RowListeners extends TableReader<ResultCallback<JpegScanDecoder.RowEvent>> {
    final JpegScanDecoder decoder;

    RowListeners(JpegScanDecoder decoder) {
        this.decoder = decoder;
        decoder.rowListener = new FirstEventDispatcher(this);
    }

}
