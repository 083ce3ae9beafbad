/*
 * Relays image progress from the adapter callback to the enclosing BmpImageReader, passing the
 * percentage unchanged to its processImageProgress and ignoring the source reader.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

import javax.imageio.ImageReader;

class BmpImageReader$1 extends BmpImageReader.ProgressListenerAdapter {
    final BmpImageReader outer;

    BmpImageReader$1(BmpImageReader reader) {
        reader.super();
        this.outer = reader;
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        this.outer.processImageProgress(percentageDone);
    }
}
