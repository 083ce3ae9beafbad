/*
 * A mutable triple of mode, level and phase. BitStreamWriter.writeBits reads mode as a bit width
 * and level as the bits to write. The factories give fixed triples: (3,1,0), (4,1,0), or three
 * consecutive ints read from an array at index*3.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codec;

public class CodeState {
    private int mode, level, phase;

    public static CodeState createDefault() {
        CodeState state = new CodeState();
        state.setMode(3);
        state.setLevel(1);
        state.setPhase(0);
        return state;
    }

    public static CodeState createAlternate() {
        CodeState state = new CodeState();
        state.setMode(4);
        state.setLevel(1);
        state.setPhase(0);
        return state;
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    public int getPhase() { return phase; }
    public void setPhase(int phase) { this.phase = phase; }

    // Some predefined constants for internal use only...
    private static final int[] presets = new int[] {7,3,0, 6,3,0, 3,3,0, 1,1,0, 3,2,0, 6,2,0, 7,2,0};

    /**
     * Adding 3 lets presetIndex run from -3 to 3 over the seven rows. For example, presetIndex 0
     * reads elements 9 to 11.
     */
    public static CodeState fromPreset(int presetIndex) {
        return fromArray(presets, presetIndex+3);
    }


    /**
     * No bounds check, so an index past the last full triple throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CodeState fromArray(int[] source, int index) {
        int p = index * 3;
        CodeState state = new CodeState();
        state.setMode(source[p]);
        state.setLevel(source[p+1]);
        state.setPhase(source[p+2]);
        return state;
    }
}
