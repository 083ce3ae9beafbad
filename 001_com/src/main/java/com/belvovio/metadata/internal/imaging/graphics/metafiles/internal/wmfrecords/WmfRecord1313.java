/*
 * Record type 1313 carrying a text string and its position. The body is a 16-bit byte length, the
 * text bytes padded to an even length, then two 16-bit coordinates. read wraps these in a
 * TextOutRecord, getSize and write use the same layout, and render passes the record to the canvas
 * text drawing.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.i.internal.bitmap.DrawingRecord;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.TextOutRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.io.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.BaseRecord;
import java.awt.Point;
import java.io.IOException;

public final class WmfRecord1313 extends BaseRecord {
    DrawingRecord text;

    public WmfRecord1313() {
    }

    public WmfRecord1313(DrawingRecord drawingRecord) {
        this.text = drawingRecord;
    }

    @Override
    public void read(byte[] bytes, int offset, int size) throws CodecException, IOException {
        int textSize = ByteCodec.readUShort(bytes, offset);
        offset += 2;
        // Checks only that the text bytes fit in the rest of the array; the length is unsigned, so
        // it is never negative.
        if ((long) textSize > bytes.length - offset) {
            throw new IOException("Text size exceeds record data");
        }
        this.text = new TextOutRecord();
        this.text.setData(DrawingRecord.copyBytes(bytes, offset, textSize));
        // text bytes are padded to an even length
        offset += ((textSize + 1) / 2 * 2);
        // The first short after the padding becomes y and the second becomes x, so the location is
        // stored y first.
        this.text.setLocation(new Point(
                ByteCodec.readShort(bytes, offset + 2),
                ByteCodec.readShort(bytes, offset)));
    }

    @Override
    public int getType() {
        return 1313;
    }

    @Override
    public int getSize() {
        // 6 is the 2-byte length plus the 4-byte location; for example, 5 text bytes pad to 6,
        // giving 12.
        return 6 + (((this.text.getData().length + 1) / 2) * 2);
    }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, (short) this.text.getData().length);
        offset += 2;
        System.arraycopy(this.text.getData(), 0, bytes, offset, this.text.getData().length);
        offset += this.text.getData().length;
        // Padding follows the parity of the absolute offset, which matches getSize when the record
        // starts at an even offset. For example, a start at 0 with 5 text bytes moves from 7 to 8.
        if ((offset & 1) != 0) {
            offset++;
        }
        ByteCodec.writePointShortReversed(bytes, offset, this.text.getLocation());
        // Returns the offset past the 4 location bytes.
        return offset + 4;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        canvas.drawText(renderContext, this.text, 2, 0.0f, 0.0f);
        super.render(canvas, renderContext, version);
    }
}
