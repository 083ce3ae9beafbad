/*
 * Describes one Java class as a runtime type. The constructor maps a primitive to its wrapper for
 * member lookup, base type and flags, and precomputes the attribute flags and declaring type; the
 * simple getters read names, arrays and annotations straight from the class. Every member query
 * goes through a lazily built MemberLookup. Each *Impl helper turns the name into a match mode
 * with parseLookupName, flips bit 2 of the binding flags, and keeps only the cache entries whose
 * own flags are a subset of the request. getField, getNestedType, findConstructor and findProperty
 * then narrow those lists to one result and throw AmbiguousMatchException when their tie rules
 * leave more than one.
 */
package com.belvovio.metadata.internal.core.runtime.clr.internal.reflection;

import com.belvovio.metadata.internal.core.runtime.clr.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.clr.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.clr.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.runtime.clr.internal.primitives.PrimitiveHelper;
import com.belvovio.metadata.internal.core.runtime.clr.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

@com.belvovio.metadata.internal.core.runtime.clr.system.Serializable
class Report extends TypeDescriptor {
    /**
     * The class as given, possibly primitive; getRuntimeType, and through it getFullName,
     * getNamespace and getShortName, read this one.
     */
    private final Class wrappedClass;
    /**
     * Class used for member lookup, base type, flags and annotations: the wrapper class when
     * wrappedClass is primitive, otherwise the same class.
     */
    private final Class rawClass;
    /**
     * What getResolvedType returns: the wrapper's descriptor for a primitive, this object
     * otherwise.
     */
    private final TypeDescriptor underlyingType;
    /**
     * Descriptor of the enclosing class, or null for a top-level class; getOwnerType returns it
     * too.
     */
    private final TypeDescriptor declaringType;
    /**
     * Computed once by computeFlags from rawClass's modifiers.
     */
    private final int attributeFlags;

    /**
     * Excluded from serialization; getMemberCache builds it again from rawClass whenever it is
     * null.
     */
    @com.belvovio.metadata.internal.core.runtime.clr.internal.arrays.NonSerialized
    private MemberLookup memberCache;

    @Override
    public TypeDescriptor getBaseType() {
        // Asks rawClass, so int.class reports the superclass of Integer; a null superclass, as for
        // Object or an interface, gives null.
        if (rawClass.getSuperclass() != null) {
            return ObjectConverter.getTypeInfo(rawClass.getSuperclass());
        }
        return null;
    }

    @Override
    protected boolean isComposite() {
        // True for Java arrays and for any subclass of SystemArray.
        return rawClass.isArray() || SystemArray.class.isAssignableFrom(rawClass);
    }

    @Override
    public boolean hasGenericParameters() {
        return rawClass.getTypeParameters().length > 0;
    }

    @Override
    public TypeDescriptor[] getInterfaces() {
        return super.getInterfaces();
    }

    @Override
    public TypeDescriptor getElementType() {
        // Only one level is removed: for int[][] this returns the descriptor of int[].
        if (rawClass.isArray()) {
            return ObjectConverter.getTypeInfo(rawClass.getComponentType());
        }

        return null;
    }

    @Override
    public int getArrayRank() {
        if (rawClass.isArray()) {
            // Counts nesting levels, so String[][] gives 2; a non-array type throws
            // ArgumentException.
            int rank = 0;
            Class current = rawClass;

            while (current.isArray()) {
                rank++;
                current = current.getComponentType();
            }

            return rank;
        }

        throw new ArgumentException();
    }

    @Override
    protected int getAttributeFlags() {
        return this.attributeFlags;
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // The argument is resolved first, so a primitive's descriptor stands for its wrapper's; a
        // descriptor whose resolved type is not a Report is rejected.
        Report attributeReport = ObjectConverter.castTo(attributeType.getResolvedType(), Report.class);

        if (attributeReport == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return MemberAnnotations.getAnnotations3(this, attributeReport, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        return rawClass.getAnnotations();
    }

    @Override
    protected boolean hasAttributeMarker() {
        // Asks PrimitiveHelper about rawClass, which for a primitive descriptor is already the
        // wrapper class.
        return PrimitiveHelper.getPrimitiveClass(rawClass) != null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // Same resolution and check as getCustomAttributes, with a different message.
        Report attributeReport = ObjectConverter.castTo(attributeType.getResolvedType(), Report.class);

        if (attributeReport == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return MemberAnnotations.hasAnnotations(this, attributeReport, inherit);
    }

    @Override
    protected boolean isValueLike() {
        // True when the base class reports array, by-ref or pointer.
        if (!super.isArray() && !super.isByRef()) {
            return super.isPointer();
        }

        return true;
    }

    /**
     * memberTypes is a bit set: 1, 2, 4, 8 and 16 each trigger one lookup, and 32 or 128 trigger
     * the nested-type lookup. A null name throws; every lookup here allows a trailing '*' prefix
     * match. cons1 holds what getConstructorsImpl returns and cons2 what getMethods returns.
     */
    @Override
    public MathUtil2[] getMembers(String name, int memberTypes, int bindingFlags) {
        MethodMember[] cons1 = new MethodMember[0];
        ConstructorMember[] cons2 = new ConstructorMember[0];
        PropertyMember[] props = new PropertyMember[0];
        Watch[] eventCol = new Watch[0];
        Arrays2[] fis = new Arrays2[0];
        TypeDescriptor[] types = new TypeDescriptor[0];
        if (name == null) {
            throw new ArgumentNullException();
        }
        if ((memberTypes & 8) != 0) {
            cons1 = getConstructorsImpl(name, bindingFlags, 3, null, true);
        }

        if ((memberTypes & 1) != 0) {
            cons2 = getMethods(name, bindingFlags, 3, null, true);
        }

        if ((memberTypes & 16) != 0) {
            props = getPropertiesImpl(name, bindingFlags, null, true);
        }

        if ((memberTypes & 2) != 0) {
            eventCol = getEventsImpl(name, bindingFlags, true);
        }

        if ((memberTypes & 4) != 0) {
            fis = getFieldsImpl(name, bindingFlags, true);
        }

        // Either nested-type bit alone triggers the lookup; both share one result array.
        if ((memberTypes & 32 | memberTypes & 128) != 0) {
            types = getNestedTypesFiltered(name, bindingFlags, true);
        }

        // The switch tests the whole mask, not single bits. An exact single bit, or 9, returns
        // just those arrays; any other mix goes to default. For memberTypes 3, cons2 and eventCol
        // are filled and default returns them back to back. For 0 nothing is looked up and an
        // empty array comes back.
        switch (memberTypes) {
            case 1:
                return cons2;
            case 2:
                return eventCol;
            case 4:
                return fis;
            case 8:
                return cons1;
            case 9:
                // 9 is 8|1: the getConstructorsImpl results come first, then the getMethods
                // results.
                Member[] combined = new Member[cons1.length + cons2.length];
                System.arraycopy(cons1, 0, combined, 0, cons1.length);
                System.arraycopy(cons2, 0, combined, cons1.length, cons2.length);

                return combined;
            case 16:
                return props;
            case 32:
                return types;
            case 128:
                return types;
            default:
                // Concatenates in a fixed order (cons1, cons2, props, eventCol, fis, types),
                // advancing offset by each length even when a copy is skipped.
                MathUtil2[] merged = new MathUtil2[cons1.length + cons2.length + props.length + eventCol.length + fis.length + types.length];
                int offset = 0;
                if (cons1.length > 0) {
                    System.arraycopy(cons1, 0, merged, offset, cons1.length);
                }

                offset = offset + cons1.length;
                if (cons2.length > 0) {
                    System.arraycopy(cons2, 0, merged, offset, cons2.length);
                }

                offset = offset + cons2.length;
                if (props.length > 0) {
                    System.arraycopy(props, 0, merged, offset, props.length);
                }

                offset = offset + props.length;
                if (eventCol.length > 0) {
                    System.arraycopy(eventCol, 0, merged, offset, eventCol.length);
                }

                offset = offset + eventCol.length;
                if (fis.length > 0) {
                    System.arraycopy(fis, 0, merged, offset, fis.length);
                }

                offset = offset + fis.length;
                if (types.length > 0) {
                    System.arraycopy(types, 0, merged, offset, types.length);
                }

                return merged;
        }
    }

    /**
     * Builds a member mask in the layout the *Impl filters test by subset. It takes 16 or 32 by
     * visibility, bit 2 from the second argument, then 8 for static or 4 otherwise; static members
     * that carry bit 2 also get 64. Example: (true, true, true) gives 16|2|72 = 90. After the
     * *Impl XOR on bit 2, such a member passes only a request that has 16, 8 and 64 and lacks bit
     * 2.
     */
    static int computeAccessFlags(boolean isPublic, boolean isInstance, boolean isStatic) {
        int accessFlags = isPublic ? 16 : 32;
        if (isInstance) {
            accessFlags = accessFlags | 2;
            if (isStatic) {
                accessFlags |= 72;
            } else {
                accessFlags |= 4;
            }
        } else if (isStatic) {
            accessFlags |= 8;
        } else {
            accessFlags |= 4;
        }

        return accessFlags;
    }

    /**
     * Gets candidates through getMethods with no name filter, passing 3 as options and filtering
     * by parameter types. No candidates gives null. An empty types array with a single
     * parameterless candidate returns it without a binder. Otherwise, bit 65536 asks
     * MemberSelector for an exact match; without it the target chooses, using the default target
     * when null.
     */
    @Override
    protected ConstructorMember findMethod(int bindingFlags, MemberTarget target, int options, TypeDescriptor[] types, Binder[] modifiers) {
        ConstructorMember[] candidates = getMethods(null, bindingFlags, 3, types, false);
        if (target == null) {
            target = TypeDescriptor.getDefaultMemberTarget();
        }

        if (candidates.length == 0) {
            return null;
        } else if (types.length == 0 && candidates.length == 1) {
            ParameterMember[] fullMatch = candidates[0].getParameters();
            if (fullMatch == null || fullMatch.length == 0) {
                return candidates[0];
            }
        }

        if ((bindingFlags & 65536) != 0) {
            return ObjectConverter.castTo(MemberSelector.selectExactMethod(candidates, types, modifiers), ConstructorMember.class);
        }

        return ObjectConverter.castTo(target.selectMethod(bindingFlags, candidates, types, modifiers), ConstructorMember.class);
    }

    /**
     * Candidates come from getConstructorsImpl using the given name, options and parameter types;
     * none gives null, and without types a lone candidate is returned. When types is null and
     * several remain, all must share the first one's signature or AmbiguousMatchException is
     * thrown, and the most derived of them is returned. An empty types array with several
     * candidates goes to the target instead.
     */
    @Override
    protected MethodMember findConstructor(String name, int bindingFlags, MemberTarget target, int options, TypeDescriptor[] types, Binder[] binder) {
        MethodMember[] candidates = getConstructorsImpl(name, bindingFlags, options, types, false);
        if (candidates.length == 0) {
            return null;
        } else {
            if (types == null || types.length == 0) {
                if (candidates.length == 1) {
                    return candidates[0];
                }

                if (types == null) {
                    for (int i = 1; i < candidates.length; ++i) {
                        if (!MemberSelector.haveSameSignature(candidates[i], candidates[0])) {
                            throw new AmbiguousMatchException("Ambiguous match found.");
                        }
                    }

                    return ObjectConverter.castTo(MemberSelector.findMostDerived(candidates, candidates.length), MethodMember.class);
                }
            }

            if (target == null) {
                target = TypeDescriptor.getDefaultMemberTarget();
            }

            return ObjectConverter.castTo(target.selectMethod(bindingFlags, candidates, types, binder), MethodMember.class);
        }
    }

    @Override
    public MethodMember[] getConstructors(int bindingFlags) {
        return getConstructorsImpl(null, bindingFlags, 3, null, false);
    }

    /**
     * Finds one field by exact name, with no '*' prefix form; bit 1 still makes the match
     * case-insensitive.
     */
    @Override
    public Arrays2 getField(String name, int bindingFlags) {
        int matchType = 0;
        boolean ignoreCase = false;
        if (name == null) {
            throw new ArgumentNullException();
        } else {
            String[] nameAry = new String[]{name};
            boolean[] prefixAry = new boolean[]{false};
            int[] mtAry = new int[]{0};
            parseLookupNameSimple(bindingFlags, nameAry, prefixAry, mtAry);
            name = nameAry[0];
            ignoreCase = prefixAry[0];
            matchType = mtAry[0];
            ObjectList candidates = this.getMemberCache().findFields(matchType, name);
            Arrays2 method = null;
            // Flipping bit 2 lets the subset test below admit entries whose own mask has bit 2
            // only when the caller did not set bit 2.
            bindingFlags ^= 2;
            boolean multipleExprFound = false;
            int cCount = candidates.size();

            for (int i = 0; i < cCount; ++i) {
                EventMember thisMethod = (EventMember) candidates.get_Item(i);
                if ((bindingFlags & thisMethod.getBindingFlags()) == thisMethod.getBindingFlags()) {
                    // Two matches from the same declaring type are ambiguous. Two from interfaces
                    // are only remembered here and judged after the loop.
                    if (method != null) {
                        if (thisMethod.getDeclaringType() == method.getDeclaringType()) {
                            throw new AmbiguousMatchException("Ambiguous match found.");
                        }

                        if (method.getDeclaringType().isInterface() &&
                                thisMethod.getDeclaringType().isInterface()) {
                            multipleExprFound = true;
                        }
                    }

                    // The kept match is replaced by one whose declaring type is a subclass of the
                    // kept one's, or by any later match while the kept one comes from an
                    // interface.
                    if (method == null ||
                            thisMethod.getDeclaringType().isSubclassOf(method.getDeclaringType()) ||
                            method.getDeclaringType().isInterface()) {
                        method = thisMethod;
                    }
                }
            }

            // The result is ambiguous only when interface matches collided and the final pick is
            // itself from an interface. With no candidates the flag stays false and null is
            // returned.
            if (multipleExprFound && method.getDeclaringType().isInterface()) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            } else {
                return method;
            }
        }
    }

    @Override
    public Arrays2[] getFields(int bindingFlags) {
        return getFieldsImpl(null, bindingFlags, false);
    }

    /**
     * Candidates are matched by exact name, without wildcards, and when types is given they are
     * limited to that many index parameters. Without types, a lone candidate is returned unless
     * type is given and is not the same descriptor object as its property type, which gives null.
     * Several candidates without a type are ambiguous. Otherwise bit 65536 picks an exact match
     * through MemberSelector; without it the target decides, defaulting when null.
     */
    @Override
    protected PropertyMember findProperty(String name, int bindingFlags, MemberTarget target, TypeDescriptor type, TypeDescriptor[] types, Binder[] binder) {
        if (name == null) {
            throw new ArgumentNullException();
        } else {
            PropertyMember[] candidates = getPropertiesImpl(name, bindingFlags, types, false);
            if (target == null) {
                target = TypeDescriptor.getDefaultMemberTarget();
            }

            if (candidates.length == 0) {
                return null;
            } else if (types == null || types.length == 0) {
                if (candidates.length == 1) {
                    if (type != null && type != candidates[0].getPropertyType()) {
                        return null;
                    } else {
                        return candidates[0];
                    }
                }

                if (type == null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
            }

            if ((bindingFlags & 65536) != 0) {
                return MemberSelector.selectExactProperty(candidates, type, types, binder);
            } else {
                return target.selectProperty(bindingFlags, candidates, type, types, binder);
            }
        }
    }

    @Override
    public PropertyMember[] getProperties(int bindingFlags) {
        return getPropertiesImpl(null, bindingFlags, null, false);
    }

    // Prepares a name for member lookup; a trailing '*' turns it into a prefix match when allowed.
    private static void parseLookupName(int bindingFlags, String[] name, boolean allowWildcard, boolean[] wildcard, boolean[] ignoreCase, int[] matchType) {
        wildcard[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            // Bit 1 requests case-insensitive matching: the name is lowered with the invariant
            // culture so matchesName can compare it with lowered member names. matchType 2 marks
            // this case; 1 marks a case-sensitive exact name.
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.toLowerCulture(name[0], CultureInfo2.getInvariantCulture());
                ignoreCase[0] = true;
                matchType[0] = 2;
            } else {
                matchType[0] = 1;
            }

            // The '*' test runs after lowering. The star is stripped and matchType drops to 0, the
            // value a null name also gets, and callers then narrow by prefix with matchesName.
            // Example: "Get*" with bit 1 leaves name "get", wildcard true, ignoreCase true and
            // matchType 0.
            if (allowWildcard && StringHelper.endsWithComparison(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                wildcard[0] = true;
                matchType[0] = 0;
            }
        } else {
            matchType[0] = 0;
        }

    }

    /**
     * Variant with wildcards disabled; its wildcard result goes to a throwaway array, so a
     * trailing '*' stays part of the name.
     */
    private static void parseLookupNameSimple(int bindingFlags, String[] name, boolean[] ignoreCase, int[] matchType) {
        parseLookupName(bindingFlags, name, false, new boolean[1], ignoreCase, matchType);
    }

    /**
     * Types are tested as members that are never static, with public meaning public or
     * nested-public. A non-null namespace must equal the type's namespace through String.equals,
     * which is case-sensitive even under bit 1.
     */
    private static boolean matchesType(TypeDescriptor type, int bindingFlags, String name, boolean wildcard, String namespace) {
        if (!matchesMember(type, bindingFlags, type.isPublic() || type.isNestedPublic(), type.isVirtual(), false, name, wildcard)) {
            return false;
        } else if (namespace != null && !type.getNamespace().equals(namespace)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies binding flags to one member: 16 admits public members and 32 non-public ones, and
     * bit 2 rejects members whose declaring type differs from their owner type. Except for member
     * types 32 and 128, a static member needs 8, and 64 as well if inherited, while a non-static
     * one needs 4. A wildcard name is then checked by prefix.
     */
    private static boolean matchesMember(MathUtil2 member, int bindingFlags, boolean isPublic, boolean isVirtual, boolean isStatic, String name, boolean wildcard) {
        if (isPublic) {
            if ((bindingFlags & 16) == 0) {
                return false;
            }
        } else if ((bindingFlags & 32) == 0) {
            return false;
        }

        boolean isInherited = member.getDeclaringType() != member.getOwnerType();
        if ((bindingFlags & 2) != 0 && isInherited) {
            return false;
        } else if (member.getMemberType() != 32 && member.getMemberType() != 128) {
            if (isStatic) {
                if ((bindingFlags & 64) == 0 && isInherited) {
                    return false;
                } else if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else if ((bindingFlags & 4) == 0) {
                return false;
            }
        }

        if (wildcard && !matchesName(member, name, (bindingFlags & 1) != 0)) {
            return false;
        } else if ((bindingFlags & 2) == 0 && isInherited && isVirtual && (bindingFlags & 32) != 0 && !isStatic && (bindingFlags & 4) != 0) {
            MethodMember method = ObjectConverter.castTo(member, MethodMember.class);
            if (method == null) {
                return false;
            } else if (!method.isVirtual() && !method.isAbstract()) {
                return false;
            }
        }

        return true;
    }

    /**
     * With null parameters any arity passes. A count mismatch needs at least one bit of 13056 in
     * the request. Extra arguments then also need calling-convention bit 2, while fewer arguments
     * need request bit 262144 and an optional parameter at the first unsupplied position. Any of
     * these failing rejects the member. Example: for a method (int, String) whose String is
     * optional, asking with one argument type under 262144 plus a 13056 bit passes. With equal
     * counts, 65536 set and 256 clear, each non-null argument type must be the very same
     * descriptor as the parameter's; null entries match anything.
     */
    private static boolean matchesParameters(Member member, int bindingFlags, int options, TypeDescriptor[] parameters) {
        if ((options & 3) == 0) {
            if ((options & 2) != 0 && (member.getCallingConvention() & 2) == 0) {
                return false;
            }

            if ((options & 1) != 0 && (member.getCallingConvention() & 1) == 0) {
                return false;
            }
        }

        if (parameters != null) {
            ParameterMember[] memParams = member.getParameters();
            if (parameters.length != memParams.length) {
                if ((bindingFlags & 13056) == 0) {
                    return false;
                }

                boolean fail = false;
                if (parameters.length > memParams.length) {
                    if ((member.getCallingConvention() & 2) == 0) {
                        fail = true;
                    }
                } else if ((bindingFlags & 262144) == 0) {
                    fail = true;
                } else if (!memParams[parameters.length].isOptional()) {
                    fail = true;
                }

                if (fail) {
                    if (memParams.length != 0) {
                        if (parameters.length < memParams.length - 1) {
                            return false;
                        }

                        if (!memParams[memParams.length - 1].getParameterType().isArray()) {
                            return false;
                        }
                    }

                    return false;
                }
            } else if ((bindingFlags & 65536) != 0 && (bindingFlags & 256) == 0) {
                for (int i = 0; i < memParams.length; ++i) {
                    if (parameters[i] != null && memParams[i].getParameterType() != parameters[i]) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Prefix test against the member's short name. Under ignoreCase only the member name is
     * lowered here, because parseLookupName has already lowered the requested prefix.
     */
    private static boolean matchesName(MathUtil2 member, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!StringHelper.startsWithComparison(StringHelper.toLowerCulture(member.getShortName(), CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else if (!StringHelper.startsWithComparison(member.getShortName(), name, (short) 4)) {
            return false;
        }

        return true;
    }

    /**
     * Built lazily on the first lookup and reused. It is keyed on rawClass, so a primitive's
     * descriptor sees its wrapper's members.
     */
    private MemberLookup getMemberCache() {
        if (this.memberCache == null) {
            this.memberCache = new MemberLookup(this.rawClass);
        }

        return this.memberCache;
    }

    /**
     * Shared shape of the *Impl helpers. Each parses the name and fetches candidates for that
     * matchType from the cache (findConstructors here), then flips bit 2. It keeps each entry
     * whose binding mask is a subset of the request, whose parameters suit the options and types,
     * and, in prefix mode, whose name starts with the prefix. Results keep the cache's order.
     */
    private ConstructorMember[] getMethods(String name, int bindingFlags, int options, TypeDescriptor[] parameters, boolean wildcard) {
        boolean ignoreCase = false;
        boolean[] wildcardAry = new boolean[]{false};
        boolean[] ignoreCaseAry = new boolean[]{false};
        int[] matchTypeAry = new int[]{0};
        String[] nameAry = new String[]{name};
        parseLookupName(bindingFlags, nameAry, wildcard, wildcardAry, ignoreCaseAry, matchTypeAry);
        name = nameAry[0];
        boolean usingWildcard = wildcardAry[0];
        ignoreCase = ignoreCaseAry[0];
        int matchType = matchTypeAry[0];
        ObjectList matchingMethods = new ObjectList();
        ObjectList candidates = this.getMemberCache().findConstructors(matchType, name);
        // Same bit-2 flip as in getField, before the subset test.
        bindingFlags ^= 2;
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            FieldMember method = (FieldMember) candidates.get_Item(i);
            // Subset test: every bit of the entry's own mask must be in the request. For example,
            // entry 20 (16|4) passes request 22 but not request 36.
            if ((bindingFlags & method.getBindingFlags()) == method.getBindingFlags() && matchesParameters(method, bindingFlags, options, parameters) && (!usingWildcard || matchesName(method, name, ignoreCase))) {
                matchingMethods.addItem(method);
            }
        }

        return (ConstructorMember[]) matchingMethods.toArray(new ConstructorMember[0]);
    }

    /**
     * Same filtering as getMethods, but over the cache's findMethods list, returning MethodMember
     * entries.
     */
    private MethodMember[] getConstructorsImpl(String name, int bindingFlags, int options, TypeDescriptor[] parameters, boolean wildcard) {
        boolean ignoreCase = false;
        boolean[] wildcardAry = new boolean[]{false};
        boolean[] ignoreCaseAry = new boolean[]{false};
        int[] matchTypeAry = new int[]{0};
        String[] nameAry = new String[]{name};
        parseLookupName(bindingFlags, nameAry, wildcard, wildcardAry, ignoreCaseAry, matchTypeAry);
        name = nameAry[0];
        boolean usingWildcard = wildcardAry[0];
        ignoreCase = ignoreCaseAry[0];
        int matchType = matchTypeAry[0];
        ObjectList matchingMethods = new ObjectList();
        ObjectList candidates = this.getMemberCache().findMethods(matchType, name);
        bindingFlags ^= 2;
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            ConstructorOrMethodMember method = (ConstructorOrMethodMember) candidates.get_Item(i);
            if ((bindingFlags & method.getBindingFlags()) == method.getBindingFlags() && matchesParameters(method, bindingFlags, options, parameters) && (!usingWildcard || matchesName(method, name, ignoreCase))) {
                matchingMethods.addItem(method);
            }
        }

        return (MethodMember[]) matchingMethods.toArray(new MethodMember[0]);
    }

    /**
     * Same filtering without any parameter check, over findFields.
     */
    private Arrays2[] getFieldsImpl(String name, int bindingFlags, boolean wildcard) {
        boolean ignoreCase = false;
        boolean[] wildcardAry = new boolean[]{false};
        boolean[] ignoreCaseAry = new boolean[]{false};
        int[] matchTypeAry = new int[]{0};
        String[] nameAry = new String[]{name};
        parseLookupName(bindingFlags, nameAry, wildcard, wildcardAry, ignoreCaseAry, matchTypeAry);
        name = nameAry[0];
        boolean usingWildcard = wildcardAry[0];
        ignoreCase = ignoreCaseAry[0];
        int matchType = matchTypeAry[0];
        ObjectList matchingField = new ObjectList();
        ObjectList candidates = this.getMemberCache().findFields(matchType, name);
        bindingFlags ^= 2;
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            EventMember field = (EventMember) candidates.get_Item(i);
            if ((bindingFlags & field.getBindingFlags()) == field.getBindingFlags() && (!usingWildcard || matchesName(field, name, ignoreCase))) {
                matchingField.addItem(field);
            }
        }

        return (Arrays2[]) matchingField.toArray(new Arrays2[0]);
    }

    /**
     * When types is non-null, properties must also have exactly as many index parameters as types
     * has entries; only the count is compared, not the types.
     */
    private PropertyMember[] getPropertiesImpl(String name, int bindingFlags, TypeDescriptor[] parameters, boolean wildcard) {
        boolean ignoreCase = false;
        boolean[] wildcardAry = new boolean[]{false};
        boolean[] ignoreCaseAry = new boolean[]{false};
        int[] matchTypeAry = new int[]{0};
        String[] nameAry = new String[]{name};
        parseLookupName(bindingFlags, nameAry, wildcard, wildcardAry, ignoreCaseAry, matchTypeAry);
        name = nameAry[0];
        boolean usingWildcard = wildcardAry[0];
        ignoreCase = ignoreCaseAry[0];
        int matchType = matchTypeAry[0];
        ObjectList matchingProps = new ObjectList();
        ObjectList candidates = this.getMemberCache().findProperties(matchType, name);
        bindingFlags ^= 2;
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            PropertyAccessor prop = (PropertyAccessor) candidates.get_Item(i);
            if ((bindingFlags & prop.getBindingFlags()) == prop.getBindingFlags() && (!usingWildcard || matchesName(prop, name, ignoreCase)) && (parameters == null || prop.getIndexParameters().length == parameters.length)) {
                matchingProps.addItem(prop);
            }
        }

        return (PropertyMember[]) matchingProps.toArray(new PropertyMember[0]);
    }

    /**
     * Events use the same flag and prefix filtering, over findEvents.
     */
    private Watch[] getEventsImpl(String name, int bindingFlags, boolean wildcard) {
        boolean ignoreCase = false;
        boolean[] wildcardAry = new boolean[]{false};
        boolean[] ignoreCaseAry = new boolean[]{false};
        int[] matchTypeAry = new int[]{0};
        String[] nameAry = new String[]{name};
        parseLookupName(bindingFlags, nameAry, wildcard, wildcardAry, ignoreCaseAry, matchTypeAry);
        name = nameAry[0];
        boolean usingWildcard = wildcardAry[0];
        ignoreCase = ignoreCaseAry[0];
        int matchType = matchTypeAry[0];
        ObjectList matchingEvents = new ObjectList();
        ObjectList candidates = this.getMemberCache().findEvents(matchType, name);
        bindingFlags ^= 2;
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            TypeInitializerMember cand = (TypeInitializerMember) candidates.get_Item(i);
            if ((bindingFlags & cand.getBindingFlags()) == cand.getBindingFlags() && (!usingWildcard || matchesName(cand, name, ignoreCase))) {
                matchingEvents.addItem(cand);
            }
        }

        return (Watch[]) matchingEvents.toArray(new Watch[0]);
    }

    /**
     * Looks up one nested type by name, optionally qualified with a namespace. 48 requests both
     * public and non-public, & -9 keeps bit 8 clear, and ignoreCase adds bit 1. The name is split
     * at its last dot and the short part is parsed without wildcards. The cache's findBaseTypes
     * list is then filtered by matchesType: a second match throws AmbiguousMatchException, and no
     * match returns null.
     */
    @Override
    public TypeDescriptor getNestedType(String name, boolean ignoreCase) {
        String typeName = "";
        String ns = "";
        boolean fullNameMatch = false;
        if (name == null) {
            throw new ArgumentNullException();
        } else {
            int bindingFlags = 48;
            bindingFlags = bindingFlags & -9;
            if (ignoreCase) {
                bindingFlags |= 1;
            }

            String[] typeNameRef = new String[]{typeName};
            String[] nsRef = new String[]{ns};
            // With no dot, ns is null and matchesType skips the namespace check. "a.b.Inner" gives
            // ns "a.b", which must equal the candidate's package name.
            splitQualifiedName(name, typeNameRef, nsRef);
            typeName = typeNameRef[0];
            ns = nsRef[0];
            int[] matchTypeHolder = new int[]{0};
            boolean[] ignoreCaseRef = new boolean[]{ignoreCase};
            parseLookupNameSimple(bindingFlags, typeNameRef, ignoreCaseRef, matchTypeHolder);
            String partialName = typeNameRef[0];
            ignoreCase = ignoreCaseRef[0];
            int matchType = matchTypeHolder[0];
            ObjectList candidates = this.getMemberCache().findBaseTypes(matchType, partialName);
            Report selectedType = null;
            int cCount = candidates.size();

            for (int i = 0; i < cCount; ++i) {
                Report thisType = (Report) candidates.get_Item(i);
                // wildcard is false, so matchesType makes no name test here; narrowing by name
                // rests on the cache query.
                if (matchesType(thisType, bindingFlags, partialName, false, ns)) {
                    if (selectedType != null) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }

                    selectedType = thisType;
                }
            }

            return selectedType;
        }
    }

    @Override
    public TypeDescriptor[] getNestedTypes() {
        // Returns every entry findBaseTypes gives for matchType 0 and no name, without any
        // binding-flag filter.
        ObjectList nestedList = this.getMemberCache().findBaseTypes(0, null);
        int typeCount = nestedList.size();
        TypeDescriptor[] returnArray = new TypeDescriptor[typeCount];

        for (int i = 0; i < typeCount; ++i) {
            returnArray[i] = (TypeDescriptor) nestedList.get_Item(i);
        }

        return returnArray;
    }

    /**
     * rawClass must be set before computeFlags runs, because computeFlags reads it. Example:
     * int.class keeps wrappedClass as int, uses Integer for rawClass, and takes Integer's
     * descriptor as underlyingType; for a reference class, underlyingType is this object itself.
     */
    public Report(Class wrappedClass) {
        this.wrappedClass = wrappedClass;
        boolean isPrimitive = wrappedClass.isPrimitive();
        this.rawClass = isPrimitive ? PrimitiveHelper.getWrapperClass(wrappedClass) : wrappedClass;
        this.underlyingType = isPrimitive ? ObjectConverter.getTypeInfo(this.rawClass) : this;
        this.attributeFlags = this.computeFlags();
        this.declaringType = wrappedClass.getDeclaringClass() != null ? ObjectConverter.getTypeInfo(wrappedClass.getDeclaringClass()) : null;
    }

    /**
     * Interfaces get 32. Abstract gets 128 only for non-interfaces, since Java also reports
     * interfaces as abstract, and final adds 256. The low bits hold one visibility value rather
     * than separate bits: for a nested class, 2 is public, 3 private, 4 protected and 5
     * package-private; a public top-level class gets 1, and any other top-level class gets 0.
     * Example: a public final nested class gives 2|256 = 258.
     */
    private int computeFlags() {
        int flags = 0;
        int modifiers = this.rawClass.getModifiers();
        if (this.rawClass.isInterface()) {
            flags |= 32;
        }

        if (Modifier.isAbstract(modifiers) && !this.rawClass.isInterface()) {
            flags |= 128;
        }

        if (Modifier.isFinal(modifiers)) {
            flags |= 256;
        }

        if (this.rawClass.getDeclaringClass() != null) {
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
     * Returns the class as given, so a primitive descriptor reports int.class rather than its
     * wrapper.
     */
    @Override
    public Class getRuntimeType() {
        return this.wrappedClass;
    }

    @Override
    public TypeKind getTypeKind() {
        return TypeKind.getInstance();
    }

    @Override
    public String getFullName() {
        return getRuntimeType().getName();
    }

    @Override
    public String getNamespace() {
        // getPackage can return null, as for primitives and arrays, which yields an empty
        // namespace.
        Package pkg = getRuntimeType().getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getShortName() {
        // getSimpleName is empty for anonymous classes.
        return getRuntimeType().getSimpleName();
    }

    @Override
    public TypeDescriptor getOwnerType() {
        // Same as the declaring type, so for a Report the inherited test in matchesMember, which
        // compares declaring and owner types, is always false.
        return getDeclaringType();
    }

    // Splits "ns.Name" at the last dot into the short name and the namespace.
    private static void splitQualifiedName(String qualifiedName, String[] shortName, String[] ns) {
        // Both outputs start as null, so a null input yields a null name and namespace, and a name
        // without a dot leaves the namespace null.
        shortName[0] = null;
        ns[0] = null;
        if (qualifiedName != null) {
            int namespaceBoundary = StringHelper.lastIndexOfWithComparison(qualifiedName, ".", (short) 4);
            if (namespaceBoundary != -1) {
                ns[0] = StringHelper.substring(qualifiedName, 0, namespaceBoundary);
                // diff counts the characters after the dot and is passed along with the start
                // index. "java.util.Map" has its last dot at 9, giving namespace "java.util" and
                // diff 13 - 9 - 1 = 3, so "Map". A trailing dot gives an empty short name.
                int diff = qualifiedName.length() - ns[0].length() - 1;
                if (diff != 0) {
                    shortName[0] = StringHelper.substring(qualifiedName, namespaceBoundary + 1, diff);
                } else {
                    shortName[0] = "";
                }
            } else {
                shortName[0] = qualifiedName;
            }

        }
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public TypeDescriptor getResolvedType() {
        return this.underlyingType;
    }

    /**
     * Multi-result version of getNestedType, used by getMembers. Bit 8 is cleared, the name is
     * split at its last dot, and the short part is parsed with wildcards allowed, so "pkg.Inner*"
     * means namespace "pkg" and prefix "Inner". Candidates from findNestedTypes then pass through
     * matchesType with that prefix and namespace.
     */
    private TypeDescriptor[] getNestedTypesFiltered(String name, int bindingFlags, boolean wildcard) {
        TypeDescriptor[] types = null;
        boolean ignoreCase = false;
        String typeName = "";
        String ns = "";
        boolean fullNameMatch = false;
        String[] typeNameRef = new String[]{typeName};
        String[] nsRef = new String[]{ns};
        boolean[] wildcardRef = new boolean[]{false};
        boolean[] ignoreCaseRef = new boolean[]{ignoreCase};
        int[] matchTypeHolder = new int[]{0};
        bindingFlags = bindingFlags & -9;
        splitQualifiedName(name, typeNameRef, nsRef);
        ns = nsRef[0];
        typeName = typeNameRef[0];
        parseLookupName(bindingFlags, typeNameRef, wildcard, wildcardRef, ignoreCaseRef, matchTypeHolder);
        int matchType = matchTypeHolder[0];
        name = typeNameRef[0];
        wildcard = wildcardRef[0];
        ignoreCase = ignoreCaseRef[0];
        ObjectList matchingTypes = new ObjectList();
        ObjectList candidates = this.getMemberCache().findNestedTypes(matchType, name);
        int cCount = candidates.size();

        for (int i = 0; i < cCount; ++i) {
            Report thisType = (Report) candidates.get_Item(i);
            if (matchesType(thisType, bindingFlags, name, wildcard, ns)) {
                matchingTypes.addItem(thisType);
            }
        }

        return (TypeDescriptor[]) matchingTypes.toArray(new TypeDescriptor[0]);
    }
}
