/*
 * Wraps a Java Class as a TypeSpec so that type-shape queries and member lookups can be answered
 * from Java reflection. A primitive class is kept for naming, while its boxed counterpart backs
 * the structural queries and the member cache. Method, constructor, property and event lookups
 * share one pattern. parseMemberName normalizes the sought name and picks a lookup mode, and the
 * lazily built MemberFinder returns candidates for that mode. Each candidate is then filtered on
 * binding flags, on parameters and on any prefix, and findMethod or findConstructor narrow the
 * survivors through a Binder. getNestedType splits a qualified name and rejects more than one
 * match.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.core.dotnet.runtime.internal.primitives.TypeMatcher;
import com.belvovio.metadata.internal.core.dotnet.runtime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.dotnet.runtime.internal.lang.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.dotnet.runtime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.dotnet.runtime.system.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.core.dotnet.runtime.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;

import java.lang.reflect.Modifier;

class RuntimeType extends TypeSpec {

    /**
     * The class exactly as passed to the constructor; the name getters read it, so a primitive
     * keeps its primitive name.
     */
    private final Class originalClass;
    /**
     * The class used for structural queries and the member cache: the TypeMatcher.toBoxed result
     * for a primitive, otherwise the original class.
     */
    private final Class runtimeClass;
    /**
     * Type info of the boxed class for a primitive; for any other class, this instance itself.
     */
    private final TypeSpec boxedType;
    private final TypeSpec declaringType;
    private final int modifierFlags;
    /**
     * Created on first use by getMemberCache and then reused for every later lookup on this type.
     */
    private MemberFinder memberCache;

    @Override
    public TypeSpec getBaseType() {
        // Uses runtimeClass, so a primitive reports the superclass of its boxed class; interfaces
        // and Object have no superclass and yield null.
        if (this.runtimeClass.getSuperclass() != null)
            return NumberUtil.getTypeInfo(this.runtimeClass.getSuperclass());
        return null;
    }

    @Override
    protected boolean isArrayOrDelegate() {
        // True for Java arrays and also for any class assignable to SystemArray.
        return this.runtimeClass.isArray() || SystemArray.class.isAssignableFrom(this.runtimeClass);
    }

    @Override
    public boolean hasGenericParameters() {
        // Counts only the type variables declared on this class itself.
        return this.runtimeClass.getTypeParameters().length > 0;
    }

    @Override
    public TypeSpec[] getInterfaces() {
        return super.getInterfaces();
    }

    @Override
    public TypeSpec getElementType() {
        if (this.runtimeClass.isArray()) {
            // Strips one dimension only: for int[][] this returns the type info of int[], not int.
            return NumberUtil.getTypeInfo(this.runtimeClass.getComponentType());
        }
        return null;
    }

    @Override
    public int getArrayRank() {
        if (this.runtimeClass.isArray()) {
            // Counts nested component types, treating each nesting of Java arrays as one rank:
            // int[][] gives 2 and String[] gives 1. A non-array throws ArgumentException.
            int rank = 0;
            Class cls = this.runtimeClass;
            while (cls.isArray()) {
                rank++;
                cls = cls.getComponentType();
            }
            return rank;
        }
        throw new ArgumentException();
    }

    @Override
    protected int getModifierFlags() {
        return modifierFlags;
    }

    @Override
    protected boolean isPrimitiveMapped() {
        // Since runtimeClass is already boxed for primitives, the check is made against the boxed
        // class.
        return TypeMatcher.toPrimitive(this.runtimeClass) != null;
    }

    @Override
    protected boolean isNestedAccessible() {
        // Answers from the superclass's array, by-ref and pointer checks rather than from
        // runtimeClass.
        return super.isArray() || super.isByRef() || super.isPointer();
    }

    /**
     * Picks 0x10 or 0x20 from the first argument and adds 2 for the second. A static member then
     * gets 0x8, plus 0x40 when the second argument is set; anything else gets 0x4. Example: (true,
     * true, true) gives 0x10|0x2|0x8|0x40 = 0x5A, and (false, false, false) gives 0x20|0x4 = 0x24.
     */
    static int computeAccessFlags(boolean isPublicFlag, boolean isInherited, boolean isStatic) {
        int flags = isPublicFlag ? 0x10 : 0x20;
        if (isInherited) {
            flags |= 2;
            if (isStatic) {
                flags |= 0x8 | 0x40;
            } else {
                flags |= 0x4;
            }
        } else {
            if (isStatic) {
                flags |= 0x8;
            } else {
                flags |= 0x4;
            }
        }
        return flags;
    }

    @Override
    protected MemberInfo findConstructor(int bindingFlags, Binder binder, int callConvention, TypeSpec[] types, ParameterModifier[] modifiers) {
        // A null name means no name filter, so every constructor candidate that passes the binding
        // and parameter checks is returned.
        MemberInfo[] matchingMethods = getConstructorsByName(null, bindingFlags, 3, types, false);

        if (binder == null)
            binder = TypeSpec.getDefaultBinder();
        // No candidate yields null rather than an exception.
        if (matchingMethods.length == 0)
            return null;

        // a single parameterless constructor needs no binding
        if (types.length == 0 && matchingMethods.length == 1) {
            // types is dereferenced here, so it must be non-null when this method is reached.
            ParameterInfo[] pi = matchingMethods[0].getCachedParameters();
            if (pi == null || pi.length == 0)
                return matchingMethods[0];
        }

        // When bit 0x10000 is set, exact binding is done by BinderHelper and the supplied or
        // default binder is not used.
        if ((bindingFlags & 0x10000) != 0)
            return NumberUtil.cast(BinderHelper.exactBinding(matchingMethods, types, modifiers), MemberInfo.class);

        return NumberUtil.cast(binder.selectMethod(bindingFlags, matchingMethods, types, modifiers), MemberInfo.class);
    }

    @Override
    protected MemberSignature findMethod(String name, int bindingFlags, Binder binder, int callConvention, TypeSpec[] types, ParameterModifier[] modifiers) {
        // getMethodsByName has already applied the binding-flag and parameter-count filters, so
        // only the choice among candidates remains.
        MemberSignature[] matchingMethods = getMethodsByName(name, bindingFlags, callConvention, types, false);
        if (matchingMethods.length == 0)
            return null;

        if (types == null || types.length == 0) {
            // A lone candidate is returned without consulting any binder whether types is null or
            // empty.
            if (matchingMethods.length == 1)
                return matchingMethods[0];

            // without argument types every candidate must have the same signature
            if (types == null) {
                for (int i = 1; i < matchingMethods.length; i++)
                    if (!BinderHelper.compareSignatures(matchingMethods[i], matchingMethods[0]))
                        throw new AmbiguousMatchException("Ambiguous match found.");

                // After the equal-signature check passes, BinderHelper picks the most derived of
                // the candidates.
                return NumberUtil.cast(BinderHelper.findMostDerived(matchingMethods, matchingMethods.length), MemberSignature.class);
            }
        }

        // Reached with non-empty types, or with an empty types array and several candidates.
        if (binder == null)
            binder = TypeSpec.getDefaultBinder();
        return NumberUtil.cast(binder.selectMethod(bindingFlags, matchingMethods, types, modifiers), MemberSignature.class);
    }

    @Override
    public MemberSignature[] getMethods(int bindingFlags) {
        // A null name and null types disable the name and parameter filters; 3 is passed as the
        // calling convention.
        return this.getMethodsByName(null, bindingFlags, 3, null, false);
    }

    @Override
    public FieldBase[] getEvents(int bindingFlags) {
        // Collects candidates from getFieldCandidates of the member cache, filtered only by
        // binding flags.
        return getEventsByName(null, bindingFlags, false);
    }

    @Override
    public PropertyBase[] getProperties(int bindingFlags) {
        // With null types the index-parameter count check in getPropertiesByName is skipped.
        return this.getPropertiesByName(null, bindingFlags, null, false);
    }

    // Normalizes the name for case-insensitive lookup and, if allowed, strips a trailing '*' for prefix matching.
    private static void parseMemberName(int bindingFlags, String[] name, boolean allowPrefix, boolean[] isPartialMatch, boolean[] nameWasCompressed, int[] mt) {
        // Results come back through single-element arrays; all three outputs are written on every
        // path.
        isPartialMatch[0] = false;
        nameWasCompressed[0] = false;

        if (name[0] != null) {
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.concat(name[0], CultureInfo.getInvariantCulture());
                nameWasCompressed[0] = true;
                // mt becomes 2 when bit 1 asks for the normalized name, otherwise 1. For example,
                // "Get*" with allowPrefix set ends as "Get" with isPartialMatch true and mt 0. The
                // callers then fetch candidates in mode 0 and filter them with matchesName.
                mt[0] = 2;
            } else
                mt[0] = 1;

            if (allowPrefix && StringHelper.endsWithComparison(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substringRange(name[0], 0, name[0].length() - 1);
                isPartialMatch[0] = true;
                mt[0] = 0;  // partial match w/ name[0]
            }

        } else
            mt[0] = 0;
    }

    private static void parseMemberNameNoWildcard(int bindingFlags, String[] name, boolean[] nameWasCompressed, int[] mt) {
        // The partial-match output is discarded, so a trailing '*' is never treated as a wildcard
        // here.
        parseMemberName(bindingFlags, name, false, new boolean[]{false}, nameWasCompressed, mt);
    }

    /**
     * qualified is passed as the prefix-lookup switch of matchesMember, so with false the name is
     * not compared here at all.
     */
    private static boolean matchesType(TypeSpec m, int bindingFlags, String name, boolean qualified, String ns) {
        // Check that the member type is valid
        if (!matchesMember(m, bindingFlags,
                (m.isNestedPublic() || m.isPublic()), m.isNestedAssembly(),
                false, name, qualified))
            return false;

        // The namespace must match exactly; a null ns skips this check.
        if (ns != null && !m.getNamespace().equals(ns))
            return false;

        return true;
    }

    private static boolean matchesMember(MemberInfo2 m, int bindingFlags, boolean isStaticOrInstance, boolean isNested, boolean checkNesting, String memberName, boolean prefixLookup) {
        // When the first flag is true, bindingFlags must contain 0x10, otherwise 0x20. matchesType
        // supplies the member's public or nested-public state here.
        if ((isStaticOrInstance) ? (bindingFlags & 0x10) == 0 : (bindingFlags & 0x20) == 0)
            return false;

        // Check that the member is either the right flavor for the declared/reflected view
        boolean ert = m.getDeclaringType() != m.getEnclosingType();
        if ((bindingFlags & 2) != 0 && ert)
            return false;

        // Types and nested types skip the static/instance check
        if (m.getMemberType() != 32 && m.getMemberType() != 128) {
            // With checkNesting set, bit 8 is required, and bit 64 is also required when ert is
            // true. Without checkNesting, bit 4 is required instead.
            if (checkNesting) {
                if ((bindingFlags & 64) == 0) {
                    if (ert)
                        return false;
                }

                if ((bindingFlags & 8) == 0)
                    return false;
            } else {
                if ((bindingFlags & 4) == 0)
                    return false;
            }
        }

        // Check that the member name matches the sought-after name
        if (prefixLookup && !matchesName(m, memberName, (bindingFlags & 1) != 0))
            return false;

        // inherited non-public instance members only match as virtual or abstract methods
        if (((bindingFlags & 2) == 0)
                && ert
                && isNested
                && (bindingFlags & 32) != 0
                && !checkNesting
                && (bindingFlags & 4) != 0) {

            MemberSignature methodBase = NumberUtil.cast(m, MemberSignature.class);
            if (methodBase == null)
                return false;
            if (!(methodBase.isVirtual() || methodBase.isAbstract()))
                return false;
        }

        return true;
    }

    private static boolean matchesParameters(MemberFinder2 m, int bindingFlags, int mt, TypeSpec[] types) {
        // Check the calling convention
        if ((mt & 3) == 0) {
            if ((mt & 2) != 0 && (m.getCallingConvention() & 2) == 0)
                return false;

            if ((mt & 1) != 0 && (m.getCallingConvention() & 1) == 0)
                return false;
        }

        if (types != null) {
            // A null types array skips every parameter check and accepts the member.
            ParameterInfo[] pi = m.getCachedParameters();

            if (types.length != pi.length) {
                // A count mismatch is rejected unless bindingFlags has a bit in 0x3300. More types
                // than parameters is then allowed only when the calling convention has bit 2.
                // Fewer types needs bit 0x40000, and the first unfilled parameter must be
                // optional. Example: 2 types against 3 parameters passes only if
                // pi[2].isOptional().
                if ((bindingFlags & 0x3300) == 0)
                    return false;
                boolean fail2 = false;
                if (types.length > pi.length) {
                    if ((m.getCallingConvention() & 2) == 0)
                        fail2 = true;
                } else {
                    if ((bindingFlags & 0x40000) == 0)
                        fail2 = true;
                    else
                        // get the first unfilled parameter
                        if (!pi[types.length].isOptional())
                            fail2 = true;
                }

                if (fail2) {
                    if (pi.length != 0) {
                        if (types.length < pi.length - 1)
                            return false;
                        if (!pi[pi.length - 1].getBaseType().isArray())
                            return false;
                    }
                    return false;
                }

            } else {
                // With equal counts, bit 0x10000 set and bit 0x100 clear, each non-null type must
                // be the identical object returned by the parameter's getBaseType. A null entry
                // acts as a wildcard for that position.
                if ((bindingFlags & 0x10000) != 0) {
                    if ((bindingFlags & 0x100) == 0) {
                        for (int i = 0; i < pi.length; i++) {
                            {
                                if (types[i] != null && pi[i].getBaseType() != types[i])
                                    return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean matchesName(MemberInfo2 m, String memberName, boolean ignoreCase) {
        if (ignoreCase) {
            // The member name goes through the same invariant-culture normalization that
            // parseMemberName applied to the sought name, so both sides are compared in the same
            // form.
            if (!StringHelper.startsWithComparison(StringHelper.concat(m.getName(), CultureInfo.getInvariantCulture()), memberName, (short) 4))
                return false;
        } else {
            if (!StringHelper.startsWithComparison(m.getName(), memberName, (short) 4))
                return false;
        }
        return true;
    }


    private MemberFinder getMemberCache() {
        if (this.memberCache == null) {
            // Built from runtimeClass, so members of a primitive are looked up on its boxed class.
            this.memberCache = new MemberFinder(this.runtimeClass);
        }
        return this.memberCache;
    }

    private MemberInfo[] getConstructorsByName(String name, int bindingAttr, int callConvention, TypeSpec[] types, boolean allowPrefix) {
        int off = 0;
        int max = 0;
        int[] mt = new int[]{0};
        String[] n = new String[]{name};
        boolean[] b2 = new boolean[]{false};
        int[] i4 = new int[]{0};
        boolean[] b3 = new boolean[]{false};

        // The parsed name and mode replace the raw name before the cache is queried.
        this.parseMemberName(bindingAttr, n, allowPrefix, b2, b3, i4);
        name = n[0];
        final boolean isPartialMatch = b2[0];
        final boolean nameWasCompressed = b3[0];
        mt[0] = i4[0];

        List2 candidates = new List2();
        List2 existing = this.getMemberCache().getConstructorCandidates(mt[0], name);
        // Inverts bit 2 before the subset test. Every bit of a candidate's own binding flags must
        // be present in the toggled value. Example: a caller passing 0x14 tests against 0x16,
        // which accepts a constructor flagged 0x16. A caller passing 0x16 tests against 0x14 and
        // rejects it.
        bindingAttr ^= 2;
        for (int i = 0; i < existing.size(); i++) {
            ConstructorInfo m = (ConstructorInfo) existing.get_Item(i);

            if ((bindingAttr & m.getConstructorBindingFlags()) != m.getConstructorBindingFlags())
                continue;

            if (!matchesParameters(m, bindingAttr, callConvention, types))
                continue;

            // The prefix filter applies only after a trailing '*' was stripped; in exact mode the
            // cache lookup itself selects by name.
            if (isPartialMatch)
                if (!matchesName(m, name, nameWasCompressed))
                    continue;

            candidates.addItem(m);
        }

        return ((MemberInfo[]) candidates.toArray(new MemberInfo[0]));
    }

    private MemberSignature[] getMethodsByName(String name, int bindingFlags, int callConvention, TypeSpec[] types, boolean allowPrefix) {
        int off = 0;
        int max = 0;
        int[] mt = new int[]{0};
        String[] n = new String[]{name};
        boolean[] b2 = new boolean[]{false};
        int[] i4 = new int[]{0};
        boolean[] b3 = new boolean[]{false};

        this.parseMemberName(bindingFlags, n, allowPrefix, b2, b3, i4);
        name = n[0];
        final boolean isPartialMatch = b2[0];
        final boolean nameWasCompressed = b3[0];
        mt[0] = i4[0];

        List2 candidates = new List2();
        List2 existing = this.getMemberCache().getMethodCandidates(mt[0], name);

        // Same bit-2 inversion as for constructors. The toggled value is also what
        // matchesParameters sees, and that method tests no bit 2.
        bindingFlags ^= 2;
        for (int i = 0; i < existing.size(); i++) {
            MethodInfo m = (MethodInfo) existing.get_Item(i);

            if ((bindingFlags & m.getMethodBindingFlags()) != m.getMethodBindingFlags())
                continue;

            if (!matchesParameters(m, bindingFlags, callConvention, types))
                continue;

            if (isPartialMatch)
                if (!matchesName(m, name, nameWasCompressed))
                    continue;

            candidates.addItem(m);
        }

        return ((MemberSignature[]) candidates.toArray(new MemberSignature[0]));
    }

    private FieldBase[] getEventsByName(String name, int bindingFlags, boolean allowPrefix) {
        int off = 0;
        int max = 0;
        int[] mt = new int[]{0};
        String[] n = new String[]{name};
        boolean[] b2 = new boolean[]{false};
        int[] i4 = new int[]{0};
        boolean[] b3 = new boolean[]{false};

        this.parseMemberName(bindingFlags, n, allowPrefix, b2, b3, i4);
        name = n[0];
        final boolean isPartialMatch = b2[0];
        final boolean nameWasCompressed = b3[0];
        mt[0] = i4[0];

        List2 candidates = new List2();
        List2 existing = getMemberCache().getFieldCandidates(mt[0], name);

        // Events are checked for binding flags and prefix only; no parameter matching applies to
        // them.
        bindingFlags ^= 2;
        for (int i = 0; i < existing.size(); i++) {
            FieldInfo m = (FieldInfo) existing.get_Item(i);

            if ((bindingFlags & m.getBindingFlags()) != m.getBindingFlags())
                continue;

            if (isPartialMatch)
                if (!matchesName(m, name, nameWasCompressed))
                    continue;

            candidates.addItem(m);
        }

        return ((FieldBase[]) candidates.toArray(new FieldBase[0]));
    }

    private PropertyBase[] getPropertiesByName(String name, int bindingFlags, TypeSpec[] types, boolean allowPrefix) {
        int off = 0;
        int max = 0;
        int[] mt = new int[]{0};
        String[] n = new String[]{name};
        boolean[] b2 = new boolean[]{false};
        int[] i4 = new int[]{0};
        boolean[] b3 = new boolean[]{false};

        this.parseMemberName(bindingFlags, n, allowPrefix, b2, b3, i4);
        name = n[0];
        final boolean isPartialMatch = b2[0];
        final boolean nameWasCompressed = b3[0];
        mt[0] = i4[0];

        List2 candidates = new List2();
        List2 existing = this.getMemberCache().getPropertyCandidates(mt[0], name);
        // Same bit-2 inversion before the subset test against each property's binding flags.
        bindingFlags ^= 2;

        for (int i = 0; i < existing.size(); i++) {
            PropertyInfo m = (PropertyInfo) existing.get_Item(i);

            if ((bindingFlags & m.getBindingFlags()) != m.getBindingFlags())
                continue;

            if (isPartialMatch)
                if (!matchesName(m, name, nameWasCompressed))
                    continue;

            // When types is given, only its length is compared with the property's index
            // parameters, never the types themselves.
            if (types != null && m.getIndexParameters().length != types.length)
                continue;

            candidates.addItem(m);
        }

        return ((PropertyBase[]) candidates.toArray(new PropertyBase[0]));
    }

    @Override
    public TypeSpec getNestedType(String fullName, boolean ignoreCase) {
        String typeName = "";
        String ns = "";
        int off = 0;

        // A null name fails fast, before any splitting or cache access.
        if (fullName == null)
            throw new ArgumentNullException();

        // public and non-public, never static
        int bindingAttr = 0x30 & ~8;

        if (ignoreCase)
            bindingAttr |= 1;

        String[] typeName_ = new String[]{typeName};
        String[] ns_ = new String[]{ns};
        // Example: "a.b.Inner" splits into namespace "a.b" and type name "Inner". The namespace is
        // then checked in matchesType against each candidate's package name.
        splitQualifiedName(fullName, typeName_, ns_);
        typeName = typeName_[0];
        ns = ns_[0];

        String[] n = new String[]{typeName};
        int[] mt = new int[]{0};

        boolean[] ic = new boolean[]{ignoreCase};
        // ic receives whether bit 1 was set. Bit 1 follows ignoreCase and the name from
        // splitQualifiedName is non-null, so ignoreCase keeps its value.
        parseMemberNameNoWildcard(bindingAttr, n, ic, mt);

        typeName = n[0];
        ignoreCase = ic[0];

        List2 list = this.getMemberCache().getNestedTypeCandidates(mt[0], typeName);
        TypeSpec match = null;

        for (int i = 0; i < list.size(); i++) {
            final TypeSpec m2 = (TypeSpec) list.get_Item(i);

            if (!matchesType(m2, bindingAttr, typeName, false, ns))
                continue;

            // A second accepted candidate throws rather than returning the first; no candidate
            // returns null.
            if (match != null)
                throw new AmbiguousMatchException("Ambiguous match found.");

            match = m2;
        }

        return (match);
    }

    @Override
    public TypeSpec[] getNestedTypes() {
        // Mode 0 with a null name; every returned entry is copied into the array unfiltered.
        List2 existing = this.getMemberCache().getNestedTypeCandidates(0, null);
        TypeSpec[] toArray = new TypeSpec[existing.size()];
        for (int i = 0; i < existing.size(); i++) {
            toArray[i] = (TypeSpec) existing.get_Item(i);
        }
        return toArray;
    }

    public RuntimeType(Class clazz) {
        this.originalClass = clazz;
        // computeModifiers on the next lines reads runtimeClass, so this assignment must come
        // first.
        this.runtimeClass = clazz.isPrimitive() ? TypeMatcher.toBoxed(clazz) : clazz;
        this.boxedType = clazz.isPrimitive() ? NumberUtil.getTypeInfo(this.runtimeClass) : this;
        this.modifierFlags = this.computeModifiers();
        // The declaring class is taken from the original class; a top-level class gets null, which
        // getEnclosingType also returns.
        this.declaringType = clazz.getDeclaringClass() != null ? NumberUtil.getTypeInfo(clazz.getDeclaringClass()) : null;
    }

    private int computeModifiers() {
        int flags = 0;
        int modifiers = this.runtimeClass.getModifiers();
        // Interfaces get 0x20 and are excluded from 0x80, since Java reports interfaces as
        // abstract in their modifiers.
        if (this.runtimeClass.isInterface()) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(modifiers) && !this.runtimeClass.isInterface()) {
            flags |= 0x80;
        }
        if (Modifier.isFinal(modifiers)) {
            flags |= 0x100;
        }
        // Nested classes take a visibility code in the low bits: 2 public, 3 private, 4 protected,
        // 5 package-private. A top-level class gets 1 if public, else nothing. Example: a public
        // final nested class gives 0x100|0x2 = 0x102.
        if (this.runtimeClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(modifiers)) {
                flags |= 0x2;
            } else if (Modifier.isPrivate(modifiers)) {
                flags |= 0x3;
            } else if (Modifier.isProtected(modifiers)) {
                flags |= 0x4;
            } else {
                flags |= 0x5;
            }
        } else if (Modifier.isPublic(modifiers)) {
            flags |= 0x1;
        }
        return flags;
    }

    @Override
    public Class getUnderlyingClass() {
        return this.originalClass;
    }

    @Override
    public AssemblyInfo getAssemblyInfo() {
        // Returns AssemblyInfo.getInstance() whatever class this type wraps.
        return AssemblyInfo.getInstance();
    }

    @Override
    public String getFullName() {
        // Uses the original class, so a primitive reports its primitive name rather than the boxed
        // one.
        return this.getUnderlyingClass().getName();
    }

    @Override
    public String getNamespace() {
        Package pkg = this.getUnderlyingClass().getPackage();
        // Classes with no package, such as primitive and array classes, report an empty namespace.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName() {
        // Java's simple name, so an array yields a name such as "int[]" and an anonymous class
        // yields an empty string.
        return this.getUnderlyingClass().getSimpleName();
    }

    @Override
    public TypeSpec getEnclosingType() {
        return this.getDeclaringType();
    }

    // Splits at the last '.' into the namespace and the simple type name.
    private static void splitQualifiedName(String qualifiedName, String[] typeName, String[] ns) {
        // Both outputs start as null; a null input leaves them so.
        typeName[0] = null;
        ns[0] = null;

        if (qualifiedName != null) {
            int i = StringHelper.lastIndexOfChar(qualifiedName, ".", (short) 4);
            if (i != -1) {
                ns[0] = StringHelper.substringRange(qualifiedName, 0, i);

                // len is the count of characters after the dot. For "a.b.Inner", i is 3 and len is
                // 9 - 3 - 1 = 5, giving "Inner". For "a.b." len is 0 and the type name becomes "".
                int len = qualifiedName.length() - ns[0].length() - 1;

                if (len != 0) {
                    typeName[0] = StringHelper.substringRange(qualifiedName, i + 1, len);
                } else {
                    typeName[0] = "";
                }
            } else {
                // Without a dot the namespace stays null, so getNestedType then applies no
                // namespace check.
                typeName[0] = qualifiedName;
            }
        }
    }

    @Override
    public TypeSpec getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public TypeSpec getBoxedType() {
        return this.boxedType;
    }
}
