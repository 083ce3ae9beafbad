/*
 * Lock settings of a picture frame, stored as bit flags by the Band base. Each lock maps to a
 * fixed flag index from 0 to 9 or to 11, and the constructor registers exactly those indices.
 */
package com.belvovio.metadata.internal.tablestyles;

public class PictureLockProperties extends Band implements LockProperties {
    /**
     * Registers flag indices 0–9 and 11; index 10 is not among them and no accessor here reads it.
     */
    private static final int lockFlags = toFlags((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 11);

    PictureLockProperties() {
        // The registered flag set is fixed per class, so every instance starts with the same
        // flags.
        super(lockFlags);
    }

    @Override
    public boolean isNoGrouping() {
        // Each getter and setter pair below uses one fixed flag index, e.g. index 0 for grouping
        // and 3 for resize.
        return getFlag((byte) 0);
    }

    @Override
    public void setNoGrouping(boolean value) {
        setFlag((byte) 0, value);
    }

    @Override
    public boolean isNoSelect() {
        return getFlag((byte) 1);
    }

    @Override
    public void setNoSelect(boolean value) {
        setFlag((byte) 1, value);
    }

    @Override
    public boolean isNoRotate() {
        return getFlag((byte) 2);
    }

    @Override
    public void setNoRotate(boolean value) {
        setFlag((byte) 2, value);
    }

    @Override
    public boolean isNoResize() {
        return getFlag((byte) 3);
    }

    @Override
    public void setNoResize(boolean value) {
        setFlag((byte) 3, value);
    }

    @Override
    public boolean isNoMove() {
        return getFlag((byte) 4);
    }

    @Override
    public void setNoMove(boolean value) {
        setFlag((byte) 4, value);
    }

    public boolean isNoEditPoints() {
        return getFlag((byte) 5);
    }

    @Override
    public void setNoEditPoints(boolean value) {
        setFlag((byte) 5, value);
    }

    @Override
    public boolean isNoAdjustHandles() {
        return getFlag((byte) 6);
    }

    @Override
    public void setNoAdjustHandles(boolean value) {
        setFlag((byte) 6, value);
    }

    @Override
    public boolean isNoChangeArrowheads() {
        return getFlag((byte) 7);
    }

    @Override
    public void setNoChangeArrowheads(boolean value) {
        setFlag((byte) 7, value);
    }

    public boolean isNoCrop() {
        return getFlag((byte) 8);
    }

    @Override
    public void setNoCrop(boolean value) {
        setFlag((byte) 8, value);
    }

    public boolean isNoTextEdit() {
        return getFlag((byte) 9);
    }

    @Override
    public void setNoTextEdit(boolean value) {
        setFlag((byte) 9, value);
    }

    @Override
    public boolean isNoLocking() {
        // Uses index 11, skipping 10, matching the set registered in lockFlags.
        return getFlag((byte) 11);
    }

    @Override
    public void setNoLocking(boolean value) {
        setFlag((byte) 11, value);
    }
}
