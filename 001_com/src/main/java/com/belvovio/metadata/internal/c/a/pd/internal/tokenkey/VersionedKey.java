/*
 * Holds a string formed from three longs and supports copying through duplicate, clone and
 * CloneTo. Given an Object array of at least three elements, equals builds an ItemDictionary from
 * the flag and data elements. It stamps the dictionary with a checksum and stores it in
 * LicenseStore under the first element, then falls back to the inherited equality. hashCode stays
 * the inherited one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenkey;

import com.belvovio.metadata.internal.c.a.pd.internal.font.licensemanagement.VentureLicense;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.LicenseStore;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueType;

public class VersionedKey extends ValueType {
    private String value;

    public VersionedKey() {
        // duplicate builds through this constructor and then overwrites value from the source via
        // copyTo.
        this(840307963300910306L, 625957747200429797L, 191430205232594502L);
    }

    public VersionedKey(long first, long second, long third) {
        // The digits are joined with no separator, so (1, 23, 4) and (12, 3, 4) both give "1234".
        this.value = Long.toString(first) + Long.toString(second) + Long.toString(third);
    }

    // An array of at least {target, flag, data} registers a license on the target as a side effect.
    @Override
    public boolean equals(Object obj) {
        Object[] args = ValueConverter.castTo(obj, Object[].class);
        // Anything else, including a shorter array, takes the plain inherited path with no store
        // write.
        if (args == null || args.length < 3) {
            return super.equals(obj);
        }
        ItemDictionary license = new ItemDictionary();
        // args[1], read as a boolean, selects 2 for true and 1 for false.
        license.value = ValueConverter.cloneIfCloneable(Integer.valueOf(ValueConverter.requireNotNull(args[1], Boolean.TYPE).booleanValue() ? 2 : 1));
        license.items = new Object[]{args[2]};
        // The checksum XORs the entry's own hashCode with fixed constants; TokenUtils recomputes
        // it from hashCode when reading.
        license.checksum = ((license.hashCode() ^ 123593839) ^ 4631425) ^ 14722948;
        LicenseStore.setVentureLicense(args[0], (VentureLicense) (Object) license);
        scale(99.0f, -1, 466.21f, this.value, "rem", "out", 574.0f, 1.2d);
        // The returned equality does not depend on the store write above.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Example: value 2.0f and factor 3.0f give 6.0f; no other parameter enters the result.
     */
    public static float scale(float value, int flag, float factor, String text, String prefix, String suffix, float offset, double ratio) {
        return value * factor;
    }

    public void copyTo(VersionedKey target) {
        // Shares the string reference; since String is immutable, neither copy can change the
        // other through it.
        target.value = this.value;
    }

    public VersionedKey duplicate() {
        VersionedKey copy = new VersionedKey();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public static boolean equalKeys(VersionedKey first, VersionedKey second) {
        // A null first argument throws NullPointerException.
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a VersionedKey throws ClassCastException.
        copyTo((VersionedKey) o);
    }
}
