/*
 * Abstract description of a type for the runtime's reflection layer, tied to a backing Java class
 * returned by getJavaClass. Subclasses supply attribute flags, the base type, members and several
 * predicates. The base class builds classification, subtype and assignability checks on top of
 * these, mostly by walking getBaseType chains and comparing Java classes. Static helpers resolve
 * type names, first as plain Java class names and then as System. names with an optional comma
 * suffix, and map Java classes to numeric type codes. Equality goes by backing Java class, while
 * hashing goes through getCanonicalType.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.Holder;
import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.ObjectConverter;

/**
 * The class itself carries ApiMarker, the attribute type that isPseudoProxyType queries on other
 * types.
 */
@ApiMarker
public abstract class TypeRef extends com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MemberInfo {

    protected TypeRef() {
    }

    public abstract Class getJavaClass();

    public abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Assembly getAssembly();

    public abstract String getFullName();

    public abstract String getSimpleName2();

    /**
     * The low three bits (mask 7) hold the kind code tested by isClass, isInterface and isArray,
     * and bit 0x20 marks a generic parameter.
     */
    public int getAttributeFlags() {
        return computeAttributeFlags();
    }

    protected abstract int computeAttributeFlags();

    @Override
    public int getMemberType() {
        return 32;
    }

    @Override
    public TypeRef getReflectedType() {
        return this;
    }

    @Override
    public TypeRef getUnderlyingType() {
        return this;
    }

    public String getDisplayName() {
        // Formats as the full name, a comma and a space, then the assembly's full name, so
        // getAssembly must not return null.
        return StringUtils.format("{0}, {1}", new Object[]{getFullName(), getAssembly().getFullName()});
    }

    public abstract TypeRef getBaseType();

    public boolean hasBaseType() {
        return getBaseType() != null;
    }

    public boolean isClass() {
        // Example: flags 0x21 masked with 7 give 1, so isClass is true; bit 0x20 also makes
        // isGenericParameter true and isReferenceType false.
        return (getAttributeFlags() & 7) == 1;
    }

    public boolean isInterface() {
        return (getAttributeFlags() & 7) == 2;
    }

    public boolean isArray() {
        return (getAttributeFlags() & 7) == 5;
    }

    public boolean isReferenceType() {
        // Since a non-generic-parameter, non-value type counts as a reference type, at least one
        // of isReferenceType, isGenericParameter and isValueType is always true.
        return (getAttributeFlags() & 0x20) == 0 && !isValueType();
    }

    public boolean isGenericParameter() {
        return (getAttributeFlags() & 0x20) == 32;
    }

    public boolean isValueType() {
        return computeIsValueType();
    }

    protected boolean computeIsValueType() {
        // True for strict subclasses of the value-type base or the enum base, never for those two
        // bases themselves, and also for any type whose computeIsInterface returns true.
        TypeRef type = this;
        Class cls = type.getJavaClass();
        return (type != valueTypeBase && type != enumBase && (type.isSubclassOf(valueTypeBase) || type.isSubclassOf(enumBase))) || type.isInterfaceType();
    }

    public boolean isEnum() {
        // isSubclassOf starts at the base type, so enumBase itself does not count as an enum.
        return this.isSubclassOf(enumBase);
    }

    public boolean isPseudoProxyType() {
        // The Object type qualifies without any attribute check; other types need at least one
        // ApiMarker attribute returned by getCustomAttributes queried with the false flag.
        if (equals(objectType)) {
            return true;
        }
        return getCustomAttributes(ObjectConverter.getTypeInfo(ApiMarker.class), false).length != 0;
    }

    public boolean isConstructedGeneric() {
        return computeIsConstructedGeneric();
    }

    protected abstract boolean computeIsConstructedGeneric();

    public boolean isPointer() {
        return false;
    }

    public boolean isByRef() {
        return false;
    }

    public boolean isClassType() {
        return !isValueType();
    }

    public boolean isComObject() {
        return false;
    }

    public boolean isInterfaceType() {
        return computeIsInterface();
    }

    protected abstract boolean computeIsInterface();

    public boolean isNullable() {
        return computeIsNullable();
    }

    protected abstract boolean computeIsNullable();

    public abstract TypeRef getCanonicalType();

    public int getRank() {
        // Like getGenericArguments and getDeclaringType, this throws unless overridden;
        // isAssignableFrom calls it when both types are constructed generics.
        throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.InvalidStateException("Derived classes must provide an implementation.");
    }

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MethodInfo getMethod(TypeRef[] types) {
        // Uses binding value 20 with no binder and no modifiers; null checks happen in
        // getMethodWithAttributes.
        return getMethodWithAttributes(20, null, types, null);
    }

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MethodInfo getMethodWithAttributes(int bindingAttr, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Binder binder, TypeRef[] types, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.ParameterModifier[] modifiers) {
        // Validates the whole array before any lookup: a null array or any null element throws
        // ArgumentNullException naming types, while an empty array passes through. The call
        // convention is fixed at 3.
        if (types == null) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("types");
            }
        }
        return computeMethod(bindingAttr, binder, 3, types, modifiers);
    }

    protected abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MethodInfo computeMethod(int bindingAttr, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Binder binder, int callConvention, TypeRef[] types, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.ParameterModifier[] modifiers);

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.PropertyInfo getProperty(String name, TypeRef[] types) {
        // Applies the same checks as getMethodWithAttributes plus a null-name check, then looks up
        // with binding value 28, call convention 3 and no binder or modifiers.
        if (name == null) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("name");
        }
        if (types == null) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("types");
            }
        }
        return computeProperty(name, 28, null, 3, types, null);
    }

    protected abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.PropertyInfo computeProperty(String name, int bindingAttr, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Binder binder, int callConvention, TypeRef[] types, com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.ParameterModifier[] modifiers);

    public abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.PropertyInfo[] getProperties(int bindingAttr);

    public abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.FieldInfo getField(String name, int bindingAttr);

    public abstract com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.FieldInfo[] getFields(int bindingAttr);

    public TypeRef getNestedType(String fullName) {
        // Passes false as caseSensitive.
        return computeNestedType(fullName, false);
    }

    public abstract TypeRef computeNestedType(String fullName, boolean caseSensitive);

    public abstract TypeRef[] getNestedTypes();

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MemberInfo[] getMember(String name) {
        // getMember uses binding value 28 and getMembers fixes the member-type filter at 191. Both
        // end in computeMembers, which throws in this class, so a subclass must override it before
        // either call works.
        return getMembers(name, 28);
    }

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MemberInfo[] getMembers(String name, int bindingAttr) {
        return computeMembers(name, 191, bindingAttr);
    }

    public com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.MemberInfo[] computeMembers(String name, int type, int bindingAttr) {
        throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException("Derived classes must provide an implementation.");
    }

    public abstract TypeRef getElementType();

    public TypeRef[] getGenericArguments() {
        throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException("Derived classes must provide an implementation.");
    }

    public TypeRef getDeclaringType() {
        throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException("Derived classes must provide an implementation.");
    }

    /**
     * Walks up from the direct base, so a type is not its own subclass. If the chain never meets
     * tt, the result is still true when tt is Object and this is not; for example, a type whose
     * getBaseType is null still counts as a subclass of Object.
     */
    public boolean isSubclassOf(TypeRef tt) {
        if (tt == null) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentNullException("type");
        }
        TypeRef t = getBaseType();
        while (t != null) {
            if (t.isSameClass(tt)) {
                return true;
            }
            t = t.getBaseType();
        }
        return tt.isSameClass(ObjectConverter.getTypeInfo(Object.class)) && !tt.isSameClass(this);
    }

    public boolean isInstance(Object o) {
        // o must be non-null, because its class is read first.
        TypeRef ot = ObjectConverter.getTypeInfo(o.getClass());
        // A reference type matches when o's type or any of its bases is this type, and a generic
        // parameter matches when o's type has a nested type with this parameter's name. Every
        // other case returns false, including every value type that is not a generic parameter.
        if (isReferenceType()) {
            TypeRef ct = ot;
            while (ct != null) {
                if (ct.isSameClass(this)) {
                    return true;
                }
                ct = ct.getBaseType();
            }
        } else if (isGenericParameter()) {
            return ot.getNestedType(getName()) != null;
        }

        return false;
    }

    /**
     * Checks run in order: null gives false, then same class, subclass, the nested-name test used
     * by isInstance for generic parameters, and finally two constructed generics with the same
     * element type and rank. The last check calls getRank, which throws unless overridden.
     */
    public boolean isAssignableFrom(TypeRef c) {
        if (c == null)
            return false;
        if (c.isSameClass(this))
            return true;
        if (c.isSubclassOf(this))
            return true;
        if (isGenericParameter() && c.getNestedType(getName()) != null)
            return true;
        if (c.isConstructedGeneric() && isConstructedGeneric() && c.getElementType().isSameClass(getElementType()) && c.getRank() == getRank())
            return true;
        return false;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares backing Java classes only, so two distinct TypeRef objects over the same class
        // are equal.
        return obj instanceof TypeRef && isSameClass((TypeRef) obj);
    }

    public boolean isSameClass(TypeRef c) {
        // c must not be null, because its Java class is read directly.
        return getJavaClass().equals(c.getJavaClass());
    }

    @Override
    public int hashCode() {
        // Delegates to the canonical type when that is a different object, otherwise uses the
        // inherited hash.
        TypeRef ct = getCanonicalType();
        if (ct != this) return ct.hashCode();
        return super.hashCode();
    }

    public static TypeRef resolveType(String typeName, boolean throwOnError) {

        try {
            // First attempt treats the whole string as a Java class name; only a
            // ClassNotFoundException leads to the fallback below.
            return ObjectConverter.getTypeInfo(Class.forName(typeName));
        } catch (ClassNotFoundException e) {
            try {
                // The fallback keeps the text before the first comma and maps it. Example:
                // "System.Int32, SomeAssembly" fails in Class.forName, parts[0] is "System.Int32",
                // and mapSystemTypeName turns it into java.lang.Integer.
                String[] parts = StringUtils.split(typeName, ',');
                String clrName = parts[0];

                clrName = mapSystemTypeName(clrName);

                Class cl = null;

                Holder<Class> output = new Holder<Class>(null);
                // Names ending in [] are looked up in the fixed table. Those not in the table go
                // to Class.forName, which does not accept the X[] form, so they end in the
                // not-found branch.
                if (StringUtils.endsWith(clrName, "[]")) {
                    if (resolveArrayType(clrName, output))
                        cl = output.value;
                    else
                        cl = Class.forName(clrName);
                } else {
                    cl = Class.forName(clrName);
                }

                return ObjectConverter.getTypeInfo(cl);

            } catch (ClassNotFoundException e2) {
                // With throwOnError false, any unresolved name returns null instead of throwing
                // TypeLoadException.
                if (throwOnError) {
                    throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.TypeLoadException(StringUtils.format("Type '{0}' is not found", new Object[]{typeName}));
                }

                return null;
            }
        }
    }

    private static boolean resolveArrayType(String typeName, Holder<Class> output) {
        // Only exact matches resolve, covering the eight primitive arrays, their boxed forms and
        // Object[]. On no match, output is left untouched and false is returned.
        boolean result = true;

        if (StringUtils.equals(typeName, "byte[]")) {
            output.value = byte[].class;
        } else if (StringUtils.equals(typeName, "Byte[]")) {
            output.value = Byte[].class;
        } else if (StringUtils.equals(typeName, "boolean[]")) {
            output.value = boolean[].class;
        } else if (StringUtils.equals(typeName, "Boolean[]")) {
            output.value = Boolean[].class;
        } else if (StringUtils.equals(typeName, "char[]")) {
            output.value = char[].class;
        } else if (StringUtils.equals(typeName, "Character[]")) {
            output.value = Character[].class;
        } else if (StringUtils.equals(typeName, "short[]")) {
            output.value = short[].class;
        } else if (StringUtils.equals(typeName, "Short[]")) {
            output.value = Short[].class;
        } else if (StringUtils.equals(typeName, "int[]")) {
            output.value = int[].class;
        } else if (StringUtils.equals(typeName, "Integer[]")) {
            output.value = Integer[].class;
        } else if (StringUtils.equals(typeName, "long[]")) {
            output.value = long[].class;
        } else if (StringUtils.equals(typeName, "Long[]")) {
            output.value = Long[].class;
        } else if (StringUtils.equals(typeName, "float[]")) {
            output.value = float[].class;
        } else if (StringUtils.equals(typeName, "Float[]")) {
            output.value = Float[].class;
        } else if (StringUtils.equals(typeName, "double[]")) {
            output.value = double[].class;
        } else if (StringUtils.equals(typeName, "Double[]")) {
            output.value = Double[].class;
        } else if (StringUtils.equals(typeName, "Object[]")) {
            output.value = Object[].class;
        } else {
            result = false;
        }

        return result;
    }

    private static String mapSystemTypeName(String clrName) {
        // Listed System names map to java.lang classes, with both Byte and SByte becoming
        // java.lang.Byte. Any other System. name gets a package prefix, so System.Text.Foo becomes
        // com.belvovio.metadata.internal.c.a.b.internal.ms.System.Text.Foo. Names without the
        // System. prefix pass through unchanged.
        if (clrName.equals("System.String")) {
            clrName = "java.lang.String";
        } else if (clrName.equals("System.Boolean")) {
            clrName = "java.lang.Boolean";
        } else if (clrName.equals("System.Byte") || clrName.equals("System.SByte")) {
            clrName = "java.lang.Byte";
        } else if (clrName.equals("System.Char")) {
            clrName = "java.lang.Character";
        } else if (clrName.equals("System.Double")) {
            clrName = "java.lang.Double";
        } else if (clrName.equals("System.Single")) {
            clrName = "java.lang.Float";
        } else if (clrName.equals("System.Int32")) {
            clrName = "java.lang.Integer";
        } else if (clrName.equals("System.Int64")) {
            clrName = "java.lang.Long";
        } else if (clrName.equals("System.Int16")) {
            clrName = "java.lang.Short";
        } else if (clrName.equals("System.Object")) {
            clrName = "java.lang.Object";
        } else if (clrName.startsWith("System.")) {
            clrName = "com.belvovio.metadata.internal.c.a.b.internal.ms." + clrName;
        }
        return clrName;
    }

    public static TypeRef getTypeByName(String name) {
        // Non-throwing lookup that returns null when the name cannot be resolved.
        return resolveType(name, false);
    }

    public static int getTypeCode(TypeRef t) {
        // A null type gives code 0; otherwise the code comes from the backing Java class.
        if (t == null) {
            return 0;
        } else {
            return t.computeTypeCode();
        }
    }

    int computeTypeCode() {
        // Primitive and boxed forms share a code, so int.class and Integer.class both give 9.
        // Decimal, DateTimeTicks and FormulaException match only by exact class, String gives 18,
        // and any unlisted class gives 1.
        Class cl = getJavaClass();
        if (cl.equals(Boolean.class) || cl.equals(boolean.class))
            return 3;
        else if (cl.equals(Character.class) || cl.equals(char.class))
            return 4;
        else if (cl.equals(Byte.class) || cl.equals(byte.class))
            return 6;
        else if (cl.equals(Short.class) || cl.equals(short.class))
            return 7;
        else if (cl.equals(Integer.class) || cl.equals(int.class))
            return 9;
        else if (cl.equals(Decimal.class))
            return 12;
        else if (cl.equals(Long.class) || cl.equals(long.class))
            return 11;
        else if (cl.equals(DateTimeTicks.class))
            return 15;
        else if (cl.equals(Double.class) || cl.equals(double.class))
            return 14;
        else if (cl.equals(Float.class) || cl.equals(float.class))
            return 13;
        else if (cl.equals(FormulaException.class))
            return 16;
        else if (cl.equals(String.class))
            return 18;
        else
            return 1;
    }

    /**
     * Declared as Object but holding TypeRef values; isPseudoProxyType compares against objectType
     * through equals.
     */
    public static final Object objectType = ObjectConverter.getTypeInfo(Object.class);
    public static final Object classType = ObjectConverter.getTypeInfo(Class.class);
    /**
     * Bases used by computeIsValueType and isEnum.
     */
    private static final TypeRef valueTypeBase = ObjectConverter.getTypeInfo(Bitstream.class);
    private static final TypeRef enumBase = ObjectConverter.getTypeInfo(EnumHelper.class);
    private static com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Binder defaultBinder;

    /**
     * Created on the first call and reused by later calls.
     */
    public static com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.Binder getDefaultBinder() {
        if (defaultBinder == null)
            defaultBinder = new com.belvovio.metadata.internal.common.platform.runtime.internal.reflection.DefaultBinder();

        return defaultBinder;
    }

    public static char nestedSeparator = '.';

    /**
     * Shared zero-length array, so callers need not allocate new empty arrays.
     */
    public static TypeRef[] emptyTypes = new TypeRef[0];
}
