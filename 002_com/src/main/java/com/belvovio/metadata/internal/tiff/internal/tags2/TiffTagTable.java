/*
 * Holds two fixed lookup tables keyed by integer tag id, built once in the static initializer when
 * the class is loaded and never reassigned after that. tagInfos pairs each of its 132 ids with a
 * TagInfo holding a data-type code and a value count, and tagGroups puts 124 of those ids into
 * group 0, 1 or 2. Only tagGroups is exposed, through getTagGroups. TagInfo gives value equality
 * and copying, so two entries with the same type and count compare equal.
 */
package com.belvovio.metadata.internal.tiff.internal.tags2;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.lib.base.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.lib.base.shared.Collections.Generic.Dictionary2;

/**
 * Has no instance state; both tables and their accessor are static.
 */
class TiffTagTable
{
    // Maps a tag id to its expected data type and value count.
    private static final Dictionary2<Integer, TagInfo> tagInfos;

    // Maps a tag id to the directory group it belongs to.
    private static final Dictionary2<Integer, Integer> tagGroups;

    /**
     * Returns the single static dictionary itself rather than a copy, so an entry a caller adds or
     * changes is seen by every later caller. Keys are tag ids and values are group numbers: for
     * example 29 gives 2, 256 gives 0 and 36864 gives 1.
     */
    public static Dictionary2<Integer, Integer> getTagGroups()
    {
        return tagGroups;
    }

    /**
     * A value pair of data-type code and count; equals, deepCopy and both clone methods treat two
     * instances with matching fields as interchangeable.
     */
    static class TagInfo extends ChartRendererBase
    {
        /**
         * In the table this holds either a small fixed number or Integer.MAX_VALUE.
         */
        public int count;
        public int dataType;

        /**
         * Leaves both fields at 0; deepCopy starts from this and then overwrites them through
         * copyTo.
         */
        public TagInfo()
        {
        }

        /**
         * Type comes first and count second: new TagInfo(3, 768) gives dataType 3 and count 768,
         * the reverse of the field declaration order.
         */
        public TagInfo(int dataType, int count)
        {
            this.dataType = dataType;
            this.count = count;
        }

        /**
         * Overwrites dest's count and dataType with this entry's values; dest keeps its identity,
         * so other references to it see the new values.
         */
        public void copyTo(TagInfo dest)
        {
            TagInfo tagTableInfo = dest;
            // With a null dest the values go into a fresh TagInfo that is neither returned nor
            // stored, so the caller sees no effect.
            if (tagTableInfo == null)
            {
                tagTableInfo = new TagInfo();
            }
            tagTableInfo.count = count;
            tagTableInfo.dataType = dataType;
        }

        /**
         * Builds a zeroed TagInfo and fills it through copyTo, which never takes its null branch
         * here. Example: new TagInfo(5, 1).deepCopy() returns a separate object with dataType 5
         * and count 1 that equals the original but is not the same reference.
         */
        public TagInfo deepCopy()
        {
            TagInfo tagInfo = new TagInfo();
            copyTo(tagInfo);
            return tagInfo;
        }

        /**
         * Does not call super.clone, so Object's Cloneable check never runs, and the result is a
         * plain TagInfo from deepCopy even when this is a subclass instance.
         */
        @Override
        public Object clone()
        {
            return deepCopy();
        }

        /**
         * Compares only the two int fields; other must be non-null, which equals has already
         * checked by the time it calls this.
         */
        private boolean matchesValues(TagInfo other)
        {
            return other.count == count && other.dataType == dataType;
        }

        /**
         * Checks in order: null gives false, the same reference gives true, anything not a TagInfo
         * gives false, and otherwise count and dataType decide. Example: new TagInfo(3, 1) equals
         * new TagInfo(3, 1) but not new TagInfo(3, 2). Subclass instances pass the instanceof test
         * and are compared on these two fields alone.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtil.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof TagInfo))
            {
                return false;
            }
            return matchesValues((TagInfo) obj);
        }

        /**
         * Gives the same result as clone(); this overrides the Clone method declared in a
         * supertype, so calls made through that type also get a deepCopy.
         */
        @Override
        public Object Clone()
        {
            return deepCopy();
        }
    }

    /**
     * Runs once at class initialization. Each table is filled in a local variable and assigned to
     * its final field only after the last addItem, so neither field ever refers to a partly built
     * dictionary.
     */
    static
    {
        // Each id is added once; the entries are not in numeric order.
        Dictionary2<Integer, TagInfo> dictionary = new Dictionary2<Integer, TagInfo>();
        dictionary.addItem(42240, new TagInfo(5, 1));
        dictionary.addItem(41996, new TagInfo(3, 1));
        dictionary.addItem(256, new TagInfo(4, 1));
        dictionary.addItem(257, new TagInfo(4, 1));
        dictionary.addItem(258, new TagInfo(3, 3));
        dictionary.addItem(259, new TagInfo(3, 1));
        dictionary.addItem(262, new TagInfo(3, 1));
        dictionary.addItem(274, new TagInfo(3, 1));
        dictionary.addItem(277, new TagInfo(3, 1));
        dictionary.addItem(284, new TagInfo(3, 1));
        dictionary.addItem(530, new TagInfo(3, 2));
        dictionary.addItem(531, new TagInfo(3, 1));
        dictionary.addItem(282, new TagInfo(5, 1));
        dictionary.addItem(283, new TagInfo(5, 1));
        dictionary.addItem(296, new TagInfo(3, 1));
        // 768 is the largest fixed count in the table, and every other fixed count is at most 33.
        dictionary.addItem(301, new TagInfo(3, 768));
        dictionary.addItem(318, new TagInfo(5, 2));
        dictionary.addItem(319, new TagInfo(5, 6));
        dictionary.addItem(529, new TagInfo(5, 3));
        dictionary.addItem(532, new TagInfo(5, 6));
        dictionary.addItem(306, new TagInfo(2, 20));
        // Integer.MAX_VALUE is put in the count slot of entries with no small fixed count; it
        // occurs with dataType 2, 4 and 7.
        dictionary.addItem(270, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(271, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(272, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(305, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(315, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(33432, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(36864, new TagInfo(7, 4));
        dictionary.addItem(40960, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(40961, new TagInfo(3, 1));
        dictionary.addItem(37121, new TagInfo(7, 4));
        dictionary.addItem(37122, new TagInfo(5, 1));
        dictionary.addItem(37500, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(37510, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(40964, new TagInfo(2, 13));
        dictionary.addItem(36867, new TagInfo(2, 20));
        dictionary.addItem(36868, new TagInfo(2, 20));
        dictionary.addItem(37520, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(37521, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(37522, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(37377, new TagInfo(10, 1));
        dictionary.addItem(37378, new TagInfo(5, 1));
        dictionary.addItem(37379, new TagInfo(10, 1));
        dictionary.addItem(37380, new TagInfo(10, 1));
        dictionary.addItem(37381, new TagInfo(5, 1));
        dictionary.addItem(33434, new TagInfo(5, 1));
        dictionary.addItem(33437, new TagInfo(5, 1));
        dictionary.addItem(34850, new TagInfo(3, 1));
        dictionary.addItem(34852, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(34855, new TagInfo(4, 1));
        dictionary.addItem(34856, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(37382, new TagInfo(5, 1));
        dictionary.addItem(37383, new TagInfo(3, 1));
        dictionary.addItem(37384, new TagInfo(3, 1));
        dictionary.addItem(37385, new TagInfo(3, 1));
        dictionary.addItem(37386, new TagInfo(5, 1));
        dictionary.addItem(37396, new TagInfo(3, 4));
        dictionary.addItem(41483, new TagInfo(5, 1));
        dictionary.addItem(41484, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(41486, new TagInfo(5, 1));
        dictionary.addItem(41487, new TagInfo(5, 1));
        dictionary.addItem(41488, new TagInfo(3, 1));
        dictionary.addItem(41492, new TagInfo(3, 2));
        dictionary.addItem(41493, new TagInfo(5, 1));
        dictionary.addItem(41495, new TagInfo(3, 1));
        dictionary.addItem(41728, new TagInfo(7, 1));
        dictionary.addItem(41729, new TagInfo(7, 1));
        dictionary.addItem(41730, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(41985, new TagInfo(3, 1));
        dictionary.addItem(41986, new TagInfo(3, 1));
        dictionary.addItem(41987, new TagInfo(3, 1));
        dictionary.addItem(41988, new TagInfo(5, 1));
        dictionary.addItem(41989, new TagInfo(3, 1));
        dictionary.addItem(41990, new TagInfo(3, 1));
        dictionary.addItem(41991, new TagInfo(3, 1));
        dictionary.addItem(41992, new TagInfo(3, 1));
        dictionary.addItem(41993, new TagInfo(3, 1));
        dictionary.addItem(41994, new TagInfo(3, 1));
        dictionary.addItem(42016, new TagInfo(2, 33));
        // Ids 0 through 30 follow, and tagGroups below places every one of them in group 2.
        dictionary.addItem(0, new TagInfo(1, 4));
        dictionary.addItem(1, new TagInfo(2, 2));
        dictionary.addItem(2, new TagInfo(5, 3));
        dictionary.addItem(3, new TagInfo(2, 2));
        dictionary.addItem(4, new TagInfo(5, 3));
        dictionary.addItem(5, new TagInfo(1, 1));
        dictionary.addItem(6, new TagInfo(5, 1));
        dictionary.addItem(7, new TagInfo(5, 3));
        dictionary.addItem(8, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(9, new TagInfo(2, 2));
        dictionary.addItem(10, new TagInfo(2, 2));
        dictionary.addItem(11, new TagInfo(5, 1));
        dictionary.addItem(12, new TagInfo(2, 2));
        dictionary.addItem(13, new TagInfo(5, 1));
        dictionary.addItem(14, new TagInfo(2, 2));
        dictionary.addItem(15, new TagInfo(5, 1));
        dictionary.addItem(16, new TagInfo(2, 2));
        dictionary.addItem(17, new TagInfo(5, 1));
        dictionary.addItem(18, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(19, new TagInfo(2, 2));
        dictionary.addItem(20, new TagInfo(5, 3));
        dictionary.addItem(21, new TagInfo(2, 2));
        dictionary.addItem(22, new TagInfo(5, 3));
        dictionary.addItem(24, new TagInfo(5, 1));
        dictionary.addItem(23, new TagInfo(2, 2));
        dictionary.addItem(26, new TagInfo(5, 1));
        dictionary.addItem(25, new TagInfo(2, 2));
        dictionary.addItem(27, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(28, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(30, new TagInfo(3, 1));
        dictionary.addItem(29, new TagInfo(2, 11));
        // This id, together with 278, 279, 513, 514, 34665, 34853 and 41483, makes up the eight
        // tagInfos keys with no tagGroups entry; the other 124 keys all have a group.
        dictionary.addItem(273, new TagInfo(4, Integer.MAX_VALUE));
        dictionary.addItem(513, new TagInfo(4, 1));
        dictionary.addItem(514, new TagInfo(4, 1));
        dictionary.addItem(34665, new TagInfo(4, 1));
        dictionary.addItem(34853, new TagInfo(4, 1));
        dictionary.addItem(278, new TagInfo(4, 1));
        dictionary.addItem(279, new TagInfo(4, Integer.MAX_VALUE));
        dictionary.addItem(40962, new TagInfo(4, 1));
        dictionary.addItem(40963, new TagInfo(4, 1));
        dictionary.addItem(34864, new TagInfo(3, 1));
        dictionary.addItem(34865, new TagInfo(4, 1));
        dictionary.addItem(34866, new TagInfo(4, 1));
        dictionary.addItem(34867, new TagInfo(4, 1));
        dictionary.addItem(34868, new TagInfo(4, 1));
        dictionary.addItem(34869, new TagInfo(4, 1));
        dictionary.addItem(41995, new TagInfo(7, Integer.MAX_VALUE));
        dictionary.addItem(42032, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(42033, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(42035, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(42036, new TagInfo(2, Integer.MAX_VALUE));
        dictionary.addItem(42037, new TagInfo(2, Integer.MAX_VALUE));
        // Unlike 42032, 42033 and 42035 to 42037 around it, which have dataType 2 and an
        // Integer.MAX_VALUE count, 42034 has dataType 5 and count 4.
        dictionary.addItem(42034, new TagInfo(5, 4));
        // Both tables are filled before either static field is set, tagInfos first.
        tagInfos = dictionary;
        // Group numbers are only 0, 1 and 2, and every key added here is also a tagInfos key, so
        // each grouped id has an expected type and count.
        Dictionary2<Integer, Integer> dictionary2 = new Dictionary2<Integer, Integer>();
        // Group 0 holds 25 ids: those from 256 to 532 other than 273, 278, 279, 513 and 514, plus
        // 33432.
        dictionary2.addItem(256, 0);
        dictionary2.addItem(257, 0);
        dictionary2.addItem(258, 0);
        dictionary2.addItem(259, 0);
        dictionary2.addItem(262, 0);
        dictionary2.addItem(274, 0);
        dictionary2.addItem(277, 0);
        dictionary2.addItem(284, 0);
        dictionary2.addItem(530, 0);
        dictionary2.addItem(531, 0);
        dictionary2.addItem(282, 0);
        dictionary2.addItem(283, 0);
        dictionary2.addItem(296, 0);
        dictionary2.addItem(301, 0);
        dictionary2.addItem(318, 0);
        dictionary2.addItem(319, 0);
        dictionary2.addItem(529, 0);
        dictionary2.addItem(532, 0);
        dictionary2.addItem(306, 0);
        dictionary2.addItem(270, 0);
        dictionary2.addItem(271, 0);
        dictionary2.addItem(272, 0);
        dictionary2.addItem(305, 0);
        dictionary2.addItem(315, 0);
        dictionary2.addItem(33432, 0);
        // Group 1 holds the 68 tagInfos ids from 33434 up to 42240, apart from 34665, 34853 and
        // 41483, which stay ungrouped.
        dictionary2.addItem(34864, 1);
        dictionary2.addItem(34865, 1);
        dictionary2.addItem(42240, 1);
        dictionary2.addItem(34866, 1);
        dictionary2.addItem(34867, 1);
        dictionary2.addItem(34868, 1);
        dictionary2.addItem(34869, 1);
        dictionary2.addItem(42032, 1);
        dictionary2.addItem(42033, 1);
        dictionary2.addItem(42035, 1);
        dictionary2.addItem(42036, 1);
        dictionary2.addItem(42037, 1);
        dictionary2.addItem(42034, 1);
        dictionary2.addItem(36864, 1);
        dictionary2.addItem(40960, 1);
        dictionary2.addItem(40961, 1);
        dictionary2.addItem(40962, 1);
        dictionary2.addItem(40963, 1);
        dictionary2.addItem(37121, 1);
        dictionary2.addItem(37122, 1);
        dictionary2.addItem(37500, 1);
        dictionary2.addItem(37510, 1);
        dictionary2.addItem(40964, 1);
        dictionary2.addItem(36867, 1);
        dictionary2.addItem(36868, 1);
        dictionary2.addItem(37520, 1);
        dictionary2.addItem(37521, 1);
        dictionary2.addItem(37522, 1);
        dictionary2.addItem(33434, 1);
        dictionary2.addItem(33437, 1);
        dictionary2.addItem(34850, 1);
        dictionary2.addItem(34852, 1);
        dictionary2.addItem(34855, 1);
        dictionary2.addItem(34856, 1);
        dictionary2.addItem(37377, 1);
        dictionary2.addItem(37378, 1);
        dictionary2.addItem(37379, 1);
        dictionary2.addItem(37380, 1);
        dictionary2.addItem(37381, 1);
        dictionary2.addItem(37382, 1);
        dictionary2.addItem(37383, 1);
        dictionary2.addItem(37384, 1);
        dictionary2.addItem(37385, 1);
        dictionary2.addItem(37386, 1);
        dictionary2.addItem(37396, 1);
        dictionary2.addItem(41484, 1);
        dictionary2.addItem(41486, 1);
        dictionary2.addItem(41487, 1);
        dictionary2.addItem(41488, 1);
        dictionary2.addItem(41492, 1);
        dictionary2.addItem(41493, 1);
        dictionary2.addItem(41495, 1);
        dictionary2.addItem(41728, 1);
        dictionary2.addItem(41729, 1);
        dictionary2.addItem(41730, 1);
        dictionary2.addItem(41985, 1);
        dictionary2.addItem(41986, 1);
        dictionary2.addItem(41987, 1);
        dictionary2.addItem(41988, 1);
        dictionary2.addItem(41989, 1);
        dictionary2.addItem(41990, 1);
        dictionary2.addItem(41991, 1);
        dictionary2.addItem(41992, 1);
        dictionary2.addItem(41993, 1);
        dictionary2.addItem(41994, 1);
        dictionary2.addItem(41995, 1);
        dictionary2.addItem(41996, 1);
        dictionary2.addItem(42016, 1);
        // Group 2 holds all 31 ids from 0 through 30, added here out of numeric order.
        dictionary2.addItem(6, 2);
        dictionary2.addItem(5, 2);
        dictionary2.addItem(28, 2);
        dictionary2.addItem(11, 2);
        dictionary2.addItem(29, 2);
        dictionary2.addItem(24, 2);
        dictionary2.addItem(23, 2);
        dictionary2.addItem(26, 2);
        dictionary2.addItem(25, 2);
        dictionary2.addItem(20, 2);
        dictionary2.addItem(19, 2);
        dictionary2.addItem(22, 2);
        dictionary2.addItem(21, 2);
        dictionary2.addItem(30, 2);
        dictionary2.addItem(17, 2);
        dictionary2.addItem(16, 2);
        dictionary2.addItem(2, 2);
        dictionary2.addItem(1, 2);
        dictionary2.addItem(4, 2);
        dictionary2.addItem(3, 2);
        dictionary2.addItem(18, 2);
        dictionary2.addItem(10, 2);
        dictionary2.addItem(27, 2);
        dictionary2.addItem(8, 2);
        dictionary2.addItem(13, 2);
        dictionary2.addItem(12, 2);
        dictionary2.addItem(9, 2);
        dictionary2.addItem(7, 2);
        dictionary2.addItem(15, 2);
        dictionary2.addItem(14, 2);
        dictionary2.addItem(0, 2);
        // Assigned last, after all 124 group entries are in place.
        tagGroups = dictionary2;
    }
}
