/*
 * Sends one progress notification to every handler in the owning JpegScanDecoder$1 event's
 * invocation list. Each handler gets the same sender and arguments, in list order, and a handler
 * that throws stops the rest.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegscan;

import com.belvovio.metadata.internal.arrays.EventHandler;

import java.util.Iterator;

class PrimaryEventInvoker extends EventHandler<JpegScanDecoder.ScanProgressArgs> {
    final JpegScanDecoder$1 event;

    PrimaryEventInvoker(JpegScanDecoder$1 event) {
        this.event = event;
    }

    @Override
    public void invoke( Object sender,  JpegScanDecoder.ScanProgressArgs scanArgs) {
        for (Iterator iterator = this.event.invocationList.iterator(); iterator.hasNext();) {
            EventHandler handler = (EventHandler) iterator.next();
            handler.invoke(sender, scanArgs);
        }
    }
}
