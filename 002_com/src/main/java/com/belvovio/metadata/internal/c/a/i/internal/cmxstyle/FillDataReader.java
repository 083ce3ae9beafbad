/*
 * Reads a fill's data record into a FillRecord using one of three layouts, chosen by how the
 * record is entered. The unflagged body read takes the full layout: the fields, a two-byte gap,
 * then a weighted style list. A flag-1 read takes the fields plus blend and mode, with no list,
 * and a flag-2 read takes only the list. All three paths fill the same FillData, which is created
 * on the record when first needed. handleRecord then sets the record's type to 3 and writes the
 * record to the output.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.FillData;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.FillRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binary.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.records.RecordParser;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.ObjectTable;

public class FillDataReader extends RecordParser implements RecordCodec<FillRecord> {
    @Override
    public final void handleRecordBody(ReadContext context, FillRecord fillRecord) {
        readFillV1(context, fillRecord);
    }

    /**
     * Flags other than 1 and 2 read nothing and leave the stream position unchanged.
     */
    @Override
    public final void handleRecordFlagged(ReadContext context, FillRecord fillRecord, byte flag, int fileOffset) {
        switch (flag) {
            case 1:
                readFillV2(context, fillRecord);
                break;
            case 2:
                readFillV3(context, fillRecord);
                break;
        }
    }

    @Override
    public final void handleRecord(ReadContext context, FillRecord fillRecord, int fileOffset) {
        fillRecord.setType(3);
        context.getOutput().writeRecord(fillRecord);
    }

    /**
     * Differs from readFillV2 in two ways: it skips 2 bytes after the scale, and it reads the
     * style list instead of blend and mode.
     */
    private void readFillV1(ReadContext context, FillRecord fillRecord) {
        FillData fill = getFillData(fillRecord);
        fill.setStyleId(context.getReader().readUInt16() & 0xFFFF);
        fill.setPattern(context.getReader().readUInt16());
        fill.setColorValue(context.getReader().readUInt16());
        fill.setScale(context.getReader().readFixed());
        // Skips two bytes from the current position; without this, offsetX and every later field
        // would be read out of alignment.
        context.getStream().seek(2, 1);
        fill.setOffsetX(context.getReader().readInt32());
        fill.setOffsetY(context.getReader().readInt32());
        fill.setAlpha(context.getReader().readUInt16());
        fill.setTint(context.getReader().readUInt16());
        readFillV3(context, fillRecord);
    }

    private static void readFillV2(ReadContext context, FillRecord fillRecord) {
        FillData fill = getFillData(fillRecord);
        RecordReader r = context.getReader();
        fill.setStyleId(r.readUInt16() & 0xFFFF);
        fill.setPattern(r.readUInt16());
        fill.setColorValue(r.readUInt16());
        fill.setScale(r.readFixed());
        fill.setOffsetX(r.readInt32());
        fill.setOffsetY(r.readInt32());
        fill.setAlpha(r.readUInt16());
        fill.setTint(r.readUInt16());
        fill.setBlend(r.readUInt16());
        fill.setMode(r.readUInt16());
    }

    /**
     * The new arrays replace any earlier styles and weights, so a second call drops the first list
     * rather than adding to it.
     */
    private void readFillV3(ReadContext context, FillRecord fillRecord) {
        FillData fillData = getFillData(fillRecord);

        RecordReader r = context.getReader();
        int count = r.readUInt16();
        // The one-element array lets clampCount replace the count in place; each loop entry below
        // reads two 16-bit values, which is four bytes.
        int[] maxCount = { count };
        clampCount(context, maxCount, 4);
        count = maxCount[0];
        fillData.setStyles(new StyleRecord[count & 0xFFFF]);
        fillData.setWeights(new float[count & 0xFFFF]);

        StyleRecord[] styles = fillData.getStyles();
        float[] weights = fillData.getWeights();
        ObjectTable table = context.getObjects().getStyleRecords();
        // Counts, indices and weights are unsigned 16-bit values; weights are percentages.
        for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++) {
            int styleIndex = r.readUInt16();
            int weight = r.readUInt16();
            // Each entry refers to the context's style-record table by index, and the object found
            // there is stored as is.
            styles[i & 0xFFFF] = (StyleRecord) table.getItem(styleIndex & 0xFFFF);
            // For example, a raw weight of 250 gives 2.5f and a raw weight of 50 gives 0.5f.
            weights[i & 0xFFFF] = (float)(weight & 0xFFFF) / 100f;
        }
    }

    /**
     * Creates and attaches a FillData on first use, so the body read and the flagged reads of one
     * record all write into a single object.
     */
    private static FillData getFillData(FillRecord fillRecord) {
        FillData fillData = fillRecord.getFillData();
        if (fillData == null) {
            fillRecord.setFillData(fillData = new FillData());
        }
        return fillData;
    }
}
