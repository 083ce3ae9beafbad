/*
 * An IntegerCollection of change listeners for PixelBlockEventArgs, bound to one
 * ProgressiveJpegDecoder. Its constructor stores that decoder and sets the decoder's blockListener
 * to a new AcTableFactory built around this collection.
 */
package com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg4;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.common.ChangeListener;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.generics.IntegerCollection;

class ProgressiveJpegDecoder$2 extends IntegerCollection<ChangeListener<ProgressiveJpegDecoder.PixelBlockEventArgs>> {
    final ProgressiveJpegDecoder outer;

    ProgressiveJpegDecoder$2(ProgressiveJpegDecoder progressiveJpegDecoder) {
        this.outer = progressiveJpegDecoder;
        this.outer.blockListener = new AcTableFactory(this);
    }
}
