/*
 * Sends one completion notification to every handler in the owning JpegScanDecoder$3 event's
 * invocation list. Each handler gets the same sender and arguments, in list order, and a handler
 * that throws stops the rest.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegscan;

import com.belvovio.metadata.internal.arrays.EventHandler;

import java.util.Iterator;

class TertiaryEventInvoker extends EventHandler<JpegScanDecoder.ScanCompletedArgs> {
    final JpegScanDecoder$3 event;

    TertiaryEventInvoker(JpegScanDecoder$3 event) {
        this.event = event;
    }

    @Override
    public void invoke( Object sender,  JpegScanDecoder.ScanCompletedArgs scanArgs) {
        for (Iterator iterator = this.event.invocationList.iterator(); iterator.hasNext();) {
            EventHandler handler = (EventHandler) iterator.next();
            handler.invoke(sender, scanArgs);
        }
    }
}
