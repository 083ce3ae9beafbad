/*
 * Groups the coding parameters, quantization step bytes, guard bit count, flag byte and precinct
 * array of one coding style; CodestreamInfo creates one per instance. Each accessor passes values
 * through unchanged, and the arrays are shared by reference, not copied.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class CodingStyle {
    private CodingParams coding;
    private byte[] quantSteps;
    private int guardBits;
    private byte flags;
    private Precinct[] precincts;

    public CodingParams getCoding() {
        return coding;
    }

    public void setCoding(CodingParams value) {
        coding = value;
    }

    public byte[] getQuantSteps() {
        return quantSteps;
    }

    public void setQuantSteps(byte[] value) {
        quantSteps = value;
    }

    public int getGuardBits() {
        return guardBits;
    }

    public void setGuardBits(int value) {
        guardBits = value;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        flags = value;
    }

    public Precinct[] getPrecincts() {
        return precincts;
    }

    public void setPrecincts(Precinct[] value) {
        precincts = value;
    }
}
