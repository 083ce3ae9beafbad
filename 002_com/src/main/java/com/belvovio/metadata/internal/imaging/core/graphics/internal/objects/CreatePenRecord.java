/*
 * Holds a pen as a style word, a width word and a colour, and turns it into a PenPaint in the
 * context's object table on render. It can be built from a colour, from a Pen whose join, cap,
 * dash and width are folded into the two words, or by read. write emits the fixed 10-byte layout
 * that getSize reports.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.objects;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.paint.ArgbColor;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.paint.Pen;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.PenPaint;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.binary.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.awt.Color;
import java.io.IOException;

public final class CreatePenRecord extends BinaryRecord {

    public CreatePenRecord() {
    }

    public CreatePenRecord(Color color) {
        this.color = color;
    }

    /**
     * Join 0 maps to 8192 and join 1 to 4096; cap 0 maps to 512 and cap 1 to 256. Any other value
     * adds nothing, and these bits are ORed with the dash style. For example, dash 1, join 0 and
     * cap 1 give 1|8192|256 = 8449.
     */
    public CreatePenRecord(Pen record) {
        this.color = ArgbColor.toAwt(record.getColor());
        int joinStyle = 0;
        switch (record.getLineJoin()) {
            case 0:
                joinStyle = 8192;
                break;

            case 1:
                joinStyle = 4096;
                break;

            default:
                break;
        }
        int endCap = 0;
        switch (record.getEndCap()) {
            case 0:
                endCap = 512;
                break;

            case 1:
                endCap = 256;
                break;

            default:
                break;
        }
        this.style = (short) (record.getDashStyle() | joinStyle | endCap);
        // The width is truncated to int and then narrowed to short, keeping only its low 16 bits.
        this.hatch = (short) (int) record.getWidth();
    }

    /**
     * style holds the dash, join and cap bits. hatch holds the pen width when the record is built
     * from a Pen.
     */
    short style;
    short hatch;
    Color color;

    @Override
    public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
        this.style = ByteUtils.readInt16(data, offset);
        offset += 2;

        this.hatch = ByteUtils.readInt16(data, offset);
        // This advances 4, skipping the 16-bit word after hatch, so the colour starts at byte 6.
        offset += 4;

        this.color = ByteUtils.readColor(data, offset);
    }

    @Override
    public int getType() {
        return 0x2FA;
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public int write(byte[] data, int offset) {
        ByteUtils.writeInt16(data, offset, this.style);
        offset += 2;

        ByteUtils.writeInt16(data, offset, this.hatch);
        offset += 2;

        // hatch is written a second time into the word that read skips, keeping the 2+2+2+4 = 10
        // byte layout.
        ByteUtils.writeInt16(data, offset, this.hatch);
        offset += 2;

        ByteUtils.writeColor(data, offset, this.color);
        offset += 4;

        return offset;
    }


    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // fromStyle receives both style and hatch, and the result is paired with the stored
        // colour.
        context.addObject(new PenPaint(PenPaint.fromStyle(this.style, this.hatch), this.color));
        super.render(context, metafile, offset);
    }
}
