/*
 * Serialises a text run as a length-prefixed, even-padded string followed by a reference point,
 * and draws it on render. read parses a 16-bit byte count, decodes that many bytes into a new
 * TextRunData, skips any pad byte, then reads the point. getSize and write produce the same layout
 * from the run's data bytes and reference.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.TextRun;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.TextRunData;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.binary.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.awt.Point;
import java.io.IOException;

public final class FloodFillRecord extends BinaryRecord {

    TextRun text;

    public FloodFillRecord() {
    }

    public FloodFillRecord(TextRun text) {
        this.text = text;
    }

    @Override
    public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
        // The count is in bytes, not characters. For example, 5 means five text bytes plus one pad
        // byte.
        int textSize = ByteUtils.readUInt16(data, offset);
        offset += 2;

        this.text = new TextRunData();
        this.text.setText(TextRun.decodeText(data, offset, textSize));
        // the text bytes are padded to an even length
        offset += (textSize + 1) / 2 * 2;

        // With textSize 5, (5+1)/2*2 = 6, so the point starts 8 bytes after the record offset. The
        // y word is read before x.
        Point reference = new Point();
        reference.y = ByteUtils.readInt16(data, offset);
        offset += 2;
        reference.x = ByteUtils.readInt16(data, offset);

        this.text.setReference(reference);
    }

    @Override
    public int getType() {
        return 0x521;
    }

    @Override
    public int getSize() {
        // The size is 2 bytes of length, the text rounded up to even, and 4 bytes of point. A
        // 5-byte text gives 6 + 6 = 12.
        return 6 + (this.text.getData().length + 1) / 2 * 2;
    }

    @Override
    public int write(byte[] data, int offset) {
        // The cast keeps only the low 16 bits of the data length.
        ByteUtils.writeInt16(data, offset, (short)this.text.getData().length);
        offset += 2;

        System.arraycopy(this.text.getData(), 0, data, offset, this.text.getData().length);
        offset += this.text.getData().length;
        // Padding is decided from the parity of the absolute offset, so it matches getSize when
        // the record starts at an even offset.
        if ((offset & 1) != 0) {
            offset++;
        }

        ByteUtils.writePoint(data, offset, this.text.getReference());
        offset += 4;

        return offset;
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        context.drawTextRun(metafile, this.text, 2, 0F, 0F);
        super.render(context, metafile, offset);
    }
}
