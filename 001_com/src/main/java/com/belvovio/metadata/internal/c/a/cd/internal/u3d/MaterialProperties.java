/*
 * Holds a material's colors in a 4x4 float matrix and moves them to and from a block stream, with
 * value-style copying and comparison. readColors and writeColors visit the sixteen cells in the
 * same column-by-column order, so writing then reading restores every cell in place. copy and
 * clone build a new instance and fill it through copyTo, and equals compares only the matrix.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.io.BlockReader;
import com.belvovio.metadata.internal.libs.graphics.threed.internal.io.BlockWriter;

/**
 * Defines material properties
 */
public class MaterialProperties extends CloneableValue implements Cloneable {
    /**
     * RGBA color values
     */
    public Matrix4x4 colors = new Matrix4x4();

    /**
     * Reads the colors.
     *
     * @param blockReader The block reader.
     */
    public final void readColors(BlockReader blockReader) {
        // values are read column by column; each array carries one value back from the reader
        float[] m00Ref = new float[]{this.colors.m00};
        // The order is m00, m10, m20, m30, then the same four rows for column 1, and so on through
        // m33. A stream written in any other order would load its values into the wrong cells.
        blockReader.readFloat(m00Ref);
        this.colors.m00 = m00Ref[0];
        float[] m10Ref = new float[]{this.colors.m10};
        blockReader.readFloat(m10Ref);
        this.colors.m10 = m10Ref[0];
        float[] m20Ref = new float[]{this.colors.m20};
        blockReader.readFloat(m20Ref);
        this.colors.m20 = m20Ref[0];
        float[] m30Ref = new float[]{this.colors.m30};
        blockReader.readFloat(m30Ref);
        this.colors.m30 = m30Ref[0];
        float[] m01Ref = new float[]{this.colors.m01};
        blockReader.readFloat(m01Ref);
        this.colors.m01 = m01Ref[0];
        float[] m11Ref = new float[]{this.colors.m11};
        blockReader.readFloat(m11Ref);
        this.colors.m11 = m11Ref[0];
        float[] m21Ref = new float[]{this.colors.m21};
        blockReader.readFloat(m21Ref);
        this.colors.m21 = m21Ref[0];
        float[] m31Ref = new float[]{this.colors.m31};
        blockReader.readFloat(m31Ref);
        this.colors.m31 = m31Ref[0];
        float[] m02Ref = new float[]{this.colors.m02};
        blockReader.readFloat(m02Ref);
        this.colors.m02 = m02Ref[0];
        float[] m12Ref = new float[]{this.colors.m12};
        blockReader.readFloat(m12Ref);
        this.colors.m12 = m12Ref[0];
        float[] m22Ref = new float[]{this.colors.m22};
        blockReader.readFloat(m22Ref);
        this.colors.m22 = m22Ref[0];
        float[] m32Ref = new float[]{this.colors.m32};
        blockReader.readFloat(m32Ref);
        this.colors.m32 = m32Ref[0];
        float[] m03Ref = new float[]{this.colors.m03};
        blockReader.readFloat(m03Ref);
        this.colors.m03 = m03Ref[0];
        float[] m13Ref = new float[]{this.colors.m13};
        blockReader.readFloat(m13Ref);
        this.colors.m13 = m13Ref[0];
        float[] m23Ref = new float[]{this.colors.m23};
        blockReader.readFloat(m23Ref);
        this.colors.m23 = m23Ref[0];
        float[] m33Ref = new float[]{this.colors.m33};
        blockReader.readFloat(m33Ref);
        this.colors.m33 = m33Ref[0];
    }

    /**
     * Writes the colors.
     *
     * @param blockWriter The block writer.
     */
    public final void writeColors(BlockWriter blockWriter) {
        // Writes in exactly the order readColors reads, sixteen floats in all, with the row index
        // varying fastest and the column index slowest.
        blockWriter.writeFloat(this.colors.m00);
        blockWriter.writeFloat(this.colors.m10);
        blockWriter.writeFloat(this.colors.m20);
        blockWriter.writeFloat(this.colors.m30);
        blockWriter.writeFloat(this.colors.m01);
        blockWriter.writeFloat(this.colors.m11);
        blockWriter.writeFloat(this.colors.m21);
        blockWriter.writeFloat(this.colors.m31);
        blockWriter.writeFloat(this.colors.m02);
        blockWriter.writeFloat(this.colors.m12);
        blockWriter.writeFloat(this.colors.m22);
        blockWriter.writeFloat(this.colors.m32);
        blockWriter.writeFloat(this.colors.m03);
        blockWriter.writeFloat(this.colors.m13);
        blockWriter.writeFloat(this.colors.m23);
        blockWriter.writeFloat(this.colors.m33);
    }

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public MaterialProperties copy() {
        // The new instance starts with its own fresh matrix, which copyTo then fills, so the copy
        // never shares a matrix object with the source.
        MaterialProperties result = new MaterialProperties();
        this.copyTo(result);
        return result;
    }

    public void copyTo(MaterialProperties target) {
        // Writes into the matrix object the target already holds instead of replacing the
        // reference; a null target throws NullPointerException when its colors field is read.
        colors.copyTo(target.colors);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(MaterialProperties other) {
        // colors is the only field, so two instances are equal exactly when
        // ObjectExtensions.equals reports their matrices equal.
        return ObjectExtensions.equals(other.colors, this.colors);
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference counts as equal without comparing any cells.
        if (this == obj) {
            return true;
        }
        // Rejects null and any other type, because instanceof is false for null.
        if (!(obj instanceof MaterialProperties)) {
            return false;
        }
        // After the check above, the conditional always yields obj, so this cast cannot fail.
        return equalsFields(((MaterialProperties) ((obj instanceof MaterialProperties) ? obj : null)));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */

    public static boolean areEqual(MaterialProperties left, MaterialProperties right) {
        // Delegates to left's equals, so left must not be null, while a null right simply gives
        // false.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Casts first, so passing anything that is not a MaterialProperties throws
        // ClassCastException before any cell is copied.
        this.copyTo((MaterialProperties) obj);
    }

}
