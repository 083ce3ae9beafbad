/*
 * Holds five int counters with plain getters and setters. Each counter starts at 0 and keeps
 * whatever value a caller sets. No method here reads more than one field, and nothing checks the
 * range of a value.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless;

class PixelCounts {
    private int primary;
    private int secondary;
    private int tertiary;
    private int quaternary;
    private int quinary;

    public final int getPrimary() {
        return primary;
    }

    public final void setPrimary(int value) {
        primary = value;
    }

    public final int getSecondary() {
        return secondary;
    }

    public final void setSecondary(int value) {
        secondary = value;
    }

    public final int getTertiary() {
        return tertiary;
    }

    public final void setTertiary(int value) {
        tertiary = value;
    }

    public final int getQuaternary() {
        return quaternary;
    }

    public final void setQuaternary(int value) {
        quaternary = value;
    }

    public final int getQuinary() {
        return quinary;
    }

    public final void setQuinary(int value) {
        quinary = value;
    }
}
