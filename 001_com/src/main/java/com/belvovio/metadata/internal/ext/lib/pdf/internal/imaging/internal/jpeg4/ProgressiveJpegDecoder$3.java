/*
 * An IntegerCollection of change listeners for EndOfImageEventArgs, bound to one
 * ProgressiveJpegDecoder. Its constructor stores that decoder and sets the decoder's endListener
 * to a new LumaTableFactory built around this collection.
 */
package com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg4;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.common.ChangeListener;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.generics.IntegerCollection;

class ProgressiveJpegDecoder$3 extends IntegerCollection<ChangeListener<ProgressiveJpegDecoder.EndOfImageEventArgs>> {
    final ProgressiveJpegDecoder outer;

    ProgressiveJpegDecoder$3(ProgressiveJpegDecoder progressiveJpegDecoder) {
        this.outer = progressiveJpegDecoder;
        this.outer.endListener = new LumaTableFactory(this);
    }
}
