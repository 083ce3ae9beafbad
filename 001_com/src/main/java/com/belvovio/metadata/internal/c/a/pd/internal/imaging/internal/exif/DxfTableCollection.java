/*
 * Holds two lookup tables keyed by tag id and a check that uses one of them to decide whether a
 * TiffDataEntry is supported. Both tables are filled once, in the static initializer, when the
 * class is first used. tagInfos gives each tag its expected data type code and value count.
 * isSupportedEntry first confirms the id is defined in ExifTags, then compares the entry's data,
 * type and count against that tag's row. tagCategories maps tag ids to a category number of 0, 1
 * or 2. TagInfo is the value type of tagInfos and supports copying and value equality.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataEntry;

class DxfTableCollection {
    /**
     * Maps each listed tag id to category 0, 1 or 2, as filled in the static block. The field is
     * public and not final, so code outside this class can replace the whole map, not just its
     * contents.
     */
    public static Dictionary2<Integer, Integer> tagCategories;
    /**
     * Expected type code and value count per tag id. The reference is final, but the map stays
     * mutable through addItem, and any id without a row here is rejected by isSupportedEntry.
     */
    public static final Dictionary2<Integer, TagInfo> tagInfos;

    static {
        // Tag id = (TagInfo) {type, count}
        tagInfos = new Dictionary2<Integer, TagInfo>();
        // Rows are grouped rather than sorted, and lookups go by key, so their order carries no
        // meaning. Each id appears only once in this block, so a new row needs an id that is not
        // already listed.
        tagInfos.addItem(42240, new TagInfo(5, 1));
        tagInfos.addItem(41996, new TagInfo(3, 1));
        tagInfos.addItem(256, new TagInfo(4, 1));
        tagInfos.addItem(257, new TagInfo(4, 1));
        // Fixed-count example: an entry for tag 258 must carry type code 3 and exactly 3 values.
        // The same tag with type 3 and count 1 fails the count test.
        tagInfos.addItem(258, new TagInfo(3, 3));
        tagInfos.addItem(259, new TagInfo(3, 1));
        tagInfos.addItem(262, new TagInfo(3, 1));
        tagInfos.addItem(274, new TagInfo(3, 1));
        tagInfos.addItem(277, new TagInfo(3, 1));
        tagInfos.addItem(284, new TagInfo(3, 1));
        tagInfos.addItem(530, new TagInfo(3, 2));
        tagInfos.addItem(531, new TagInfo(3, 1));
        tagInfos.addItem(282, new TagInfo(5, 1));
        tagInfos.addItem(283, new TagInfo(5, 1));
        tagInfos.addItem(296, new TagInfo(3, 1));
        // The largest fixed count in the table. An entry for this tag passes only with exactly 768
        // values of type code 3.
        tagInfos.addItem(301, new TagInfo(3, 768));
        tagInfos.addItem(318, new TagInfo(5, 2));
        tagInfos.addItem(319, new TagInfo(5, 6));
        tagInfos.addItem(529, new TagInfo(5, 3));
        tagInfos.addItem(532, new TagInfo(5, 6));
        tagInfos.addItem(306, new TagInfo(2, 20));
        // A row count of Integer.MAX_VALUE turns off the count check. Any entry for this tag with
        // type code 2 passes whatever its count, e.g. 1 or 57, while type code 7 with the same
        // count fails.
        tagInfos.addItem(270, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(271, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(272, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(305, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(315, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(33432, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(36864, new TagInfo(7, 4));
        tagInfos.addItem(40960, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(40961, new TagInfo(3, 1));
        tagInfos.addItem(37121, new TagInfo(7, 4));
        tagInfos.addItem(37122, new TagInfo(5, 1));
        tagInfos.addItem(37500, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(37510, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(40964, new TagInfo(2, 13));
        tagInfos.addItem(36867, new TagInfo(2, 20));
        tagInfos.addItem(36868, new TagInfo(2, 20));
        tagInfos.addItem(37520, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(37521, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(37522, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(37377, new TagInfo(10, 1));
        tagInfos.addItem(37378, new TagInfo(5, 1));
        tagInfos.addItem(37379, new TagInfo(10, 1));
        tagInfos.addItem(37380, new TagInfo(10, 1));
        tagInfos.addItem(37381, new TagInfo(5, 1));
        tagInfos.addItem(33434, new TagInfo(5, 1));
        tagInfos.addItem(33437, new TagInfo(5, 1));
        tagInfos.addItem(34850, new TagInfo(3, 1));
        tagInfos.addItem(34852, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(34855, new TagInfo(4, 1));
        tagInfos.addItem(34856, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(37382, new TagInfo(5, 1));
        tagInfos.addItem(37383, new TagInfo(3, 1));
        tagInfos.addItem(37384, new TagInfo(3, 1));
        tagInfos.addItem(37385, new TagInfo(3, 1));
        tagInfos.addItem(37386, new TagInfo(5, 1));
        tagInfos.addItem(37396, new TagInfo(3, 4));
        tagInfos.addItem(41483, new TagInfo(5, 1));
        tagInfos.addItem(41484, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(41486, new TagInfo(5, 1));
        tagInfos.addItem(41487, new TagInfo(5, 1));
        tagInfos.addItem(41488, new TagInfo(3, 1));
        tagInfos.addItem(41492, new TagInfo(3, 2));
        tagInfos.addItem(41493, new TagInfo(5, 1));
        tagInfos.addItem(41495, new TagInfo(3, 1));
        tagInfos.addItem(41728, new TagInfo(7, 1));
        tagInfos.addItem(41729, new TagInfo(7, 1));
        tagInfos.addItem(41730, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(41985, new TagInfo(3, 1));
        tagInfos.addItem(41986, new TagInfo(3, 1));
        tagInfos.addItem(41987, new TagInfo(3, 1));
        tagInfos.addItem(41988, new TagInfo(5, 1));
        tagInfos.addItem(41989, new TagInfo(3, 1));
        tagInfos.addItem(41990, new TagInfo(3, 1));
        tagInfos.addItem(41991, new TagInfo(3, 1));
        tagInfos.addItem(41992, new TagInfo(3, 1));
        tagInfos.addItem(41993, new TagInfo(3, 1));
        tagInfos.addItem(41994, new TagInfo(3, 1));
        tagInfos.addItem(42016, new TagInfo(2, 33));
        // Ids 0 through 30 each have a row here, and the same ids make up category 2 in
        // tagCategories below.
        tagInfos.addItem(0, new TagInfo(1, 4));
        tagInfos.addItem(1, new TagInfo(2, 2));
        tagInfos.addItem(2, new TagInfo(5, 3));
        tagInfos.addItem(3, new TagInfo(2, 2));
        tagInfos.addItem(4, new TagInfo(5, 3));
        tagInfos.addItem(5, new TagInfo(1, 1));
        tagInfos.addItem(6, new TagInfo(5, 1));
        tagInfos.addItem(7, new TagInfo(5, 3));
        tagInfos.addItem(8, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(9, new TagInfo(2, 2));
        tagInfos.addItem(10, new TagInfo(2, 2));
        tagInfos.addItem(11, new TagInfo(5, 1));
        tagInfos.addItem(12, new TagInfo(2, 2));
        tagInfos.addItem(13, new TagInfo(5, 1));
        tagInfos.addItem(14, new TagInfo(2, 2));
        tagInfos.addItem(15, new TagInfo(5, 1));
        tagInfos.addItem(16, new TagInfo(2, 2));
        tagInfos.addItem(17, new TagInfo(5, 1));
        tagInfos.addItem(18, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(19, new TagInfo(2, 2));
        tagInfos.addItem(20, new TagInfo(5, 3));
        tagInfos.addItem(21, new TagInfo(2, 2));
        tagInfos.addItem(22, new TagInfo(5, 3));
        tagInfos.addItem(24, new TagInfo(5, 1));
        tagInfos.addItem(23, new TagInfo(2, 2));
        tagInfos.addItem(26, new TagInfo(5, 1));
        tagInfos.addItem(25, new TagInfo(2, 2));
        tagInfos.addItem(27, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(28, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(30, new TagInfo(3, 1));
        tagInfos.addItem(29, new TagInfo(2, 11));
        // Ids 273, 513, 514, 34665, 34853, 278, 279 and 41483 have rows in tagInfos but no entry
        // in tagCategories, so a lookup of their category finds nothing.
        tagInfos.addItem(273, new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.addItem(513, new TagInfo(4, 1));
        tagInfos.addItem(514, new TagInfo(4, 1));
        tagInfos.addItem(34665, new TagInfo(4, 1));
        tagInfos.addItem(34853, new TagInfo(4, 1));
        tagInfos.addItem(278, new TagInfo(4, 1));
        tagInfos.addItem(279, new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.addItem(40962, new TagInfo(4, 1));
        tagInfos.addItem(40963, new TagInfo(4, 1));
        tagInfos.addItem(34864, new TagInfo(3, 1));
        tagInfos.addItem(34865, new TagInfo(4, 1));
        tagInfos.addItem(34866, new TagInfo(4, 1));
        tagInfos.addItem(34867, new TagInfo(4, 1));
        tagInfos.addItem(34868, new TagInfo(4, 1));
        tagInfos.addItem(34869, new TagInfo(4, 1));
        tagInfos.addItem(41995, new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(42032, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(42033, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(42035, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(42036, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(42037, new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(42034, new TagInfo(5, 4));
    
        // Category table
        // Tag id = Category
    
        tagCategories = new Dictionary2<Integer, Integer>();
        // Every id given a category here also has a row in tagInfos; the reverse does not hold, as
        // the ids listed above show.
        tagCategories.addItem(256, 0);
        tagCategories.addItem(257, 0);
        tagCategories.addItem(258, 0);
        tagCategories.addItem(259, 0);
        tagCategories.addItem(262, 0);
        tagCategories.addItem(274, 0);
        tagCategories.addItem(277, 0);
        tagCategories.addItem(284, 0);
        tagCategories.addItem(530, 0);
        tagCategories.addItem(531, 0);
        tagCategories.addItem(282, 0);
        tagCategories.addItem(283, 0);
        tagCategories.addItem(296, 0);
        tagCategories.addItem(301, 0);
        tagCategories.addItem(318, 0);
        tagCategories.addItem(319, 0);
        tagCategories.addItem(529, 0);
        tagCategories.addItem(532, 0);
        tagCategories.addItem(306, 0);
        tagCategories.addItem(270, 0);
        tagCategories.addItem(271, 0);
        tagCategories.addItem(272, 0);
        tagCategories.addItem(305, 0);
        tagCategories.addItem(315, 0);
        tagCategories.addItem(33432, 0);
        // Category 1 covers the ids from here down to 42016. They are listed in no numeric order,
        // and 42240 sits among them.
        tagCategories.addItem(34864, 1);
        tagCategories.addItem(34865, 1);
        tagCategories.addItem(42240, 1);
        tagCategories.addItem(34866, 1);
        tagCategories.addItem(34867, 1);
        tagCategories.addItem(34868, 1);
        tagCategories.addItem(34869, 1);
        tagCategories.addItem(42032, 1);
        tagCategories.addItem(42033, 1);
        tagCategories.addItem(42035, 1);
        tagCategories.addItem(42036, 1);
        tagCategories.addItem(42037, 1);
        tagCategories.addItem(42034, 1);
        tagCategories.addItem(36864, 1);
        tagCategories.addItem(40960, 1);
        tagCategories.addItem(40961, 1);
        tagCategories.addItem(40962, 1);
        tagCategories.addItem(40963, 1);
        tagCategories.addItem(37121, 1);
        tagCategories.addItem(37122, 1);
        tagCategories.addItem(37500, 1);
        tagCategories.addItem(37510, 1);
        tagCategories.addItem(40964, 1);
        tagCategories.addItem(36867, 1);
        tagCategories.addItem(36868, 1);
        tagCategories.addItem(37520, 1);
        tagCategories.addItem(37521, 1);
        tagCategories.addItem(37522, 1);
        tagCategories.addItem(33434, 1);
        tagCategories.addItem(33437, 1);
        tagCategories.addItem(34850, 1);
        tagCategories.addItem(34852, 1);
        tagCategories.addItem(34855, 1);
        tagCategories.addItem(34856, 1);
        tagCategories.addItem(37377, 1);
        tagCategories.addItem(37378, 1);
        tagCategories.addItem(37379, 1);
        tagCategories.addItem(37380, 1);
        tagCategories.addItem(37381, 1);
        tagCategories.addItem(37382, 1);
        tagCategories.addItem(37383, 1);
        tagCategories.addItem(37384, 1);
        tagCategories.addItem(37385, 1);
        tagCategories.addItem(37386, 1);
        tagCategories.addItem(37396, 1);
        tagCategories.addItem(41484, 1);
        tagCategories.addItem(41486, 1);
        tagCategories.addItem(41487, 1);
        tagCategories.addItem(41488, 1);
        tagCategories.addItem(41492, 1);
        tagCategories.addItem(41493, 1);
        tagCategories.addItem(41495, 1);
        tagCategories.addItem(41728, 1);
        tagCategories.addItem(41729, 1);
        tagCategories.addItem(41730, 1);
        tagCategories.addItem(41985, 1);
        tagCategories.addItem(41986, 1);
        tagCategories.addItem(41987, 1);
        tagCategories.addItem(41988, 1);
        tagCategories.addItem(41989, 1);
        tagCategories.addItem(41990, 1);
        tagCategories.addItem(41991, 1);
        tagCategories.addItem(41992, 1);
        tagCategories.addItem(41993, 1);
        tagCategories.addItem(41994, 1);
        tagCategories.addItem(41995, 1);
        tagCategories.addItem(41996, 1);
        tagCategories.addItem(42016, 1);
        // Category 2 holds exactly ids 0 through 30, listed out of order. Nothing in this class
        // reads these values back.
        tagCategories.addItem(6, 2);
        tagCategories.addItem(5, 2);
        tagCategories.addItem(28, 2);
        tagCategories.addItem(11, 2);
        tagCategories.addItem(29, 2);
        tagCategories.addItem(24, 2);
        tagCategories.addItem(23, 2);
        tagCategories.addItem(26, 2);
        tagCategories.addItem(25, 2);
        tagCategories.addItem(20, 2);
        tagCategories.addItem(19, 2);
        tagCategories.addItem(22, 2);
        tagCategories.addItem(21, 2);
        tagCategories.addItem(30, 2);
        tagCategories.addItem(17, 2);
        tagCategories.addItem(16, 2);
        tagCategories.addItem(2, 2);
        tagCategories.addItem(1, 2);
        tagCategories.addItem(4, 2);
        tagCategories.addItem(3, 2);
        tagCategories.addItem(18, 2);
        tagCategories.addItem(10, 2);
        tagCategories.addItem(27, 2);
        tagCategories.addItem(8, 2);
        tagCategories.addItem(13, 2);
        tagCategories.addItem(12, 2);
        tagCategories.addItem(9, 2);
        tagCategories.addItem(7, 2);
        tagCategories.addItem(15, 2);
        tagCategories.addItem(14, 2);
        tagCategories.addItem(0, 2);
    }

    /**
     * An entry passes only if all of these hold: its tag id is defined in ExifTags, its data is
     * non-null, tagInfos has a row for the tag, its data type equals that row's type, and its
     * count equals that row's count. A row count of 0 or Integer.MAX_VALUE accepts any count. The
     * containsKey test comes before both get_Item calls, so the lookups run only for ids that are
     * in the table. Keep that order when editing.
     */
    public static boolean isSupportedEntry(TiffDataEntry entry) {
        // The entry must be non-null, because getTagId is called on it first. The data type goes
        // through unboxToInt and the count through castToInt before the integer comparisons.
        // Trace: tag 306 with type 2 and count 20 passes; with count 19 it fails, because its row
        // count of 20 is neither equal, nor 0, nor Integer.MAX_VALUE. An entry with null data
        // fails before tagInfos is consulted.
        return
                (
                        EnumBase.isDefined(ValueConverter.typeOf(ExifTags.class), entry.getTagId())
                                &&
                                (
                                        (entry.getData() != null)
                                                && (
                                                (tagInfos.containsKey(entry.getTagId())
                                                        && (tagInfos.get_Item(entry.getTagId()).type == ValueConverter.unboxToInt(entry.getDataType(), 8))
                                                        && ((ValueConverter.castToInt(entry.getCount(), 10) == tagInfos.get_Item(entry.getTagId()).count)
                                                        || (tagInfos.get_Item(entry.getTagId()).count == 0)
                                                        || (tagInfos.get_Item(entry.getTagId()).count == Integer.MAX_VALUE)
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Expected shape of one tag: the type code and the number of values. A count of 0 or
     * Integer.MAX_VALUE makes isSupportedEntry skip the count check. No row in tagInfos uses 0 now.
     */
    static class TagInfo extends CloneableBase {

        // Fields
        public int count;
        /**
         * Both fields are public and mutable. Changing the count or type of a row held in tagInfos
         * changes what isSupportedEntry accepts for that tag from then on.
         */
        public int type;

        // Constructors
        public TagInfo() {
        }

        /**
         * Parameters come in type-then-count order, the same order as the table rows, even though
         * the fields are declared count first. Swapping the arguments would silently store a wrong
         * row.
         */
        public TagInfo(int type, int count) {
            this.type = type;
            this.count = count;
        }

        @Override
        public Object Clone() {
            // Returns a new TagInfo with the same type and count. Changes made to the result do
            // not reach the row it was copied from.
            return copy();
        }

        @Override
        public void CloneTo(Object dest) {
            // The cast throws ClassCastException when dest is not a TagInfo, so callers must pass
            // a TagInfo instance.
            copyTo((TagInfo) dest);
        }

        /**
         * Overwrites both fields of dest with this row's values. dest must be non-null.
         */
        public void copyTo(TagInfo dest) {
            dest.count = this.count;
            dest.type = this.type;
        }

        /**
         * Builds an empty TagInfo and fills it through copyTo. Clone and clone both rely on this
         * method, so it is the one place a new field would need copying.
         */
        public TagInfo copy() {
            TagInfo dest = new TagInfo();
            copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares field by field and backs equals. other must be non-null, and equals ensures
         * that before calling it.
         */
        private boolean matches(TagInfo other) {
            return (other.count == this.count)
                    && (other.type == this.type);
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument raises AssertionError here. With them
            // disabled, the null test below returns false instead.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            // instanceof also accepts subclasses of TagInfo, which are then compared on count and
            // type alone.
            if (!(obj instanceof TagInfo)) {
                return false;
            }
            return matches((TagInfo) obj);
        }

        public static boolean areEqual(TagInfo a, TagInfo b) {
            // a must be non-null or the call throws NullPointerException. A null b is passed on to
            // equals and handled there.
            return a.equals((Object) b);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal rows always hash alike. Example: count
            // 1 and type 5 give 31 + 5 = 36. Count Integer.MAX_VALUE wraps in int arithmetic to
            // 2147483617, and with type 2 the sum is 2147483619.
            return 31 * count + type;
        }
    }

}
