/*
 * Describes a reflected type as an abstract base: subclasses supply the class handle, base type,
 * an int of attribute bits and the raw member lookups, and this class builds kind, nesting,
 * visibility and layout predicates, argument checks and subtype tests on top of them. Public
 * lookup methods validate their arguments and then forward to protected abstract resolve or find
 * methods, filling in fixed binding flags (mostly 28, and 0x14 for the constructor shortcuts) and
 * a calling convention of 3. Type identity goes through isSameType, which compares class handles;
 * equals and the base-type walks build on it, while hashCode defers to resolveCanonical. Static
 * helpers turn type-name strings into descriptors through Class.forName, mapping System.* names
 * and a fixed set of array names to Java classes first.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.reflection2.Binder;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.ConstructorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.DefaultBinder;
import com.belvovio.metadata.internal.reflection2.FieldInfo;
import com.belvovio.metadata.internal.reflection2.Invoker;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.MemberFilter;
import com.belvovio.metadata.internal.reflection2.MemberInfo;
import com.belvovio.metadata.internal.reflection2.MethodBase;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.ModuleInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.ParameterModifier;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.PropertyInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.Reflector;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.TypeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection2.TypeFilter;

@Experimental
public abstract class ReflectedType extends TypeBase implements Reflector {
    public static Object missingValue;
    public static char delimiter;
    public static ReflectedType[] emptyTypes;
    public static final Object objectType;
    public static final Object classType;
    /**
     * Resolved once when the class loads; isSpecialType and isEnumType compare against these and
     * walk base chains toward them. These initializers run before the static block below because
     * they appear earlier in the text.
     */
    private static final ReflectedType valueType = ValueConverter.getTypeInfo(ValueType.class);
    private static final ReflectedType enumType = ValueConverter.getTypeInfo(EnumUtils.class);
    /**
     * Created lazily by getDefaultBinder on its first call and reused after that.
     */
    private static Binder defaultBinder;

    static {
        // objectType and classType are final, so this block is the only place they are assigned;
        // isObjectLike compares against objectType.
        delimiter = '.';
        emptyTypes = new ReflectedType[0];
        objectType = ValueConverter.getTypeInfo(Object.class);
        classType = ValueConverter.getTypeInfo(Class.class);
    }

    protected ReflectedType() {
    }

    public abstract Class getClassHandle();

    public abstract ModuleInfo getModule();

    public abstract String getFullName();

    public abstract String getAssemblyName();

    /**
     * Nothing is cached, so every kind, nesting, layout and flag predicate below calls
     * computeAttributeBits again on each use.
     */
    public int getAttributeBits() {
        return computeAttributeBits();
    }

    protected abstract int computeAttributeBits();

    @Override
    public int getBitSize() {
        // The base class reports 32 for every type; subclasses override it to report a different
        // size.
        return 32;
    }

    @Override
    public ReflectedType getUnderlyingType() {
        return this;
    }

    public Invoker getGenericTypeInfo() {
        return null;
    }

    @Override
    public ReflectedType getRootType() {
        return this;
    }

    /**
     * Joins the type's full name and its module's full name, e.g. "A.B" in module "M" gives "A.B,
     * M".
     */
    public String toDisplayString() {
        return StringHelper.format("{0}, {1}", new Object[]{getFullName(), getModule().getFullName()});
    }

    public abstract ReflectedType getBaseType();

    public ConstructorInfo getTypeInfo() {
        // Looks up the parameterless constructor: emptyTypes is zero-length, so it passes
        // findConstructor's null checks and asks for a signature with no arguments.
        return findConstructor(0x38, null, 3, emptyTypes, null);
    }

    public boolean hasBaseType() {
        return getBaseType() != null ? true : false;
    }

    public int getGenericArgumentCount() {
        throw new NotSupportedException3();
    }

    /**
     * Array kinds walk the getUnderlyingType chain and return false at the first element that is
     * neither primitive nor array kind. The loop ends only when getUnderlyingType returns null, so
     * array subclasses must end their chain that way. Any other kind simply returns
     * isPrimitiveKind.
     */
    public boolean isValueTypeLike() {
        int result;
        boolean valueLike = true;

        if (isArrayKind()) {
            valueLike = true;
            ReflectedType current = getUnderlyingType();
            while (current != null) {
                if (!current.isPrimitiveKind() && !current.isArrayKind()) {
                    return false;
                }

                current = current.getUnderlyingType();
            }

            result = valueLike ? 1 : 0;
        } else {
            result = isPrimitiveKind() ? 1 : 0;
        }

        return result != 0 ? true : false;
    }

    /**
     * The low three bits (mask 7) hold a kind code from 0 to 7, and exactly one of these eight
     * predicates matches any given value. For example, bits 0x22 give 0x22 & 7 = 2, so isArrayKind
     * is true and the rest are false.
     */
    public boolean isClassKind() {
        return (getAttributeBits() & 7) == 0;
    }

    public boolean isPrimitiveKind() {
        return (getAttributeBits() & 7) == 1;
    }

    public boolean isArrayKind() {
        return (getAttributeBits() & 7) == 2;
    }

    public boolean isPointerKind() {
        return (getAttributeBits() & 7) == 3;
    }

    public boolean isByRefKind() {
        return (getAttributeBits() & 7) == 4;
    }

    public boolean isGenericParamKind() {
        return (getAttributeBits() & 7) == 5;
    }

    public boolean isFunctionPointerKind() {
        return (getAttributeBits() & 7) == 6;
    }

    public boolean isAbstractKind() {
        return (getAttributeBits() & 7) == 7;
    }

    /**
     * Bits 8 and 16 form a two-bit field. The value 24 (both set) matches none of the three
     * nesting predicates.
     */
    public boolean isNotNested() {
        return (getAttributeBits() & (8 | 16)) == 0;
    }

    public boolean isNestedFamily() {
        return (getAttributeBits() & (8 | 16)) == 8;
    }

    public boolean isNestedPrivate() {
        return (getAttributeBits() & (8 | 16)) == 16;
    }

    /**
     * isPublicType and isSealed read the same bit 0x20 in opposite ways. A type with the bit clear
     * still fails isPublicType when isInteropOnly is true.
     */
    public boolean isPublicType() {
        return ((getAttributeBits() & 0x20) == 0) && !isInteropOnly();
    }

    public boolean isSealed() {
        return (getAttributeBits() & 0x20) == 32;
    }

    public boolean isInteropOnly() {
        return isSpecialType();
    }

    /**
     * Because && binds tighter than ||, the result is true either when this descriptor is neither
     * valueType nor enumType and derives from one of them, or when isStaticLinked is true,
     * whatever the rest says.
     */
    protected boolean isSpecialType() {
        ReflectedType current = this;

        current.getClassHandle();
        return current != valueType && current != enumType
                && (isSubclassOf(valueType) || isSubclassOf(enumType)) || isStaticLinked();
    }

    /**
     * Each single-bit flag (0x80, 0x100, 0x400, 0x1000) is tested on its own, so any combination
     * of them can be set at once.
     */
    public boolean isSerializable() {
        return (getAttributeBits() & 0x80) != 0;
    }

    public boolean isSpecialName() {
        return (getAttributeBits() & 0x100) != 0;
    }

    /**
     * isSubclassOf starts at the base type, so the enumType descriptor itself is not reported as
     * an enum; only types deriving from it are.
     */
    public boolean isEnumType() {
        return isSubclassOf(enumType);
    }

    public boolean isGenericType() {
        throw new NotSupportedException3();
    }

    public boolean isImported() {
        return (getAttributeBits() & 0x400) != 0;
    }

    public boolean isUnmanaged() {
        return (getAttributeBits() & 0x1000) != 0;
    }

    /**
     * Matches the Object descriptor through equals, or else any type whose custom attributes
     * include at least one of the Experimental type (non-inherited lookup).
     */
    public boolean isObjectLike() {
        if (equals(objectType)) {
            return true;
        }

        Object[] attributes = getCustomAttributes(ValueConverter.getTypeInfo(Experimental.class), false);
        if (attributes.length == 0) {
            return false;
        }

        return true;
    }

    /**
     * Bits 0x10000 and 0x20000 form a two-bit layout field. 0x30000 matches none of the three
     * layout predicates.
     */
    public boolean isAutoLayout() {
        return (getAttributeBits() & 0x30000) == 0;
    }

    public boolean isSequentialLayout() {
        return (getAttributeBits() & 0x30000) == 0x10000;
    }

    public boolean isExplicitLayout() {
        return (getAttributeBits() & 0x30000) == 0x20000;
    }

    public boolean isContainer() {
        return checkContainer();
    }

    protected abstract boolean checkContainer();

    /**
     * Base defaults: these report false, and subclasses override them where the answer differs.
     */
    public boolean isSimpleType() {
        return false;
    }

    public boolean isByRefLike() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getGenericParameterPosition() {
        throw new NotSupportedException3();
    }

    public boolean isSimpleReference() {
        return isSimpleType();
    }

    public boolean isNonSpecial() {
        return !isInteropOnly();
    }

    public boolean isContextual() {
        return false;
    }

    public boolean isStaticLinked() {
        return checkStaticLinked();
    }

    protected abstract boolean checkStaticLinked();

    public boolean isSignatureBased() {
        return false;
    }

    public boolean isFlagged() {
        return checkFlagged();
    }

    protected abstract boolean checkFlagged();

    public boolean getPropertyCount() {
        throw new NotSupportedException3();
    }

    public boolean getEventCount() {
        throw new NotSupportedException3();
    }

    @Override
    public abstract ReflectedType resolveCanonical();

    public ReflectedType getGenericTypeDefinition() {
        throw new NotSupportedException2();
    }

    public ReflectedType getDeclaringType() {
        throw new NotSupportedException2();
    }

    public ReflectedType getEnclosingType() {
        throw new NotSupportedException2();
    }

    public ReflectedType makeArrayType(int rank) {
        throw new NotSupportedException2();
    }

    public int getGenericParameterIndex() {
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    /**
     * Shortcut that uses binding flags 0x14, no binder and no modifiers; it goes through the same
     * null checks as getConstructorInfo.
     */
    public ConstructorInfo getConstructor(ReflectedType[] types) {
        return getConstructorInfo(0x14, null, types, null);
    }

    /**
     * Rejects a null types array and any null element with ArgumentNullException3("types") before
     * the abstract resolver is reached. The calling convention is fixed at 3.
     */
    public ConstructorInfo getConstructorInfo(int bindingAttr, Binder binder,
                                              ReflectedType[] types,
                                              ParameterModifier[] modifiers) {
        if (types == null)
            throw new ArgumentNullException3("types");

        for (int j = 0; j < types.length; j++) {
            if (types[j] == null)
                throw new ArgumentNullException3("types");
        }

        return resolveConstructor(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Same checks as getConstructorInfo, but the caller chooses the calling convention instead of
     * the fixed 3.
     */
    public ConstructorInfo findConstructor(int bindingAttr, Binder binder,
                                           int callConvention,
                                           ReflectedType[] types,
                                           ParameterModifier[] modifiers) {
        if (types == null)
            throw new ArgumentNullException3("types");

        for (int j = 0; j < types.length; j++) {
            if (types[j] == null)
                throw new ArgumentNullException3("types");
        }

        return resolveConstructor(bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo resolveConstructor(int bindingAttr, Binder binder,
                                                          int callConvention,
                                                          ReflectedType[] types,
                                                          ParameterModifier[] modifiers);

    public ConstructorInfo[] getConstructors() {
        return getConstructorsByFlags(0x14);
    }

    public abstract ConstructorInfo[] getConstructorsByFlags(int bindingAttr);

    /**
     * Name-only lookup with binding flags 28 and null types. The element checks are skipped here,
     * since resolveField receives null rather than an array.
     */
    public MethodBase getField(String name) {
        if (name == null)
            throw new ArgumentNullException3("name");

        return resolveField(name, 28, null, 3,
                null, null);
    }

    @Override
    public MethodBase getFieldWithFlags(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException3("name");

        return resolveField(name, bindingAttr, null, 3, null, null);
    }

    /**
     * Here and in the overloads below, the name, the types array and each of its elements must be
     * non-null. An empty types array is accepted and forwarded as is.
     */
    public MethodBase getFieldByTypes(String name, ReflectedType[] types) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        for (int j = 0; j < types.length; j++) {
            if (types[j] == null)
                throw new ArgumentNullException3("types");
        }

        return resolveField(name, 28, null, 3,
                types, null);
    }

    public MethodBase getFieldByTypesAndModifiers(String name,
                                                  ReflectedType[] types,
                                                  ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        for (int j = 0; j < types.length; j++) {
            if (types[j] == null)
                throw new ArgumentNullException3("types");
        }

        return resolveField(name, 28, null, 3,
                types, modifiers);
    }

    @Override
    public MethodBase getFieldWithBinder(String name, int bindingAttr, Binder binder,
                                         ReflectedType[] types,
                                         ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        for (int j = 0; j < types.length; j++) {
            if (types[j] == null)
                throw new ArgumentNullException3("types");
        }

        return resolveField(name, bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * The only field overload whose caller picks the calling convention; the others pass 3.
     */
    public MethodBase findField(String name, int bindingAttr, Binder binder, int callConvention,
                                    ReflectedType[] types,
                                    ParameterModifier[] modifiers) {
    if (name == null)
        throw new ArgumentNullException3("name");

    if (types == null)
        throw new ArgumentNullException3("types");

    for (int j = 0; j < types.length; j++) {
        if (types[j] == null)
            throw new ArgumentNullException3("types");
    }

    return resolveField(name, bindingAttr, binder, callConvention, types, modifiers);
}

    protected abstract MethodBase resolveField(String name, int bindingAttr, Binder binder, int callConvention,
                                                   ReflectedType[] types,
                                                   ParameterModifier[] modifiers);

    /**
     * Bulk getters without flags use the fixed value 28 and delegate to their ByFlags variants.
     */
    public MethodBase[] getFields() {
        return getFieldsByFlags(28);
    }

    @Override
    public abstract MethodBase[] getFieldsByFlags(int bindingAttr);

    @Override
    public abstract FieldInfo getFieldInfo(String name, int bindingAttr);

    public FieldInfo getFieldInfo(String name) {
        return getFieldInfo(name, 28);
    }

    public FieldInfo[] getEvents() {
        return getEventsByFlags(28);
    }

    @Override
    public abstract FieldInfo[] getEventsByFlags(int bindingAttr);

    /**
     * Always a case-sensitive lookup, because ignoreCase is passed as false.
     */
    public ReflectedType getNestedTypeByName(String name) {
        return getTypeByName(name, false);
    }

    public abstract ReflectedType getTypeByName(String name, boolean ignoreCase);

    public abstract ReflectedType[] getNestedTypes();

    public PropertyInfo getPropertyByName(String name) {
        return findPropertyByName(name, 28);
    }

    public abstract PropertyInfo findPropertyByName(String name, int bindingAttr);

    public PropertyInfo[] getProperties() {
        return getPropertiesByFlags(28);
    }

    public abstract PropertyInfo[] getPropertiesByFlags(int bindingAttr);

    /**
     * Only the name is checked. Return type, types and modifiers go to findMethod as null.
     */
    public MemberInfo getMethod(String name) {
        if (name == null)
            throw new ArgumentNullException3("name");

        return findMethod(name, 28, null, null, null, null);
    }

    @Override
    public MemberInfo getMethodWithFlags(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException3("name");

        return findMethod(name, bindingAttr, null, null, null, null);
    }

    public MemberInfo getMethodByReturnType(String name, ReflectedType returnType) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (returnType == null)
            throw new ArgumentNullException3("returnType");

        return findMethod(name, 28, null, returnType, null, null);
    }

    /**
     * From here on the types array must be non-null, but unlike the field and constructor lookups
     * its elements are not checked, so null entries reach findMethod.
     */
    public MemberInfo findMethodByTypes(String name, ReflectedType[] types) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        return findMethod(name, 28, null, null, types, null);
    }

    public MemberInfo getMethodByTypes(String name, ReflectedType returnType, ReflectedType[] types) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        return findMethod(name, 28, null, returnType, types, null);
    }

    public MemberInfo getMethodWithModifiers(String name, ReflectedType returnType, ReflectedType[] types,
                                             ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException3("name");

        if (types == null)
            throw new ArgumentNullException3("types");

        return findMethod(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public MemberInfo getMethodWithBinder(String name, int bindingAttr, Binder binder,
                                              ReflectedType returnType,
                                              ReflectedType[] types,
                                              ParameterModifier[] modifiers) {
    if (name == null)
        throw new ArgumentNullException3("name");

    if (types == null)
        throw new ArgumentNullException3("types");

    return findMethod(name, bindingAttr, binder, returnType, types, modifiers);
}

    protected abstract MemberInfo findMethod(String name, int bindingAttr, Binder binder, ReflectedType returnType,
                                                 ReflectedType[] types,
                                                 ParameterModifier[] modifiers);

    @Override
    public abstract MemberInfo[] getMethodsByFlags(int bindingAttr);

    public MemberInfo[] getMethods() {
        return getMethodsByFlags(28);
    }

    public ReflectedType[] getDeclaredTypes() {
        return getDeclaredTypesByFlags(28);
    }

    public abstract ReflectedType[] getDeclaredTypesByFlags(int bindingAttr);

    public ReflectedType getInterfaceType(String name) {
        return getInterfaceTypeByName(name, 28);
    }

    public abstract ReflectedType getInterfaceTypeByName(String name, int bindingAttr);

    public TypeBase[] getMembers(String name) {
        return getMembersWithFlags(name, 28);
    }

    @Override
    public TypeBase[] getMembersWithFlags(String name, int bindingAttr) {
        // Passes the fixed filter mask 0xbf to findMembers, which throws NotSupportedException2 in
        // this class. getMembers and getMembersWithFlags therefore work only in subclasses that
        // override findMembers.
        return findMembers(name, 0xbf, bindingAttr);
    }

    public TypeBase[] findMembers(String name, int filterFlags, int bindingFlags) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public TypeBase[] getAllMembers() {
        return getMembersByFlags(28);
    }

    @Override
    public abstract TypeBase[] getMembersByFlags(int bindingAttr);

    /**
     * Both invoke overloads pass null for modifiers and namedParameters; only the second forwards
     * a culture.
     */
    public Object invokeMember(String name,
                                   int invokeAttr,
                                   Binder binder,
                                   Object target,
                                   Object[] args) {
        return invokeMemberImpl(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invokeMemberWithBinder(String name,
                                   int invokeAttr,
                                   Binder binder,
                                   Object target,
                                   Object[] args,
                                   CultureInfo culture) {
        return invokeMemberImpl(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMemberImpl(String name,
                                               int invokeAttr,
                                               Binder binder,
                                               Object target,
                                               Object[] args,
                                               ParameterModifier[] modifiers,
                                               CultureInfo culture,
                                               String[] namedParameters);

    public TypeBase[] getCustomAttributes() {
        throw new NotSupportedException3();
    }

    /**
     * Throws InvalidOperationException2 in every case; only the message differs, depending on
     * isGenericParameter.
     */
    public ReflectedType[] getGenericParameterConstraints() {
        if (!isGenericParameter())
            throw new InvalidOperationException2("Method may only be called on a Type for which Type.IsGenericParameter is true.");

        throw new InvalidOperationException2();
    }

    public ReflectedType makeGenericType(ReflectedType[] typeArguments) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public abstract ReflectedType getElementType();

    public ReflectedType[] getGenericArguments() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public ReflectedType getGenericDeclaringType() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * Walks the base chain from getBaseType upward and compares each type with isSameType. If no
     * match is found, any type other than the Object descriptor itself still counts as a subclass
     * of Object, even when its base is null. For example, X.isSubclassOf(Object) is true, but
     * Object.isSubclassOf(Object) is false.
     */
    public boolean isSubclassOf(ReflectedType type) {
        if (type == null)
            throw new ArgumentNullException3("type");

        ReflectedType baseType = getBaseType();

        while (baseType != null) {
            if (baseType.isSameType(type)) {
                return true;
            }

            baseType = baseType.getBaseType();
        }

        if (type.isSameType(ValueConverter.getTypeInfo(Object.class)) && !type.isSameType(this))
            return true;

        return false;
    }

    public boolean isInstance(Object obj) {
        // obj must be non-null, because getClass is called on it directly.
        ReflectedType current = ValueConverter.getTypeInfo(obj.getClass());

        boolean result = false;
        // For a public type, obj's own type and its bases are compared with this. For a sealed
        // type, the test instead asks whether obj's type has a nested type named like this one.
        // When bit 0x20 is clear but isInteropOnly is true, neither branch runs and the result is
        // false.
        if (isPublicType()) {
            while (current != null) {
                if (current.isSameType(this)) {
                    return true;
                }
                current = current.getBaseType();
            }

            result = false;
        } else if (isSealed()) {
            result = current.getNestedTypeByName(getName()) != null;
        }

        return result;
    }

    /**
     * The checks run in order: null gives false, then same type, subclass, the sealed nested-name
     * rule, and finally two container types with the same element type and generic parameter
     * index.
     */
    public boolean isAssignableFrom(ReflectedType typeInfo) {
        if (typeInfo == null)
            return false;

        if (typeInfo.isSameType(this))
            return true;

        if (typeInfo.isSubclassOf(this))
            return true;

        if (isSealed() && typeInfo.getNestedTypeByName(getName()) != null) {
            return true;
        }

        // getGenericParameterIndex throws in this class, so this last check can only return true
        // when both types are containers of subclasses that override it.
        if (typeInfo.isContainer() && isContainer() && typeInfo.getElementType().isSameType(getElementType()) &&
                typeInfo.getGenericParameterIndex() == getGenericParameterIndex()) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // For example, name "B" and full name "A.B" give "Name = B, FullName = A.B".
        return StringHelper.format("Name = {0}, FullName = {1}", new Object[]{getName(), getFullName()});
    }

    @Override
    public boolean equals(Object obj) {
        // Any non-ReflectedType, including null, compares unequal; otherwise identity is the
        // class-handle comparison in isSameType.
        ReflectedType other = obj instanceof ReflectedType ? (ReflectedType) obj : null;
        if (other != null) {
            return isSameType(other);
        }

        return false;
    }

    // Compares the class handles of both types
    public boolean isSameType(ReflectedType type) {
        return getClassHandle().equals(type.getClassHandle());
    }

    @Override
    public int hashCode() {
        // When resolveCanonical returns a different descriptor, that descriptor's hash is used, so
        // a type and its canonical form hash alike. A self-canonical type falls back to the
        // superclass hashCode.
        ReflectedType canonical = resolveCanonical();
        if (canonical != this) {
            return canonical.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public static ReflectedType getTypeOrNull(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotSupportedException3();
    }

    /**
     * First tries the raw name with Class.forName. If that throws ClassNotFoundException, the name
     * is cut at the first comma, mapped, and tried again. For example, "System.Int32, X" fails
     * first, becomes "System.Int32", maps to "java.lang.Integer" and resolves.
     */
    public static ReflectedType resolveTypeName(String typeName, boolean throwOnError) {
        try {
            return ValueConverter.getTypeInfo(Class.forName(typeName));
        } catch (ClassNotFoundException ex) {
            try {
                // Only the part before the first comma is used as the class name
                String className = StringHelper.split(typeName, ',')[0];

                className = mapSystemTypeName(className);

                Ref<Class> arrayClass = new Ref<>(null);

                Class resolvedClass;
                // Class.forName does not accept source-style names such as "int[]", so names
                // ending in "[]" are looked up in tryResolveArrayType first. Unlisted ones, such
                // as "Foo[]", still go to Class.forName, which throws ClassNotFoundException and
                // takes the error path below.
                if (StringHelper.endsWith(className, "[]")) {
                    if (!tryResolveArrayType(className, arrayClass)) {
                        resolvedClass = Class.forName(className);
                    } else
                        resolvedClass = arrayClass.value;
                } else
                    resolvedClass = Class.forName(className);

                ReflectedType type1 = ValueConverter.getTypeInfo(resolvedClass);
                // A null descriptor from ValueConverter is returned as null even when throwOnError
                // is true.
                if (type1 != null) {
                    return type1;
                }
                return null;
            } catch (ClassNotFoundException ex1) {
                // Only a second ClassNotFoundException reaches here. throwOnError then decides
                // between TypeLoadException and null.
                if (throwOnError) {
                    throw new TypeLoadException(StringHelper.format("Type '{0}' is not found", new Object[]{typeName}));
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Matches the name exactly (ordinal, case-sensitive) against a fixed set of primitive and
     * boxed array names plus "Object[]". It stores the class in refResult and returns true, or
     * leaves refResult untouched and returns false.
     */
    private static boolean tryResolveArrayType(String typeName, Ref<Class> refResult) {
        boolean success = true;
        if (StringHelper.isEqualOrdinal(typeName, "byte[]"))
            refResult.value = byte[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Byte[]"))
            refResult.value = Byte[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "boolean[]"))
            refResult.value = boolean[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Boolean[]"))
            refResult.value = Boolean[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "char[]"))
            refResult.value = char[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Character[]"))
            refResult.value = Character[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "short[]"))
            refResult.value = short[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Short[]"))
            refResult.value = Short[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "int[]"))
            refResult.value = int[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Integer[]"))
            refResult.value = Integer[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "long[]"))
            refResult.value = long[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Long[]"))
            refResult.value = Long[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "float[]"))
            refResult.value = float[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Float[]"))
            refResult.value = Float[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "double[]"))
            refResult.value = double[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Double[]"))
            refResult.value = Double[].class;
        else if (StringHelper.isEqualOrdinal(typeName, "Object[]"))
            refResult.value = Object[].class;
        else
            success = false;

        return success;
    }

    // Maps .NET System type names to the matching Java class names
    private static String mapSystemTypeName(String typeName) {
        if (typeName.equals("System.String"))
            return "java.lang.String";
        if (typeName.equals("System.Boolean"))
            return "java.lang.Boolean";
        // Both System.Byte and System.SByte map to java.lang.Byte.
        if (typeName.equals("System.Byte") || typeName.equals("System.SByte"))
            return "java.lang.Byte";
        if (typeName.equals("System.Char"))
            return "java.lang.Character";
        if (typeName.equals("System.Double"))
            return "java.lang.Double";
        if (typeName.equals("System.Single"))
            return "java.lang.Float";
        if (typeName.equals("System.Int32"))
            return "java.lang.Integer";
        if (typeName.equals("System.Int64"))
            return "java.lang.Long";
        if (typeName.equals("System.Int16"))
            return "java.lang.Short";
        if (typeName.equals("System.Object"))
            return "java.lang.Object";
        // Any other System.* name keeps its full dotted form behind the package prefix, e.g.
        // "System.Foo" becomes "com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Foo".
        // Names outside System pass through unchanged.
        if (typeName.startsWith("System.")) {
            return "com.belvovio.metadata.internal.c.a.pd.internal.ms." + typeName;
        } else
            return typeName;
    }

    /**
     * Non-throwing form of resolveTypeName: a failed lookup gives null.
     */
    public static ReflectedType getType(String typeName) {
        return resolveTypeName(typeName, false);
    }

    public static ReflectedType resolveTypeNameOrThrow(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromHandle(String handle) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromAssembly(String assemblyString, boolean throwOnError) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromNameAndAssembly(String typeName, String assemblyName) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromNameAndAssemblyOrThrow(String typeName, String assemblyName,
                                                                  boolean throwOnError) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromSource(GuidFactory guidInfo) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromSourceOrThrow(GuidFactory guidInfo, boolean throwOnError) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromSourceAndName(GuidFactory guidInfo, String typeName) {
        throw new NotSupportedException3();
    }

    public static ReflectedType getTypeFromSourceAndNameOrThrow(GuidFactory guidInfo, String typeName,
                                                                boolean throwOnError) {
        throw new NotSupportedException3();
    }

    /**
     * Returns 0 for a null descriptor; otherwise it returns the type code from getTypeCode, not
     * getAttributeBits.
     */
    public static int getAttributeBitsOf(ReflectedType type) {
        if (type == null) {
            return 0;
        }

        return type.getTypeCode();
    }

    /**
     * Maps the class handle to a fixed small integer. Boxed and primitive forms share a code, e.g.
     * int.class and Integer.class both give 9. Any class not listed, including arrays other than
     * ByteArrayBox, gives 1.
     */
    int getTypeCode() {
        Class handle = getClassHandle();
        if (handle.equals(Boolean.class) || handle.equals(boolean.class)) {
            return 3;
        }
        if (handle.equals(Character.class) || handle.equals(char.class)) {
            return 4;
        }
        if (handle.equals(Byte.class) || handle.equals(byte.class)) {
            return 6;
        }
        if (handle.equals(Short.class) || handle.equals(short.class)) {
            return 7;
        }
        if (handle.equals(Integer.class) || handle.equals(int.class)) {
            return 9;
        }
        if (handle.equals(UnsignedLongType.class)) {
            return 12;
        }
        if (handle.equals(Long.class) || handle.equals(long.class)) {
            return 11;
        }
        if (handle.equals(Decimal.class)) {
            return 15;
        }
        if (handle.equals(Double.class) || handle.equals(double.class)) {
            return 14;
        }
        if (handle.equals(Float.class) || handle.equals(float.class)) {
            return 13;
        }
        if (handle.equals(ByteArrayBox.class)) {
            return 16;
        }
        if (handle.equals(String.class)) {
            return 18;
        }
        return 1;
    }

    /**
     * A null array throws with the parameter name "args"; a null element throws without a name. An
     * empty array gives an empty result.
     */
    public static ReflectedType[] getTypesOf(Object[] args) {
        if (args == null) {
            throw new ArgumentNullException3("args");
        }

        ReflectedType[] types = new ReflectedType[args.length];
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException3();

            types[i] = ObjectUtils.getType(args[i]);
        }

        return types;
    }

    public void setDeclaringType(ReflectedType declaring) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * The instance is created on the first call and cached in the static field; later calls return
     * that same instance.
     */
    public static Binder getDefaultBinder() {
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }

        return defaultBinder;
    }

    /**
     * Collects matches in a scratch array the size of getNestedTypes. When every nested type
     * matches, the original array is returned rather than a copy. Otherwise the matches are copied
     * into an exact-size array, e.g. 3 nested types with 2 matches give a new array of length 2.
     * With no nested types, count equals length, so the original empty array comes back.
     */
    public ReflectedType[] filterTypes(TypeFilter filter, Object filterCriteria) {
        if (filter == null)
            throw new ArgumentNullException3("filter");

        ReflectedType[] nestedTypes = this.getNestedTypes();
        int count = 0;
        ReflectedType[] matchedTypes = new ReflectedType[nestedTypes.length];
        for (int i = 0; i < nestedTypes.length; i++) {
            if (filter.invoke(nestedTypes[i], filterCriteria))
                matchedTypes[count++] = nestedTypes[i];
        }

        if (count == nestedTypes.length)
            return nestedTypes;

        ReflectedType[] filteredTypes = new ReflectedType[count];
        System.arraycopy(matchedTypes, 0, filteredTypes, 0, count);
        return filteredTypes;
    }

    /**
     * Each bit in memberType selects one category, and results are appended in a fixed order:
     * fields (8), constructors (1), events (4), methods (16), properties (2), declared types
     * (128). A null filter keeps every member. For example, memberType 0x18 returns the matching
     * fields followed by the matching methods.
     */
    public TypeBase[] getMembersFiltered(int memberType, int bindingAttr, MemberFilter filter, Object filterCriteria) {
        int count = 0;
        GenericList<TypeBase> members = new GenericList<TypeBase>();
        if ((memberType & 8) != 0) {
            MethodBase[] fields = this.getFieldsByFlags(bindingAttr);
            for (int i = 0; i < fields.length; i++) {
                if (filter == null || filter.invoke(fields[i], filterCriteria)) {
                    members.addItem(fields[i]);
                }
            }
        }

        if ((memberType & 1) != 0) {
            ConstructorInfo[] constructors = this.getConstructorsByFlags(bindingAttr);
            for (int i = 0; i < constructors.length; i++) {
                if (filter == null || filter.invoke(constructors[i], filterCriteria)) {
                    members.addItem(constructors[i]);
                }
            }
        }

        if ((memberType & 4) != 0) {
            FieldInfo[] events = this.getEventsByFlags(bindingAttr);
            for (int i = 0; i < events.length; i++) {
                if (filter == null || filter.invoke(events[i], filterCriteria)) {
                    members.addItem(events[i]);
                }
            }
        }

        if ((memberType & 16) != 0) {
            MemberInfo[] methods = this.getMethodsByFlags(bindingAttr);
            for (int i = 0; i < methods.length; i++) {
                if (filter == null || filter.invoke(methods[i], filterCriteria)) {
                    members.addItem(methods[i]);
                }
            }
        }

        if ((memberType & 2) != 0) {
            // Properties are fetched with bindingAttr, like the other member categories.
            PropertyInfo[] properties = this.getPropertiesByFlags(bindingAttr);
            for (int i = 0; i < properties.length; i++) {
                if (filter == null || filter.invoke(properties[i], filterCriteria)) {
                    members.addItem(properties[i]);
                }
            }
        }

        if ((memberType & 128) != 0) {
            ReflectedType[] declaredTypes = this.getDeclaredTypesByFlags(bindingAttr);
            for (int i = 0; i < declaredTypes.length; i++) {
                if (filter == null || filter.invoke(declaredTypes[i], filterCriteria)) {
                    members.addItem(declaredTypes[i]);
                }
            }
        }

        return members.toArray(new TypeBase[0]);
    }
}
