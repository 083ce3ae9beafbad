/*
 * Pairs a TypeDescriptor with a name to serve as a value key. Two instances are equal when they
 * hold the very same TypeDescriptor reference and names that match by StringHelper.equalsNullSafe.
 * The hash adds the two hashes, so equal instances hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

final class QualifiedName {
    private TypeDescriptor type;
    private String name;

    QualifiedName(TypeDescriptor type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public int hashCode() {
        int hash = this.type.hashCode();
        hash += this.name.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof QualifiedName ? areEqual(this, (QualifiedName)obj) : false;
    }

    /**
     * Checks identity first, so two null arguments count as equal, while exactly one null gives
     * false.
     */
    public static boolean areEqual(QualifiedName left, QualifiedName right) {
        if (ObjectUtils.referenceEquals(left, right)) {
            return true;
        } else if (!ObjectUtils.referenceEquals(left, null) && !ObjectUtils.referenceEquals(right, null)) {
            if (left.type == right.type && StringHelper.equalsNullSafe(left.name, right.name)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * isEqual and isNotEqual only wrap areEqual, so they share its null handling.
     */
    public static boolean isEqual(QualifiedName left, QualifiedName right) {
        return areEqual(left, right);
    }

    public static boolean isNotEqual(QualifiedName left, QualifiedName right) {
        return !areEqual(left, right);
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[]{this.type.toString(), " ", this.name});
    }
}
