/*
 * Groups the preallocated arrays a decoder works on: a 6 by 4 by 16 table of shorts, a 16-entry
 * short array, a 6 by 4 byte array, a 672-byte buffer and a 9-byte header, plus a segment array
 * and an int position set from outside. The getters hand out these arrays themselves, so writes
 * through them change this object's state. The arrays keep their sizes until dispose drops them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;

public class ContextTables implements Disposable {
    /**
     * Every inner array is created here, so no level of contextTables or states is null before
     * dispose.
     */
    ContextTables() {
        this.contextTables = new short[6][][];
        for (int index1 = 0; index1 < this.getContextTables().length; ++index1) {
            this.getContextTables()[index1] = new short[4][];
            for (int index2 = 0; index2 < this.getContextTables()[index1].length; ++index2)
                this.getContextTables()[index1][index2] = new short[16];
        }
        this.probabilities = new short[16];
        this.states = new byte[6][];
        for (int index = 0; index < this.states.length; ++index)
            this.states[index] = new byte[4];
        this.buffer = new byte[672];
    }

    short[][][] getContextTables() {
        return this.contextTables;
    }

    private short[][][] contextTables;

    short[] getProbabilities() {
        return this.probabilities;
    }

    private short[] probabilities;

    byte[][] getStates() {
        return this.states;
    }

    private byte[][] states;

    public byte[] getHeader() {
        return this.header;
    }

    private byte[] header = new byte[9];

    byte[] getBuffer() {
        return this.buffer;
    }

    private byte[] buffer;

    Segment[] getSegments() {
        return this.segments;
    }

    /**
     * Stores the given array as is; segments stays null until this is called.
     */
    void setSegments(Segment[] val) {
        this.segments = val;
    }

    private Segment[] segments;

    int getPosition() {
        return this.position;
    }

    void setPosition(int val) {
        this.position = val;
    }

    private int position;

    @Override
    public void dispose() {

        if (this.contextTables != null) {
            for (int index = 0; index < this.contextTables.length; ++index) {
                if (this.contextTables[index] != null) {
                    Arrays.fill(this.contextTables[index], null);
                }
            }
            Arrays.fill(this.contextTables, null);
            this.contextTables = (short[][][]) null;
        }
        this.probabilities = null;
        this.buffer = null;
        this.header = null;
        if (this.states != null) {
            Arrays.fill(this.states, null);
            this.states = (byte[][]) null;
        }
        this.segments = null;
    }
}
