package com.belvovio.metadata.internal.codec.jpeg2000.tile;

/**
 * Has no fields, so every instance behaves the same.
 */
public class ProgressionStep {
    // The value is not stored.
    public void setLayer(int value) {
    }
}
