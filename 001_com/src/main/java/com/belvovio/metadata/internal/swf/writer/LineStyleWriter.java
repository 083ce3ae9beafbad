/*
 * Writes the line style record for a pen into the bit writer inherited from TagWriter. The record
 * is a byte 1, the width converted by toTwips, packed cap and join fields with fixed flags, a
 * miter limit only when the join maps to 2, and then a fill style for the pen brush.
 * writeNullBrush writes only a byte 0.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AlignmentHelper;

public class LineStyleWriter extends TagWriter {
    public LineStyleWriter(SwfWriter writer) {
        super(writer);
    }

    public void writeSolidColorBrush(Pen pen) {
        getBits().writeByte(1);
        getBits().writeShort((short) AlignmentHelper.toTwips(pen.getWidth()));
        // The first cap field comes from pen.getAlignment() and the last from pen.getEndCap(),
        // both through mapLineCap: 1 or 17 give 2, 2 or 18 give 0, and anything else gives 1.
        getBits().writeValue(mapLineCap(pen.getAlignment()), 2, false);

        int joinType = mapLineJoin(pen.getLineJoin());
        getBits().writeValue(joinType, 2, false);
        getBits().writeFlag(true, false);
        getBits().writeFlag(false, false);
        getBits().writeFlag(false, false);
        getBits().writeFlag(false, false);
        getBits().writeValue(0, 5, false);
        getBits().writeFlag(false, false);
        getBits().writeValue(mapLineCap(pen.getEndCap()), 2, false);

        // Example: a pen join of 0 or 3 maps to 2, so the miter limit short follows; joins that
        // map to 0 or 1 omit it.
        if (joinType == 2) {
            getBits().writeShort((short) AlignmentHelper.toTwips(pen.getMiterLimit()));
        }

        FillStyleWriter fillWriter = new FillStyleWriter(getWriter());
        fillWriter.writeFill(pen.getBrush());
    }

    public void writeNullBrush() {
        getBits().writeByte(0);
    }

    private static int mapLineCap(int cap) {
        switch (cap) {
            case 1:
            case 17:
                return 2;
            case 2:
            case 18:
                return 0;
            default:
                return 1;
        }
    }

    private static int mapLineJoin(int join) {
        switch (join) {
            case 1:
                return 1;
            case 0:
            case 3:
                return 2;
            case 2:
                return 0;
            default:
                return 1;
        }
    }
}
