/*
 * Record built by parseData. Fields are protected so same-package code fills them directly, and
 * others read them through the getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing;

public class LicenseData {
    protected byte[] payload;
    /**
     * A default five-byte key unless the holder supplies one.
     */
    protected byte[] keyBytes;
    protected int width;
    protected int height;
    protected float scale;
    /**
     * Pass and level default to 1.
     */
    protected int pass;
    protected int level;

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public int getPass() {
        return pass;
    }

    public int getLevel() {
        return level;
    }
}
