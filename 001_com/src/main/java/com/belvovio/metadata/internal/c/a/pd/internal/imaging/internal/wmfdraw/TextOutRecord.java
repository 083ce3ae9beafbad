/*
 * Carries one text string and its location in a byte layout of a 16-bit length, the string bytes
 * padded to an even count, and two 16-bit coordinates. read fills a new StringResourceBlock from
 * that layout, and getSize and write measure and rebuild it. play hands the block to the
 * renderer's drawText and then to the inherited playback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.StringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;

import java.awt.Point;
import java.io.IOException;

public final class TextOutRecord extends Record {
    /**
     * Set by the second constructor or replaced by read. getSize, write and play all dereference
     * it, so it must be set before any of them runs.
     */
    ImageResourceBlock text;

    public TextOutRecord() {
    }

    public TextOutRecord(ImageResourceBlock text) {
        this.text = text;
    }

    @Override
    public void read(byte[] buffer, int position, int length) throws ImagingException, IOException {
        int stringLength = ByteConverter.readUInt16(buffer, position);
        position += 2;

        text = new StringResourceBlock();
        // Takes exactly stringLength bytes as the text data; the pad byte that may follow them is
        // not part of it.
        this.text.setData(ImageResourceBlock.subBytes(buffer, position, stringLength));
        // the string data is padded to an even length
        position += ((stringLength + 1) / 2) * 2;

        // y is stored before x
        this.text.setLocation(new Point(ByteConverter.readInt16(buffer, position + 2), ByteConverter.readInt16(buffer, position)));
    }

    public int getType() {
        return 1313;
    }

    public int getSize() {
        // Two bytes of length, the string rounded up to an even count, and four bytes of
        // coordinates: a 5-byte string gives 6 + 6 = 12.
        return 6 + ((this.text.getData().length + 1) / 2) * 2;
    }

    public int write(byte[] buffer, int position) {
        ByteConverter.writeInt16(buffer, position, (short) text.getData().length);
        position += 2;
        System.arraycopy(text.getData(), 0, buffer, position, text.getData().length);
        position += text.getData().length;
        // Pads by one byte when the position is odd. When writing starts at an even offset this
        // matches read's rounding: a 5-byte string written from 0 ends at 7 and moves to 8, where
        // read also expects the coordinates.
        if ((position & 1) != 0) {
            position++;
        }

        ByteConverter.writePoint(buffer, position, text.getLocation());
        position += 4;

        // Returns the offset just past the coordinates, 12 in the 5-byte example, which equals
        // getSize when writing starts at 0.
        return position;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.drawText(metafile, text, 2, 0, 0);
        super.play(r, metafile, numberOfRecords);
    }

}
