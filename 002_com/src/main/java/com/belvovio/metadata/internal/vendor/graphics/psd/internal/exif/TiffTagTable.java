/*
 * Builds two fixed lookup tables keyed by integer tag numbers, both filled once by the static
 * initializer when the class is first used. tagTypes pairs each listed tag with a TagType value
 * holding a type code and a count, and tagGroups puts tags into group 0, 1 or 2. The two tables
 * are read independently: eight tags in tagTypes (273, 278, 279, 513, 514, 34665, 34853 and 41483)
 * have no tagGroups entry, so a caller cannot assume a key found in one table is also in the
 * other. TagType is a small mutable value type with field-wise copying, equality and hashing.
 */
package com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.structs.CloneableValue;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Dictionary2;

class TiffTagTable {
    /**
     * The reference is final but the dictionary is filled by the addItem calls below; the type
     * codes used are 1, 2, 3, 4, 5, 7 and 10, and counts range from 1 up to Integer.MAX_VALUE.
     */
    public static final Dictionary2<Integer, TagType> tagTypes = new Dictionary2<>();
    /**
     * Not final, and created only near the end of the static initializer after every tagTypes
     * entry is in place; group 0 holds the keys from 256 up to 33432, group 1 keys from 33434 up
     * to 42240, and group 2 each key from 0 to 30.
     */
    public static Dictionary2<Integer, Integer> tagGroups;

    /**
     * Mutable pair of a type code and a count; equals and hashCode both depend on these two
     * fields, so changing either after an instance is used as a hash key or set element leaves it
     * filed under its old hash.
     */
    static class TagType extends CloneableValue {
        public int count;
        public int type;


        /**
         * Leaves both fields at 0; copy() uses this constructor and then fills the fields through
         * copyTo.
         */
        public TagType() {
        }


        /**
         * Arguments are in type-then-count order, the order the static initializer uses, so new
         * TagType(5, 1) sets type 5 and count 1.
         */
        public TagType(int type, int count) {
            this.type = type;
            this.count = count;
        }

        /**
         * Overwrites both fields of the target; a null target throws NullPointerException on the
         * first assignment.
         */
        public void copyTo(TagType c) {
            c.count = this.count;
            c.type = this.type;
        }

        /**
         * Returns a new instance whose fields equal this one's, so copy().equals(this) holds while
         * the two can then be changed independently.
         */
        public TagType copy() {
            TagType c = new TagType();
            copyTo(c);
            return c;
        }

        /**
         * Both clone() and Clone() delegate to copy(), so either returns the same kind of
         * independent instance.
         */
        @Override
        public Object clone() {
            return copy();
        }

        /**
         * True only when both count and type match; the argument must be non-null, which equals
         * ensures by reaching this call only after its reference and instanceof checks.
         */
        private boolean sameValues(TagType other) {

            if ((other.count != count)) {
                return false;
            }
            if ((other.type != type)) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled (java -ea), a null argument fails here with AssertionError
            // before any of the checks below run.
            assert (obj != null);
            {
                if (ObjectUtils.referenceEquals(((Object) (null)), obj)) {
                    return false;
                }
                if (ObjectUtils.referenceEquals(this, obj)) {
                    return true;
                }
            }
            // instanceof also admits subclasses of TagType, which are then compared on count and
            // type alone.
            if (!(obj instanceof TagType)) {
                return false;
            }
            return sameValues((TagType) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal instances hash alike;
            // count 1 and type 5 give 31 * 1 + 5 = 36. With count Integer.MAX_VALUE the product
            // wraps in int arithmetic: for type 2, 31 * 2147483647 becomes 2147483617, plus 2
            // gives 2147483619.
            return 31 * (count) + (type);
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }

    static {
        // Each entry maps a tag number to new TagType(type, count); entries are not added in key
        // order, and the keys from 0 to 30 come after the larger keys, so nothing may rely on
        // position rather than key.
        tagTypes.addItem(42240, new TagType(5, 1));
        tagTypes.addItem(41996, new TagType(3, 1));
        tagTypes.addItem(256, new TagType(4, 1));
        tagTypes.addItem(257, new TagType(4, 1));
        tagTypes.addItem(258, new TagType(3, 3));
        tagTypes.addItem(259, new TagType(3, 1));
        tagTypes.addItem(262, new TagType(3, 1));
        tagTypes.addItem(274, new TagType(3, 1));
        tagTypes.addItem(277, new TagType(3, 1));
        tagTypes.addItem(284, new TagType(3, 1));
        tagTypes.addItem(530, new TagType(3, 2));
        tagTypes.addItem(531, new TagType(3, 1));
        tagTypes.addItem(282, new TagType(5, 1));
        tagTypes.addItem(283, new TagType(5, 1));
        tagTypes.addItem(296, new TagType(3, 1));
        tagTypes.addItem(301, new TagType(3, 768));
        tagTypes.addItem(318, new TagType(5, 2));
        tagTypes.addItem(319, new TagType(5, 6));
        tagTypes.addItem(529, new TagType(5, 3));
        tagTypes.addItem(532, new TagType(5, 6));
        tagTypes.addItem(306, new TagType(2, 20));
        // Several entries from here on use Integer.MAX_VALUE as their count; in this table that
        // count only appears with type 2, 4 or 7.
        tagTypes.addItem(270, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(271, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(272, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(305, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(315, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(33432, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(36864, new TagType(7, 4));
        tagTypes.addItem(40960, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(40961, new TagType(3, 1));
        tagTypes.addItem(37121, new TagType(7, 4));
        tagTypes.addItem(37122, new TagType(5, 1));
        tagTypes.addItem(37500, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(37510, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(40964, new TagType(2, 13));
        tagTypes.addItem(36867, new TagType(2, 20));
        tagTypes.addItem(36868, new TagType(2, 20));
        tagTypes.addItem(37520, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(37521, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(37522, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(37377, new TagType(10, 1));
        tagTypes.addItem(37378, new TagType(5, 1));
        tagTypes.addItem(37379, new TagType(10, 1));
        tagTypes.addItem(37380, new TagType(10, 1));
        tagTypes.addItem(37381, new TagType(5, 1));
        tagTypes.addItem(33434, new TagType(5, 1));
        tagTypes.addItem(33437, new TagType(5, 1));
        tagTypes.addItem(34850, new TagType(3, 1));
        tagTypes.addItem(34852, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(34855, new TagType(4, 1));
        tagTypes.addItem(34856, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(37382, new TagType(5, 1));
        tagTypes.addItem(37383, new TagType(3, 1));
        tagTypes.addItem(37384, new TagType(3, 1));
        tagTypes.addItem(37385, new TagType(3, 1));
        tagTypes.addItem(37386, new TagType(5, 1));
        tagTypes.addItem(37396, new TagType(3, 4));
        tagTypes.addItem(41483, new TagType(5, 1));
        tagTypes.addItem(41484, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(41486, new TagType(5, 1));
        tagTypes.addItem(41487, new TagType(5, 1));
        tagTypes.addItem(41488, new TagType(3, 1));
        tagTypes.addItem(41492, new TagType(3, 2));
        tagTypes.addItem(41493, new TagType(5, 1));
        tagTypes.addItem(41495, new TagType(3, 1));
        tagTypes.addItem(41728, new TagType(7, 1));
        tagTypes.addItem(41729, new TagType(7, 1));
        tagTypes.addItem(41730, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(41985, new TagType(3, 1));
        tagTypes.addItem(41986, new TagType(3, 1));
        tagTypes.addItem(41987, new TagType(3, 1));
        tagTypes.addItem(41988, new TagType(5, 1));
        tagTypes.addItem(41989, new TagType(3, 1));
        tagTypes.addItem(41990, new TagType(3, 1));
        tagTypes.addItem(41991, new TagType(3, 1));
        tagTypes.addItem(41992, new TagType(3, 1));
        tagTypes.addItem(41993, new TagType(3, 1));
        tagTypes.addItem(41994, new TagType(3, 1));
        tagTypes.addItem(42016, new TagType(2, 33));
        // Keys 0 to 30 are added from here; keys 0 and 5 are the only entries in the table with
        // type 1, and pairs such as 23 and 24 are added out of numeric order, which a keyed
        // dictionary does not care about.
        tagTypes.addItem(0, new TagType(1, 4));
        tagTypes.addItem(1, new TagType(2, 2));
        tagTypes.addItem(2, new TagType(5, 3));
        tagTypes.addItem(3, new TagType(2, 2));
        tagTypes.addItem(4, new TagType(5, 3));
        tagTypes.addItem(5, new TagType(1, 1));
        tagTypes.addItem(6, new TagType(5, 1));
        tagTypes.addItem(7, new TagType(5, 3));
        tagTypes.addItem(8, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(9, new TagType(2, 2));
        tagTypes.addItem(10, new TagType(2, 2));
        tagTypes.addItem(11, new TagType(5, 1));
        tagTypes.addItem(12, new TagType(2, 2));
        tagTypes.addItem(13, new TagType(5, 1));
        tagTypes.addItem(14, new TagType(2, 2));
        tagTypes.addItem(15, new TagType(5, 1));
        tagTypes.addItem(16, new TagType(2, 2));
        tagTypes.addItem(17, new TagType(5, 1));
        tagTypes.addItem(18, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(19, new TagType(2, 2));
        tagTypes.addItem(20, new TagType(5, 3));
        tagTypes.addItem(21, new TagType(2, 2));
        tagTypes.addItem(22, new TagType(5, 3));
        tagTypes.addItem(24, new TagType(5, 1));
        tagTypes.addItem(23, new TagType(2, 2));
        tagTypes.addItem(26, new TagType(5, 1));
        tagTypes.addItem(25, new TagType(2, 2));
        tagTypes.addItem(27, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(28, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(30, new TagType(3, 1));
        tagTypes.addItem(29, new TagType(2, 11));
        // The entries 273, 513, 514, 34665, 34853, 278 and 279 added here all use type 4 and get
        // no entry in tagGroups below, unlike their neighbours 40962, 40963 and 34864 to 34869.
        tagTypes.addItem(273, new TagType(4, Integer.MAX_VALUE));
        tagTypes.addItem(513, new TagType(4, 1));
        tagTypes.addItem(514, new TagType(4, 1));
        tagTypes.addItem(34665, new TagType(4, 1));
        tagTypes.addItem(34853, new TagType(4, 1));
        tagTypes.addItem(278, new TagType(4, 1));
        tagTypes.addItem(279, new TagType(4, Integer.MAX_VALUE));
        tagTypes.addItem(40962, new TagType(4, 1));
        tagTypes.addItem(40963, new TagType(4, 1));
        tagTypes.addItem(34864, new TagType(3, 1));
        tagTypes.addItem(34865, new TagType(4, 1));
        tagTypes.addItem(34866, new TagType(4, 1));
        tagTypes.addItem(34867, new TagType(4, 1));
        tagTypes.addItem(34868, new TagType(4, 1));
        tagTypes.addItem(34869, new TagType(4, 1));
        tagTypes.addItem(41995, new TagType(7, Integer.MAX_VALUE));
        tagTypes.addItem(42032, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(42033, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(42035, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(42036, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(42037, new TagType(2, Integer.MAX_VALUE));
        tagTypes.addItem(42034, new TagType(5, 4));
        // Created only after every tagTypes entry has been added, so tagGroups stays null until
        // this point of class initialization.
        tagGroups = new Dictionary2<>();
        // Group 0 starts here with the 25 keys from 256 to 532 plus 33432, the same keys listed
        // first in tagTypes after 42240 and 41996.
        tagGroups.addItem(256, 0);
        tagGroups.addItem(257, 0);
        tagGroups.addItem(258, 0);
        tagGroups.addItem(259, 0);
        tagGroups.addItem(262, 0);
        tagGroups.addItem(274, 0);
        tagGroups.addItem(277, 0);
        tagGroups.addItem(284, 0);
        tagGroups.addItem(530, 0);
        tagGroups.addItem(531, 0);
        tagGroups.addItem(282, 0);
        tagGroups.addItem(283, 0);
        tagGroups.addItem(296, 0);
        tagGroups.addItem(301, 0);
        tagGroups.addItem(318, 0);
        tagGroups.addItem(319, 0);
        tagGroups.addItem(529, 0);
        tagGroups.addItem(532, 0);
        tagGroups.addItem(306, 0);
        tagGroups.addItem(270, 0);
        tagGroups.addItem(271, 0);
        tagGroups.addItem(272, 0);
        tagGroups.addItem(305, 0);
        tagGroups.addItem(315, 0);
        tagGroups.addItem(33432, 0);
        // Group 1 starts here; it includes 42240 and 41996, the first two keys added to tagTypes,
        // even though they appear there ahead of the group 0 keys.
        tagGroups.addItem(34864, 1);
        tagGroups.addItem(34865, 1);
        tagGroups.addItem(42240, 1);
        tagGroups.addItem(34866, 1);
        tagGroups.addItem(34867, 1);
        tagGroups.addItem(34868, 1);
        tagGroups.addItem(34869, 1);
        tagGroups.addItem(42032, 1);
        tagGroups.addItem(42033, 1);
        tagGroups.addItem(42035, 1);
        tagGroups.addItem(42036, 1);
        tagGroups.addItem(42037, 1);
        tagGroups.addItem(42034, 1);
        tagGroups.addItem(36864, 1);
        tagGroups.addItem(40960, 1);
        tagGroups.addItem(40961, 1);
        tagGroups.addItem(40962, 1);
        tagGroups.addItem(40963, 1);
        tagGroups.addItem(37121, 1);
        tagGroups.addItem(37122, 1);
        tagGroups.addItem(37500, 1);
        tagGroups.addItem(37510, 1);
        tagGroups.addItem(40964, 1);
        tagGroups.addItem(36867, 1);
        tagGroups.addItem(36868, 1);
        tagGroups.addItem(37520, 1);
        tagGroups.addItem(37521, 1);
        tagGroups.addItem(37522, 1);
        tagGroups.addItem(33434, 1);
        tagGroups.addItem(33437, 1);
        tagGroups.addItem(34850, 1);
        tagGroups.addItem(34852, 1);
        tagGroups.addItem(34855, 1);
        tagGroups.addItem(34856, 1);
        tagGroups.addItem(37377, 1);
        tagGroups.addItem(37378, 1);
        tagGroups.addItem(37379, 1);
        tagGroups.addItem(37380, 1);
        tagGroups.addItem(37381, 1);
        tagGroups.addItem(37382, 1);
        tagGroups.addItem(37383, 1);
        tagGroups.addItem(37384, 1);
        tagGroups.addItem(37385, 1);
        tagGroups.addItem(37386, 1);
        tagGroups.addItem(37396, 1);
        tagGroups.addItem(41484, 1);
        tagGroups.addItem(41486, 1);
        tagGroups.addItem(41487, 1);
        tagGroups.addItem(41488, 1);
        tagGroups.addItem(41492, 1);
        tagGroups.addItem(41493, 1);
        tagGroups.addItem(41495, 1);
        tagGroups.addItem(41728, 1);
        tagGroups.addItem(41729, 1);
        tagGroups.addItem(41730, 1);
        tagGroups.addItem(41985, 1);
        tagGroups.addItem(41986, 1);
        tagGroups.addItem(41987, 1);
        tagGroups.addItem(41988, 1);
        tagGroups.addItem(41989, 1);
        tagGroups.addItem(41990, 1);
        tagGroups.addItem(41991, 1);
        tagGroups.addItem(41992, 1);
        tagGroups.addItem(41993, 1);
        tagGroups.addItem(41994, 1);
        tagGroups.addItem(41995, 1);
        tagGroups.addItem(41996, 1);
        tagGroups.addItem(42016, 1);
        // Group 2 covers each key from 0 to 30, 31 entries added in mixed order, matching the 31
        // keys in that range added to tagTypes.
        tagGroups.addItem(6, 2);
        tagGroups.addItem(5, 2);
        tagGroups.addItem(28, 2);
        tagGroups.addItem(11, 2);
        tagGroups.addItem(29, 2);
        tagGroups.addItem(24, 2);
        tagGroups.addItem(23, 2);
        tagGroups.addItem(26, 2);
        tagGroups.addItem(25, 2);
        tagGroups.addItem(20, 2);
        tagGroups.addItem(19, 2);
        tagGroups.addItem(22, 2);
        tagGroups.addItem(21, 2);
        tagGroups.addItem(30, 2);
        tagGroups.addItem(17, 2);
        tagGroups.addItem(16, 2);
        tagGroups.addItem(2, 2);
        tagGroups.addItem(1, 2);
        tagGroups.addItem(4, 2);
        tagGroups.addItem(3, 2);
        tagGroups.addItem(18, 2);
        tagGroups.addItem(10, 2);
        tagGroups.addItem(27, 2);
        tagGroups.addItem(8, 2);
        tagGroups.addItem(13, 2);
        tagGroups.addItem(12, 2);
        tagGroups.addItem(9, 2);
        tagGroups.addItem(7, 2);
        tagGroups.addItem(15, 2);
        tagGroups.addItem(14, 2);
        // Key 0 is added last, completing the 0 to 30 range and ending class initialization with
        // both tables filled.
        tagGroups.addItem(0, 2);
    }

}
