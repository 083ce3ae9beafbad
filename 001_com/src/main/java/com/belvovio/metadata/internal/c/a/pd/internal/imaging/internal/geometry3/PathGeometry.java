/*
 * Stores a path as compact coordinate arrays plus one flag byte per point telling which of x, y, z
 * and a segment that point carries, so absent values take no space. PathBuilder collects points
 * into growable lists and build turns them into arrays; write and read move the five arrays
 * through a DataStream as count-prefixed blocks in the fixed order x, y, z, segments, flags;
 * PathReader rebuilds per-point positions from the flag bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// Serializable path geometry. Point builder is also defined here.
public class PathGeometry {
    /**
     * Each array holds only the values actually present, in point order; the flag byte of each
     * point says which arrays it draws from.
     */
    private float[] xValues;
    private float[] yValues;
    private float[] zValues;
    private PathGeometry.PathSegment[] segments;
    private byte[] flags;

    public PathGeometry() {
    }

    /**
     * Reached only through PathBuilder.build, so a geometry made this way has its five arrays
     * taken from the builder's lists.
     */
    private PathGeometry(PathGeometry.PathBuilder builder) {
        this.xValues = builder.getXBuilder().toArray();
        this.yValues = builder.getYBuilder().toArray();
        this.zValues = builder.getZBuilder().toArray();
        this.segments = builder.getSegments().toArray(new PathGeometry.PathSegment[0]);
        this.flags = builder.getFlagBuilder().toArray();
    }

    /**
     * Writes the element count as int32 followed by each value as a single-precision float; a null
     * array is written as count 0, so it reads back as null rather than an empty array.
     */
    private static void writeFloats(float[] array, BinaryWriter writer) {
        if (array != null) {
            writer.writeInt32(array.length);
            float[] values = array;
            int length = array.length;

            for (int index = 0; index < length; ++index) {
                float value = values[index];
                writer.writeSingle(value);
            }

        } else {
            writer.writeInt32(0);
        }
    }

    /**
     * The result goes through holderArray[0], which is set to null first, so the incoming value is
     * ignored and a count of 0 leaves the field null.
     */
    private static void readFloats(float[][] holderArray, BinaryReader reader) {
        holderArray[0] = null;
        int count = readCount(reader);
        if (count != 0) {
            FloatList values = new FloatList();

            for (int i = 0; i < count; ++i) {
                values.add(reader.readSingle());
            }

            holderArray[0] = values.toArray();
        }
    }

    /**
     * Rejects a negative count with IllegalStateException rather than using it as a loop bound;
     * zero is allowed and means no elements.
     */
    private static int readCount(BinaryReader reader) {
        int count = reader.readInt32();
        if (count < 0) {
            throw new IllegalStateException("Invalid element count: " + count);
        }
        return count;
    }

    /**
     * Reads length bytes in chunks of at most 4096, e.g. 10000 bytes as 4096, 4096 and 1808.
     */
    private static byte[] readByteArray(BinaryReader reader, int length) {
        ByteList bytes = new ByteList();
        int remaining = length;
        while (remaining > 0) {
            int requested = Math.min(remaining, 4096);
            byte[] chunk = reader.readBytes(requested);
            for (byte b : chunk) {
                bytes.add(b);
            }
            // A short chunk means the reader returned fewer bytes than asked, so reading stops and
            // the result can be shorter than length.
            if (chunk.length < requested) {
                break;
            }
            remaining -= requested;
        }
        return bytes.toArray();
    }

    /// Writes path geometry.
    ///
    /// @param ds Stream
    public void write(DataStream ds) {
        // Read must consume the same sequence: three float blocks, then a segment count with three
        // int32 counts per segment, then the flag count and raw flag bytes.
        BinaryWriter writer = new BinaryWriter(ds);
        writeFloats(this.xValues, writer);
        writeFloats(this.yValues, writer);
        writeFloats(this.zValues, writer);
        if (this.segments != null) {
            writer.writeInt32(this.segments.length);
            PathGeometry.PathSegment[] segmentArray = this.segments;
            int segmentCount = this.segments.length;

            for (int index = 0; index < segmentCount; ++index) {
                PathGeometry.PathSegment segment = segmentArray[index];
                writer.writeInt32(segment.getFirstCount());
                writer.writeInt32(segment.getSecondCount());
                writer.writeInt32(segment.getThirdCount());
            }
        } else {
            writer.writeInt32(0);
        }

        if (this.flags != null) {
            writer.writeInt32(this.flags.length);
            writer.writeBytes(this.flags);
        } else {
            writer.writeInt32(0);
        }

    }

    /// Returns flag if the path is empty
    public boolean isEmpty() {
        // Only the flag array decides emptiness; the coordinate arrays are not looked at.
        return this.flags == null;
    }

    /// Reads path geometry
    ///
    /// @param ds Stream
    public void read(DataStream ds) {
        BinaryReader reader = new BinaryReader(ds);
        float[][] holderArray = new float[1][];
        holderArray[0] = this.xValues;
        readFloats(holderArray, reader);
        this.xValues = holderArray[0];
        holderArray = new float[1][];
        holderArray[0] = this.yValues;
        readFloats(holderArray, reader);
        this.yValues = holderArray[0];
        holderArray = new float[1][];
        holderArray[0] = this.zValues;
        readFloats(holderArray, reader);
        this.zValues = holderArray[0];
        // Each segment is three int32 values in the order first, second, third, matching write.
        int segmentsLength = readCount(reader);
        if (segmentsLength != 0) {
            ObjectList<PathGeometry.PathSegment> segmentList = new ObjectList<>();

            for (int i = 0; i < segmentsLength; ++i) {
                PathGeometry.PathSegment segment = new PathGeometry.PathSegment();
                segment.setFirstCount(reader.readInt32());
                segment.setSecondCount(reader.readInt32());
                segment.setThirdCount(reader.readInt32());
                segmentList.add(segment);
            }
            this.segments = segmentList.toArray(new PathGeometry.PathSegment[0]);
        }

        // Flags are read last, with the chunked reader, so a short stream can yield fewer flag
        // bytes than the count.
        int flagsLength = readCount(reader);
        if (flagsLength != 0) {
            this.flags = readByteArray(reader, flagsLength);
        }

    }

    /**
     * Three counts stored per segment; a new segment starts with first and second at 1 and third
     * at 0, and read overwrites all three.
     */
    public static class PathSegment {
        private int firstCount = 1;
        private int secondCount = 1;
        private int thirdCount;

        public PathSegment() {
        }

        public int getFirstCount() {
            return this.firstCount;
        }

        public void setFirstCount(int value) {
            this.firstCount = value;
        }

        public int getSecondCount() {
            return this.secondCount;
        }

        public void setSecondCount(int value) {
            this.secondCount = value;
        }

        public int getThirdCount() {
            return this.thirdCount;
        }

        public void setThirdCount(int value) {
            this.thirdCount = value;
        }
    }

    /**
     * Maps point positions to array positions so points can be read back in order; build it only
     * for a geometry whose flags array is set, since its length sizes every table.
     */
    public static class PathReader {
        private int[] xIndex;
        private int[] yIndex;
        private int[] zIndex;
        private int[] segmentIndex;
        private PathGeometry path;

        public PathReader(PathGeometry path) {
            this.path = path;
            this.xIndex = new int[path.flags.length];
            this.yIndex = new int[path.flags.length];
            this.zIndex = new int[path.flags.length];
            this.segmentIndex = new int[path.flags.length];
            int xCounter = 0;
            int yCounter = 0;
            int zCounter = 0;
            int segmentCounter = 0;

            for (int i = 0; i < path.flags.length; ++i) {
                // Masks to treat the flag as unsigned; bits 1, 2, 4 and 8 mark x, y, z and a
                // segment, and each set bit gives the point the next index in that array,
                // otherwise -1. For flags 1, 3, 2, xIndex becomes [0, 1, -1] and yIndex [-1, 0,
                // 1].
                int flag = path.flags[i] & 255;
                if ((flag & 1) == 1) {
                    this.xIndex[i] = xCounter++;
                } else {
                    this.xIndex[i] = -1;
                }

                if ((flag & 2) == 2) {
                    this.yIndex[i] = yCounter++;
                } else {
                    this.yIndex[i] = -1;
                }

                if ((flag & 4) == 4) {
                    this.zIndex[i] = zCounter++;
                } else {
                    this.zIndex[i] = -1;
                }

                if ((flag & 8) == 8) {
                    this.segmentIndex[i] = segmentCounter++;
                } else {
                    this.segmentIndex[i] = -1;
                }
            }

        }

        public int getCount() {
            return this.path.flags.length;
        }

        /**
         * A point without x reports -1; the builder stores x only when it is above zero, so -1
         * cannot be a stored x.
         */
        public float getX(int i) {
            return this.xIndex[i] == -1 ? -1.0F : this.path.xValues[this.xIndex[i]];
        }

        /**
         * Y and z are skipped by the builder only when 0, so 0 is returned for an absent value.
         */
        public float getY(int i) {
            return this.yIndex[i] == -1 ? 0.0F : this.path.yValues[this.yIndex[i]];
        }

        public float getZ(int i) {
            return this.zIndex[i] == -1 ? 0.0F : this.path.zValues[this.zIndex[i]];
        }

        /**
         * Returns null when the point's flag has no segment bit.
         */
        public PathGeometry.PathSegment getSegment(int i) {
            return this.segmentIndex[i] == -1 ? null : this.path.segments[this.segmentIndex[i]];
        }
    }

    /// Path builder. Supports XY-Z mode.
    public static class PathBuilder
    {
        /**
         * Each list grows only when addPoint stores a value of that kind, while flagBuilder grows
         * on every call.
         */
        private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList xBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList();
        private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList yBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList();
        private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList zBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList();
        private ObjectList<PathSegment> segments = new ObjectList<>();
        private ByteList flagBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList();

        public PathBuilder()
        {
        }

        public ObjectList<PathSegment> getSegments()
        {
            return segments;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList getXBuilder()
        {
            return xBuilder;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList getYBuilder()
        {
            return yBuilder;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList getZBuilder()
        {
            return zBuilder;
        }

        public ByteList getFlagBuilder()
        {
            return flagBuilder;
        }

        /// Add value to XY mode. Zero or negative values are skipped.
        ///
        /// @param value Value
        public void addValue(float value)
        {
            // Records value as x with y and z 0, so only x can be stored; a value of 0 or below
            // still adds a point with flag 0.
            addPoint(null, value, 0, 0);
        }

        /// Adds point or segment.
        ///
        /// @param segment Segment. If not null segment shall be added.
        /// @param x       X. If less or equal to zero then skipped.
        /// @param y       Y. If 0 then skipped.
        /// @param z       Z. If 0 then skipped.
        public void addPoint(PathSegment segment, float x, float y, float z)
        {
            byte flags = 0;
            // The test is strictly greater than zero, unlike y and z, so an x of 0 or below is
            // dropped.
            if (x > 0)
            {
                xBuilder.add(x);
                flags |= 1;
            }
            if (y != 0)
            {
                yBuilder.add(y);
                flags |= 2;
            }
            if (z != 0)
            {
                zBuilder.add(z);
                flags |= 4;
            }
            if (segment != null)
            {
                segments.add(segment);
                flags |= 8;
            }

            // Always appended, so the number of points equals the number of addPoint calls; e.g.
            // addPoint(s, 3, 0, 2) stores x 3, z 2 and segment s with flag 13.
            flagBuilder.add(flags);
        }

        /// Builds path geometry.
        ///
        /// @return Strongly typed path geometry
        public PathGeometry build()
        {
            return new PathGeometry(this);
        }
    }
}
