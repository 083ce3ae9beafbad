package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objects.AwtFont;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objects.FontDescriptor;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;

import java.io.IOException;

/**
 * Record holding a font descriptor.
 */
public final class ObjectRecord extends BaseBlock {

    FontDescriptor data;
    byte[] rawBytes; // when set, written instead of data
    public ObjectRecord() {
    }

    /**
     * Creates new instance of ObjectRecord object.
     * @param data FontDescriptor object to create from.
     */
    public ObjectRecord(FontDescriptor data) {
        this.data = data;
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft) throws PsdException, IOException {

        this.data = new FontDescriptor();
        // Reads the compact font form. bytesLeft is not used here.
        this.data.readCompact(data, offset);
    }

    @Override
    public int size() {
        return 763;
    }

    @Override
    public int bodyLength() {
        // Uses the same precedence as write(), so the declared length matches the bytes actually
        // written.
        if (this.rawBytes != null)
            return this.rawBytes.length;
        return this.data.getCompactSize();
    }

    @Override
    public int write(byte[] buf, int offset) {
        if (this.rawBytes != null) {
            // Returns the offset just past the copied bytes.
            System.arraycopy(this.rawBytes, 0, buf, offset, this.rawBytes.length);
            offset += this.rawBytes.length;
            return offset;
        }
        return this.data.writeCompact(buf, offset);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        // Render always uses data, even when rawBytes is set, so data must be non-null.
        canvas.addFont(new AwtFont(canvas, this.data));
        super.render(canvas, rstate, pass);
    }

    /**
     * Gets the font family name for the given canvas.
     * @param canvas ImageCanvas object.
     * @return Family name, or null when no font data is set.
     */
    public String describe(ImageCanvas canvas) {
        // Null when no font data is set, for example after the no-arg constructor without parse.
        if (this.data != null) {
            return new AwtFont(canvas, this.data).getFamilyName();
        }
        return null;
    }
}
