/*
 * Builds and caches, per type, the list of writable properties used for serialization, and reads
 * or writes property values by reflection. getSerializableMembers recurses up the base-type chain
 * so inherited members come first, then appends the type's own members sorted with
 * MemberOrderComparator. The per-instance cache is keyed by the type's full name and holds the
 * full list including inherited members, so each type is resolved once per resolver. The static
 * get and set helpers work on any object and share no state with the cache.
 */
package com.belvovio.metadata.internal.reflection;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.lang.reflect.Method;

/**
 * Utility class to resolve class member attributes and values
 */
public class MemberResolver {

    /**
     * Property names never collected; the constructor fills it with ChildEntities and
     * ParentEntity.
     */
    private final List<String>  excludedNames;
    private final Dictionary<String, MemberInfo[]> memberCache = new Dictionary<>();

    /**
     * Linear match by name, so a property a subclass redeclares is not added again after the base
     * type already supplied it.
     */
    private boolean containsName(List<MemberInfo> list, MemberInfo info) {
        boolean exists = false;
        String name = info.getName();
        for (MemberInfo memberInfo : list) {
            if (memberInfo.getName().equals(name)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public final MemberInfo[] getSerializableMembers(TypeInfo2 type) {
        MemberInfo[] memberInfoArr;
        String cacheKey = type.getFullName();
        if (this.memberCache.containsKey(cacheKey)) {
            memberInfoArr = this.memberCache.get_Item(cacheKey);
        } else {
            List members = new List();
            // Base members go in first, and because the recursive call fills the cache for the
            // base type too, a later request for that base is a cache hit.
            if (type.getBaseType() != null) {
                members.addRange(com.belvovio.metadata.internal.arrays.SystemArray.asGenericList(getSerializableMembers(type.getBaseType())));
            }
            List localMembers = new List();
            MemberInfo[] methodArr = type.getProperties(54);
            int length = methodArr.length;
            for (int i = 0; i < length; i++) {
                MemberInfo member = methodArr[i];
                if (!this.excludedNames.containsItem(member.getName())) {
                    // Only writable members are kept, and a name the inherited list already has is
                    // skipped.
                    if (member.canWrite() && !containsName(members, member)) {
                        localMembers.addItem(member);
                    }
                }
            }
            MemberInfo[] localArr = (MemberInfo[]) localMembers.toArray(new MemberInfo[0]);
            // Only the type's own members are sorted; inherited ones keep their base order ahead
            // of them.
            if (localArr.length > 1) {
                SystemArray.sort(localArr, new MemberOrderComparator());
            }
            members.addRange(localArr);
            this.memberCache.addItem(cacheKey, (MemberInfo[]) members.toArray(new MemberInfo[0]));
            memberInfoArr = (MemberInfo[]) members.toArray(new MemberInfo[0]);
        }
        return memberInfoArr;
    }

    public static void setValue(Object target, String name, Object value) {
        setValue(target, ObjectExtensions.getType(target).getProperty(name), value);
    }

    public static void setValue(Object target, MemberInfo member, Object value) {
        setValue(target, member, value, null);
    }

    /**
     * When index is given only index[0] is used, passed before the value as the setter's first
     * argument. setAccessible lets non-public setters run; any failure is printed to standard
     * error and not rethrown, so the call returns normally.
     */
    public static void setValue(Object target, MemberInfo member, Object value, Object[] index) {
        Method setMethod = member.getSetMethod().getJavaMethod();
        try {
            setMethod.setAccessible(true);
            if (index == null) {
                setMethod.invoke(target, new Object[]{value});
            } else {
                setMethod.invoke(target, new Object[]{index[0], value});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The property is looked up by name on the type ObjectExtensions reports for the target.
     */
    public static Object getValue(Object target, String name) {
        return getValue(target, ObjectExtensions.getType(target).getProperty(name));
    }

    /**
     * A null member yields null; otherwise the member reads its own value with no index.
     */
    public static Object getValue(Object target, MemberInfo member) {
        return member == null ? null : member.getValue(target, null);
    }

    public MemberResolver() {
        this.excludedNames = new List();
        this.excludedNames.addItem("ChildEntities");
        this.excludedNames.addItem("ParentEntity");
    }
}
