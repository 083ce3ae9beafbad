/*
 * Dispatches a fill record by its 16-bit fill type to the codec for that type. On flag 2 it
 * instead reads a matrix and writes it straight to the output. Each supported type is passed to
 * readObjectOfType with FillRecord.class and a new codec instance. PostScript, texture and any
 * unlisted type throw NotSupportedException2. handleRecord does nothing, so output comes only from
 * the delegated codecs and the matrix write.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.FillRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binary.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.records.RecordParser;

public class FillReader extends RecordParser implements RecordCodec<Object> {
    @Override
    public final void handleRecordBody(ReadContext context, Object o) {
        readFill(context);
    }

    /**
     * Flag 1 reads the same way as the unflagged body; flags other than 1 and 2 are ignored.
     */
    @Override
    public final void handleRecordFlagged(ReadContext context, Object o, byte flag, int fileOffset) {
        switch (flag) {
            case 1:
                readFill(context);
                break;
            case 2:
                writeMatrix(context);
                break;
        }
    }

    @Override
    public final void handleRecord(ReadContext context, Object o, int fileOffset) {
    }

    private void readFill(ReadContext context) {
        RecordReader r = context.getReader();
        int type = r.readUInt16();
        // Types 9 and 10 share TypedFillReader but pass 6 and 7, and that value decides whether
        // its flagged read looks up image specs or fill styles; types 7 and 8 both map to
        // OutlineStyleReader(5).
        switch (type) {
            case 1:
                readObjectOfType(FillRecord.class, context, new FillStyleReader(), 0);
                break;
            case 2:
                readObjectOfType(FillRecord.class, context, new FillDataReader(), 0);
                break;
            case 6:
                throw new NotSupportedException2("FillType: PostScript");
            case 7:
            case 8:
                readObjectOfType(FillRecord.class, context, new OutlineStyleReader(5), 0);
                break;
            case 9:
                readObjectOfType(FillRecord.class, context, new TypedFillReader(6), 0);
                break;
            case 10:
                readObjectOfType(FillRecord.class, context, new TypedFillReader(7), 0);
                break;
            case 11:
                throw new NotSupportedException2("FillType: Texture");
            // This covers type 0, types 3 to 5, and any value above 11.
            default:
                throw new NotSupportedException2("FillType: " + type);
        }
    }

    private static void writeMatrix(ReadContext context) {
        Matrix2 m = context.getReader().readMatrix();
        context.getOutput().writeMatrix(m);
    }
}
