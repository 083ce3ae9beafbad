/*
 * Progress event of a JpegScanDecoder: constructing it installs a PrimaryEventInvoker on the
 * decoder, bound to this event's subscriber list, so it must exist before progress is raised.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegscan;

import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.c.a.cd.system.Event;

class JpegScanDecoder$1 extends Event<EventHandler<JpegScanDecoder.ScanProgressArgs>> {
    final JpegScanDecoder this$0;

    JpegScanDecoder$1(JpegScanDecoder decoder) {
        this.this$0 = decoder;
        // the decoder's handler forwards to every subscriber of this event
        this.this$0.progressHandler = new PrimaryEventInvoker(this);
    }
}
