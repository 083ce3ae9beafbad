/*
 * Describes a type for a reflection layer over Java classes: each instance wraps a Java Class,
 * returned by getJavaClass, and answers questions about its attribute bits, inheritance, members
 * and name. Many lookups are thin public overloads that check their arguments for null and then
 * forward to an abstract Core or plural method that a subclass implements, filling in fixed
 * binding-flag and calling-convention values. Type identity goes through isSameType, which
 * compares the wrapped Java classes, and equals, isEqual, isAssignableFrom, isInstance and
 * isCompatibleWith all build on it. Static helpers turn a type name into a descriptor by trying
 * Class.forName first and then a table of name and array mappings, compute a numeric type code
 * from the wrapped class, and create a shared default binder on first use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.TypeLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.Binder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.BooleanList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ConstructorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ConstructorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.DefaultBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.FieldDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.MemberDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.MemberFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.Reflectable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeAssembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeMethodBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeMethodBase2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeMethodInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ValueConverter;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

/**
 * Subclasses supply the wrapped class, names, assembly, attribute bits, base type and the Core and
 * plural lookups; the concrete methods here only validate, pick default arguments or combine those
 * answers.
 */
@ApiAttribute
public abstract class TypeDescriptor extends MemberDescriptor implements Reflectable
{

    public static Object cachedObject;
    public static char nameSeparator = '.';
    /**
     * Shared zero-length array that getDefaultConstructor passes as the parameter-type list, so
     * the constructor lookup receives an empty signature rather than null.
     */
    public static TypeDescriptor[] emptyTypes = new TypeDescriptor[] {};
    /**
     * Declared as Object but assigned a TypeDescriptor in the static block; hasApiAttribute
     * compares against it through TypeDescriptor.equals, so the match is by wrapped Java class.
     */
    public static final Object objectType;
    public static final Object classType;
    /**
     * Static initializers run in textual order, so these two descriptors exist before the static
     * block below assigns objectType and classType; computeReferenceType and isEnumBaseType
     * compare against them.
     */
    private static final TypeDescriptor cloneableType = ValueConverter.getTypeDescriptor(ValueTypeBase.class);
    private static final TypeDescriptor enumBaseType = ValueConverter.getTypeDescriptor(EnumBase.class);

    static
    {
        objectType = ValueConverter.getTypeDescriptor(Object.class);
        classType = ValueConverter.getTypeDescriptor(Class.class);
    }


    protected TypeDescriptor()
    {
    }

    /**
     * Every identity check in this class compares the values returned here, so two descriptors
     * wrapping equal classes count as the same type.
     */
    public abstract Class getJavaClass();

    public abstract RuntimeAssembly getAssembly();

    public abstract String getName();

    public abstract String getFullName();

    // -----------------------------------------------------------------------

    /**
     * See also {@link #getAttributeBits()}.
     */
    public int getAttributes()
    {
        // Every isKindN, isGroupN, isAccessKindN and hasFlag test below masks the value returned
        // here, so a subclass controls all of them through getAttributeBits.
        return getAttributeBits();
    }

    protected abstract int getAttributeBits();

    // -----------------------------------------------------------------------

    @Override
    public int getMemberType()
    {
        // Fixed member-type value for type descriptors; subclasses inherit it unless they
        // override.
        return 32;
    }

    @Override
    public TypeDescriptor getEnclosingType()
    {
        // A type reports itself as its own enclosing type; hasElementType and isMixedKind both
        // read this value.
        return this;
    }

    public RuntimeMethodBase getEnclosingMethod()
    {
        return null;
    }

    @Override
    public TypeDescriptor getReflectedOwner()
    {
        return this;
    }

    public String describe()
    {
        // Builds "name, assembly" from the simple name and the assembly's format name; for a type
        // named Foo in an assembly whose format name is Bar this yields "Foo, Bar". getAssembly
        // must not return null, or the call throws NullPointerException.
        return StringHelper.format("{0}, {1}", new Object[] {getName(), getAssembly().getFormatName()});
    }

    /**
     * Returning null ends the base-chain walks in isAssignableFrom and isInstance; a chain that
     * never reaches null would keep those loops running.
     */
    public abstract TypeDescriptor getBaseType();

    public ConstructorDescriptor getDefaultConstructor()
    {
        // Forwards to the five-argument findConstructor with binding flags 56, calling convention
        // 3 and the shared empty parameter array, so the subclass's findConstructorCore is asked
        // for a parameterless signature.
        return findConstructor(
                56,
                null,
                3,
                emptyTypes,
                null);
    }

    // -----------------------------------------------------------------------

    public boolean hasElementType()
    {
        // True whenever getEnclosingType is non-null; since the base getEnclosingType returns
        // this, the result is true here unless a subclass overrides that method to return null.
        return getEnclosingType() != null;
    }

    public int getArrayRank()
    {
        throw new NotImplementedException();
    }

    public boolean isMixedKind()
    {
        // A kind-2 type needs every enclosing type up the chain to be kind 1 or kind 2, and any
        // other kind ends the walk with false; other types are accepted only when they are kind 1
        // themselves.
        if (isKind2())
        {
            // The walk stops on null or when a type names itself as its enclosing type; with the
            // base getEnclosingType returning this, the loop body does not run and a kind-2 type
            // returns true at once.
            for (TypeDescriptor prev = this, itype = getEnclosingType(); itype != null && itype != prev; prev = itype, itype = itype.getEnclosingType())
            {
                if (!itype.isKind1() && !itype.isKind2())
                {
                    return false;
                }
            }
            return true;
        }
        return isKind1();
    }

    public boolean isKind0()
    {
        // The low three bits hold one of eight kind values and isKind0 through isKind7 each test
        // for exactly one, so exactly one of them is true for any attribute word. For attributes
        // 0x0A, 0x0A & 7 = 2, so only isKind2 answers true.
        return (getAttributes() & 7) == 0;
    }

    public boolean isKind1()
    {
        return (getAttributes() & 7) == 1;
    }

    public boolean isKind2()
    {
        return (getAttributes() & 7) == 2;
    }

    public boolean isKind3()
    {
        return (getAttributes() & 7) == 3;
    }

    public boolean isKind4()
    {
        return (getAttributes() & 7) == 4;
    }

    public boolean isKind5()
    {
        return (getAttributes() & 7) == 5;
    }

    public boolean isKind6()
    {
        return (getAttributes() & 7) == 6;
    }

    public boolean isKind7()
    {
        return (getAttributes() & 7) == 7;
    }

    public boolean isGroup0()
    {
        // Bits 3 and 4 (mask 0x18) form a second field; the value 0x18 itself matches none of the
        // three group tests. With attributes 0x0A, 0x0A & 0x18 = 8, so isGroup1 is true.
        return (getAttributes() & 0x18) == 0;
    }

    public boolean isGroup1()
    {
        return (getAttributes() & 0x18) == 8;
    }

    public boolean isGroup2()
    {
        return (getAttributes() & 0x18) == 16;
    }

    public boolean isPlainType()
    {
        // Needs bit 0x20 clear and also a false isReferenceType, so it is not simply the negation
        // of isSpecialForm: a type with the bit clear that counts as a reference type is neither
        // plain nor special form.
        return (getAttributes() & 0x20) == 0 && !isReferenceType();
    }

    public boolean isSpecialForm()
    {
        // Tests only bit 0x20; isInstance and isCompatibleWith take a nested-type lookup path when
        // this is true.
        return (getAttributes() & 0x20) == 32;
    }

    public boolean isReferenceType()
    {
        return computeReferenceType();
    }

    protected boolean computeReferenceType()
    {
        // Reference types here are descriptors that are not cloneableType or enumBaseType
        // themselves but that isAssignableFrom finds one of them for, plus any type for which
        // isUnmanaged is true. Overriding this method changes isReferenceType, isPlainType and
        // isValueType together.
        TypeDescriptor a = this;
        a.getJavaClass();
        return a != cloneableType && a != enumBaseType && (isAssignableFrom(cloneableType) || isAssignableFrom(enumBaseType))
                || isUnmanaged();
    }

    public boolean hasFlag0x80()
    {
        // Single-bit flag tests: 0x80, 0x100, 0x400 and 0x1000 are read independently, so several
        // may be set at once.
        return (getAttributes() & 0x80) != 0;
    }

    public boolean hasFlag0x100()
    {
        return (getAttributes() & 0x100) != 0;
    }

    public boolean isEnumBaseType()
    {
        // True when enumBaseType appears in this type's base chain, as isAssignableFrom checks it;
        // the EnumBase descriptor itself gets false because the walk starts at its base type.
        return isAssignableFrom(enumBaseType);
    }

    public boolean isPointer()
    {
        throw new NotImplementedException();
    }

    public boolean hasFlag0x400()
    {
        return (getAttributes() & 0x400) != 0;
    }

    public boolean hasFlag0x1000()
    {
        return (getAttributes() & 0x1000) != 0;
    }

    public boolean hasApiAttribute()
    {
        // Object's descriptor counts as carrying the attribute without a lookup; equals compares
        // wrapped Java classes, so any descriptor of Object matches.
        if (this.equals(objectType))
        {
            return true;
        }

        // Any other type asks getCustomAttributes for ApiAttribute with the flag false and treats
        // a non-empty result as true.
        TypeDescriptor costantAttr = ValueConverter.getTypeDescriptor(ApiAttribute.class);
        return getCustomAttributes(costantAttr, false).length != 0;
    }

    public boolean isAccessKind0()
    {
        // Bits 16 and 17 (mask 0x30000) form a two-bit field; 65536 is 0x10000 and 131072 is
        // 0x20000. An attribute word with both bits set satisfies none of the three tests.
        return (getAttributes() & 0x30000) == 0;
    }

    public boolean isAccessKind1()
    {
        return (getAttributes() & 0x30000) == 65536;
    }

    public boolean isAccessKind2()
    {
        return (getAttributes() & 0x30000) == 131072;
    }

    public boolean isArrayType()
    {
        // Delegates to the abstract computeIsArray; isCompatibleWith uses this to reach its array
        // branch.
        return computeIsArray();
    }

    protected abstract boolean computeIsArray();

    public boolean isByRefCore()
    {
        // Base descriptors are never by-reference; isByRef reports whatever this returns, so a
        // subclass overrides this method rather than isByRef.
        return false;
    }

    public boolean isOpenGeneric()
    {
        return false;
    }

    public boolean isGenericParameter()
    {
        return false;
    }

    public int getGenericArgumentCount()
    {
        throw new NotImplementedException();
    }

    public boolean isByRef()
    {
        return isByRefCore();
    }

    public boolean isValueType()
    {
        // Strict complement of isReferenceType, so overriding computeReferenceType flips both
        // answers.
        return !isReferenceType();
    }

    public boolean isEnumType()
    {
        return false;
    }

    public boolean isUnmanaged()
    {
        // In the base computeReferenceType a true answer here makes the type a reference type, and
        // therefore not a value type or a plain type.
        return computeUnmanaged();
    }

    protected abstract boolean computeUnmanaged();

    public boolean isSerializable()
    {
        return false;
    }

    public boolean isMarshalByRef()
    {
        return computeMarshalByRef();
    }

    protected abstract boolean computeMarshalByRef();

    public boolean isSecurityCritical()
    {
        throw new NotImplementedException();
    }

    public boolean isSecuritySafeCritical()
    {
        throw new NotImplementedException();
    }

    @Override
    public abstract TypeDescriptor getUnderlyingType();

    public TypeDescriptor getDeclaringType()
    {
        // These four throw NotSupportedException at this level; a subclass that needs them must
        // override.
        throw new NotSupportedException();
    }

    public TypeDescriptor getReflectedType()
    {
        throw new NotSupportedException();
    }

    public TypeDescriptor getUnderlyingSystemType()
    {
        throw new NotSupportedException();
    }

    public TypeDescriptor makeArrayType(int rank)
    {
        throw new NotSupportedException();
    }

    public int getGenericParameterPosition()
    {
        // Throws by default; isCompatibleWith calls it on both types in its array branch, so array
        // descriptors that reach that branch need an override.
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    public ConstructorDescriptor getConstructor(TypeDescriptor[] types)
    {
        // Binding flags 20 with no binder or modifiers; getConstructors uses the same default flag
        // value.
        return findConstructor(
                20,
                null,
                types,
                null);
    }

    // findConstructor +++++++++++++++++++++++++++++++++++++++++++++++++++++++

    public ConstructorDescriptor findConstructor(int bindingFlags, Binder binder, TypeDescriptor[] types, BooleanList modifiers[])
    {
        // A null array or any null element throws ArgumentNullException naming "types"; an empty
        // array passes, which is how getDefaultConstructor asks for a parameterless constructor.
        // This overload then fixes the calling convention at 3.
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findConstructorCore(bindingFlags, binder, 3, types, modifiers);
    }

    public ConstructorDescriptor findConstructor(int bindingFlags, Binder binder, int callConv, TypeDescriptor[] types, BooleanList modifiers[])
    {
        // Same checks as the overload above; only here does the caller choose the calling
        // convention passed to findConstructorCore.
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findConstructorCore(bindingFlags, binder, callConv, types, modifiers);
    }

    protected abstract ConstructorDescriptor findConstructorCore(int bindingFlags, Binder binder, int callConv, TypeDescriptor[] types, BooleanList modifiers[]);


    public ConstructorDescriptor[] getConstructors()
    {
        return getConstructors(20);
    }

    public abstract ConstructorDescriptor[] getConstructors(int bindingFlags);

    // -----------------------------------------------------------------------

    public RuntimeMethodInfo getMethod(String name)
    {
        // The name-only lookups pass null for types and modifiers, so findMethodCore receives no
        // parameter list, while the typed overloads below reject a null array. Binding flags
        // default to 28 and the calling convention to 3.
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findMethodCore(
                name,
                28,
                null,
                3,
                null,
                null);
    }

    @Override
    public RuntimeMethodInfo getMethod(String name, int bindingFlags)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findMethodCore(
                name,
                bindingFlags,
                null,
                3,
                null,
                null);
    }

    public RuntimeMethodInfo getMethod(String name, TypeDescriptor[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        // Each element is checked as well, so an array such as {a, null} fails with "types" as the
        // argument name before findMethodCore is reached.
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findMethodCore(
                name,
                28,
                null,
                3,
                types,
                null);
    }

    public RuntimeMethodInfo getMethod(String name, TypeDescriptor[] types, BooleanList modifiers[])
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findMethodCore(
                name,
                28,
                null,
                3,
                types,
                modifiers);
    }

    @Override
    public RuntimeMethodInfo getMethod(String name, int bindingFlags, Binder binder, TypeDescriptor[] types, BooleanList modifiers[])
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        // Only the six-argument overload lets the caller pick a calling convention; this one still
        // fixes it at 3.
        return findMethodCore(
                name,
                bindingFlags,
                binder,
                3,
                types,
                modifiers);
    }

    public RuntimeMethodInfo getMethod(String name, int bindingFlags, Binder binder, int callConv, TypeDescriptor[] types, BooleanList modifiers[])
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findMethodCore(
                name,
                bindingFlags,
                binder,
                callConv,
                types,
                modifiers);
    }

    protected abstract RuntimeMethodInfo findMethodCore(String name, int bindingFlags, Binder binder, int callConv, TypeDescriptor[] types, BooleanList modifiers[]);

    public RuntimeMethodInfo[] getMethods()
    {
        // The same default 28 is used by getEvents, getFields, getProperties, getNestedTypes and
        // getMembers and their single-name forms; constructors default to 20 instead.
        return getMethods(28);
    }

    @Override
    public abstract RuntimeMethodInfo[] getMethods(int bindingFlags);

    // -----------------------------------------------------------------------

    @Override
    public abstract ConstructorBase getEvent(String name, int bindingFlags);

    public ConstructorBase getEvent(String name)
    {
        // The name is forwarded unchecked, so null handling is left to the subclass's two-argument
        // getEvent.
        return getEvent(name, 28);
    }

    public ConstructorBase[] getEvents()
    {
        return getEvents(28);
    }

    @Override
    public abstract ConstructorBase[] getEvents(int bindingFlags);

    // -----------------------------------------------------------------------
    // Reflect nested classes
    // -----------------------------------------------------------------------

    public TypeDescriptor getType(String name)
    {
        // Looks up a nested type with exact case, through findType with ignoreCase false.
        return findType(name, false);
    }

    public abstract TypeDescriptor findType(String name, boolean ignoreCase);

    public abstract TypeDescriptor[] getAllNestedTypes();

    public FieldDescriptor getField(String name)
    {
        return getField(name, 28);
    }

    public abstract FieldDescriptor getField(String name, int bindingFlags);

    public FieldDescriptor[] getFields()
    {
        return getFields(28);
    }

    public abstract FieldDescriptor[] getFields(int bindingFlags);

    // -----------------------------------------------------------------------
    // Reflection property
    // -----------------------------------------------------------------------

    public RuntimeMethodBase2 getProperty(String name)
    {
        // Property lookups check the name and, where given, the types array itself, but unlike the
        // method lookups they do not check the array's elements, which reach findPropertyCore as
        // they are.
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findPropertyCore(
                name,
                28,
                null,
                null,
                null,
                null);
    }

    @Override
    public RuntimeMethodBase2 getProperty(String name, int bindingFlags)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findPropertyCore(
                name,
                bindingFlags,
                null,
                null,
                null,
                null);
    }

    public RuntimeMethodBase2 getProperty(String name, TypeDescriptor returnType)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        // Only this overload rejects a null returnType; the three overloads that also take types
        // accept null there and forward it.
        if (returnType == null)
        {
            throw new ArgumentNullException("returnType");
        }
        return findPropertyCore(
                name,
                28,
                null,
                returnType,
                null,
                null);
    }

    /**
     * Public overload sharing the core method's name: it supplies binding flags 28 and no binder,
     * return type or modifiers, and requires a non-null types array.
     */
    public RuntimeMethodBase2 findPropertyCore(String name, TypeDescriptor[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findPropertyCore(
                name,
                28,
                null,
                null,
                types,
                null);
    }

    public RuntimeMethodBase2 getProperty(String name, TypeDescriptor returnType, TypeDescriptor[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findPropertyCore(
                name,
                28,
                null,
                returnType,
                types,
                null);
    }

    public RuntimeMethodBase2 getProperty(String name, TypeDescriptor returnType, TypeDescriptor[] types, BooleanList modifiers[])
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findPropertyCore(
                name,
                28,
                null,
                returnType,
                types,
                modifiers);
    }

    @Override
    public RuntimeMethodBase2 getProperty(String name, int bindingFlags, Binder binder, TypeDescriptor returnType, TypeDescriptor[] types, BooleanList modifiers[])
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findPropertyCore(
                name,
                bindingFlags,
                binder,
                returnType,
                types,
                modifiers);
    }

    protected abstract RuntimeMethodBase2 findPropertyCore(String name, int bindingFlags, Binder binder, TypeDescriptor returnType, TypeDescriptor[] types, BooleanList modifiers[]);

    @Override
    public abstract RuntimeMethodBase2[] getProperties(int bindingFlags);

    public RuntimeMethodBase2[] getProperties()
    {
        return getProperties(28);
    }

    public TypeDescriptor[] getNestedTypes()
    {
        return getNestedTypes(28);
    }

    public abstract TypeDescriptor[] getNestedTypes(int bindingFlags);

    public TypeDescriptor getNestedType(String name)
    {
        return getNestedType(name, 28);
    }

    public abstract TypeDescriptor getNestedType(String name, int bindingFlags);

    // -----------------------------------------------------------------------

    public MemberDescriptor[] getMember(String name)
    {
        return getMember(name, 28);
    }

    @Override
    public MemberDescriptor[] getMember(String name, int bindingFlags)
    {
        // Forwards with member-type mask 191 to the three-argument findMembers, which throws
        // NotSupportedException at this level, so getMember works only when a subclass overrides
        // that method.
        return findMembers(
                name,
                191,
                bindingFlags);
    }

    public MemberDescriptor[] findMembers(String name, int memberTypeMask, int bindingFlags)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public MemberDescriptor[] getMembers()
    {
        return getMembers(28);
    }

    @Override
    public abstract MemberDescriptor[] getMembers(int bindingFlags);

    // -----------------------------------------------------------------------

    public Object invokeMember(String name, int bindingFlags, Binder binder, Object target, Object[] args)
    {
        // Both shorter forms fill the missing modifiers, culture and named-parameter arguments
        // with null before reaching the abstract eight-argument invokeMember.
        return invokeMember(name, bindingFlags, binder, target, args, null, null, null);
    }

    public Object invokeMember(String name, int bindingFlags, Binder binder, Object target, Object[] args, CultureInfo culture)
    {
        return invokeMember(name, bindingFlags, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMember(String name, int bindingFlags, Binder binder, Object target, Object[] args, BooleanList modifiers[], CultureInfo culture, String[] namedParameters);

    public MemberDescriptor[] getAllMembers()
    {
        throw new NotImplementedException();
    }

    // -----------------------------------------------------------------------

    public TypeDescriptor[] getGenericArguments()
    {
        // Throws InvalidOperationException either way: with the explanatory message when
        // isGenericParameter is false, which is always the case at this level, and without one
        // otherwise.
        if (!isGenericParameter())
        {
            throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException();
    }

    public TypeDescriptor makeGenericType(TypeDescriptor[] typeArguments)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract TypeDescriptor getTargetType();

    public TypeDescriptor[] getGenericConstraints()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public TypeDescriptor getGenericElementType()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    // -----------------------------------------------------------------------

    public boolean isAssignableFrom(TypeDescriptor type)
    {
        // Walks this type's base chain, not the argument's: the result is true when type matches
        // some ancestor of this. For a chain C to B to Object, C.isAssignableFrom(B) is true and
        // B.isAssignableFrom(C) is false; a type is not found in its own chain because the walk
        // starts at getBaseType.
        if (type == null)
        {
            throw new ArgumentNullException("type");
        }

        for (TypeDescriptor trace = getBaseType();
                trace != null;
                trace = trace.getBaseType())
        {
            if (trace.isSameType(type))
            {
                return true;
            }
        }

        // Separately, the Object descriptor counts for every type except Object itself, even when
        // a base chain does not end in Object.
        if (type.isSameType(ValueConverter.getTypeDescriptor(Object.class)) && !type.isSameType(this))
        {
            return true;
        }

        return false;
    }

    public boolean isInstance(Object obj)
    {
        // obj must not be null: obj.getClass() throws NullPointerException before any test.
        TypeDescriptor type = ValueConverter.getTypeDescriptor(obj.getClass());

        // For a plain type the walk starts at the object's own descriptor, so an object of exactly
        // this class matches, as does one whose base chain reaches this type; with obj of type D
        // whose base is this type T, the walk checks D, then T, and returns true.
        if (isPlainType())
        {
            for (TypeDescriptor trace = type;
                    trace != null;
                    trace = trace.getBaseType())
            {
                if (trace.isSameType(this))
                {
                    return true;
                }
            }
        }
        else if (isSpecialForm())
        {
            // For a special-form type the object's descriptor is asked for a nested type named by
            // this type's qualified name, and any non-null result counts; types that are neither
            // plain nor special form give false.
            return type.getType(getQualifiedName()) != null;
        }
        return false;
    }

    public boolean isCompatibleWith(TypeDescriptor type)
    {
        // Order matters: null is never compatible; then same type, then this type appearing among
        // the argument's ancestors through type.isAssignableFrom, then the special-form
        // nested-type lookup, and last the array rule.
        if (type == null)
        {
            return false;
        }
        else if (type.isSameType(this))
        {
            return true;
        }
        else if (type.isAssignableFrom(this))
        {
            return true;
        }
        else if (isSpecialForm() && type.getType(getQualifiedName()) != null)
        {
            return true;
        }
        else if (type.isArrayType())
        {
            // Two arrays match when both are arrays, their target types are the same and
            // getGenericParameterPosition agrees; the argument being an array while this is not
            // gives false.
            if (isArrayType() && type.getTargetType().isSameType(getTargetType())
                    && type.getGenericParameterPosition() == getGenericParameterPosition())
            {
                return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Null and non-TypeDescriptor objects are never equal; otherwise equality means the two
        // wrap equal Java classes, whatever their subclasses.
        return obj instanceof TypeDescriptor && isSameType((TypeDescriptor) obj);
    }

    public boolean isSameType(TypeDescriptor type)
    {
        // type must be non-null, or type.getJavaClass() throws NullPointerException; isEqual
        // handles null on either side.
        Class ajt = getJavaClass();
        Class bjt = type.getJavaClass();

        return ajt.equals(bjt);
    }

    // -----------------------------------------------------------------------

    public static boolean isNotEqual(TypeDescriptor a, TypeDescriptor b)
    {
        return !isEqual(a, b);
    }

    public static boolean isEqual(TypeDescriptor a, TypeDescriptor b)
    {
        // The same reference, including two nulls, is equal; exactly one null is unequal; anything
        // else falls back to isSameType.
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null)
        {
            return false;
        }
        if (a.isSameType(b))
        {
            return true;
        }
        return false;
    }

    // -----------------------------------------------------------------------

    @Override
    public int hashCode()
    {
        // When getUnderlyingType names a different descriptor its hash is used, so a descriptor
        // and its underlying type hash alike; a type that is its own underlying type uses the
        // inherited hash.
        final TypeDescriptor ur = getUnderlyingType();

        if (ur != this)
        {
            return ur.hashCode();
        }

        return super.hashCode();
    }

    // -----------------------------------------------------------------------
    // Work with strings
    // -----------------------------------------------------------------------

    public static TypeDescriptor parseTypeName(String name, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor parseTypeNameOptions(String name, boolean throwOnError)
    {
        TypeDescriptor type = null;

        try
        {
            // First attempt uses the name as given, so a Java binary name such as
            // "java.lang.String" resolves without any mapping.
            type = ValueConverter.getTypeDescriptor(Class.forName(name));
        }
        catch (ClassNotFoundException e)
        {
            // try map System type name to Java type name

            try
            {
                // Keeps the first piece after splitting on commas, dropping any qualifier after
                // the type name; "System.Int32, Lib" becomes "System.Int32", which
                // mapSystemTypeName turns into "java.lang.Integer".
                String typeName = StringHelper.splitByChar(name, ',')[0];

                typeName = mapSystemTypeName(typeName);

                // Class.forName does not accept source-style names such as "int[]", so names
                // containing "[]" are first looked up in mapArrayType's fixed table, which reports
                // success by its return value and stores the class in the holder; unlisted array
                // names fall through to Class.forName.
                Holder<Class> ac = new Holder<>(null);
                Class jt;

                // special map for array types

                if (StringHelper.contains(typeName, "[]") && mapArrayType(typeName, ac))
                {
                    jt = (Class) ac.value;
                }
                else
                {
                    jt = Class.forName(typeName);
                }

                type = ValueConverter.getTypeDescriptor(jt);
            }
            catch (ClassNotFoundException ei)
            {
                // A second miss either throws TypeLoadException quoting the original name or, when
                // throwOnError is false, leaves type null for the return. Only
                // ClassNotFoundException is caught; other errors from Class.forName propagate.
                if (throwOnError)
                {
                    throw new TypeLoadException(StringHelper.format("Type '{0}' is not found", new Object[] {name}));
                }
            }
        }

        return type;
    }

    private static boolean mapArrayType(String s, Holder<Class> ac)
    {
        // Exact, case-sensitive matches only, one per primitive and wrapper spelling plus
        // "Object[]"; "int[]" gives int[].class while "Integer[]" gives Integer[].class. Names not
        // listed, such as "int[][]", return false with the holder unchanged.
        boolean rc = true;
        if (StringHelper.equalsNullSafe(s, "byte[]"))
        {
            ac.value = byte[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Byte[]"))
        {
            ac.value = Byte[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "boolean[]"))
        {
            ac.value = boolean[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Boolean[]"))
        {
            ac.value = Boolean[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "char[]"))
        {
            ac.value = char[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Character[]"))
        {
            ac.value = Character[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "short[]"))
        {
            ac.value = short[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Short[]"))
        {
            ac.value = Short[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "int[]"))
        {
            ac.value = int[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Integer[]"))
        {
            ac.value = Integer[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "long[]"))
        {
            ac.value = long[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Long[]"))
        {
            ac.value = Long[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "float[]"))
        {
            ac.value = float[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Float[]"))
        {
            ac.value = Float[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "double[]"))
        {
            ac.value = double[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Double[]"))
        {
            ac.value = Double[].class;
        }
        else if (StringHelper.equalsNullSafe(s, "Object[]"))
        {
            ac.value = Object[].class;
        }
        else
        {
            rc = false;
        }
        return rc;
    }

    private static String mapSystemTypeName(String s)
    {
        // Exact string matches, checked top to bottom; "System.Byte" and "System.SByte" both map
        // to java.lang.Byte. s must be non-null, since s.equals is called on it.
        if (s.equals("System.String"))
        {
            return "java.lang.String";
        }
        if (s.equals("System.Boolean"))
        {
            return "java.lang.Boolean";
        }
        if (s.equals("System.Byte") || s.equals("System.SByte"))
        {
            return "java.lang.Byte";
        }
        if (s.equals("System.Char"))
        {
            return "java.lang.Character";
        }
        if (s.equals("System.Double"))
        {
            return "java.lang.Double";
        }
        if (s.equals("System.Single"))
        {
            return "java.lang.Float";
        }
        if (s.equals("System.Int32"))
        {
            return "java.lang.Integer";
        }
        if (s.equals("System.Int64"))
        {
            return "java.lang.Long";
        }
        if (s.equals("System.Int16"))   // System.Int16 -> java.lang.Short
        {
            return "java.lang.Short";
        }
        if (s.equals("System.Object"))  // System.Object -> java.lang.Object
        {
            return "java.lang.Object";
        }

        if (s.startsWith("System."))    // System.* -> com.aspose.tmp.ms.System.*
        {
            return "com.aspose.tmp.ms." + s;
        }

        // Names without the System. prefix, including Java class names and array spellings such as
        // "int[]", pass through unchanged.
        return s;   // as is
    }

    // -----------------------------------------------------------------------

    public static TypeDescriptor resolveType(String name)
    {
        // An unresolvable name gives null rather than a TypeLoadException, since throwOnError is
        // false.
        return parseTypeNameOptions(name, false);
    }

    public static TypeDescriptor resolveType(String name, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor parseType(String s)
    {
        throw new NotImplementedException();

    }

    public static TypeDescriptor loadType(String typeNameWithQualifiers, boolean throwOnError)
    {
        throw new NotImplementedException();

    }

    public static TypeDescriptor getTypeByAssembly(String typeNameWithQualifiers, String assemblyName)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeByAssembly(String typeNameWithQualifiers, String assemblyName, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor fromFormatter(ByteFormatter formatter)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor fromFormatter(ByteFormatter formatter, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor fromFormatter(ByteFormatter formatter, String moduleName)
    {
        throw new NotImplementedException();
    }

    public static TypeDescriptor fromFormatter(ByteFormatter formatter, String moduleName, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    // -----------------------------------------------------------------------

    public static int typeCodeOf(TypeDescriptor t)
    {
        // A null descriptor gives 0; otherwise the code comes from the wrapped Java class.
        return t == null ? 0 : t.computeTypeCode();
    }

    int computeTypeCode()
    {
        // Boxed and primitive classes share a code, so Integer.class and int.class both give 9.
        // Each test compares exact classes, so the order of checks does not change the result; any
        // class not listed, including Object, falls through to 1.
        Class jt = getJavaClass();
        if (jt.equals(Boolean.class) || jt.equals(Boolean.TYPE))
        {
            return 3;
        }
        if (jt.equals(Character.class) || jt.equals(Character.TYPE))
        {
            return 4;
        }
        if (jt.equals(Byte.class) || jt.equals(Byte.TYPE))
        {
            return 6;
        }
        if (jt.equals(Short.class) || jt.equals(Short.TYPE))
        {
            return 7;
        }
        if (jt.equals(Integer.class) || jt.equals(Integer.TYPE))
        {
            return 9;
        }
        if (jt.equals(UnsignedLong.class))
        {
            return 12;
        }
        if (jt.equals(Long.class) || jt.equals(Long.TYPE))
        {
            return 11;
        }
        if (jt.equals(DecimalValue.class))
        {
            return 15;
        }
        if (jt.equals(Double.class) || jt.equals(Double.TYPE))
        {
            return 14;
        }
        if (jt.equals(Float.class) || jt.equals(Float.TYPE))
        {
            return 13;
        }

        if (jt.equals(DateTimeValue.class))
        {
            return 16;
        }
        if (jt.equals(String.class))
        {
            return 18;
        }

        return 1;
    }

    // -----------------------------------------------------------------------
    // Convert from elements to types
    // -----------------------------------------------------------------------

    public static TypeDescriptor[] typesOf(Object[] elements)
    {
        // A null array throws ArgumentNullException naming "args"; a null element throws one with
        // no argument name, and the partly filled array is discarded.
        if (elements == null)
        {
            throw new ArgumentNullException("args");
        }

        TypeDescriptor[] types = new TypeDescriptor[elements.length];
        for (int i = 0; i < types.length; i++)
        {
            if (elements[i] == null)
            {
                throw new ArgumentNullException();
            }
            // Each element's descriptor comes from ObjectUtils.typeOf, so the result matches the
            // input in length and order.
            types[i] = ObjectUtils.typeOf(elements[i]);
        }
        return types;
    }

    public void setDeclaringType(TypeDescriptor type)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    private static Binder defaultBinder;

    public static Binder getDefaultBinder()
    {
        // Created on the first call and kept in the static field; no locking is used, so
        // concurrent first calls may each construct a DefaultBinder, and later calls return the
        // one stored last.
        if (defaultBinder == null)
        {
            defaultBinder = new DefaultBinder();
        }
        return defaultBinder;
    }

    public TypeDescriptor[] filterTypes(
            TypeFilter filter,
            Object filterCriteria)
    {
        if (filter == null)
        {
            throw new ArgumentNullException("filter");
        }

        // Matches are gathered into a scratch array as long as the full list, then trimmed below.
        TypeDescriptor[] all = getAllNestedTypes();
        TypeDescriptor[] filtered = new TypeDescriptor[all.length];
        int count = 0;

        for (int i = 0; i < all.length; i++)
        {
            if (filter.matches(all[i], filterCriteria))
            {
                filtered[count++] = all[i];
            }
        }

        // When every nested type matches, including when there are none, the array from
        // getAllNestedTypes itself is returned instead of a copy. Otherwise a new array of exactly
        // count entries is built: 5 nested types with 3 matches give a length-3 result in the
        // original order.
        if (count == all.length)
        {
            return all;
        }
        else
        {
            TypeDescriptor[] results = new TypeDescriptor[count];
            System.arraycopy(filtered, 0, results, 0, count);
            return results;
        }
    }

    public MemberDescriptor[] findMembers(
            int memberType,
            int bindingFlags,
            MemberFilter filter,
            Object filterCriteria)
    {
        // Each member kind is added only if its bit is set in memberType, and a null filter keeps
        // everything. Groups are appended in a fixed order, methods, constructors, events,
        // properties, fields, nested types, whatever the bit values; memberType 9 (8 | 1) returns
        // the methods followed by the constructors.
        ObjectList<MemberDescriptor> list = new ObjectList();

        // methods
        if ((memberType & 8) != 0)
        {
            RuntimeMethodInfo[] all = getMethods(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // constructors
        if ((memberType & 1) != 0)
        {
            ConstructorDescriptor[] all = getConstructors(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // events
        if ((memberType & 4) != 0)
        {
            ConstructorBase[] all = getEvents(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // properties
        if ((memberType & 0x10) != 0)
        {
            RuntimeMethodBase2[] all = getProperties(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // fields
        if ((memberType & 2) != 0)
        {
            FieldDescriptor[] all = getFields(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // nested types
        if ((memberType & 0x80) != 0)
        {
            TypeDescriptor[] all = getNestedTypes(bindingFlags);
            for (int i = 0; i < all.length; i++)
            {
                if (filter == null || filter.matches(all[i], filterCriteria))
                {
                    list.addItem(all[i]);
                }
            }
        }

        // An empty selection, such as memberType 0, gives a zero-length array.
        return (MemberDescriptor[]) list.toArray(new MemberDescriptor[0]);
    }
}
