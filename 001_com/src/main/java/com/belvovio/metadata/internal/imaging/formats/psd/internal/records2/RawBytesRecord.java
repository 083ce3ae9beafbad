/*
 * Keeps a record body as an opaque byte array. parse copies bytesLeft bytes, write copies them
 * back unchanged, and render hands the array to the canvas. bodyLength and write need parse to
 * have run first.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;

import java.io.IOException;

/**
 * Raw bytes.
 */
public final class RawBytesRecord extends BaseBlock {

    byte[] bytes;

    public RawBytesRecord() {
    }

    @Override
    public int size() {
        return 247;
    }

    @Override
    public int bodyLength() {
        return bytes.length;
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft)
            throws PsdException, IOException {
        // A bytesLeft of 0 gives an empty array. Reading beyond the end of data throws
        // ArrayIndexOutOfBoundsException.
        this.bytes = new byte[bytesLeft];
        for (int i = 0; i < bytesLeft; i++)
            this.bytes[i] = data[offset + i];
    }

    @Override
    public int write(byte[] buf, int offset) {
        for (int i = 0; i < this.bytes.length; i++)
            buf[offset + i] = this.bytes[i];
        // Returns the offset just past the copied bytes.
        offset += this.bytes.length;
        return offset;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        canvas.addBytes(this.bytes);
        super.render(canvas, rstate, pass);
    }
}
