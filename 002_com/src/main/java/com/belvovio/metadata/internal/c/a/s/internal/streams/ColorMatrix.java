/*
 * Holds a 2D affine transform as six floats: two scale terms, two shear terms and an x/y offset.
 * The six-argument constructor stores them and classifies the matrix into a type code and a sign
 * through computeTransformType. Equality, hashing and the text form use the six floats only, never
 * the type fields. There are no setters, so values set at construction stay fixed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

@ArrayMarker
public class ColorMatrix {
    private float scaleX;
    private float shearX;
    private float offsetX;
    private float shearY;
    private float scaleY;
    private float offsetY;
    private int transformType;
    private int transformSign;
    private static final int[] typeTable = new int[]{4, 5, 4, 5, 2, 3, 6, 7};

    /**
     * Builds the identity matrix without calling computeTransformType; the zero defaults of
     * transformType and transformSign equal what it would give for these values.
     */
    public ColorMatrix() {
        scaleY = 1.0F;
        scaleX = 1.0F;
    }

    /**
     * Arguments map in row order: m11 to scaleX, m12 to shearY, m21 to shearX, m22 to scaleY;
     * toString prints them in this same order.
     */
    public ColorMatrix(float m11, float m12, float m21, float m22, float dx, float dy) {
        this.scaleX = m11;
        this.shearY = m12;
        this.shearX = m21;
        this.scaleY = m22;
        this.offsetX = dx;
        this.offsetY = dy;
        computeTransformType();
    }

    @Override
    public int hashCode() {
        // Combines the int bits of the six floats with a multiply-by-31 chain held in a long.
        long hashCode = (long) FloatChecks.toIntBits(this.scaleX) * 31L + (long) FloatChecks.toIntBits(this.shearX);
        hashCode = hashCode * 31L + (long) FloatChecks.toIntBits(this.offsetX);
        hashCode = hashCode * 31L + (long) FloatChecks.toIntBits(this.shearY);
        hashCode = hashCode * 31L + (long) FloatChecks.toIntBits(this.scaleY);
        hashCode = hashCode * 31L + (long) FloatChecks.toIntBits(this.offsetY);
        // Folds the long to an int by XOR of its low and high 32 bits.
        return (int) hashCode ^ (int) (hashCode >> 32);
    }

    @Override
    public boolean equals(Object obj) {
        return TypeConverter.isOfType(obj, ColorMatrix.class) && matricesEqual(this, (ColorMatrix) obj);
    }

    public static boolean matricesEqual(ColorMatrix left, ColorMatrix right) {
        // Identical references short-circuit to true; otherwise either side being null gives
        // false.
        if (ObjectUtil.referenceEquals(left, right)) {
            return true;
        } else if (ObjectUtil.referenceEquals((Object) null, left) || ObjectUtil.referenceEquals((Object) null, right)) {
            return false;
        } else {
            // Uses float ==, so 0.0F equals -0.0F and any NaN term makes the result false.
            return left.scaleX == right.scaleX && left.shearY == right.shearY && left.shearX == right.shearX && left.scaleY == right.scaleY && left.offsetX == right.offsetX && left.offsetY == right.offsetY;
        }
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getShearY() {
        return this.shearY;
    }

    public float getShearX() {
        return this.shearX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{TypeConverter.boxFloat(this.scaleX), TypeConverter.boxFloat(this.shearY), TypeConverter.boxFloat(this.shearX), TypeConverter.boxFloat(this.scaleY), TypeConverter.boxFloat(this.offsetX), TypeConverter.boxFloat(this.offsetY)});
    }

    /**
     * Any non-zero shear gives types 4 to 7: 4/5 when both scales are exactly zero, 6/7 otherwise.
     * Without shear, both scales exactly 1 give 0/1, anything else 2/3. In each pair the higher
     * code means a non-zero offset. Type 0 gets sign 0, type 1 sign 1, all others -1. Example: (2,
     * 0, 0, 2, 5, 0) has no shear, scale 2 and offset 5, so type 3, sign -1.
     */
    private void computeTransformType() {
        if (this.shearX != 0.0F || this.shearY != 0.0F) {
            if (this.scaleX == 0.0F && this.scaleY == 0.0F) {
                if (this.offsetX == 0.0F && this.offsetY == 0.0F) {
                    this.transformType = 4;
                    this.transformSign = -1;
                } else {
                    this.transformType = 5;
                    this.transformSign = -1;
                }
            } else if (this.offsetX == 0.0F && this.offsetY == 0.0F) {
                this.transformType = 6;
                this.transformSign = -1;
            } else {
                this.transformType = 7;
                this.transformSign = -1;
            }
        } else if (this.scaleX == 1.0F && this.scaleY == 1.0F) {
            if (this.offsetX == 0.0F && this.offsetY == 0.0F) {
                this.transformType = 0;
                this.transformSign = 0;
            } else {
                this.transformType = 1;
                this.transformSign = 1;
            }
        } else if (this.offsetX == 0.0F && this.offsetY == 0.0F) {
            this.transformType = 2;
            this.transformSign = -1;
        } else {
            this.transformType = 3;
            this.transformSign = -1;
        }

    }

}
