/*
 * Parses a section layout record: a 32-bit sequence number, a bounding rectangle, a 16-bit word
 * packing four small fields and two flags, and a trailing 32-bit value that is read and dropped.
 * write emits the same layout, rebuilding the packed word from the fields and writing zero in
 * place of the trailing value. Rectangle2 carries the four rectangle edges and logs them after
 * each read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.Logger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class SectionLayout extends FormatElement {

    private int sequence;
    private Rectangle2 bounds = new Rectangle2();
    private short justification;
    private short indentLevel;
    private short verticalAlign;
    private short textFlow;
    private boolean showAlways;
    private boolean showOnce;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 bounds) {
        this.bounds = bounds;
    }

    public short getJustification() {
        return justification;
    }

    public void setJustification(short justification) {
        this.justification = justification;
    }

    public short getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(short indentLevel) {
        this.indentLevel = indentLevel;
    }

    public short getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(short verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public short getTextFlow() {
        return textFlow;
    }

    public void setTextFlow(short textFlow) {
        this.textFlow = textFlow;
    }

    public boolean isShowAlways() {
        return showAlways;
    }

    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    public boolean isShowOnce() {
        return showOnce;
    }

    public void setShowOnce(boolean showOnce) {
        this.showOnce = showOnce;
    }

    @Override
    protected void read(BinaryReader reader) {
        setSequence(reader.readInt32());
        getBounds().readFrom(reader);
        // Bit layout: bit 0 unused, bits 1-2 justification, 3-4 indent level, 5-8 vertical align,
        // 9-12 text flow, 13 unused, 14 showAlways, 15 showOnce. Example: 32778 gives
        // justification 1 (32778 >> 1 & 3), indent 1, align 0, flow 0, showAlways false and
        // showOnce true.
        int buf = FormatUtils.readUInt16(reader);
        setJustification((short) (buf >> 1 & 3));
        setIndentLevel((short) (buf >> 3 & 3));
        setVerticalAlign((short) (buf >> 5 & 15));
        setTextFlow((short) (buf >> 9 & 15));
        setShowAlways(((buf >> 14 & 1) == 1));
        setShowOnce(((buf >> 15 & 1) == 1));
        // reserved trailing value
        reader.readInt32();
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeInt32(getSequence());
        getBounds().writeTo(writer);
        // Fields are shifted without masking, so justification and indent must stay in 0-3 and
        // vertical align and text flow in 0-15; a justification of 4 would set bit 3 and read back
        // as justification 0, indent 1. Within those ranges bits 0 and 13 are written as 0, so any
        // bits read there are lost.
        int buf = getJustification() << 1 | getIndentLevel() << 3 | getVerticalAlign() << 5 | getTextFlow() << 9 | (isShowAlways() ? 16384 : 0) | (isShowOnce() ? 32768 : 0);
        FormatUtils.writeUInt16(writer, buf);
        // Zero stands in for the dropped trailing value, keeping the record the same length as
        // what read consumed.
        FormatUtils.writeUInt32(writer, 0L);
    }

    /**
     * Four signed 32-bit edges read and written in left, top, right, bottom order; no relation
     * between the edges is checked.
     */
    public static class Rectangle2 extends FormatElement {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        @Override
        protected void read(BinaryReader reader) {
            setLeft(reader.readInt32());
            setTop(reader.readInt32());
            setRight(reader.readInt32());
            setBottom(reader.readInt32());
            // Logs the edges through the shared Logger after every read; write does not log.
            Logger.getInstance().log(StringHelper.format("Left: {0}, Top: {1}, Right: {2}, Bottom: {3}",
                    new Object[]{getLeft(), getTop(), getRight(), getBottom()}));
        }

        @Override
        protected void write(BinaryWriter writer) {
            writer.writeInt32(getLeft());
            writer.writeInt32(getTop());
            writer.writeInt32(getRight());
            writer.writeInt32(getBottom());
        }
    }
}
