/*
 * Builds two static lookup tables keyed by integer tag number, once, when the class is
 * initialized. The first maps each tag to a TagFormat holding a type code and a count. The second
 * maps each tag to a category value of 0, 1 or 2. The static initializer changes the fields of one
 * scratch TagFormat step by step and stores a copy at each put, so a setting carries over to later
 * entries until it is changed again. Only the category table can be reached from outside, through
 * getTagCategories.
 */
package com.belvovio.metadata.internal.tiff.internal.tags;

import com.belvovio.metadata.internal.core.adapters.imaging.internal.collections.ColorSubstitutor;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.lookup.BaseObject;

/// Tiff Tag Table.
public final class TiffTagTable {
    
    /**
     * Maps a tag number to its TagFormat. Every value comes from format.copy(), so each key holds
     * its own instance and no two keys share one object.
     */
    private static final IndexedNameMap<TagFormat> tagFormats;
    
    /// Tiff Tag Format.
    public static class TagFormat extends BaseObject {
        
        /**
         * Package-private, so the enclosing class's static initializer writes these fields
         * directly instead of using a constructor; the no-argument constructor leaves both at 0.
         */
        int count;
        int type;
        
        public TagFormat() {
        }
        /**
         * Type comes first and count second; for example, new TagFormat(5, 1) gives type 5 and
         * count 1.
         */
        public TagFormat(int type, int count) {
            this.type = type;
            this.count = count;
        }
        /**
         * Overwrites both fields of an existing target and keeps that target's identity, so
         * anything holding it sees the new values; a null target throws NullPointerException.
         */
        public void copyTo(TagFormat target) {
            target.count = this.count;
            target.type = this.type;
        }
        /**
         * Returns a new, independent instance. The static initializer depends on this, because
         * later changes to its scratch object must not reach entries already stored.
         */
        public TagFormat copy() {
            TagFormat target = new TagFormat();
            copyTo(target);
            return target;
        }
        /**
         * Compares only count and type; equals calls it only after the instanceof check has
         * succeeded.
         */
        private boolean matches(TagFormat other) {
            return (other.count == this.count)
                    && (other.type == this.type);
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TagFormat)) {
                return false;
            }
            return matches((TagFormat) o);
        }
        @Override
        public int hashCode() {
            return super.hashCode();
        }
        @Override
        public Object Clone() {
            return copy();
        }
        @Override
        public void CloneTo(Object o) { copyTo((TagFormat)o); }
    }
    
    /**
     * Maps a tag number to 0, 1 or 2. It is filled in the static initializer after the format
     * table.
     */
    private static final ColorSubstitutor tagCategories;
    
    /**
     * Returns the single static instance that every caller shares, not a copy; class
     * initialization has filled it completely before any call can return.
     */
    public static ColorSubstitutor getTagCategories() {
        return tagCategories;
    }

    static {
            // The scratch object format is reused for every entry, and each put stores
            // format.copy(). Without the copy, every key would point to the one scratch object and
            // end with its last values, count 4 and type 5, which are set just before key 42034.
            tagFormats = new IndexedNameMap<>();
            TiffTagTable.TagFormat format = new TiffTagTable.TagFormat();
            format.count = 1;
            format.type = 5;
            // Each entry takes whatever count and type are set at the moment of its put; here
            // 42240 gets count 1 and type 5.
            TiffTagTable.tagFormats.put(42240, format.copy());
            format.count = 1;
            format.type = 3;
            TiffTagTable.tagFormats.put(41996, format.copy());
            format.count = 1;
            format.type = 4;
            // Keys 256 and 257 both take count 1 and type 4, each in its own copy.
            TiffTagTable.tagFormats.put(256, format.copy());
            TiffTagTable.tagFormats.put(257, format.copy());
            format.count = 3;
            format.type = 3;
            TiffTagTable.tagFormats.put(258, format.copy());
            // Only count is reset here. Type stays 3 from the previous step, so keys 259, 262,
            // 274, 277 and 284 all get type 3 with count 1.
            format.count = 1;
            TiffTagTable.tagFormats.put(259, format.copy());
            TiffTagTable.tagFormats.put(262, format.copy());
            TiffTagTable.tagFormats.put(274, format.copy());
            TiffTagTable.tagFormats.put(277, format.copy());
            TiffTagTable.tagFormats.put(284, format.copy());
            // Key 530 gets count 2 with the type 3 carried over, and count returns to 1 for 531.
            format.count = 2;
            TiffTagTable.tagFormats.put(530, format.copy());
            format.count = 1;
            TiffTagTable.tagFormats.put(531, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(282, format.copy());
            TiffTagTable.tagFormats.put(283, format.copy());
            format.count = 1;
            format.type = 3;
            TiffTagTable.tagFormats.put(296, format.copy());
            // Key 301 gets count 768 and keeps type 3 from the step before.
            format.count = 768;
            TiffTagTable.tagFormats.put(301, format.copy());
            // Type 5 applies from here through key 532, while count changes per key: 318 gets 2,
            // 319 gets 6, 529 gets 3 and 532 gets 6.
            format.count = 2;
            format.type = 5;
            TiffTagTable.tagFormats.put(318, format.copy());
            format.count = 6;
            TiffTagTable.tagFormats.put(319, format.copy());
            format.count = 3;
            TiffTagTable.tagFormats.put(529, format.copy());
            format.count = 6;
            TiffTagTable.tagFormats.put(532, format.copy());
            // Key 306 gets count 20 and type 2. The count then changes to Integer.MAX_VALUE, keeps
            // type 2, and applies to every key through 33432.
            format.count = 20;
            format.type = 2;
            TiffTagTable.tagFormats.put(306, format.copy());
            format.count = Integer.MAX_VALUE;
            TiffTagTable.tagFormats.put(270, format.copy());
            TiffTagTable.tagFormats.put(271, format.copy());
            TiffTagTable.tagFormats.put(272, format.copy());
            TiffTagTable.tagFormats.put(305, format.copy());
            TiffTagTable.tagFormats.put(315, format.copy());
            TiffTagTable.tagFormats.put(33432, format.copy());
            format.count = 4;
            format.type = 7;
            TiffTagTable.tagFormats.put(36864, format.copy());
            format.count = Integer.MAX_VALUE;
            TiffTagTable.tagFormats.put(40960, format.copy());
            format.count = 1;
            format.type = 3;
            TiffTagTable.tagFormats.put(40961, format.copy());
            format.count = 4;
            format.type = 7;
            TiffTagTable.tagFormats.put(37121, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(37122, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 7;
            TiffTagTable.tagFormats.put(37500, format.copy());
            // Only type changes, so 37510 keeps the Integer.MAX_VALUE count set for 37500 and
            // takes type 2.
            format.type = 2;
            TiffTagTable.tagFormats.put(37510, format.copy());
            // Key 40964 gets count 13. Then count 20 with type 2 still in place covers 36867 and
            // 36868, and Integer.MAX_VALUE with type 2 covers 37520 to 37522.
            format.count = 13;
            format.type = 2;
            TiffTagTable.tagFormats.put(40964, format.copy());
            format.count = 20;
            TiffTagTable.tagFormats.put(36867, format.copy());
            TiffTagTable.tagFormats.put(36868, format.copy());
            format.count = Integer.MAX_VALUE;
            TiffTagTable.tagFormats.put(37520, format.copy());
            TiffTagTable.tagFormats.put(37521, format.copy());
            TiffTagTable.tagFormats.put(37522, format.copy());
            // Count stays 1 while type alternates. Keys 37377, 37379 and 37380 get type 10, and
            // keys 37378, 37381, 33434 and 33437 get type 5.
            format.count = 1;
            format.type = 10;
            TiffTagTable.tagFormats.put(37377, format.copy());
            format.type = 5;
            TiffTagTable.tagFormats.put(37378, format.copy());
            format.type = 10;
            TiffTagTable.tagFormats.put(37379, format.copy());
            TiffTagTable.tagFormats.put(37380, format.copy());
            format.type = 5;
            TiffTagTable.tagFormats.put(37381, format.copy());
            TiffTagTable.tagFormats.put(33434, format.copy());
            TiffTagTable.tagFormats.put(33437, format.copy());
            format.type = 3;
            TiffTagTable.tagFormats.put(34850, format.copy());
            // Key 34852 gets Integer.MAX_VALUE with type 2. Key 34855 gets count 1 with type 4,
            // and 34856 gets Integer.MAX_VALUE with type 7.
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(34852, format.copy());
            format.count = 1;
            format.type = 4;
            TiffTagTable.tagFormats.put(34855, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 7;
            TiffTagTable.tagFormats.put(34856, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(37382, format.copy());
            format.type = 3;
            TiffTagTable.tagFormats.put(37383, format.copy());
            TiffTagTable.tagFormats.put(37384, format.copy());
            TiffTagTable.tagFormats.put(37385, format.copy());
            format.type = 5;
            TiffTagTable.tagFormats.put(37386, format.copy());
            // Key 37396 is the only entry in this stretch with count 4. It takes type 3, and count
            // goes back to 1 for 41483.
            format.count = 4;
            format.type = 3;
            TiffTagTable.tagFormats.put(37396, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(41483, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 7;
            TiffTagTable.tagFormats.put(41484, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(41486, format.copy());
            TiffTagTable.tagFormats.put(41487, format.copy());
            format.type = 3;
            TiffTagTable.tagFormats.put(41488, format.copy());
            format.count = 2;
            TiffTagTable.tagFormats.put(41492, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(41493, format.copy());
            format.type = 3;
            TiffTagTable.tagFormats.put(41495, format.copy());
            format.type = 7;
            // Keys 41728 and 41729 take type 7 with count 1, while 41730 keeps type 7 but gets
            // count Integer.MAX_VALUE.
            TiffTagTable.tagFormats.put(41728, format.copy());
            TiffTagTable.tagFormats.put(41729, format.copy());
            format.count = Integer.MAX_VALUE;
            TiffTagTable.tagFormats.put(41730, format.copy());
            format.count = 1;
            format.type = 3;
            TiffTagTable.tagFormats.put(41985, format.copy());
            TiffTagTable.tagFormats.put(41986, format.copy());
            TiffTagTable.tagFormats.put(41987, format.copy());
            format.type = 5;
            TiffTagTable.tagFormats.put(41988, format.copy());
            format.type = 3;
            TiffTagTable.tagFormats.put(41989, format.copy());
            TiffTagTable.tagFormats.put(41990, format.copy());
            TiffTagTable.tagFormats.put(41991, format.copy());
            TiffTagTable.tagFormats.put(41992, format.copy());
            TiffTagTable.tagFormats.put(41993, format.copy());
            TiffTagTable.tagFormats.put(41994, format.copy());
            format.count = 33;
            format.type = 2;
            TiffTagTable.tagFormats.put(42016, format.copy());

            // This group sets keys 0 to 30 in decimal. The category table later writes the same
            // keys in hex; for example, 0x001E there is key 30 here. Most puts in this group set
            // both fields again rather than relying on earlier ones.
            format.count = 4;
            format.type = 1;
            TiffTagTable.tagFormats.put(0, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(1, format.copy());
            format.count = 3;
            format.type = 5;
            TiffTagTable.tagFormats.put(2, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(3, format.copy());
            format.count = 3;
            format.type = 5;
            TiffTagTable.tagFormats.put(4, format.copy());
            format.count = 1;
            format.type = 1;
            TiffTagTable.tagFormats.put(5, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(6, format.copy());
            format.count = 3;
            format.type = 5;
            TiffTagTable.tagFormats.put(7, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(8, format.copy());
            format.count = 2;
            TiffTagTable.tagFormats.put(9, format.copy());
            format.count = 2;
            TiffTagTable.tagFormats.put(10, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(11, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(12, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(13, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(14, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(15, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(16, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(17, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(18, format.copy());
            format.count = 2;
            TiffTagTable.tagFormats.put(19, format.copy());
            format.count = 3;
            format.type = 5;
            TiffTagTable.tagFormats.put(20, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(21, format.copy());
            format.count = 3;
            format.type = 5;
            TiffTagTable.tagFormats.put(22, format.copy());
            // Key 24 is set before 23, and 26 before 25. Each put sets its own fields right before
            // it, so the order does not change the values stored.
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(24, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(23, format.copy());
            format.count = 1;
            format.type = 5;
            TiffTagTable.tagFormats.put(26, format.copy());
            format.count = 2;
            format.type = 2;
            TiffTagTable.tagFormats.put(25, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 7;
            TiffTagTable.tagFormats.put(27, format.copy());
            TiffTagTable.tagFormats.put(28, format.copy());
            format.count = 1;
            format.type = 3;
            TiffTagTable.tagFormats.put(30, format.copy());
            format.count = 11;
            format.type = 2;
            TiffTagTable.tagFormats.put(29, format.copy());

            // Key 273 gets count Integer.MAX_VALUE with type 4.
            format.count = Integer.MAX_VALUE;
            format.type = 4;
            TiffTagTable.tagFormats.put(273, format.copy());

            // Count 1 and type 4 set here also apply to the later puts for 34665, 34853 and 278,
            // because none of them changes a field.
            format.count = 1;
            format.type = 4;
            TiffTagTable.tagFormats.put(513, format.copy());
            TiffTagTable.tagFormats.put(514, format.copy());

            TiffTagTable.tagFormats.put(34665, format.copy());
            TiffTagTable.tagFormats.put(34853, format.copy());
            TiffTagTable.tagFormats.put(278, format.copy());
            // Only count changes, so 279 gets Integer.MAX_VALUE with the type 4 still in place.
            // Count then drops back to 1 for 40962 and 40963.
            format.count = Integer.MAX_VALUE;
            TiffTagTable.tagFormats.put(279, format.copy());
            format.count = 1;
            TiffTagTable.tagFormats.put(40962, format.copy());
            TiffTagTable.tagFormats.put(40963, format.copy());

            // Key 34864 gets type 3 with count 1 carried over. Keys 34865 to 34869 then get type
            // 4, still with count 1.
            format.type = 3;
            TiffTagTable.tagFormats.put(34864, format.copy());
            format.type = 4;
            TiffTagTable.tagFormats.put(34865, format.copy());
            TiffTagTable.tagFormats.put(34866, format.copy());
            TiffTagTable.tagFormats.put(34867, format.copy());
            TiffTagTable.tagFormats.put(34868, format.copy());
            TiffTagTable.tagFormats.put(34869, format.copy());

            // Every put from here on sets both fields itself, so none of these entries depends on
            // earlier settings. Key 42034 comes last, with count 4 and type 5.
            format.count = Integer.MAX_VALUE;
            format.type = 7;
            TiffTagTable.tagFormats.put(41995, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(42032, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(42033, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(42035, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(42036, format.copy());
            format.count = Integer.MAX_VALUE;
            format.type = 2;
            TiffTagTable.tagFormats.put(42037, format.copy());
            format.count = 4;
            format.type = 5;
            TiffTagTable.tagFormats.put(42034, format.copy());

            //  Tag categories
            tagCategories = new ColorSubstitutor();
            // Category 0 covers the same keys, in the same order, as the first block of the format
            // table, from 256 through 33432. Some tags have a format but no category: 273, 278,
            // 279, 513, 514, 34665, 34853 and 41483.
            tagCategories.put(256, 0x0000);
            tagCategories.put(257, 0x0000);
            tagCategories.put(258, 0x0000);
            tagCategories.put(259, 0x0000);
            tagCategories.put(262, 0x0000);
            tagCategories.put(274, 0x0000);
            tagCategories.put(277, 0x0000);
            tagCategories.put(284, 0x0000);
            tagCategories.put(530, 0x0000);
            tagCategories.put(531, 0x0000);
            tagCategories.put(282, 0x0000);
            tagCategories.put(283, 0x0000);
            tagCategories.put(296, 0x0000);
            tagCategories.put(301, 0x0000);
            tagCategories.put(318, 0x0000);
            tagCategories.put(319, 0x0000);
            tagCategories.put(529, 0x0000);
            tagCategories.put(532, 0x0000);
            tagCategories.put(306, 0x0000);
            tagCategories.put(270, 0x0000);
            tagCategories.put(271, 0x0000);
            tagCategories.put(272, 0x0000);
            tagCategories.put(305, 0x0000);
            tagCategories.put(315, 0x0000);
            tagCategories.put(33432, 0x0000);

            // Category 1 covers the larger group of keys from 33434 upward, including 42240 and
            // the 4203x keys that were given formats near the end.
            tagCategories.put(34864, 0x0001);
            tagCategories.put(34865, 0x0001);
            tagCategories.put(42240, 0x0001);

            tagCategories.put(34866, 0x0001);
            tagCategories.put(34867, 0x0001);
            tagCategories.put(34868, 0x0001);
            tagCategories.put(34869, 0x0001);

            tagCategories.put(42032, 0x0001);
            tagCategories.put(42033, 0x0001);
            tagCategories.put(42035, 0x0001);
            tagCategories.put(42036, 0x0001);
            tagCategories.put(42037, 0x0001);
            tagCategories.put(42034, 0x0001);

            tagCategories.put(36864, 0x0001);
            tagCategories.put(40960, 0x0001);
            tagCategories.put(40961, 0x0001);
            tagCategories.put(40962, 0x0001);
            tagCategories.put(40963, 0x0001);
            tagCategories.put(37121, 0x0001);
            tagCategories.put(37122, 0x0001);
            tagCategories.put(37500, 0x0001);
            tagCategories.put(37510, 0x0001);
            tagCategories.put(40964, 0x0001);
            tagCategories.put(36867, 0x0001);
            tagCategories.put(36868, 0x0001);
            tagCategories.put(37520, 0x0001);
            tagCategories.put(37521, 0x0001);
            tagCategories.put(37522, 0x0001);

            tagCategories.put(33434, 0x0001);
            tagCategories.put(33437, 0x0001);
            tagCategories.put(34850, 0x0001);
            tagCategories.put(34852, 0x0001);
            tagCategories.put(34855, 0x0001);
            tagCategories.put(34856, 0x0001);

            tagCategories.put(37377, 0x0001);
            tagCategories.put(37378, 0x0001);
            tagCategories.put(37379, 0x0001);
            tagCategories.put(37380, 0x0001);
            tagCategories.put(37381, 0x0001);
            tagCategories.put(37382, 0x0001);
            tagCategories.put(37383, 0x0001);
            tagCategories.put(37384, 0x0001);
            tagCategories.put(37385, 0x0001);
            tagCategories.put(37386, 0x0001);
            tagCategories.put(37396, 0x0001);
            tagCategories.put(41484, 0x0001);
            tagCategories.put(41486, 0x0001);
            tagCategories.put(41487, 0x0001);
            tagCategories.put(41488, 0x0001);
            tagCategories.put(41492, 0x0001);
            tagCategories.put(41493, 0x0001);
            tagCategories.put(41495, 0x0001);
            tagCategories.put(41728, 0x0001);
            tagCategories.put(41729, 0x0001);
            tagCategories.put(41730, 0x0001);
            tagCategories.put(41985, 0x0001);
            tagCategories.put(41986, 0x0001);
            tagCategories.put(41987, 0x0001);
            tagCategories.put(41988, 0x0001);
            tagCategories.put(41989, 0x0001);
            tagCategories.put(41990, 0x0001);
            tagCategories.put(41991, 0x0001);
            tagCategories.put(41992, 0x0001);
            tagCategories.put(41993, 0x0001);
            tagCategories.put(41994, 0x0001);
            tagCategories.put(41995, 0x0001);
            tagCategories.put(41996, 0x0001);
            tagCategories.put(42016, 0x0001);
            // Category 2 covers keys 0x0000 to 0x001E, that is 0 through 30. These are the same
            // keys the format table sets in decimal, listed here in no numeric order.
            tagCategories.put(0x0006, 0x0002);
            tagCategories.put(0x0005, 0x0002);
            tagCategories.put(0x001C, 0x0002);
            tagCategories.put(0x000B, 0x0002);
            tagCategories.put(0x001D, 0x0002);
            tagCategories.put(0x0018, 0x0002);
            tagCategories.put(0x0017, 0x0002);
            tagCategories.put(0x001A, 0x0002);
            tagCategories.put(0x0019, 0x0002);
            tagCategories.put(0x0014, 0x0002);
            tagCategories.put(0x0013, 0x0002);
            tagCategories.put(0x0016, 0x0002);
            tagCategories.put(0x0015, 0x0002);
            tagCategories.put(0x001E, 0x0002);
            tagCategories.put(0x0011, 0x0002);
            tagCategories.put(0x0010, 0x0002);
            tagCategories.put(0x0002, 0x0002);
            tagCategories.put(0x0001, 0x0002);
            tagCategories.put(0x0004, 0x0002);
            tagCategories.put(0x0003, 0x0002);
            tagCategories.put(0x0012, 0x0002);
            tagCategories.put(0x000A, 0x0002);
            tagCategories.put(0x001B, 0x0002);
            tagCategories.put(0x0008, 0x0002);
            tagCategories.put(0x000D, 0x0002);
            tagCategories.put(0x000C, 0x0002);
            tagCategories.put(0x0009, 0x0002);
            tagCategories.put(0x0007, 0x0002);
            tagCategories.put(0x000F, 0x0002);
            tagCategories.put(0x000E, 0x0002);
            // This is the last put of class initialization; once it has run, every caller of
            // getTagCategories sees all the entries.
            tagCategories.put(0x0000, 0x0002);
    }
}
