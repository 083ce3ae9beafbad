/*
 * Defines the value types behind the chunk descriptor that ContainerWriter keeps. A DataDescriptor
 * holds raw bytes, a length, ChunkIndex and TableRecord arrays, and a compact flag. A ChunkIndex
 * holds IndexRecord entries, and a TableRecord holds FlagsRecord entries. Every class follows one
 * pattern. copyTo assigns each field to the target, and copy and Clone build a new instance
 * through copyTo. CloneTo casts its argument and delegates to copyTo. equals compares arrays
 * through AnnotationTypeMatcher.arrayEquals and scalars with ==.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.container;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.util.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.lang.BaseObject;

public final class SampleTables {

    public static class DataDescriptor extends BaseObject {

        /**
         * Package-private so that ContainerWriter.create can reset these fields directly.
         */
        byte[] data;
        long length;
        ChunkIndex chunks[];
        TableRecord[] tables;
        boolean compact;

        public byte[] getData() {
            return data;
        }

        public long getLength() {
            return length;
        }

        /**
         * Assigns array references rather than copying their contents, so a copy and its source
         * share the same arrays, and a change to an element shows in both.
         */
        public void copyTo(DataDescriptor tgt) {
            tgt.data = data;
            tgt.length = length;
            tgt.chunks = chunks;
            tgt.tables = tables;
            tgt.compact = compact;
        }

        public DataDescriptor copy() {
            DataDescriptor newInstance = new DataDescriptor();
            copyTo(newInstance);
            return newInstance;
        }

        private boolean matches(DataDescriptor other) {
            return AnnotationTypeMatcher.arrayEquals(other.data, data) && other.length == length
                    && AnnotationTypeMatcher.arrayEquals(other.chunks, chunks)
                    && AnnotationTypeMatcher.arrayEquals(other.tables, tables)
                    && other.compact == compact;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DataDescriptor)) {
                return false;
            }
            return matches((DataDescriptor) obj);
        }

        @Override
        public int hashCode() {
            // Java binds & before ^ before |, so this is (data.length ^ length) | (chunks.length ^
            // (tables.length & mask)). When compact is false the mask is 0 and the tables length
            // drops out. With data 4, length 4 and chunks 2: (4 ^ 4) | (2 ^ 0) = 2.
            return data.length ^ (int) length | chunks.length ^ tables.length & (compact ? 255 : 0);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            // Passing an object of another type throws ClassCastException from the cast.
            copyTo((DataDescriptor) obj);
        }
    }

    static class ChunkIndex extends BaseObject {

        private IndexRecord[] records;
        private int count;

        /**
         * Private constructor, so only code inside SampleTables can create a ChunkIndex, here
         * through copy.
         */
        private ChunkIndex() {}

        public void copyTo(ChunkIndex tgt) {
            tgt.records = records;
            tgt.count = count;
        }

        public ChunkIndex copy() {
            ChunkIndex newInstance = new ChunkIndex();
            copyTo(newInstance);
            return newInstance;
        }

        private boolean matches(ChunkIndex other) {
            return AnnotationTypeMatcher.arrayEquals(other.records, records)
                    && other.count == count;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ChunkIndex)) {
                return false;
            }
            return matches((ChunkIndex) obj);
        }

        @Override
        public int hashCode() {
            // XORs the record array length with count; four records and a count of 4 give 0.
            return records.length ^ count;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((ChunkIndex) obj);
        }
    }

    private static class IndexRecord extends BaseObject {

        private int first;
        private int second;
        private int third;

        public void copyTo(IndexRecord tgt) {
            tgt.first = first;
            tgt.second = second;
            tgt.third = third;
        }

        public IndexRecord copy() {
            IndexRecord newInstance = new IndexRecord();
            copyTo(newInstance);
            return newInstance;
        }

        private boolean matches(IndexRecord other) {
            return other.first == first && other.second == second
                    && other.third == third;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof IndexRecord)) {
                return false;
            }
            return matches((IndexRecord) obj);
        }

        @Override
        public int hashCode() {
            // Evaluates as (first ^ second) | third; first 5, second 3 and third 8 give 6 | 8 =
            // 14.
            return first ^ second | third;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((IndexRecord) obj);
        }
    }

    static class TableRecord extends BaseObject {

        private long[] offsets;
        private byte[] data;
        private byte[] extra;
        private FlagsRecord[] records;
        private int count;
        private byte mode;

        private TableRecord() {}

        public void copyTo(TableRecord tgt) {
            tgt.offsets = offsets;
            tgt.data = data;
            tgt.extra = extra;
            tgt.records = records;
            tgt.count = count;
            tgt.mode = mode;
        }

        public TableRecord copy() {
            TableRecord newInstance = new TableRecord();
            copyTo(newInstance);
            return newInstance;
        }

        /**
         * Checks all six fields: offsets, data, extra and records through arrayEquals, and count
         * and mode with ==.
         */
        private boolean matches(TableRecord other) {
            return AnnotationTypeMatcher.arrayEquals(other.offsets, offsets)
                    && AnnotationTypeMatcher.arrayEquals(other.data, data) 
                    && AnnotationTypeMatcher.arrayEquals(other.extra, extra)
                    && AnnotationTypeMatcher.arrayEquals(other.records, records)
                    && other.count == count
                    && other.mode == mode;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TableRecord)) {
                return false;
            }
            return matches((TableRecord) obj);
        }

        @Override
        public int hashCode() {
            // Groups as ((data & extra & records lengths) ^ offsets.length ^ mode) | count, since
            // & binds tighter than ^, and ^ tighter than |.
            return data.length & extra.length & records.length ^ 
                    offsets.length ^ mode | count;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((TableRecord) obj);
        }
    }

    private static class FlagsRecord extends BaseObject {

        private int flags;
        private byte kind;
        private byte level;

        public void copyTo(FlagsRecord tgt) {
            tgt.flags = flags;
            tgt.kind = kind;
            tgt.level = level;
        }

        public FlagsRecord copy() {
            FlagsRecord newInstance = new FlagsRecord();
            copyTo(newInstance);
            return newInstance;
        }

        private boolean matches(FlagsRecord other) {
            return other.flags == flags && other.kind == kind
                    && other.level == level;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FlagsRecord)) {
                return false;
            }
            return matches((FlagsRecord) obj);
        }

        @Override
        public int hashCode() {
            // The byte fields are sign-extended to int before the OR, so a negative kind or level
            // sets all upper bits; kind -1 gives -1 whatever the other fields hold.
            return flags | kind | level;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((FlagsRecord) obj);
        }
    }
}
