/*
 * Groups the bundled engine's BarcodeType constants into fixed static arrays, and answers whether
 * a given FeatureSet contains any type from a named group. Each predicate is a single containsAny
 * call on the caller's FeatureSet, passing either an inline list of constants or one of the
 * arrays. The class keeps no state besides those arrays, so the predicates can be called in any
 * order. isKnownType combines eight of the predicates with OR. A null FeatureSet makes every
 * predicate throw NullPointerException when it calls containsAny.
 */
package com.belvovio.metadata.internal.c.a.b.internal.barcodefilters;

import com.belvovio.metadata.internal.bundled.barcode.engine.barcoderecognition.BarcodeType;
import com.belvovio.metadata.internal.bundled.barcode.engine.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.bundled.barcode.engine.barcoderecognition.FeatureSet;

/**
 * Barcode types groups list
 *
 * @ignore
 */
public class BarcodeTypeGroups {
    /**
     * Holds 84 entries: every LINEAR_1–51, TWO_DIMENSIONAL_1–25 and POSTAL_1–7 constant, plus
     * SPECIAL. The order is mixed rather than grouped by family, so code that walks this array
     * sees the types in exactly this sequence. A new constant that should count as supported must
     * be added here as well as to its family array below.
     */
    public static final BarcodeType[] supportedTypes = new BarcodeType[]{
            BarcodeTypes.POSTAL_3, BarcodeTypes.TWO_DIMENSIONAL_2, BarcodeTypes.TWO_DIMENSIONAL_1, BarcodeTypes.LINEAR_1,
            BarcodeTypes.LINEAR_2, BarcodeTypes.LINEAR_3, BarcodeTypes.LINEAR_4, BarcodeTypes.LINEAR_5,
            BarcodeTypes.LINEAR_6, BarcodeTypes.LINEAR_7, BarcodeTypes.LINEAR_8, BarcodeTypes.LINEAR_9,
            BarcodeTypes.TWO_DIMENSIONAL_3, BarcodeTypes.LINEAR_10, BarcodeTypes.LINEAR_11, BarcodeTypes.LINEAR_12,
            BarcodeTypes.LINEAR_13, BarcodeTypes.LINEAR_14, BarcodeTypes.LINEAR_15, BarcodeTypes.LINEAR_16,
            BarcodeTypes.LINEAR_17, BarcodeTypes.LINEAR_18, BarcodeTypes.LINEAR_19, BarcodeTypes.LINEAR_20,
            BarcodeTypes.LINEAR_21, BarcodeTypes.TWO_DIMENSIONAL_4, BarcodeTypes.LINEAR_22, BarcodeTypes.LINEAR_23,
            BarcodeTypes.POSTAL_4, BarcodeTypes.LINEAR_24, BarcodeTypes.LINEAR_25, BarcodeTypes.TWO_DIMENSIONAL_5,
            BarcodeTypes.TWO_DIMENSIONAL_6, BarcodeTypes.POSTAL_1, BarcodeTypes.POSTAL_2, BarcodeTypes.LINEAR_26,
            BarcodeTypes.TWO_DIMENSIONAL_7, BarcodeTypes.TWO_DIMENSIONAL_8, BarcodeTypes.POSTAL_5, BarcodeTypes.POSTAL_6,
            BarcodeTypes.LINEAR_27, BarcodeTypes.LINEAR_28, BarcodeTypes.LINEAR_29, BarcodeTypes.LINEAR_30,
            BarcodeTypes.LINEAR_31, BarcodeTypes.LINEAR_32, BarcodeTypes.LINEAR_33, BarcodeTypes.LINEAR_34,
            BarcodeTypes.TWO_DIMENSIONAL_9, BarcodeTypes.LINEAR_35, BarcodeTypes.LINEAR_36, BarcodeTypes.LINEAR_37,
            BarcodeTypes.LINEAR_38, BarcodeTypes.LINEAR_39, BarcodeTypes.LINEAR_40, BarcodeTypes.LINEAR_41,
            BarcodeTypes.LINEAR_42, BarcodeTypes.LINEAR_43, BarcodeTypes.LINEAR_44, BarcodeTypes.TWO_DIMENSIONAL_10,
            BarcodeTypes.TWO_DIMENSIONAL_11, BarcodeTypes.TWO_DIMENSIONAL_12, BarcodeTypes.SPECIAL, BarcodeTypes.LINEAR_45,
            BarcodeTypes.LINEAR_46, BarcodeTypes.TWO_DIMENSIONAL_13, BarcodeTypes.POSTAL_7, BarcodeTypes.LINEAR_47,
            BarcodeTypes.LINEAR_48, BarcodeTypes.LINEAR_49, BarcodeTypes.TWO_DIMENSIONAL_15, BarcodeTypes.TWO_DIMENSIONAL_16,
            BarcodeTypes.TWO_DIMENSIONAL_17, BarcodeTypes.LINEAR_50, BarcodeTypes.LINEAR_51, BarcodeTypes.TWO_DIMENSIONAL_18,
            BarcodeTypes.TWO_DIMENSIONAL_19, BarcodeTypes.TWO_DIMENSIONAL_20, BarcodeTypes.TWO_DIMENSIONAL_14, BarcodeTypes.TWO_DIMENSIONAL_21,
            BarcodeTypes.TWO_DIMENSIONAL_22, BarcodeTypes.TWO_DIMENSIONAL_23, BarcodeTypes.TWO_DIMENSIONAL_24, BarcodeTypes.TWO_DIMENSIONAL_25,
    };

    /**
     * Lists LINEAR_1 through LINEAR_51 in ascending order, 51 entries. matchesLinearSet reads this
     * array, so adding or removing an entry changes that predicate's result.
     */
    public static final BarcodeType[] linearTypes = new BarcodeType[]{
            BarcodeTypes.LINEAR_1, BarcodeTypes.LINEAR_2, BarcodeTypes.LINEAR_3, BarcodeTypes.LINEAR_4,
            BarcodeTypes.LINEAR_5, BarcodeTypes.LINEAR_6, BarcodeTypes.LINEAR_7, BarcodeTypes.LINEAR_8,
            BarcodeTypes.LINEAR_9, BarcodeTypes.LINEAR_10, BarcodeTypes.LINEAR_11, BarcodeTypes.LINEAR_12,
            BarcodeTypes.LINEAR_13, BarcodeTypes.LINEAR_14, BarcodeTypes.LINEAR_15, BarcodeTypes.LINEAR_16,
            BarcodeTypes.LINEAR_17, BarcodeTypes.LINEAR_18, BarcodeTypes.LINEAR_19, BarcodeTypes.LINEAR_20,
            BarcodeTypes.LINEAR_21, BarcodeTypes.LINEAR_22, BarcodeTypes.LINEAR_23, BarcodeTypes.LINEAR_24,
            BarcodeTypes.LINEAR_25, BarcodeTypes.LINEAR_26, BarcodeTypes.LINEAR_27, BarcodeTypes.LINEAR_28,
            BarcodeTypes.LINEAR_29, BarcodeTypes.LINEAR_30, BarcodeTypes.LINEAR_31, BarcodeTypes.LINEAR_32,
            BarcodeTypes.LINEAR_33, BarcodeTypes.LINEAR_34, BarcodeTypes.LINEAR_35, BarcodeTypes.LINEAR_36,
            BarcodeTypes.LINEAR_37, BarcodeTypes.LINEAR_38, BarcodeTypes.LINEAR_39, BarcodeTypes.LINEAR_40,
            BarcodeTypes.LINEAR_41, BarcodeTypes.LINEAR_42, BarcodeTypes.LINEAR_43, BarcodeTypes.LINEAR_44,
            BarcodeTypes.LINEAR_45, BarcodeTypes.LINEAR_46, BarcodeTypes.LINEAR_47, BarcodeTypes.LINEAR_48,
            BarcodeTypes.LINEAR_49, BarcodeTypes.LINEAR_50, BarcodeTypes.LINEAR_51,
    };

    /**
     * Lists TWO_DIMENSIONAL_1 through TWO_DIMENSIONAL_25 in order. None of the predicates in this
     * class reads this array directly.
     */
    public static final BarcodeType[] twoDimensionalTypes = new BarcodeType[]{
            BarcodeTypes.TWO_DIMENSIONAL_1, BarcodeTypes.TWO_DIMENSIONAL_2, BarcodeTypes.TWO_DIMENSIONAL_3, BarcodeTypes.TWO_DIMENSIONAL_4,
            BarcodeTypes.TWO_DIMENSIONAL_5, BarcodeTypes.TWO_DIMENSIONAL_6, BarcodeTypes.TWO_DIMENSIONAL_7, BarcodeTypes.TWO_DIMENSIONAL_8,
            BarcodeTypes.TWO_DIMENSIONAL_9, BarcodeTypes.TWO_DIMENSIONAL_10, BarcodeTypes.TWO_DIMENSIONAL_11, BarcodeTypes.TWO_DIMENSIONAL_12,
            BarcodeTypes.TWO_DIMENSIONAL_13, BarcodeTypes.TWO_DIMENSIONAL_14, BarcodeTypes.TWO_DIMENSIONAL_15, BarcodeTypes.TWO_DIMENSIONAL_16,
            BarcodeTypes.TWO_DIMENSIONAL_17, BarcodeTypes.TWO_DIMENSIONAL_18, BarcodeTypes.TWO_DIMENSIONAL_19, BarcodeTypes.TWO_DIMENSIONAL_20,
            BarcodeTypes.TWO_DIMENSIONAL_21, BarcodeTypes.TWO_DIMENSIONAL_22, BarcodeTypes.TWO_DIMENSIONAL_23, BarcodeTypes.TWO_DIMENSIONAL_24,
            BarcodeTypes.TWO_DIMENSIONAL_25,
    };

    /**
     * Lists POSTAL_1 through POSTAL_7. matchesPostalSet is the only reader here.
     */
    public static final BarcodeType[] postalTypes = new BarcodeType[]{
            BarcodeTypes.POSTAL_1, BarcodeTypes.POSTAL_2, BarcodeTypes.POSTAL_3, BarcodeTypes.POSTAL_4,
            BarcodeTypes.POSTAL_5, BarcodeTypes.POSTAL_6, BarcodeTypes.POSTAL_7,
    };

    /**
     * A mixed subset of linear, two-dimensional and postal constants; POSTAL_6 is absent, for
     * example. This array is separate from isStackedType, which checks its own inline list
     * (TWO_DIMENSIONAL_3, 16 and 19). Editing one of them does not change the other.
     */
    public static final BarcodeType[] stackedTypes = new BarcodeType[]{
            BarcodeTypes.LINEAR_7, BarcodeTypes.LINEAR_6, BarcodeTypes.LINEAR_33, BarcodeTypes.LINEAR_4,
            BarcodeTypes.LINEAR_5, BarcodeTypes.LINEAR_13, BarcodeTypes.LINEAR_14, BarcodeTypes.LINEAR_12,
            BarcodeTypes.LINEAR_31, BarcodeTypes.LINEAR_18, BarcodeTypes.LINEAR_1, BarcodeTypes.LINEAR_17,
            BarcodeTypes.LINEAR_30, BarcodeTypes.LINEAR_16, BarcodeTypes.LINEAR_21, BarcodeTypes.LINEAR_20,
            BarcodeTypes.TWO_DIMENSIONAL_3, BarcodeTypes.TWO_DIMENSIONAL_9, BarcodeTypes.TWO_DIMENSIONAL_7, BarcodeTypes.TWO_DIMENSIONAL_11,
            BarcodeTypes.TWO_DIMENSIONAL_8, BarcodeTypes.TWO_DIMENSIONAL_1, BarcodeTypes.TWO_DIMENSIONAL_5, BarcodeTypes.TWO_DIMENSIONAL_4,
            BarcodeTypes.TWO_DIMENSIONAL_10, BarcodeTypes.POSTAL_3, BarcodeTypes.POSTAL_2, BarcodeTypes.POSTAL_1,
            BarcodeTypes.POSTAL_4, BarcodeTypes.POSTAL_5, BarcodeTypes.POSTAL_7, BarcodeTypes.LINEAR_35,
            BarcodeTypes.LINEAR_36, BarcodeTypes.LINEAR_37, BarcodeTypes.LINEAR_38, BarcodeTypes.LINEAR_42,
            BarcodeTypes.LINEAR_43,
    };


    /**
     * True when the set contains one of TWO_DIMENSIONAL_1–9, 11–20, 24 or 25, which is the union
     * of the eight predicates it ORs. TWO_DIMENSIONAL_10, 21, 22 and 23, SPECIAL, and every
     * LINEAR_ and POSTAL_ constant fall outside that union. Evaluation stops at the first
     * predicate that returns true. Example: a set holding only TWO_DIMENSIONAL_12 gets false from
     * the first seven calls and true from isSingleCodeType.
     */
    public static boolean isKnownType(FeatureSet featureSet) {
        return BarcodeTypeGroups.isMatrixType(featureSet) || BarcodeTypeGroups.isRowType(featureSet) || BarcodeTypeGroups.isStackedType(featureSet) || BarcodeTypeGroups.isAztecType(featureSet) || BarcodeTypeGroups.isLinearType(featureSet) || BarcodeTypeGroups.isPairType(featureSet) || BarcodeTypeGroups.isSingleCodeType(featureSet) || BarcodeTypeGroups.isQrLikeType(featureSet);
    }

    /**
     * Checks SPECIAL alone; isKnownType does not call this predicate.
     */
    public static boolean isSpecialType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.SPECIAL);
    }

    /**
     * True for any of TWO_DIMENSIONAL_1, 2, 15 or 18. This is the first check isKnownType tries.
     */
    public static boolean isMatrixType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_1, BarcodeTypes.TWO_DIMENSIONAL_2, BarcodeTypes.TWO_DIMENSIONAL_15, BarcodeTypes.TWO_DIMENSIONAL_18);
    }

    /**
     * Despite the name, it tests only two-dimensional constants (7, 8, 11, 17, 20 and 25), not the
     * LINEAR_ family. Use matchesLinearSet to check for LINEAR_ constants.
     */
    public static boolean isLinearType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_7, BarcodeTypes.TWO_DIMENSIONAL_8, BarcodeTypes.TWO_DIMENSIONAL_11, BarcodeTypes.TWO_DIMENSIONAL_17, BarcodeTypes.TWO_DIMENSIONAL_20, BarcodeTypes.TWO_DIMENSIONAL_25);
    }

    /**
     * Covers TWO_DIMENSIONAL_3, 16 and 19. This is a narrower set than the stackedTypes array.
     */
    public static boolean isStackedType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_3, BarcodeTypes.TWO_DIMENSIONAL_16, BarcodeTypes.TWO_DIMENSIONAL_19);
    }

    /**
     * Matches TWO_DIMENSIONAL_9 only.
     */
    public static boolean isAztecType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_9);
    }

    /**
     * Matches TWO_DIMENSIONAL_4 or 5. isKnownType calls this second, right after isMatrixType.
     */
    public static boolean isRowType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_4, BarcodeTypes.TWO_DIMENSIONAL_5);
    }

    /**
     * Matches TWO_DIMENSIONAL_10 only. isKnownType does not include this predicate, so a set
     * holding only TWO_DIMENSIONAL_10 counts as not known.
     */
    public static boolean isSingleFormType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_10);
    }

    /**
     * Matches TWO_DIMENSIONAL_6 or 24.
     */
    public static boolean isPairType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_6, BarcodeTypes.TWO_DIMENSIONAL_24);
    }

    /**
     * Matches TWO_DIMENSIONAL_12 only.
     */
    public static boolean isSingleCodeType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_12);
    }

    /**
     * Matches TWO_DIMENSIONAL_13 or 14. This is the last check isKnownType tries.
     */
    public static boolean isQrLikeType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_13, BarcodeTypes.TWO_DIMENSIONAL_14);
    }

    /**
     * Matches TWO_DIMENSIONAL_21 or 22. isKnownType does not call this predicate either.
     */
    public static boolean isPairCodeType(FeatureSet featureSet) {
        return featureSet.containsAny(BarcodeTypes.TWO_DIMENSIONAL_21, BarcodeTypes.TWO_DIMENSIONAL_22);
    }

    /**
     * Passes the whole linearTypes array to containsAny. Its result therefore follows any edit to
     * that array.
     */
    public static boolean matchesLinearSet(FeatureSet featureSet) {
        return featureSet.containsAny(linearTypes);
    }

    /**
     * Same pattern as matchesLinearSet, using postalTypes.
     */
    public static boolean matchesPostalSet(FeatureSet featureSet) {
        return featureSet.containsAny(postalTypes);
    }
}
