/*
 * Relays each block event from the decoder to every handler in its BlockListeners owner, in
 * iteration order. The handler list is read on every call, so handlers added after construction
 * still get events.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;

class SecondEventDispatcher extends ResultCallback<JpegScanDecoder.BlockEvent> {
    final BlockListeners owner;

    SecondEventDispatcher(BlockListeners owner) {
        this.owner = owner;
    }

    @Override
    public void dispatch(Object sender, JpegScanDecoder.BlockEvent result) {
        for (ResultCallback<JpegScanDecoder.BlockEvent> listener : owner.handlers) {
            listener.dispatch(sender, result);
        }
    }
}
