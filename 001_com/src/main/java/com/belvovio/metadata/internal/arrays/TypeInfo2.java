/*
 * Abstract descriptor of a type that wraps a Java Class and answers reflection-style queries about
 * it. Static lookups resolve a type name first with Class.forName, then with a fallback that
 * rewrites System.-prefixed names and primitive array names, and turn the resulting Class into a
 * descriptor through TypeConverter. The integer from computeAttributes is split into bit fields
 * that drive the kind, visibility, layout and flag predicates, and it is recomputed on every call.
 * Public member lookups check their arguments and forward to abstract *Impl or list* methods with
 * fixed flag and call-convention values, so subclasses do the actual search. Equality compares
 * underlying Class objects, while hashing goes through the canonical type.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.TypeLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.Ref;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Assembly;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Binder;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.ConstructorInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.DefaultBinder;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.EventInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.FieldInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Lookup;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Member;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MemberFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MethodInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Modifier;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.Owner;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.TypeFilter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Abstract base for type descriptors; subclasses supply the underlying class, module, names,
 * attribute bits and all member searches.
 */
@ApiMarker
public abstract class TypeInfo2 extends Member implements Lookup {

    /**
     * Never throws for an unknown name; it returns null because throwOnError is false.
     */
    public static TypeInfo2 getType(String typeName) {
        return getTypeByName(typeName, false);
    }

    /**
     * Resolves in two stages and only catches ClassNotFoundException at each one, so other errors
     * from class loading propagate. For example, "System.Int32, Extra" fails the first stage, is
     * cut to "System.Int32", mapped to "java.lang.Integer" and loaded in the second stage.
     */
    public static TypeInfo2 getTypeByName(String typeName, boolean throwOnError) {
        Ref<Class> ref;
        Class clazz;
        try {
            // The first attempt uses the whole name, including any text after a comma; Java array
            // names such as "int[]" are not accepted by Class.forName, so they always reach the
            // fallback.
            clazz = Class.forName(typeName);
            return TypeConverter.getTypeInfo(clazz);
        } catch (ClassNotFoundException ex1) {
            try {
                // Only the text before the first comma is kept, so any suffix after a comma is
                // dropped before mapping.
                String mappedName = mapSystemTypeName(StringHelper.split(typeName, ',')[0]);
                ref = new Ref<>(null);
                // The array table is consulted only when the mapped name contains "[]"; a name
                // like "String[]" is not in the table and goes to Class.forName, whose
                // ClassNotFoundException is caught below.
                if (StringHelper.contains(mappedName, "[]") && tryGetPrimitiveArrayType(mappedName, ref)) {
                    clazz = ref.value;
                } else {
                    clazz = Class.forName(mappedName);
                }
                return TypeConverter.getTypeInfo(clazz);
            } catch (ClassNotFoundException ex2) {
                // With throwOnError false the exception is swallowed and control falls through to
                // the null return.
                if (throwOnError)
                    throw new TypeLoadException(
                            StringHelper.format("Type '{0}' is not found", new Object[]{typeName}));
            }
        }
        // Reached only when both stages failed and throwOnError was false.
        return null;
    }

    // Resolves array type names that Class.forName cannot load directly.
    private static boolean tryGetPrimitiveArrayType(String typeName, Ref<Class> type) {
        // Each accepted name maps to exactly one one-dimensional array class; a name such as
        // "int[][]" matches none and returns false. On a miss the Ref is not written, so it keeps
        // the value the caller put in.
        if (StringHelper.equalsOrdinal(typeName, "byte[]")) {
            type.value = byte[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Byte[]")) {
            type.value = Byte[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "boolean[]")) {
            type.value = boolean[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Boolean[]")) {
            type.value = Boolean[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "char[]")) {
            type.value = char[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Character[]")) {
            type.value = Character[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "short[]")) {
            type.value = short[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Short[]")) {
            type.value = Short[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "int[]")) {
            type.value = int[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Integer[]")) {
            type.value = Integer[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "long[]")) {
            type.value = long[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Long[]")) {
            type.value = Long[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "float[]")) {
            type.value = float[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Float[]")) {
            type.value = Float[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "double[]")) {
            type.value = double[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Double[]")) {
            type.value = Double[].class;
        } else if (StringHelper.equalsOrdinal(typeName, "Object[]")) {
            type.value = Object[].class;
        } else {
            return false;
        }

        // True means type.value now holds the matched array class.
        return true;
    }

    // Maps .NET "System." type names to their Java counterparts.
    private static String mapSystemTypeName(String typeName) {
        // Comparisons use String.equals, so matching is exact and case-sensitive; "system.string"
        // is not mapped.
        if (typeName.equals("System.String"))
            return "java.lang.String";

        if (typeName.equals("System.Boolean"))
            return "java.lang.Boolean";

        // Both the signed and the unsigned byte names map to the same boxed Java class.
        if (typeName.equals("System.Byte") ||
                typeName.equals("System.SByte"))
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

        // Any other System name is looked up in the internal package, e.g. "System.Foo" becomes
        // "com.belvovio.metadata.internal.c.a.cd.internal.ms.System.Foo". Names without the
        // prefix are returned unchanged.
        if (typeName.startsWith("System.")) {
            return "com.belvovio.metadata.internal.c.a.cd.internal.ms." + typeName;
        }

        return typeName;
    }

    /**
     * This overload and every other parse, resolve and getTypeFromAssembly overload down to
     * getTypeFromAssemblyStrict throw NotImplementedException unconditionally; name lookups have
     * to go through getType or getTypeByName.
     */
    public static TypeInfo2 parseType(String typeName, boolean onlyTypeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 parseTypeStrict(String typeName, boolean onlyTypeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 parseSystemType(String typeName) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 parseAssemblyType(String typeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 resolveType(String assemblyName, String typeName) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 resolveTypeInAssembly(String assemblyName, String typeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 getTypeFromAssembly(TypeSource modifier) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 getTypeFromAssemblyOpt(TypeSource modifer, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 getTypeFromAssemblyByName(TypeSource modifer, String name) {
        throw new NotImplementedException();
    }

    public static TypeInfo2 getTypeFromAssemblyStrict(TypeSource modifier, String name, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    /**
     * A null type yields 0, a value getTypeCode itself never returns, because its fallback is 1.
     */
    public static int getTypeCodeOf(TypeInfo2 type) {
        if (type == null)
            return 0;

        return type.getTypeCode();
    }

    /**
     * Maps the underlying class to a fixed code, with the boxed and primitive forms sharing one
     * value; both Integer.class and int.class give 9. Any class not listed, including array
     * classes such as int[].class, gets 1.
     */
    int getTypeCode() {
        int typeCode;
        // underlyingClass must not return null here, since equals is called on it.
        Class type = underlyingClass();
        if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            typeCode = 3;
        } else if (type.equals(Character.class) || type.equals(char.class)) {
            typeCode = 4;
        } else if (type.equals(Byte.class) || type.equals(byte.class)) {
            typeCode = 6;
        } else if (type.equals(Short.class) || type.equals(short.class)) {
            typeCode = 7;
        } else if (type.equals(Integer.class) || type.equals(int.class)) {
            typeCode = 9;
        } else if (type.equals(GuidValue.class)) {
            typeCode = 12;
        } else if (type.equals(Long.class) || type.equals(long.class)) {
            typeCode = 11;
        } else if (type.equals(Handle.class)) {
            typeCode = 15;
        } else if (type.equals(Double.class) || type.equals(double.class)) {
            typeCode = 14;
        } else if (type.equals(Float.class) || type.equals(float.class)) {
            typeCode = 13;
        } else if (type.equals(ColorTable.class)) {
            typeCode = 16;
        } else if (type.equals(String.class)) {
            typeCode = 18;
        } else {
            typeCode = 1;
        }
        return typeCode;
    }

    /**
     * A null array throws with the parameter name "args", and a null element throws without a
     * name. The loop stops at the first null element, so no partly filled array is returned.
     */
    public static TypeInfo2[] fromObjects(Object[] args) {
        if (args == null) throw new ArgumentNullException("args");
        TypeInfo2[] types = new TypeInfo2[args.length];
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException();

            types[i] = RecordEntry.fromObject(args[i]);
        }
        return types;
    }

    /**
     * Always throws in the base class; only subclasses that override it can set a declaring type.
     */
    public void setDeclaringType(TypeInfo2 declaringType) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Lazily created on the first call to getDefaultBinder and shared by all descriptors
     * afterwards.
     */
    private static Binder defaultBinder = null;

    /**
     * The first call creates a DefaultBinder, and each later call returns that same instance.
     */
    public static Binder getDefaultBinder() {
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }

        return defaultBinder;
    }

    /**
     * When every nested type passes the filter, the array from getNestedTypes is returned as it is
     * rather than copied. Otherwise the matches are packed into a new array of exact length; with
     * 5 nested types and 2 matches, the result has length 2.
     */
    public TypeInfo2[] findNestedTypes(TypeFilter filter, Object filterCriteria) {
        if (filter == null) throw new ArgumentNullException("filter");
        TypeInfo2[] nested = getNestedTypes();
        int count = 0;
        TypeInfo2[] matched = new TypeInfo2[nested.length];
        for (int i = 0; i < nested.length; i++) {
            if (filter.accept(nested[i], filterCriteria))
                matched[count++] = nested[i];
        }
        if (count == nested.length)
            return nested;

        TypeInfo2[] result = new TypeInfo2[count];
        System.arraycopy(matched, 0, result, 0, count);
        return result;
    }

    /**
     * Each bit of memberTypes selects one member category, tested in a fixed order: 8 methods, 1
     * constructors, 4 fields, 0x10 properties, 2 events, 0x80 interfaces. Results follow that
     * order whatever the bit values are. A null filter accepts every member. Events are gathered
     * through getEvents, which supplies its own flag value instead of the flags argument.
     */
    public Member[] filterMembers(int memberTypes, int flags, MemberFilter filter, Object filterCriteria) {
        List list = new List<>();
        if ((memberTypes & 8) != 0) {
            MethodInfo[] methods = listMethods(flags);
            for (int i = 0; i < methods.length; i++) {
                if (filter == null || filter.accept(methods[i], filterCriteria))
                    list.addItem(methods[i]);
            }
        }
        if ((memberTypes & 1) != 0) {
            ConstructorInfo[] constructors = listConstructors(flags);
            for (int i = 0; i < constructors.length; i++) {
                if (filter == null || filter.accept(constructors[i], filterCriteria))
                    list.addItem(constructors[i]);
            }
        }
        if ((memberTypes & 4) != 0) {
            FieldInfo[] fields = listFields(flags);
            for (int i = 0; i < fields.length; i++) {
                if (filter == null || filter.accept(fields[i], filterCriteria))
                    list.addItem(fields[i]);
            }
        }
        if ((memberTypes & 0x10) != 0) {
            MemberInfo[] properties = listProperties(flags);
            for (int i = 0; i < properties.length; i++) {
                if (filter == null || filter.accept(properties[i], filterCriteria))
                    list.addItem(properties[i]);
            }
        }
        if ((memberTypes & 2) != 0) {
            EventInfo[] events = getEvents();
            for (int i = 0; i < events.length; i++) {
                if (filter == null || filter.accept(events[i], filterCriteria))
                    list.addItem(events[i]);
            }
        }
        if ((memberTypes & 0x80) != 0) {
            TypeInfo2[] types = listInterfaces(flags);
            for (int i = 0; i < types.length; i++) {
                if (filter == null || filter.accept(types[i], filterCriteria))
                    list.addItem(types[i]);
            }
        }
        return (Member[]) list.toArray(new Member[0]);
    }

    /**
     * Protected, so only subclasses can create descriptors.
     */
    protected TypeInfo2() {
    }

    public static char namespaceSeparator = '.';

    /**
     * Equality, isSameType, getTypeCode and checkSpecialType all read this value; it must be
     * non-null for those to work.
     */
    public abstract Class underlyingClass();

    public abstract Assembly getModule();

    public abstract String getName();

    public abstract String getFullName();

    /**
     * Nothing is cached, so each is* predicate below calls computeAttributes again.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    protected abstract boolean computeCreatable();

    protected abstract boolean computeSpecial();

    @Override
    public int getSize() {
        // Every descriptor reports 32 unless a subclass overrides this.
        return 32;
    }


    @Override
    public TypeInfo2 getBaseType() {
        // Returning this means hasBaseType is true and the isCompound walk stops after one step,
        // unless a subclass overrides it.
        return this;
    }

    /**
     * Always null in the base class.
     */
    public Owner getOwner() {
        return null;
    }

    @Override
    public TypeInfo2 resolve() {
        return this;
    }

    public String getDisplayName() {
        // Produces "Name, ModuleFullName"; getModule must return a non-null assembly.
        return StringHelper.format("{0}, {1}", new Object[]{getName(), getModule().getFullName()});
    }

    public abstract TypeInfo2 getSuperclass();

    public ConstructorInfo getConstructorInfo() {
        // Passes the shared zero-length emptyArray as the parameter types, so it asks
        // findConstructorImpl for a constructor that takes no parameters, using flags 56 and call
        // convention 3.
        return findConstructorExact(56, null, 3, emptyArray, null);
    }

    public boolean hasBaseType() {
        // With the default getBaseType this is always true.
        return (getBaseType() != null);
    }

    public int getGenericParameterCount() {
        throw new NotImplementedException();
    }

    /**
     * Primitives are compound. An array is compound when every type reached through getBaseType,
     * until it returns null or the same type, is of primitive or array kind. The walk ends on
     * null, on a type that is its own base type, or on a type that fails that test.
     */
    public boolean isCompound() {
        // Example: for an array whose base type is a primitive kind that returns itself as its
        // base, the loop accepts the primitive, sees next == bt, breaks, and returns true.
        if (isArrayKind()) {
            TypeInfo2 bt = getBaseType();
            while (bt != null) {
                if ((!bt.isPrimitiveKind() && !bt.isArrayKind()))
                    return false;

                TypeInfo2 next = bt.getBaseType();
                // This stop is needed because the default getBaseType returns the type itself;
                // without it the loop would never end on such a type.
                if (next == bt)
                    break;
                bt = next;
            }
            return true;
        }

        return isPrimitiveKind();
    }

    public boolean isObjectKind() {
        // The low three bits of the attributes hold a kind from 0 to 7, so exactly one of the
        // eight is*Kind predicates is true for any value. For attributes 0x102, the low bits are
        // 2, so the type is of array kind and isSpecialName is also true.
        return ((getAttributes() & 7) == 0);
    }

    public boolean isPrimitiveKind() {
        return ((getAttributes() & 7) == 1);
    }

    public boolean isArrayKind() {
        return ((getAttributes() & 7) == 2);
    }

    public boolean isPointerKind() {
        return ((getAttributes() & 7) == 3);
    }

    public boolean isByRefKind() {
        return ((getAttributes() & 7) == 4);

    }

    public boolean isFunctionKind() {
        return ((getAttributes() & 7) == 5);
    }

    public boolean isGenericKind() {
        return ((getAttributes() & 7) == 6);
    }

    public boolean isUnknownKind() {
        return ((getAttributes() & 7) == 7);
    }

    public boolean isVisibilityNone() {
        // Bits 0x18 hold visibility, and only the values 0, 8 and 16 are tested; a value of 24
        // makes none of the three predicates true.
        return ((getAttributes() & 0x18) == 0);
    }

    public boolean isVisibilityNested() {
        return ((getAttributes() & 0x18) == 8);
    }

    public boolean isVisibilityOther() {
        return ((getAttributes() & 0x18) == 16);
    }

    public boolean isReferenceType() {
        // Needs bit 0x20 clear and the type not special, while isValueType only checks that the
        // bit is set. A special type with the bit clear is therefore neither a reference type nor
        // a value type.
        return (
                ((getAttributes() & 0x20) == 0) &&
                        !isSpecialType());
    }

    public boolean isValueType() {
        return ((getAttributes() & 0x20) == 32);
    }

    public boolean isSpecialType() {
        return checkSpecialType();
    }

    /**
     * Special when the type is neither byType nor enumType yet isAssignableFrom accepts one of
     * them, or when computeSpecial reports true.
     */
    protected boolean checkSpecialType() {
        TypeInfo2 t = this;
        Class clazz = t.underlyingClass();
        return (((t != byType && t != enumType) && (isAssignableFrom(byType) || isAssignableFrom(enumType)))
                || (isRuntimeSpecial()));
    }

    /**
     * Tests the single bit 0x80 of the attributes.
     */
    public boolean hasFlag80() {
        return ((getAttributes() & 0x80) != 0);
    }

    /**
     * Tests the single bit 0x100 of the attributes.
     */
    public boolean isSpecialName() {
        return ((getAttributes() & 0x100) != 0);
    }

    /**
     * These descriptors are built through TypeConverter while this class is being initialised, in
     * declaration order with the other static fields.
     */
    private static final TypeInfo2 byType = TypeConverter.getTypeInfo(DeepCloneable.class);
    private static final TypeInfo2 enumType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.cd.system.Enum.class);

    public boolean isEnumType() {
        // Relies on isAssignableFrom, which walks this type's superclass chain looking for the
        // enum descriptor.
        return (isAssignableFrom(enumType));
    }

    public boolean isNestedType() {
        throw new NotImplementedException();
    }

    public boolean isSealedFlag() {
        // Tests the single bit 0x400 of the attributes.
        return ((getAttributes() & 0x400) != 0);
    }

    public boolean isGenericFlag() {
        // Tests the single bit 0x1000 of the attributes.
        return ((getAttributes() & 0x1000) != 0);
    }

    public boolean isMarkedSpecial() {
        // The descriptor for java.lang.Object returns true without reading any attributes. Every
        // other type is true when getCustomAttributes finds at least one ApiMarker attribute, the
        // same annotation placed on this class.
        if (equals(objectType)) {
            return true;
        } else {
            TypeInfo2 specialAttribute = TypeConverter.getTypeInfo(ApiMarker.class);

            Object[] ca = getCustomAttributes(specialAttribute, false);
            return (ca.length != 0);
        }
    }

    public boolean hasAutoLayout() {
        // Bits 0x30000 hold the layout, tested against 0, 0x10000 (65536) and 0x20000 (131072);
        // the value 0x30000 matches none of the three.
        return ((getAttributes() & 0x30000) == 0);
    }

    public boolean hasSequentialLayout() {
        return ((getAttributes() & 0x30000) == 65536);
    }

    public boolean hasExplicitLayout() {
        return ((getAttributes() & 0x30000) == 131072);
    }

    /**
     * Delegates to the subclass on every call, with no caching.
     */
    public boolean isCreatable() {
        return computeCreatable();
    }

    /**
     * This and the other fixed-false defaults below hold for every type unless a subclass
     * overrides them.
     */
    public boolean isByRefOnly() {
        return false;
    }

    public boolean isComObject() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getGenericParameterPosition() {
        throw new NotImplementedException();
    }

    public boolean isByRefLike() {
        // Mirrors isByRefOnly, so overriding that method changes both answers.
        return isByRefOnly();
    }

    public boolean isNotPrimitive() {
        // This is the negation of isSpecialType, not of isPrimitiveKind, so a primitive-kind type
        // that is not special still returns true.
        return !isSpecialType();
    }

    public boolean isPointerCompatible() {
        return false;
    }

    public boolean isRuntimeSpecial() {
        return computeSpecial();
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isMarshalable() {
        return computeMarshalable();
    }

    protected abstract boolean computeMarshalable();

    public boolean isContextBound() {
        throw new NotImplementedException();
    }

    public boolean isUnmanaged() {
        throw new NotImplementedException();
    }

    @Override
    public abstract TypeInfo2 getCanonicalType();

    /**
     * This and the other make* methods throw unless a subclass overrides them.
     */
    public TypeInfo2 makeArrayType() {
        throw new NotSupportedException();
    }

    public TypeInfo2 makePointerType() {
        throw new NotSupportedException();
    }

    public TypeInfo2 makeByRefType() {
        throw new NotSupportedException();
    }

    public TypeInfo2 makeArrayOfRank(int rank) {
        throw new NotSupportedException();
    }

    /**
     * isCompatibleWith calls this in its last check, so subclasses with creatable types need to
     * override it.
     */
    public int getIdentity() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    public ConstructorInfo getConstructor(TypeInfo2[] types) {
        // Uses flags 20, the same value getConstructors uses, with call convention 3.
        return findConstructor(20, null, types, null);
    }

    /**
     * Both a null array and a null element are reported under the same parameter name "types"; an
     * empty array passes the checks.
     */
    public ConstructorInfo findConstructor(int flags, Binder binder, TypeInfo2[] types, Modifier[] modifiers) {
        if (types == null) throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findConstructorImpl(flags, binder, 3, types, modifiers);
    }

    /**
     * Same checks as findConstructor, but the caller chooses the call convention instead of the
     * fixed 3.
     */
    public ConstructorInfo findConstructorExact(int flags, Binder binder, int callConvention, TypeInfo2[] types, Modifier[] modifiers) {
        if (types == null) throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findConstructorImpl(flags, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo findConstructorImpl(int flags, Binder binder, int callConvention, TypeInfo2[] types, Modifier[] modifiers);

    public ConstructorInfo[] getConstructors() {
        // Constructors are listed with flags 20, while the methods, fields, events, properties and
        // interfaces getters use 28.
        return listConstructors(20);
    }

    public abstract ConstructorInfo[] listConstructors(int flags);

    public MethodInfo getMethod(String name) {
        if (name == null) throw new ArgumentNullException("name");
        // Passes null for both types and modifiers, unlike getMethodWithTypes, which requires a
        // non-null array; how null types are treated is left to findMethodImpl.
        return findMethodImpl(name, 28, null, 3, null, null);
    }

    @Override
    public MethodInfo getMethodByFlags(String name, int flags) {
        if (name == null) throw new ArgumentNullException("name");
        return findMethodImpl(name, flags, null, 3, null, null);
    }

    public MethodInfo getMethodWithTypes(String name, TypeInfo2[] types) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findMethodImpl(name, 28, null, 3, types, null);
    }

    /**
     * Only the name and the types are checked; modifiers may be null and are passed through as
     * given.
     */
    public MethodInfo getMethodWithModifiers(String name, TypeInfo2[] types, Modifier[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }


        if (types == null) {
            throw new ArgumentNullException("types");
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findMethodImpl(name, 28, null, 3, types, modifiers);
    }

    @Override
    public MethodInfo findMethod(String name, int flags, Binder binder, TypeInfo2[] types, Modifier[] modifiers) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        // The caller's flags and binder are passed through, and the call convention is fixed at 3.
        return findMethodImpl(name, flags, binder, 3, types, modifiers);
    }

    public MethodInfo findMethodExact(String name, int flags, Binder binder, int callConvention, TypeInfo2[] types, Modifier[] modifiers) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        // Every argument, including the call convention, comes from the caller.
        return findMethodImpl(name, flags, binder, callConvention, types, modifiers);
    }

    protected abstract MethodInfo findMethodImpl(String name, int flags, Binder binder, int callConvention, TypeInfo2[] types, Modifier[] modifiers);

    public MethodInfo[] getMethods() {
        return listMethods(28);
    }

    @Override
    public abstract MethodInfo[] listMethods(int flags);

    @Override
    public abstract FieldInfo getFieldByFlags(String name, int flags);

    public FieldInfo getField(String name) {
        // Unlike getMethod, the name is not checked for null before it reaches getFieldByFlags.
        return getFieldByFlags(name, 28);
    }

    public FieldInfo[] getFields() {
        return listFields(28);
    }

    @Override
    public abstract FieldInfo[] listFields(int flags);

    public TypeInfo2 getNestedType(String name) {
        // Passes false for onlyTypeName.
        return findNestedType(name, false);
    }

    public abstract TypeInfo2 findNestedType(String name, boolean onlyTypeName);

    public abstract TypeInfo2[] getNestedTypes();

    public EventInfo getEvent(String name) {
        // The name is passed to findEvent without a null check.
        return findEvent(name, 28);
    }

    public abstract EventInfo findEvent(String name, int flags);

    public EventInfo[] getEvents() {
        return listEvents(28);
    }

    public abstract EventInfo[] listEvents(int flags);

    public MemberInfo getProperty(String name) {
        if (name == null) throw new ArgumentNullException("name");
        // Property lookups check name and, where given, the types array, but unlike method lookups
        // they never check for null elements inside it.
        return findPropertyImpl(name, 28, null, null, null, null);
    }

    @Override
    public MemberInfo getPropertyByFlags(String name, int flags) {
        if (name == null) throw new ArgumentNullException("name");
        return findPropertyImpl(name, flags, null, null, null, null);
    }

    public MemberInfo getPropertyWithType(String name, TypeInfo2 returnType) {
        if (name == null) throw new ArgumentNullException("name");
        if (returnType == null) throw new ArgumentNullException("returnType");
        // The types argument is passed as null, so only the name and return type constrain the
        // search.
        return findPropertyImpl(name, 28, null, returnType, null, null);
    }

    public MemberInfo getPropertyWithTypes(String name, TypeInfo2[] types) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");
        return findPropertyImpl(name, 28, null, null, types, null);
    }

    public MemberInfo getPropertyWithReturnType(String name, TypeInfo2 returnType, TypeInfo2[] types) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");
        // A null returnType is allowed here; only name and types are checked.
        return findPropertyImpl(name, 28, null, returnType, types, null);
    }

    public MemberInfo getPropertyWithModifiers(String name, TypeInfo2 returnType, TypeInfo2[] types, Modifier[] modifiers) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");

        return findPropertyImpl(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public MemberInfo findProperty(String name, int flags, Binder binder, TypeInfo2 returnType, TypeInfo2[] types,
                                   Modifier[] modifiers) {
        if (name == null) throw new ArgumentNullException("name");
        if (types == null) throw new ArgumentNullException("types");

        return findPropertyImpl(name, flags, binder, returnType, types, modifiers);
    }

    protected abstract MemberInfo findPropertyImpl(String name, int flags, Binder binder, TypeInfo2 returnType, TypeInfo2[] types, Modifier[] modifiers);

    @Override
    public abstract MemberInfo[] listProperties(int flags);

    public MemberInfo[] getProperties() {
        return listProperties(28);
    }

    public TypeInfo2[] getInterfaces() {
        return listInterfaces(28);
    }

    public abstract TypeInfo2[] listInterfaces(int flags);

    public TypeInfo2 getInterface(String name) {
        return findInterface(name, 28);
    }

    public abstract TypeInfo2 findInterface(String name, int flags);

    public Member[] getMembers(String name) {
        // Goes through findMembers to findMembersImpl, whose base version throws
        // NotSupportedException.
        return findMembers(name, 28);
    }

    @Override
    public Member[] findMembers(String name, int flags) {
        // 191 is 0xBF, which sets every bit that filterMembers tests plus 0x20.
        return findMembersImpl(name, 191, flags);
    }

    public Member[] findMembersImpl(String name, int types, int flags) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public Member[] getAllMembers() {
        return listMembers(28);
    }

    @Override
    public abstract Member[] listMembers(int flags);

    public Object invokeMember(String name, int flags, Binder binder, Object target, Object[] namedParameters) {
        // The array passed as namedParameters lands in the args slot of invokeMemberImpl, while
        // modifiers, culture and the named-parameter names are all null.
        return invokeMemberImpl(name, flags, binder, target, namedParameters, null, null, null);
    }

    public Object invokeMemberWithBinder(String name, int flags, Binder binder, Object target, Object[] args,
                                         Encodings culture) {
        return invokeMemberImpl(name, flags, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMemberImpl(String name, int flags, Binder binder, Object target,
                                            Object[] args, Modifier[] modifiers, Encodings culture, String[] namedParams);

    public Member[] getGenericArguments() {
        throw new NotImplementedException();
    }

    public TypeInfo2[] getGenericConstraints() {
        // Both branches throw InvalidOperationException; only whether a message is attached
        // differs.
        if (!isGenericParameter())
            throw new InvalidOperationException(
                    "Method may only be called on a Type for which Type.IsGenericParameter is true.");

        throw new InvalidOperationException();
    }

    public TypeInfo2 makeGenericType(TypeInfo2[] typeArguments) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract TypeInfo2 getEnclosingType();

    public TypeInfo2[] getGenericTypeArguments() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public TypeInfo2 getGenericTypeDefinition() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Walks this type's superclass chain looking for from, so it is true when from is a proper
     * superclass of this. For an Integer descriptor and a Number descriptor, the chain reaches
     * Number and returns true. Otherwise it is true only when from is Object and this is not
     * Object itself. A null from throws with the parameter name "type".
     */
    public boolean isAssignableFrom(TypeInfo2 from) {
        if (from == null) {
            throw new ArgumentNullException("type");
        }
        TypeInfo2 sp = getSuperclass();
        while (sp != null) {
            if (sp.isSameType(from))
                return true;
            sp = sp.getSuperclass();
        }
        return from.isSameType(TypeConverter.getTypeInfo(Object.class)) && !from.isSameType(this);
    }

    public boolean isInstanceOfObject(Object obj) {
        // obj must be non-null, since getClass is called on it.
        TypeInfo2 ti = TypeConverter.getTypeInfo(obj.getClass());

        if (isReferenceType()) {
            // The walk starts at the object's own class, so an exact class match counts as well.
            TypeInfo2 sp = ti;
            while (sp != null) {
                if (sp.isSameType(this))
                    return true;
                sp = sp.getSuperclass();
            }
        } else if (isValueType()) {
            // Value types are matched by asking the object's class for a nested type with this
            // type's qualified name.
            return ti.getNestedType(getQualifiedName()) != null;
        }

        return false;
    }

    /**
     * Checks run in order and stop at the first success: null, same class, assignability, a nested
     * value-type match, then creatable types compared by enclosing type and getIdentity.
     */
    public boolean isCompatibleWith(TypeInfo2 target) {
        if (target == null) {
            return false;
        }
        if (target.isSameType(this)) {
            return true;
        }
        // Because isAssignableFrom walks the receiver's superclass chain, this asks whether this
        // type appears among the target's superclasses.
        if (target.isAssignableFrom(this)) {
            return true;
        }
        if (isValueType() && target.getNestedType(getQualifiedName()) != null) {
            return true;
        }
        if (target.isCreatable() && isCreatable()
                && target.getEnclosingType().isSameType(getEnclosingType())
                && target.getIdentity() == this.getIdentity()) {
            return true;
        }
        return false;
    }


    @Override
    public String toString() {
        // Uses the simple name, not getDisplayName or getFullName.
        return getName();
    }

    public static Object sharedValue;

    @Override
    public boolean equals(Object obj) {
        // Two descriptor objects for the same Class are equal, even when they are different
        // subclass instances.
        return (obj instanceof TypeInfo2) && isSameType((TypeInfo2) obj);
    }


    public boolean isSameType(TypeInfo2 column) {
        // Both descriptors, and each one's underlyingClass, must be non-null.
        return (this.underlyingClass().equals(column.underlyingClass()));
    }

    public static boolean notEquals(TypeInfo2 t1, TypeInfo2 t2) {
        return !areEqual(t1, t2);
    }

    public static boolean areEqual(TypeInfo2 t1, TypeInfo2 t2) {
        // The identity shortcut makes two nulls equal; a single null then fails the null checks
        // below and gives false.
        if (t1 == t2)
            return true;

        if ((t1 != null) && (t2 != null) && t1.isSameType(t2))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // When the canonical type is another object, its hash is used; otherwise this falls back
        // to the superclass hash.
        TypeInfo2 canonical = getCanonicalType();
        if (canonical != this) {
            return canonical.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Declared as Object; isMarkedSpecial compares against objectType through equals, which checks
     * the underlying class.
     */
    public static final Object objectType = TypeConverter.getTypeInfo(Object.class);
    public static final Object classType = TypeConverter.getTypeInfo(Class.class);
    /**
     * Shared zero-length array passed as the parameter types in getConstructorInfo.
     */
    public static TypeInfo2[] emptyArray = new TypeInfo2[0];
}
