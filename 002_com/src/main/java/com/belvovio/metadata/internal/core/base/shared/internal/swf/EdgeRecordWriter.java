/*
 * Emits the edge and style-change records of a shape as bit fields through the shared
 * BitStreamWriter, and keeps the pen position as running totals. writeMoveTo sets the position
 * absolutely while writeLineTo and writeCurveTo add their deltas, so getAccumX and getAccumY
 * report where the last record ended. Only writeEndRecord forces a flush, so records written
 * before it pack together without byte alignment.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

public class EdgeRecordWriter extends ShapeWriterBase {

    /**
     * Absolute pen position, set by writeMoveTo and advanced by each edge.
     */
    private int accumX;
    private int accumY;

    public EdgeRecordWriter(RecordSink recordSink) {
        super(recordSink);
    }

    public final void writeEndRecord() {
        // A zero type bit and five zero flag bits mark the end, and the flush pads the last byte.
        getWriter().writeBit(false, false);
        getWriter().writeUnsignedBits(0, 5, true);
    }

    public final void writeMoveTo(int moveToX, int moveToY) {
        // Five clear flags and a set sixth flag precede the move coordinates, which share one
        // width.
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        int bitCount = BitStreamWriter.bitsNeeded(new int[]{moveToX, moveToY});
        getWriter().writeUnsignedBits(bitCount, 5, false);
        getWriter().writeSignedBits(moveToX, bitCount, false);
        getWriter().writeSignedBits(moveToY, bitCount, false);
        accumX = moveToX;
        accumY = moveToY;
    }

    public final void writeCurveFlagsA() {
        // Six flag bits followed by a one-bit value
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        // Only the third flag is set here; writeCurveFlagsB sets the fifth instead.
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeUnsignedBits(1, 1, false);
    }

    public final void writeCurveFlagsB() {
        // Six flag bits followed by a one-bit value
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeUnsignedBits(1, 1, false);
    }

    public final void writeCurveTo(int dx1, int dy1, int dx2, int dy2) {
        // Edges
        getWriter().writeBit(true, false);  // IsEdgeRecord

        // Curved edge
        getWriter().writeBit(false, false);

        // Num Bits
        int bitCount = BitStreamWriter.bitsNeeded(new int[]{dx1, dy1, dx2, dy2});

        // Stored as bit count minus 2
        getWriter().writeUnsignedBits(bitCount - 2, 4, false);

        // The 4-bit field holds bitCount-2, so widths from 2 to 17 fit; bitsNeeded never returns
        // less than 2.
        getWriter().writeSignedBits(dx1, bitCount, false);
        getWriter().writeSignedBits(dy1, bitCount, false);
        getWriter().writeSignedBits(dx2, bitCount, false);
        getWriter().writeSignedBits(dy2, bitCount, false);


        // The curve ends at the sum of both deltas, so the pen moves by dx1+dx2 and dy1+dy2.
        accumX += (dx1 + dx2);
        accumY += (dy1 + dy2);
    }

    public final void writeLineTo(int dx, int dy) {
        // A zero-length line writes nothing and leaves the pen where it was.
        if (dx == 0 && dy == 0) return;

        // Edges
        getWriter().writeBit(true, false);  // IsEdgeRecord

        // Straight edge
        getWriter().writeBit(true, false);

        int bitCount = BitStreamWriter.bitsNeeded(new int[]{dx, dy});

        // Stored as bit count minus 2
        getWriter().writeUnsignedBits(bitCount - 2, 4, false);

        // General or vertical line
        boolean general = (dx != 0 && dy != 0);
        // For dx 0 and dy 5 the bits read 1, 1, width-2, then 0 for not general and 1 for
        // vertical, followed by dy alone.
        boolean vertical = (dx == 0);
        getWriter().writeBit(general, false);
        if (!general) getWriter().writeBit(vertical, false);

        // Axis-aligned lines omit the zero component; general lines write both.
        if (dx != 0) {
            getWriter().writeSignedBits(dx, bitCount, false);
        }
        if (dy != 0) {
            getWriter().writeSignedBits(dy, bitCount, false);
        }

        accumX += dx;
        accumY += dy;
    }

    /**
     * X position after the last move or edge this instance wrote.
     */
    public final int getAccumX() {
        return accumX;
    }

    public final int getAccumY() {
        return accumY;
    }
}
