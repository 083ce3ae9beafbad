/*
 * Holds path data as six parallel arrays: one flag byte per added item, plus x, y, w, spec and
 * segment arrays that hold only the values whose flag bit is set, so a reader must walk the flags
 * to know which arrays advance for each item. PathBuilder collects items in lists, and build
 * copies them into a PathData or returns null when every flag is zero. write and read stream the
 * arrays in one fixed order, each as an int count followed by its elements, and the two must stay
 * in step. deepClone and clear copy or drop all six arrays together.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;

/**
 * This class contains information about path data
 */
public class PathData implements DeepCloneable {
    /**
     * Each value array pairs with one flag bit: xs with 1, ys with 2, ws with 4, specs with 8 and
     * segments with 0x10, so any of them is shorter than flags whenever some item lacks that bit.
     */
    Float[] xs;
    Float[] ys;
    Float[] ws;
    SegmentSpec[] specs;
    /**
     * One entry per item added to the builder, so its length is the item count; a null flags array
     * is what isEmpty treats as empty.
     */
    Byte[] flags;
    PathSegment[] segments;

    public PathData() {

    }

    public PathSegment[] getSegments() {
        return segments;
    }

    /**
     * Each array is newly allocated at the list's current size, so items added to the builder
     * after this call do not appear here, though SegmentSpec and PathSegment objects are shared
     * with the builder's lists.
     */
    protected PathData(PathBuilder builder) {
        this.xs = new Float[builder.getXs().size()];
        builder.getXs().toArray(this.xs);

        this.ys = new Float[builder.getYs().size()];
        builder.getYs().toArray(this.ys);

        this.ws = new Float[builder.getWs().size()];
        builder.getWs().toArray(this.ws);

        this.specs = new SegmentSpec[builder.getSpecs().size()];
        builder.getSpecs().toArray(this.specs);

        this.flags = new Byte[builder.getFlags().size()];
        builder.getFlags().toArray(this.flags);

        this.segments = new PathSegment[builder.getSegments().size()];
        builder.getSegments().toArray(this.segments);
    }

    /**
     * A null array is written as a count of zero, the same as an empty one, so read cannot tell
     * the two apart.
     */
    private static void writeFloats(Float[] arr, BinaryWriter writer) {
        if (arr == null) {
            writer.writeInt(0);
            return;
        }

        writer.writeInt(arr.length);
        for (float x : arr)
            writer.writeFloat(x);
    }

    private static void writeBytes(Byte[] arr, BinaryWriter writer) {
        if (arr == null) {
            writer.writeInt(0);
            return;
        }

        writer.writeInt(arr.length);
        for (int i = 0; i < arr.length; i++)
            writer.writeByte(arr[i]);
    }

    /**
     * Each spec takes three ints in first, second, third order, the order readSpecs reads them
     * back.
     */
    private static void writeSpecs(SegmentSpec[] arr, BinaryWriter writer) {
        if (arr == null) {
            writer.writeInt(0);
            return;
        }
        writer.writeInt(arr.length);
        for (SegmentSpec spec : arr) {
            writer.writeInt(spec.getFirst());
            writer.writeInt(spec.getSecond());
            writer.writeInt(spec.getThird());
        }
    }

    /**
     * Each segment is written as its kind int followed by its value float, matching readSegments.
     */
    private static void writeSegments(PathSegment[] arr, BinaryWriter writer) {
        if (arr == null) {
            writer.writeInt(0);
            return;
        }

        writer.writeInt(arr.length);
        for (int i = 0; i < arr.length; i++) {
            writer.writeInt(arr[i].getKind());
            writer.writeFloat(arr[i].getValue());
        }
    }

    /**
     * Uses a one-element array as an out-parameter; on a zero count it returns without touching
     * arr[0], so the caller keeps whatever value it put there.
     */
    private static void readFloats(Float[][] arr, BinaryReader reader) {
        int len = reader.readInt();
        if (len == 0)
            return;

        arr[0] = new Float[len];
        for (int i = 0; i < len; i++)
            arr[0][i] = reader.readFloat();
    }

    private static void readSpecs(SegmentSpec[][] arr, BinaryReader reader) {
        int len = reader.readInt();
        if (len == 0)
            return;

        arr[0] = new SegmentSpec[len];
        for (int i = 0; i < len; i++) {
            SegmentSpec spec = new SegmentSpec();
            spec.setFirst(reader.readInt());
            spec.setSecond(reader.readInt());
            spec.setThird(reader.readInt());
            arr[0][i] = spec;
        }
    }

    private static void readSegments(PathSegment[][] arr, BinaryReader reader) {
        int len = reader.readInt();
        if (len == 0)
            return;

        arr[0] = new PathSegment[len];
        for (int i = 0; i < len; i++) {
            // Segments come back built with a null constructor argument; only kind and value
            // survive the round trip.
            arr[0][i] = new PathSegment(null);
            arr[0][i].setKind(reader.readInt());
            arr[0][i].setValue(reader.readFloat());
        }
    }

    /**
     * Writes the six arrays in the order read expects; changing the order here needs the same
     * change in read.
     */
    public void write(Stream outputStream) {
        BinaryWriter writer = new BinaryWriter(outputStream);
        writeFloats(this.xs, writer);
        writeFloats(this.ys, writer);
        writeFloats(this.ws, writer);
        writeSpecs(this.specs, writer);
        writeBytes(this.flags, writer);
        writeSegments(this.segments, writer);
    }

    /**
     * Each out-parameter slot is pre-filled with the current field, so a zero count in the stream
     * keeps the field's existing value instead of setting it to null.
     */
    public void read(Stream inputStream) {
        BinaryReader reader = new BinaryReader(inputStream);
        Float[][] floatArray = new Float[][]{this.xs};
        readFloats(floatArray, reader);
        this.xs = floatArray[0];
        floatArray = new Float[][]{this.ys};
        readFloats(floatArray, reader);
        this.ys = floatArray[0];
        floatArray = new Float[][]{this.ws};
        readFloats(floatArray, reader);
        this.ws = floatArray[0];
        SegmentSpec[][] specArray = new SegmentSpec[][]{this.specs};
        readSpecs(specArray, reader);
        this.specs = specArray[0];

        // Flags are read inline, in the same count-then-bytes layout writeBytes produces.
        int len = reader.readInt();
        if (len > 0) {
            this.flags = new Byte[len];
            for (int i = 0; i < len; i++)
                this.flags[i] = reader.readByte();
        }

        // segments are read only when the stream still has data
        if (inputStream.getPosition() < inputStream.getLength()) {
            // A stream that ends right after the flags block leaves segments with whatever value
            // they already had.
            PathSegment[][] segArray = new PathSegment[][]{this.segments};
            readSegments(segArray, reader);
            this.segments = segArray[0];
        }
    }

    /**
     * Is an empty path?
     *
     * @return is an empty path?
     */
    public boolean isEmpty() {
        // Only flags decides emptiness; a PathData built by PathBuilder always has a flags array,
        // even when some value arrays are empty.
        return flags == null;
    }

    /**
     * Does path data have a path segment?
     *
     * @return true if it has at least one path segment
     */
    public boolean hasSegmentFlag() {
        // (flag & 0x10) == 16 holds exactly when bit 0x10 is set, that is, when the item was added
        // with a non-null segment.
        if (isEmpty()) return false;
        for (Byte flag : flags) {
            if ((flag & 0x10) == 16) return true;
        }
        return false;
    }

    /**
     * Creates a deep copy of object.
     *
     * @return a deep clone of the object
     */
    public Object deepClone() {
        // Each array is copied, so the clone's arrays can be changed without affecting this
        // object; Float and Byte elements are immutable, while SegmentSpec and PathSegment
        // elements are the same instances in both.
        PathData newExemplar = new PathData();
        newExemplar.flags = this.flags == null ? null : this.flags.clone();
        newExemplar.xs = this.xs == null ? null : this.xs.clone();
        newExemplar.ys = this.ys == null ? null : this.ys.clone();
        newExemplar.ws = this.ws == null ? null : this.ws.clone();
        newExemplar.specs = this.specs == null ? null : this.specs.clone();
        newExemplar.segments = this.segments == null ? null : this.segments.clone();
        return newExemplar;
    }

    // Clears the data
    void clear() {
        // Nulling flags makes isEmpty return true and hasSegmentFlag return false.
        this.flags = null;
        this.xs = null;
        this.ys = null;
        this.ws = null;
        this.specs = null;
        this.segments = null;
    }

    /**
     * Path data builder; builds no path data when nothing was added.
     */
    public static class PathBuilder {
        /**
         * flags gains one byte per addSegment call, while the other lists grow only when their bit
         * is set.
         */
        private GenericList<Float> xs = new GenericList<Float>();
        private GenericList<Float> ys = new GenericList<Float>();
        private GenericList<Float> ws = new GenericList<Float>();
        private GenericList<SegmentSpec> specs = new GenericList<SegmentSpec>();
        private GenericList<PathSegment> segments = new GenericList<PathSegment>();
        private GenericList<Byte> flags = new GenericList<Byte>();

        public GenericList<SegmentSpec> getSpecs() {
            return specs;
        }

        public GenericList<PathSegment> getSegments() {
            return segments;
        }

        public GenericList<Float> getXs() {
            return xs;
        }

        public GenericList<Float> getYs() {
            return ys;
        }

        public GenericList<Float> getWs() {
            return ws;
        }

        public GenericList<Byte> getFlags() {
            return flags;
        }

        /**
         * Adds an item with only an x value; a negative x sets no bit, so that item's flag is
         * zero.
         */
        public void addX(float x) {
            this.addSpec(null, x, 0, 0);
        }

        public void addXyz(float x, float y, float z) {
            this.addSpec(null, x, y, z);
        }

        public void addSpec(SegmentSpec spec, float x, float y, float z) {
            this.addSegment(spec, x, y, z, null);
        }

        /**
         * Example: addSegment(null, 3, 0, 5, null) sets bits 1 and 4 for a flag of 5, appends 3 to
         * xs and 5 to ws, and leaves ys, specs and segments untouched. x is tested with >= 0 while
         * y and z use != 0, so a zero x is stored but a zero y or z is not.
         */
        public void addSegment(SegmentSpec spec, float x, float y, float z, PathSegment seg) {
            byte flag = 0;
            if (x >= 0) {
                flag |= 1;
                this.xs.addItem(x);
            }
            if (y != 0) {
                flag |= 2;
                this.ys.addItem(y);
            }
            if (z != 0) {
                flag |= 4;
                this.ws.addItem(z);
            }
            if (spec != null) {
                flag |= 8;
                this.specs.addItem(spec);
            }
            if (seg != null) {
                flag |= 0x10;
                this.segments.addItem(seg);
            }
            this.flags.addItem(flag);
        }

        /**
         * Returns null when nothing was added or every item had a zero flag, for example after
         * only addX(-1) calls; one non-zero flag is enough to build.
         */
        public PathData build() {
            // Checks if any flags notify of some data
            boolean isData = false;
            for (Byte flag : this.flags) {
                if (flag != 0) {
                    isData = true;
                    break;
                }
            }
            if (!isData) return null;

            return new PathData(this);
        }
    }

    /**
     * This class contains information about segment specs
     */
    public static class SegmentSpec {
        /**
         * Defaults 1, 1 and 0; TextWalker.walk advances its position by getFirst() minus
         * getSecond() plus one per entry, so a default spec moves one character.
         */
        private int first = 1;
        private int second = 1;
        private int third = 0;

        public int getFirst() {
            return first;
        }

        public void setFirst(int value) {
            first = value;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int value) {
            second = value;
        }

        public int getThird() {
            return third;
        }

        public void setThird(int value) {
            third = value;
        }
    }
}
