/*
 * Holds one tile's three transform bytes and converts them to and from the packed word stored in
 * the tile image. Copies let the encoder pass values between tiles. equals compares the three
 * bytes, while hashCode is left to Holder.
 */
package com.belvovio.metadata.internal.codec.lossless;

import com.belvovio.metadata.internal.imaging.codecs.raster.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.system.Holder;

public class TransformInfo extends Holder {
    byte predictorX;
    byte colorTransform;
    byte predictorY;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    void reset() {
        this.colorTransform = (byte) 0;
        this.predictorX = (byte) 0;
        this.predictorY = (byte) 0;
    }

    void setPacked(int packed) {
        // Bits 0 to 7 give colorTransform, 8 to 15 predictorX and 16 to 23 predictorY; the top
        // byte is ignored.
        this.colorTransform = (byte) (packed & 255);
        this.predictorX = (byte) ((packed >> 8) & 255);
        this.predictorY = (byte) ((packed >> 16) & 255);
    }

    // Packs the three values into an opaque ARGB word.
    int getPacked() {
        // Example: colorTransform 5, predictorX -1 and predictorY 2 pack to 0xFF02FF05, which
        // setPacked turns back into the same three bytes.
        return (int) ((((((this.predictorY & 255) << 16) & 4294967295L) | 4278190080L | (((this.predictorX & 255) << 8) & 4294967295L)) & 4294967295L) | ((this.colorTransform & 255) & 4294967295L));
    }

    public void copyTo(TransformInfo target) {
        target.predictorX = this.predictorX;
        target.colorTransform = this.colorTransform;
        target.predictorY = this.predictorY;
    }

    public TransformInfo copy() {
        // A new instance receives the three bytes; Clone returns this copy.
        TransformInfo transformInfo = new TransformInfo();
        copyTo(transformInfo);
        return transformInfo;
    }

    private boolean sameValues(TransformInfo other) {
        return other.predictorX == this.predictorX && other.colorTransform == this.colorTransform && other.predictorY == this.predictorY;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectTypes.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectTypes.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof TransformInfo) {
            return sameValues((TransformInfo) obj);
        }
        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((TransformInfo) obj);
    }
}
