/*
 * Builds a Brush2 pen from an EMF+ pen object. EmfPlusBrushConverter converts the pen's brush,
 * which is combined with the pen width. Optional pen data then supplies alignment, compound array,
 * dashes, caps, join and miter limit. Without a brush, a default-colored pen is returned and the
 * pen data is never read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.PenData;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.PenObject;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;

public final class PenConverter {

    /**
     * When a brush is present, getPen() must be non-null. A dash pattern with zero or one value is
     * not applied, so the pen keeps whatever pattern it already has. Every other pen-data field is
     * copied unconditionally.
     */
    public static Brush2 createPen(PenObject penObject) {
        Brush2 pen;
        if (penObject.getBrush() != null) {
            Brush brush = EmfPlusBrushConverter.createBrush(penObject.getBrush());
            pen = new Brush2(brush, penObject.getPen().getPenWidth());
            if (penObject.getPen().getPenData() != null) {
                PenData penData = penObject.getPen().getPenData();
                applyPenAlignment(pen, penData);

                pen.setCompoundArray(penData.getCompoundArray());
                if (penData.getDashPattern() != null && penData.getDashPattern().getValues() != null && penData.getDashPattern().getValues().length > 1) {
                    pen.setDashPattern(penData.getDashPattern().getValues());
                }

                if (penData.getCustomStartCap() != null) {
                    pen.setCustomStartCap(penData.getCustomStartCap().getData());
                }

                pen.setDashOffset(penData.getDashOffset());
                pen.setMiterLimit(penData.getMiterLimit());
                pen.setLineJoin(penData.getLineJoin());
                pen.setStartCap(penData.getStartCap());
                pen.setEndCap(penData.getEndCap());
                pen.setDashCap(penData.getDashCap());
            }
        } else {
            pen = new Brush2(Color2.DEFAULT);
        }

        return pen;
    }

    private static void applyPenAlignment(Brush2 pen, PenData penData) {
        // values 1 to 4 are passed through, anything else becomes 0
        int alignment = 0;
        switch (penData.getAlignment()) {
            case 1:
                alignment = 1;
                break;
            case 2:
                alignment = 2;
                break;

            case 3:
                alignment = 3;
                break;
            case 4:
                alignment = 4;
                break;
        }

        pen.setPenAlignment(alignment);
    }
}
