/*
 * Record holding a text run with a position. It is read and written as a 16-bit byte count, the
 * text bytes padded to an even length, and a 4-byte point. apply draws the run into the target
 * metafile.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.ExtendedTextRun;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.TextRun;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.awt.Point;
import java.io.IOException;

public final class PathPointRecord extends Record {
    TextRun pathData;

    public PathPointRecord() {
    }

    public PathPointRecord(TextRun pathData) {
        this.pathData = pathData;
    }

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        // Byte length of the text, read as an unsigned value.
        int selectable = BinaryIO.readUInt16(data, startIndex);
        startIndex += 2;
        // read always creates an ExtendedTextRun, whatever kind of run the other constructor
        // received.
        this.pathData = new ExtendedTextRun();
        this.pathData.setText(TextRun.readText(data, startIndex, selectable));
        // the text bytes are padded to an even length
        startIndex += (selectable + 1) / 2 * 2;
        // x comes from the second 16-bit value and y from the first.
        this.pathData.setPosition(
                new Point(
                        BinaryIO.readInt16(data, startIndex + 2),
                        BinaryIO.readInt16(data, startIndex)));
    }

    @Override
    public int getTypeCode() {
        return 1313;
    }

    @Override
    public int getDataLength() {
        // Uses the same rounding as read, e.g. 5 text bytes give 2 + 6 + 4 = 12.
        return 2 + (pathData.getTextBytes().length + 1) / 2 * 2 + 4;
    }

    @Override
    public int writeTo(byte[] data, int startIndex) {
        BinaryIO.writeInt16(data, startIndex, (short) pathData.getTextBytes().length);
        startIndex += 2;
        System.arraycopy(pathData.getTextBytes(), 0, data, startIndex, pathData.getTextBytes().length);
        startIndex += pathData.getTextBytes().length;
        // Rounds the write position up to an even index, which matches the padding that read
        // skips.
        if ((startIndex & 1) != 0)
            startIndex++;

        BinaryIO.writePoint(data, startIndex, pathData.getPosition());
        startIndex += 4;
        // Returns the index just past the point.
        return startIndex;
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.drawText(targetMetafile, pathData, 2, 0.0F, 0.0F);
        super.apply(context, targetMetafile, renderingIntent);
    }
}
