package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

import com.belvovio.metadata.internal.external.ported.imaging.internal.types.CloneableValue;
import com.belvovio.metadata.internal.external.ported.imaging.internal.types.ObjectFactory;
import com.belvovio.metadata.internal.external.ported.imaging.internal.types.TypeConverter;

/**
 * 2D motion vector for a macroblock.
 */
public class MotionVector extends CloneableValue {

    /**
     * The row component of the motion.
     */
    int row;

    /**
     * The column component of the motion.
     */
    int col;

    /**
     * Create a motion vector with row and col.
     */
    public MotionVector(int row, int col) {

        this.row = row;
        this.col = col;
    }

    static {
        // Registers with TypeConverter a factory that returns a new zero vector.
        TypeConverter.registerFactory(MotionVector.class, new ObjectFactory() {
            public MotionVector createVector() {
                return new MotionVector();
            }

            @Override
            public Object create() {
                return createVector();
            }

        });
    }

    /**
     * Create a zero motion vector (no motion)
     */
    public static MotionVector zero() {
        // Gives the same result as the no-argument constructor, since int fields start at 0.
        MotionVector t = new MotionVector();
        t.row = 0;
        t.col = 0;
        return t;
    }

    /**
     * Create a zero motion vector (no motion)
     */
    public MotionVector() {

    }

    /**
     * Reset motion vector to zero (no motion)
     */
    void reset() {
        row = 0;
        col = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and other types give false.
        if (!(obj instanceof MotionVector)) {
            return false;
        }
        return isEqualTo((MotionVector) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so this is (row * 397) ^ col; equal vectors get equal
        // hashes.
        return row * 397 ^ col;
    }

    public boolean isEqualTo(final MotionVector other) {
        return this.row == other.row && this.col == other.col;
    }

    /**
     * a must not be null; b may be.
     */
    public static boolean areEqual(MotionVector a, MotionVector b) {
        return a.equals(b);

    }

    public static boolean areNotEqual(MotionVector a, MotionVector b) {
        return !a.equals(b);
    }

    // Code below implements struct semantics
    public void copyTo(MotionVector dest) {
        // Overwrites dest's fields; dest must not be null.
        dest.row = row;
        dest.col = col;
    }

    public MotionVector copy() {
        MotionVector result = new MotionVector();
        this.copyTo(result);
        return result;
    }

    public static boolean equalsOp(MotionVector s1, MotionVector s2) {
        return s1.equals(s2);
    }

    /**
     * Returns an independent copy; changing it leaves this vector unchanged.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // dest must be a MotionVector, or a ClassCastException is thrown.
        this.copyTo((MotionVector) dest);
    }
}
