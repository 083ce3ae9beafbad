/*
 * Reads a style value node either as a named shape, parsed from the node's name into a ShapeType
 * code, or as a numeric length; the constructor assigns only one of the two fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.engine.common.internal.casting.ByteConverter;
import com.belvovio.metadata.internal.core.engine.common.internal.enums.EnumParser;
import com.belvovio.metadata.internal.core.engine.common.internal.shapes.ShapeType;
import com.belvovio.metadata.internal.core.engine.common.internal.style.PdfObject;
import com.belvovio.metadata.internal.core.engine.common.internal.units.UnitValue;
import com.belvovio.metadata.internal.core.engine.common.internal.values.NumericValue;

public class ShapeWrapper extends PdfObjectWrapper {
    /**
     * Stays 0 when the node is numeric, and length stays null when the node is a keyword.
     */
    private int shapeType;
    private UnitValue length;

    public ShapeWrapper(PdfObject pdfObject) {
        super(pdfObject);
        if (isSpecialOperator()) {
            this.shapeType = EnumParser.parse(ByteConverter.typeOf(ShapeType.class), getName());
        } else {
            this.length = ValueConverter.toUnitValue((NumericValue) pdfObject);
        }
    }
}
