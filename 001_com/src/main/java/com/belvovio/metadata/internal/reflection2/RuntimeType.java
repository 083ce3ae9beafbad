/*
 * Wraps a Java Class as a ReflectedType and answers member and type queries over it. The
 * constructor fixes several values: the class as given, a target class that swaps a primitive for
 * its TypeMap wrapper, the canonical type, the declaring type and flags derived from modifiers.
 * Member queries read the target class, while names and the class handle come from the class as
 * given. Member lookups share one path: a name filter is parsed into a name, a prefix flag, a case
 * flag and a cache key; a lazily built MemberCache supplies candidates; per-kind filters keep
 * those whose bits, parameters and name pass. Several single-result lookups throw
 * AmbiguousMatchException when more than one candidate survives, while the plural lookups return
 * arrays.
 */
package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Lazy;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.typemap.TypeMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * Flags from computeTypeFlags are fixed at construction, and only memberCache changes afterwards,
 * when the first member lookup creates it.
 */
@Experimental
class RuntimeType extends ReflectedType {
    /**
     * The class exactly as passed to the constructor, primitive or not; getClassHandle, getName
     * and getFullName report from it.
     */
    private final Class declaredType;

    /**
     * Equal to declaredType except for primitives, where it holds the TypeMap wrapper; supertype,
     * array, annotation and member queries use this one.
     */
    private final Class targetType;

    /**
     * Returned by resolveCanonical: the type info of the wrapper class for a primitive, this
     * instance otherwise.
     */
    private final ReflectedType wrapperType;

    /**
     * Type info of the enclosing class, or null for a top-level type; also returned as the
     * reflected type.
     */
    private final ReflectedType declaringType;

    /**
     * Bits computed once by computeTypeFlags from targetType's modifiers.
     */
    private final int typeFlags;

    /**
     * Null until getMemberCache builds it from targetType on first use.
     */
    @Lazy
    private MemberCache memberCache;

    /**
     * Null when targetType has no superclass, as for Object and interfaces; a primitive such as
     * int reports the superclass of its wrapper.
     */
    @Override
    public ReflectedType getBaseType() {
        return (targetType.getSuperclass() != null) ? ValueConverter.getTypeInfo(targetType.getSuperclass()) : null;
    }

    /**
     * True for Java arrays and for any class assignable to ManagedArray.
     */
    @Override
    protected boolean checkContainer() {
        return targetType.isArray() || ManagedArray.class.isAssignableFrom(targetType);
    }

    /**
     * Tests whether targetType declares type variables, so a class declared with one or more of
     * them gives true and an array gives false.
     */
    @Override
    public boolean isSimpleType() {
        return targetType.getTypeParameters().length > 0;
    }

    @Override
    public ReflectedType[] getGenericArguments() {
        return super.getGenericArguments();
    }

    /**
     * Only Java arrays have an element type here; ManagedArray types pass checkContainer but still
     * return null.
     */
    @Override
    public ReflectedType getElementType() {
        return targetType.isArray() ? ValueConverter.getTypeInfo(targetType.getComponentType()) : null;
    }

    /**
     * Counts array nesting by walking component types: int[][] gives 2, String[] gives 1, and a
     * non-array throws ArgumentException.
     */
    @Override
    public int getGenericParameterIndex() {
        if (targetType.isArray()) {
            int rank = 0;
            for (Class element = targetType; element.isArray(); element = element.getComponentType()) {
                rank++;
            }
            return rank;
        }
        throw new ArgumentException();
    }

    /**
     * Returns the flags fixed in the constructor, so nothing is recomputed per call.
     */
    @Override
    protected int computeAttributeBits() {
        return typeFlags;
    }

    /**
     * Passes Object's type info as the attribute-type argument to AttributeUtil.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeUtil.getCustomAttributes(this, ValueConverter.getTypeInfo(Object.class), inherit);
    }

    /**
     * A null argument throws ArgumentNullException. The argument is first mapped through
     * resolveCanonical, so a primitive's type is replaced by its wrapper's, and a null from castTo
     * to RuntimeType throws ArgumentException.
     */
    @Override
    public Object[] getCustomAttributes(ReflectedType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class);
        if (attributeRuntimeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeUtil.getCustomAttributes(this, attributeRuntimeType, inherit);
    }

    /**
     * Reads annotations from targetType, so a primitive reports its wrapper's annotations.
     */
    @Override
    public Annotation[] getAnnotations() {
        return targetType.getAnnotations();
    }

    /**
     * Linked when TypeMap holds a descriptor for targetType; isSameType widens its comparison only
     * in that case.
     */
    @Override
    protected boolean checkStaticLinked() {
        return TypeMap.findDescriptor(targetType) != null;
    }

    /**
     * Same argument checks as getCustomAttributes with a type, but the answer comes from
     * AttributeUtil.isDefined.
     */
    @Override
    public boolean isDefined(ReflectedType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class);
        if (attributeRuntimeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeUtil.isDefined(this, attributeRuntimeType, inherit);
    }

    /**
     * ORs three base-class checks and reads no field of this class.
     */
    @Override
    protected boolean checkFlagged() {
        return super.isContainer() || super.isContextual() || super.isNonSpecial();
    }

    /**
     * No name filter and wildcard off, so every cached constructor, method, property, event, field
     * and nested type that passes the bit filters is returned. The result lays the groups out in
     * that fixed order, each copied at a running offset: with 2 constructors and 3 methods,
     * methods start at index 2 and properties at 5.
     */
    @Override
    public MemberBase[] getMembersByFlags(int flags) {
        MethodBase[] constructors = filterConstructors(null, flags, 3, null, false);
        MethodInfo[] methods = filterMethods(null, flags, 3, null, false);
        MemberInfo[] properties = filterProperties(null, flags, null, false);
        EventInfo[] events = filterEvents(null, flags, false);
        FieldInfo[] fields = filterFields(null, flags, false);
        ReflectedType[] nestedTypes = filterNestedTypes(null, flags, false);
        MemberBase[] members = new MemberBase[constructors.length + methods.length + properties.length + events.length + fields.length + nestedTypes.length];
        int offset = 0;
        System.arraycopy(constructors, 0, members, offset, constructors.length);
        offset += constructors.length;
        System.arraycopy(methods, 0, members, offset, methods.length);
        offset += methods.length;
        System.arraycopy(properties, 0, members, offset, properties.length);
        offset += properties.length;
        System.arraycopy(events, 0, members, offset, events.length);
        offset += events.length;
        System.arraycopy(fields, 0, members, offset, fields.length);
        offset += fields.length;
        System.arraycopy(nestedTypes, 0, members, offset, nestedTypes.length);
        offset += nestedTypes.length;
        return members;
    }

    /**
     * Each memberTypes bit enables one group: 1 methods, 2 events, 4 fields, 8 constructors, 0x10
     * properties, 0x20 or 0x80 nested types. A null name throws, and since wildcard matching is
     * on, a trailing asterisk makes a prefix search.
     */
    @Override
    public MemberBase[] findMembers(String name, int memberTypes, int bindingFlags) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        MethodBase[] constructors = new MethodBase[0];
        MethodInfo[] methods = new MethodInfo[0];
        MemberInfo[] properties = new MemberInfo[0];
        EventInfo[] events = new EventInfo[0];
        FieldInfo[] fields = new FieldInfo[0];
        ReflectedType[] nestedTypes = new ReflectedType[0];
        if ((memberTypes & 8) != 0) {
            constructors = filterConstructors(name, bindingFlags, 3, null, true);
        }
        if ((memberTypes & 1) != 0) {
            methods = filterMethods(name, bindingFlags, 3, null, true);
        }
        if ((memberTypes & 0x10) != 0) {
            properties = filterProperties(name, bindingFlags, null, true);
        }
        if ((memberTypes & 2) != 0) {
            events = filterEvents(name, bindingFlags, true);
        }
        if ((memberTypes & 4) != 0) {
            fields = filterFields(name, bindingFlags, true);
        }
        if ((memberTypes & (0x20 | 0x80)) != 0) {
            nestedTypes = filterNestedTypes(name, bindingFlags, true);
        }
        // An exact single-kind value returns that group's own typed array, and 9 joins
        // constructors then methods into an Invoker array. Any other mix, such as 3 or 0xA0, falls
        // to default, which concatenates the groups in the fixed order; disabled groups contribute
        // their empty arrays.
        switch (memberTypes) {
            case 1:
                return methods;
            case 2:
                return events;
            case 4:
                return fields;
            case 8:
                return constructors;
            case 9:
                Invoker[] invokers = new Invoker[constructors.length + methods.length];
                System.arraycopy(constructors, 0, invokers, 0, constructors.length);
                System.arraycopy(methods, 0, invokers, constructors.length, methods.length);
                return invokers;
            case 16:
                return properties;
            case 0x20:
                return nestedTypes;
            case 0x80:
                return nestedTypes;
            default:
                MemberBase[] members = new MemberBase[constructors.length + methods.length + properties.length + events.length + fields.length + nestedTypes.length];
                int offset = 0;
                if (constructors.length > 0) {
                    System.arraycopy(constructors, 0, members, offset, constructors.length);
                }
                offset += constructors.length;
                if (methods.length > 0) {
                    System.arraycopy(methods, 0, members, offset, methods.length);
                }
                offset += methods.length;
                if (properties.length > 0) {
                    System.arraycopy(properties, 0, members, offset, properties.length);
                }
                offset += properties.length;
                if (events.length > 0) {
                    System.arraycopy(events, 0, members, offset, events.length);
                }
                offset += events.length;
                if (fields.length > 0) {
                    System.arraycopy(fields, 0, members, offset, fields.length);
                }
                offset += fields.length;
                if (nestedTypes.length > 0) {
                    System.arraycopy(nestedTypes, 0, members, offset, nestedTypes.length);
                }
                offset += nestedTypes.length;
                return members;
        }
    }

    /**
     * Convert the boolean values to appropriate BindingFlags constants.
     */
    static int getBindingFlags(boolean isPublic, boolean declaredOnly, boolean isStatic) {
        // Sets bit 16 for public or 32 otherwise, then 2 when declaredOnly, and 8 for static or 4
        // for instance, with 64 added only for declared-only static. Example: public,
        // declared-only, static gives 16|2|64|8 = 90; non-public, not declared-only, instance
        // gives 32|4 = 36.
        int flags = isPublic ? 16 : 32;
        if (declaredOnly) {
            flags |= 2;
            if (isStatic) {
                flags |= 64 | 8;
            } else {
                flags |= 4;
            }
        } else if (isStatic) {
            flags |= 8;
        } else {
            flags |= 4;
        }
        return flags;
    }

    /**
     * Returns the filterMethods result with no name or parameter filter.
     */
    @Override
    public MethodInfo[] getConstructorsByFlags(int flags) {
        return filterMethods(null, flags, 3, null, false);
    }

    /**
     * Runs filterMethods with the given types, always passing convention 3 whatever conventionMask
     * holds. types is dereferenced for its length, so it must be non-null. When no method survives
     * the result is null, and a single parameterless candidate is returned directly when types is
     * empty, skipping the binder.
     */
    @Override
    protected MethodInfo getMethodImpl(int bindingFlags, Binder binder, int conventionMask, ReflectedType[] types, ParameterModifier[] modifiers) {
        MethodInfo[] methods = filterMethods(null, bindingFlags, 3, types, false);
        if (binder == null) {
            binder = getDefaultBinder();
        }
        if (methods.length == 0) {
            return null;
        }
        if (types.length == 0 && (methods.length == 1)) {
            ParameterInfo[] parameters = methods[0].getParameters();
            if (parameters == null || parameters.length == 0) {
                return methods[0];
            }
        }
        // With bit 0x10000 set, MemberSelector picks the method; otherwise the binder does,
        // falling back to getDefaultBinder when none was passed.
        if ((bindingFlags & 0x10000) != 0) {
            return ValueConverter.castTo(MemberSelector.selectMethod(methods, types, modifiers), MethodInfo.class);
        }
        return ValueConverter.castTo(binder.selectMethod(bindingFlags, methods, types, modifiers), MethodInfo.class);
    }

    /**
     * When types is null and several candidates survive, every candidate must share the first
     * one's signature or AmbiguousMatchException is thrown; MemberSelector.findMostDerived then
     * picks one. An empty types array with several candidates goes on to the binder, like a
     * non-empty one.
     */
    @Override
    protected MethodBase getConstructorImpl(String name, int bindingFlags, Binder binder, int conventionMask, ReflectedType[] types, ParameterModifier[] modifiers) {
        MethodBase[] constructors = filterConstructors(name, bindingFlags, conventionMask, types, false);
        if (constructors.length == 0) {
            return null;
        }
        if (types == null || types.length == 0) {
            if (constructors.length == 1) {
                return constructors[0];
            } else if (types == null) {
                for (int i = 1; i < constructors.length; i++) {
                    if (!MemberSelector.isSameSignature(constructors[i], constructors[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return ValueConverter.castTo(MemberSelector.findMostDerived(constructors, constructors.length), MethodBase.class);
            }
        }
        if (binder == null) {
            binder = getDefaultBinder();
        }
        return ValueConverter.castTo(binder.selectMethod(bindingFlags, constructors, types, modifiers), MethodBase.class);
    }

    /**
     * Returns the filterConstructors result with no name or parameter filter.
     */
    @Override
    public MethodBase[] getFieldsByFlags(int flags) {
        return filterConstructors(null, flags, 3, null, false);
    }

    /**
     * Name parsing keeps any asterisk literal, and candidates come from the cache's field list.
     * Flipping bit 2 of bindingFlags (20 becomes 22) gives the mask that each candidate's index
     * bits must fit inside.
     */
    @Override
    public FieldInfo getEventByName(String name, int bindingFlags) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseSimpleNameFilter(bindingFlags, namePrefix, isPrefixSearch, cacheKey);
        name = namePrefix[0];
        boolean isPrefix = isPrefixSearch[0];
        int elementKind = cacheKey[0];
        GenericList fields = getMemberCache().getFields(elementKind, name);
        FieldInfo match = null;
        int isPropertyMethod = bindingFlags ^ 2;
        boolean multipleStatics = false;
        // Two passing fields with the same declaring type throw at once. Otherwise a later field
        // replaces the current match when its declaring type is a subclass of the match's, or when
        // the match's declaring type is sealed. Two sealed declaring types set multipleStatics,
        // which throws after the loop only if the final match's declaring type is sealed.
        for (int i = 0; i < fields.size(); i++) {
            RuntimeField field = (RuntimeField) fields.get_Item(i);
            if ((isPropertyMethod & field.getIndex()) == field.getIndex()) {
                if (match != null) {
                    if (field.getDeclaringType() == match.getDeclaringType()) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                    if (match.getDeclaringType().isSealed() && field.getDeclaringType().isSealed()) {
                        multipleStatics = true;
                    }
                }
                if (match == null || field.getDeclaringType().isSubclassOf(match.getDeclaringType())
                        || match.getDeclaringType().isSealed()) {
                    match = field;
                }
            }
        }
        if (multipleStatics && match.getDeclaringType().isSealed()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }
        return match;
    }

    /**
     * Returns the filterFields result with no name filter.
     */
    @Override
    public FieldInfo[] getEventsByFlags(int flags) {
        return filterFields(null, flags, false);
    }

    /**
     * Searches properties through filterProperties, which keeps only those whose index-parameter
     * count equals types.length when types is given. With no types, a single candidate is returned
     * unless returnType is given and differs from its property type, which gives null; several
     * candidates with no returnType throw.
     */
    @Override
    protected MemberInfo findMethod(String name, int bindingFlags, Binder binder, ReflectedType returnType, ReflectedType[] types, ParameterModifier[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        MemberInfo[] properties = filterProperties(name, bindingFlags, types, false);
        if (binder == null) {
            binder = getDefaultBinder();
        }
        if (properties.length == 0) {
            return null;
        }
        if (types == null || types.length == 0) {
            if (properties.length == 1) {
                if (returnType != null && returnType != properties[0].getPropertyType()) {
                    return null;
                }
                return properties[0];
            } else if (returnType == null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
        }
        // Several candidates with a returnType, or any non-empty types, are resolved by
        // MemberSelector when bit 0x10000 is set and by the binder otherwise.
        if ((bindingFlags & 0x10000) != 0) {
            return MemberSelector.selectProperty(properties, returnType, types, modifiers);
        }
        return binder.selectProperty(bindingFlags, properties, returnType, types, modifiers);
    }

    /**
     * Returns the filterProperties result with no name or index-parameter filter.
     */
    @Override
    public MemberInfo[] getMethodsByFlags(int flags) {
        return filterProperties(null, flags, null, false);
    }

    /**
     * Outputs go back through one-element arrays. Bit 1 lowercases the name with the current
     * culture and sets the case flag; the cache key becomes 2 for case-insensitive, 1 for
     * case-sensitive, and 0 for a null name or a prefix search. Example: "get*" with bit 1 and
     * wildcard on gives name "get", prefix true, case flag true, key 0.
     */
    private static void parseNameFilter(int bindingFlags, String[] name, boolean compareWildcard, boolean[] isPrefixSearch, boolean[] isCaseInsensitive, int[] cacheKey) {
        isPrefixSearch[0] = false;
        isCaseInsensitive[0] = false;
        if (name[0] != null) {
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.toLower(name[0], CultureInfo.getCurrent());
                isCaseInsensitive[0] = true;
                cacheKey[0] = 2;
            } else {
                cacheKey[0] = 1;
            }
            // a trailing "*" turns the lookup into a prefix search
            if (compareWildcard && name[0].endsWith("*")) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                isPrefixSearch[0] = true;
                cacheKey[0] = 0;
            }
        } else {
            cacheKey[0] = 0;
        }
    }

    /**
     * Calls parseNameFilter with wildcard matching off, so a trailing asterisk stays in the name
     * and the key is 1 or 2 for a non-null name, 0 for null. The local array receives one of the
     * two boolean outputs and is then dropped.
     */
    private static void parseSimpleNameFilter(int bindingFlags, String[] name, boolean[] isPrefixSearch, int[] cacheKey) {
        boolean[] isCaseInsensitive = new boolean[]{false};
        parseNameFilter(bindingFlags, name, false, isCaseInsensitive, isPrefixSearch, cacheKey);
    }

    /**
     * Array and primitive kinds are tested as the isSimpleType case of matchesMember,
     * generic-parameter kinds as its isGenericParameter case, always with isInterface false. A
     * non-null nameSpace must equal the candidate's package name from getAssemblyName, and a null
     * one skips that test.
     */
    private static boolean matchesType(ReflectedType type, int bindingFlags, String name, boolean isPrefix, String nameSpace) {
        if (!matchesMember(type, bindingFlags, type.isArrayKind() || type.isPrimitiveKind(),
                type.isGenericParamKind(), false, name, isPrefix)) {
            return false;
        }
        if (nameSpace != null && !type.getAssemblyName().equals(nameSpace)) {
            return false;
        }
        return true;
    }

    /**
     * Simple members need bit 16 and others need bit 32. A member counts as inherited when its
     * declaring and reflected types differ, and bit 2 rejects such a member. Members other than
     * kinds 0x20 and 0x80 must pass bit 4, or with isInterface bit 8, plus bit 64 for inherited
     * ones. Names are compared only in prefix searches.
     */
    private static boolean matchesMember(MemberBase member, int bindingFlags, boolean isSimpleType, boolean isGenericParameter,
                                         boolean isInterface, String name, boolean isPrefixSearch) {
        if (isSimpleType) {
            if ((bindingFlags & 16) == 0) {
                return false;
            }
        } else if ((bindingFlags & 32) == 0) {
            return false;
        }
        boolean isInherited = member.getDeclaringType() != member.getReflectedType();
        if ((bindingFlags & 2) != 0) {
            if (isInherited) {
                return false;
            }
        }
        if (member.getMemberType() != 0x20 && member.getMemberType() != 0x80) {
            if (isInterface) {
                if ((bindingFlags & 64) == 0 && isInherited) {
                    return false;
                }
                if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else if ((bindingFlags & 4) == 0) {
                return false;
            }
        }
        if (isPrefixSearch) {
            boolean ignoreCase = (bindingFlags & 1) != 0;
            if (!matchesName(member, name, ignoreCase)) {
                return false;
            }
        }
        // Without bit 2, an inherited generic-parameter member under bits 32 and 4 must be a
        // MethodBase that reports public or non-public, else it is rejected.
        if ((bindingFlags & 2) == 0) {
            if (isInherited && isGenericParameter && (bindingFlags & 32) != 0 && !isInterface && (bindingFlags & 4) != 0) {
                MethodBase methodBase = ValueConverter.castTo(member, MethodBase.class);
                if (methodBase == null) {
                    return false;
                } else if (!(methodBase.isPublic() || methodBase.isNonPublic())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matchesParameters(Invoker invoker, int bindingFlags, int convertionAttributes, ReflectedType[] types) {
        if ((convertionAttributes & 3) == 0) {
            if ((convertionAttributes & 2) != 0) {
                if ((invoker.getCallingConvention() & 2) == 0) {
                    return false;
                }
            }
            if ((convertionAttributes & 1) != 0) {
                if ((invoker.getCallingConvention() & 1) == 0) {
                    return false;
                }
            }
        }
        // Null types accepts any parameter list. When the counts differ, one of the bits in 0x3300
        // is required. Extra arguments then pass only if calling-convention bit 2 is set; fewer
        // arguments pass only with bit 0x40000 and an optional parameter at position types.length.
        // Example: 3 parameters, 2 types, an optional third, 0x40000 set: passes. Every path that
        // marks parameters missing returns false.
        if (types == null) {
            return true;
        }
        ParameterInfo[] parameters = invoker.getParameters();
        if (types.length != parameters.length) {
            if ((bindingFlags & 0x3300) == 0) {
                return false;
            }
            boolean missingParameters = false;
            if (types.length > parameters.length) {
                if ((invoker.getCallingConvention() & 2) == 0) {
                    missingParameters = true;
                }
            } else {
                if ((bindingFlags & 0x40000) == 0) {
                    missingParameters = true;
                } else if (!parameters[types.length].isOptional()) {
                    missingParameters = true;
                }
            }
            if (missingParameters) {
                if (parameters.length != 0) {
                    if (types.length < (parameters.length - 1)) {
                        return false;
                    }
                    if (!parameters[parameters.length - 1].getParameterType().isContainer()) {
                        return false;
                    }
                }
                return false;
            }
        } else {
            // With equal counts, bit 0x10000 without bit 256 demands that each given type be the
            // identical parameter type; a null entry matches any type.
            if ((bindingFlags & 0x10000) != 0 && (bindingFlags & 256) == 0) {
                for (int i = 0; i < parameters.length; i++) {
                    if (types[i] != null && parameters[i].getParameterType() != types[i]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Prefix test only; with ignoreCase the member name is lowercased with the current culture, to
     * match the name parseNameFilter already lowered. "get" matches "GetValue" only when ignoring
     * case.
     */
    private static boolean matchesName(MemberBase memberInfo, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!StringHelper.toLower(memberInfo.getName(), CultureInfo.getCurrent()).startsWith(name)) {
                return false;
            }
        } else {
            if (!memberInfo.getName().startsWith(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the cache once from targetType, so a primitive's members are those of its wrapper.
     */
    private MemberCache getMemberCache() {
        if (this.memberCache == null) {
            this.memberCache = new MemberCache(this.targetType);
        }
        return this.memberCache;
    }

    /**
     * Each filter helper has the same shape: parse the name, ask the cache for candidates under
     * the key, flip bit 2 of bindingFlags, then keep candidates whose index bits fit the flipped
     * mask and whose name passes the prefix test when one applies; this one also runs
     * matchesParameters with that mask. Example: flags 20 give mask 22, which an index of 18 fits
     * and an index of 24 does not.
     */
    private MethodInfo[] filterMethods(String name, int bindingFlags, int convertionAttributes, ReflectedType[] types, boolean compareWildcard) {
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseNameFilter(bindingFlags, namePrefix, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        boolean isCaseInsensitiveName = isCaseInsensitive[0];
        int elementKind = cacheKey[0];
        GenericList matches = new GenericList();
        GenericList methods = getMemberCache().getMethods(elementKind, name);
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < methods.size(); i++) {
            RuntimeMethodInfo method = (RuntimeMethodInfo) methods.get_Item(i);
            if ((isPropertyMethod & method.getIndex()) != method.getIndex()) {
                continue;
            }
            if (!matchesParameters(method, isPropertyMethod, convertionAttributes, types)) {
                continue;
            }
            if (prefixSearch) {
                if (!matchesName(method, name, isCaseInsensitiveName)) {
                    continue;
                }
            }
            matches.addItem(method);
        }
        return (MethodInfo[]) matches.toArray(new MethodInfo[0]);
    }

    /**
     * Same steps as filterMethods, over the cache's constructor list.
     */
    private MethodBase[] filterConstructors(String name, int bindingFlags, int convertionAttributes, ReflectedType[] types, boolean compareWildcard) {
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseNameFilter(bindingFlags, namePrefix, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        boolean isCaseInsensitiveName = isCaseInsensitive[0];
        int elementKind = cacheKey[0];
        GenericList matches = new GenericList();
        GenericList constructors = getMemberCache().getConstructors(elementKind, name);
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < constructors.size(); i++) {
            RuntimeMethod method = (RuntimeMethod) constructors.get_Item(i);
            if ((isPropertyMethod & method.getIndex()) != method.getIndex()) {
                continue;
            }
            if (!matchesParameters(method, isPropertyMethod, convertionAttributes, types)) {
                continue;
            }
            if (prefixSearch) {
                if (!matchesName(method, name, isCaseInsensitiveName)) {
                    continue;
                }
            }
            matches.addItem(method);
        }
        return (MethodBase[]) matches.toArray(new MethodBase[0]);
    }

    /**
     * No parameter test here; a field passes on its index bits and the optional prefix alone.
     */
    private FieldInfo[] filterFields(String name, int bindingFlags, boolean compareWildcard) {
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseNameFilter(bindingFlags, namePrefix, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        boolean isCaseInsensitiveName = isCaseInsensitive[0];
        int elementKind = cacheKey[0];
        GenericList matches = new GenericList();
        GenericList fields = getMemberCache().getFields(elementKind, name);
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < fields.size(); i++) {
            RuntimeField field = (RuntimeField) fields.get_Item(i);
            if ((isPropertyMethod & field.getIndex()) != field.getIndex()) {
                continue;
            }
            if (prefixSearch) {
                if (!matchesName(field, name, isCaseInsensitiveName)) {
                    continue;
                }
            }
            matches.addItem(field);
        }
        return (FieldInfo[]) matches.toArray(new FieldInfo[0]);
    }

    /**
     * When types is non-null, a property is kept only if its index-parameter count equals
     * types.length; null types accepts any count.
     */
    private MemberInfo[] filterProperties(String name, int bindingFlags, ReflectedType[] types, boolean compareWildcard) {
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseNameFilter(bindingFlags, namePrefix, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        boolean isCaseInsensitiveName = isCaseInsensitive[0];
        int elementKind = cacheKey[0];
        GenericList matches = new GenericList();
        GenericList methods = getMemberCache().getProperties(elementKind, name);
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < methods.size(); i++) {
            RuntimeProperty property = (RuntimeProperty) methods.get_Item(i);
            if ((isPropertyMethod & property.getIndex()) != property.getIndex()) {
                continue;
            }
            if (prefixSearch) {
                if (!matchesName(property, name, isCaseInsensitiveName)) {
                    continue;
                }
            }
            if (types != null) {
                if (property.getIndexParameters().length != types.length) {
                    continue;
                }
            }
            matches.addItem(property);
        }
        return (MemberInfo[]) matches.toArray(new MemberInfo[0]);
    }

    /**
     * Asterisks stay literal, and candidates come from the cache's event list and must fit the
     * bit-2-flipped mask. No declaring-type comparison is made, so a second passing event throws
     * AmbiguousMatchException.
     */
    @Override
    public EventInfo findPropertyByName(String name, int bindingFlags) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseSimpleNameFilter(bindingFlags, namePrefix, isPrefixSearch, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        int elementKind = cacheKey[0];
        GenericList events = getMemberCache().getEvents(elementKind, name);
        RuntimeEvent match = null;
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < events.size(); i++) {
            RuntimeEvent event = (RuntimeEvent) events.get_Item(i);
            if ((isPropertyMethod & event.getIndex()) != event.getIndex()) {
                continue;
            }
            if (match != null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
            match = event;
        }
        return match;
    }

    /**
     * Returns every passing event, with no name filter.
     */
    @Override
    public EventInfo[] getEventInfosByFlags(int flags) {
        return filterEvents(null, flags, false);
    }

    /**
     * Returns every passing nested type, with no name filter.
     */
    @Override
    public ReflectedType[] getDeclaredTypesByFlags(int flags) {
        return filterNestedTypes(null, flags, false);
    }

    /**
     * Bit 8 is cleared before matching. splitTypeName turns the name into a package part and a
     * simple name, the simple name picks the cache entries, and matchesType checks bits and the
     * package. Two matches throw AmbiguousMatchException, and no match gives null.
     */
    @Override
    public ReflectedType getInterfaceTypeByName(String interfaceName, int bindingFlags) {
        if (interfaceName == null) {
            throw new ArgumentNullException();
        }
        String[] className = new String[]{""};
        String[] nameSpace = new String[]{""};
        boolean[] isPrefixSearch = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        bindingFlags = bindingFlags & ~8;
        splitTypeName(interfaceName, className, nameSpace);
        parseSimpleNameFilter(bindingFlags, className, isPrefixSearch, cacheKey);
        GenericList types = getMemberCache().getNestedTypes(cacheKey[0], className[0]);
        RuntimeType match = null;
        for (int i = 0; i < types.size(); i++) {
            RuntimeType type = (RuntimeType) types.get_Item(i);
            if (!matchesType(type, bindingFlags, className[0], false, nameSpace[0])) {
                continue;
            }
            if (match != null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
            match = type;
        }
        return match;
    }

    /**
     * With a null name, splitTypeName leaves class name and namespace null, so key 0 applies and
     * there is no package test; otherwise a prefix search follows the wildcard rules.
     */
    private ReflectedType[] filterNestedTypes(String name, int bindingFlags, boolean compareWildcard) {
        String[] className = new String[]{""};
        String[] nameSpace = new String[]{""};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        bindingFlags = bindingFlags & ~8;
        splitTypeName(name, className, nameSpace);
        parseNameFilter(bindingFlags, className, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = className[0];
        boolean prefixSearch = isPrefixSearch[0];
        GenericList matches = new GenericList();
        GenericList types = getMemberCache().getNestedTypes(cacheKey[0], name);
        for (int i = 0; i < types.size(); i++) {
            RuntimeType type = (RuntimeType) types.get_Item(i);
            if (!matchesType(type, bindingFlags, name, prefixSearch, nameSpace[0])) {
                continue;
            }
            matches.addItem(type);
        }
        return (ReflectedType[]) matches.toArray(new ReflectedType[0]);
    }

    /**
     * Same steps as filterFields, over the cache's event list.
     */
    private EventInfo[] filterEvents(String name, int bindingFlags, boolean compareWildcard) {
        String[] namePrefix = new String[]{name};
        boolean[] isPrefixSearch = new boolean[]{false};
        boolean[] isCaseInsensitive = new boolean[]{false};
        int[] cacheKey = new int[]{0};
        parseNameFilter(bindingFlags, namePrefix, compareWildcard, isPrefixSearch, isCaseInsensitive, cacheKey);
        name = namePrefix[0];
        boolean prefixSearch = isPrefixSearch[0];
        boolean isCaseInsensitiveName = isCaseInsensitive[0];
        int elementKind = cacheKey[0];
        GenericList matches = new GenericList();
        GenericList events = getMemberCache().getEvents(elementKind, name);
        int isPropertyMethod = bindingFlags ^ 2;
        for (int i = 0; i < events.size(); i++) {
            RuntimeEvent event = (RuntimeEvent) events.get_Item(i);
            if ((isPropertyMethod & event.getIndex()) != event.getIndex()) {
                continue;
            }
            if (prefixSearch) {
                if (!matchesName(event, name, isCaseInsensitiveName)) {
                    continue;
                }
            }
            matches.addItem(event);
        }
        return (EventInfo[]) matches.toArray(new EventInfo[0]);
    }

    /**
     * Flags start as 32|16|8 and lose bit 8, giving 48, or 49 when ignoring case. Candidates come
     * from the cache's declared-type list rather than its nested-type list, and two matches throw
     * AmbiguousMatchException.
     */
    @Override
    public ReflectedType getTypeByName(String name, boolean ignoreCase) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        int bindingFlags = 32 | 16 | 8;
        bindingFlags = bindingFlags & ~8;
        if (ignoreCase) {
            bindingFlags |= 1;
        }
        String[] className = new String[]{""};
        String[] nameSpace = new String[]{""};
        splitTypeName(name, className, nameSpace);
        int[] cacheKey = new int[]{0};
        boolean[] isPrefixSearch = new boolean[]{ignoreCase};
        parseSimpleNameFilter(bindingFlags, className, isPrefixSearch, cacheKey);
        name = className[0];
        GenericList types = getMemberCache().getDeclaredTypes(cacheKey[0], name);
        RuntimeType match = null;
        for (int i = 0; i < types.size(); i++) {
            RuntimeType type = (RuntimeType) types.get_Item(i);
            if (!matchesType(type, bindingFlags, name, false, nameSpace[0])) {
                continue;
            }
            if (match != null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
            match = type;
        }
        return match;
    }

    /**
     * Uses key 0 with a null name, and copies the cache's declared-type list into a new array in
     * its own order, with no flag filtering.
     */
    @Override
    public ReflectedType[] getNestedTypes() {
        int elementKind = 0;
        GenericList types = getMemberCache().getDeclaredTypes(elementKind, null);
        ReflectedType[] nestedTypes = new ReflectedType[types.size()];
        for (int i = 0; i < types.size(); i++) {
            nestedTypes[i] = (ReflectedType) types.get_Item(i);
        }
        return nestedTypes;
    }

    /**
     * When TypeMap links this type, targetType is also compared with the other type's class
     * handle. For example, a linked int type, whose targetType is the wrapper, equals the
     * wrapper's own type.
     */
    @Override
    public boolean isSameType(ReflectedType type) {
        if (isStaticLinked()) {
            return this.targetType.equals(type.getClassHandle()) || super.isSameType(type);
        }
        return super.isSameType(type);
    }

    /**
     * Order matters: targetType must be set before wrapperType and computeTypeFlags read it. For a
     * primitive, wrapperType is fetched through ValueConverter.getTypeInfo; otherwise it is this.
     */
    public RuntimeType(Class declaredType) {
        this.declaredType = declaredType;
        boolean primitive = declaredType.isPrimitive();
        this.targetType = primitive ? TypeMap.getWrapper(declaredType) : declaredType;
        this.wrapperType = primitive ? ValueConverter.getTypeInfo(this.targetType) : this;
        this.typeFlags = computeTypeFlags();
        this.declaringType = declaredType.getDeclaringClass() != null ? ValueConverter.getTypeInfo(declaredType.getDeclaringClass()) : null;
    }

    /**
     * Java reports interfaces as abstract, so the 0x80 test excludes them: a public top-level
     * interface gets 0x20|1 = 0x21. A public final nested class gives 0x100|2 = 0x102, and a
     * public abstract top-level class gives 0x80|1 = 0x81.
     */
    private int computeTypeFlags() {
        int flags = 0;
        int modifiers = targetType.getModifiers();
        if (targetType.isInterface()) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(modifiers) && !targetType.isInterface()) {
            flags |= 0x80;
        }
        if (Modifier.isFinal(modifiers)) {
            flags |= 0x100;
        }
        // nested types carry their visibility in the low bits
        if (targetType.getDeclaringClass() != null) {
            // The nested codes 2 to 5 are whole values ORed in, not separate bits, and a
            // package-private nested type gets 5.
            if (Modifier.isPublic(modifiers)) {
                flags |= 2;
            } else if (Modifier.isPrivate(modifiers)) {
                flags |= 3;
            } else if (Modifier.isProtected(modifiers)) {
                flags |= 4;
            } else {
                flags |= 5;
            }
        } else if (Modifier.isPublic(modifiers)) {
            flags |= 1;
        }
        return flags;
    }

    /**
     * Returns the class as given, so a primitive answers with its primitive class, not the
     * wrapper.
     */
    @Override
    public Class getClassHandle() {
        return this.declaredType;
    }

    /**
     * All instances share one RuntimeModule.
     */
    @Override
    public RuntimeModule getModule() {
        return RuntimeModule.getInstance();
    }

    /**
     * Class.getName form, for example "java.lang.String", or "[I" for int[].
     */
    @Override
    public String getFullName() {
        return this.getClassHandle().getName();
    }

    /**
     * Package name of the class as given; Class.getPackage returns null for primitives and arrays,
     * which gives "".
     */
    @Override
    public String getAssemblyName() {
        Package pkg = this.getClassHandle().getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public ModuleInfo getDeclaringScope() {
        return null;
    }

    /**
     * Class.getSimpleName form, for example "Inner" for a nested class and "int[]" for an int
     * array.
     */
    @Override
    public String getName() {
        return this.getClassHandle().getSimpleName();
    }

    /**
     * Same object as getDeclaringType, so matchesMember never counts a RuntimeType as inherited.
     */
    @Override
    public ReflectedType getReflectedType() {
        return this.getDeclaringType();
    }

    /**
     * Both outputs start null and stay null for a null name. A name with no dot found by
     * StringHelper.lastIndexOf4 becomes the class name with a null namespace. Otherwise the
     * namespace is the text before the split index and classNameLength counts the characters after
     * it: "a.b.Inner" split at index 3 gives "a.b" and 9 - 3 - 1 = 5. A trailing dot yields an
     * empty class name.
     */
    private static void splitTypeName(String name, String[] className, String[] nameSpace) {
        className[0] = null;
        nameSpace[0] = null;
        if (name != null) {
            int nameSpaceEnd = StringHelper.lastIndexOf4(name, ".", (short) 4);
            if (nameSpaceEnd != -1) {
                nameSpace[0] = StringHelper.substring(name, 0, nameSpaceEnd);
                int classNameLength = name.length() - nameSpace[0].length() - 1;
                if (classNameLength != 0) {
                    className[0] = StringHelper.substring(name, nameSpaceEnd + 1, classNameLength);
                } else {
                    className[0] = "";
                }
            } else {
                className[0] = name;
            }
        }
    }

    @Override
    public ReflectedType getDeclaringType() {
        return this.declaringType;
    }

    /**
     * The canonical form the attribute methods resolve their type argument to before casting.
     */
    @Override
    public ReflectedType resolveCanonical() {
        return this.wrapperType;
    }

    /**
     * Same result as getDeclaredTypesByFlags.
     */
    @Override
    public ReflectedType[] getDeclaredTypesByFlags2(int flags) {
        return filterNestedTypes(null, flags, false);
    }

    /**
     * Delegates to getInterfaceTypeByName and shares its split, its bit-8 clearing and its
     * ambiguity rule.
     */
    @Override
    public ReflectedType getNestedTypeByName(String name, int bindingFlags) {
        return getInterfaceTypeByName(name, bindingFlags);
    }

    /**
     * Always throws NotSupportedException, whatever the arguments.
     */
    @Override
    public Object invokeMemberImpl(String name, int bindingFlags, Binder binder, Object target, Object[] args, ParameterModifier[] modifiers, CultureInfo culture, String[] namedParameters) {
        throw new NotSupportedException();
    }
}
