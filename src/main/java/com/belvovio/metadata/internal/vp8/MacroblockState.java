/*
 * Holds per-macroblock decoding state: modes, segment, skip flag, neighbour mode arrays and
 * probability tables. Getters return the stored arrays and setters keep the arrays given, so
 * writing through either changes this state.
 */
package com.belvovio.metadata.internal.vp8;

public class MacroblockState
{
    private final byte[] modeProbs = new byte[3];
    private byte lumaMode;
    private byte chromaMode;
    private byte segment;
    private byte skipCoeff;
    private byte[] aboveModes;
    private byte[] leftModes;
    /**
     * 4 x 16 x 3 x 11 probability bytes, all allocated here and zero until written.
     */
    private final byte[][][][] coeffProbs = new byte[4][][][];
    /**
     * Stays null until setSegmentTreeProbs is called.
     */
    private byte[][] segmentTreeProbs;
    private byte[] intraModes;
    
    MacroblockState()
    {
        // aboveModes starts with 4 entries and leftModes with 3; the setters accept arrays of any
        // length.
        aboveModes = new byte[4];
        leftModes = new byte[3];
        for (int index = 0; index < 4; ++index)
        {
            coeffProbs[index] = new byte[16][][];
            for (int index2 = 0; index2 < 16; ++index2)
            {
                coeffProbs[index][index2] = new byte[3][];
                for (int index3 = 0; index3 < 3; ++index3)
                {
                    coeffProbs[index][index2][index3] = new byte[11];
                }
            }
        }
        // Starts as 16 zero entries until replaced through setIntraModes.
        intraModes = new byte[16];
    }
    
    byte[] getModeProbs()
    {
        return modeProbs;
    }
    
    byte getLumaMode()
    {
        return lumaMode;
    }
    
    void setLumaMode(final byte lumaMode)
    {
        this.lumaMode = lumaMode;
    }
    
    byte getChromaMode()
    {
        return chromaMode;
    }
    
    void setChromaMode(final byte chromaMode)
    {
        this.chromaMode = chromaMode;
    }
    
    byte getSegment()
    {
        return segment;
    }
    
    void setSegment(final byte segment)
    {
        this.segment = segment;
    }
    
    byte getSkipCoeff()
    {
        return skipCoeff;
    }
    
    void setSkipCoeff(final byte skipCoeff)
    {
        this.skipCoeff = skipCoeff;
    }
    
    byte[] getAboveModes()
    {
        return aboveModes;
    }
    
    void setAboveModes(final byte[] aboveModes)
    {
        this.aboveModes = aboveModes;
    }
    
    byte[] getLeftModes()
    {
        return leftModes;
    }
    
    void setLeftModes(final byte[] leftModes)
    {
        this.leftModes = leftModes;
    }
    
    byte[][][][] getCoeffProbs()
    {
        return coeffProbs;
    }
    
    byte[][] getSegmentTreeProbs()
    {
        return segmentTreeProbs;
    }
    
    void setSegmentTreeProbs(final byte[][] segmentTreeProbs)
    {
        this.segmentTreeProbs = segmentTreeProbs;
    }
    
    byte[] getIntraModes()
    {
        return intraModes;
    }
    
    void setIntraModes(final byte[] intraModes)
    {
        this.intraModes = intraModes;
    }
}
