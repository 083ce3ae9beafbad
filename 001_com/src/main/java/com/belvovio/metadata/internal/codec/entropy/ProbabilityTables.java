/*
 * Holds one instance's probability state: a private copy of the default byte tables plus zeroed
 * long, low and high tables, with three markers, a last value, a ready flag, a counter and a flag
 * that callers read and set. The constructor fills the markers with -1, builds every table and
 * then sets ready to true. The getters return the live arrays, so callers update the tables in
 * place, and the code here never reads them.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.codec.image.core.internal.tables.CodecTables;

import java.util.Arrays;

public class ProbabilityTables {
    /**
     * Three bytes, each set to -1 by the constructor before any table is built.
     */
    private final byte[] markers;
    private byte lastValue;
    private byte[][][][] byteTable;
    private long[][][][] longTable;
    private int[][][][] lowTable;
    private int[][][][] highTable;
    private boolean ready;
    private int counter;
    private boolean flag = false;

    ProbabilityTables() {
        markers = new byte[3];
        Arrays.fill(getMarkers(), (byte) -1);
        initLongTable();
        initLowTable();
        initHighTable();
        initByteTable();
        // Ready turns true only after all four tables exist; callers can clear it through
        // setReady.
        ready = true;
    }

    byte[] getMarkers() {
        return markers;
    }

    byte getLastValue() {
        return lastValue;
    }

    void setLastValue(byte value) {
        this.lastValue = value;
    }

    /**
     * Returns the internal array, not a copy, so writes through it change this instance's state.
     */
    byte[][][][] getByteTable() {
        return byteTable;
    }

    long[][][][] getLongTable() {
        return longTable;
    }

    int[][][][] getLowTable() {
        return lowTable;
    }

    int[][][][] getHighTable() {
        return highTable;
    }

    boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    int getCounter() {
        return counter;
    }

    void setCounter(int counter) {
        this.counter = counter;
    }

    boolean isFlag() {
        return flag;
    }

    void setFlag(boolean flag) {
        this.flag = flag;
    }

    private void initLowTable() {
        // Shape 4 x 8 x 3 x 68, all zero; the loops take each bound from the array just created.
        this.lowTable = new int[4][][][];
        for (int firstIndex = 0; firstIndex < getLowTable().length; firstIndex++) {
            getLowTable()[firstIndex] = new int[8][][];
            for (int secondIndex = 0; secondIndex < getLowTable()[firstIndex].length; secondIndex++) {
                getLowTable()[firstIndex][secondIndex] = new int[3][];
                for (int thirdIndex = 0; thirdIndex < getLowTable()[firstIndex][secondIndex].length; thirdIndex++) {
                    getLowTable()[firstIndex][secondIndex][thirdIndex] = new int[68];
                }
            }
        }
    }

    private void initHighTable() {
        this.highTable = new int[4][][][];
        for (int firstIndex = 0; firstIndex < getHighTable().length; firstIndex++) {
            // The high table matches the low table except that its second level has 16 entries
            // instead of 8.
            getHighTable()[firstIndex] = new int[16][][];
            for (int secondIndex = 0; secondIndex < getHighTable()[firstIndex].length; secondIndex++) {
                getHighTable()[firstIndex][secondIndex] = new int[3][];
                for (int thirdIndex = 0; thirdIndex < getHighTable()[firstIndex][secondIndex].length; thirdIndex++) {
                    getHighTable()[firstIndex][secondIndex][thirdIndex] = new int[68];
                }
            }
        }
    }

    private void initLongTable() {
        this.longTable = new long[4][][][];
        // The bounds 4, 8 and 3 are written out here instead of read from the arrays, giving 4 x 8
        // x 3 x 11 zeroed longs.
        for (int firstIndex = 0; firstIndex < 4; firstIndex++) {
            getLongTable()[firstIndex] = new long[8][][];
            for (int secondIndex = 0; secondIndex < 8; secondIndex++) {
                getLongTable()[firstIndex][secondIndex] = new long[3][];
                for (int thirdIndex = 0; thirdIndex < 3; thirdIndex++) {
                    getLongTable()[firstIndex][secondIndex][thirdIndex] = new long[11];
                }
            }
        }
    }

    private void initByteTable() {
        this.byteTable = new byte[4][][][];
        for (int firstIndex = 0; firstIndex < this.byteTable.length; firstIndex++) {
            this.byteTable[firstIndex] = new byte[8][][];
            for (int secondIndex = 0; secondIndex < this.byteTable[firstIndex].length; secondIndex++) {
                this.byteTable[firstIndex][secondIndex] = new byte[3][];
                for (int thirdIndex = 0; thirdIndex < this.byteTable[firstIndex][secondIndex].length; thirdIndex++) {
                    // Each leaf is cloned so that changes made through getByteTable never reach
                    // the shared defaults in CodecTables. The defaults must have at least 4 x 8 x
                    // 3 leaves, or the loop throws.
                    this.byteTable[firstIndex][secondIndex][thirdIndex] = CodecTables.defaultByteTables[firstIndex][secondIndex][thirdIndex].clone();
                }
            }
        }
    }
}
