/*
 * Holds two static lookup tables keyed by integer tag id, both filled once in the class's static
 * initializer. tagInfos maps every listed id to a TagInfo pair of type code and count, and
 * tagGroups maps ids to a group number 0, 1 or 2. Callers in the package read the two public maps
 * directly, and nothing in this class adds to them after initialization. TagInfo is a small
 * mutable value holder whose equality and hash depend only on its two ints. Its copy, clone and
 * Clone all produce an independent instance through copyTo.
 */
package com.belvovio.metadata.internal.tiff2;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.shared.imaging.system.collections.generic.Dictionary2;

/**
 * Package-private and without methods of its own, so its only behavior is the static
 * initialization of the two maps and the TagInfo helpers.
 */
class TiffTagTable {
    /**
     * Unlike tagInfos this field is not final and is only assigned inside the static block. In the
     * entries given there the group follows the id range: ids 0 to 30 are group 2, ids from 256 to
     * 532 plus 33432 are group 0, and ids from 33434 upward are group 1.
     */
    public static Dictionary2<Integer, Integer> tagGroups;
    /**
     * Created by its own field initializer. Java runs static initializers in textual order, so
     * this map already exists when the static block below starts calling addItem on it.
     */
    public static final Dictionary2<Integer, TagInfo> tagInfos = new Dictionary2<>();

    static {
        // Each entry is built as TagInfo(type, count), so for id 42240 the type is 5 and the count
        // is 1. Insertion order does not follow id order (42240 and 41996 come before 256), and
        // nothing in this class depends on that order.
        tagInfos.addItem(Integer.valueOf(42240), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41996), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(256), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(257), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(258), new TagInfo(3, 3));
        tagInfos.addItem(Integer.valueOf(259), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(262), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(274), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(277), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(284), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(530), new TagInfo(3, 2));
        tagInfos.addItem(Integer.valueOf(531), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(282), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(283), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(296), new TagInfo(3, 1));
        // 768 is the largest fixed count in the table; apart from it, fixed counts run from 1 to
        // 33.
        tagInfos.addItem(Integer.valueOf(301), new TagInfo(3, 768));
        tagInfos.addItem(Integer.valueOf(318), new TagInfo(5, 2));
        tagInfos.addItem(Integer.valueOf(319), new TagInfo(5, 6));
        tagInfos.addItem(Integer.valueOf(529), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(532), new TagInfo(5, 6));
        tagInfos.addItem(Integer.valueOf(306), new TagInfo(2, 20));
        // From here some entries use Integer.MAX_VALUE as the count instead of a small fixed
        // number. In TagInfo.hashCode that value overflows int arithmetic, as worked out there.
        tagInfos.addItem(Integer.valueOf(270), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(271), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(272), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(305), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(315), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(33432), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(36864), new TagInfo(7, 4));
        tagInfos.addItem(Integer.valueOf(40960), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(40961), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(37121), new TagInfo(7, 4));
        tagInfos.addItem(Integer.valueOf(37122), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(37500), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(37510), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(40964), new TagInfo(2, 13));
        tagInfos.addItem(Integer.valueOf(36867), new TagInfo(2, 20));
        tagInfos.addItem(Integer.valueOf(36868), new TagInfo(2, 20));
        tagInfos.addItem(Integer.valueOf(37520), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(37521), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(37522), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(37377), new TagInfo(10, 1));
        tagInfos.addItem(Integer.valueOf(37378), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(37379), new TagInfo(10, 1));
        tagInfos.addItem(Integer.valueOf(37380), new TagInfo(10, 1));
        tagInfos.addItem(Integer.valueOf(37381), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(33434), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(33437), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(34850), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(34852), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(34855), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34856), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(37382), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(37383), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(37384), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(37385), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(37386), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(37396), new TagInfo(3, 4));
        // 41483 has a TagInfo entry but is not among the tagGroups entries, unlike its neighbours
        // 41484 and 41486.
        tagInfos.addItem(Integer.valueOf(41483), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41484), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(41486), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41487), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41488), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41492), new TagInfo(3, 2));
        tagInfos.addItem(Integer.valueOf(41493), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41495), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41728), new TagInfo(7, 1));
        tagInfos.addItem(Integer.valueOf(41729), new TagInfo(7, 1));
        tagInfos.addItem(Integer.valueOf(41730), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(41985), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41986), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41987), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41988), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(41989), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41990), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41991), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41992), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41993), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(41994), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(42016), new TagInfo(2, 33));
        // Ids 0 through 30 are each added once in this run, and every one of them also appears in
        // tagGroups with group 2. A few pairs are added out of numeric order (24 before 23, 26
        // before 25, 30 before 29).
        tagInfos.addItem(Integer.valueOf(0), new TagInfo(1, 4));
        tagInfos.addItem(Integer.valueOf(1), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(2), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(3), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(4), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(5), new TagInfo(1, 1));
        tagInfos.addItem(Integer.valueOf(6), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(7), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(8), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(9), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(10), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(11), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(12), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(13), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(14), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(15), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(16), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(17), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(18), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(19), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(20), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(21), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(22), new TagInfo(5, 3));
        tagInfos.addItem(Integer.valueOf(24), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(23), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(26), new TagInfo(5, 1));
        tagInfos.addItem(Integer.valueOf(25), new TagInfo(2, 2));
        tagInfos.addItem(Integer.valueOf(27), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(28), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(30), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(29), new TagInfo(2, 11));
        // 273, 513, 514, 34665, 34853, 278 and 279, added from here on, have TagInfo entries but
        // no tagGroups entry. A group lookup for them, as for 41483, finds nothing in tagGroups.
        tagInfos.addItem(Integer.valueOf(273), new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(513), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(514), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34665), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34853), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(278), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(279), new TagInfo(4, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(40962), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(40963), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34864), new TagInfo(3, 1));
        tagInfos.addItem(Integer.valueOf(34865), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34866), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34867), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34868), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(34869), new TagInfo(4, 1));
        tagInfos.addItem(Integer.valueOf(41995), new TagInfo(7, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42032), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42033), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42035), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42036), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42037), new TagInfo(2, Integer.MAX_VALUE));
        tagInfos.addItem(Integer.valueOf(42034), new TagInfo(5, 4));
        // Tag id to the group (0, 1 or 2) the tag belongs to.
        tagGroups = new Dictionary2<>();
        // Group 0 run: the ids from 256 to 532 that appear in tagInfos, except 273, 278, 279, 513
        // and 514, plus 33432.
        tagGroups.addItem(Integer.valueOf(256), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(257), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(258), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(259), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(262), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(274), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(277), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(284), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(530), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(531), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(282), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(283), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(296), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(301), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(318), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(319), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(529), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(532), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(306), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(270), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(271), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(272), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(305), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(315), Integer.valueOf(0));
        tagGroups.addItem(Integer.valueOf(33432), Integer.valueOf(0));
        // Group 1 run: every id here is 33434 or higher, with 42240 and the 4203x ids mixed in out
        // of numeric order.
        tagGroups.addItem(Integer.valueOf(34864), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34865), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42240), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34866), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34867), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34868), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34869), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42032), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42033), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42035), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42036), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42037), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42034), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(36864), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(40960), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(40961), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(40962), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(40963), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37121), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37122), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37500), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37510), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(40964), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(36867), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(36868), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37520), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37521), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37522), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(33434), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(33437), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34850), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34852), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34855), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(34856), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37377), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37378), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37379), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37380), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37381), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37382), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37383), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37384), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37385), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37386), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(37396), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41484), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41486), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41487), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41488), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41492), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41493), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41495), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41728), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41729), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41730), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41985), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41986), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41987), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41988), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41989), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41990), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41991), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41992), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41993), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41994), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41995), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(41996), Integer.valueOf(1));
        tagGroups.addItem(Integer.valueOf(42016), Integer.valueOf(1));
        // Group 2 run: exactly the ids 0 to 30, the same set as the small-id block in tagInfos,
        // added in a shuffled order.
        tagGroups.addItem(Integer.valueOf(6), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(5), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(28), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(11), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(29), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(24), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(23), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(26), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(25), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(20), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(19), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(22), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(21), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(30), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(17), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(16), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(2), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(1), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(4), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(3), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(18), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(10), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(27), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(8), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(13), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(12), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(9), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(7), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(15), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(14), Integer.valueOf(2));
        tagGroups.addItem(Integer.valueOf(0), Integer.valueOf(2));
    }

    /**
     * One table entry, a type code and a count. Equality and hash are based on both values rather
     * than on identity, so two separately built instances with the same pair compare equal.
     */
    static class TagInfo extends ObjectBase {
        /**
         * Fields are declared count then type, the opposite of the two-argument constructor's
         * parameter order.
         */
        public int count;
        public int type;

        /**
         * Leaves both fields at 0; copy uses it as the blank target that copyTo then fills.
         */
        public TagInfo() {
        }

        /**
         * Arguments are type first, then count: TagInfo(3, 768) gives type 3 and count 768, and
         * TagInfo(5, 1) gives type 5 and count 1.
         */
        public TagInfo(int type, int count) {
            this.type = type;
            this.count = count;
        }

        /**
         * Overwrites both fields of dest with this object's values. A null dest throws
         * NullPointerException on the first assignment, before anything changes.
         */
        public void copyTo(TagInfo dest) {
            dest.count = this.count;
            dest.type = this.type;
        }

        /**
         * The fields are public and mutable, so returning a fresh instance lets a caller change
         * the result without altering this object, for example one that was passed to addItem for
         * tagInfos.
         */
        public TagInfo copy() {
            TagInfo dest = new TagInfo();
            copyTo(dest);
            return dest;
        }

        /**
         * Builds the copy through a constructor instead of super.clone. TagInfo therefore does not
         * have to implement Cloneable, and no CloneNotSupportedException can come from here.
         */
        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares only the two ints. It assumes other is non-null, which equals ensures because
         * instanceof is false for null before this is reached.
         */
        private boolean equalsTag(TagInfo other) {
            return other.count == this.count && other.type == this.type;
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;
            if (ObjectEquality.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, other)) {
                return true;
            }
            // instanceof also accepts subclasses of TagInfo, so a subclass instance with the same
            // type and count compares equal to a plain TagInfo.
            if (!(other instanceof TagInfo)) {
                return false;
            }
            return equalsTag((TagInfo) other);
        }

        @Override
        public int hashCode() {
            return (this.count * 31) + this.type;
        }

        /**
         * Overrides a Clone declared in a supertype and returns the same kind of fresh copy as
         * clone, so either method may be used.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }
}
