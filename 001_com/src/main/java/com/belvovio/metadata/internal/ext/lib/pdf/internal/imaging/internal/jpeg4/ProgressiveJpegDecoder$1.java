/*
 * An IntegerCollection of change listeners for ScanlineEventArgs, bound to one
 * ProgressiveJpegDecoder. Its constructor stores that decoder and sets the decoder's rowListener
 * to a new DcTableFactory built around this collection.
 */
package com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg4;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.common.ChangeListener;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.generics.IntegerCollection;

class ProgressiveJpegDecoder$1 extends IntegerCollection<ChangeListener<ProgressiveJpegDecoder.ScanlineEventArgs>> {
    final ProgressiveJpegDecoder outer;

    ProgressiveJpegDecoder$1(ProgressiveJpegDecoder progressiveJpegDecoder) {
        this.outer = progressiveJpegDecoder;
        this.outer.rowListener = new DcTableFactory(this);
    }
}
