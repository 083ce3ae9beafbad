/*
 * Holds the six border settings of a table: top, left, bottom and right on the outside, plus the
 * inside horizontal and vertical lines. Reading checks a leading byte of 24 and then fills each
 * border in that fixed order. Writing emits the same byte and the borders in the same order, so
 * the two methods must change together for data to round-trip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.TableBorder;

public class TableBorders extends FormatElement {
    private TableBorder top = new TableBorder();
    private TableBorder left = new TableBorder();
    private TableBorder bottom = new TableBorder();
    private TableBorder right = new TableBorder();
    private TableBorder insideHorizontal = new TableBorder();
    private TableBorder insideVertical = new TableBorder();

    public TableBorder getTop() {
        return top;
    }

    /**
     * Each setter replaces the instance outright, and later reads fill the replacement.
     */
    public void setTop(TableBorder tableBorder) {
        top = tableBorder;
    }

    public TableBorder getLeft() {
        return left;
    }

    public void setLeft(TableBorder tableBorder) {
        left = tableBorder;
    }

    public TableBorder getBottom() {
        return bottom;
    }

    public void setBottom(TableBorder tableBorder) {
        bottom = tableBorder;
    }

    public TableBorder getRight() {
        return right;
    }

    public void setRight(TableBorder tableBorder) {
        right = tableBorder;
    }

    public TableBorder getInsideHorizontal() {
        return insideHorizontal;
    }

    public void setInsideHorizontal(TableBorder tableBorder) {
        insideHorizontal = tableBorder;
    }

    public TableBorder getInsideVertical() {
        return insideVertical;
    }

    public void setInsideVertical(TableBorder tableBorder) {
        insideVertical = tableBorder;
    }

    @Override
    protected void emitText(BinaryReader reader) {
        // Any other leading byte raises FormatException before any border is changed.
        if (FormatUtils.readByte(reader) != 24) {
            throw new FormatException("'TableBordersOperand80' structure is not valid");
        }
        // Borders are read into the current instances, so objects passed to setters beforehand
        // receive the data.
        getTop().readFrom(reader);
        getLeft().readFrom(reader);
        getBottom().readFrom(reader);
        getRight().readFrom(reader);
        getInsideHorizontal().readFrom(reader);
        getInsideVertical().readFrom(reader);
    }

    @Override
    protected void emitBinary(BinaryWriter writer) {
        FormatUtils.writeByte(writer, (short) 24);
        getTop().writeTo(writer);
        getLeft().writeTo(writer);
        getBottom().writeTo(writer);
        getRight().writeTo(writer);
        getInsideHorizontal().writeTo(writer);
        getInsideVertical().writeTo(writer);
    }
}
