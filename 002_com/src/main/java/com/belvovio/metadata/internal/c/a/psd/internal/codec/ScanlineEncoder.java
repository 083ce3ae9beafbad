/*
 * Extends the bi-level state to track a scan position (row, and run as the column reached) and to
 * write pixels into a caller buffer. Only rows from minRun onward and columns between lowBound and
 * highBound are written. decode must come first, because it sets the buffer and pos. extendRun
 * records run lengths in counts and paints colors[index]. startRun closes the row and refill
 * paints the fill color up to the pending row. nextRow clears the per-row state.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 *  Represents state required for bi-level compression.
 */
public class ScanlineEncoder extends BiLevelState {
    private final int maxRun, minRun, lowBound, highBound;
    private int row, run, pending, fill;
    private int pos;
    /**
     * Null until decode assigns it, and hasRoom, extendRun and refill dereference it.
     */
    private int[] buffer;
    private PixelFormat reader = new PixelFormat();


    public ScanlineEncoder(PixelFormat reader, int maxRun, int row, boolean isMinIsBlack) {
        super(maxRun, isMinIsBlack);
        this.maxRun = maxRun; this.minRun = reader.getTop();
        this.lowBound = reader.getLeft(); this.highBound = reader.getRight();
        this.row = row; this.fill = colors[0];
    }


    public boolean atRunStart() { return run == 0 ; }
    public boolean isRunFull() { return run >= maxRun; }
    public boolean hasRoom() { return pos < buffer.length; }
    public int getRow() { return row; }


    /**
     *  Fills the buffer with pixels described by the counts array.
     * @param buffer Destination buffer.
     * @param reader Bounds used to get current top segment coordinates.
     */
    public void decode(int[] buffer, PixelFormat reader) {
        this.buffer = buffer;
        reader.copyTo(this.reader);
        pos = 0;
        refill();
        // Replays counts only when still on the window's top row and the run has already passed
        // its left edge.
        if (this.row != reader.getTop() || run <= reader.getLeft()) return;

        int startX = reader.getLeft();
        int x = 0, i = 0, pi = 0, ci;
        int room = this.buffer.length - pos;

        // ci is the running end column of each run, and colors alternate through i. For example,
        // counts {3,2} with startX 1 writes 2 pixels of colors[0] and then 2 of colors[1].
        for (int c=0; c<counts.length; c++,pi=ci) {
            ci = pi+counts[c];
            if (counts[c] > 0 && ci > startX) {
                int d = MathUtil.min(ci-startX, room);
                int color = colors[i];
                for (int j=0; j<d; j++) this.buffer[pos++] = color;
                if ((room -= d) <= 0) return;
                startX = ci;
            }

            if (++i == 2 ) i = 0;
            x = ci;
            if (x == run) break;
        }
    }


    /**
     *  Prepares encoder to move to new row.
     */
    public void nextRow() {
        row++; run = 0; index = 0;
        // A fresh array of the same length drops the previous row's runs.
        counts = new int[counts.length];
        position = 0;
    }


    /**
     *  Prepares next run to encoding, using given data.
     */
    public void startRun(int pending, int rawColor) {
        // Charges the rest of the row, maxRun minus run, to the current slot before the row moves
        // on.
        counts[position] += maxRun - run;
        this.fill = rawColor;
        this.pending = pending;
        refill();
    }


    /**
     *  Continues the run.
     * @param delta Run length increment value.
     */
    public void extendRun(int delta) {
        // The recorded count is capped at the row's remaining width, but run still advances by the
        // full delta.
        counts[position] += MathUtil.min(delta, maxRun - run);
        if (delta <= 0) return;
        // Pixels are clipped to the window and to buffer room. For example, run 2, delta 5,
        // lowBound 4 and highBound 6 paint columns 4 to 6, which is 2 pixels.
        if (this.row >= minRun) {
            int sc = run, ec = sc+delta;
            sc = MathUtil.max(sc, lowBound); ec = MathUtil.min(ec, highBound);
            int l = MathUtil.min(buffer.length-pos, ec-sc);
            if (l > 0) {
                int b = colors[index];
                int j = pos+l;
                for (; pos<j; pos++) buffer[pos] = b;
            }
        }
        run += delta;
    }


    private void refill() {
        if (this.row < pending) {
            int e = reader.getTop();
            // Paints the window rows from the top up to pending, less what is already written, and
            // no more than the buffer holds.
            int l = MathUtil.min((pending-e)*(highBound-lowBound)-pos, buffer.length-pos);
            for (int i=0; i<l; i++) buffer[pos++] = fill;
            // Derives row and column from the pixels written. For example, a width of 10 and pos
            // 23 give row top+2 and run left+3.
            row = e + (pos / (highBound-lowBound));
            run = reader.getLeft() + pos % (highBound-lowBound);

            // Landing exactly at the start of the pending row steps back to the end of the
            // previous row with a full run and the first color.
            if (run == 0 && pending == row) {
                row--; run = maxRun; fill = colors[0];
            }
        }
    }

}
