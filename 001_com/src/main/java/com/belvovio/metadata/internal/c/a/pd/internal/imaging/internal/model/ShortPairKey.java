/*
 * Map key made of two shorts plus an optional BmpImage, so equal pairs with equal images, or with
 * no image on both sides, match the same entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

public final class ShortPairKey {
    short first;
    short second;
    BmpImage shape;

    public ShortPairKey(short first, short second, BmpImage shape) {
        this.first = first;
        this.second = second;
        this.shape = shape;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ShortPairKey) {
            ShortPairKey rhs = (ShortPairKey) obj;
            // The images match when both are null, when they are the same object, or when
            // BmpImage.equals says they are equal.
            return first == rhs.first && second == rhs.second &&
                    (shape == rhs.shape || (shape != null && rhs.shape != null && shape.equals(rhs.shape)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes. For example, first 2 and second 3 with no image hash to
        // 2·13 + 3·1023 = 3095.
        return first * 13 + second * 1023 + (shape != null ? shape.hashCode() : 0);
    }

    public short getFirst() {
        return this.first;
    }

    public short getSecond() {
        return this.second;
    }

    public BmpImage getShape() {
        return this.shape;
    }
}
