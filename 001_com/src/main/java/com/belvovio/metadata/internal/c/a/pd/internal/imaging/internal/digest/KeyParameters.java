/*
 * Holds eight optional byte-array key parts as public fields and gives them value semantics.
 * copyTo feeds copy, which both clone methods return; equals compares the parts field by field
 * through ObjectUtils.areEqual, and hashCode folds the arrays' contents into one int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SkipSerialization;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.base.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

import java.util.Arrays;

@ApiAttribute
public class KeyParameters extends CloneableBase {
    /**
     * Every array field is public and may be null; equals and hashCode both accept null parts.
     */
    @SkipSerialization
    public byte[] Exponent;

    @SkipSerialization
    public byte[] Modulus;

    @SkipSerialization
    public byte[] P;

    @SkipSerialization
    public byte[] Q;

    @SkipSerialization
    public byte[] DP;

    @SkipSerialization
    public byte[] DQ;

    @SkipSerialization
    public byte[] InverseQ;

    @SkipSerialization
    public byte[] D;

    /**
     * Assigns array references rather than copying the arrays, so the source and the target share
     * the same byte arrays afterwards and a write into one is seen by the other.
     */
    public void copyTo(KeyParameters memberwiseClone) {
        memberwiseClone.Exponent = Exponent;
        memberwiseClone.Modulus = Modulus;
        memberwiseClone.P = P;
        memberwiseClone.Q = Q;
        memberwiseClone.DP = DP;
        memberwiseClone.DQ = DQ;
        memberwiseClone.InverseQ = InverseQ;
        memberwiseClone.D = D;
    }

    public KeyParameters copy() {
        KeyParameters result = new KeyParameters();
        copyTo(result);
        return result;
    }

    public Object clone() {
        return copy();
    }

    /**
     * Stops at the first part that differs, in the order the fields are declared.
     */
    private boolean fieldsEqual(KeyParameters other) {
        return ObjectUtils.areEqual(other.Exponent, this.Exponent) &&
                ObjectUtils.areEqual(other.Modulus, this.Modulus) &&
                ObjectUtils.areEqual(other.P, this.P) &&
                ObjectUtils.areEqual(other.Q, this.Q) &&
                ObjectUtils.areEqual(other.DP, this.DP) &&
                ObjectUtils.areEqual(other.DQ, this.DQ) &&
                ObjectUtils.areEqual(other.InverseQ, this.InverseQ) &&
                ObjectUtils.areEqual(other.D, this.D);
    }

    public boolean equals(Object obj) {
        assert obj != null;

        // The null and same-reference checks run before the type test, so a null argument yields
        // false without reaching fieldsEqual.
        if (ObjectUtils.referenceEquals(null, obj)) return false;

        if (ObjectUtils.referenceEquals(this, obj)) return true;

        if (!(obj instanceof KeyParameters)) return false;

        return fieldsEqual((KeyParameters) obj);
    }

    /**
     * Delegates to obj1.equals, so a null obj1 throws NullPointerException, while a null obj2
     * gives false.
     */
    public static boolean areEqual(KeyParameters obj1, KeyParameters obj2) {
        return obj1.equals(obj2);
    }

    /**
     * Uses the 31-multiplier fold over content hashes, with 0 for a null part; with every part
     * null the result is 0, and with only Exponent set it is Arrays.hashCode(Exponent) times 31 to
     * the seventh power.
     */
    public int hashCode() {
        int result = this.Exponent != null ? Arrays.hashCode(this.Exponent) : 0;
        result = 31 * result + (this.Modulus != null ? Arrays.hashCode(this.Modulus) : 0);
        result = 31 * result + (this.P != null ? Arrays.hashCode(this.P) : 0);
        result = 31 * result + (this.Q != null ? Arrays.hashCode(this.Q) : 0);
        result = 31 * result + (this.DP != null ? Arrays.hashCode(this.DP) : 0);
        result = 31 * result + (this.DQ != null ? Arrays.hashCode(this.DQ) : 0);
        result = 31 * result + (this.InverseQ != null ? Arrays.hashCode(this.InverseQ) : 0);
        result = 31 * result + (this.D != null ? Arrays.hashCode(this.D) : 0);
        return result;
    }

    /**
     * Capitalized variants route to the same copy logic as clone and copyTo; CloneTo throws
     * ClassCastException for an argument that is not a KeyParameters.
     */
    public Object Clone() {
        return copy();
    }

    public void CloneTo(Object memberwiseClone) {
        copyTo((KeyParameters) memberwiseClone);
    }
}
