package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Bitmap state values that can be copied, cloned and compared.
 */
public class BitmapState extends CloneableValue {
    /**
     * The source offset.
     */
    public long sourceOffset;
    /**
     * The source length.
     */
    public long sourceLength;
    /**
     * The width.
     */
    public int width;
    /**
     * The height.
     */
    public int height;
    /**
     * The flipped.
     */
    public boolean flipped;
    /**
     * The planes.
     */
    public int planes;

    /**
     * Initializes a new instance of the {@link BitmapState} class.
     */
    public BitmapState() {

    }

    /**
     * Initializes a new instance of the {@link BitmapState} class from another instance.
     *
     * @param source The source instance.
     */
    public BitmapState(BitmapState source) {
        this.sourceOffset = source.sourceOffset;
        this.sourceLength = source.sourceLength;
        this.width = source.width;
        this.height = source.height;
        this.flipped = source.flipped;
        this.planes = source.planes;
    }

    /**
     * Copies data into specified destination.
     *
     * @param destination The destination instance.
     */
    public void copyTo(BitmapState destination) {
        destination.sourceOffset = this.sourceOffset;
        destination.sourceLength = this.sourceLength;
        destination.width = this.width;
        destination.height = this.height;
        destination.flipped = this.flipped;
        destination.planes = this.planes;
    }

    public BitmapState duplicate() {
        return new BitmapState(this);
    }

    /**
     * Compares all six fields. Together with equals, this means two states are equal only when
     * every value matches.
     */
    private boolean equalsFields(BitmapState p1) {
        return p1.sourceOffset == this.sourceOffset &&
                p1.sourceLength == this.sourceLength &&
                p1.width == this.width &&
                p1.height == this.height &&
                p1.flipped == this.flipped &&
                p1.planes == this.planes;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectEquality.referenceEquals(null, obj)) return false;

        if (ObjectEquality.referenceEquals(this, obj)) return true;

        if (!(obj instanceof BitmapState)) return false;

        return equalsFields((BitmapState) obj);
    }

    /**
     * Throws if p1 is null; p2 may be null, which returns false.
     */
    public static boolean areEqual(BitmapState p1, BitmapState p2) {
        return p1.equals(p2);
    }

    @Override
    public int hashCode() {
        // The offset is XORed in twice, so it cancels out and the hash depends only on flipped and
        // sourceLength. It is still consistent with equals, since equal states have equal values
        // for both fields.
        return (int) (this.sourceOffset ^
                (this.flipped ? 1 : 0) ^
                this.sourceOffset ^ this.sourceLength);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object instance) {
        this.copyTo((BitmapState) instance);
    }
}
