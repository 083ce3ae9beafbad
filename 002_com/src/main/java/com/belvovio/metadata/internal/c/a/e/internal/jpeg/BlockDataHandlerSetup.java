package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.arrays.system.Event2;

/**
 * Event raised for each block of coefficient data; constructing it replaces the decoder's block
 * data handler with a forwarder.
 */
class BlockDataHandlerSetup extends Event2<DataHandler<JpegScanDecoder.BlockDataEventArgs>> {
    final JpegScanDecoder scanDecoder;

    BlockDataHandlerSetup(JpegScanDecoder scanDecoder) {
        super();
        this.scanDecoder = scanDecoder;
        // The decoder's handler forwards every event to the subscribers of this event.
        this.scanDecoder.blockDataHandler = new SecondEventForwarder(this);
    }
}
