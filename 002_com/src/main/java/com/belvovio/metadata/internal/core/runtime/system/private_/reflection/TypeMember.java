/*
 * Represents a Java class as a ServiceProvider. It keeps the given class in runtimeClass but uses
 * the converted class in type for primitives, so names report the original while superclass and
 * flags come from the converted class. Modifier bits are derived once in the constructor, and the
 * MemberCache is created on the first lookup and shared by all later ones. findMembers feeds
 * selectMethod with constructors filtered by binding flags, name and argument types, while
 * findMethod and getDeclaredTypes search nested types. The static match helpers read binding flags
 * bit by bit and pass name-parsing results back through one-element arrays.
 */
package com.belvovio.metadata.internal.core.runtime.system.private_.reflection;

import com.belvovio.metadata.internal.core.runtime.system.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.private_.primitives.AngleRange;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.core.runtime.system.private_.collections.ObjectList;
import com.belvovio.metadata.internal.core.runtime.system.private_.types.TypeDefaults;
import com.belvovio.metadata.internal.core.runtime.system.private_.globalization.CultureInfo2;

import java.lang.reflect.Modifier;

class TypeMember extends ServiceProvider {

    /**
     * The class as given, possibly primitive; getRuntimeClass, getBinaryName, getPackageName and
     * getName read it.
     */
    private final Class runtimeClass;
    /**
     * The class after AngleRange.toWrapperType for primitives, otherwise the given class; the
     * structural queries read this one.
     */
    private final Class type;
    /**
     * For a primitive, the provider TypeDefaults returns for the converted class; otherwise this
     * object itself.
     */
    private final ServiceProvider wrapperType;
    private final ServiceProvider declaringType;
    private final int modifierBits;
    private MemberCache memberCache;


    @Override
    public ServiceProvider getSuperType() {
        if (this.type.getSuperclass() != null) {
            return TypeDefaults.forClass(this.type.getSuperclass());
        }
        return null;
    }

    @Override
    protected boolean isSpecialType() {
        return type.isArray() || ArrayWrapper.class.isAssignableFrom(type);
    }

    @Override
    public boolean hasTypeParameters() {
        return this.type.getTypeParameters().length > 0;
    }

    @Override
    public ServiceProvider[] getInterfaces() {
        return super.getInterfaces();
    }

    @Override
    public ServiceProvider getElementType() {
        // Peels off one array level only, so int[][] gives the provider for int[].
        if (type.isArray()) {
            return TypeDefaults.forClass(type.getComponentType());
        } else {
            return null;
        }
    }

    /**
     * Counts nested array levels, so int[][] has rank 2; a non-array type throws ArgumentException
     * rather than returning 0.
     */
    @Override
    public int getArrayRank() {
        if (type.isArray()) {
            int rank = 0;
            Class curr = this.type;
            while (curr.isArray()) {
                rank++;
                curr = curr.getComponentType();
            }
            return rank;
        } else {
            throw new ArgumentException();
        }
    }

    @Override
    protected int getModifierBits() {
        return this.modifierBits;
    }

    @Override
    protected boolean isBoxed() {
        return AngleRange.toPrimitiveType(type) != null;
    }

    @Override
    protected boolean isAccessible() {
        return super.isPublicType() || super.isProtectedType() || super.isInternalType();
    }

    /**
     * Builds a flag word from three choices: a public static nested type gives 16 | 2 | 0x48 =
     * 0x5A, and a non-public, non-static top-level type gives 32 | 4 = 0x24.
     */
    static int computeAccessFlags(boolean isPublic, boolean isNested, boolean isStatic) {
        int flags = isPublic ? 16 : 32;
        if (isNested) {
            flags |= 2;
            if (isStatic) {
                flags |= 0x48;
            } else {
                flags |= 4;
            }
        } else {
            if (isStatic) {
                flags |= 8;
            } else {
                flags |= 4;
            }
        }
        return flags;
    }

    @Override
    protected ExecutableMember selectMethod(int bindingFlags, MemberSelector defaultSelector, int callConvention, ServiceProvider[] tpesss, MemberFilter[] modifiers) {
        ExecutableMember[] candidates = findMembers(null, bindingFlags, 3, tpesss, false);
        MemberSelector selector = defaultSelector == null ? ServiceProvider.defaultSelector() : defaultSelector;
        if (candidates.length == 0) {
            return null;
        }
        // When no argument types were given, a lone candidate with no parameters wins outright and
        // no selector is consulted.
        if (tpesss.length == 0 && candidates.length == 1) {
            ParameterInfo[] parameters = candidates[0].getCachedParameters();
            if (parameters == null || parameters.length == 0) {
                return candidates[0];
            }
        }
        // With bit 0x10000 set, CandidateSelector decides and the given selector is ignored;
        // otherwise the supplied selector, or the default when it is null, picks among the
        // candidates.
        if ((bindingFlags & 0x10000) != 0) {
            MemberBase candt = CandidateSelector.select(candidates, tpesss, modifiers);
            return TypeDefaults.castAs(candt, ExecutableMember.class);

        }
        ExecutableMember rt = TypeDefaults.castAs(selector.select(bindingFlags, candidates, tpesss, modifiers), ExecutableMember.class);
        return rt;
    }

    /**
     * Bit 1 lowercases the name with the invariant culture and sets mode 2; otherwise the mode is
     * 1. When wildcards are allowed, a trailing * is cut off and forces mode 0, as does a null
     * name. So "Foo*" with bit 1 becomes "foo", with ignoreCase and wildcard set and mode 0.
     */
    private static void parseName(int bindingFlags, String[] name, boolean wildcardAllowed, boolean[] wildcardUsed, boolean[] ignoreCase, int[] matchMode) {
        wildcardUsed[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.toLowerCulture(name[0], CultureInfo2.getInvariantCulture());
                ignoreCase[0] = true;
                matchMode[0] = 2;
            } else {
                matchMode[0] = 1;
            }
            if (wildcardAllowed && StringHelper.endsWith(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substringLength(name[0], 0, name[0].length() - 1);
                wildcardUsed[0] = true;
                matchMode[0] = 0;
            }
        } else {
            matchMode[0] = 0;
        }
    }

    /**
     * Same parsing with wildcards disallowed, so a trailing * stays part of the name.
     */
    private static void parseSimpleName(int bindingFlags, String[] name, boolean[] ignoreCase, int[] matchMode) {
        boolean[] wildcardUsedDIUMMY = {false};
        parseName(bindingFlags, name, false, wildcardUsedDIUMMY, ignoreCase, matchMode);
    }

    /**
     * Nested types count as public when they are public or protected, and they are never treated
     * as static here; a non-null namespace must equal the package name exactly.
     */
    private static boolean matchesField(ServiceProvider field, int bindingFlags, String name, boolean checkSignature, String namespace) {
        if (!matchesMember(field, bindingFlags, field.isPublic() || field.isProtected(), field.isOverridable(), false, name, checkSignature)) {
            return false;
        }
        if (namespace != null && !field.getPackageName().equals(namespace)) {
            return false;
        }
        return true;
    }

    private static boolean matchesMember(MemberBase nl, int bindingFlags, boolean isPublic, boolean isVirtual, boolean isStatic, String name, boolean checkParameters) {
        // Public members need bit 0x10, all others need bit 0x20.
        if (isPublic) {
            if ((bindingFlags & 0x10) == 0) {
                return false;
            }
        } else {
            if ((bindingFlags & 0x20) == 0) {
                return false;
            }
        }

        // Compared by reference; TypeMember.getEnclosingType returns getDeclaringType, so nested
        // TypeMembers are not treated as inherited.
        boolean isInherited = (nl.getDeclaringType() != nl.getEnclosingType());

        if ((bindingFlags & 2) != 0) {
            if (isInherited) {
                return false;
            }
        }

        // Members whose getModifiers3() is 32 or 128 skip these checks. Otherwise a static member
        // needs bit 8, plus 0x40 if it is inherited, and an instance member needs bit 4.
        if (nl.getModifiers3() != 32 && nl.getModifiers3() != 128) {

            if (isStatic) {
                if ((bindingFlags & 0x40) == 0 && isInherited) {
                    return false;
                }

                if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingFlags & 4) == 0) {
                    return false;
                }
            }
        }

        // A prefix match through matchesName, so "get" accepts "getName".
        if (checkParameters) {
            if (!matchesName(nl, name, (bindingFlags & 1) != 0)) {

                return false;
            }
        }
        // Without bit 2, an inherited virtual instance member requested with bits 0x20 and 4 must
        // be an Executable that is public or protected.
        if ((bindingFlags & 2) == 0) {
            if (isInherited) {
                if (isVirtual && (bindingFlags & 0x20) != 0 && !isStatic && (bindingFlags & 4) != 0) {
                    Executable e = TypeDefaults.castAs(nl, Executable.class);
                    if (e == null) {
                        return false;
                    }
                    if (!e.isPublic() && !e.isProtected()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private static boolean matchesParameters(Invokable member, int bindingFlags, int memberFlags, ServiceProvider[] argumentTypes) {
        if ((memberFlags & 3) == 0) {

            if ((memberFlags & 2) != 0) {
                if ((member.getModifierBits() & 2) == 0) {
                    return false;
                }
            }
            if ((memberFlags & 1) != 0) {

                if ((member.getModifierBits() & 1) == 0) {
                    return false;
                }
            }
        }

        // Null argument types mean any parameter list is accepted.
        if (argumentTypes == null) {
            return true;
        }

        ParameterInfo[] parameters = member.getCachedParameters();
        // A count mismatch needs one of the 0x3300 bits. It is then accepted only when there are
        // more arguments than parameters and the member's modifier bit 2 is set. It is also
        // accepted when there are fewer arguments, bit 0x40000 is set and the parameter at the
        // first missing index reports isFinal. Every other mismatch returns false.
        if (argumentTypes.length != parameters.length) {
            if ((bindingFlags & 0x3300) == 0) {
                return false;
            }
            boolean staticAvailableLastParamType = false;
            if (argumentTypes.length > parameters.length) {
                if ((member.getModifierBits() & 2) == 0) {
                    staticAvailableLastParamType = true;
                }
            } else {
                if ((bindingFlags & 0x40000) == 0) {
                    staticAvailableLastParamType = true;
                } else {
                    if (!parameters[argumentTypes.length].isFinal()) {
                        staticAvailableLastParamType = true;
                    }
                }
            }
            if (staticAvailableLastParamType) {
                if (parameters.length != 0) {
                    if (argumentTypes.length < parameters.length - 1) {
                        return false;
                    }
                    if (!parameters[parameters.length - 1].getType().isPublicType())
                        return false;
                }
                return false;
            }
        } else {
            // argumentTypes.length == parameters.length
            if ((bindingFlags & 0x10000) != 0 && (bindingFlags & 0x100) == 0) {
                // With 0x10000 set and 0x100 clear, each non-null argument type must be the very
                // same ServiceProvider object as the parameter type; null entries match anything.
                for (int i = 0; i < parameters.length; i++) {
                    if (argumentTypes[i] != null) {

                        // Verify that the type matches
                        ServiceProvider parameterType = parameters[i].getType();

                        if (parameterType != argumentTypes[i]) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Tests for a prefix, not equality. With ignoreCase only the member name is lowercased, so
     * name must already be lowercase, as parseName leaves it.
     */
    private static boolean matchesName(MemberBase m, String name, boolean ignoreCase) {
        if (ignoreCase)
        {
            if (!StringHelper.startsWith(StringHelper.toLowerCulture(m.getName(), CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        }
        else
        {
            if (!StringHelper.startsWith(m.getName(), name, (short) 4)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Created on first use and kept for all later lookups on this type.
     */
    private MemberCache getMemberCache() {
        if (this.memberCache == null) {
            this.memberCache = new MemberCache(this.type);
        }
        return this.memberCache;
    }

    private ExecutableMember[] findMembers(String name, int bindingFlags, int memberFlags, ServiceProvider[] argumentTypes, boolean usePrefix) {
        int nameCount = 0;
        int namespaceCount = 0;
        int nestedTypeCount = 0;
        String[] name1 = {name};
        boolean[] signature = {false};
        boolean[] ignoreCase = {false};
        int[] matchMode = {0};
        // Wildcards are honoured only when usePrefix is true.
        parseName(bindingFlags, name1, usePrefix, signature, ignoreCase, matchMode);
        name = name1[0];
        boolean isPrefixLookup = signature[0];
        boolean ignoreCase1 = ignoreCase[0];
        int mode = matchMode[0];
        ObjectList<MemberBase> foundMembers = new ObjectList();
        ObjectList<ConstructorMember> members = getMemberCache().getConstructors(mode, name);
        // Bit 2 is flipped, not set, so a lookup with it clear has it set for the slot test and
        // matchesParameters, and the reverse. For example, 0x14 becomes 0x16, which admits a
        // constructor with slot 2.
        bindingFlags ^= 2;
        for (int i = 0; i < members.size(); i++) {
            ConstructorMember field = members.getItem(i);
            if ((bindingFlags & field.getSlot()) == field.getSlot()) {
                if (!matchesParameters(field, bindingFlags, memberFlags, argumentTypes)) {
                    continue;
                }
                // Outside wildcard lookups, name handling is left to getConstructors, which
                // received mode and name; wildcard lookups also require the name as a prefix here.
                if (!isPrefixLookup || matchesName(field, name, ignoreCase1)) {
                    foundMembers.append((MemberBase) field);
                }
            }
        }
        return (ExecutableMember[]) foundMembers.toArray(new ExecutableMember[0]);
    }

    @Override
    public ServiceProvider findMethod(String name, boolean scanForward) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        int flags = 0;
        // Public and non-public members are both included, and scanForward adds bit 1 for a
        // case-insensitive match. Bit 4 is absent, so matchesMember accepts a nested type only
        // when its getModifiers3() is 32 or 128.
        flags = 0x10 | 0x20;
        flags &= ~8;
        if (scanForward) {
            flags |= 1;
        }
        String simpleName = "";
        String _namespace = "";
        {
            String[] tempArgOut_simpleName = {simpleName};
            String[] tempArgOut__namespace = {_namespace};
            // "a.b.Inner" gives namespace "a.b" and name "Inner"; a name without a dot leaves the
            // namespace null, so no package check is made.
            splitName(name, tempArgOut_simpleName, tempArgOut__namespace);
            simpleName = tempArgOut_simpleName[0];
            _namespace = tempArgOut__namespace[0];
        }
        boolean[] signatureExactTODO = {scanForward};
        int mode;
        {
            String[] tempArgOut_name = {simpleName};
            int[] matchMode = {0};
            parseSimpleName(flags, tempArgOut_name, signatureExactTODO, matchMode);
            simpleName = tempArgOut_name[0];
            mode = matchMode[0];
        }

        // Match a Class
        String simpleName1 = simpleName;
        TypeMember foundClass = null;
        ObjectList matches = getMemberCache().getNestedTypes(mode, simpleName1);
        for (int i = 0; i < matches.size(); i++) {
            TypeMember field = (TypeMember) matches.getItem(i);
            // checkSignature is false, which leaves the name test to getNestedTypes.
            if (matchesField(field, flags, simpleName1, false, _namespace)) {
                if (foundClass != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }

                foundClass = field;
            }
        }

        if (foundClass != null) {
            return foundClass;
        }
        return null;
    }

    @Override
    public ServiceProvider[] getDeclaredTypes() {
        // Mode 0 with a null name, the same values parseName produces for a null name.
        ObjectList tp = getMemberCache().getNestedTypes(0, null);
        ServiceProvider[] tpa = new ServiceProvider[tp.size()];
        for (int i = 0; i < tp.size(); ++i) {
            tpa[i] = (ServiceProvider) tp.getItem(i);
        }
        return tpa;
    }

    public TypeMember(Class type) {
        this.runtimeClass = type;
        boolean isprimitive = type.isPrimitive();
        // type must be assigned before computeFlags, which reads it; for primitives the flags
        // therefore describe the converted class.
        this.type = isprimitive ? AngleRange.toWrapperType(type) : type;
        this.wrapperType = isprimitive ? TypeDefaults.forClass(this.type) : this;
        this.modifierBits = computeFlags();
        this.declaringType = type.getDeclaringClass() != null ? TypeDefaults.forClass(type.getDeclaringClass()) : null;
    }

    /**
     * Interfaces get 0x20, non-interface abstract classes 0x80 and final classes 0x100. Nested
     * types add an access code (public 2, private 3, protected 4, package 5) that overlaps other
     * bits, while top-level types add 1 only when public. A public final top-level class yields
     * 0x101.
     */
    private int computeFlags() {
        int flags = 0;
        int m = type.getModifiers();
        if (this.type.isInterface()) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(m) && !this.type.isInterface()) {
            flags |= 0x80;
        }

        if (Modifier.isFinal(m)) {
            flags |= 0x100;
        }
        if (this.type.getDeclaringClass() != null) {
            if (Modifier.isPublic(m)) {
                flags |= 2;
            } else if (Modifier.isPrivate(m)) {
                flags |= 3;
            } else if (Modifier.isProtected(m)) {
                flags |= 4;
            } else {
                flags |= 5;
            }
        } else if (Modifier.isPublic(m)) {
            flags |= 1;
        }
        return flags;
    }


    @Override
    public Class getRuntimeClass() {
        return runtimeClass;
    }

    @Override
    public String getBinaryName() {
        return this.getRuntimeClass().getName();
    }


    @Override
    public String getPackageName() {
        Package pkg = this.getRuntimeClass().getPackage();
        // Returns an empty string when the class has no Package object.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName() {
        // Uses Class.getSimpleName, so an anonymous class gives an empty name.
        return this.getRuntimeClass().getSimpleName();
    }

    @Override
    public ServiceProvider getEnclosingType() {
        return this.getDeclaringType();
    }

    /**
     * Splits at the last dot: "a.b.C" gives namespace "a.b" and name "C" (length 5 - 3 - 1 = 1),
     * and "a.b." gives name "". With no dot, the whole string becomes the name and the namespace
     * stays null; null input leaves both null.
     */
    private static void splitName(String fullName, String[] name, String[] _namespace) {
        name[0] = null;
        _namespace[0] = null;
        if (fullName != null) {
            int i = StringHelper.lastIndexOfString(fullName, ".", (short) 4);
            if (i != -1) {
                _namespace[0] = StringHelper.substringLength(fullName, 0, i);
                int length = (fullName.length() - _namespace[0].length()) - 1;
                if (length != 0) {
                    name[0] = StringHelper.substringLength(fullName, i + 1, length);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = fullName;
            }
        }
    }

    @Override
    public ServiceProvider getDeclaringType() {
        return this.declaringType;
    }


    @Override
    public ServiceProvider getWrapperType() {
        return this.wrapperType;
    }

    @Override
    public ServiceProvider getUserSuperType() {
        // A plain prefix test on the binary name, so any class whose name begins with "java" or
        // "sun", including javax packages, gets null instead of the inherited result.
        String s = this.getBinaryName();
        if (s.startsWith("java") || s.startsWith("sun")) {
            return null;
        }
        return super.getUserSuperType();
    }
}
