/*
 * Relays image progress from the adapter callback to the enclosing BmpImageWriter, passing the
 * percentage unchanged to its processImageProgress and ignoring the source writer.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

import javax.imageio.ImageWriter;

class BmpImageWriter$1 extends BmpImageWriter.ProgressListenerAdapter {
    final BmpImageWriter outer;

    BmpImageWriter$1(BmpImageWriter writer) {
        writer.super();
        this.outer = writer;
    }

    @Override
    public void imageProgress(ImageWriter source, float percentageDone) {
        this.outer.processImageProgress(percentageDone);
    }
}
