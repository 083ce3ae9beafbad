/*
 * Groups one precinct's exponent and mantissa bytes, code blocks, length values, bit count and
 * shift; CodingStyle holds an array of them. Accessors pass values through unchanged and share
 * arrays by reference.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Precinct {
    private byte[] exponents;
    private byte[] mantissas;
    private CodeBlock[] codeBlocks;
    private long[] lengths;
    /**
     * bitCount is a signed byte and shift a signed short, so a caller narrowing a larger number
     * into them keeps only its low bits.
     */
    private byte bitCount;
    private short shift;

    public byte[] getExponents() {
        return exponents;
    }

    public void setExponents(byte[] value) {
        exponents = value;
    }

    public byte[] getMantissas() {
        return mantissas;
    }

    public void setMantissas(byte[] value) {
        mantissas = value;
    }

    public CodeBlock[] getCodeBlocks() {
        return codeBlocks;
    }

    public void setCodeBlocks(CodeBlock[] value) {
        codeBlocks = value;
    }

    public long[] getLengths() {
        return lengths;
    }

    public void setLengths(long[] value) {
        lengths = value;
    }

    public byte getBitCount() {
        return bitCount;
    }

    public void setBitCount(byte value) {
        bitCount = value;
    }

    public short getShift() {
        return shift;
    }

    public void setShift(short value) {
        shift = value;
    }
}
