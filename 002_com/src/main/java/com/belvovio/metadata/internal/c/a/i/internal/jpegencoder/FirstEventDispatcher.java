/*
 * Forwards each row event to every handler its RowListeners owner holds when the event arrives,
 * with the same sender and event; RowListeners installs it as the decoder's rowListener.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;

class FirstEventDispatcher extends ResultCallback<JpegScanDecoder.RowEvent> {
    final RowListeners owner;

    FirstEventDispatcher(RowListeners owner) {
        this.owner = owner;
    }

    @Override
    public void dispatch(Object sender, JpegScanDecoder.RowEvent result) {
        for (ResultCallback<JpegScanDecoder.RowEvent> listener : owner.handlers) {
            listener.dispatch(sender, result);
        }
    }
}
