/*
 * Parses and renders the EMF+ Clear record: readFrom checks a fixed 16-byte layout and keeps one
 * color, and render paints the whole page with that color before passing on to the base render.
 * writeTo produces no bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;

/**
 * the Clear Plus record
 */
class ClearRecord extends ClearRecordBase {
    private Color clearColor;

    //
    // reads the record from a byte array

    @Override
    public void readFrom(byte[] emfData, int offset, int length) throws MetafileException, IOException {
        // Skips the first four bytes, which begin with the record type that
        // ClearRecordBase.readRecord has already read; the size and data-size fields follow.
        offset += 4;

        int size = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        // A Clear record is always 16 bytes in total, matching getSize, with 4 bytes of data,
        // which is exactly one color; any other value rejects the record.
        if (size != 0x10) {
            throw new MetafileException(
                    "Incorrect structure EMF_PLUS_CLEAR: field 'size' = " + size + " (must be 0x10)");
        }

        int dataSize = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        if (dataSize != 0x04) {
            throw new MetafileException(
                    "Incorrect structure EMF_PLUS_CLEAR: field 'dataSize' = " + dataSize + " (must be 0x04)");
        }

        this.clearColor = BinaryCodec.readColor(emfData, offset);
        offset += 4;
    }

    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return CLEAR_TYPE;
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        return 16;
    }

    //
    // writing is not supported, nothing is written

    @Override
    public int writeTo(byte[] emfData, int offset) {
        return 0;
    }

    //
    // renders the record to an Graphics2D renderer

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {

        Graphics2D g = y.getGraphics();

        // The previous background is put back in finally, so later clearRect calls keep their own
        // color even if clearing throws.
        Color oldColor = g.getBackground();

        try {
            g.setBackground(this.clearColor);

            // Covers the rectangle from the origin to y.pageSize in the current graphics
            // coordinates.
            g.clearRect(0, 0, y.pageSize.width, y.pageSize.height);
        } finally {
            g.setBackground(oldColor);
        }

        super.render(y, metafile, depth);
    }

}
