package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.arrays.system.Event2;

/**
 * Event raised when a scan ends; constructing it replaces the decoder's scan end handler with a
 * forwarder to these subscribers.
 */
class ScanEndHandlerSetup extends Event2<DataHandler<JpegScanDecoder.ScanRangeEventArgs>> {
    final JpegScanDecoder scanDecoder;

    ScanEndHandlerSetup(JpegScanDecoder scanDecoder) {
        super();
        this.scanDecoder = scanDecoder;
        // The decoder's handler forwards every event to the subscribers of this event.
        this.scanDecoder.scanEndHandler = new ThirdEventForwarder(this);
    }
}
