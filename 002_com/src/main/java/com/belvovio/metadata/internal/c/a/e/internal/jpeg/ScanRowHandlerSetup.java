package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.arrays.system.Event2;

/**
 * Event raised for each decoded scan row; constructing it installs a forwarder on the decoder, so
 * one setup object exists per decoder.
 */
class ScanRowHandlerSetup extends Event2<DataHandler<JpegScanDecoder.ScanRowEventArgs>> {
    final JpegScanDecoder scanDecoder;

    ScanRowHandlerSetup(JpegScanDecoder scanDecoder) {
        super();
        this.scanDecoder = scanDecoder;
        // The decoder's handler forwards every event to the subscribers of this event.
        this.scanDecoder.scanRowHandler = new FirstEventForwarder(this);
    }
}
