/*
 * Abstract base for records made of two shorts followed by a DIB image. Subclasses in this package
 * supply only size(). parse reads the shorts and loads the image, write emits them in the same
 * order, and render adds an ImagePattern built from the loaded image to the canvas.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bitmap.ImagePattern;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

import java.io.IOException;

/**
 * Two short values followed by an image buffer.
 */
public abstract class PairRecord extends BaseBlock {

    short first;
    short second;
    BmpImage content;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    PairRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft) throws PsdException, IOException {

        this.first = BigEndianCodec.readShort(data, offset);
        offset += 2;
        this.second = BigEndianCodec.readShort(data, offset);
        offset += 2;

        this.content = new BmpImage();
        // Loads the image from the bytes that follow the two shorts.
        this.content.loadDib(data, offset, bytesLeft - offset, false);
    }

    @Override
    public int bodyLength() {
        // Four bytes for the two shorts plus the image's own size, which needs content set by
        // parse.
        return 2 + 2 + this.content.getSize();
    }

    @Override
    public int write(byte[] buf, int offset) {

        BigEndianCodec.writeShort(buf, offset, this.first);
        offset += 2;
        BigEndianCodec.writeShort(buf, offset, this.second);
        offset += 2;
        // The end offset is whatever copyTo returns after writing the image bytes.
        return this.content.copyTo(buf, offset);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        canvas.addPattern(new ImagePattern(this.content.getImage()));
        super.render(canvas, rstate, pass);
    }
}
