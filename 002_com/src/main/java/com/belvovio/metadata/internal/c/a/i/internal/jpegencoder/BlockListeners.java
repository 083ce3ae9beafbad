/*
 * Collects block-event handlers for a JpegScanDecoder; constructing it sets the decoder's
 * blockListener to a SecondEventDispatcher, so each block event reaches the handlers held here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.ResultCallback;
import com.belvovio.metadata.internal.core.imaging.engine.system.TableReader;

class BlockListeners extends TableReader<ResultCallback<JpegScanDecoder.BlockEvent>> {
    final JpegScanDecoder decoder;

    BlockListeners(JpegScanDecoder decoder) {
        this.decoder = decoder;
        decoder.blockListener = new SecondEventDispatcher(this);
    }

}
