/*
 * Stores values for one macroblock: three header bytes, the mode, chroma mode, segment and skip
 * bytes, and several probability byte arrays. Package code fills and reads them through accessors
 * that hand out the stored arrays themselves, not copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

/**
 * Holds all the macroblock related information
 */
public class MacroblockInfo {
    /**
     * Always three bytes; there is no setter, so callers write into the array that getHeader
     * returns.
     */
    private final byte[] header = new byte[3];

    private byte mode;
    private byte uvMode;
    private byte segment;
    private byte skipFlag;
    private byte[] coeffProbs = new byte[4];
    private byte[] chromaProbs = new byte[3];
    /**
     * The constructor shapes this as 4 by 16 by 3 by 11. The outer array is final and has no
     * setter, so only its inner arrays can change.
     */
    private final byte[][][][] bandProbs = new byte[4][][][];
    /**
     * Not allocated here, so getContextProbs returns null until setContextProbs is called.
     */
    private byte[][] contextProbs;
    private byte[] lumaProbs;

    /**
     * Allocates 4 * 16 * 3 = 192 arrays of 11 bytes each, 2112 bytes in all, and a 16-byte
     * lumaProbs that setLumaProbs can later replace.
     */
    MacroblockInfo() {
        for (int i = 0; i < 4; i++) {
            this.bandProbs[i] = new byte[16][][];

            for (int j = 0; j < 16; j++) {
                this.bandProbs[i][j] = new byte[3][];

                for (int k = 0; k < 3; k++) {
                    this.bandProbs[i][j][k] = new byte[11];
                }
            }
        }

        this.lumaProbs = new byte[16];
    }

    byte[] getHeader() {
        return this.header;
    }

    byte getMode() {
        return this.mode;
    }

    void setMode(final byte mode) {
        this.mode = mode;
    }

    byte getUvMode() {
        return this.uvMode;
    }

    void setUvMode(final byte uvMode) {
        this.uvMode = uvMode;
    }

    byte getSegment() {
        return this.segment;
    }

    void setSegment(final byte segment) {
        this.segment = segment;
    }

    byte getSkipFlag() {
        return this.skipFlag;
    }

    void setSkipFlag(final byte skipFlag) {
        this.skipFlag = skipFlag;
    }

    byte[] getCoeffProbs() {
        return this.coeffProbs;
    }

    void setCoeffProbs(final byte[] coeffProbs) {
        this.coeffProbs = coeffProbs;
    }

    byte[] getChromaProbs() {
        return this.chromaProbs;
    }

    void setChromaProbs(final byte[] chromaProbs) {
        this.chromaProbs = chromaProbs;
    }

    byte[][][][] getBandProbs() {
        return this.bandProbs;
    }

    byte[][] getContextProbs() {
        return this.contextProbs;
    }

    void setContextProbs(byte[][] contextProbs) {
        this.contextProbs = contextProbs;
    }

    byte[] getLumaProbs() {
        return this.lumaProbs;
    }

    void setLumaProbs(final byte[] lumaProbs) {
        this.lumaProbs = lumaProbs;
    }

}
