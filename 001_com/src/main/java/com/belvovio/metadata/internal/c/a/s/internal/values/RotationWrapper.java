/*
 * Turns a style value node into a rotation: five keyword constants map either to the higher or
 * lower flag or to a fixed angle of -90, 0 or 90, and any non-keyword node is read as a number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.engine.common.internal.style.PdfObject;
import com.belvovio.metadata.internal.core.engine.common.internal.style.PdfObjectTypes;
import com.belvovio.metadata.internal.core.engine.common.internal.units.UnitValue;
import com.belvovio.metadata.internal.core.engine.common.internal.values.NumericValue;

public class RotationWrapper extends PdfObjectWrapper {
    private UnitValue angle;
    private boolean higher;
    private boolean lower;

    public RotationWrapper(PdfObject pdfObject) {
        super(pdfObject);
        if (isSpecialOperator()) {
            // Keywords are matched by reference against the shared constants, so a special node
            // that is none of them leaves angle null and both flags false.
            if (PdfObjectTypes.Keywords.HIGHER == pdfObject) {
                this.higher = true;
            } else if (PdfObjectTypes.Keywords.LOWER == pdfObject) {
                this.lower = true;
            } else if (PdfObjectTypes.Keywords.BELOW == pdfObject) {
                this.angle = new UnitValue(-90.0f, 10);
            } else if (PdfObjectTypes.Keywords.LEVEL == pdfObject) {
                this.angle = new UnitValue(0.0f, 10);
            } else if (PdfObjectTypes.Keywords.ABOVE == pdfObject) {
                this.angle = new UnitValue(90.0f, 10);
            }
        } else {
            this.angle = ValueConverter.toUnitValue((NumericValue) pdfObject);
        }
    }
}
