/*
 * Holds a point whose three float coordinates never change after construction, compares and hashes
 * it by value, and writes it to a StreamWriter as a text line starting with "v". Equality goes
 * from the Object overload, which screens out null, identity and type, to the typed overload,
 * which compares the coordinates.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata;

import com.belvovio.metadata.internal.c.a.cd.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.FloatFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IEquatable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.StreamWriter;

/**
 Vertex.
 */
public class ObjVertex implements IEquatable<ObjVertex> {
    private final float x;
    private final float y;
    private final float z;

    public ObjVertex(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getZ() {
        return this.z;
    }

    public static boolean op_Equality(ObjVertex left, ObjVertex right) {
        return RecordEntry.valuesEqual(left, right);
    }

    public static boolean op_Inequality(ObjVertex left, ObjVertex right) {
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
            return this.equals((ObjVertex) other);
        }
    }

    public final boolean equals(ObjVertex other) {
        if (RecordEntry.referenceEquals(null, other)) {
            return false;
        } else if (RecordEntry.referenceEquals(this, other)) {
            return true;
        } else {
            // Double.MIN_VALUE is the smallest positive double, so each test holds only when the
            // two coordinates differ by exactly zero; 1.0f and 1.0000001f count as different.
            return MathUtils.abs(this.getX() - other.getX()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getY() - other.getY()) < Double.MIN_VALUE
                    && MathUtils.abs(this.getZ() - other.getZ()) < Double.MIN_VALUE;
        }
    }

    @Override
    public int hashCode() {
        // XOR of the three component hashes ignores order: (1, 2, 3) and (2, 1, 3) hash alike,
        // though equals still tells them apart.
        int result = FloatFormatter.hash(this.x);
        result ^= FloatFormatter.hash(this.y);
        result ^= FloatFormatter.hash(this.z);
        return result;
    }

    /**
     Writes vertex to specified stream writer.

     @param writer Stream writer.
     */
    public void writeTo(StreamWriter writer) {
        // Each coordinate is printed with four decimals, so (1.5, -2, 0.25) gives "v 1.5000
        // -2.0000 0.2500".
        writer.writeLine(StringHelper.formatWith(Encodings.getInvariantEncoding(), "v {0:0.0000} {1:0.0000} {2:0.0000}", new Object[]{this.x, this.y, this.z}));
    }
}
