/*
 * Gives CheckboxRun keys value equality and a matching hash by handing format, fill and border to
 * their own comparers, exposed through the shared INSTANCE.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapeKeyComparer extends ShapeUtils {
    public static final ShapeKeyComparer INSTANCE = new ShapeKeyComparer();

    @Override
    protected int hashOf(Object obj) {
        return keyHash((CheckboxRun) obj);
    }

    @Override
    protected boolean areEqual(Object first, Object second) {
        return keysEqual((CheckboxRun) first, (CheckboxRun) second);
    }

    protected boolean keysEqual(CheckboxRun first, CheckboxRun second) {
        // Keys match only when id, state and all three parts agree.
        return first.getId() == second.getId() && first.getState() == second.getState() && FormatComparer.INSTANCE.equals(first.getFormat(), second.getFormat())
                && FillComparer.INSTANCE.equals(first.getFill(), second.getFill()) && BorderComparer.INSTANCE.equals(first.getBorder(), second.getBorder());
    }

    // Combines the part hashes with a fixed seed and multiplier.
    protected int keyHash(CheckboxRun key) {
        // The id is left out of the hash, which stays consistent with keysEqual because equal keys
        // share every hashed part. Int overflow simply wraps.
        int hash = -324743029 + FormatComparer.INSTANCE.getHashCode(key.getFormat());
        hash *= 486187739;
        hash += FillComparer.INSTANCE.getHashCode(key.getFill());
        hash *= 486187739;
        hash += BorderComparer.INSTANCE.getHashCode(key.getBorder());
        hash *= 486187739;
        hash += com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2.getHashCode(key.getState());
        return hash;
    }
}
