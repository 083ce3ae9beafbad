/*
 * Fills an ObjectStyle's outline settings from a 16-bit index into the context's matrix table. The
 * matrix record found there links on to the pair, spec-list, style, dash-array and attribute
 * tables. The body read and a flag-1 read perform the same lookup, and handleRecord then writes
 * the style to the output. Line width and miter scale are derived from the direction measured on
 * the spec list's points.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.ObjectStyle;
import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.streams2.internal.utils.TransformHelper;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.AttributeRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.MatrixRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.PairRecord;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.tables.PointRecord;

public class OutlineReader implements RecordCodec<ObjectStyle> {
    @Override
    public final void handleRecordBody(ReadContext context, ObjectStyle style) {
        applyOutline(style, context, context.getReader().readUInt16() & 0xFFFF);
    }

    /**
     * Other flag values read nothing.
     */
    @Override
    public final void handleRecordFlagged(ReadContext context, ObjectStyle style, byte flag, int fileOffset) {
        if (flag == 1) {
            applyOutline(style, context, context.getReader().readUInt16() & 0xFFFF);
        }
    }

    @Override
    public final void handleRecord(ReadContext context, ObjectStyle style, int fileOffset) {
        context.getOutput().writeObject(style);
    }

    private static void applyOutline(ObjectStyle style, ReadContext context, int index) {
        // Each index taken from the matrix record below is masked to 0..65535 before it is used to
        // look up its table.
        MatrixRecord matrix = (MatrixRecord) context.getObjects().getMatrices().getItem(index);
        PairRecord pair = (PairRecord) context.getObjects().getPairs().getItem(matrix.getPairIndex() & 0xFFFF);
        PointRecord points = (PointRecord) context.getObjects().getSpecLists().getItem(matrix.getSpecIndex() & 0xFFFF);
        StyleRecord styleRecord = (StyleRecord) context.getObjects().getStyleRecords().getItem(matrix.getStyleIndex() & 0xFFFF);
        int[] intArr = (int[]) context.getObjects().getIntArrays().getItem(matrix.getIntArrayIndex() & 0xFFFF);
        AttributeRecord attribute = (AttributeRecord) context.getObjects().getAttributes().getItem(matrix.getAttributeIndex() & 0xFFFF);

        style.setPenIndex(pair.getPenIndex());
        // Low nibble holds the line cap, high nibble the line join.
        style.setLineCap(pair.getStyleBits() & 0xFF & 0xF);
        // For example, style bits 0x21 give cap 1 and join 2.
        style.setLineJoin((pair.getStyleBits() & 0xFF & 0xF0) >> 4);
        style.setStyle(styleRecord);

        float scaleX = 0f;
        float scaleY = 0f;
        // The one-element arrays carry measureDirection's two results back; their zero starting
        // values are replaced.
        float[] scaleXRef = new float[] { scaleX };
        float[] scaleYRef = new float[] { scaleY };
        TransformHelper.measureDirection(points.getPoints(), scaleXRef, scaleYRef);
        scaleX = scaleXRef[0];
        scaleY = scaleYRef[0];
        // Width is scaled by the mean of the two scales; for example, width 2 with scales 1.5 and
        // 0.5 gives 2.
        style.setLineWidth(points.getWidth() * (scaleX + scaleY) / 2f);
        // A zero scaleY falls back to a ratio of 1 instead of dividing; for example, scales 3 and
        // 1.5 give 2, and a scale factor of 0.5 on the next step then gives 1.
        if (scaleY != 0.0) {
            style.setMiterScale(scaleX / scaleY);
        } else {
            style.setMiterScale(1f);
        }
        style.setMiterScale(style.getMiterScale() * points.getScaleFactor());
        style.setMiterLimit(points.getMiterLimit());
        style.setDashes(intArr);

        // An arc index of 0 means no arc: only positive indices are looked up, and otherwise the
        // style's arc is left unset.
        if ((attribute.getStartArcIndex() & 0xFFFF) > 0) {
            style.setStartArc((ArcSpec) context.getObjects().getArcSpecs().getItem(attribute.getStartArcIndex() & 0xFFFF));
        }
        if ((attribute.getEndArcIndex() & 0xFFFF) > 0) {
            style.setEndArc((ArcSpec) context.getObjects().getArcSpecs().getItem(attribute.getEndArcIndex() & 0xFFFF));
        }
    }
}
