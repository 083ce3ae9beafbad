/*
 * Carries per-block context: three boolean flags, a left and an above byte array, and two int
 * indices. Each has a plain getter and setter with no checks, and any state is kept only in these
 * fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

/**
 * The block context structure
 */
public class BlockContext {

    private boolean leftFlag;
    private boolean aboveFlag;
    private boolean skipFlag;
    /**
     * Both arrays start with length 4. The setters replace the reference, so any holder of the old
     * array no longer sees this context's data.
     */
    private byte[] leftCtx;
    private byte[] aboveCtx;

    private int leftIndex;
    private int aboveIndex;

    public BlockContext() {
        setLeftCtx(new byte[4]);
        setAboveCtx(new byte[4]);
    }

    public final boolean isLeftFlag() {
        return leftFlag;
    }

    public final void setLeftFlag(boolean value) {
        leftFlag = value;
    }

    public final boolean isAboveFlag() {
        return aboveFlag;
    }

    public final void setAboveFlag(boolean value) {
        aboveFlag = value;
    }

    public final boolean isSkipFlag() {
        return skipFlag;
    }

    public final void setSkipFlag(boolean value) {
        skipFlag = value;
    }

    /**
     * Returns the live array rather than a copy, so writes through it change this context.
     */
    public final byte[] getLeftCtx() {
        return leftCtx;
    }

    public final void setLeftCtx(byte[] value) {
        leftCtx = value;
    }

    public final byte[] getAboveCtx() {
        return aboveCtx;
    }

    public final void setAboveCtx(byte[] value) {
        aboveCtx = value;
    }

    public final int getLeftIndex() {
        return leftIndex;
    }

    public final void setLeftIndex(int value) {
        leftIndex = value;
    }

    public final int getAboveIndex() {
        return aboveIndex;
    }

    public final void setAboveIndex(int value) {
        aboveIndex = value;
    }
}
