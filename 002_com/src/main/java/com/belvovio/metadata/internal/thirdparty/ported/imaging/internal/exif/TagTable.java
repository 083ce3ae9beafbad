/*
 * Holds two static lookup tables keyed by numeric EXIF tag id: one gives each tag a TagInfo with
 * its value type code and count limit, the other gives the IFD group index the tag is placed in.
 * Both maps are filled once, by the static initializer, when the class is first initialized, and
 * the class itself never changes them afterwards. TagInfo is a small value struct with copy, clone
 * and contents-based equality, so entries can be duplicated and compared by their two fields
 * rather than by identity.
 */
package com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.exif;

import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.types.StructBase;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.collections.Generic.ItemMap;

/**
 * Package-private holder of the static tables; callers read a tag's TagInfo from tagInfos and its
 * group from ifdByTag by looking up the same tag id in both maps.
 */
class TagTable {

  // Tag id -> index of the IFD group the tag belongs to (0, 1 or 2).
  public static ItemMap<Integer, Integer> ifdByTag;
  // Tag id -> value type and maximum value count.
  public static final ItemMap<Integer, TagInfo> tagInfos;

  static {
    // tagInfos is final and is assigned only here, so the static block is the single place where
    // the type and count table is built.
    tagInfos = new ItemMap<Integer, TagInfo>();

    // Each entry pairs a tag id with a TagInfo built as (type, count); for example, tag 258 gets
    // type code 3 with a count of 3, while tag 0 gets type code 1 with a count of 4.
    tagInfos.addItem(42240, new TagInfo(5, 1));
    tagInfos.addItem(41996, new TagInfo(3, 1));
    tagInfos.addItem(256, new TagInfo(4, 1));
    tagInfos.addItem(257, new TagInfo(4, 1));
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
    tagInfos.addItem(301, new TagInfo(3, 768));
    tagInfos.addItem(318, new TagInfo(5, 2));
    tagInfos.addItem(319, new TagInfo(5, 6));
    tagInfos.addItem(529, new TagInfo(5, 3));
    tagInfos.addItem(532, new TagInfo(5, 6));
    tagInfos.addItem(306, new TagInfo(2, 20));
    // Integer.MAX_VALUE is the largest int, so no int value count can exceed it; entries using it
    // set no effective upper limit on their count.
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
    // Tag ids 0 through 30 all appear in this run of entries, and each of them is mapped to group
    // 2 further down.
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
    // Tags 273, 278, 279, 513, 514, 34665, 34853 and 41483 have entries in tagInfos but none in
    // ifdByTag, so they carry type and count data without a group index.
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

    // The group table is built after tagInfos, but neither map reads the other here, so swapping
    // the two blocks would not change either map's contents.
    ifdByTag = new ItemMap<Integer, Integer>();

    // Group 0 entries; each id here is in the 256 to 532 range or is 33432, and every one also has
    // a TagInfo above.
    ifdByTag.addItem(256, 0);
    ifdByTag.addItem(257, 0);
    ifdByTag.addItem(258, 0);
    ifdByTag.addItem(259, 0);
    ifdByTag.addItem(262, 0);
    ifdByTag.addItem(274, 0);
    ifdByTag.addItem(277, 0);
    ifdByTag.addItem(284, 0);
    ifdByTag.addItem(530, 0);
    ifdByTag.addItem(531, 0);
    ifdByTag.addItem(282, 0);
    ifdByTag.addItem(283, 0);
    ifdByTag.addItem(296, 0);
    ifdByTag.addItem(301, 0);
    ifdByTag.addItem(318, 0);
    ifdByTag.addItem(319, 0);
    ifdByTag.addItem(529, 0);
    ifdByTag.addItem(532, 0);
    ifdByTag.addItem(306, 0);
    ifdByTag.addItem(270, 0);
    ifdByTag.addItem(271, 0);
    ifdByTag.addItem(272, 0);
    ifdByTag.addItem(305, 0);
    ifdByTag.addItem(315, 0);
    ifdByTag.addItem(33432, 0);

    // Group 1 entries; these are the larger ids, from 33434 up to 42240.
    ifdByTag.addItem(34864, 1);
    ifdByTag.addItem(34865, 1);
    ifdByTag.addItem(42240, 1);
    ifdByTag.addItem(34866, 1);
    ifdByTag.addItem(34867, 1);
    ifdByTag.addItem(34868, 1);
    ifdByTag.addItem(34869, 1);
    ifdByTag.addItem(42032, 1);
    ifdByTag.addItem(42033, 1);
    ifdByTag.addItem(42035, 1);
    ifdByTag.addItem(42036, 1);
    ifdByTag.addItem(42037, 1);
    ifdByTag.addItem(42034, 1);
    ifdByTag.addItem(36864, 1);
    ifdByTag.addItem(40960, 1);
    ifdByTag.addItem(40961, 1);
    ifdByTag.addItem(40962, 1);
    ifdByTag.addItem(40963, 1);
    ifdByTag.addItem(37121, 1);
    ifdByTag.addItem(37122, 1);
    ifdByTag.addItem(37500, 1);
    ifdByTag.addItem(37510, 1);
    ifdByTag.addItem(40964, 1);
    ifdByTag.addItem(36867, 1);
    ifdByTag.addItem(36868, 1);
    ifdByTag.addItem(37520, 1);
    ifdByTag.addItem(37521, 1);
    ifdByTag.addItem(37522, 1);
    ifdByTag.addItem(33434, 1);
    ifdByTag.addItem(33437, 1);
    ifdByTag.addItem(34850, 1);
    ifdByTag.addItem(34852, 1);
    ifdByTag.addItem(34855, 1);
    ifdByTag.addItem(34856, 1);
    ifdByTag.addItem(37377, 1);
    ifdByTag.addItem(37378, 1);
    ifdByTag.addItem(37379, 1);
    ifdByTag.addItem(37380, 1);
    ifdByTag.addItem(37381, 1);
    ifdByTag.addItem(37382, 1);
    ifdByTag.addItem(37383, 1);
    ifdByTag.addItem(37384, 1);
    ifdByTag.addItem(37385, 1);
    ifdByTag.addItem(37386, 1);
    ifdByTag.addItem(37396, 1);
    ifdByTag.addItem(41484, 1);
    ifdByTag.addItem(41486, 1);
    ifdByTag.addItem(41487, 1);
    ifdByTag.addItem(41488, 1);
    ifdByTag.addItem(41492, 1);
    ifdByTag.addItem(41493, 1);
    ifdByTag.addItem(41495, 1);
    ifdByTag.addItem(41728, 1);
    ifdByTag.addItem(41729, 1);
    ifdByTag.addItem(41730, 1);
    ifdByTag.addItem(41985, 1);
    ifdByTag.addItem(41986, 1);
    ifdByTag.addItem(41987, 1);
    ifdByTag.addItem(41988, 1);
    ifdByTag.addItem(41989, 1);
    ifdByTag.addItem(41990, 1);
    ifdByTag.addItem(41991, 1);
    ifdByTag.addItem(41992, 1);
    ifdByTag.addItem(41993, 1);
    ifdByTag.addItem(41994, 1);
    ifdByTag.addItem(41995, 1);
    ifdByTag.addItem(41996, 1);
    ifdByTag.addItem(42016, 1);

    // Group 2 entries cover every id from 0 to 30, listed out of numeric order; order does not
    // matter because lookups go by key.
    ifdByTag.addItem(6, 2);
    ifdByTag.addItem(5, 2);
    ifdByTag.addItem(28, 2);
    ifdByTag.addItem(11, 2);
    ifdByTag.addItem(29, 2);
    ifdByTag.addItem(24, 2);
    ifdByTag.addItem(23, 2);
    ifdByTag.addItem(26, 2);
    ifdByTag.addItem(25, 2);
    ifdByTag.addItem(20, 2);
    ifdByTag.addItem(19, 2);
    ifdByTag.addItem(22, 2);
    ifdByTag.addItem(21, 2);
    ifdByTag.addItem(30, 2);
    ifdByTag.addItem(17, 2);
    ifdByTag.addItem(16, 2);
    ifdByTag.addItem(2, 2);
    ifdByTag.addItem(1, 2);
    ifdByTag.addItem(4, 2);
    ifdByTag.addItem(3, 2);
    ifdByTag.addItem(18, 2);
    ifdByTag.addItem(10, 2);
    ifdByTag.addItem(27, 2);
    ifdByTag.addItem(8, 2);
    ifdByTag.addItem(13, 2);
    ifdByTag.addItem(12, 2);
    ifdByTag.addItem(9, 2);
    ifdByTag.addItem(7, 2);
    ifdByTag.addItem(15, 2);
    ifdByTag.addItem(14, 2);
    ifdByTag.addItem(0, 2);
  }

  /**
   * A value pair of type code and count, extending StructBase so it can take part in that base
   * type's Clone and CloneTo contract.
   */
  static class TagInfo extends StructBase {
    /**
     * Leaves count and type at the int default of 0; copy relies on this constructor and then
     * overwrites both fields.
     */
    public TagInfo() {
    }

    /**
     * Stores the arguments as given, with no range checks; the table above passes small type codes
     * and counts from 1 up to Integer.MAX_VALUE.
     */
    public TagInfo(int type, int count) {
      this.type = type;
      this.count = count;
    }

    public int count;
    public int type;

    /**
     * Overwrites both fields of target in place; a null target throws NullPointerException on the
     * first assignment.
     */
    public void copyTo(TagInfo target) {
      target.count = this.count;
      target.type = this.type;
    }

    /**
     * Returns a new, independent instance, so later changes to either object's public fields do
     * not affect the other.
     */
    public TagInfo copy() {
      TagInfo result = new TagInfo();
      this.copyTo(result);
      return result;
    }

    /**
     * Same result as copy; the return type is Object, so callers must cast the result back to
     * TagInfo.
     */
    @Override
    public Object clone() {
      return this.copy();
    }

    /**
     * Two instances match only when both count and type are equal; this is the field comparison
     * that equals and hashCode must stay consistent with.
     */
    private boolean matches(TagInfo other) {
      return other.count == this.count && other.type == this.type;
    }

    @Override
    public boolean equals(Object obj) {
      // With assertions enabled, a null argument fails here with AssertionError; with them
      // disabled, the next check returns false.
      assert obj != null;
      if (ObjectHelper.referenceEquals(null, obj)) {
        return false;
      }
      if (ObjectHelper.referenceEquals(this, obj)) {
        return true;
      }
      // The instanceof test keeps the cast below from throwing for objects of other classes; a
      // subclass instance passes it and is compared on its two fields alone.
      if (!(obj instanceof TagInfo)) {
        return false;
      }
      return this.matches((TagInfo) obj);
    }

    @Override
    public int hashCode() {
      // Combines the same two fields that equals compares, so equal instances always hash alike;
      // for TagInfo(3, 1) this gives 31 * 1 + 3 = 34, and for a count of Integer.MAX_VALUE with
      // type 2 the int product wraps, giving 2147483619.
      return (31 * this.count) + this.type;
    }

    /**
     * StructBase's Clone contract is met the same way as clone, by delegating to copy.
     */
    @Override
    public Object Clone() {
      return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
      // The cast means a target that is not a TagInfo throws ClassCastException before any field
      // is written.
      this.copyTo((TagInfo) target);
    }
  }
}
