/*
 * Holds two static lookup tables keyed by EXIF tag number, both filled once by the class's static
 * initializer. tagFormats pairs each tag with a TagFormat holding a format code and an element
 * count, and tagIfd gives the IFD index the tag belongs to, using only the values 0, 1 and 2. The
 * nested TagFormat is a small value type with field-by-field equality, hashing and copying, so an
 * entry can be compared with, or duplicated apart from, the table's own instance. Both maps are
 * public and static, so every reader sees the same contents and any change made through them is
 * global. Keys are tag numbers alone, so each number can carry just one format and one IFD index.
 */
package com.belvovio.metadata.internal.exifcodecs.ms.core.System.Drawing.imagecodecs.core.exif;

import com.belvovio.metadata.internal.common.support.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.support.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.common.support.ms.lang.Struct;

/**
 * Table of EXIF tag formats and of the IFD each tag belongs to.
 */
class ExifTagTable {
    /**
     * The tag formats.
     */
    public static final Dictionary2<Integer, TagFormat> tagFormats = new Dictionary2<Integer, TagFormat>();
    /**
     * The IFD index of each tag.
     */
    public static Dictionary2<Integer, Integer> tagIfd;

    static {
        // tagFormats is created by its own declaration, which runs before this block because
        // static initializers execute in textual order, so these addItem calls always have a map
        // to fill. Each entry is TagFormat(dataType, count): here tag 0xa500 gets format code 5
        // and count 1.
        tagFormats.addItem(0xa500, new TagFormat(5, 1));
        tagFormats.addItem(0xa40c, new TagFormat(3, 1));
        tagFormats.addItem(0x100, new TagFormat(4, 1));
        tagFormats.addItem(0x101, new TagFormat(4, 1));
        tagFormats.addItem(0x102, new TagFormat(3, 3));
        tagFormats.addItem(0x103, new TagFormat(3, 1));
        tagFormats.addItem(0x106, new TagFormat(3, 1));
        tagFormats.addItem(0x112, new TagFormat(3, 1));
        tagFormats.addItem(0x115, new TagFormat(3, 1));
        tagFormats.addItem(0x11c, new TagFormat(3, 1));
        tagFormats.addItem(0x212, new TagFormat(3, 2));
        tagFormats.addItem(0x213, new TagFormat(3, 1));
        tagFormats.addItem(0x11a, new TagFormat(5, 1));
        tagFormats.addItem(0x11b, new TagFormat(5, 1));
        tagFormats.addItem(0x128, new TagFormat(3, 1));
        tagFormats.addItem(0x12d, new TagFormat(3, 768));
        tagFormats.addItem(0x13e, new TagFormat(5, 2));
        tagFormats.addItem(0x13f, new TagFormat(5, 6));
        tagFormats.addItem(0x211, new TagFormat(5, 3));
        tagFormats.addItem(0x214, new TagFormat(5, 6));
        tagFormats.addItem(0x132, new TagFormat(2, 20));
        // From here on many entries use Integer.MAX_VALUE as the count rather than a fixed number.
        // Code reading count must not use it directly as a length to allocate or multiply, since
        // multiplying it by any element size above 1 overflows int.
        tagFormats.addItem(0x10e, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x10f, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x110, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x131, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x13b, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x8298, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x9000, new TagFormat(7, 4));
        tagFormats.addItem(0xA000, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0xA001, new TagFormat(3, 1));
        tagFormats.addItem(0x9101, new TagFormat(7, 4));
        tagFormats.addItem(0x9102, new TagFormat(5, 1));
        tagFormats.addItem(0x927c, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0x9286, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xa004, new TagFormat(2, 13));
        tagFormats.addItem(0x9003, new TagFormat(2, 20));
        tagFormats.addItem(0x9004, new TagFormat(2, 20));
        tagFormats.addItem(0x9290, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x9291, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x9292, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x9201, new TagFormat(10, 1));
        tagFormats.addItem(0x9202, new TagFormat(5, 1));
        tagFormats.addItem(0x9203, new TagFormat(10, 1));
        tagFormats.addItem(0x9204, new TagFormat(10, 1));
        tagFormats.addItem(0x9205, new TagFormat(5, 1));
        tagFormats.addItem(0x829a, new TagFormat(5, 1));
        tagFormats.addItem(0x829d, new TagFormat(5, 1));
        tagFormats.addItem(0x8822, new TagFormat(3, 1));
        tagFormats.addItem(0x8824, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x8827, new TagFormat(4, 1));
        tagFormats.addItem(0x8828, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0x9206, new TagFormat(5, 1));
        tagFormats.addItem(0x9207, new TagFormat(3, 1));
        tagFormats.addItem(0x9208, new TagFormat(3, 1));
        tagFormats.addItem(0x9209, new TagFormat(3, 1));
        tagFormats.addItem(0x920a, new TagFormat(5, 1));
        tagFormats.addItem(0x9214, new TagFormat(3, 4));
        tagFormats.addItem(0xA20B, new TagFormat(5, 1));
        tagFormats.addItem(0xA20C, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0xA20E, new TagFormat(5, 1));
        tagFormats.addItem(0xA20F, new TagFormat(5, 1));
        tagFormats.addItem(0xA210, new TagFormat(3, 1));
        tagFormats.addItem(0xA214, new TagFormat(3, 2));
        tagFormats.addItem(0xA215, new TagFormat(5, 1));
        tagFormats.addItem(0xA217, new TagFormat(3, 1));
        tagFormats.addItem(0xA300, new TagFormat(7, 1));
        tagFormats.addItem(0xA301, new TagFormat(7, 1));
        tagFormats.addItem(0xA302, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0xA401, new TagFormat(3, 1));
        tagFormats.addItem(0xA402, new TagFormat(3, 1));
        tagFormats.addItem(0xA403, new TagFormat(3, 1));
        tagFormats.addItem(0xA404, new TagFormat(5, 1));
        tagFormats.addItem(0xA405, new TagFormat(3, 1));
        tagFormats.addItem(0xA406, new TagFormat(3, 1));
        tagFormats.addItem(0xA407, new TagFormat(3, 1));
        tagFormats.addItem(0xA408, new TagFormat(3, 1));
        tagFormats.addItem(0xA409, new TagFormat(3, 1));
        tagFormats.addItem(0xA40A, new TagFormat(3, 1));
        tagFormats.addItem(0xA420, new TagFormat(2, 33));
        // Tags 0x0 through 0x1e below are exactly the ones tagIfd places in IFD 2. Because both
        // maps key on the number alone, a tag in another IFD with one of these numbers could not
        // get its own format or IFD entry.
        tagFormats.addItem(0x0, new TagFormat(1, 4));
        tagFormats.addItem(0x1, new TagFormat(2, 2));
        tagFormats.addItem(0x2, new TagFormat(5, 3));
        tagFormats.addItem(0x3, new TagFormat(2, 2));
        tagFormats.addItem(0x4, new TagFormat(5, 3));
        tagFormats.addItem(0x5, new TagFormat(1, 1));
        tagFormats.addItem(0x6, new TagFormat(5, 1));
        tagFormats.addItem(0x7, new TagFormat(5, 3));
        tagFormats.addItem(0x8, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x9, new TagFormat(2, 2));
        tagFormats.addItem(0xa, new TagFormat(2, 2));
        tagFormats.addItem(0xb, new TagFormat(5, 1));
        tagFormats.addItem(0xc, new TagFormat(2, 2));
        tagFormats.addItem(0xd, new TagFormat(5, 1));
        tagFormats.addItem(0xe, new TagFormat(2, 2));
        tagFormats.addItem(0xf, new TagFormat(5, 1));
        tagFormats.addItem(0x10, new TagFormat(2, 2));
        tagFormats.addItem(0x11, new TagFormat(5, 1));
        tagFormats.addItem(0x12, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0x13, new TagFormat(2, 2));
        tagFormats.addItem(0x14, new TagFormat(5, 3));
        tagFormats.addItem(0x15, new TagFormat(2, 2));
        tagFormats.addItem(0x16, new TagFormat(5, 3));
        tagFormats.addItem(0x18, new TagFormat(5, 1));
        tagFormats.addItem(0x17, new TagFormat(2, 2));
        tagFormats.addItem(0x1a, new TagFormat(5, 1));
        tagFormats.addItem(0x19, new TagFormat(2, 2));
        tagFormats.addItem(0x1b, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0x1c, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0x1e, new TagFormat(3, 1));
        tagFormats.addItem(0x1d, new TagFormat(2, 11));
        // 0x111, 0x201, 0x202, 0x8769, 0x8825, 0x116 and 0x117 here, plus 0xA20B above, are the
        // only tags with a format but no entry in tagIfd, so an IFD lookup for them finds none.
        // Every tagIfd key, by contrast, also has an entry in this map.
        tagFormats.addItem(0x111, new TagFormat(4, Integer.MAX_VALUE));
        tagFormats.addItem(0x201, new TagFormat(4, 1));
        tagFormats.addItem(0x202, new TagFormat(4, 1));
        tagFormats.addItem(0x8769, new TagFormat(4, 1));
        tagFormats.addItem(0x8825, new TagFormat(4, 1));
        tagFormats.addItem(0x116, new TagFormat(4, 1));
        tagFormats.addItem(0x117, new TagFormat(4, Integer.MAX_VALUE));
        tagFormats.addItem(0xA002, new TagFormat(4, 1));
        tagFormats.addItem(0xA003, new TagFormat(4, 1));
        tagFormats.addItem(0x8830, new TagFormat(3, 1));
        tagFormats.addItem(0x8831, new TagFormat(4, 1));
        tagFormats.addItem(0x8832, new TagFormat(4, 1));
        tagFormats.addItem(0x8833, new TagFormat(4, 1));
        tagFormats.addItem(0x8834, new TagFormat(4, 1));
        tagFormats.addItem(0x8835, new TagFormat(4, 1));
        tagFormats.addItem(0xA40B, new TagFormat(7, Integer.MAX_VALUE));
        tagFormats.addItem(0xA430, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xA431, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xA433, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xA434, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xA435, new TagFormat(2, Integer.MAX_VALUE));
        tagFormats.addItem(0xA432, new TagFormat(5, 4));

        // tagIfd has no initializer and is not final, so it is null until this line runs and can
        // later be replaced as a whole. The addItem calls below rely on this assignment coming
        // first.
        tagIfd = new Dictionary2<Integer, Integer>();
        // Index 0 covers the tags in this first group, index 1 the next group starting at 0x8830,
        // and index 2 the braced group that follows.
        tagIfd.addItem(0x100, 0);
        tagIfd.addItem(0x101, 0);
        tagIfd.addItem(0x102, 0);
        tagIfd.addItem(0x103, 0);
        tagIfd.addItem(0x106, 0);
        tagIfd.addItem(0x112, 0);
        tagIfd.addItem(0x115, 0);
        tagIfd.addItem(0x11c, 0);
        tagIfd.addItem(0x212, 0);
        tagIfd.addItem(0x213, 0);
        tagIfd.addItem(0x11a, 0);
        tagIfd.addItem(0x11b, 0);
        tagIfd.addItem(0x128, 0);
        tagIfd.addItem(0x12d, 0);
        tagIfd.addItem(0x13e, 0);
        tagIfd.addItem(0x13f, 0);
        tagIfd.addItem(0x211, 0);
        tagIfd.addItem(0x214, 0);
        tagIfd.addItem(0x132, 0);
        tagIfd.addItem(0x10e, 0);
        tagIfd.addItem(0x10f, 0);
        tagIfd.addItem(0x110, 0);
        tagIfd.addItem(0x131, 0);
        tagIfd.addItem(0x13b, 0);
        tagIfd.addItem(0x8298, 0);
        tagIfd.addItem(0x8830, 1);
        tagIfd.addItem(0x8831, 1);
        tagIfd.addItem(0xa500, 1);
        tagIfd.addItem(0x8832, 1);
        tagIfd.addItem(0x8833, 1);
        tagIfd.addItem(0x8834, 1);
        tagIfd.addItem(0x8835, 1);
        tagIfd.addItem(0xa430, 1);
        tagIfd.addItem(0xa431, 1);
        tagIfd.addItem(0xa433, 1);
        tagIfd.addItem(0xa434, 1);
        tagIfd.addItem(0xa435, 1);
        tagIfd.addItem(0xa432, 1);
        tagIfd.addItem(0x9000, 1);
        tagIfd.addItem(0xa000, 1);
        tagIfd.addItem(0xa001, 1);
        tagIfd.addItem(0xa002, 1);
        tagIfd.addItem(0xa003, 1);
        tagIfd.addItem(0x9101, 1);
        tagIfd.addItem(0x9102, 1);
        tagIfd.addItem(0x927c, 1);
        tagIfd.addItem(0x9286, 1);
        tagIfd.addItem(0xa004, 1);
        tagIfd.addItem(0x9003, 1);
        tagIfd.addItem(0x9004, 1);
        tagIfd.addItem(0x9290, 1);
        tagIfd.addItem(0x9291, 1);
        tagIfd.addItem(0x9292, 1);
        tagIfd.addItem(0x829a, 1);
        tagIfd.addItem(0x829d, 1);
        tagIfd.addItem(0x8822, 1);
        tagIfd.addItem(0x8824, 1);
        tagIfd.addItem(0x8827, 1);
        tagIfd.addItem(0x8828, 1);
        tagIfd.addItem(0x9201, 1);
        tagIfd.addItem(0x9202, 1);
        tagIfd.addItem(0x9203, 1);
        tagIfd.addItem(0x9204, 1);
        tagIfd.addItem(0x9205, 1);
        tagIfd.addItem(0x9206, 1);
        tagIfd.addItem(0x9207, 1);
        tagIfd.addItem(0x9208, 1);
        tagIfd.addItem(0x9209, 1);
        tagIfd.addItem(0x920a, 1);
        tagIfd.addItem(0x9214, 1);
        tagIfd.addItem(0xA20C, 1);
        tagIfd.addItem(0xA20E, 1);
        tagIfd.addItem(0xA20F, 1);
        tagIfd.addItem(0xA210, 1);
        tagIfd.addItem(0xA214, 1);
        tagIfd.addItem(0xA215, 1);
        tagIfd.addItem(0xA217, 1);
        tagIfd.addItem(0xA300, 1);
        tagIfd.addItem(0xA301, 1);
        tagIfd.addItem(0xA302, 1);
        tagIfd.addItem(0xA401, 1);
        tagIfd.addItem(0xA402, 1);
        tagIfd.addItem(0xA403, 1);
        tagIfd.addItem(0xA404, 1);
        tagIfd.addItem(0xA405, 1);
        tagIfd.addItem(0xA406, 1);
        tagIfd.addItem(0xA407, 1);
        tagIfd.addItem(0xA408, 1);
        tagIfd.addItem(0xA409, 1);
        tagIfd.addItem(0xA40A, 1);
        tagIfd.addItem(0xA40B, 1);
        tagIfd.addItem(0xA40C, 1);
        tagIfd.addItem(0xA420, 1);

        // GPS IFD
        {
            // The braces only group the GPS entries. They open a scope but declare nothing, so the
            // calls run exactly as if unbraced.
            tagIfd.addItem(0x0006, 2);
            tagIfd.addItem(0x0005, 2);
            tagIfd.addItem(0x001C, 2);
            tagIfd.addItem(0x000B, 2);
            tagIfd.addItem(0x001D, 2);
            tagIfd.addItem(0x0018, 2);
            tagIfd.addItem(0x0017, 2);
            tagIfd.addItem(0x001A, 2);
            tagIfd.addItem(0x0019, 2);
            tagIfd.addItem(0x0014, 2);
            tagIfd.addItem(0x0013, 2);
            tagIfd.addItem(0x0016, 2);
            tagIfd.addItem(0x0015, 2);
            tagIfd.addItem(0x001E, 2);
            tagIfd.addItem(0x0011, 2);
            tagIfd.addItem(0x0010, 2);
            tagIfd.addItem(0x0002, 2);
            tagIfd.addItem(0x0001, 2);
            tagIfd.addItem(0x0004, 2);
            tagIfd.addItem(0x0003, 2);
            tagIfd.addItem(0x0012, 2);
            tagIfd.addItem(0x000A, 2);
            tagIfd.addItem(0x001B, 2);
            tagIfd.addItem(0x0008, 2);
            tagIfd.addItem(0x000D, 2);
            tagIfd.addItem(0x000C, 2);
            tagIfd.addItem(0x0009, 2);
            tagIfd.addItem(0x0007, 2);
            tagIfd.addItem(0x000F, 2);
            tagIfd.addItem(0x000E, 2);
            tagIfd.addItem(0x0000, 2);
        }
    }

    /**
     * Format of data in a tag.
     */
    static class TagFormat extends Struct {

        /**
         * The count of data.
         */
        public int count;

        /**
         * The format code.
         */
        public int dataType;

        /**
         * Initializes a new instance of {@link TagFormat} with
         * the specified data type and count.
         *
         * @param dataType The format code.
         * @param count    The count of data.
         */
        public TagFormat(int dataType, int count) {

            // Arguments come as (dataType, count), the reverse of the field declaration order, so
            // TagFormat(2, 20) sets dataType 2 and count 20.
            this.dataType = dataType;
            this.count = count;
        }

        /**
         * Leaves both fields 0. deepCopy uses this constructor and then overwrites both fields
         * through copyTo.
         */
        public TagFormat() {
        }

        /**
         * Overwrites both fields of dest, which must be non-null or the first assignment throws
         * NullPointerException. dest keeps its identity, so every other holder of dest sees the
         * new values.
         */
        public void copyTo(TagFormat dest) {
            dest.count = count;
            dest.dataType = dataType;
        }

        /**
         * Both fields are ints, so the new instance shares no state with this one. Later writes to
         * either side's public fields do not reach the other.
         */
        public TagFormat deepCopy() {
            TagFormat dest = new TagFormat();
            this.copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            // clone and Clone both delegate to deepCopy, so the two names yield the same kind of
            // independent copy.
            return deepCopy();
        }

        /**
         * Compares field values only. other must be non-null, which equals ensures before calling.
         */
        private boolean isSameValue(TagFormat other) {
            return other.count == count &&
                    other.dataType == dataType;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument stops here with AssertionError. With them
            // disabled, the reference check below returns false for null.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            // instanceof also accepts subclasses of TagFormat, which are then compared only on the
            // two fields they inherit.
            if (!(obj instanceof TagFormat)) {
                return false;
            }

            return isSameValue((TagFormat) obj);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as isSameValue, so equal instances hash equally. For
            // example, TagFormat(3, 1) gives 31*1+3 = 34. With count Integer.MAX_VALUE the product
            // overflows and wraps: TagFormat(2, Integer.MAX_VALUE) gives 2147483619, which is
            // still stable. Different pairs can collide; count 0 with dataType 31 and count 1 with
            // dataType 0 both give 31.
            return 31 * count + dataType;
        }

        @Override
        public Object Clone() {
            return deepCopy();
        }

        @Override
        public void CloneTo(Object arg0) {
            // arg0 must be a non-null TagFormat. Another type fails the cast with
            // ClassCastException, and null passes the cast but makes copyTo throw
            // NullPointerException.
            this.copyTo((TagFormat) arg0);
        }
    }
}
