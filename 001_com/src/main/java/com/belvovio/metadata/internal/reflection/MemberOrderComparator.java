/*
 * Orders property members by the SortOrder annotation on their accessor, so the members a type
 * declares can be sorted. Each side's annotations come from its getter's Java method, or from its
 * setter's when there is no getter. If a cast to MemberInfo yields null the pair counts as equal,
 * and if either side has no annotations the pair is ordered by hash code instead.
 */
package com.belvovio.metadata.internal.reflection;

import com.belvovio.metadata.internal.c.a.cd.internal.annotations.SortOrder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MemberInfo;

import java.lang.annotation.Annotation;
import java.util.Comparator;

public class MemberOrderComparator implements Comparator {
    @Override
    public final int compare(Object y, Object y2) {
        SortOrder sortAttr1;
        SortOrder sortAttr2;
        MemberInfo member1 = (MemberInfo) TypeConverter.cast(y, MemberInfo.class);
        MemberInfo member2 = (MemberInfo) TypeConverter.cast(y2, MemberInfo.class);
        if (member1 == null || member2 == null) {
            return 0;
        }
        int order;
        Annotation[] attributes1 = member1.getGetMethod() != null ? member1.getGetMethod().getJavaMethod().getAnnotations() : member1.getSetMethod().getJavaMethod().getAnnotations();
        Annotation[] attributes2 = member2.getGetMethod() != null ? member2.getGetMethod().getJavaMethod().getAnnotations() : member2.getSetMethod().getJavaMethod().getAnnotations();
        // With no annotations on one side there is no order value, so hash codes give a consistent
        // but arbitrary order: smaller hash first, equal hashes tie.
        if (attributes1 == null || (attributes2 == null) || (attributes1.length <= 0 || attributes2.length <= 0)) {
            if (member1.hashCode() < member2.hashCode()) {
                return -1;
            }
            return member1.hashCode() > member2.hashCode() ? 1 : 0;
        }
        sortAttr1 = null;
        // Only the first SortOrder found on each accessor counts.
        for (int i = 0; i < attributes1.length; i++) {
            if (TypeConverter.isInstanceOf(attributes1[i], SortOrder.class)) {
                sortAttr1 = (SortOrder) attributes1[i];
                break;
            }
        }
        sortAttr2 = null;
        for (int i = 0; i < attributes2.length; i++) {
            if (TypeConverter.isInstanceOf(attributes2[i], SortOrder.class)) {
                sortAttr2 = (SortOrder) attributes2[i];
                break;
            }
        }
        // Ascending by value: orders 3 and 5 give -2, so the first member sorts ahead.
        order = sortAttr1.value() - sortAttr2.value();
        return order;
    }
}
