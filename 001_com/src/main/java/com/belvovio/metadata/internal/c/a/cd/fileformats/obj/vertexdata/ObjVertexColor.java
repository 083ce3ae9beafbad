/*
 * Extends the three-coordinate vertex with red, green and blue components, which stay immutable
 * like the coordinates. Equality, hashing and output each cover all six values: the typed equals
 * checks position and then color, hashCode folds the color hashes into the base hash, and writeTo
 * emits one "v" line with the position followed by the color.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata;

import com.belvovio.metadata.internal.c.a.cd.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.StreamWriter;

public class ObjVertexColor extends ObjVertex {
    private final float red;
    private final float green;
    private final float blue;

    /**
     * Coordinates go to the base class, so getX, getY and getZ read them from there; the color
     * values are stored as given, with no range check.
     */
    public ObjVertexColor(float x, float y, float z, float r, float g, float b) {
        super(x, y, z);
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    /**
     Gets red color component.

     @return Red color component.
     */
    public final float getR() {
        return this.red;
    }

    /**
     Gets green color component.

     @return Green color component.
     */
    public final float getG() {
        return this.green;
    }

    /**
     Gets blue color component.

     @return Blue color component.
     */
    public final float getB() {
        return this.blue;
    }

    public static boolean op_Equality(ObjVertexColor left, ObjVertexColor right) {
        return RecordEntry.valuesEqual(left, right);
    }

    public static boolean op_Inequality(ObjVertexColor left, ObjVertexColor right) {
        return !RecordEntry.valuesEqual(left, right);
    }

    @Override
    public boolean equals(Object other) {
        if (RecordEntry.referenceEquals(null, other)) {
            return false;
        } else if (RecordEntry.referenceEquals(this, other)) {
            return true;
        } else if (RecordEntry.getType(other) != RecordEntry.getType(this)) {
            return false;
        } else {
            return this.equals((ObjVertexColor) other);
        }
    }

    /**
     * This overloads rather than overrides the final ObjVertex version, so a call whose argument
     * is statically typed ObjVertex binds to the base method and compares coordinates only; here,
     * as there, each difference must be exactly zero.
     */
    public final boolean equals(ObjVertexColor other) {
        if (RecordEntry.referenceEquals(null, other)) {
            return false;
        } else if (RecordEntry.referenceEquals(this, other)) {
            return true;
        } else {
            return MathUtils.abs(this.getX() - other.getX()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getY() - other.getY()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getZ() - other.getZ()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getR() - other.getR()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getG() - other.getG()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getB() - other.getB()) < Double.MIN_VALUE;
        }
    }

    @Override
    public int hashCode() {
        // With XOR, a vertex whose color repeats its position, such as (1, 2, 3) with color (1, 2,
        // 3), hashes to 0, because each value's hash cancels against itself.
        return super.hashCode() ^ FloatFormatter.hash(this.red) ^ FloatFormatter.hash(this.green) ^ FloatFormatter.hash(this.blue);
    }

    /**
     Writes vertex to specified stream writer.

     @param writer Stream writer.
     */
    @Override
    public void writeTo(StreamWriter writer) {
        // Position comes first, then color, four decimals each: (0, 1, 2) with color (1, 0.5, 0)
        // gives "v 0.0000 1.0000 2.0000 1.0000 0.5000 0.0000".
        writer.writeLine(StringHelper.formatWith(Encodings.getInvariantEncoding(), "v {0:0.0000} {1:0.0000} {2:0.0000} {3:0.0000} {4:0.0000} {5:0.0000}", new Object[]{this.getX(), this.getY(), this.getZ(), this.getR(), this.getG(), this.getB()}));
    }
}
