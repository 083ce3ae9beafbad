/*
 * Presents a Java Class through the Type2 reflection model, answering questions about its base
 * type, array shape, attributes, name parts, and its constructors, methods, properties and
 * interfaces. Primitive classes are swapped for their boxed class on construction. Member searches
 * and structural queries use that resolved class, while names come from the class as given. Each
 * member search runs one pipeline: parseName turns the requested name and binding flags into a key
 * and a search mode, a lazily created MemberFinder supplies candidates for that mode, and the
 * candidates are filtered by flags, parameters and, for a trailing-'*' name, a prefix test. The
 * select methods then narrow the candidates to one, either directly or through a Binder.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentException;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.runtime.ms.System.Type2;
import com.belvovio.metadata.internal.common.runtime.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.runtime.ms.core.ArgumentChecker;
import com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter;

/**
 * Every field except finder is set once in the constructor; finder is filled on the first member
 * search.
 */
class InterfaceMember extends Type2 {
    /**
     * The class exactly as passed to the constructor; name, full name, namespace and declaring
     * type are read from it.
     */
    private final Class underlyingType;
    /**
     * underlyingType, or its boxed class when underlyingType is primitive; structural queries,
     * attributes and member searches use this one.
     */
    private final Class resolvedType;
    private final Type2 selfType;
    /**
     * Type info of the enclosing class, or null for a top-level class; getReflectedType returns it
     * as well.
     */
    private final Type2 declaringType;
    private final int attributes;
    /**
     * Created by getFinder on the first member search and reused afterwards.
     */
    private MemberFinder finder;

    @Override
    public Type2 getBaseType() {
        // Interfaces and Object have no superclass, so they report a null base type.
        if (this.resolvedType.getSuperclass() != null) {
            return this.resolvedType.getSuperclass() != null ? ValueConverter.getTypeInfo(this.resolvedType.getSuperclass()) : null;
        }
        return null;
    }

    @Override
    protected boolean isArrayLike() {
        // ArrayBase subclasses count as array-like, although getElementType and getArrayRank treat
        // only real Java arrays as arrays.
        return this.resolvedType.isArray() || ArrayBase.class.isAssignableFrom(this.resolvedType);
    }

    @Override
    public boolean hasGenericParameters() {
        return this.resolvedType.getTypeParameters().length > 0;
    }

    @Override
    public Type2[] getGenericParameters() {
        return super.getGenericParameters();
    }

    @Override
    public Type2 getElementType() {
        // Only one level is peeled: for int[][] the element type is int[]. Non-arrays, ArrayBase
        // types included, give null.
        if (this.resolvedType.isArray()) {
            return this.resolvedType.getComponentType() != null ? ValueConverter.getTypeInfo(this.resolvedType.getComponentType()) : null;
        }
        return null;
    }

    @Override
    public int getArrayRank() {
        if (this.resolvedType.isArray()) {
            int rank = 0;
            Class t;
            // One step per dimension: for String[][][] the loop runs three times and the rank is
            // 3.
            for (t = this.resolvedType; t.isArray(); t = t.getComponentType()) {
                ++rank;
            }
            return rank;
        }
        // A non-array, ArrayBase types included, has no rank and raises ArgumentException.
        throw new ArgumentException();
    }

    @Override
    protected int getAttributes() {
        return this.attributes;
    }

    @Override
    protected boolean isNullable() {
        // Decided by whether ArgumentChecker.unboxedType yields a type for the resolved class,
        // which for a primitive is its boxed class rather than the primitive itself.
        return ArgumentChecker.unboxedType(this.resolvedType) != null;
    }

    @Override
    protected boolean isAccessible() {
        // True exactly when Type2 reports the type as an array, by-reference or pointer type; any
        // other type is not accessible.
        if (super.isArray() || super.isByRef()) {
            return true;
        }
        return super.isPointer();
    }

    // Builds the binding flags a member with the given visibility and kind is found by.
    static int memberFlags(final boolean forConstructor, final boolean internalProperty, final boolean publicOnly) {
        // The bits mirror matchesMember: 16 or 32 match its opening 0x10/0x20 test, 0x2 the
        // inherited-member test, 0x8 and 0x40 the external-access branch, and 0x4 the other
        // branch. Example: memberFlags(false, true, true) gives 32 | 0x2 | 0x48 = 0x6A, and
        // memberFlags(true, false, false) gives 16 | 0x4 = 0x14.
        int result = forConstructor ? 16 : 32;
        if (internalProperty) {
            result |= 0x2;
            if (publicOnly) {
                result |= 0x48;
            } else {
                result |= 0x4;
            }
        } else if (publicOnly) {
            result |= 0x8;
        } else {
            result |= 0x4;
        }
        return result;
    }

    @Override
    public MemberBase[] getConstructors(final int bindingFlags) {
        // Type 3 with null types skips both calling-convention and parameter checks in
        // matchesMethodParams, so every constructor passing the flag and name tests is returned.
        return this.findConstructors(null, bindingFlags, 3, null, false);
    }

    @Override
    protected MemberBase selectConstructor(final int bindingFlags, final Binder binder, final int callConvention, final Type2[] types, final ParameterModifier[] modifiers) {
        // Candidates are first narrowed by flags and by parameter count or types in
        // matchesMethodParams; the binder only chooses among the survivors.
        final MemberBase[] ctors = this.findConstructors(null, bindingFlags, 3, types, false);
        final Binder effectiveBinder = (binder == null) ? Type2.getDefaultBinder() : binder;
        if (ctors.length == 0) {
            return null;
        }
        // With no requested argument types and exactly one candidate, a parameterless constructor
        // is returned without consulting any binder.
        if (types.length == 0 && ctors.length == 1) {
            final ParameterInfo[] params = ctors[0].getParameters();
            if (params == null || params.length == 0) {
                return ctors[0];
            }
        }
        // Bit 0x10000 asks for exact binding, resolved by ArrayRuntimeUtil.exactBinding instead of
        // the binder.
        if ((bindingFlags & 0x10000) != 0x0) {
            return ValueConverter.cast(ArrayRuntimeUtil.exactBinding(ctors, types, modifiers), MemberBase.class);
        }
        return ValueConverter.cast(effectiveBinder.selectMethod(bindingFlags, ctors, types, modifiers), MemberBase.class);
    }

    @Override
    protected MethodBase selectMethod(final String name, final int bindingFlags, final Binder binder, final int callConvention, final Type2[] types, final ParameterModifier[] modifiers) {
        final MethodBase[] methods = this.findMethods(name, bindingFlags, callConvention, types, false);
        if (methods.length == 0) {
            return null;
        }
        // With types null or empty, a single candidate wins outright. An empty array with several
        // candidates falls through to the binder, while null means no signature was given.
        if (types == null || types.length == 0) {
            if (methods.length == 1) {
                return methods[0];
            }
            if (types == null) {
                // Every candidate must share methods[0]'s signature, otherwise the request is
                // ambiguous. Example: two foo(int) candidates pass and findMostDerived picks one
                // of them, while foo(int) alongside foo(String) throws.
                for (int i = 1; i < methods.length; ++i) {
                    if (!ArrayRuntimeUtil.compareMethodSignatures(methods[i], methods[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return ValueConverter.cast(ArrayRuntimeUtil.findMostDerived(methods, methods.length), MethodBase.class);
            }
        }
        final Binder effectiveBinder = (binder == null) ? Type2.getDefaultBinder() : binder;
        return ValueConverter.cast(effectiveBinder.selectMethod(bindingFlags, methods, types, modifiers), MethodBase.class);
    }

    @Override
    public MethodBase[] getMethods(final int bindingFlags) {
        return this.findMethods(null, bindingFlags, 3, null, false);
    }

    @Override
    public PropertyBase[] getProperties(final int bindingFlags) {
        // Null types skips the index-parameter count test, so every property passing the flag and
        // name tests is returned.
        return this.findProperties(null, bindingFlags, null, false);
    }

    /**
     * Results come back through single-element arrays. name[0] is rewritten in place,
     * ignoreCase[0] marks a trailing-'*' prefix search, and fullName[0] marks that bit 0x1
     * lowercased the name. type[0] is the mode later handed to MemberFinder: 0 for no name or a
     * prefix, 1 for the name as given, and 2 for the lowercased name.
     */
    private static void parseName(final int bindingFlags, final String[] name, final boolean nameIsWildcard, final boolean[] ignoreCase, final boolean[] fullName, final int[] type) {
        ignoreCase[0] = false;
        fullName[0] = false;
        if (name[0] != null) {
            // Bit 0x1 lowercases the key with the invariant culture, so nameMatches can compare it
            // against lowercased member names.
            if ((bindingFlags & 0x1) != 0x0) {
                name[0] = StringHelper.toLower(name[0], CultureInfo2.getInvariantCulture());
                fullName[0] = true;
                type[0] = 2;
            } else {
                type[0] = 1;
            }
            // A trailing '*' turns the name into a prefix lookup.
            if (nameIsWildcard && StringHelper.endsWith(name[0], "*", (short) 4)) {
                // Example: with bit 0x1 set and wildcards allowed, "Get*" becomes "get",
                // ignoreCase and fullName both end true, and type ends as 0.
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                ignoreCase[0] = true;
                type[0] = 0;
            }
        } else {
            type[0] = 0;
        }
    }

    /**
     * Never treats '*' as a wildcard. The array passed here as ignoreCase receives the
     * six-argument fullName result, set when bit 0x1 lowercased the name, and the six-argument
     * ignoreCase output is dropped.
     */
    private static void parseName(final int bindingFlags, final String[] name, final boolean[] ignoreCase, final int[] type) {
        parseName(bindingFlags, name, false, new boolean[]{false}, ignoreCase, type);
    }

    /**
     * Public or nested-public types are tested against bit 0x10 and all others against 0x20. A
     * non-null namespace must equal the candidate's namespace exactly.
     */
    private static boolean matchesNamedMember(final Type2 members, final int bindingFlags, final String name, final boolean fullName, final String namespace) {
        if (!matchesMember(members, bindingFlags, members.isPublic() || members.isNestedPublic(), members.isNestedAssembly(), false, name, fullName)) {
            return false;
        }
        if (namespace != null && !members.getNamespace().equals(namespace)) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and the first failure rejects. They are the visibility bit, bit 0x2
     * against inherited members, the access bits for kinds other than 32 and 128, an optional
     * prefix name test, and, for inherited internal members, a virtual-or-abstract requirement.
     */
    private static boolean matchesMember(final MemberInfo member, final int bindingFlags, final boolean internalCandidate, final boolean internalMember, final boolean externalAccessCandidate, final String name, final boolean fullName) {
        if (internalCandidate) {
            if ((bindingFlags & 0x10) == 0x0) {
                return false;
            }
        } else if ((bindingFlags & 0x20) == 0x0) {
            return false;
        }
        // True when the member was reached through a type other than its declaring one. An
        // InterfaceMember returns its declaring type as its reflected type, so for those
        // candidates it is false.
        final boolean declOnly = member.getDeclaringType() != member.getReflectedType();
        if ((bindingFlags & 0x2) != 0x0 && declOnly) {
            return false;
        }
        if (member.getMemberType() != 32 && member.getMemberType() != 128) {
            if (externalAccessCandidate) {
                // An inherited external-access member needs 0x40 in addition to the 0x8 that every
                // external-access member needs.
                if ((bindingFlags & 0x40) == 0x0 && declOnly) {
                    return false;
                }
                if ((bindingFlags & 0x8) == 0x0) {
                    return false;
                }
            } else if ((bindingFlags & 0x4) == 0x0) {
                return false;
            }
        }
        if (fullName && !nameMatches(member, name, (bindingFlags & 0x1) != 0x0)) {
            return false;
        }
        // When 0x2 is off, an inherited internal member under a request with 0x20 and 0x4 and no
        // external access survives only as a virtual or abstract method; a non-method is rejected.
        if ((bindingFlags & 0x2) == 0x0 && declOnly && internalMember) {
            if ((bindingFlags & 0x20) != 0x0 && !externalAccessCandidate && (bindingFlags & 0x4) != 0x0) {
                final MethodBase method = ValueConverter.cast(member, MethodBase.class);
                if (method == null) {
                    return false;
                }
                if (!method.isVirtual() && !method.isAbstract()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matchesMethodParams(final InvocableMember memberInfo, final int bindingFlags, final int type, final Type2[] types) {
        if ((type & 0x3) == 0x0) {
            if ((type & 0x2) != 0x0 && (memberInfo.getCallingConvention() & 0x2) == 0x0) {
                return false;
            }
            if ((type & 0x1) != 0x0 && (memberInfo.getCallingConvention() & 0x1) == 0x0) {
                return false;
            }
        }
        // With types null, no parameter check is made and the member passes.
        if (types != null) {
            final ParameterInfo[] parameters = memberInfo.getParameters();
            if (types.length != parameters.length) {
                // A count mismatch is rejected outright unless a bit of 0x3300 is set.
                if ((bindingFlags & 0x3300) == 0x0) {
                    return false;
                }
                boolean mismatch = false;
                // Extra arguments are allowed only when the member's calling convention has bit
                // 0x2. Too few are allowed only with 0x40000 and an optional first omitted
                // parameter. Example: three parameters, one type and 0x40000 pass if parameters[1]
                // is optional, whatever parameters[2] is.
                if (types.length > parameters.length) {
                    if ((memberInfo.getCallingConvention() & 0x2) == 0x0) {
                        mismatch = true;
                    }
                } else if ((bindingFlags & 0x40000) == 0x0) {
                    mismatch = true;
                } else if (!parameters[types.length].isOptional()) {
                    mismatch = true;
                }
                if (mismatch) {
                    if (parameters.length != 0) {
                        if (types.length < parameters.length - 1) {
                            return false;
                        }
                        if (!parameters[parameters.length - 1].getParameterType().isArray()) {
                            return false;
                        }
                    }
                    return false;
                }
            } else if ((bindingFlags & 0x10000) != 0x0 && (bindingFlags & 0x100) == 0x0) {
                for (int i = 0; i < parameters.length; ++i) {
                    if (types[i] != null && parameters[i].getParameterType() != types[i]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Always a prefix test, never full equality: "get" matches "getValue". With partialSearch, the
     * member name is lowercased first to line up with a key that parseName lowercased.
     */
    private static boolean nameMatches(final MemberInfo memberInfo, final String name, final boolean partialSearch) {
        if (partialSearch) {
            if (!StringHelper.startsWith(StringHelper.toLower(memberInfo.getName(), CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else if (!StringHelper.startsWith(memberInfo.getName(), name, (short) 4)) {
            return false;
        }
        return true;
    }

    /**
     * Built over resolvedType, so a primitive's members come from its boxed class.
     */
    private MemberFinder getFinder() {
        if (this.finder == null) {
            this.finder = new MemberFinder(this.resolvedType);
        }
        return this.finder;
    }

    /**
     * findMethods and findProperties follow the same steps, with properties filtered by
     * index-parameter count instead of matchesMethodParams.
     */
    private MemberBase[] findConstructors(final String name, int bindingFlags, final int type, final Type2[] types, final boolean fullName) {
        final String[] remaining = {name};
        final boolean[] ignoreCase = {false};
        final boolean[] isPartialName = {false};
        final int[] numSearchSettings = {0};
        parseName(bindingFlags, remaining, fullName, ignoreCase, isPartialName, numSearchSettings);
        final String key = remaining[0];
        final boolean keyInIgnoreCase = ignoreCase[0];
        final boolean keyIsPartialName = isPartialName[0];
        final int n = numSearchSettings[0];
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<MemberBase> candidates = new com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<MemberBase>();
        // The finder is queried with the search mode and key from parseName; the loop below
        // applies the flag, parameter and prefix tests.
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<ConstructorInfo> constructors = this.getFinder().findConstructors(n, key);
        // Toggling 0x2 inverts its meaning for the subset test. A request of 0x34 becomes 0x36 and
        // admits a member flagged 0x26. A request of 0x36 becomes 0x34 and rejects it, because
        // 0x34 & 0x26 is 0x24.
        bindingFlags ^= 0x2;
        for (int i = 0; i < constructors.size(); ++i) {
            final ConstructorInfo constructor = constructors.get_Item(i);
            // A member is kept only if every bit of its own flags is present in the toggled
            // request.
            if ((bindingFlags & constructor.getBindingFlags()) == constructor.getBindingFlags() && matchesMethodParams(constructor, bindingFlags, type, types)) {
                // Only a trailing-'*' key is prefix-tested here; a plain key goes to the finder
                // and is not rechecked.
                if (!keyInIgnoreCase || nameMatches(constructor, key, keyIsPartialName)) {
                    candidates.addItem(constructor);
                }
            }
        }
        return (MemberBase[]) candidates.toArray(new MemberBase[0]);
    }

    private MethodBase[] findMethods(final String name, int bindingFlags, final int type, final Type2[] types, final boolean fullName) {
        final String[] remaining = {name};
        final boolean[] ignoreCase = {false};
        final boolean[] isPartialName = {false};
        final int[] numSearchSettings = {0};
        parseName(bindingFlags, remaining, fullName, ignoreCase, isPartialName, numSearchSettings);
        final String key = remaining[0];
        final boolean keyInIgnoreCase = ignoreCase[0];
        final boolean keyIsPartialName = isPartialName[0];
        final int n = numSearchSettings[0];
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<MethodBase> candidates = new com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<MethodBase>();
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<MethodInfo> methods = this.getFinder().findMethods(n, key);
        bindingFlags ^= 0x2;
        for (int i = 0; i < methods.size(); ++i) {
            final MethodInfo method = methods.get_Item(i);
            if ((bindingFlags & method.getBindingFlags()) == method.getBindingFlags() && matchesMethodParams(method, bindingFlags, type, types)) {
                if (!keyInIgnoreCase || nameMatches(method, key, keyIsPartialName)) {
                    candidates.addItem(method);
                }
            }
        }
        return (MethodBase[]) candidates.toArray(new MethodBase[0]);
    }

    private PropertyBase[] findProperties(final String name, int bindingFlags, final Type2[] types, final boolean fullName) {
        final String[] remaining = {name};
        final boolean[] ignoreCase = {false};
        final boolean[] isPartialName = {false};
        final int[] numSearchSettings = {0};
        parseName(bindingFlags, remaining, fullName, ignoreCase, isPartialName, numSearchSettings);
        final String key = remaining[0];
        final boolean keyInIgnoreCase = ignoreCase[0];
        final boolean keyIsPartialName = isPartialName[0];
        final int n = numSearchSettings[0];
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<PropertyBase> candidates = new com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<PropertyBase>();
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<PropertyInfo> properties = this.getFinder().findProperties(n, key);
        bindingFlags ^= 0x2;
        for (int i = 0; i < properties.size(); ++i) {
            final PropertyInfo property = properties.get_Item(i);
            if ((bindingFlags & property.getBindingFlags()) == property.getBindingFlags()) {
                if (!keyInIgnoreCase || nameMatches(property, key, keyIsPartialName)) {
                    // Properties are matched by index-parameter count only, not by parameter
                    // types.
                    if (types == null || property.getIndexParameters().length == types.length) {
                        candidates.addItem(property);
                    }
                }
            }
        }
        return (PropertyBase[]) candidates.toArray(new PropertyBase[0]);
    }

    @Override
    public Type2 getInterface(String name, final boolean fullName) {
        String key = "";
        String namespace = "";
        // 0x30 lets both visibility branches of matchesMember pass; key and namespace are
        // overwritten by splitQualifiedName.
        int bindingFlags = 0x30;
        if (name == null) {
            throw new ArgumentNullException();
        }
        bindingFlags &= ~8;
        // Bit 0x1 makes parseName lowercase the simple name and request finder mode 2.
        if (fullName) {
            bindingFlags |= 0x1;
        }
        final String[] remaining = {key};
        final String[] n = {namespace};
        // Example: "java.util.List" yields key "List" and namespace "java.util". A name without a
        // dot leaves the namespace null, so any namespace matches below.
        splitQualifiedName(name, remaining, n);
        key = remaining[0];
        namespace = n[0];
        final int[] numSearchSettings = {0};
        final boolean[] isPartialName = {fullName};
        parseName(bindingFlags, remaining, isPartialName, numSearchSettings);
        name = remaining[0];
        final boolean keyIsPartialName = isPartialName[0];
        final int n2 = numSearchSettings[0];
        InterfaceMember typeFound = null;
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<InterfaceMember> interfaces = this.getFinder().findInterfaces(n2, name);
        for (int i = 0; i < interfaces.size(); ++i) {
            final InterfaceMember iface = interfaces.get_Item(i);
            // The name is not rechecked here, only visibility and namespace. A second match throws
            // AmbiguousMatchException, and no match returns null.
            if (matchesNamedMember(iface, bindingFlags, name, false, n[0])) {
                if (typeFound != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                typeFound = iface;
            }
        }
        return typeFound;
    }

    @Override
    public Type2[] getInterfaces() {
        // Mode 0 with a null key is what parseName produces when no name is given.
        final com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List<InterfaceMember> interfaces = this.getFinder().findInterfaces(0, null);
        final Type2[] ret = new Type2[interfaces.size()];
        for (int i = 0; i < interfaces.size(); ++i) {
            ret[i] = interfaces.get_Item(i);
        }
        return ret;
    }

    /**
     * resolvedType must be set before selfType and computeAttributes read it.
     */
    public InterfaceMember(Class type) {
        this.underlyingType = type;
        boolean primitive = type.isPrimitive();
        // Primitive types are described through their boxed counterparts.
        this.resolvedType = (primitive ? ArgumentChecker.boxedType(this.underlyingType) : this.underlyingType);
        // A non-primitive type describes itself; int points at the description of Integer.
        this.selfType = (Type2) (primitive ? ValueConverter.getTypeInfo(this.resolvedType) : this);
        this.attributes = computeAttributes();
        this.declaringType = (this.underlyingType.getDeclaringClass() != null ? ValueConverter.getTypeInfo(this.underlyingType.getDeclaringClass()) : null);
    }

    /**
     * Bits 0x20, 0x80 and 0x100 mark interface, abstract class and final. The low bits hold a
     * single visibility code. Java interfaces are also abstract, hence their exclusion from 0x80.
     */
    private int computeAttributes() {
        int res = 0;
        int mods = this.resolvedType.getModifiers();
        if (this.resolvedType.isInterface()) {
            res |= 0x20;
        }
        if (java.lang.reflect.Modifier.isAbstract(mods) && !this.resolvedType.isInterface()) {
            res |= 0x80;
        }
        if (java.lang.reflect.Modifier.isFinal(mods)) {
            res |= 0x100;
        }
        // Nested types get codes 2 to 5 for public, private, protected and package access;
        // top-level types get 1 if public, else nothing. Example: a nested public static final
        // class gives 0x102, and int, resolved to the public final Integer, gives 0x101.
        if (this.resolvedType.getDeclaringClass() != null) {
            if (java.lang.reflect.Modifier.isPublic(mods)) {
                res |= 0x2;
            } else if (java.lang.reflect.Modifier.isPrivate(mods)) {
                res |= 0x3;
            } else if (java.lang.reflect.Modifier.isProtected(mods)) {
                res |= 0x4;
            } else {
                res |= 0x5;
            }
        } else {
            if (java.lang.reflect.Modifier.isPublic(mods)) {
                res |= 0x1;
            }
        }
        return res;
    }

    @Override
    public Class getUnderlyingType() {
        return this.underlyingType;
    }

    @Override
    public AssemblyInfo getAssembly() {
        // Every type reports the same AssemblyInfo instance.
        return AssemblyInfo.getInstance();
    }

    @Override
    public String getFullName() {
        return this.getUnderlyingType().getName();
    }

    @Override
    public String getNamespace() {
        Package pkg = this.getUnderlyingType().getPackage();
        // Classes without a package, such as primitives and arrays, report an empty namespace.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName() {
        // The simple name drops package and enclosing class; for arrays it ends in "[]".
        return this.getUnderlyingType().getSimpleName();
    }

    @Override
    public Type2 getReflectedType() {
        return this.getDeclaringType();
    }

    // Splits "namespace.Name" at the last dot into its name and namespace parts.
    private static void splitQualifiedName(final String fullName, final String[] key, final String[] name) {
        // Both outputs start null, and a null fullName leaves them so.
        key[0] = null;
        name[0] = null;
        if (fullName == null) {
            return;
        }
        // Only the last dot splits, so a dotted namespace stays whole; "a.b." gives namespace
        // "a.b" and an empty key.
        final int indexOfLast = StringHelper.lastIndexOf(fullName, ".", (short) 4);
        if (indexOfLast != -1) {
            name[0] = StringHelper.substring(fullName, 0, indexOfLast);
            // keyLen is the count of characters after the dot: for "a.bc", lastIndexOf is 1, the
            // namespace is "a" and keyLen is 4 - 1 - 1 = 2.
            final int keyLen = fullName.length() - name[0].length() - 1;
            if (keyLen != 0) {
                key[0] = StringHelper.substring(fullName, indexOfLast + 1, keyLen);
            } else {
                key[0] = "";
            }
        } else {
            // Without a dot the whole string is the key.
            key[0] = fullName;
        }
    }

    @Override
    public Type2 getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public Type2 getSelfType() {
        return this.selfType;
    }
}
