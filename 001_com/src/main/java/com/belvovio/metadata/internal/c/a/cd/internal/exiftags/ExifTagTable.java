package com.belvovio.metadata.internal.c.a.cd.internal.exiftags;

import com.belvovio.metadata.internal.c.a.cd.exif.ExifProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.internal.dictionaries.GenericDictionary;
import com.belvovio.metadata.internal.collections.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Static lookup tables keyed by tag id: tagSpecs gives the expected data type and value count, and
 * tagGroups says whether a tag belongs to the main (0), Exif (1) or GPS (2) directory. Both are
 * filled once at class load and then shared.
 */
public final class ExifTagTable {
    /**
     * Public and mutable, so a change made here affects every user of the class.
     */
    public static IntIntDictionary tagGroups;
    public static GenericDictionary<TagSpec> tagSpecs;

    static {
        GenericDictionary<TagSpec> tmpTagSpecs = new GenericDictionary<TagSpec>();
        // Data type codes follow TIFF field types: 1 Byte, 2 ASCII string, 3 Short, 4 Long, 5
        // Rational, 7 Undefined, 10 SRational.
        tmpTagSpecs.add(42240, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41996, new TagSpec(3/*Short*/, 1));
        // Main tags
        tmpTagSpecs.add(256, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(257, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(258, new TagSpec(3/*Short*/, 3));
        tmpTagSpecs.add(259, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(262, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(274, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(277, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(284, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(530, new TagSpec(3/*Short*/, 2));
        tmpTagSpecs.add(531, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(282, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(283, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(296, new TagSpec(3/*Short*/, 1));
        // 768 equals 3 × 256: one 256-entry curve for each of three channels.
        tmpTagSpecs.add(301, new TagSpec(3/*Short*/, 768));
        tmpTagSpecs.add(318, new TagSpec(5/*Rational*/, 2));
        tmpTagSpecs.add(319, new TagSpec(5/*Rational*/, 6));
        tmpTagSpecs.add(529, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(532, new TagSpec(5/*Rational*/, 6));
        // 20 covers a 19-character date-time string plus its terminator.
        tmpTagSpecs.add(306, new TagSpec(2/*String*/, 20));
        // Integer.MAX_VALUE stands for an open length. isValidTag accepts any count for such
        // tags.
        tmpTagSpecs.add(270, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(271, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(272, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(305, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(315, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(33432, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        // Exif tags
        tmpTagSpecs.add(36864, new TagSpec(7/*Undefined*/, 4));
        tmpTagSpecs.add(40960, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(40961, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(37121, new TagSpec(7/*Undefined*/, 4));
        tmpTagSpecs.add(37122, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(37500, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(37510, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(40964, new TagSpec(2/*String*/, 13));
        tmpTagSpecs.add(36867, new TagSpec(2/*String*/, 20));
        tmpTagSpecs.add(36868, new TagSpec(2/*String*/, 20));
        tmpTagSpecs.add(37520, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(37521, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(37522, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(37377, new TagSpec(10/*SRational*/, 1));
        tmpTagSpecs.add(37378, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(37379, new TagSpec(10/*SRational*/, 1));
        tmpTagSpecs.add(37380, new TagSpec(10/*SRational*/, 1));
        tmpTagSpecs.add(37381, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(33434, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(33437, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(34850, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(34852, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(34855, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34856, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(37382, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(37383, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(37384, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(37385, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(37386, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(37396, new TagSpec(3/*Short*/, 4));
        tmpTagSpecs.add(41483, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41484, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(41486, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41487, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41488, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41492, new TagSpec(3/*Short*/, 2));
        tmpTagSpecs.add(41493, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41495, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41728, new TagSpec(7/*Undefined*/, 1));
        tmpTagSpecs.add(41729, new TagSpec(7/*Undefined*/, 1));
        tmpTagSpecs.add(41730, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(41985, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41986, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41987, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41988, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(41989, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41990, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41991, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41992, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41993, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(41994, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(42016, new TagSpec(2/*String*/, 33));
        // GPS tags
        tmpTagSpecs.add(0, new TagSpec(1/*Byte*/, 4));
        tmpTagSpecs.add(1, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(2, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(3, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(4, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(5, new TagSpec(1/*Byte*/, 1));
        tmpTagSpecs.add(6, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(7, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(8, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(9, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(10, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(11, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(12, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(13, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(14, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(15, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(16, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(17, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(18, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(19, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(20, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(21, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(22, new TagSpec(5/*Rational*/, 3));
        tmpTagSpecs.add(24, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(23, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(26, new TagSpec(5/*Rational*/, 1));
        tmpTagSpecs.add(25, new TagSpec(2/*String*/, 2));
        tmpTagSpecs.add(27, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(28, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(30, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(29, new TagSpec(2/*String*/, 11));
        // Offset and count tags such as this one have specs but no entry in tagGroups.
        tmpTagSpecs.add(273, new TagSpec(4/*Long*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(513, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(514, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34665, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34853, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(278, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(279, new TagSpec(4/*Long*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(40962, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(40963, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34864, new TagSpec(3/*Short*/, 1));
        tmpTagSpecs.add(34865, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34866, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34867, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34868, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(34869, new TagSpec(4/*Long*/, 1));
        tmpTagSpecs.add(41995, new TagSpec(7/*Undefined*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42032, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42033, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42035, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42036, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42037, new TagSpec(2/*String*/, Integer.MAX_VALUE));
        tmpTagSpecs.add(42034, new TagSpec(5/*Rational*/, 4));
        tagSpecs = tmpTagSpecs;

        IntIntDictionary tmpTagGroups = new IntIntDictionary();
        // Main tags
        tmpTagGroups.add(256, 0/*Main*/);
        tmpTagGroups.add(257, 0/*Main*/);
        tmpTagGroups.add(258, 0/*Main*/);
        tmpTagGroups.add(259, 0/*Main*/);
        tmpTagGroups.add(262, 0/*Main*/);
        tmpTagGroups.add(274, 0/*Main*/);
        tmpTagGroups.add(277, 0/*Main*/);
        tmpTagGroups.add(284, 0/*Main*/);
        tmpTagGroups.add(530, 0/*Main*/);
        tmpTagGroups.add(531, 0/*Main*/);
        tmpTagGroups.add(282, 0/*Main*/);
        tmpTagGroups.add(283, 0/*Main*/);
        tmpTagGroups.add(296, 0/*Main*/);
        tmpTagGroups.add(301, 0/*Main*/);
        tmpTagGroups.add(318, 0/*Main*/);
        tmpTagGroups.add(319, 0/*Main*/);
        tmpTagGroups.add(529, 0/*Main*/);
        tmpTagGroups.add(532, 0/*Main*/);
        tmpTagGroups.add(306, 0/*Main*/);
        tmpTagGroups.add(270, 0/*Main*/);
        tmpTagGroups.add(271, 0/*Main*/);
        tmpTagGroups.add(272, 0/*Main*/);
        tmpTagGroups.add(305, 0/*Main*/);
        tmpTagGroups.add(315, 0/*Main*/);
        tmpTagGroups.add(33432, 0/*Main*/);
        // Exif tags
        tmpTagGroups.add(34864, 1/*Exif*/);
        tmpTagGroups.add(34865, 1/*Exif*/);
        tmpTagGroups.add(42240, 1/*Exif*/);
        tmpTagGroups.add(34866, 1/*Exif*/);
        tmpTagGroups.add(34867, 1/*Exif*/);
        tmpTagGroups.add(34868, 1/*Exif*/);
        tmpTagGroups.add(34869, 1/*Exif*/);
        tmpTagGroups.add(42032, 1/*Exif*/);
        tmpTagGroups.add(42033, 1/*Exif*/);
        tmpTagGroups.add(42035, 1/*Exif*/);
        tmpTagGroups.add(42036, 1/*Exif*/);
        tmpTagGroups.add(42037, 1/*Exif*/);
        tmpTagGroups.add(42034, 1/*Exif*/);
        tmpTagGroups.add(36864, 1/*Exif*/);
        tmpTagGroups.add(40960, 1/*Exif*/);
        tmpTagGroups.add(40961, 1/*Exif*/);
        tmpTagGroups.add(40962, 1/*Exif*/);
        tmpTagGroups.add(40963, 1/*Exif*/);
        tmpTagGroups.add(37121, 1/*Exif*/);
        tmpTagGroups.add(37122, 1/*Exif*/);
        tmpTagGroups.add(37500, 1/*Exif*/);
        tmpTagGroups.add(37510, 1/*Exif*/);
        tmpTagGroups.add(40964, 1/*Exif*/);
        tmpTagGroups.add(36867, 1/*Exif*/);
        tmpTagGroups.add(36868, 1/*Exif*/);
        tmpTagGroups.add(37520, 1/*Exif*/);
        tmpTagGroups.add(37521, 1/*Exif*/);
        tmpTagGroups.add(37522, 1/*Exif*/);
        tmpTagGroups.add(33434, 1/*Exif*/);
        tmpTagGroups.add(33437, 1/*Exif*/);
        tmpTagGroups.add(34850, 1/*Exif*/);
        tmpTagGroups.add(34852, 1/*Exif*/);
        tmpTagGroups.add(34855, 1/*Exif*/);
        tmpTagGroups.add(34856, 1/*Exif*/);
        tmpTagGroups.add(37377, 1/*Exif*/);
        tmpTagGroups.add(37378, 1/*Exif*/);
        tmpTagGroups.add(37379, 1/*Exif*/);
        tmpTagGroups.add(37380, 1/*Exif*/);
        tmpTagGroups.add(37381, 1/*Exif*/);
        tmpTagGroups.add(37382, 1/*Exif*/);
        tmpTagGroups.add(37383, 1/*Exif*/);
        tmpTagGroups.add(37384, 1/*Exif*/);
        tmpTagGroups.add(37385, 1/*Exif*/);
        tmpTagGroups.add(37386, 1/*Exif*/);
        tmpTagGroups.add(37396, 1/*Exif*/);
        tmpTagGroups.add(41484, 1/*Exif*/);
        tmpTagGroups.add(41486, 1/*Exif*/);
        tmpTagGroups.add(41487, 1/*Exif*/);
        tmpTagGroups.add(41488, 1/*Exif*/);
        tmpTagGroups.add(41492, 1/*Exif*/);
        tmpTagGroups.add(41493, 1/*Exif*/);
        tmpTagGroups.add(41495, 1/*Exif*/);
        tmpTagGroups.add(41728, 1/*Exif*/);
        tmpTagGroups.add(41729, 1/*Exif*/);
        tmpTagGroups.add(41730, 1/*Exif*/);
        tmpTagGroups.add(41985, 1/*Exif*/);
        tmpTagGroups.add(41986, 1/*Exif*/);
        tmpTagGroups.add(41987, 1/*Exif*/);
        tmpTagGroups.add(41988, 1/*Exif*/);
        tmpTagGroups.add(41989, 1/*Exif*/);
        tmpTagGroups.add(41990, 1/*Exif*/);
        tmpTagGroups.add(41991, 1/*Exif*/);
        tmpTagGroups.add(41992, 1/*Exif*/);
        tmpTagGroups.add(41993, 1/*Exif*/);
        tmpTagGroups.add(41994, 1/*Exif*/);
        tmpTagGroups.add(41995, 1/*Exif*/);
        tmpTagGroups.add(41996, 1/*Exif*/);
        tmpTagGroups.add(42016, 1/*Exif*/);
        // GPS tags
        tmpTagGroups.add(6, 2/*GPS*/);
        tmpTagGroups.add(5, 2/*GPS*/);
        tmpTagGroups.add(28, 2/*GPS*/);
        tmpTagGroups.add(11, 2/*GPS*/);
        tmpTagGroups.add(29, 2/*GPS*/);
        tmpTagGroups.add(24, 2/*GPS*/);
        tmpTagGroups.add(23, 2/*GPS*/);
        tmpTagGroups.add(26, 2/*GPS*/);
        tmpTagGroups.add(25, 2/*GPS*/);
        tmpTagGroups.add(20, 2/*GPS*/);
        tmpTagGroups.add(19, 2/*GPS*/);
        tmpTagGroups.add(22, 2/*GPS*/);
        tmpTagGroups.add(21, 2/*GPS*/);
        tmpTagGroups.add(30, 2/*GPS*/);
        tmpTagGroups.add(17, 2/*GPS*/);
        tmpTagGroups.add(16, 2/*GPS*/);
        tmpTagGroups.add(2, 2/*GPS*/);
        tmpTagGroups.add(1, 2/*GPS*/);
        tmpTagGroups.add(4, 2/*GPS*/);
        tmpTagGroups.add(3, 2/*GPS*/);
        tmpTagGroups.add(18, 2/*GPS*/);
        tmpTagGroups.add(10, 2/*GPS*/);
        tmpTagGroups.add(27, 2/*GPS*/);
        tmpTagGroups.add(8, 2/*GPS*/);
        tmpTagGroups.add(13, 2/*GPS*/);
        tmpTagGroups.add(12, 2/*GPS*/);
        tmpTagGroups.add(9, 2/*GPS*/);
        tmpTagGroups.add(7, 2/*GPS*/);
        tmpTagGroups.add(15, 2/*GPS*/);
        tmpTagGroups.add(14, 2/*GPS*/);
        tmpTagGroups.add(0, 2/*GPS*/);
        tagGroups = tmpTagGroups;
    }

    public static IntIntDictionary getTagGroups() {
        return tagGroups;
    }

    public static GenericDictionary<TagSpec> getTagSpecs() {
        return tagSpecs;
    }

    /**
     * A tag passes only if its id is a defined ExifProperties value, it carries a value, and its
     * type matches the spec. Its count must also equal the spec count, or the spec count must be
     * 0 or Integer.MAX_VALUE.
     */
    public static boolean isValidTag(TiffDataType tag) {
        if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(TypeConverter.getTypeInfo(ExifProperties.class), tag.getId())) {
            return false;
        }
        return tag.getValue() != null && tagSpecs.containsKey(tag.getId())
                && tagSpecs.get(tag.getId()).dataType == (tag.getTagType() & 0xFFFF)
                && ((tag.getCount() & 0xffffffffL) == tagSpecs.get(tag.getId()).count || tagSpecs.get(tag.getId()).count == 0
                        || tagSpecs.get(tag.getId()).count == Integer.MAX_VALUE);
    }

    private ExifTagTable() {
    }

    /**
     * Value-style spec: equals compares type and count, and copy or Clone produce independent
     * instances.
     */
    public static class TagSpec extends CloneableValue {
        /**
         * Tag value data type.
         */
        public int dataType;
        /**
         * Number of values.
         * Zero means that count can be anything.
         */
        public int count;

        public TagSpec() {}

        public TagSpec(int dataType, int count) {
            this.dataType = dataType;
            this.count = count;
        }

        public void copyTo(TagSpec target) {
            target.count = this.count;
            target.dataType = this.dataType;
        }

        public TagSpec copy() {
            TagSpec tmp = new TagSpec();
            copyTo(tmp);
            return tmp;
        }

        private boolean matchesSpec(TagSpec other) {
            return (other.count == this.count && other.dataType == this.dataType);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof TagSpec))
                return false;

            return matchesSpec((TagSpec) obj);
        }

        @Override
        public int hashCode() {
            // Uses the inherited hash, not type and count, so equal specs may hash differently;
            // avoid using TagSpec as a hash key.
            return super.hashCode();
        }

        public static boolean areEqual(TagSpec a, TagSpec b) {
            // Throws NullPointerException when a is null.
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((TagSpec) target);
        }
    }
}
