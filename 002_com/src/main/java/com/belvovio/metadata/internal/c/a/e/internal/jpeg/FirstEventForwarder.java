/*
 * Relays each scan-row event to every handler subscribed on the parent event, in list order. The
 * parent's constructor installs it as the decoder's scanRowHandler.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.arrays.system.DataEventArgs;
import com.belvovio.metadata.internal.arrays.system.DataHandler;

class FirstEventForwarder extends DataHandler {
    final ScanRowHandlerSetup parent;

    FirstEventForwarder(ScanRowHandlerSetup parent) {
        super();
        this.parent = parent;
    }

    public void dispatch(Object sender, JpegScanDecoder.ScanRowEventArgs e) {
        for (final DataHandler handler : parent.handlers) {
            handler.invoke(sender, e);
        }
    }

    /**
     * The cast fails with ClassCastException for any other argument type.
     */
    @Override
    public void invoke(Object sender, DataEventArgs e) {
        this.dispatch(sender, (JpegScanDecoder.ScanRowEventArgs) e);
    }
}
