/*
 * Abstract reflection-style descriptor that wraps a native Java class. Subclasses supply the
 * native class, attribute bits, scope, supertype chain and core lookups, and this base turns them
 * into kind tests, argument-checked member lookups and type-relationship checks. Two descriptors
 * are equal when they wrap the same native class, and the subclass and assignability checks walk
 * getSuperType until it returns null. The static parseType resolves a name by trying Class.forName
 * first, then a mapped System-style name or a fixed array name. Two marker descriptors built in
 * the static initializer help decide which types count as primitive.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.TypeNotFoundException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.util.OutRef;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection.ConstructorInvoker;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.DefaultBinder;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.EventMember;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.FieldMember;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection.InvocationTarget;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection.MethodMember;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.ParamModifier;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.reflection.TypeScope;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.ApiMirror;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.EnumNames;

/**
 * <para> This abstract class is base class for type definition of System. Use this class to
 * type definition of System from JDK.</para> 
 */
@ApiMirror
public abstract class SystemType extends MemberInfo
{
    /**
     * Protected, so only subclasses, which implement the abstract hooks, create instances.
     */
    protected SystemType()
    {
    }

    /**
    <summary>
            Returns unwrapped native java type.
    </summary>
    */
    public abstract java.lang.Class getNativeClass();

    /**
     * Descriptor for StreamReader, built once in the static initializer; computePrimitive treats
     * strict subtypes of it as primitive.
     */
    private static final SystemType markerType;
    /**
     * Descriptor for EnumNames; strict subtypes count as primitive, and isDerivedFromSystemBase
     * tests subclassing against it.
     */
    private static final SystemType attributeType;
    /**
     * Public and mutable, so any assignment changes the separator for every reader of this field.
     */
    public static char namespaceSeparator = '.';

    static
    {
        // Both descriptors are created once at class load, before any instance method can compare
        // against them.
        markerType = TypeUtils.forClass(StreamReader.class);
        attributeType = TypeUtils.forClass(EnumNames.class);
    }

    /**
    <para>
    Gets the scope in which this type is declared.
    </para>
    */
    public abstract TypeScope getScope();

    /**
    <para>
    Returns this type.
    </para>
    */
    @Override
    public SystemType getBaseType()
    {
        return this;
    }

    /**
    <para>Returns this type.</para>
    */
    @Override
    public SystemType getRootType()
    {
        return this;
    }

    // Properties

    /**
    <para>
    Gets a fully qualified name of type, including the namespace of the type.
    </para>
    */
    public abstract String getFullName();

    /**
    <para>
    Gets a simple name of type not containing namespace part.
    </para>
    */
    public abstract String getSimpleName();

    /**
    <para>
    Gets the attribute flags of this type.
    </para>
    */
    public int getAttributes()
    {
        // Every kind test below reads its bits from here, so a subclass's computeAttributes drives
        // all of them: for example 0x21 has low bits 1, which makes isClassKind true, and has bit
        // 0x20 set, which makes isValueKind true and isReferenceType false.
        return computeAttributes();

    }

    protected abstract int computeAttributes();

    @Override
    public int getAlignment()
    {
        // Fixed value for every type unless a subclass overrides it.
        return 0x00000020;
    }

    /**
    <para>
    Gets <see cref = "SystemType">java.lang.System.Object</see>
    type representation.
    </para>
    */
    public static final Object objectType = TypeUtils.forClass(java.lang.Object.class);

    public String describe()
    {
        // Joins the type's full name and its scope's full name with ", ", giving "a.b.C, S" for
        // type a.b.C in scope S; getScope must not return null.
        return StringFormatter.format("{0}, {1}", new Object[]{getFullName(), getScope().getFullName()});
    }

    /**
    <para>
    Gets the direct supertype of this type, or null if there is none.
    </para>
    */
    public abstract SystemType getSuperType();

    public boolean hasElementType()
    {
        return this.getBaseType() != null;
    }

    public boolean isClassKind()
    {
        // The low three attribute bits hold the kind: 1 marks a class, 2 an interface and 5 an
        // array, so at most one of these three tests is true at a time.
        return (this.getAttributes() & 7) == 1;
    }

    public boolean isInterfaceKind()
    {
        return (this.getAttributes() & 7) == 2;
    }

    public boolean isArrayKind()
    {
        return (this.getAttributes() & 7) == 5;
    }

    public boolean isReferenceType()
    {
        // Requires bit 0x20 clear and also not primitive, so a hidden type with the bit clear is
        // neither a reference type nor a value kind.
        return ((this.getAttributes() & 0x20) == 0) && !this.isPrimitive();
    }

    public boolean isValueKind()
    {
        return (this.getAttributes() & 0x20) == 32;
    }

    public boolean isPrimitive()
    {
        return this.computePrimitive();

    }

    /**
     * A type counts as primitive when it derives from one of the two marker types
     * (without being one of them) or when it is hidden.
     */
    protected boolean computePrimitive()
    {
        this.getNativeClass();
        return this != markerType && this != attributeType &&
            (this.isSubclassOf(markerType) || this.isSubclassOf(attributeType)) || this.isHidden();
    }

    public boolean hasExtendedFlag()
    {
        return ((this.getAttributes() & 0x80) != 0);
    }

    public boolean isDerivedFromSystemBase()
    {
        // Strict subclass test: EnumNames itself gives false, because isSubclassOf starts at the
        // supertype.
        return this.isSubclassOf(attributeType);
    }

    /**
     * @return  true for the Object type or when the type carries the ApiMirror annotation
     */
    public boolean isSerializable()
    {
        if (this.equals(objectType))
        {
            return true;
        }
        Object res[] = this.getCustomAttributes(TypeUtils.forClass(ApiMirror.class), false);
        return res.length != 0;
    }

    public boolean isConstructedGeneric()
    {
        return this.computeGenericInstance();
    }

    protected abstract boolean computeGenericInstance();

    public boolean isEnum()
    {
        return false;
    }

    public boolean isByRefLike()
    {
        return false;
    }

    public boolean isSealed()
    {
        return false;
    }

    public boolean isNonPrimitive()
    {
        // Plain negation, so the hidden and marker-derived rules of computePrimitive apply here
        // too.
        return !(this.isPrimitive());
    }

    public boolean isCollection()
    {
        return false;
    }

    public boolean isHidden()
    {
        return this.computeHidden();
    }

    protected abstract boolean computeHidden();

    public boolean isVisible()
    {
        return this.computeVisible();
    }

    protected abstract boolean computeVisible();

    public abstract SystemType getCanonicalType();

    public int getSize()
    {
        {
            // The base has no size, so every call throws ArgumentException3 unless a subclass
            // overrides it; isAssignableFrom reaches this for pairs of constructed generics.
            throw new ArgumentException3("Derived classes must provide an implementation.");
        }
    }

    public ConstructorInvoker getConstructor(SystemType[] types)
    {
        // Uses binding flags 20 with no binder or modifiers; getConstructorWith still checks the
        // types array.
        return this.getConstructorWith(20, null,
            types, null);
    }

    public ConstructorInvoker getConstructorWith(int bindingAttr, InvocationTarget binder,
        SystemType[] types, ParamModifier[] modifiers)
    {
        // A null array or any null element throws ArgumentNullException naming "types" before the
        // subclass hook runs, so getConstructorCore never sees nulls in types.
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        // The calling convention is fixed at 3 for every lookup routed through these public
        // overloads.
        return this.getConstructorCore(bindingAttr, binder, 3, types, modifiers);
    }

    protected abstract ConstructorInvoker getConstructorCore(int bindingAttr,
        InvocationTarget binder, int calledConvention, SystemType[] types, ParamModifier[] modifiers);

    public MethodMember getMethod(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        // Default flags 28, no binder, convention 3 and null types, which leaves the overload
        // choice to getMethodCore; getMethodWithTypes passes a checked array instead.
        return this.getMethodCore(name,
            28, null,
            3, null, null);
    }

    public MethodMember getMethodByFlags(String name, int bindingAttr)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        // Same as getMethod, except that the caller picks the binding flags.
        return this.getMethodCore(name, bindingAttr, null, 3, null, null);
    }

    public MethodMember getMethodWithTypes(String name, SystemType[] types)
    {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        // Element check: types {A, null} throws even though the array itself is non-null.
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        return this.getMethodCore(name,
            28, null,
            3, types, null);
    }

    public MethodMember getMethodWith(String name, int bindingAttr, InvocationTarget binder,
        SystemType[] types, ParamModifier[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        // Only name and types are checked; binder and modifiers pass through as given, null
        // included.
        return this.getMethodCore(name, bindingAttr, binder, 3, types, modifiers);
    }

    protected abstract MethodMember getMethodCore(String name, int bindingAttr,
        InvocationTarget binder, int calledConvention, SystemType[] types, ParamModifier[] modifiers);

    public MethodMember[] getMethods()
    {
        // Uses the same default flags, 28, as getMethod.
        return this.getMethodsByFlags(28);
    }

    public abstract MethodMember[] getMethodsByFlags(int bindingAttr);

    public abstract FieldMember getFieldByName(String name, int bindingAttr);

    public abstract FieldMember[] getFieldsByFlags(int bindingAttr);

    public SystemType getNestedType(String name)
    {
        // Case-sensitive lookup; isInstance and isAssignableFrom use it to test value kinds by
        // name.
        return this.findNestedType(name, false);
    }

    public abstract SystemType findNestedType(String fullName, boolean ignoreCase);

    public abstract SystemType[] getNestedTypes();

    public EventMember getEventByName(String name, int bindingAttr)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        // Only the name and flags are forwarded; binder, return type, parameter types and
        // modifiers are all null.
        return this.getEventCore(name, bindingAttr, null, null, null, null);
    }

    protected abstract EventMember getEventCore(String name, int bindingAttr, InvocationTarget binder,
        SystemType returnType, SystemType[] types, ParamModifier[] modifiers);

    public abstract EventMember[] getEvents(int bindingAttr);

    public MemberInfo[] getMembers(String name)
    {
        return this.getMembersByFlags(name, 28);
    }

    public MemberInfo[] getMembersByFlags(String name, int bindingAttr)
    {
        // Passes member-type mask 191 together with the caller's flags; because findMembers throws
        // in this base, both getMembers overloads work only on subclasses that override it.
        return this.findMembers(name, 191, bindingAttr);
    }

    /**
    <summary>
            <para> Searches members of the type; derived classes must override.</para>
    </summary>
    */
    public MemberInfo[] findMembers(String name, int bindingAttrForm, int bindingAttrDest)
    {
        // Search is unsupported in the base; overriding this one method makes both getMembers
        // overloads usable.
        throw new NotSupportedException("Derived classes must provide an implementation.");

    }

    public SystemType makeGenericType(SystemType[] typeArguments)
    {
        // The generic operations in this group throw NotSupportedException unless a subclass
        // overrides them.
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract SystemType getUnderlyingType();

    public SystemType[] getGenericArguments()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public SystemType getGenericDefinition()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");

    }

    /**
    <para>
    Returns <see langword="true"/> if this type inherits (maybe indirectly) from
    <paramref name="type"/>, otherwise returns <see langword="false"/>.
    </para>
    */
    public boolean isSubclassOf(SystemType type)
    {
        // Null is rejected up front, because isSameNativeClass would otherwise dereference it
        // inside the loop.
        if (type == null)
        {
            throw new ArgumentNullException("type");
        }

        // Starts from the supertype, not from this, so a type is never its own subclass; each step
        // compares native classes, so distinct descriptors of the same class still match.
        for (SystemType searchType = this.getSuperType(); (searchType) != null; searchType = searchType.getSuperType())
        {
            if (searchType.isSameNativeClass(type))
            {
                return true;
            }
        }

        // Reached only when the chain never matched: any type other than Object still counts as a
        // subclass of Object, even one whose getSuperType returns null at once, while Object
        // tested against Object gives false.
        return type.isSameNativeClass(TypeUtils.forClass(Object.class)) &&
            !type.isSameNativeClass(this);
    }

    /**
    <para>
    Determines whether the specified object is an instance of this type.
    </para>
    */
    public boolean isInstance(Object c)
    {
        // Calls getClass on the argument, so a null argument throws NullPointerException before
        // any test.
        SystemType cType = TypeUtils.forClass((c).getClass());
        if (this.isReferenceType())
        {
            // Unlike isSubclassOf, the walk starts at the object's own type, so an instance of
            // exactly this class matches.
            for (SystemType searchType = cType; (searchType) != null; searchType = searchType.getSuperType())
            {
                if (searchType.isSameNativeClass(this))
                {
                    return true;
                }
            }
        }
        else if (this.isValueKind())
        {
            // A value kind matches when the object's type has a nested type with this type's name;
            // any other kind falls through to false.
            return (cType.getNestedType(this.getName())) != null;
        }

        return false;
    }

    /**
    <para>
    Determines whether an instance of a specified type can be assigned to an instance of
    this type.
    </para>
    */
    public boolean isAssignableFrom(SystemType c)
    {
        // Checks run in order: null, same native class, superclass chain, value-kind nested name,
        // then constructed generics.
        if (c == null)
        {
            return false;
        }
        if (c.isSameNativeClass(this))
        {
            return true;
        }

        if (c.isSubclassOf(this))
        {
            return true;
        }

        if (this.isValueKind() && ((c.getNestedType(this.getName())) != null))
        {
            return true;
        }

        // Both must be constructed generics with the same underlying native class and equal
        // getSize; with the base getSize, this branch throws ArgumentException3 instead of
        // returning.
        return (c.isConstructedGeneric() && this.isConstructedGeneric() &&
            c.getUnderlyingType().isSameNativeClass(this.getUnderlyingType()) &&
            c.getSize() == this.getSize());
    }

    /**
    <para>
        Returns full name (with namespace) of the type.
    </para>
    */
    @Override
    public String toString()
    {
        return this.getFullName();
    }

    /**
    <para>
    Returns <see langword="true"/> if <paramref name="o"/> is <see cref="SystemType"/> and
    if it as the same native java type as this.
    Otherwise returns <see langword="false"/>.
    </para>
    */
    @Override
    public boolean equals(Object o)
    {
        // Any non-SystemType, null included, gives false; two descriptors are equal whenever they
        // wrap the same Java class.
        return (o instanceof SystemType) && this.isSameNativeClass((SystemType)o);
    }

    /**
    <para>
    Returns <see langword="true"/> if <paramref name="o"/> has the same native java type as this.
    Otherwise returns <see langword="false"/>.
    </para>
    */
    public boolean isSameNativeClass(SystemType o)
    {
        return this.getNativeClass().equals(o.getNativeClass());
    }

    @Override
    public int hashCode()
    {
        // Delegates to the canonical type's hash when that is a different object, and otherwise
        // uses the inherited hash; a getCanonicalType that returns this ends the recursion.
        SystemType value = this.getCanonicalType();
        if (value != this)
        {
            return value.hashCode();
        }
        return super.hashCode();
    }

    public static SystemType parseType(String name, boolean ignoreCase)
    {
        try
        {

            // The first attempt takes the name verbatim, so a plain Java binary name such as
            // "java.lang.String" resolves without mapping.
            return TypeUtils.forClass(java.lang.Class.forName(name));
        }
        catch (ClassNotFoundException e)
        {
            // fall back to the mapped name below
        }
        try
        {
            // Keeps only the text before the first comma and maps it: "System.Int32, X" fails the
            // first forName, becomes "System.Int32" and then maps to "java.lang.Integer".
            String qualifiedClassName = SystemType.mapSystemTypeName(StringFormatter.split(name, ',')[0]);
            java.lang.Class mappedType;
            OutRef<java.lang.Class> type;
            // Names ending in "[]" first try the fixed array table, since Class.forName does not
            // accept that notation; other names go straight to Class.forName.
            if (StringFormatter.endsWith(qualifiedClassName, "[]"))
            {
                type = new OutRef<java.lang.Class>(null);
                if (!SystemType.tryGetPrimitiveArrayType(qualifiedClassName, type))
                {
                    mappedType = java.lang.Class.forName(qualifiedClassName);
                }
                else
                {
                    mappedType = type.value;
                }
            }
            else
            {
                mappedType = java.lang.Class.forName(qualifiedClassName);
            }
            return TypeUtils.forClass(mappedType);
        }
        catch (ClassNotFoundException e)
        {
            // The ignoreCase flag decides what a miss does: true throws TypeNotFoundException
            // carrying the original name, false returns null, and tryParseType relies on the null.
            if (ignoreCase)
                throw new TypeNotFoundException(StringFormatter.format("Type '{0}' is not found", new Object[]{name}));
            else
                return null;
        }
    }

    private static boolean tryGetPrimitiveArrayType(String arrayType, OutRef<java.lang.Class> type)
    {
        // Comparisons ignore case and the first matching branch wins; with no match the result is
        // false and type.value is left as it was.
        boolean res = true;
        if (StringFormatter.equalsIgnoreCase(arrayType, "byte[]"))
        {
            type.value = byte[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Byte[]"))
        {
            type.value = Byte[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "boolean[]"))
        {
            type.value = boolean[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Boolean[]"))
        {
            type.value = Boolean[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "char[]"))
        {
            type.value = char[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Character[]"))
        {
            type.value = Character[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "short[]"))
        {
            type.value = short[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Short[]"))
        {
            type.value = Short[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "int[]"))
        {
            type.value = int[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Integer[]"))
        {
            type.value = Integer[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "long[]"))
        {
            type.value = long[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Long[]"))
        {
            type.value = Long[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "float[]"))
        {
            type.value = float[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Float[]"))
        {
            type.value = Float[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "double[]"))
        {
            type.value = double[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Double[]"))
        {
            type.value = Double[].class;
        }
        else if (StringFormatter.equalsIgnoreCase(arrayType, "Object[]"))
        {
            type.value = Object[].class;
        }
        else
        {
            res = false;
        }
        return res;
    }

    private static String mapSystemTypeName(String name)
    {
        // Exact, case-sensitive matches map the listed names to java.lang classes; System.Byte and
        // System.SByte both map to java.lang.Byte.
        if (name.equals("System.String"))
        {
            return "java.lang.String";
        }
        else if (name.equals("System.Boolean"))
        {
            return "java.lang.Boolean";
        }
        else if (name.equals("System.Byte") || name.equals("System.SByte"))
        {
            return "java.lang.Byte";
        }
        else if (name.equals("System.Char"))
        {
            return "java.lang.Character";
        }
        else if (name.equals("System.Double"))
        {
            return "java.lang.Double";
        }
        else if (name.equals("System.Single"))
        {
            return "java.lang.Float";
        }
        else if (name.equals("System.Int32"))
        {
            return "java.lang.Integer";
        }
        else if (name.equals("System.Int64"))
        {
            return "java.lang.Long";
        }
        else if (name.equals("System.Int16"))
        {
            return "java.lang.Short";
        }
        else if (name.equals("System.Object"))
        {
            return "java.lang.Object";
        }
        else if (name.startsWith("System."))
        {
            // Any other "System." name gets a fixed package path as a prefix, and names without
            // that prefix pass through unchanged, so "a.B" stays "a.B".
            return "com.aspose.tmp.ms." + name;
        }
        else return name;
    }

    public static SystemType tryParseType(String name)
    {
        return SystemType.parseType(name, false);
    }

    public static int getTypeCode(SystemType type)
    {
        if (type == null)
        {
            // A null type gives 0, which differs from the 1 returned for unmatched types.
            return 0;
        }
        return type.getTypeCodeCore();
    }

    int getTypeCodeCore()
    {
        java.lang.Class type = this.getNativeClass();
        // Boxed and primitive forms share a code: Integer.class and int.class both give 9, and
        // Character gives 4.
        if (type.equals(Boolean.class) || type.equals(java.lang.Boolean.TYPE))
        {
            return 3;
        }
        else if (type.equals(Character.class) || type.equals(java.lang.Character.TYPE))
        {
            return 4;
        }
        else if (type.equals(Byte.class) || type.equals(java.lang.Byte.TYPE))
        {
            return 6;
        }
        else if (type.equals(Short.class) || type.equals(java.lang.Short.TYPE))
        {
            return 7;
        }
        else if (type.equals(Integer.class) || type.equals(java.lang.Integer.TYPE))
        {
            return 9;
        }
        else if (type.equals(UInt64.class))
        {
            // UInt64 is tested before Long and matches only its one class, so it gets 12 while
            // Long and long get 11.
            return 12;
        }
        else if (type.equals(java.lang.Long.class) || type.equals(java.lang.Long.TYPE))
        {
            return 11;
        }
        else if (type.equals(Decimal.class))
        {
            return 15;
        }
        else if (type.equals(java.lang.Double.class) || type.equals(java.lang.Double.TYPE))
        {
            return 14;
        }
        else if (type.equals(java.lang.Float.class) || type.equals(java.lang.Float.TYPE))
        {
            return 13;
        }
        else if (type.equals(DateTime.class))
        {
            return 16;
        }
        else if (type.equals(String.class))
        {
            return 18;
        }
        // Any class not listed, Object included, gives 1.
        return 1;
    }

    public static final Object classType = TypeUtils.forClass(java.lang.Class.class);
    /**
     * Shared zero-length array; because it is public and not final, reassigning it affects every
     * user.
     */
    public static SystemType[] emptyArray = new SystemType[0];

    private static InvocationTarget defaultBinder = null;
    /**
    <summary>
            <para> Gets default InvocationTarget for search members of type, creating it on first use.
            </para>
    </summary>
    */
    public static InvocationTarget getDefaultBinder()
    {
        // Created lazily on the first call and returned unchanged on later calls.
        if (defaultBinder == null)
            defaultBinder = new DefaultBinder();
        return defaultBinder;
    }
}
