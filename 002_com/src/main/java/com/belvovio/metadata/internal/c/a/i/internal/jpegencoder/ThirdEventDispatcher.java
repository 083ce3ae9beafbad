/*
 * Relays each row-range event to every handler in its RangeListeners owner, in iteration order.
 * The owner's handlers are read on each call, so handlers added later are included.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;

class ThirdEventDispatcher extends ResultCallback<JpegScanDecoder.RowRangeEvent> {
    final RangeListeners owner;

    ThirdEventDispatcher(RangeListeners owner) {
        this.owner = owner;
    }

    @Override
    public void dispatch(Object sender, JpegScanDecoder.RowRangeEvent result) {
        for (ResultCallback<JpegScanDecoder.RowRangeEvent> listener : owner.handlers) {
            listener.dispatch(sender, result);
        }
    }
}
