/*
 * Holds one entry of the decoder's probability table: a predicted bit value, a probability in the
 * units of ArithmeticDecoder's range, and the successor entries to move to when that value or its
 * opposite is returned.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.decoding;

class DecoderState {
    private long value;
    /**
     * Stays -1 until setIndex runs; the table build sets it to the entry's array position.
     */
    private int index = -1;
    private long probability;
    private DecoderState nextMps;
    private DecoderState nextLps;

    public DecoderState() {
    }

    public long getProbability() {
        return probability;
    }

    public void setProbability(long value) {
        this.probability = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public DecoderState getNextMps() {
        return nextMps;
    }

    public void setNextMps(DecoderState value) {
        this.nextMps = value;
    }

    public DecoderState getNextLps() {
        return nextLps;
    }

    public void setNextLps(DecoderState value) {
        this.nextLps = value;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
