/*
 * Holds a flag, a count and a name as a value object: copy and both clone methods build a fresh
 * instance and fill it through copyTo, and equals compares all three fields, using
 * ObjectUtils.objectEquals for the name.
 */
package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.ObjectUtils;

public class DecodeState extends ObjectBase {
    public boolean enabled;
    public int count;
    public String name;


    /**
     * Copies the three fields by plain assignment, so the target ends up sharing the same name
     * reference.
     */
    public void copyTo(DecodeState target) {
        DecodeState arg = target;
        if (target == null) {
            arg = new DecodeState();
        }

        arg.enabled = enabled;
        arg.count = count;
        arg.name = name;
    }

    public DecodeState copy() {
        DecodeState arg = new DecodeState();
        copyTo(arg);
        return arg;
    }

    @Override
    public Object clone() {
        return copy();
    }


    private boolean matches(DecodeState other) {
        return other.enabled == enabled && other.count == count && ObjectUtils.objectEquals(other.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected before the identity check and the type test, so matches never receives
        // null.
        if (ObjectUtils.isSame(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSame(this, obj)) {
            return true;
        }

        if (!(obj instanceof DecodeState)) {
            return false;
        }

        return matches((DecodeState) obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
