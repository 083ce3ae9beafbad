/*
 * Derives a bit count, an encoded length and a padding from a mode, symbol count, distance and
 * extra-bit value. The constructor does all the work in order: it may reduce the distance and set
 * wrapped, then loops to build the bit count, then derives length and padding from it. The setters
 * never recompute dependent fields.
 */
package com.belvovio.metadata.internal.compression.deflate.codes.internal.huffman;

class DistanceCodeParams {
    private int mode;
    private int symbolCount;
    private int distance;
    private int extraBits;
    private int encodedLength;
    private int padding;
    private boolean wrapped;
    private int bitCount;

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getSymbolCount() {
        return symbolCount;
    }

    public void setSymbolCount(int value) {
        symbolCount = value;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int value) {
        distance = value;
    }

    public int getExtraBits() {
        return extraBits;
    }

    public void setExtraBits(int value) {
        extraBits = value;
    }

    public int getEncodedLength() {
        return encodedLength;
    }

    public void setEncodedLength(int value) {
        encodedLength = value;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int value) {
        padding = value;
    }

    public boolean getWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        bitCount = value;
    }

    public DistanceCodeParams(int mode, int symbolCount, int distance, int extraBits) {
        setMode(mode);
        setSymbolCount(symbolCount);
        setDistance(distance);
        setExtraBits(extraBits);

        // Subtracts 1024 once, so 1500 becomes 476 with wrapped set, while 3000 stays above 1024
        // at 1976.
        if (mode != 0 && getSymbolCount() <= 22 && getDistance() > 1024) {
            setDistance(getDistance() - 1024);
            setWrapped(true);
        }

        // Mode 0 wraps only single-symbol codes, by 32: 40 becomes 8.
        if (mode == 0 && getSymbolCount() == 1 && getDistance() > 32) {
            setDistance(getDistance() - 32);
            setWrapped(true);
        }

        // Two bits per symbol, plus one more each time the running position passes 16
        int bitCount = (mode == 0) ? 6 : 8;
        int remainingSymbols = getSymbolCount();
        int position = bitCount;
        while (remainingSymbols > 0) {
            bitCount += 2;
            position += 2;
            remainingSymbols--;
            // Adds a bit when position passes 16, or reaches exactly 16 with symbols left. Mode 1
            // with five symbols passes 8, 10, 12, 14 and 16 with one left, then resets to 1 and
            // ends at 19.
            if (position <= 16 && (position != 16 || remainingSymbols <= 0)) {
                continue;
            }

            bitCount++;
            position++;
            position -= 16;
        }
        // Uses the local total, so that example gives 37, and mode 0 with one symbol gives 15.
        setBitCount(bitCount * 2 - 1);
        setEncodedLength(CodeCapacity.calculate(getSymbolCount(), getBitCount()));
        // Measured from the distance after any wrapping.
        setPadding(getEncodedLength() - getDistance());
    }
}
