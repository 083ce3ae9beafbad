/*
 * Holds per-component values of a JPEG frame header as plain fields plus two nibble pairs, one
 * packed into the byte field packed and one into the int lowState. The nibble accessors read and
 * write these pairs through the Arithmetic conversion helpers. ScanHeader fills lastCode, packed
 * and mode when it parses a header and writes the same three fields back out.
 */
package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.numeric.Arithmetic;

public class ComponentInfo {
    public int index;
    public byte packed;
    private int lowState;
    private int highState;
    private byte lastCode;
    private int count;
    private int offset;
    private int stride;
    private int width;
    private int height;
    private byte mode;

    public ComponentInfo() {
    }

    /**
     * Order matters here: setPacked runs before setPackedLowNibble, and setLowNibble before
     * setHighNibble. Each high setter combines its value by OR into a field that is still zero in
     * a new object. For packedHigh 2 and packedLow 1, packed ends as 0x21 (33).
     */
    public ComponentInfo(byte lastCode, byte packedHigh, byte packedLow, byte mode, byte highNibble, byte lowNibble) {
        this.setLastCode(lastCode);
        this.setPacked(packedHigh);
        this.setPackedLowNibble(packedLow);
        this.setMode(mode);
        this.setHighNibble(highNibble);
        this.setLowNibble(lowNibble);
    }

    public byte getLowNibble() {
        return Arithmetic.toByte(Integer.valueOf(this.getLowState() & 15), 9);
    }

    public void setLowNibble(byte value) {
        // Keeps bits 4 to 7 of lowState (mask 240) and puts the value in the low four bits, so the
        // value must be 0 to 15 or its higher bits mix into the high nibble.
        setLowState(Arithmetic.toInt(Arithmetic.toByte(Integer.valueOf((this.getLowState() & 240) | Arithmetic.toInt(value, 6)), 9), 6));
    }

    public byte getHighNibble() {
        // Shifts lowState right by four, so with lowState 0x21 this returns 2.
        return (byte) Arithmetic.toByte(Integer.valueOf((this.getLowState() >> 4)), 9);
    }

    public void setHighNibble(byte value) {
        setLowState(Arithmetic.toInt(Arithmetic.toByte(Integer.valueOf(this.getLowState() | (Arithmetic.toInt(value, 6) << 4)), 9), 6));
    }

    public int getLowState() {
        return lowState;
    }

    public void setLowState(int lowState) {
        this.lowState = lowState;
    }

    public byte getPackedHigh() {
        return Arithmetic.toByte(Integer.valueOf(Arithmetic.toInt(this.packed, 6) >> 4), 9);
    }

    public void setPacked(byte value) {
        // Expects the high nibble of packed to be zero beforehand, because the shifted value is
        // ORed into the existing bits rather than replacing them.
        this.packed = Arithmetic.toByte(Integer.valueOf(Arithmetic.toInt(this.packed, 6) | (Arithmetic.toInt(value, 6) << 4)), 9);
    }

    public int getHighState() {
        return this.highState;
    }

    public void setHighState(int highState) {
        this.highState = highState;
    }

    public byte getLastCode() {
        return lastCode;
    }

    public void setLastCode(byte lastCode) {
        this.lastCode = lastCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public byte getPackedLow() {
        // Delegates to getPackedLowNibble, and setPackedLow likewise delegates to
        // setPackedLowNibble, so both pairs act on the same four bits.
        return this.getPackedLowNibble();
    }

    public void setPackedLow(byte value) {
        this.setPackedLowNibble(value);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte getMode() {
        return this.mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getPackedLowNibble() {
        return Arithmetic.toByte(Integer.valueOf(Arithmetic.toInt(this.packed, 6) & 15), 9);
    }

    public void setPackedLowNibble(byte value) {
        // Mask 240 keeps the high nibble, so for packed 0x21 and value 5 the result is 0x25.
        this.packed = Arithmetic.toByte(Integer.valueOf((Arithmetic.toInt(this.packed, 6) & 240) | Arithmetic.toInt(value, 6)), 9);
    }
}
