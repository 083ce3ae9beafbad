/*
 * Maps feature names to small integer feature ids and answers three per-id questions about those
 * ids. getFeatureIndices normalizes a name, takes its position in the tagIndex name table and
 * turns that position into zero, one or two ids; the other three methods then describe each id
 * through their own switch tables. Valid ids run from 1 to 29, and 0 is a reserved 'None' value
 * that all three per-id methods reject with IllegalStateException. Most ids come in pairs whose
 * first member is enabled by default and not exclusive, while the second is exclusive and off by
 * default; the rest stand alone. The class holds no mutable state, and the name table is built
 * once when the class loads.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

/**
 * Package-private static helper; every method is a pure lookup, so calls need no particular order.
 */
final class FeatureLookup {
    // Feature names; the index of a matched name is mapped to feature ids in getFeatureIndices.
    private static final NameTable tagIndex = new NameTable(StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }), StringSource.getInstance().decode(new byte[] { }));

    // Returns the paired feature for features that have one, otherwise 0.
    static int getCounterpart(int feature) {
        // The mapping runs one way only: a pair's first id points to its second, but the second
        // maps back to 0. For example, getCounterpart(3) is 4 while getCounterpart(4) is 0.
        switch (feature) {
            // Id 0 is treated as a caller error, not as a feature without a pair, so callers must
            // filter it out before asking.
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return 2;
            case 2:
                return 0;
            case 3:
                return 4;
            case 4:
                return 0;
            case 5:
                return 6;
            case 6:
                return 0;
            case 7:
                return 8;
            case 8:
                return 0;
            // Ids 9, 16 and 19 through 29 have no partner, which matches getFeatureIndices
            // returning them as one-element arrays.
            case 9:
                return 0;
            case 10:
                return 11;
            case 11:
                return 0;
            case 12:
                return 13;
            case 13:
                return 0;
            case 14:
                return 15;
            case 15:
                return 0;
            case 16:
                return 0;
            case 17:
                return 18;
            case 18:
                return 0;
            case 19:
                return 0;
            case 20:
                return 0;
            case 21:
                return 0;
            case 22:
                return 0;
            case 23:
                return 0;
            case 24:
                return 0;
            case 25:
                return 0;
            case 26:
                return 0;
            case 27:
                return 0;
            case 28:
                return 0;
            case 29:
                return 0;
            // Negative ids and ids above 29 fail here, in the same way as in isExclusive and
            // isEnabledByDefault.
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * Returns true for the second member of each pair and for the standalone ids 9, 19, 20 and 29.
     * The other standalone ids and every pair's first member give false.
     */
    static boolean isExclusive(int feature) {
        switch (feature) {
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return false;
            case 6:
                return true;
            case 7:
                return false;
            case 8:
                return true;
            // Id 9 has no partner but is still exclusive and off by default, like the second
            // member of a pair.
            case 9:
                return true;
            case 10:
                return false;
            case 11:
                return true;
            case 12:
                return false;
            case 13:
                return true;
            case 14:
                return false;
            case 15:
                return true;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return true;
            // Ids 19 and 20 are exclusive, 21 through 28 are not, and 29 is exclusive again;
            // nothing in this switch follows a numeric pattern.
            case 19:
                return true;
            case 20:
                return true;
            case 21:
                return false;
            case 22:
                return false;
            case 23:
                return false;
            case 24:
                return false;
            case 25:
                return false;
            case 26:
                return false;
            case 27:
                return false;
            case 28:
                return false;
            case 29:
                return true;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * Mirrors isExclusive for paired ids: the first member gives true and the second false. For
     * example, id 12 is enabled by default and id 13 is not.
     */
    static boolean isEnabledByDefault(int feature) {
        switch (feature) {
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return true;
            case 6:
                return false;
            case 7:
                return true;
            case 8:
                return false;
            // Id 9 is off by default even though it is standalone, so a standalone id does not
            // imply any particular default.
            case 9:
                return false;
            case 10:
                return true;
            case 11:
                return false;
            case 12:
                return true;
            case 13:
                return false;
            case 14:
                return true;
            case 15:
                return false;
            // Of the standalone ids, only 16 is enabled by default; 19 through 29 all give false.
            case 16:
                return true;
            case 17:
                return true;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return false;
            case 21:
                return false;
            case 22:
                return false;
            case 23:
                return false;
            case 24:
                return false;
            case 25:
                return false;
            case 26:
                return false;
            case 27:
                return false;
            case 28:
                return false;
            case 29:
                return false;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * Returns a newly allocated array on every call, so callers may change it without affecting
     * later lookups. When a pair comes back, its first element is the id that getCounterpart maps
     * to the second.
     */
    static int[] getFeatureIndices(String name) {
        // The name is passed through StringUtils2.normalize before lookup, so tagIndex is matched
        // against the normalized form, not the raw argument. The switch works on the table
        // position, not on the name itself.
        switch (tagIndex.indexOf(StringUtils2.normalize(name))) {
            // Positions 0, 1 and 2 are three table names that all resolve to the same pair.
            case 0:
            case 1:
            case 2:
                return new int[]{ 1, 2 };
            // Positions 3 and 4 yield ids 5 and 6, and positions 5 and 6 yield ids 3 and 4, so
            // table order and id order differ here. Tracing position 5: the result is {3, 4},
            // getCounterpart(3) is 4, isEnabledByDefault(3) is true and isExclusive(4) is true.
            case 3:
            case 4:
                return new int[]{ 5, 6 };
            case 5:
            case 6:
                return new int[]{ 3, 4 };
            case 7:
            case 8:
                return new int[]{ 7, 8 };
            // From here the results switch between pairs and single ids; a single id is returned
            // when that feature has no counterpart.
            case 9:
            case 10:
                return new int[]{ 9 };
            case 11:
            case 12:
                return new int[]{ 10, 11 };
            case 13:
            case 14:
                return new int[]{ 12, 13 };
            case 15:
            case 16:
                return new int[]{ 14, 15 };
            case 17:
            case 18:
                return new int[]{ 16 };
            case 19:
            case 20:
                return new int[]{ 17, 18 };
            case 21:
            case 22:
                return new int[]{ 19 };
            case 23:
            case 24:
                return new int[]{ 20 };
            case 25:
            case 26:
                return new int[]{ 21 };
            case 27:
            case 28:
                return new int[]{ 22 };
            case 29:
            case 30:
                return new int[]{ 23 };
            case 31:
            case 32:
                return new int[]{ 24 };
            case 33:
            case 34:
                return new int[]{ 25 };
            // Three table positions resolve to id 26, the only single id reached by more than two
            // names.
            case 35:
            case 36:
            case 37:
                return new int[]{ 26 };
            case 38:
            case 39:
                return new int[]{ 27 };
            case 40:
            case 41:
                return new int[]{ 28 };
            case 42:
            case 43:
                return new int[]{ 29 };
            // Every position outside 0 to 43 yields an empty array and not an exception, so a
            // caller can iterate the result without checking it first. The id 0 'None' value is
            // never produced by this method.
            default:
                return new int[0];
        }
    }
}
